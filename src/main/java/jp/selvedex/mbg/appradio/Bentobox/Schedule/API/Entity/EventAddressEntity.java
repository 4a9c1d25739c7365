/*
 * Holds one postal address as eight optional strings, filled from the JSON keys named in the
 * JSONHint annotations and passed between Android components either by Java serialization or as a
 * Parcel. A Parcel is read back by position, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order: type, number, street, city, state, province, postal,
 * country. A new field has to be added at the same place on both sides. Every getter and setter
 * locks on the instance, so each call is guarded on its own but a sequence of calls is not.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

public class EventAddressEntity implements Serializable, Parcelable {

	/**
	 * Fixes the identity of the Java serialization stream; changing it makes copies serialized
	 * earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 7384660522409301126L;
	@JSONHint(name = "type")
	private String mType = null;
	@JSONHint(name = "number")
	private String mNumber = null;
	@JSONHint(name = "street")
	private String mStreet = null;
	@JSONHint(name = "city")
	private String mCity = null;
	@JSONHint(name = "state")
	private String mState = null;
	@JSONHint(name = "province")
	private String mProvince = null;
	@JSONHint(name = "postal")
	private String mPostal = null;
	@JSONHint(name = "country")
	private String mCountry = null;

	public EventAddressEntity() {
		super();
	}
	/**
	 * Reads the eight strings in the exact order writeToParcel writes them, and a null written
	 * there reads back as null.
	 */
	private EventAddressEntity(Parcel in){
		mType = in.readString();
		mNumber = in.readString();
		mStreet = in.readString();
		mCity = in.readString();
		mState = in.readString();
		mProvince = in.readString();
		mPostal = in.readString();
		mCountry = in.readString();
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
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

	public final synchronized String getType() {
		return mType;
	}

	public final synchronized void setType(String mType) {
		this.mType = mType;
	}

	public final synchronized String getNumber() {
		return mNumber;
	}

	public final synchronized void setNumber(String mNumber) {
		this.mNumber = mNumber;
	}

	public final synchronized String getStreet() {
		return mStreet;
	}

	public final synchronized void setStreet(String mStreet) {
		this.mStreet = mStreet;
	}

	public final synchronized String getCity() {
		return mCity;
	}

	public final synchronized void setCity(String mCity) {
		this.mCity = mCity;
	}

	public final synchronized String getState() {
		return mState;
	}

	public final synchronized void setState(String mState) {
		this.mState = mState;
	}

	public final synchronized String getProvince() {
		return mProvince;
	}

	public final synchronized void setProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	public final synchronized String getPostal() {
		return mPostal;
	}

	public final synchronized void setPostal(String mPostal) {
		this.mPostal = mPostal;
	}

	public final synchronized String getCountry() {
		return mCountry;
	}

	public final synchronized void setCountry(String mCountry) {
		this.mCountry = mCountry;
	}

	/**
	 * Android looks this static field up by name to rebuild instances: createFromParcel hands the
	 * parcel to the private constructor, and newArray serves typed arrays.
	 */
	public static final Parcelable.Creator<EventAddressEntity> CREATOR = new Parcelable.Creator<EventAddressEntity>(){
		@Override
		public EventAddressEntity createFromParcel(Parcel source) {
			return new EventAddressEntity(source);
		}

		@Override
		public EventAddressEntity[] newArray(int size) {
			return new EventAddressEntity[size];
		}
	};
}
