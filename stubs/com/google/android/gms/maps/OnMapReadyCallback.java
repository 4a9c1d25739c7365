// Stand-in for Google Play services (maps): com.google.android.gms.maps.OnMapReadyCallback.
package com.google.android.gms.maps;

/**
 * Told when the map of a MapFragment can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
