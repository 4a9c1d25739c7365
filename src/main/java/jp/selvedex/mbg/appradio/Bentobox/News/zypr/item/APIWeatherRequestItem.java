/*
 * Gathers the inputs for a weather request, a point, a city name, a service and the device
 * position. It passes them through a Parcel and flattens them into string query parameters. Both
 * the service name and the position must be set before writeToParcel or getRequestData runs,
 * because those methods dereference them.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.News.zypr.APIWeatherParam;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.ServiceName;

public class APIWeatherRequestItem implements Parcelable {

    public static final Parcelable.Creator<APIWeatherRequestItem> CREATOR = new Parcelable
            .Creator<APIWeatherRequestItem>() {

        @Override
        public APIWeatherRequestItem createFromParcel(Parcel source) {
            return new APIWeatherRequestItem(source);
        }

        @Override
        public APIWeatherRequestItem[] newArray(int size) {
            return new APIWeatherRequestItem[size];
        }
    };

    private String mPoint = null;
    private String mCity = null;
    private ServiceName mServiceName = null;
    private LatLng mMyPosition = null;

    public APIWeatherRequestItem() {
        // Do nothing.
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: point, city, service
     * constant name, then position.
     */
    private APIWeatherRequestItem(Parcel in) {
        mPoint = in.readString();
        mCity = in.readString();
        mServiceName = ServiceName.valueOf(in.readString().toUpperCase(Locale.getDefault()));
        // LatLng's own class loader is passed so that the Parcel can find its Creator when it
        // rebuilds the position.
        mMyPosition = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPoint);
        dest.writeString(mCity);
        dest.writeString(mServiceName.name());
        // A null position is written as a null Parcelable and read back as null. After that round
        // trip, getRequestData would fail on it.
        dest.writeParcelable(mMyPosition, flags);
    }

    public final synchronized void setPoint(final String point) {
        mPoint = point;
    }

    public final synchronized void setCity(final String city) {
        mCity = city;
    }

    public final synchronized void setServiceName(final ServiceName serviceName) {
        mServiceName = serviceName;
    }

    public final synchronized void setMyPosition(final LatLng myPosition) {
        mMyPosition = myPosition;
    }

    /**
     * Coordinates are turned into text with Double.toString. For example, latitude 35.68 and
     * longitude 139.76 become "35.68" and "139.76". A null position throws a NullPointerException
     * here.
     */
    public final HashMap<String, String> getRequestData() {
        HashMap<String, String> ret = new HashMap<>();
        ret.put(APIWeatherParam.POINT.getParamName(), mPoint);
        ret.put(APIWeatherParam.PLACENAME.getParamName(), mCity);
        ret.put(APIWeatherParam.SERVICE.getParamName(), mServiceName.getServiceName());
        ret.put(APIWeatherParam.LATITUDE.getParamName(), Double.toString(mMyPosition.latitude));
        ret.put(APIWeatherParam.LONGITUDE.getParamName(), Double.toString(mMyPosition.longitude));
        return ret;
    }

}
