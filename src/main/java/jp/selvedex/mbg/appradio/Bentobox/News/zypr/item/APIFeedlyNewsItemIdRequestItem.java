/*
 * Holds a service name and a feedly id, passes them between Android components inside a Parcel,
 * and builds the request parameter map from them. The service name must be set before
 * getRequestData or writeToParcel is called, since both call methods on it.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.News.zypr.APIFeedlyParam;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.ServiceName;

public class APIFeedlyNewsItemIdRequestItem implements Parcelable {

    public static final Parcelable.Creator<APIFeedlyNewsItemIdRequestItem> CREATOR = new Parcelable.Creator<APIFeedlyNewsItemIdRequestItem>() {

        @Override
        public APIFeedlyNewsItemIdRequestItem createFromParcel(Parcel source) {
            return new APIFeedlyNewsItemIdRequestItem(source);
        }

        @Override
        public APIFeedlyNewsItemIdRequestItem[] newArray(int size) {
            return new APIFeedlyNewsItemIdRequestItem[size];
        }
    };

    private ServiceName mServiceName = null;
    private String mFeedlyId = null;

    /**
     * Reads the fields in the same order writeToParcel writes them: service name first, then id.
     */
    private APIFeedlyNewsItemIdRequestItem(Parcel in) {
        mServiceName = ServiceName.valueOf(in.readString().toUpperCase(Locale.getDefault()));
        mFeedlyId = in.readString();
    }

    public APIFeedlyNewsItemIdRequestItem() {
        // Do nothing.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string written here comes from getServiceName(), and the reader upper-cases it
        // before calling ServiceName.valueOf. The round trip only succeeds when that upper-cased
        // value equals one of the enum constant names.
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
     * Returns a new map with two entries, service and feedly id. An unset id is stored as a null
     * value.
     */
    public final HashMap<String, String> getRequestData() {
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put(APIFeedlyParam.SERVICE.getParamName(), mServiceName.getServiceName());
        ret.put(APIFeedlyParam.FEEDLY_ID.getParamName(), mFeedlyId);
        return ret;
    }

}
