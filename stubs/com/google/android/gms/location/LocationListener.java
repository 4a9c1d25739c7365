// Stand-in for Google Play services (location): com.google.android.gms.location.LocationListener.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives fused location updates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
