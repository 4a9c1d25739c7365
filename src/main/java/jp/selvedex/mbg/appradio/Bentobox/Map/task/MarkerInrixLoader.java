/*
 * Runs one incident search for a map area in a background loader. loadInBackground puts the
 * service name and the bounds' northeast and southwest corners into a parameter map and returns
 * the response from APIMap.incidentSearch unchanged.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIMap;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MarkerInrixLoader extends AsyncTaskLoader<Object> {

    private static final String TAG = MarkerInrixLoader.class.getSimpleName();
    /**
     * Must be non-null by the time loadInBackground runs, since its corners are read without a
     * check.
     */
    private LatLngBounds mLatLngBounds = null;

    public MarkerInrixLoader(Context context, LatLngBounds latLngBounds) {
        super(context);
        Log.getLog(TAG).d("MarkerInrixLoader:START ");
        mLatLngBounds = latLngBounds;
        Log.getLog(TAG).d("MarkerInrixLoader:END ");
    }

    @Override
    public InrixResponse loadInBackground() {
        Log.getLog(TAG).d(" loadInBackground:START ");
        HashMap<String, String> map = new HashMap<>();
        // Coordinates go in as decimal strings produced by String.valueOf; for example, 35.68
        // becomes "35.68".
        map.put("service", ServiceName.INRIX.getServiceName());
        map.put("ne_lat", String.valueOf(mLatLngBounds.northeast.latitude));
        map.put("ne_lng", String.valueOf(mLatLngBounds.northeast.longitude));
        map.put("sw_lat", String.valueOf(mLatLngBounds.southwest.latitude));
        map.put("sw_lng", String.valueOf(mLatLngBounds.southwest.longitude));

        // A new APIMap is created for each load, so no request state is kept between loads.
        APIMap api = new APIMap();
        InrixResponse response = api.incidentSearch(map);
        Log.getLog(TAG).d("loadInBackground:END ");
        return response;

    }

    @Override
    public void onCanceled(Object data) {
        Log.getLog(TAG).d("onCanceled:START ");
        // Only adds logging around the default cancel handling.
        super.onCanceled(data);
        Log.getLog(TAG).d("onCanceled:END ");
    }

}
