/*
 * Builds map bounding boxes around a location by searching for the degree offset that matches a
 * distance in metres. The search repeatedly probes Location.distanceBetween, which turns
 * coordinates into metres, with trial offsets. getMapBBoxAroundCurrentLocation runs this search
 * three times: once eastward, once northward and once southward. It passes the resulting edge
 * points to a LatLngBounds.Builder. getMapBBoxAroundCurrentLocationLimit100 takes an existing box
 * and, for each axis, either keeps its edges or rebuilds them with the same search aimed at 50 km.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class BtBoxLocationManager {

    /**
     * Relative tolerance for the first method. A search stops once a measured distance is within
     * 1% of the radius, for example within 10 m for a 1000 m radius.
     */
    private static final float ACCURACY = 0.01f;
    /**
     * Trial offset, in degrees, that every search starts from. Until the first overshoot it
     * doubles while the distance falls short; after an overshoot it moves by halves of the gap to
     * the last undershooting offset.
     */
    private static final double ASSUMED_INIT_LATLNG_DIFF = 1.0;

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private BtBoxLocationManager(){
        super();
    }

    /**
     * radiusOfRadar is in metres, the unit distanceBetween reports. The box is spanned by the east
     * and west points at one longitude offset and by the north and south points at their own
     * latitude offsets. All of these points lie on currentLocation's latitude or longitude line.
     */
    public static LatLngBounds getMapBBoxAroundCurrentLocation(LatLng currentLocation, int radiusOfRadar){
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // A single-element output array that every distanceBetween call in this method writes
        // into; only index 0 is read.
        float[] results = new float[1];
        {
            double assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
            double prevLatLngDiff = 0.0;
            boolean isFirst = true;
            // grow the offset until the distance exceeds the radius, then narrow it down
            do {
                // Probes east along the current latitude. The west edge reuses the same offset
                // mirrored, because a longitude shift gives the same distance in either direction.
                Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, currentLocation.latitude, currentLocation.longitude + assumedLatLngDiff, results);
                // Worked example near the equator, where one degree of longitude is about 111 km,
                // with a 1000 m radius. The first probe overshoots, so the offset halves 1, 0.5,
                // 0.25 and so on until 0.0078125 (about 870 m) falls short. It then rises by half
                // the gap to prevLatLngDiff, still 0, reaching 0.0117 (about 1300 m). From there
                // it keeps narrowing the bracket until a probe lands within 10 m.
                if (results[0] - radiusOfRadar < 0) {
                    double tmp = assumedLatLngDiff;
                    if (isFirst){
                        assumedLatLngDiff = assumedLatLngDiff * 2.0;
                    } else {
                        assumedLatLngDiff = assumedLatLngDiff + (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    }
                    // The offset that just fell short becomes the lower end of the bracket that
                    // later overshoots move back toward.
                    prevLatLngDiff = tmp;
                } else {
                    // After an overshoot the offset moves halfway back toward prevLatLngDiff, the
                    // last value known to fall short (0 until one is found). prevLatLngDiff itself
                    // stays unchanged.
                    assumedLatLngDiff = assumedLatLngDiff - (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    isFirst = false;
                }
            } while (Math.abs(results[0] - radiusOfRadar) > radiusOfRadar * ACCURACY);
            builder.include(new LatLng(currentLocation.latitude, currentLocation.longitude + assumedLatLngDiff));
            builder.include(new LatLng(currentLocation.latitude, currentLocation.longitude - assumedLatLngDiff));
        }

        {
            double assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
            double prevLatLngDiff = 0.0;
            boolean isFirst = true;
            do {
                // North and south are searched separately. Distance per degree of latitude varies
                // with latitude, so the two offsets can differ slightly.
                Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, currentLocation.latitude + assumedLatLngDiff, currentLocation.longitude, results);
                if (results[0] - radiusOfRadar < 0) {
                    double tmp = assumedLatLngDiff;
                    if (isFirst){
                        assumedLatLngDiff = assumedLatLngDiff * 2.0;
                    } else {
                        assumedLatLngDiff = assumedLatLngDiff + (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    }
                    prevLatLngDiff = tmp;
                } else {
                    assumedLatLngDiff = assumedLatLngDiff - (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    isFirst = false;
                }
            } while (Math.abs(results[0] - radiusOfRadar) > radiusOfRadar * ACCURACY);
            builder.include(new LatLng(currentLocation.latitude + assumedLatLngDiff, currentLocation.longitude));
        }

        {
            double assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
            double prevLatLngDiff = 0.0;
            boolean isFirst = true;
            do {
                Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, currentLocation.latitude - assumedLatLngDiff, currentLocation.longitude, results);
                if (results[0] - radiusOfRadar < 0) {
                    double tmp = assumedLatLngDiff;
                    if (isFirst){
                        assumedLatLngDiff = assumedLatLngDiff * 2.0;
                    } else {
                        assumedLatLngDiff = assumedLatLngDiff + (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    }
                    prevLatLngDiff = tmp;
                } else {
                    assumedLatLngDiff = assumedLatLngDiff - (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    isFirst = false;
                }
            } while (Math.abs(results[0] - radiusOfRadar) > radiusOfRadar * ACCURACY);
            builder.include(new LatLng(currentLocation.latitude - assumedLatLngDiff, currentLocation.longitude));
        }
        return builder.build();
    }


    /**
     * 範囲を最大100km以内に制限する
     * @param latLngBounds
     * @param currentLocation
     */
    public static LatLngBounds getMapBBoxAroundCurrentLocationLimit100(LatLngBounds latLngBounds, LatLng currentLocation){
        // Each axis is handled on its own. A span under 100 km keeps its original edges. Any other
        // span is replaced by edges 50 km either side of currentLocation, so neither axis of the
        // result is wider than about 100 km.
        LatLngBounds.Builder builder = LatLngBounds.builder();

        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;
        float[] results = new float[1];
        // The longitude span is measured along currentLocation's latitude, so the same degree span
        // counts as fewer metres farther from the equator.
        Location.distanceBetween(currentLocation.latitude, northeast.longitude, currentLocation.latitude, southwest.longitude, results);
        // For example, an 80 km span keeps both longitude edges, while a 120 km span triggers the
        // search below.
        if (results[0] < 100000.0){
            builder.include(new LatLng(currentLocation.latitude, northeast.longitude));
            builder.include(new LatLng(currentLocation.latitude, southwest.longitude));
        } else{
            // Half of the 100 km cap. It is searched with an absolute tolerance of 500 m instead
            // of the 1% used by the first method.
            final float limit = 50000.0f;
            double assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
            double prevLatLngDiff = 0.0;
            boolean isFirst = true;
            do {
                Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, currentLocation.latitude, currentLocation.longitude + assumedLatLngDiff, results);
                if (results[0] - limit < 0) {
                    double tmp = assumedLatLngDiff;
                    if (isFirst) {
                        assumedLatLngDiff = assumedLatLngDiff * 2.0;
                    } else {
                        assumedLatLngDiff = assumedLatLngDiff + (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    }
                    prevLatLngDiff = tmp;
                } else {
                    assumedLatLngDiff = assumedLatLngDiff - (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                    isFirst = false;
                }
            } while (Math.abs(results[0] - limit) > 500.0f); // accuracy 500
            builder.include(new LatLng(currentLocation.latitude, currentLocation.longitude + assumedLatLngDiff));
            builder.include(new LatLng(currentLocation.latitude, currentLocation.longitude - assumedLatLngDiff));
        }

        results = new float[1];
        // The latitude span is measured along currentLocation's longitude, between the input box's
        // north and south edges.
        Location.distanceBetween(northeast.latitude, currentLocation.longitude, southwest.latitude, currentLocation.longitude, results);
        if (results[0] < 100000.0){
            builder.include(new LatLng(northeast.latitude, currentLocation.longitude));
            builder.include(new LatLng(southwest.latitude, currentLocation.longitude));
        } else{
            final float limit = 50000.0f;
            {
                double assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
                double prevLatLngDiff = 0.0;
                boolean isFirst = true;
                do {
                    Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, currentLocation.latitude + assumedLatLngDiff, currentLocation.longitude, results);
                    if (results[0] - limit < 0) {
                        double tmp = assumedLatLngDiff;
                        if (isFirst) {
                            assumedLatLngDiff = assumedLatLngDiff * 2.0;
                        } else {
                            assumedLatLngDiff = assumedLatLngDiff + (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                        }
                        prevLatLngDiff = tmp;
                    } else {
                        assumedLatLngDiff = assumedLatLngDiff - (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                        isFirst = false;
                    }
                } while (Math.abs(results[0] - limit) > 500.0f); // accuracy 500
                // The north and south offsets come from separate searches, so the rebuilt latitude
                // range need not be centred exactly on currentLocation.
                builder.include(new LatLng(currentLocation.latitude + assumedLatLngDiff, currentLocation.longitude));
            }

            {
                double assumedLatLngDiff = ASSUMED_INIT_LATLNG_DIFF;
                double prevLatLngDiff = 0.0;
                boolean isFirst = true;
                do {
                    Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, currentLocation.latitude - assumedLatLngDiff, currentLocation.longitude, results);
                    if (results[0] - limit < 0) {
                        double tmp = assumedLatLngDiff;
                        if (isFirst) {
                            assumedLatLngDiff = assumedLatLngDiff * 2.0;
                        } else {
                            assumedLatLngDiff = assumedLatLngDiff + (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                        }
                        prevLatLngDiff = tmp;
                    } else {
                        assumedLatLngDiff = assumedLatLngDiff - (assumedLatLngDiff - prevLatLngDiff) / 2.0;
                        isFirst = false;
                    }
                } while (Math.abs(results[0] - limit) > 500.0f); // accuracy 500
                builder.include(new LatLng(currentLocation.latitude - assumedLatLngDiff, currentLocation.longitude));
            }
        }
        // The result covers every point included above. The kept-span points sit on
        // currentLocation's latitude or longitude, so the result reaches currentLocation even when
        // the input box did not contain it.
        latLngBounds = builder.build();

        northeast = latLngBounds.northeast;
        southwest = latLngBounds.southwest;

        results = new float[1];
        Location.distanceBetween(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude, results);

        return latLngBounds;
    }

}
