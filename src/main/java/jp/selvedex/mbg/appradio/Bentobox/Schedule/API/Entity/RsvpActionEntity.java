/*
 * Has no fields, so writing it adds nothing to a parcel and reading it consumes nothing. Its
 * CREATOR lets it travel in intents and bundles like the other entities.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RsvpActionEntity implements Parcelable {

	public RsvpActionEntity() {
	}
	private RsvpActionEntity(Parcel in){
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<RsvpActionEntity> CREATOR = new Parcelable.Creator<RsvpActionEntity>(){
		@Override
		public RsvpActionEntity createFromParcel(Parcel source) {
			return new RsvpActionEntity(source);
		}

		@Override
		public RsvpActionEntity[] newArray(int size) {
			return new RsvpActionEntity[size];
		}
	};
}
