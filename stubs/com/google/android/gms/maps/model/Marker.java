// Stand-in for Google Play services (maps): com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A marker on the map, holding what was set on it. Equality is identity, so it works as a
 * HashMap key.
 */
public final class Marker {
    private final String mId;
    private final Collection<Marker> mOwner;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorU;
    private float mAnchorV;
    private float mRotation;
    private boolean mVisible;

    /**
     * @param id    the id getId answers
     * @param owner the map's marker list; remove takes the marker out of it
     */
    public Marker(String id, MarkerOptions options, Collection<Marker> owner) {
        mId = id;
        mOwner = owner;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
        mRotation = options.mRotation;
        mVisible = options.mVisible;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng latlng) {
        mPosition = latlng;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        mIcon = iconDescriptor;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void remove() {
        mOwner.remove(this);
    }

    /** The stand-in draws no info window. */
    public void showInfoWindow() {
    }
}
