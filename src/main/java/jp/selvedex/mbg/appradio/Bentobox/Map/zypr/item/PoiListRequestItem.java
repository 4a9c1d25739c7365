/*
 * Collects a POI list request by service, category and optional position, and can also build a
 * request URL from a separately supplied service description and parameter map. getRequestData
 * maps the three core fields to request parameters, while getUrl relies on the service data and
 * mParams instead. Only the three core fields are written to the parcel.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.PoiListParam;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;

public class PoiListRequestItem implements Parcelable {
    
    private ServiceName  mServiceName  = null;
    private String       mCategory     = null;
    private LatLng       mMyPosition   = null;
    /**
     * Extra parameters handed to the service data in getUrl. They are not part of getRequestData
     * or the parcel.
     */
    private HashMap<String, String> mParams = null;
    private ServiceData yelp = null;

    public static final Parcelable.Creator<PoiListRequestItem> CREATOR =
            new Parcelable.Creator<PoiListRequestItem>() {

                @Override
                public PoiListRequestItem createFromParcel(Parcel source) {
                    return new PoiListRequestItem(source);
                }

                @Override
                public PoiListRequestItem[] newArray(int size) {
                    return new PoiListRequestItem[size];
                }
    };

    public PoiListRequestItem() {
        // nothing.
    }

    private PoiListRequestItem(Parcel source) {
        // Reads fields back in the order writeToParcel wrote them. The service text is upper-cased
        // with Locale.ROOT to match the enum constant, so text that matches no constant throws
        // IllegalArgumentException.
        mServiceName = ServiceName.valueOf(source.readString().toUpperCase(Locale.ROOT));
        mCategory    = source.readString();
        mMyPosition  = source.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServiceName.getServiceName());
        dest.writeString(mCategory);
        dest.writeParcelable(mMyPosition, flags);
    }

    public final synchronized void setServiceName(ServiceName value) {
        mServiceName = value;
    }

    public final synchronized void setCategory(String value) {
        mCategory = value;
    }

    public final synchronized void setMyPosition(LatLng value) {
        mMyPosition = value;
    }


    public final HashMap<String, String> getRequestData() {
        HashMap<String, String> data = new HashMap<String, String>();

        // The service is optional in this map, but the category key is always put, even with a
        // null value.
        if(mServiceName != null) {
            data.put(PoiListParam.SERVICE.getParamName(), mServiceName.getServiceName());
        }
        data.put(PoiListParam.CATEGORY.getParamName(), mCategory);
        
        if(mMyPosition != null) {
            data.put(PoiListParam.LATITUDE.getParamName(), Double.toString(mMyPosition.latitude));
            data.put(PoiListParam.LONGITUDE.getParamName(), Double.toString(mMyPosition.longitude));
        }

        return data;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public void setParams(HashMap<String, String> mParams) {
        this.mParams = mParams;
    }

    public ServiceData getServiceData() {
        return yelp;
    }

    public void setServiceData(ServiceData yelp) {
        this.yelp= yelp;
    }

    public String getUrl()
    {
        // Returns null unless both category and params are set. When both are set, the service
        // data given to setServiceData builds the URL from them.
        if (mCategory != null && mParams != null) {
            return yelp.getActionUrl(mCategory, mParams);
        }
        return null;
    }
}
