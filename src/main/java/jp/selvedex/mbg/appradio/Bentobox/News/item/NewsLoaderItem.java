/*
 * Holds four map coordinates (local, home, work and destination) and carries them across Android
 * component boundaries as a Parcelable. The private constructor reads the four values in exactly
 * the order writeToParcel writes them, so the two must change together. The setters and
 * getRequestData are synchronized on the instance, so a request map is never built while another
 * thread is halfway through replacing a location.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class NewsLoaderItem implements Parcelable {
    private LatLng mLocalLocation = null;
    private LatLng mHomeLocation = null;
    private LatLng mWorkLocation = null;
    private LatLng mDestinationLocation = null;
    public NewsLoaderItem(){
        super();
    }

    /**
     * Reads in the same order writeToParcel writes; a location that was null when written comes
     * back as null.
     */
    private NewsLoaderItem(Parcel date){
        super();
        mLocalLocation = date.readParcelable(LatLng.class.getClassLoader());
        mHomeLocation = date.readParcelable(LatLng.class.getClassLoader());
        mWorkLocation = date.readParcelable(LatLng.class.getClassLoader());
        mDestinationLocation = date.readParcelable(LatLng.class.getClassLoader());
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mLocalLocation, flags);
        dest.writeParcelable(mHomeLocation, flags);
        dest.writeParcelable(mWorkLocation, flags);
        dest.writeParcelable(mDestinationLocation, flags);
    }

    public final synchronized void setLocalLocation(LatLng location) {
        mLocalLocation = location;
    }
    public final synchronized void setHomeLocation(LatLng location) {
        mHomeLocation = location;
    }
    public final synchronized void setWorkLocation(LatLng location) {
        mWorkLocation = location;
    }
    public final synchronized void setDestinationLocation(LatLng location) {
        mDestinationLocation = location;
    }

    // Keys 0/1 are the weather requests, 2/3 the news requests
    public final synchronized HashMap<Integer, LatLng> getRequestData(){
        // A new map is built on every call, so callers may change it without touching this object;
        // a value is null for any location not yet set.
        HashMap<Integer, LatLng> requestData = new HashMap<>();
        // The local and destination coordinates serve both request kinds, so keys 0 and 2 hold the
        // same value, as do keys 1 and 3.
        requestData.put(0, mLocalLocation);
        requestData.put(1, mDestinationLocation);
        requestData.put(2, mLocalLocation);
        requestData.put(3, mDestinationLocation);
        return requestData;
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android's Parcel code looks up this static CREATOR field to rebuild instances through the
     * private constructor.
     */
    public static final Creator<NewsLoaderItem> CREATOR = new Creator<NewsLoaderItem>() {
        @Override
        public NewsLoaderItem createFromParcel(Parcel source) {
            return new NewsLoaderItem(source);
        }
        @Override
        public NewsLoaderItem[] newArray(int size) {
            return new NewsLoaderItem[size];
        }
    };

}
