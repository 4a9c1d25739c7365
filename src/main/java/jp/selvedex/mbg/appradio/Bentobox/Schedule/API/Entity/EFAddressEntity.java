/*
 * Holds one address as eight strings, each mapped to a JSON key by its JSONIC hint, and lets it be
 * carried either by Java serialization or as an Android Parcel. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must handle the fields in one shared order: type, number,
 * street, city, state, province, postal, country.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

/** イベント住所情報クラス */
public class EFAddressEntity implements Serializable, Parcelable {
	
	/** Serial ID */
	private static final long serialVersionUID = 7384660522409301126L;
	
	/** タイプ */
	@JSONHint(name = "type")
	private String mType = null;
	
	/** 番号 */
	@JSONHint(name = "number")
	private String mNumber = null;

	/** 道路 */
	@JSONHint(name = "street")
	private String mStreet = null;
	
	/** 市区町村 */
	@JSONHint(name = "city")
	private String mCity = null;
	
	/** 州 */
	@JSONHint(name = "state")
	private String mState = null;
	
	/** 郡 */
	@JSONHint(name = "province")
	private String mProvince = null;
	
	/** 郵便番号 */
	@JSONHint(name = "postal")
	private String mPostal = null;
	
	/** 国 */
	@JSONHint(name = "country")
	private String mCountry = null;
	
	/** コンストラクタ **/
	public EFAddressEntity() {}
	
	/**
	 * Reads the strings back by position in writeToParcel's order. A Parcel stores no field names,
	 * so adding or moving a field on one side only would shift every later value into the wrong
	 * field. Strings written as null come back as null.
	 */
	private EFAddressEntity(Parcel source) {
		mType = source.readString();
		mNumber = source.readString();
		mStreet = source.readString();
		mCity = source.readString();
		mState = source.readString();
		mProvince = source.readString();
		mPostal = source.readString();
		mCountry = source.readString();
	}
	
	/**
	 * Android finds this static field by the name CREATOR when it rebuilds an instance, for
	 * example from an Intent extra or a Bundle.
	 */
	public static final Parcelable.Creator<EFAddressEntity> CREATOR =
			new Parcelable.Creator<EFAddressEntity>() {
		public EFAddressEntity createFromParcel(Parcel in) {
			return new EFAddressEntity(in);
		}

		public EFAddressEntity[] newArray(int size) {
			return new EFAddressEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeString(mNumber);
		dest.writeString(mStreet);
		dest.writeString(mCity);
		dest.writeString(mState);
		dest.writeString(mProvince);
		dest.writeString(mPostal);
		dest.writeString(mCountry);
	}

	/**
	 * Every getter and setter locks this instance, so a value set on one thread is seen by a
	 * getter called on another.
	 */
	public synchronized final String getType() {
		return mType;
	}

	public synchronized final void setType(String mType) {
		this.mType = mType;
	}

	public synchronized final String getNumber() {
		return mNumber;
	}

	public synchronized final void setNumber(String mNumber) {
		this.mNumber = mNumber;
	}

	public synchronized final String getStreet() {
		return mStreet;
	}

	public synchronized final void setStreet(String mStreet) {
		this.mStreet = mStreet;
	}

	public synchronized final String getCity() {
		return mCity;
	}

	public synchronized final void setCity(String mCity) {
		this.mCity = mCity;
	}

	public synchronized final String getState() {
		return mState;
	}

	public synchronized final void setState(String mState) {
		this.mState = mState;
	}

	public synchronized final String getProvince() {
		return mProvince;
	}

	public synchronized final void setProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	public synchronized final String getPostal() {
		return mPostal;
	}

	public synchronized final void setPostal(String mPostal) {
		this.mPostal = mPostal;
	}

	public synchronized final String getCountry() {
		return mCountry;
	}

	public synchronized final void setCountry(String mCountry) {
		this.mCountry = mCountry;
	}
}
