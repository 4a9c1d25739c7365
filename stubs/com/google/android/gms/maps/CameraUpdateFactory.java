// Stand-in for Google Play services (maps): com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes CameraUpdates. Moves that keep a value take it from the camera they apply to.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, density) ->
                new CameraPosition(current.target, current.zoom + 1f, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((current, density) ->
                new CameraPosition(current.target, current.zoom - 1f, current.tilt, current.bearing));
    }

    /**
     * Centres bounds north-up and untilted with the largest zoom at which they fit a width x
     * height pixel box less padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
            final int height, final int padding) {
        return new CameraUpdate((current, density) -> {
            double west = Projection.mercatorX(bounds.southwest.longitude);
            double east = Projection.mercatorX(bounds.northeast.longitude);
            if (east < west) {
                east += 1.0;
            }
            double north = Projection.mercatorY(bounds.northeast.latitude);
            double south = Projection.mercatorY(bounds.southwest.latitude);
            // Spans as fractions of the world; one world is TILE_SIZE * 2^zoom pixels.
            double fitX = (width - 2.0 * padding) / (Projection.TILE_SIZE * density * Math.max(east - west, 1e-12));
            double fitY = (height - 2.0 * padding) / (Projection.TILE_SIZE * density * Math.max(south - north, 1e-12));
            // A box with no room left (padding beyond the size) zooms out as far as the map goes.
            float zoom = (float) (Math.log(Math.max(0.0, Math.min(fitX, fitY))) / Math.log(2.0));
            LatLng center = Projection.toLatLng((west + east) / 2.0, (north + south) / 2.0);
            return new CameraPosition(center, zoom, 0f, 0f);
        });
    }
}
