// Stand-in for Google Play services (maps): com.google.android.gms.maps.model.TileOverlay.
package com.google.android.gms.maps.model;

/**
 * A tile layer on the map. The stand-in fetches and caches no tiles.
 */
public final class TileOverlay {
    private final TileProvider mTileProvider;
    private final float mZIndex;
    private boolean mVisible;

    public TileOverlay(TileOverlayOptions options) {
        mTileProvider = options.mTileProvider;
        mZIndex = options.mZIndex;
        mVisible = options.mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /** Nothing is cached, so there is nothing to drop. */
    public void clearTileCache() {
    }
}
