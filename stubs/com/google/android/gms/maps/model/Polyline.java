// Stand-in for Google Play services (maps): com.google.android.gms.maps.model.Polyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A line on the map, holding the options it was added with.
 */
public final class Polyline {
    private final Collection<Polyline> mOwner;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;
    private final float mZIndex;

    /** @param owner the map's polyline list; remove takes the line out of it */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        mOwner = owner;
        mPoints = new ArrayList<>(options.mPoints);
        mWidth = options.mWidth;
        mColor = options.mColor;
        mZIndex = options.mZIndex;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
