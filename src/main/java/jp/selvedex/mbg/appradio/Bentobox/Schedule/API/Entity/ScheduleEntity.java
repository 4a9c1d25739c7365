/*
 * Pairs an event-time string with a list of date entries, filled from the eventTime and dates JSON
 * keys and parceled in that order: the string first, then the typed list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.arnx.jsonic.JSONHint;

public class ScheduleEntity implements Parcelable {

	// イベント開催時間
	@JSONHint(name = "eventTime")
	private String mEventTime = null;
	@JSONHint(name = "dates")
	private ArrayList<DatesEntity> mDates = null;

	public ScheduleEntity() {
	}
	private ScheduleEntity(Parcel in){
		mEventTime = in.readString();
		// createTypedArrayList reads the count written by writeTypedList and rebuilds each element
		// through DatesEntity.CREATOR. A null list (count -1) comes back as null and an empty list
		// comes back empty.
		mDates = in.createTypedArrayList(DatesEntity.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mEventTime);
		dest.writeTypedList(mDates);
	}

	public final synchronized String getEventTime() {
		return mEventTime;
	}

	public final synchronized void setEventTime(String mEventTime) {
		this.mEventTime = mEventTime;
	}

	public final synchronized ArrayList<DatesEntity> getDates() {
		return mDates;
	}

	public final synchronized void setDates(ArrayList<DatesEntity> mDates) {
		this.mDates = mDates;
	}

	public static final Parcelable.Creator<ScheduleEntity> CREATOR = new Parcelable.Creator<ScheduleEntity>(){
		@Override
		public ScheduleEntity createFromParcel(Parcel source) {
			return new ScheduleEntity(source);
		}

		@Override
		public ScheduleEntity[] newArray(int size) {
			return new ScheduleEntity[size];
		}
	};
}
