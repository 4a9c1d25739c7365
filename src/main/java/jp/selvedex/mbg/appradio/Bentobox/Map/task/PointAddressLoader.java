/*
 * Looks up a text description of one map point off the main thread. The loader id passed in
 * chooses between MapUtil.getName and MapUtil.getCity, and the string found becomes the load
 * result.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class PointAddressLoader extends AsyncTaskLoader<Object> {

	/** Log出力 */
	private static final String TAG = PointAddressLoader.class.getSimpleName();

	private Context mContext = null;
	private LatLng mPoint = null;
	/**
	 * Compared against the two resource ids in loadInBackground; any other value yields a null
	 * result.
	 */
	private int mLoaderId = 0;
	
	public PointAddressLoader(Context context, LatLng point, int loaderId) {
		super(context);
		Log.getLog(TAG).d("PointAddressLoader:START ");
		mPoint = point;
		mContext = context;
		mLoaderId = loaderId;

		Log.getLog(TAG).d("PointAddressLoader:END ");
	}
	
	@Override
	public String loadInBackground() {
		Log.getLog(TAG).d("loadInBackground:START ");

		String retVal = null;
		// The loader id selects whether the place name or the city is looked up
		switch (mLoaderId) {
		case R.id.map_address_loader_type_a:
			// Both lookups read mPoint's coordinates directly, so the point must be non-null here.
			retVal = MapUtil.getName(mContext, mPoint.latitude, mPoint.longitude);
			break;
		case R.id.map_address_loader_type_b:
			retVal = MapUtil.getCity(mContext, mPoint.latitude, mPoint.longitude);
			break;
		}

		Log.getLog(TAG).d("loadInBackground:END ");
		return retVal;
	}
	
}
