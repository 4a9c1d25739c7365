/*
 * Holds one schedule event, whatever service it came from, and can be passed between Android
 * components as a Parcelable. Calendar rows fill it through setCalendarData. Other sources use the
 * two set overloads, which also attach an entity object. sortStartDate orders lists of these
 * objects with CompareEventDates, which compares start time, then end time, then whether the
 * source is the calendar.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;

public class EventActionObject implements Parcelable, Serializable {

    /**
     * Values for mService. CompareEventDates calls equals on the service and treats
     * SERVICE_CALENDAR specially, so every event must have a non-null service before sorting.
     */
    public static final String SERVICE_CALENDAR = "calendar";
    public static final String SERVICE_FACEBOOK = "facebook";
    public static final String SERVICE_WCITIES = "wcities";


    /**
     * Order codes accepted by sortStartDate.
     */
    public static final int EVENT_SORT_ORDERED_ASCENDING = 0;
    public static final int EVENT_SORT_ORDERED_DESCENDING = 1;


    public static final int EKRSVP_STATUS_UNKNOWN = 0;
    public static final int EKRSVP_STATUS_PENDING = 1;
    public static final int EKRSVP_STATUS_ACCEPTED = 2;
    public static final int EKRSVP_STATUS_DECLINED = 3;
    public static final int EKRSVP_STATUS_TENTATIVE = 4;

    private String mService = null;
    private String mName = null;
    private String mVenueName = null;
    private Date mStartDate = null;
    private Date mEndDate = null;
    private boolean mAllDay = false;
    private String mThumbnailUrl = null;
    private String mServicerIconUrl = null;
    private EventAddressEntity mAddress = null;
    private LatLng mLatLng = null;

    private EventActionEntity mEventActionEntity;
    private EFActionEntity mEFActionEntity;

    /**
     * Used by Parcel to rebuild instances through the private Parcel constructor.
     */
    public static final Creator<EventActionObject> CREATOR = new Creator<EventActionObject>() {
        @Override
        public EventActionObject createFromParcel(Parcel source) {
            return new EventActionObject(source);
        }

        @Override
        public EventActionObject[] newArray(int size) {
            return new EventActionObject[size];
        }
    };

    public EventActionObject(){}
    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one method without
     * the other misreads every later field. The two entity fields are not in the parcel, so an
     * object rebuilt this way has both of them null.
     */
    private EventActionObject(Parcel in){
        this.mService = in.readString();
        this.mName = in.readString();
        this.mVenueName = in.readString();
        this.mStartDate = (Date) in.readSerializable();
        this.mEndDate = (Date) in.readSerializable();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        this.mAllDay = (in.readByte() == 0) ? false : true;
        this.mThumbnailUrl = in.readString();
        this.mServicerIconUrl = in.readString();
        this.mAddress = in.readParcelable(EventAddressEntity.class.getClassLoader());
        this.mLatLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mService);
        dest.writeString(this.mName);
        dest.writeString(this.mVenueName);
        // Dates go through writeSerializable, which also carries a null Date.
        dest.writeSerializable(this.mStartDate);
        dest.writeSerializable(this.mEndDate);
        dest.writeByte((mAllDay) ? (byte)1 : (byte)0);
        dest.writeString(this.mThumbnailUrl);
        dest.writeString(this.mServicerIconUrl);
        dest.writeParcelable(this.mAddress, flags);
        dest.writeParcelable(this.mLatLng, flags);
    }

    /**
     * Leaves mAllDay and mEFActionEntity unchanged, so they keep whatever they held before. A bare
     * null as the last argument does not compile because both overloads match; cast it to the
     * intended type.
     */
    public void set(String service,
                    String name,
                    String venue,
                    Date startDate,
                    Date endDate,
                    String thumbnailUrl,
                    String servicerIconUrl,
                    EventAddressEntity address,
                    LatLng latLng,
                    EventActionEntity obj) {
        this.mService = service;
        this.mName = name;
        this.mVenueName = venue;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.mThumbnailUrl = thumbnailUrl;
        this.mServicerIconUrl = servicerIconUrl;
        this.mAddress = address;
        this.mLatLng = latLng;
        this.mEventActionEntity = obj;
    }
    /**
     * Stores efObj in both entity fields. This compiles because EFActionEntity is assignable to
     * EventActionEntity, so getEventActionEntity returns the same object. mAllDay is left
     * unchanged.
     */
    public void set(String service,
                    String name,
                    String venue,
                    Date startDate,
                    Date endDate,
                    String thumbnailUrl,
                    String servicerIconUrl,
                    EventAddressEntity address,
                    LatLng latLng,
                    EFActionEntity efObj) {
        this.mService = service;
        this.mName = name;
        this.mVenueName = venue;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.mThumbnailUrl = thumbnailUrl;
        this.mServicerIconUrl = servicerIconUrl;
        this.mAddress = address;
        this.mLatLng = latLng;
        this.mEFActionEntity = efObj;
        this.mEventActionEntity = efObj;
    }
    public void setCalendarData(String service, String title, String venue, Date startDate, Date endDate , boolean isAllDay){
        this.mService = service;
        this.mName = title;
        this.mVenueName = venue;
        this.mAllDay = isAllDay;

        // Times are set in the device's default time zone. The start, a UTC midnight, becomes
        // 00:00:00 of its UTC day and the end, an exclusive UTC midnight, 23:59:59 of the UTC day
        // before it. Milliseconds are kept as given, so a start of 09:30:12.345 becomes 00:00:00.345.
        if(mAllDay){
            Calendar cl = Calendar.getInstance();
            cl.setTime(startDate);
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.setTime(startDate);
            cl.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            this.mStartDate = cl.getTime();
            cl.setTime(endDate);
            utc.setTime(endDate);
            // Stepping back one day through Calendar.add rolls across month and year boundaries.
            // For example, an end at UTC midnight on the first of a month gives the last day of
            // the previous month.
            utc.add(Calendar.DAY_OF_MONTH, -1);
            cl.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            this.mEndDate = cl.getTime();

        } else {
            this.mStartDate = startDate;
            this.mEndDate = endDate;
        }
    }

    /**
     * Sorts the given list in place and returns that same list. A null list returns null, an empty
     * list is returned as is, and an unrecognised order leaves the list unsorted. Collections.sort
     * is stable, so elements that compare equal keep their input order.
     */
    public static ArrayList<EventActionObject> sortStartDate(int order, ArrayList<EventActionObject> events) {
        if (events == null) return null;
        if (events.size() <= 0) return events;

        switch (order) {
            case EVENT_SORT_ORDERED_ASCENDING:
                Collections.sort(events, new CompareEventDates(true));
                break;
            case EVENT_SORT_ORDERED_DESCENDING:
                Collections.sort(events, new CompareEventDates(false));
                break;
        }

        return events;
    }


    public String getService() {
        return mService;
    }

    public void setService(String mService) {
        this.mService = mService;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getVenueName() {
        return mVenueName;
    }

    public void setVenueName(String mVenueName) {
        this.mVenueName = mVenueName;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date mStartDate) {
        this.mStartDate = mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date mEndDate) {
        this.mEndDate = mEndDate;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public void setAllDay(boolean mAllDay) {
        this.mAllDay = mAllDay;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String mThumbnailUrl) {
        this.mThumbnailUrl = mThumbnailUrl;
    }

    public String getServicerIconUrl() {
        return mServicerIconUrl;
    }

    public void setServicerIconUrl(String mServicerIconUrl) {
        this.mServicerIconUrl = mServicerIconUrl;
    }

    public EventAddressEntity getAddress() {
        return mAddress;
    }

    public void setAddress(EventAddressEntity aAddress) {
        this.mAddress = aAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(LatLng aLatLng) {
        this.mLatLng = aLatLng;
    }
    /**
     * Throws NullPointerException when no LatLng has been set; the same holds for getLng.
     */
    public double getLat(){
        return mLatLng.latitude;
    }
    public double getLng(){
        return mLatLng.longitude;
    }
    public EventActionEntity getEventActionEntity() {
        return mEventActionEntity;
    }

    private void setEventActionEntity(EventActionEntity aEventActionEntity) {
        mEventActionEntity = aEventActionEntity;
    }

    public EFActionEntity getEFActionEntity() {
        return mEFActionEntity;
    }

    private void setEFActionEntity(EFActionEntity mEFActionEntity) {
        this.mEFActionEntity = mEFActionEntity;
    }
    @Override
    public EventActionObject clone(){
        EventActionObject result = new EventActionObject();
        result.setService(this.getService());
        result.setName(this.getName());
        result.setVenueName(this.getVenueName());
        result.setStartDate(this.getStartDate());
        result.setEndDate(this.getEndDate());
        result.setAllDay(this.isAllDay());
        result.setThumbnailUrl(this.getThumbnailUrl());
        result.setServicerIconUrl(this.getServicerIconUrl());
        result.setAddress(this.getAddress());
        result.setLatLng(this.getLatLng());

        result.setEventActionEntity(this.getEventActionEntity());
        result.setEFActionEntity(this.getEFActionEntity());

        return result;
    }

    /**
     * With mOrder 1 (ascending), the earlier start comes first. On equal starts the later end
     * comes first, so the longer event leads, and after that calendar events come before others.
     * Descending order negates every step, including the calendar rule. Example in ascending
     * order: for A from 10:00 to 11:00 and B from 10:00 to 12:00, A's end is before B's, compare
     * returns 1, and B sorts ahead. Start dates, end dates and services must all be non-null.
     */
    public static class CompareEventDates implements Comparator<EventActionObject> {
        private int mOrder = 1;
        /**
         * Package-private, so code outside this package sorts through sortStartDate.
         */
        CompareEventDates(boolean ascending) {
            if (!ascending) {
                mOrder = -1;
            }
        }

        @Override
        public int compare(EventActionObject eventActionObject, EventActionObject eventActionObject2) {
            if (eventActionObject.getStartDate().before(eventActionObject2.getStartDate())) {
                return mOrder * -1;
            } else if (eventActionObject.getStartDate().after(eventActionObject2.getStartDate())) {
                return mOrder * 1;
            } else if (eventActionObject.getEndDate().before(eventActionObject2.getEndDate())) {
                return mOrder * 1;
            } else if (eventActionObject.getEndDate().after(eventActionObject2.getEndDate())) {
                return mOrder * -1;
            } else if (eventActionObject.getService().equals(SERVICE_CALENDAR) && !eventActionObject2.getService().equals(SERVICE_CALENDAR)) {
                return mOrder * -1;
            } else if (!eventActionObject.getService().equals(SERVICE_CALENDAR) && eventActionObject2.getService().equals(SERVICE_CALENDAR)) {
                return mOrder * 1;
            } else {
                return 0;
            }
        }
    }
}
