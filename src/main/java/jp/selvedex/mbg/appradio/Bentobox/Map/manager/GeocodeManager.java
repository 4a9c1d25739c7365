/*
 * Searches place names with the Android Geocoder and keeps only matches in the same country as a
 * reference coordinate, sorted by distance and capped in count. queryAddress does the blocking
 * work and can be called directly. createQueryAddressTask wraps the same call in an AsyncTask so
 * the lookup runs off the UI thread, and the caller hears back through IMapGeocodeCallback. The
 * task stores its inputs in fields at construction, passes them to queryAddress in doInBackground,
 * and forwards the list or the cancellation to the callback.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * googleMap GeocodeManager
 */

public class GeocodeManager {


    /**
     * Receives the outcome of a QueryAddressTask; AsyncTask invokes both methods on the UI thread.
     */
    public interface IMapGeocodeCallback {

        void onPostExecute(List<AddressItem> result);

        void onCancelled();
    }

    /**
     * Only builds the task; the caller must call execute on it to start the lookup, and may cancel
     * it to get onCancelled instead of onPostExecute.
     */
    public static AsyncTask<Void, Void, List<AddressItem>> createQueryAddressTask(final Context context, final LatLng latlng, final Locale locale, final String locationName, final IMapGeocodeCallback callback) {
        mLog.d("createQueryAddressTask start");
        final AsyncTask<Void, Void, List<AddressItem>> mAddressTask = new QueryAddressTask(context, latlng, locale, locationName, callback);

        mLog.d("createQueryAddressTask end");
        return mAddressTask;
    }


    private static class QueryAddressTask extends AsyncTask<Void, Void, List<AddressItem>> {

        private final String TAG = GeocodeManager.class.getSimpleName() + "$" + QueryAddressTask.class.getSimpleName();
        private final Log mLog = Log.getLog(TAG);

        public QueryAddressTask(final Context context, final LatLng latlng, final Locale locale, final String locationName, final IMapGeocodeCallback callback) {
            mLog.d("QueryAddressTask start");

            mContext = context;
            mLatlng = latlng;
            mLocale = locale;
            mLocationName = locationName;
            mCallback = callback;

            mLog.d("QueryAddressTask end");
        }


        public Context mContext = null;
        public LatLng mLatlng = null;
        public Locale mLocale = null;
        public String mLocationName = null;
        public IMapGeocodeCallback mCallback = null;


        @Override
        protected List<AddressItem> doInBackground(final Void... params) {
            mLog.d("doInBackground start");

            // Runs on the AsyncTask worker thread, so the two blocking Geocoder calls inside
            // queryAddress do not stall the UI.
            final List<AddressItem> result = queryAddress(mContext, mLatlng, mLocale, mLocationName);

            mLog.d("doInBackground end");
            return result;
        }

        @Override
        protected void onCancelled(final List<AddressItem> result) {
            mLog.d("onCancelled start");

            // When callback is null, cancellation and results are dropped without notice.
            if (mCallback != null) {
                mCallback.onCancelled();
            }

            mLog.d("onCancelled end");

        }

        @Override
        protected void onPostExecute(final List<AddressItem> result) {
            mLog.d("onPostExecute start");

            if (mCallback != null) {
                mCallback.onPostExecute(result);
            }

            mLog.d("onPostExecute end");
        }

    }


    /**
     * Returns an empty list, not null, when context, mLatlng or locale is null, when a Geocoder
     * call throws IOException, or when no match shares the reference country.
     */
    public static List<AddressItem> queryAddress(final Context context, final LatLng mLatlng, final Locale locale, final String locationName) {
        mLog.d("queryAddress start");

        List<Address> mLocationList;
        AddressItem item;

        List<AddressItem> addressList = new ArrayList<AddressItem>();

        if ((context != null) && (mLatlng != null) && (locale != null)) {
            final Geocoder mGeocoder = new Geocoder(context, locale);
            List<Address> mFullAddrList;

            try {
                // Forward search for up to QUERY_LIMITS (30) candidates; the reverse lookup on the
                // next line only supplies the country code to filter by.
                mLocationList = mGeocoder.getFromLocationName(locationName, QUERY_LIMITS);

                mFullAddrList = mGeocoder.getFromLocation(mLatlng.latitude, mLatlng.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();

                mLocationList = null;
                mFullAddrList = null;
            }


            // Both lookups must yield something, because without a reference address there is no
            // country code to compare against.
            if (mLocationList != null && !mLocationList.isEmpty() && mFullAddrList != null && !mFullAddrList.isEmpty()) {

                final Address fullAddr = mFullAddrList.get(0);

                final String mCurrentCountryCode = fullAddr.getCountryCode();

                for (final Address address : mLocationList) {
                    if (address != null) {
                        final String mCountryCode = address.getCountryCode();
                        // Candidates with no country code are dropped; with a reference code of
                        // "JP", a "JP" hit is kept and a "US" hit is skipped.
                        if (!TextUtils.isEmpty(mCountryCode) && mCountryCode.equals(mCurrentCountryCode)) {
                            item = new AddressItem(address, mLatlng);
                            addressList.add(item);
                        }
                    }
                }

                if (!addressList.isEmpty()) {
                    Collections.sort(addressList, new CoustomComparator());
                    // Sorting happens before trimming, so the MAX_RESULTS (20) entries kept are
                    // the nearest; subList returns a view of the sorted list.
                    if (addressList.size()>MAX_RESULTS){
                        addressList = addressList.subList(0,MAX_RESULTS);
                    }
                }
            }
        }

        mLog.d("queryAddress end");

        return addressList;
    }

    private static class CoustomComparator implements Comparator<AddressItem> {
        @Override
        public int compare(final AddressItem o1, final AddressItem o2) {
            // Orders ascending by getDistance(); the difference is cast to int, so for 5.7 and 2.2
            // it gives 3 and o1 sorts after o2.
            return (int) (o1.getDistance() - o2.getDistance());
        }
    }

    private static final String TAG = GeocodeManager.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean LOCAL_DEBUG = false;

    private static final int QUERY_LIMITS = 30;
    private static final int MAX_RESULTS = 20;
}
