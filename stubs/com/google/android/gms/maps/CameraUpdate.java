// Stand-in for Google Play services (maps): com.google.android.gms.maps.CameraUpdate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by CameraUpdateFactory: turns the current camera into the new one.
 */
public final class CameraUpdate {
    /** Real maps' zoom range for the normal map type. */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    interface Move {
        CameraPosition apply(CameraPosition current, float density);
    }

    private final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }

    /**
     * @param density the display's pixels per dp, for moves given in pixels
     * @return the camera after the move, zoom held within MIN_ZOOM..MAX_ZOOM
     */
    CameraPosition apply(CameraPosition current, float density) {
        CameraPosition next = mMove.apply(current, density);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        return new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    }
}
