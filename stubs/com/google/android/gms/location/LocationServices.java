// Stand-in for Google Play services (location): com.google.android.gms.location.LocationServices.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the location APIs.
 */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
