/*
 * Holds one start and end pair of an event date, filled from the JSON keys "start" and "end" and
 * passed between Android components as a Parcelable. Both values stay as unparsed strings;
 * EFActionEntity.CompareEventDates turns them into dates with EventScheduleManager.toDate.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.arnx.jsonic.JSONHint;

public class DatesEntity implements Parcelable{

    @JSONHint(name="start")
    private String mStart = null;

    @JSONHint(name="end")
    private String mEnd = null;

    public DatesEntity(){
    	super();
    }

    /**
     * Reads the two strings in the same order that writeToParcel writes them; changing one order
     * without the other would swap start and end.
     */
    private DatesEntity(Parcel in){
    	this.mStart = in.readString();
		this.mEnd = in.readString();
    }

    public final synchronized String getStart() {
		return mStart;
	}

	public final synchronized void setStart(String mStart) {
		this.mStart = mStart;
	}

	public final synchronized String getEnd() {
		return mEnd;
	}

	public final synchronized void setEnd(String mEnd) {
		this.mEnd = mEnd;
	}

	@Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(mStart);
        dest.writeString(mEnd);
    }

    public static final Creator<DatesEntity> CREATOR = new Creator<DatesEntity>(){
        @Override
        public DatesEntity createFromParcel(Parcel source){
            return new DatesEntity(source);
        }

        @Override
        public DatesEntity[] newArray(int size){
            return new DatesEntity[size];
        }
    };
}
