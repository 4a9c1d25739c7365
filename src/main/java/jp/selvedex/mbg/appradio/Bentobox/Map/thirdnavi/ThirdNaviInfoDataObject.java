package jp.selvedex.mbg.appradio.Bentobox.Map.thirdnavi;

import java.util.Locale;

/**
 * One navigation app that can take a destination: its package, the name shown for it and the
 * form of the URL that hands it a point.
 */
public class ThirdNaviInfoDataObject {

	private final String mPackageName;
	private final String mDisplayAppName;
	/** URL form with two %f for latitude and longitude */
	private final String mUrlFormat;

	public ThirdNaviInfoDataObject(String packageName, String displayAppName, String urlFormat) {
		mPackageName = packageName;
		mDisplayAppName = displayAppName;
		mUrlFormat = urlFormat;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getDisplayAppName() {
		return mDisplayAppName;
	}

	/**
	 * Returns the URL that passes the point to the app as its destination.
	 */
	public String createUrlString(double lat, double lng) {
		return String.format(Locale.US, mUrlFormat, lat, lng, lat, lng);
	}
}
