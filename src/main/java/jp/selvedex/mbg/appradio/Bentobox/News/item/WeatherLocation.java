/*
 * Mutable pairing of a numeric location type with its coordinates. The fields are package-visible,
 * so code in the same package can read them directly as well as through the getters.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.item;

import com.google.android.gms.maps.model.LatLng;

public class WeatherLocation {

	int mLocationType = 0;
	LatLng mLocationLatLng = null;

	public WeatherLocation(int locationType, LatLng locationLatLng) {
		super();
		mLocationType = locationType;
		mLocationLatLng = locationLatLng;
	}
	
	public int getLocationType() {
		return mLocationType;
	}
	public void setLocationType(int locationType) {
		mLocationType = locationType;
	}
	public LatLng getLocationLatLng() {
		return mLocationLatLng;
	}
	public void setLocationLatLng(LatLng locationLatLng) {
		mLocationLatLng = locationLatLng;
	}
	


}
