/*
 * Represents one result or event item whose fields map to JSON keys through JSONIC hints. It also
 * holds map state the app sets: level, marker and pin icons, which JSONIC skips because they are
 * marked ignore = true. Only the JSON fields travel through a Parcel, and writeToParcel and the
 * Parcel constructor list them in one shared order. Coordinates are stored as a PointEntity and
 * handed out as a LatLng. The static sortStartDate orders a list by the start and end of each
 * item's first schedule date, using CompareEventDates.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;

import net.arnx.jsonic.JSONHint;

public class EventActionEntity implements Parcelable {
	
	/**
	 * イベント昇順時：SORT_ORDERED_ASCENDING
	 * イベント降順時：SORT_ORDERED_DESCENDING
	 */
	public static final int EVENT_SORT_ORDERED_ASCENDING = 0;
	/**
	 * Any other value passed to sortStartDate leaves the list unsorted.
	 */
	public static final int EVENT_SORT_ORDERED_DESCENDING = 1;
	
	/** result item type value */
	@JSONHint(name = "type")
	private String mType = null;
	
	@JSONHint(name = "display")
	private String mDisplay = null;
	
	@JSONHint(name = "service")
	private String mService = null;
	
	@JSONHint(name = "rating")
	private String mRating = null;
	
	@JSONHint(name = "globalItemId")
	private String mGlobalItemId = null;
	
	@JSONHint(name = "serviceItemId")
	private String mServiceItemId = null;
	
	/**
	 * Stays -1 when the JSON has no listPriority or the object comes from the no-argument
	 * constructor.
	 */
	@JSONHint(name = "listPriority")
	private int mListPriority = -1;
	
	/** タグの内容の value */
	@JSONHint(name = "actions")
	private ArrayList<EFActionsEntity> mActions = null;
	
	@JSONHint(name = "name")
	private String mName = null;
	
	@JSONHint(name = "description")
	private String mDescription = null;
	
	/** 普通のハッシュ value */
	@JSONHint(name = "info")
	private EventInfoEntity mInfo = null;
	
	@JSONHint(name = "serviceIconUri")
	private String mServiceIconUri = null;
	
	@JSONHint(name = "iconUri")
	private String mIconUri = null;
	
	/** 配列ハッシュ value */
	@JSONHint(name = "point")
	private PointEntity mPoint = null;
	
	@JSONHint(name = "serviceActionUri")
	private String mServiceActionUri = null;
	
	@JSONHint(name = "venueName")
	private String mVenueName = null;
	
	@JSONHint(name = "category")
	private String mCategory = null;
	
	@JSONHint(name = "categoryIconUri")
	private String mCategoryIconUri = null;
	
	@JSONHint(name = "schedule")
	private ScheduleEntity mSchedule = null;
	
	/**
	 * Defaults to false. In a Parcel it is carried as an int: 1 for true, 0 for false.
	 */
	@JSONHint(name = "isAd")
	private boolean mIsAd;
	
	@JSONHint(name = "distance")
	private double mDistance = 0;

	/******************************************************************
	 * Application Parameters
	 ******************************************************************/
	/** イベントの階層番号 */
	@JSONHint(ignore = true)
	private int mLevel = 0;
	
	/** Markerオブジェクト */
	@JSONHint(ignore = true)
	private Marker mMarker = null;
	
	/** ピンアイコン */
	@JSONHint(ignore = true)
	private BitmapDescriptor mPinIcon  = 
			BitmapDescriptorFactory.fromResource(R.drawable.p4400_event_list);
	
	/** 番号付きピンアイコン */
	@JSONHint(ignore = true)
	private BitmapDescriptor mPinIconNum = null;

	public EventActionEntity() {}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so any change to one method
	 * must be made in the other too. mLevel, mMarker and mPinIconNum are not carried and start as
	 * 0, null and null. mPinIcon is built again from the drawable resource by its field
	 * initializer, so a pin icon set before parcelling is not kept.
	 */
	private EventActionEntity(Parcel source) {
		mType = source.readString();
		mDisplay = source.readString();
		mService = source.readString();
		mRating = source.readString();
		mGlobalItemId = source.readString();
		mServiceItemId = source.readString();
		mListPriority = source.readInt();
		// Rebuilds the action list with EFActionsEntity.CREATOR. A list written as null by
		// writeTypedList comes back null.
		mActions = source.createTypedArrayList(EFActionsEntity.CREATOR);
		mName = source.readString();
		mDescription = source.readString();
		mInfo = source.readParcelable(EventInfoEntity.class.getClassLoader());
		mServiceIconUri = source.readString();
		mIconUri = source.readString();
		mPoint = source.readParcelable(PointEntity.class.getClassLoader());
		mServiceActionUri = source.readString();
		// Only the value 1 becomes true, which matches the 1 or 0 that writeToParcel writes.
		mIsAd = (source.readInt() == 1) ? true : false;
		mVenueName = source.readString();
		mCategory = source.readString();
		mCategoryIconUri = source.readString();
		mSchedule = source.readParcelable(ScheduleEntity.class.getClassLoader());
		mDistance = source.readDouble();
	}
	
	public static final Parcelable.Creator<EventActionEntity> CREATOR =
			new Parcelable.Creator<EventActionEntity>() {
		public EventActionEntity createFromParcel(Parcel in) {
			return new EventActionEntity(in);
		}

		public EventActionEntity[] newArray(int size) {
			return new EventActionEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeString(mDisplay);
		dest.writeString(mService);
		dest.writeString(mRating);
		dest.writeString(mGlobalItemId);
		dest.writeString(mServiceItemId);
		dest.writeInt(mListPriority);
		dest.writeTypedList(mActions);
		dest.writeString(mName);
		dest.writeString(mDescription);
		dest.writeParcelable(mInfo, flags);
		dest.writeString(mServiceIconUri);
		dest.writeString(mIconUri);
		dest.writeParcelable(mPoint, flags);
		dest.writeString(mServiceActionUri);
		dest.writeInt(mIsAd ? 1 : 0);
		dest.writeString(mVenueName);
		dest.writeString(mCategory);
		dest.writeString(mCategoryIconUri);
		dest.writeParcelable(mSchedule, flags);
		dest.writeDouble(mDistance);
	}

	public synchronized final String getType() {
		return mType;
	}

	public synchronized final void setType(String mType) {
		this.mType = mType;
	}

	public synchronized final String getDisplay() {
		return mDisplay;
	}

	public synchronized final void setDisplay(String mDisplay) {
		this.mDisplay = mDisplay;
	}

	public synchronized final String getService() {
		return mService;
	}

	public synchronized final void setService(String mService) {
		this.mService = mService;
	}

	public synchronized final String getRating() {
		return mRating;
	}

	public synchronized final void setRating(String mRating) {
		this.mRating = mRating;
	}

	public synchronized final String getGlobalItemId() {
		return mGlobalItemId;
	}

	public synchronized final void setGlobalItemId(String mGlobalItemId) {
		this.mGlobalItemId = mGlobalItemId;
	}

	public synchronized final String getServiceItemId() {
		return mServiceItemId;
	}

	public synchronized final void setServiceItemId(String mServiceItemId) {
		this.mServiceItemId = mServiceItemId;
	}

	public synchronized final int getListPriority() {
		return mListPriority;
	}

	public synchronized final void setListPriority(int mListPriority) {
		this.mListPriority = mListPriority;
	}

	/**
	 * Unlike the other accessors, these two are not final. The getter returns the stored list
	 * itself, so changes made through it change this entity.
	 */
	public synchronized ArrayList<EFActionsEntity> getActions() {
		return mActions;
	}

	public synchronized void setActions(ArrayList<EFActionsEntity> mActions) {
		this.mActions = mActions;
	}

	public synchronized final String getName() {
		return mName;
	}

	public synchronized final void setName(String mName) {
		this.mName = mName;
	}

	public synchronized final String getDescription() {
		return mDescription;
	}

	public synchronized final void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public synchronized final EventInfoEntity getInfo() {
		return mInfo;
	}

	public synchronized final void setInfo(EventInfoEntity mInfo) {
		this.mInfo = mInfo;
	}

	public synchronized final String getServiceIconUri() {
		return mServiceIconUri;
	}

	public synchronized final void setServiceIconUri(String mServiceIconUri) {
		this.mServiceIconUri = mServiceIconUri;
	}

	public synchronized final String getIconUri() {
		return mIconUri;
	}

	public synchronized final void setIconUri(String mIconUri) {
		this.mIconUri = mIconUri;
	}

	/**
	 * Converts through PointEntity.getPoint and returns null when no point was decoded or set, so
	 * callers must handle null.
	 */
	public synchronized final LatLng getPoint() {
		if (mPoint != null) {
			return mPoint.getPoint();
		} else {
			return null;
		}
	}

	/**
	 * Coordinates are narrowed from double to float. A latitude near 35.68 is then kept only to
	 * within about 0.000002 degrees, roughly 0.2 m. A null point throws NullPointerException.
	 * Named apart from setPoint(PointEntity), the one the JSON decoder fills "point" through.
	 */
	public synchronized final void setLatLng(LatLng point) {
		PointEntity entity = new PointEntity();
		entity.setLat((float) point.latitude);
		entity.setLng((float) point.longitude);
		this.mPoint = entity;
	}

	public synchronized final void setPoint(PointEntity point) {
		this.mPoint = point;
	}

	public synchronized final String getServiceActionUri() {
		return mServiceActionUri;
	}

	public synchronized final void setServiceActionUri(String mServiceActionUri) {
		this.mServiceActionUri = mServiceActionUri;
	}

	public synchronized final boolean isIsAd() {
		return mIsAd;
	}

	public synchronized final void setIsAd(boolean mIsAd) {
		this.mIsAd = mIsAd;
	}

	public synchronized final String getVenueName() {
		return mVenueName;
	}

	public synchronized final void setVenueName(String mVenueName) {
		this.mVenueName = mVenueName;
	}

	public synchronized final String getCategory() {
		return mCategory;
	}

	public synchronized final void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public synchronized final String getCategoryIconUri() {
		return mCategoryIconUri;
	}

	public synchronized final void setCategoryIconUri(String mCategoryIconUri) {
		this.mCategoryIconUri = mCategoryIconUri;
	}

	public synchronized final ScheduleEntity getSchedule() {
		return mSchedule;
	}

	public synchronized final void setSchedule(ScheduleEntity mSchedule) {
		this.mSchedule = mSchedule;
	}

	public synchronized final double getDistance() {
		return mDistance;
	}

	public synchronized final void setDistance(double mDistance) {
		this.mDistance = mDistance;
	}

	/******************************************************************
	 * Application Parameters
	 ******************************************************************/
	public synchronized final int getLevel() {
		return mLevel;
	}

	public synchronized final void setLevel(int level) {
		this.mLevel = level;
	}

	/**
	 * The Marker is neither decoded from JSON nor parcelled, so it is lost when the entity is
	 * rebuilt from a Parcel.
	 */
	public synchronized final Marker getMarker() {
		return mMarker;
	}

	public synchronized final void setMarker(Marker mMarker) {
		this.mMarker = mMarker;
	}

	/**
	 * Every new instance, including one rebuilt from a Parcel, starts with the descriptor of the
	 * event list drawable.
	 */
	public synchronized final BitmapDescriptor getPinIcon() {
		return mPinIcon;
	}

	public synchronized final void setPinIcon(BitmapDescriptor pinIcon) {
		this.mPinIcon = pinIcon;
	}

	public synchronized final BitmapDescriptor getPinIconNum() {
		return mPinIconNum;
	}

	public synchronized final void setPinIconNum(BitmapDescriptor pinIconNum) {
		this.mPinIconNum = pinIconNum;
	}

	/**
	 * Sorts the given list in place and returns that same list, so the list must be modifiable. A
	 * null list gives null back. An empty list, or an ORDER other than the two constants, is
	 * returned unchanged. Every item must have a schedule with at least one date, because the
	 * comparator reads the first date of each.
	 */
	public static List<EventActionEntity> sortStartDate(final int ORDER, List<EventActionEntity> entities) {
		if (entities == null)
			return null;
		
		if (entities.size() > 0) {
			switch (ORDER) {
			case EVENT_SORT_ORDERED_ASCENDING: {
				Collections.sort(entities, new CompareEventDates(true));
				break;
			}
			case EVENT_SORT_ORDERED_DESCENDING: {
				Collections.sort(entities, new CompareEventDates(false));
				break;
			}
			}
		}

		return entities;
	}
	
	/**
	 * Compares two items by the start of their first schedule date, then by its end, with the
	 * longer item first. mOrder is 1 for ascending and -1 for descending, and it flips every
	 * nonzero result.
	 */
	public static class CompareEventDates implements Comparator<EventActionEntity> {
		private int mOrder = 1;
		
		/**
		 * Sorts ascending when bOrdered is true. False sets mOrder to -1.
		 */
		CompareEventDates(boolean bOrdered) {
			if (bOrdered == false)
				mOrder = -1;
		}
		
		public int compare(EventActionEntity entry1, EventActionEntity entry2) {
			// Only the first date entry counts. The schedule, its dates, entry 0 and the parsed
			// Date must all be non-null, or compare throws and Collections.sort passes the
			// exception on.
			Date start1 = EventScheduleManager.toDate(entry1.getSchedule().getDates().get(0).getStart());
			Date start2 = EventScheduleManager.toDate(entry2.getSchedule().getDates().get(0).getStart());
			
			// Example, ascending: starts of 09:00 and 10:00 make start1.before(start2) true, so -1
			// puts entry1 first. Descending turns this into 1, and entry1 goes after.
			if (start1.before(start2)) {
				return -1 * mOrder;
			}
			
			if (start1.after(start2)) {
				return 1 * mOrder;
			}
			
			// 開始が同じ場合は終了の遅い方を先にする
			Date end1 = EventScheduleManager.toDate(entry1.getSchedule().getDates().get(0).getEnd(), start1);
			// Each end is parsed with its own item's start as the second argument.
			Date end2 = EventScheduleManager.toDate(entry2.getSchedule().getDates().get(0).getEnd(), start2);
			
			// Example, ascending, both starting at 09:00: ends of 10:00 and 12:00 make
			// end1.before(end2) true. Returning 1 places entry1 after entry2, so the longer item
			// comes first.
			if (end1.before(end2)) {
				return 1 * mOrder;
			}

			if (end1.after(end2)) {
				return -1 * mOrder;
			}
			
			// Equal starts and ends give 0. Collections.sort is stable, so such items keep their
			// input order.
			return 0;
		}
	}
}
