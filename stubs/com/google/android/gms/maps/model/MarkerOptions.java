// Stand-in for Google Play services (maps): com.google.android.gms.maps.model.MarkerOptions.
package com.google.android.gms.maps.model;

/**
 * Settings for a new Marker. Defaults as in the real class: anchor (0.5, 1), visible.
 */
public final class MarkerOptions {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorU = 0.5f;
    float mAnchorV = 1f;
    float mRotation;
    boolean mVisible = true;

    public MarkerOptions position(LatLng latlng) {
        mPosition = latlng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        mIcon = iconDescriptor;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        mRotation = rotation;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }
}
