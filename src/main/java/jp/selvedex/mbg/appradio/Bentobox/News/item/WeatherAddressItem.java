package jp.selvedex.mbg.appradio.Bentobox.News.item;

import com.google.android.gms.maps.model.LatLng;

/**
 * Pairs a geocoded address name with the coordinates it was looked up for, so the name can be
 * reused while the weather location stays the same.
 */
public class WeatherAddressItem {

	String mAddress = null;
	LatLng mLatLng = null;

	public WeatherAddressItem(String address, LatLng latLng) {
		super();
		mAddress = address;
		mLatLng = latLng;
	}

	public String getAddress() {
		return mAddress;
	}

	public LatLng getLatLng() {
		return mLatLng;
	}
}
