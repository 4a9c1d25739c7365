// Stand-in for Google Play services (maps): com.google.android.gms.maps.Projection.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen pixels to and from LatLng by Web Mercator, for the camera and map view size when it was
 * taken. The world is TILE_SIZE dp wide at zoom 0; the camera target sits at the centre of the
 * padded view, and bearing turns the map about it. Tilt is not drawn, so it is ignored.
 */
public final class Projection {
    static final double TILE_SIZE = 256.0;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final int[] mPadding;
    private final double mWorld;

    /** @param padding left, top, right, bottom in pixels */
    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
        mWorld = TILE_SIZE * density * Math.pow(2.0, camera.zoom);
    }

    /** Longitude as a fraction of the world's width from the 180th meridian, 0..1. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height from the top, 0..1. */
    static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double lat = 90.0 - Math.toDegrees(2.0 * Math.atan(Math.exp((y - 0.5) * 2.0 * Math.PI)));
        return new LatLng(lat, x * 360.0 - 180.0);
    }

    private double centerX() {
        return mPadding[0] + (mWidth - mPadding[0] - mPadding[2]) / 2.0;
    }

    private double centerY() {
        return mPadding[1] + (mHeight - mPadding[1] - mPadding[3]) / 2.0;
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - centerX();
        double sy = point.y - centerY();
        double b = Math.toRadians(mCamera.bearing);
        // Undo the bearing turn: screen offset back to an east/south offset in pixels.
        double wx = sx * Math.cos(b) - sy * Math.sin(b);
        double wy = sx * Math.sin(b) + sy * Math.cos(b);
        return toLatLng(mercatorX(mCamera.target.longitude) + wx / mWorld,
                mercatorY(mCamera.target.latitude) + wy / mWorld);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) - mercatorX(mCamera.target.longitude);
        // The shorter way round the world.
        dx -= Math.rint(dx);
        double wx = dx * mWorld;
        double wy = (mercatorY(location.latitude) - mercatorY(mCamera.target.latitude)) * mWorld;
        double b = Math.toRadians(mCamera.bearing);
        double sx = wx * Math.cos(b) + wy * Math.sin(b);
        double sy = -wx * Math.sin(b) + wy * Math.cos(b);
        return new Point((int) Math.round(centerX() + sx), (int) Math.round(centerY() + sy));
    }

    /** The padded part of the view, as the bounds around its four corners. */
    public VisibleRegion getVisibleRegion() {
        int left = mPadding[0];
        int top = mPadding[1];
        int right = mWidth - mPadding[2];
        int bottom = mHeight - mPadding[3];
        LatLngBounds bounds = LatLngBounds.builder()
                .include(fromScreenLocation(new Point(left, top)))
                .include(fromScreenLocation(new Point(right, top)))
                .include(fromScreenLocation(new Point(left, bottom)))
                .include(fromScreenLocation(new Point(right, bottom)))
                .build();
        return new VisibleRegion(bounds);
    }
}
