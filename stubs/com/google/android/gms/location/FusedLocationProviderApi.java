// Stand-in for Google Play services (location): com.google.android.gms.location.FusedLocationProviderApi.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fused locations, here taken from the platform's GPS provider: each listener is registered
 * with LocationManager on the calling thread's looper and gets locations while its client is
 * connected.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> mRegistered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A listener requested again replaces its earlier request.
     *
     * @throws SecurityException without location permission
     */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        android.location.LocationListener platform = mRegistered.get(listener);
        if (platform == null) {
            platform = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (client.isConnected()) {
                        listener.onLocationChanged(location);
                    }
                }
            };
        }
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.mInterval, 0f, platform);
        mRegistered.put(listener, platform);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = mRegistered.remove(listener);
        if (platform != null) {
            locationManager(client).removeUpdates(platform);
        }
    }
}
