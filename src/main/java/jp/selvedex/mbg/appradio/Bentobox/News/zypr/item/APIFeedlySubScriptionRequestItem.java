/*
 * Carries a service name and a feedly id for a subscription request, both as a Parcelable and as a
 * parameter map. Calling setServiceName first is a precondition for writeToParcel and
 * getRequestData, because either one would fail on a null service name.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.News.zypr.APIFeedlyParam;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.ServiceName;

public class APIFeedlySubScriptionRequestItem implements Parcelable {

    public static final Parcelable.Creator<APIFeedlySubScriptionRequestItem> CREATOR = new
            Parcelable.Creator<APIFeedlySubScriptionRequestItem>() {

                @Override
                public APIFeedlySubScriptionRequestItem createFromParcel(Parcel source) {
                    return new APIFeedlySubScriptionRequestItem(source);
                }

                @Override
                public APIFeedlySubScriptionRequestItem[] newArray(int size) {
                    return new APIFeedlySubScriptionRequestItem[size];
                }
            };

    private ServiceName mServiceName = null;
    private String mFeedlyId = null;

    /**
     * The order of the fields must match writeToParcel. Swapping the two reads would hand the id
     * string to ServiceName.valueOf.
     */
    private APIFeedlySubScriptionRequestItem(Parcel in) {
        mServiceName = ServiceName.valueOf(in.readString().toUpperCase(Locale.getDefault()));
        mFeedlyId = in.readString();
    }

    public APIFeedlySubScriptionRequestItem() {
        // Do nothing.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reader upper-cases this value with the default locale and passes it to valueOf.
        // Restoring therefore works only if that result names an existing ServiceName constant.
        dest.writeString(mServiceName.getServiceName());
        dest.writeString(mFeedlyId);
    }

    public final synchronized void setServiceName(final ServiceName serviceName) {
        mServiceName = serviceName;
    }

    public final synchronized void setFeedlyId(final String feedlyId) {
        mFeedlyId = feedlyId;
    }

    /**
     * Produces a fresh map on each call. The feedly id may be null; the service name may not.
     */
    public final HashMap<String, String> getRequestData() {
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put(APIFeedlyParam.SERVICE.getParamName(), mServiceName.getServiceName());
        ret.put(APIFeedlyParam.FEEDLY_ID.getParamName(), mFeedlyId);
        return ret;
    }

}
