// Stand-in for Google Play services (maps): com.google.android.gms.maps.model.TileOverlayOptions.
package com.google.android.gms.maps.model;

/**
 * Settings for a new TileOverlay; visible by default.
 */
public final class TileOverlayOptions {
    TileProvider mTileProvider;
    boolean mVisible = true;
    float mZIndex;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }
}
