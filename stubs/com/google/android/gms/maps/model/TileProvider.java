// Stand-in for Google Play services (maps): com.google.android.gms.maps.model.TileProvider.
package com.google.android.gms.maps.model;

/**
 * Supplies the tile at x, y for a zoom level; null means no tile.
 */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
