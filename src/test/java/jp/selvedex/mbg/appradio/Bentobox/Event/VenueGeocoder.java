package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder for the tests: every place name lies at {@link #LAT},{@link #LNG}, and
 * every point has the address {@link #ADDRESS}.
 */
@Implements(Geocoder.class)
public class VenueGeocoder {

    public static final double LAT = 35.66;
    public static final double LNG = 139.70;
    public static final String ADDRESS = "1 Venue Road";

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        Address address = new Address(Locale.US);
        address.setLatitude(LAT);
        address.setLongitude(LNG);
        address.setAddressLine(0, name);
        List<Address> list = new ArrayList<>();
        list.add(address);
        return list;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, ADDRESS);
        List<Address> list = new ArrayList<>();
        list.add(address);
        return list;
    }
}
