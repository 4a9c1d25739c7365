package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder for the map tests: every point lies in the country {@link #sCountry}
 * (Robolectric's own geocoder answers nothing unless its instance is given results).
 */
@Implements(Geocoder.class)
public class CountryGeocoder {

    static String sCountry = "US";

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountryCode(sCountry);
        List<Address> list = new ArrayList<>();
        list.add(address);
        return list;
    }
}
