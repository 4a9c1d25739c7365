package jp.selvedex.mbg.appradio.Bentobox.Map.thirdnavi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Keeps the lists of installed navigation apps that take a destination as a geo: URL, one list
 * per kind of head unit connection, read again once older than the valid time last given. Whether an app supports the connection itself (meta-data or
 * permission) is checked by the screen that shows the list.
 */
public final class ThirdNaviUtility {

	private static final String TAG = ThirdNaviUtility.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);

	/** geo: URL with the point as position and as query, which navigation apps take as destination */
	private static final String GEO_URL_FORMAT = "geo:%f,%f?q=%f,%f";

	private static ArrayList<ThirdNaviInfoDataObject> sAam1List = null;
	private static ArrayList<ThirdNaviInfoDataObject> sAam2List = null;
	private static long sUpdatedTime = 0;
	/** How long (ms) a read of the installed apps stays valid; set by updateThridNaviList */
	private static long sValidTime = 0;

	private ThirdNaviUtility() {
	}

	/**
	 * Reads the installed apps again unless the lists are younger than validTime (ms).
	 */
	public static synchronized void updateThridNaviList(long validTime, Context context) {
		sValidTime = validTime;
		final long now = SystemClock.elapsedRealtime();
		if (sAam1List != null && now - sUpdatedTime < validTime) {
			return;
		}
		final PackageManager manager = context.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(GEO_URL_FORMAT, 0d, 0d, 0d, 0d)));
		final ArrayList<ThirdNaviInfoDataObject> list = new ArrayList<ThirdNaviInfoDataObject>();
		for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
			final String packageName = info.activityInfo.packageName;
			if (packageName.equals(context.getPackageName()) || contains(list, packageName)) {
				continue;
			}
			list.add(new ThirdNaviInfoDataObject(packageName,
					String.valueOf(info.activityInfo.applicationInfo.loadLabel(manager)), GEO_URL_FORMAT));
		}
		mLog.d("updateThridNaviList: " + list.size() + " apps");
		// Both kinds of connection hand the destination over the same way
		sAam1List = list;
		sAam2List = new ArrayList<ThirdNaviInfoDataObject>(list);
		sUpdatedTime = now;
	}

	/**
	 * Navigation apps for the first kind of head unit.
	 */
	public static synchronized ArrayList<ThirdNaviInfoDataObject> getAam1ThridNaviList(Context context) {
		updateThridNaviList(sValidTime, context);
		return sAam1List;
	}

	/**
	 * Navigation apps for the second kind of head unit.
	 */
	public static synchronized ArrayList<ThirdNaviInfoDataObject> getAam2ThridNaviList(Context context) {
		updateThridNaviList(sValidTime, context);
		return sAam2List;
	}

	private static boolean contains(ArrayList<ThirdNaviInfoDataObject> list, String packageName) {
		for (ThirdNaviInfoDataObject info : list) {
			if (info.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
