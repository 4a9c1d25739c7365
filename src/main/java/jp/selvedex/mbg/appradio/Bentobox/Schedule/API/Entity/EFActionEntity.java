/*
 * Models one event item from an eventflow search. JSONIC fills the annotated fields from the
 * reply, and the class carries the item between Android components as a Parcelable. Fields marked
 * ignore hold map display state and are neither decoded nor parceled. CompareEventDates orders
 * items by the first date of their schedule.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.Comparator;
import java.util.Date;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;

import net.arnx.jsonic.JSONHint;

public class EFActionEntity extends EventActionEntity implements Parcelable{

	public static final int EVENT_SORT_ORDERED_ASCENDING = 0; // 昇順
	public static final int EVENT_SORT_ORDERED_DESCENDING = 1; // 降順

	@JSONHint(name="type")
	private String mType = null;

	@JSONHint(name="display")
	private String mDisplay = null;

	@JSONHint(name="service")
	private String mService = null;

	@JSONHint(name="rating")
	private String mRating = null;

	@JSONHint(name="globalItemId")
	private String mGlobalItemId = null;

	@JSONHint(name="serviceItemId")
	private String mServiceItemId = null;

	/**
	 * Stays -1 when the reply has no listPriority key.
	 */
	@JSONHint(name="listPriority")
	private int mListPriority = -1;

	@JSONHint(name="name")
	private String mName = null;

	@JSONHint(name="description")
	private String mDescription = null;

	@JSONHint(name="info")
	private EFInfoEntity mInfo = null;

	@JSONHint(name="serviceIconUri")
	private String mServiceIconUri = null;

	@JSONHint(name="iconUri")
	private String mIconUri = null;

	@JSONHint(name="point")
	private PointEntity mPoint = null;

	@JSONHint(name="serviceActionUri")
	private String mServiceActionUri = null;

	@JSONHint(name="isAd")
	private boolean mIsAd;

	@JSONHint(name="venueName")
	private String mVenueName = null;

	@JSONHint(name="category")
	private String mCategory = null;

	@JSONHint(name="categoryIconUri")
	private String mCategoryIconUri = null;

	@JSONHint(name="schedule")
	private EFScheduleEntity mSchedule = null;

	/**
	 * Mapped from the snake_case key can_add_to_schedule, unlike the camelCase keys around it, and
	 * read and written through getConAddToSchedule and setConAddToSchedule.
	 */
	@JSONHint(name="can_add_to_schedule")
	private boolean mCanAddToSchedule = false;

	@JSONHint(name="attendanceStatus")
	private String mAttendanceStatus = null;

	/**
	 * JSONIC skips the fields from here on, and they are not parceled. A copy rebuilt from a
	 * parcel therefore has level 0, no marker, the default pin icon and no numbered pin icon.
	 */
	@JSONHint(ignore=true)
	private int mLevel = 0;

	@JSONHint(ignore=true)
	private Marker mMarker = null;

	/**
	 * Built from a drawable resource for each new instance, including each one created from a
	 * parcel.
	 */
	@JSONHint(ignore=true)
	private BitmapDescriptor mPinIcon = BitmapDescriptorFactory.fromResource(R.drawable.p4400_event_list);

	@JSONHint(ignore=true)
	private BitmapDescriptor mPinIconNum = null;

    public EFActionEntity(){
    	super();
    }

    /**
     * Reads the 21 values in exactly the order writeToParcel writes them. Booleans travel as int 1
     * or 0, and nested objects travel as Parcelables loaded with their own class loaders.
     */
    private EFActionEntity(Parcel in){
    	this.mType = in.readString();
    	this.mDisplay = in.readString();
    	this.mService = in.readString();
    	this.mRating = in.readString();
    	this.mGlobalItemId = in.readString();
    	this.mServiceItemId = in.readString();
    	this.mListPriority = in.readInt();
    	this.mName = in.readString();
    	this.mDescription = in.readString();
    	this.mInfo = in.readParcelable(EFInfoEntity.class.getClassLoader());
    	this.mServiceIconUri = in.readString();
    	this.mIconUri = in.readString();
    	this.mPoint = in.readParcelable(PointEntity.class.getClassLoader());
    	this.mServiceActionUri = in.readString();
    	this.mIsAd = in.readInt() == 1 ? true : false;
    	this.mVenueName = in.readString();
    	this.mCategory = in.readString();
    	this.mCategoryIconUri = in.readString();
    	this.mSchedule = in.readParcelable(EFScheduleEntity.class.getClassLoader());
    	this.mCanAddToSchedule = in.readInt() == 1 ? true : false;
    	this.mAttendanceStatus = in.readString();
    }

	public final synchronized void setInfo(EFInfoEntity mInfo) {
		this.mInfo = mInfo;
	}

	public final synchronized void setSchedule(EFScheduleEntity mSchedule) {
		this.mSchedule = mSchedule;
	}

	public final synchronized boolean getConAddToSchedule() {
		return mCanAddToSchedule;
	}

	public final synchronized void setConAddToSchedule(boolean mCanAddToSchedule) {
		this.mCanAddToSchedule = mCanAddToSchedule;
	}

	public final synchronized String getAttendanceStatus() {
		return mAttendanceStatus;
	}

	public final synchronized void setAttendanceStatus(String mAttendanceStatus) {
		this.mAttendanceStatus = mAttendanceStatus;
	}

	@Override
    public int describeContents(){
        return 0;
    }

    /**
     * Writes only the fields declared in this class, not those of EventActionEntity. A field added
     * here must be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(mType);
        dest.writeString(mDisplay);
        dest.writeString(mService);
        dest.writeString(mRating);
        dest.writeString(mGlobalItemId);
        dest.writeString(mServiceItemId);
        dest.writeInt(mListPriority);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeParcelable(mInfo, flags);
        dest.writeString(mServiceIconUri);
        dest.writeString(mIconUri);
        dest.writeParcelable(mPoint, flags);
        dest.writeString(mServiceActionUri);
        dest.writeInt(mIsAd == true ? 1 : 0);
        dest.writeString(mVenueName);
        dest.writeString(mCategory);
        dest.writeString(mCategoryIconUri);
        dest.writeParcelable(mSchedule, flags);
        dest.writeInt(mCanAddToSchedule== true ? 1 : 0);
        dest.writeString(mAttendanceStatus);
    }

    public static final Creator<EFActionEntity> CREATOR = new Creator<EFActionEntity>(){
        @Override
        public EFActionEntity createFromParcel(Parcel source){
            return new EFActionEntity(source);
        }

        @Override
        public EFActionEntity[] newArray(int size){
            return new EFActionEntity[size];
        }
    };

	/**
	 * Orders items by the start of their first date, then by its end. Passing true gives ascending
	 * start order, and passing false flips the sign of every result. Each item needs a schedule
	 * whose date list has at least one entry.
	 */
	public static class CompareEventDates implements Comparator<EFActionEntity>{
		/**
		 * Set to 1 for ascending or -1 for descending; every non-zero result carries this sign.
		 */
		private int mOrder = 1;
		/**
		 * Package-private, so only code in this package can create the comparator.
		 */
		CompareEventDates(boolean sort){
			if (sort == false){
				mOrder = -1;
			}
		}
		@Override
		public int compare(EFActionEntity a, EFActionEntity b){
			Date aStart , bStart, aEnd, bEnd;
			aStart = EventScheduleManager.toDate(a.getSchedule().getDates().get(0).getStart());
			bStart = EventScheduleManager.toDate(b.getSchedule().getDates().get(0).getStart());
			// An earlier start returns -mOrder, so with mOrder 1 that item sorts first.
			if (aStart.before(bStart)) {
				return - mOrder;
			}
			if (aStart.after(bStart)){
				return mOrder;
			}
			// Each end is parsed with its start passed as the second argument to toDate.
			aEnd = EventScheduleManager.toDate(a.getSchedule().getDates().get(0).getEnd(),aStart);
			bEnd = EventScheduleManager.toDate(b.getSchedule().getDates().get(0).getEnd(),bStart);
			// When starts are equal, the later end sorts first in ascending order. For example,
			// with a from 10:00 to 11:00, b from 10:00 to 12:00 and mOrder 1, aEnd is before bEnd,
			// so 1 is returned and b precedes a.
			if (aEnd.before(bEnd)){
				return mOrder;
			}
			if (aEnd.after(bEnd)){
				return -mOrder;
			}
			// Equal start and end give 0.
			return 0;
		}
	}
}
