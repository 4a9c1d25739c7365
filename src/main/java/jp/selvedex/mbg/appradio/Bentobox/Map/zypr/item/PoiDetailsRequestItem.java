/*
 * Holds the inputs for one POI details request and turns them into a map of request parameters.
 * Setters fill the service, ID and optional position, getRequestData reads them, and the
 * Parcelable methods carry the same three fields in a fixed order.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.PoiDetailsParam;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;

public class PoiDetailsRequestItem implements Parcelable {
    
    private ServiceName  mServiceName = null;
    private String       mId = null;
    private LatLng       mMyPosition = null;
    
    public static final Parcelable.Creator<PoiDetailsRequestItem> CREATOR =
            new Parcelable.Creator<PoiDetailsRequestItem>() {

                @Override
                public PoiDetailsRequestItem createFromParcel(Parcel source) {
                    return new PoiDetailsRequestItem(source);
                }

                @Override
                public PoiDetailsRequestItem[] newArray(int size) {
                    return new PoiDetailsRequestItem[size];
                }
    };
    
    public PoiDetailsRequestItem() {
        // nothing.
    }

    private PoiDetailsRequestItem(Parcel source) {
        // The service was written as its getServiceName() text. It is recovered by upper-casing
        // that text with Locale.ROOT, so the device language cannot change the mapping, and then
        // matching the enum constant. Text that matches no constant throws
        // IllegalArgumentException.
        mServiceName = ServiceName.valueOf(source.readString().toUpperCase(Locale.ROOT));
        mId = source.readString();
        mMyPosition = source.readParcelable(LatLng.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the parcel constructor reads them, and mServiceName must
        // already be set because it is dereferenced here.
        dest.writeString(mServiceName.getServiceName());
        dest.writeString(mId);
        dest.writeParcelable(mMyPosition, flags);
    }

    public final synchronized void setServiceName(ServiceName value) {
        mServiceName = value;
    }

    public final synchronized void setId(String value) {
        mId = value;
    }

    public final synchronized void setMyPosition(LatLng value) {
        mMyPosition = value;
    }


    public final HashMap<String, String> getRequestData() {
        HashMap<String, String> data = new HashMap<String, String>();

        // A null mId still yields an ID entry with a null value, since HashMap accepts null
        // values.
        data.put(PoiDetailsParam.SERVICE.getParamName(), mServiceName.getServiceName());
        data.put(PoiDetailsParam.ID.getParamName(), mId);

        // With position (35.0, 139.5) the map gains latitude "35.0" and longitude "139.5"; without
        // a position both keys are absent.
        if(mMyPosition != null) {
            data.put(PoiDetailsParam.LATITUDE.getParamName(), Double.toString(mMyPosition.latitude));
            data.put(PoiDetailsParam.LONGITUDE.getParamName(), Double.toString(mMyPosition.longitude));
        }

        return data;
    }

}
