/*
 * Carries the inputs of one event search: service, search text, bounds, page limit and a start/end
 * date range. It can be passed as a Parcelable. Setters fill the fields; setLatLngBounds and
 * setBetween also convert their inputs into the string forms the request uses. getRequestData
 * turns the fields into the key/value map that ZyprManager.getEventSearchList sends. A service
 * must be set before writeToParcel or getRequestData, because both call getServiceName on it.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.EventSearchListParam;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class EventSearchListRequestItem implements Parcelable {
    /****************************************************************
     * Constant
     ****************************************************************/
    private static final String TAG = EventSearchListRequestItem.class.getSimpleName();

    /****************************************************************
     * Data field
     ****************************************************************/
    /** Service name */
    private ServiceName mServiceName = null;
    /** Search term */
    private String mSearchName = null;
    /** southwest : startLat, startLong , northeast : endLat, endLong*/
    private String mLatLngBounds = null;
    /** One page limit */
    private int mLimit = 20;
    /** Between start */
    private String mStart = null;
    /** Between end */
    private String mEnd = null;


    /**
     * Default Constructor
     */
    public EventSearchListRequestItem() {
        super();
    }

    /**
     * Constructor for Parcelable
     */
    private EventSearchListRequestItem(Parcel in) {
        // Reads in write order: service, search text, bounds, limit, start, end. The service is
        // written in lowercase and uppercased with Locale.ROOT so that valueOf can match the
        // constant name, for example "yelp" becomes "YELP".
        super();
        /** Service name */
        mServiceName = ServiceName.valueOf(in.readString().toUpperCase(Locale.ROOT));
        /** Search term */
        mSearchName = in.readString();
        /** bounds */
        mLatLngBounds = in.readString();
        /** One page limit */
        mLimit = in.readInt();
        /** Between start */
        mStart = in.readString();
        /** Between end */
        mEnd = in.readString();
    }

    /**
     * writeToParcel for Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /** Service name */
        dest.writeString(mServiceName.getServiceName());
        /** Search term */
        dest.writeString(mSearchName);
        /** bounds */
        dest.writeString(mLatLngBounds);
        /** One page limit */
        dest.writeInt(mLimit);
        /** Between start */
        dest.writeString(mStart);
        /** Between end */
        dest.writeString(mEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator for Parcelable
     */
    public static final Creator<EventSearchListRequestItem> CREATOR = new Creator<EventSearchListRequestItem>() {
        /**
         * create for Parcelable
         */
        @Override
        public EventSearchListRequestItem createFromParcel(Parcel in) {
            // Rebuilds an item through the private parcel constructor, so its read order must
            // match writeToParcel.
            return new EventSearchListRequestItem(in);
        }

        /**
         * new array for Parcelable
         */
        @Override
        public EventSearchListRequestItem[] newArray(int size) {
            return new EventSearchListRequestItem[size];
        }
    };

    /**
     * @return Request parameters
     */
    public final HashMap<String, String> getRequestData() {
        Log.getLog(TAG).d("getRequestData:START ");
        HashMap<String, String> data = new HashMap<String, String>();
        // All six keys are added on every call. Text fields that were never set go in as null
        // values.
        data.put(EventSearchListParam.SERVICE.getParamName(), mServiceName.getServiceName());
        data.put(EventSearchListParam.SEARCH_TERM.getParamName(), mSearchName);
        data.put(EventSearchListParam.BOUNDS.getParamName(), mLatLngBounds);
        // The limit is the only numeric field: the default 20 is sent as "20", and setLimit(50)
        // makes it "50".
        data.put(EventSearchListParam.LIMIT.getParamName(), Integer.toString(mLimit));
        // Start and end stay null unless setBetween was called.
        data.put(EventSearchListParam.START.getParamName(), mStart);
        data.put(EventSearchListParam.END.getParamName(), mEnd);
        Log.getLog(TAG).d("getRequestData:END ");
        return data;
    }

    /**
     * @param name set ServiceName
     */
    public final synchronized void setServiceName(ServiceName name) {
        mServiceName = name;

    }

    /**
     * @param name set SearchName
     */
    public final synchronized void setSearchName(String name) {
        mSearchName = name;

    }

    /**
     * @param latLngBounds set South west and north east location(LatLngBounds)
     */
    public final synchronized void setLatLngBounds(LatLngBounds latLngBounds) {
        // Flattens the bounds into one string from the south-west latitude and longitude followed
        // by the north-east latitude and longitude, in that order.
        String bounds = ZyprUtility.createBounds(
                latLngBounds.southwest.latitude,
                latLngBounds.southwest.longitude,
                latLngBounds.northeast.latitude,
                latLngBounds.northeast.longitude);
        mLatLngBounds = bounds;
    }

    /**
     * @param limit set One page limit
     */
    public final synchronized void setLimit(int limit) {
        mLimit = limit ;
    }

    /**
     * @param after set Between
     */
    public final synchronized void setBetween(int after) {
        // Both dates are computed from this single Date, so start and end are offsets from the
        // same moment and cannot drift apart between the two calls.
        Date date = new Date();
        // The start uses offset 0, and the end uses the caller's offset: setBetween(7) passes 0.0F
        // for the start and 7 for the end.
        mStart = EventScheduleManager.getDayAfterStringFromDate4wcities(date, 0.0F);
        mEnd = EventScheduleManager.getDayAfterStringFromDate4wcities(date, after);
    }
}
