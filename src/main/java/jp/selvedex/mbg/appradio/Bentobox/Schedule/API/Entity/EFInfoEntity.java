/*
 * Describes a location by type, name, an address entity and a phone collection, each mapped to
 * JSON keys through JSONIC hints and carried between components as a Parcel. The two strings go
 * first, then the two nested objects, and the Parcel constructor must read them in that same
 * order.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PhoneEntity;

import net.arnx.jsonic.JSONHint;

/** EFインフォクラス */
public class EFInfoEntity implements Parcelable {
	
	/** ロケーションタイプ */
	@JSONHint(name = "type")
	private String mType = null;
	
	/** ロケーション名前 */
	@JSONHint(name = "name")
	private String mName = null;
	
	/** 住所情報 */
	@JSONHint(name = "address")
	private EventAddressEntity mAddress = null;
	
	/** 電話番号コレクションオブジェクト */
	@JSONHint(name = "phones")
	private PhoneEntity mPhones = null;
	
	/** コンストラクタ **/
	public EFInfoEntity() {}
	
	/**
	 * readParcelable needs a class loader that can load each nested type, so the loader of each
	 * expected class is passed in. A nested object written as null is read back as null.
	 */
	private EFInfoEntity(Parcel source) {
		mType = source.readString();
		mName = source.readString();
		mAddress = source.readParcelable(EventAddressEntity.class.getClassLoader());
		mPhones = source.readParcelable(PhoneEntity.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<EFInfoEntity> CREATOR =
			new Parcelable.Creator<EFInfoEntity>() {
		public EFInfoEntity createFromParcel(Parcel in) {
			return new EFInfoEntity(in);
		}

		public EFInfoEntity[] newArray(int size) {
			return new EFInfoEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeString(mName);
		// writeParcelable stores the nested object's class name ahead of its contents, and
		// readParcelable uses that name to find the object's CREATOR.
		dest.writeParcelable(mAddress, flags);
		dest.writeParcelable(mPhones, flags);
	}

	public synchronized final String getType() {
		return mType;
	}

	public synchronized final void setType(String mType) {
		this.mType = mType;
	}

	public synchronized final String getName() {
		return mName;
	}

	public synchronized final void setName(String mName) {
		this.mName = mName;
	}

	public synchronized final EventAddressEntity getAddress() {
		return mAddress;
	}

	public synchronized final void setAddress(EventAddressEntity mAddress) {
		this.mAddress = mAddress;
	}

	public synchronized final PhoneEntity getPhones() {
		return mPhones;
	}

	public synchronized final void setPhones(PhoneEntity mPhones) {
		this.mPhones = mPhones;
	}
}
