/*
 * Describes the party or place behind an event: a type, a name, a nested address and a phone
 * entity, mapped from JSON keys and carried between components as a Parcel. writeToParcel and the
 * Parcel constructor walk the fields in the same order, the two strings first and then the two
 * nested parcelables, so the positional reads line up.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PhoneEntity;

import net.arnx.jsonic.JSONHint;

public class EventInfoEntity implements Parcelable {

	@JSONHint(name = "type")
	private String mType = null;
	@JSONHint(name = "name")
	private String mName = null;
	@JSONHint(name = "address")
	private EventAddressEntity mAddress = null;
	@JSONHint(name = "phones")
	private PhoneEntity mPhones = null;

	public EventInfoEntity() {

	}
	private EventInfoEntity(Parcel in){
		mType = in.readString();
		mName = in.readString();
		// readParcelable needs a class loader that can find the nested class. A null written by
		// writeParcelable comes back as null, so either nested value may be absent after the round
		// trip.
		mAddress = (EventAddressEntity)in.readParcelable(EventAddressEntity.class.getClassLoader());
		mPhones = (PhoneEntity)in.readParcelable(PhoneEntity.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeString(mName);
		// The flags are passed through so nested objects are written under the same write context
		// as this one.
		dest.writeParcelable(mAddress, flags);
		dest.writeParcelable(mPhones, flags);
	}

	public final synchronized String getType() {
		return mType;
	}

	public final synchronized void setType(String mType) {
		this.mType = mType;
	}

	public final synchronized String getName() {
		return mName;
	}

	public final synchronized void setName(String mName) {
		this.mName = mName;
	}

	public final synchronized EventAddressEntity getAddress() {
		return mAddress;
	}

	public final synchronized void setAddress(EventAddressEntity mAddress) {
		this.mAddress = mAddress;
	}

	public final synchronized PhoneEntity getPhones() {
		return mPhones;
	}

	public final synchronized void setPhones(PhoneEntity mPhones) {
		this.mPhones = mPhones;
	}

	public static final Parcelable.Creator<EventInfoEntity> CREATOR = new Parcelable.Creator<EventInfoEntity>(){
		@Override
		public EventInfoEntity createFromParcel(Parcel source) {
			return new EventInfoEntity(source);
		}

		@Override
		public EventInfoEntity[] newArray(int size) {
			return new EventInfoEntity[size];
		}
	};
}
