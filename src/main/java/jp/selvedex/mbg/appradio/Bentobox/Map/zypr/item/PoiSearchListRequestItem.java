/*
 * Gathers the settings of a paged POI keyword search and turns them into a parameter map or a full
 * request URL. Callers set service, search term, sort type, map bounds, page size, page index and
 * place name through synchronized setters. getRequestData flattens these settings, joining the
 * bounds into one string and adding the page number. getUrl picks one of two ways to build the
 * URL, depending on which action description was supplied. Only service, search term, sort type,
 * bounds and limit are written to the parcel.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.PoiSearchListParam;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.SortType;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActions;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class PoiSearchListRequestItem implements Parcelable {
    private final static String TAG = PoiSearchListRequestItem.class.getSimpleName();
    String mPlaceName;
    String mRequestUrl;
    
    private ServiceName mServiceName = null;
    private String      mSubName = null;
    private SortType    mSortType = null;
    private LatLngBounds mLatLngBounds = null;
    /**
     * Page size sent as the LIMIT parameter; defaults to 20.
     */
    private int         mLimit = 20;
    /**
     * Page number sent as "index" by the no-argument getRequestData; starts at 1.
     */
    private int         mIndex = 1;
    /**
     * When set, getUrl builds the URL from these actions and the full request map, taking priority
     * over mServiceDataActions.
     */
    private ActionsEntity mActions = null;
    private ServiceDataActions mServiceDataActions = null;
    private Map<String, String> mParams = null;
    

    public static final Parcelable.Creator<PoiSearchListRequestItem> CREATOR =
            new Parcelable.Creator<PoiSearchListRequestItem>() {

                @Override
                public PoiSearchListRequestItem createFromParcel(Parcel source) {
                    return new PoiSearchListRequestItem(source);
                }

                @Override
                public PoiSearchListRequestItem[] newArray(int size) {
                    return new PoiSearchListRequestItem[size];
                }
    };

    public PoiSearchListRequestItem() {
        // nothing.
    }

    private PoiSearchListRequestItem(Parcel source) {
        mServiceName = ServiceName.valueOf(source.readString().toUpperCase(Locale.ROOT));
        mSubName     =  source.readString();
        // Sort type is recovered the same way as the service name: its written text is upper-cased
        // with Locale.ROOT and matched to the enum constant. Both values must have been non-null
        // when written, and text that matches no constant throws IllegalArgumentException.
        mSortType    = SortType.valueOf(source.readString().toUpperCase(Locale.ROOT));
        mLatLngBounds= source.readParcelable(LatLngBounds.class.getClassLoader());
        mLimit       = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServiceName.getServiceName());
        dest.writeString(mSubName);
        dest.writeString(mSortType.getSortType());
        dest.writeParcelable(mLatLngBounds, flags);
        dest.writeInt(mLimit);
    }

    /**
     * Uses the stored page index, so a caller pages through results by calling setIndex and then
     * this method or getUrl.
     */
    public final HashMap<String, String> getRequestData() {
        Log.getLog(TAG).d("getRequestData:START ");
        return getRequestData(mIndex);
    }
    
    /**
     * Builds the map for page num without changing mIndex. mSortType must be set because it is
     * dereferenced unconditionally, while service and bounds are optional.
     */
    public final HashMap<String, String> getRequestData(int num) {
        Log.getLog(TAG).d("getRequestData:START ");
        HashMap<String, String> data = new HashMap<String, String>();

        if(mServiceName != null) {
            data.put(PoiSearchListParam.SERVICE.getParamName(), mServiceName.getServiceName());
        }
        // The search term is sent under two keys, the SEARCH parameter and "searchTerm". The
        // radius is fixed, so "miles" is always "100.0".
        data.put(PoiSearchListParam.SEARCH.getParamName(), mSubName);
        data.put(PoiSearchListParam.SORT.getParamName(),   mSortType.getSortType());
        data.put("placename", mPlaceName);
        data.put("searchTerm",mSubName);
        data.put("miles",String.valueOf(100.0));
        data.put("index",String.valueOf(num));
        // The bounds become one string built from the south-west corner followed by the north-east
        // corner, passed to ZyprUtility.createBounds in that order.
        if(mLatLngBounds != null) {
            LatLng ne = mLatLngBounds.northeast;
            LatLng sw = mLatLngBounds.southwest;
            String bounds = ZyprUtility.createBounds(sw.latitude, sw.longitude, ne.latitude, ne.longitude);
            data.put(PoiSearchListParam.BOUNDS.getParamName(), bounds);
        }
        data.put(PoiSearchListParam.LIMIT.getParamName(), Integer.toString(mLimit));
        Log.getLog(TAG).d("getRequestData:END ");
        // request_url and placename are put even when null, since HashMap keeps null values.
        data.put("request_url",mRequestUrl);

        for (String key : data.keySet()) {
            String value = data.get(key);
        }
        
        return data;
    }

    public final synchronized ServiceName getServiceName() {
        return mServiceName;
    }

    public final synchronized void setServiceName(ServiceName value) {
        mServiceName = value;
    }

    public final synchronized String getSubName() {
        return mSubName;
    }

    public final synchronized void setSubName(String value) {
        mSubName = value;
    }

    public final synchronized SortType getSortType() {
        return mSortType;
    }

    public final synchronized void setSortType(SortType value) {
        mSortType = value;
    }

    public final synchronized LatLngBounds getLatLngBounds() {
        return mLatLngBounds;
    }

    public final synchronized void setLatLngBounds(LatLngBounds value) {
        mLatLngBounds = value;
    }

    /**
     * Despite the "key limit" name, this is the same page size that is written to the parcel and
     * sent as LIMIT.
     */
    public final synchronized int getKeyLimit() {
        return mLimit;
    }

    public final synchronized void setKeyLimit(int value) {
        mLimit = value;
    }

    public final synchronized void setPlaceName(String value) {
        mPlaceName = value;
    }

    public final synchronized String getPlaceName() {
        return mPlaceName;
    }

    public final synchronized void setRequestUrl(String value) {
        mRequestUrl = value;
    }

    public final synchronized String getRequestUrl() {
        return mRequestUrl;
    }

    public final synchronized void setIndex(int value) {
        mIndex = value;
    }

    public final synchronized int getIndex() {
        return mIndex;
    }

    public ActionsEntity getActions() {
        return mActions;
    }

    public void setActions(ActionsEntity mActions) {
        this.mActions = mActions;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> mParams) {
        this.mParams = mParams;
    }

    public ServiceDataActions getServiceDataActions() {
        return mServiceDataActions;
    }

    public void setServiceDataActions(ServiceDataActions mServiceDataActions) {
        this.mServiceDataActions = mServiceDataActions;
    }

    public String getUrl() {
        String url = null;

        // With actions set, the URL uses the whole request map for the current index. Otherwise
        // the service data actions use the separately set mParams, and with neither set the result
        // is null.
        if (mActions != null) {
            url = ZyprUtility.getRequestUrl(mActions, getRequestData());
        } else if (mServiceDataActions != null) {
            url = ZyprUtility.getRequestUrl(mServiceDataActions, mParams);
        }

        return url;
    }
}
