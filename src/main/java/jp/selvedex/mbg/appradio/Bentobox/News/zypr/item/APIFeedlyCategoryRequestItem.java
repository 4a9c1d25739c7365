/*
 * Holds a service name and a point string, carries them between Android components inside a
 * Parcel, and turns them into a query-parameter map for a request. setServiceName must be called
 * before getRequestData or writeToParcel, because both dereference the service name and would
 * throw a NullPointerException on the default null.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.News.zypr.APIFeedlyParam;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.ServiceName;

public class APIFeedlyCategoryRequestItem implements Parcelable {

    public static final Parcelable.Creator<APIFeedlyCategoryRequestItem> CREATOR = new Parcelable.Creator<APIFeedlyCategoryRequestItem>() {

        @Override
        public APIFeedlyCategoryRequestItem createFromParcel(Parcel source) {
            return new APIFeedlyCategoryRequestItem(source);
        }

        @Override
        public APIFeedlyCategoryRequestItem[] newArray(int size) {
            return new APIFeedlyCategoryRequestItem[size];
        }
    };

    /**
     * Written to the Parcel as the enum constant name and read back by upper-casing that string
     * with the default locale and looking up the constant with that name.
     */
    private ServiceName mServiceName = null;
    private String mPoint = null;

    private APIFeedlyCategoryRequestItem(Parcel in) {
        mServiceName = ServiceName.valueOf(in.readString().toUpperCase(Locale.getDefault()));
        mPoint = in.readString();
    }

    public APIFeedlyCategoryRequestItem() {
        // Do nothing.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServiceName.name());
        dest.writeString(mPoint);
    }

    public final synchronized void setServiceName(final ServiceName serviceName) {
        mServiceName = serviceName;
    }

    public final synchronized void setPoint(final String point) {
        mPoint = point;
    }

    /**
     * A new map is built on every call, so callers may change it freely. A point that was never
     * set goes in as a null value, which HashMap accepts.
     */
    public final HashMap<String, String> getRequestData() {
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put(APIFeedlyParam.SERVICE.getParamName(), mServiceName.getServiceName());
        ret.put(APIFeedlyParam.POINT.getParamName(), mPoint);
        return ret;
    }

}
