/*
 * Holds an event time string and a list of date entries, each mapped to a JSON key through JSONIC
 * hints and carried as a Parcel. The time is written and read first, then the typed list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.arnx.jsonic.JSONHint;

/** イベントスケジュール情報クラス */
public class EFScheduleEntity implements Parcelable {
	/** イベント時刻 */
	@JSONHint(name = "event_time")
	private String mEventTime = null;
	
	/** 日付情報コレクションオブジェクト */
	@JSONHint(name = "dates")
	private ArrayList<DatesEntity> mDates = null;
	
	/** コンストラクタ **/
	public EFScheduleEntity() {}
	
	private EFScheduleEntity(Parcel source) {
		mEventTime = source.readString();
		// createTypedArrayList rebuilds each entry with DatesEntity.CREATOR. A list written as
		// null comes back null, and an empty list comes back empty.
		mDates = source.createTypedArrayList(DatesEntity.CREATOR);
	}
	
	public static final Parcelable.Creator<EFScheduleEntity> CREATOR =
			new Parcelable.Creator<EFScheduleEntity>() {
		public EFScheduleEntity createFromParcel(Parcel in) {
			return new EFScheduleEntity(in);
		}

		public EFScheduleEntity[] newArray(int size) {
			return new EFScheduleEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mEventTime);
		// writeTypedList writes only each entry's contents, not its class name, so every element
		// is rebuilt as a DatesEntity on the reading side.
		dest.writeTypedList(mDates);
	}

	public synchronized final String getEventTime() {
		return mEventTime;
	}

	public synchronized final void setEventTime(String mEventTime) {
		this.mEventTime = mEventTime;
	}

	public synchronized final ArrayList<DatesEntity> getDates() {
		return mDates;
	}

	public synchronized final void setDates(ArrayList<DatesEntity> mDates) {
		this.mDates = mDates;
	}
}
