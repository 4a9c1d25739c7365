/*
 * Carries the inputs of one event details request: a service, an event id and an optional
 * position. It can cross Android component boundaries as a Parcelable. Setters fill the fields,
 * and getRequestData turns them into the key/value map that ZyprManager.getEventDetails sends. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them. Both
 * writeToParcel and getRequestData call getServiceName on the service, so a service must be set
 * before either is used.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.EventDetailsParam;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;

public class EventDetailsRequestItem implements Parcelable {
    /****************************************************************
     * Data field
     ****************************************************************/
    /** Service name */
    private ServiceName mServiceName = null;
    /** Event id */
    private String mId = null;
    /** My position */
    private LatLng mMyPosition = null;

    /**
     * Default Constructor
     */
    public EventDetailsRequestItem() {
        super();
    }

    /**
     * Constructor for Parcelable
     */
    private EventDetailsRequestItem(Parcel in) {
        // Reads in write order: service, id, then position. The service is written as its
        // lowercase string, for example "wcities". It is uppercased with Locale.ROOT to "WCITIES"
        // so that valueOf finds the constant; a locale-sensitive uppercase could map "i" to a
        // different letter and fail the lookup.
        super();
        /** Service name */
        mServiceName = ServiceName.valueOf(in.readString().toUpperCase(Locale.ROOT));
        /** Event id */
        mId = in.readString();
        /** My position */
        mMyPosition = in.readParcelable(LatLng.class.getClassLoader());
    }

    /**
     * writeToParcel for Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /** Service name */
        dest.writeString(mServiceName.getServiceName());
        /** Event id */
        dest.writeString(mId);
        /** My position */
        dest.writeParcelable(mMyPosition, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator for Parcelable
     */
    public static final Creator<EventDetailsRequestItem> CREATOR = new Creator<EventDetailsRequestItem>() {
        /**
         * create for Parcelable
         */
        @Override
        public EventDetailsRequestItem createFromParcel(Parcel in) {
            // Rebuilds an item through the private parcel constructor, so the field order there
            // must match writeToParcel.
            return new EventDetailsRequestItem(in);
        }

        /**
         * new array for Parcelable
         */
        @Override
        public EventDetailsRequestItem[] newArray(int size) {
            return new EventDetailsRequestItem[size];
        }
    };

    /**
     * @param name set ServiceName
     */
    public final synchronized void setServiceName(ServiceName name) {
        // This setter and the other two are synchronized on the item, but getRequestData is not.
        mServiceName = name;

    }

    /**
     * @param id set id
     */
    public final synchronized void setId(String id) {
        mId = id;

    }

    /**
     * @param lagLng set myPosition
     */
    public final synchronized void setMyPosition(LatLng lagLng) {
        mMyPosition = lagLng;
    }

    /**
     * @return Request parameters
     */
    public final HashMap<String, String> getRequestData() {
        // A new map is built on every call, so changing the returned map does not affect the item.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(EventDetailsParam.SERVICE.getParamName(), mServiceName.getServiceName());
        // If no id was set, the key is still added with a null value, since HashMap accepts null
        // values.
        data.put(EventDetailsParam.ID.getParamName(), mId);
        // Latitude and longitude are added only together, and only when a position is set.
        // Double.toString turns 35.5 into "35.5".
        if (mMyPosition != null) {
            data.put(EventDetailsParam.LATITUDE.getParamName(), Double.toString(mMyPosition.latitude));
            data.put(EventDetailsParam.LONGITUDE.getParamName(), Double.toString(mMyPosition.longitude));
        }
        return data;
    }
}
