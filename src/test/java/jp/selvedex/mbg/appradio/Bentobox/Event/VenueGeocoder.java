package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.server.StandInServer;

/**
 * The device's geocoder for the start and the tests (Robolectric's answers nothing): it knows the
 * server stand-in's places, the POIs, event venues and weather locations of its data.json. A point
 * has the nearest place's address, city and country (code and name); a name, the places whose
 * name or address holds it or that it names. A test may fix one answer for every call instead
 * ({@link #fix}).
 */
@Implements(Geocoder.class)
public class VenueGeocoder {

    private static List<Address> sPlaces;
    private static Address sFixed;

    /** Every call answers that address from now on; null goes back to the places. */
    public static void fix(Address address) {
        sFixed = address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        if (sFixed != null) {
            return List.of(sFixed);
        }
        List<Address> found = new ArrayList<>();
        String q = name.toLowerCase(Locale.ROOT);
        for (Address a : places()) {
            String place = a.getFeatureName().toLowerCase(Locale.ROOT);
            if (found.size() < maxResults && (q.contains(place)
                    || (place + ", " + a.getAddressLine(0).toLowerCase(Locale.ROOT)).contains(q))) {
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (sFixed != null) {
            return List.of(sFixed);
        }
        Address nearest = null;
        float[] metres = new float[1];
        float least = Float.MAX_VALUE;
        for (Address a : places()) {
            Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), metres);
            if (metres[0] < least) {
                least = metres[0];
                nearest = a;
            }
        }
        return List.of(nearest);
    }

    /** The places of data.json, each as the platform's Address. */
    private static List<Address> places() {
        if (sPlaces == null) {
            sPlaces = new ArrayList<>();
            Map<String, Object> data = StandInServer.load();
            for (String kind : new String[] {"pois", "events", "weather"}) {
                for (Object o : (List<?>) data.get(kind)) {
                    Map<?, ?> p = (Map<?, ?>) o;
                    Map<?, ?> at = (Map<?, ?>) p.get("address");
                    Address a = new Address(Locale.US);
                    a.setFeatureName(String.valueOf(p.containsKey("venue") ? p.get("venue") : p.get("name")));
                    a.setLatitude(((Number) p.get("lat")).doubleValue());
                    a.setLongitude(((Number) p.get("lng")).doubleValue());
                    a.setSubThoroughfare((String) at.get("number"));
                    a.setThoroughfare((String) at.get("street"));
                    a.setLocality((String) at.get("city"));
                    a.setAdminArea((String) at.get("state"));
                    a.setPostalCode((String) at.get("postal"));
                    a.setCountryCode((String) at.get("country"));
                    a.setCountryName(new Locale("", (String) at.get("country")).getDisplayCountry(Locale.US));
                    a.setAddressLine(0, (at.containsKey("street") ? at.get("number") + " " + at.get("street") + ", " : "")
                            + at.get("city") + ", " + at.get("state") + ", " + at.get("country"));
                    sPlaces.add(a);
                }
            }
        }
        return sPlaces;
    }
}
