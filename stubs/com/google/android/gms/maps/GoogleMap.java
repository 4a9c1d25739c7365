// Stand-in for Google Play services (maps): com.google.android.gms.maps.GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapFragment. Nothing is drawn: it keeps the camera, padding, markers, lines,
 * overlays, settings and listeners; camera moves end at once and then tell the camera-idle
 * listener. A tap on the map view within a finger's reach of a visible marker's point goes to
 * the marker click listener (unless that answers true, the camera then moves to the marker, as
 * the map's default does), any other tap to the map click listener; long presses to the map
 * long-click listener. getMarkers (not in the real API) lists the markers for the start.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** How far from a marker's point a tap still hits it, in dp. */
    private static final float MARKER_REACH_DP = 32f;

    /** Told when the camera has stopped moving. */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /** @return true when the click was handled and the default behaviour must not run */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Views for a marker's info window; getInfoContents is asked when getInfoWindow gives null. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private final int[] mPadding = new int[4];
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM, 0f, 0f);
    private View mView;
    private int mNextMarkerId;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private boolean mIndoorEnabled = true;
    private boolean mBuildingsEnabled = true;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap() {
    }

    /** The view the map is shown in; its size is the projection's. */
    void setView(View view) {
        mView = view;
    }

    void performMapClick(int x, int y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
        } else if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    /** The visible marker whose point is nearest to the screen point, within reach; else null. */
    private Marker markerAt(int x, int y) {
        Projection projection = getProjection();
        Marker nearest = null;
        double reach = MARKER_REACH_DP * density();
        for (Marker marker : mMarkers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(p.x - x, p.y - y);
            if (marker.isVisible() && distance <= reach) {
                nearest = marker;
                reach = distance;
            }
        }
        return nearest;
    }

    /** The markers on the map, oldest first (the stand-in's, for the start). */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    void performMapLongClick(int x, int y) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    private float density() {
        return mView == null ? 1f : mView.getResources().getDisplayMetrics().density;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, density());
        if (mOnCameraIdleListener != null) {
            mOnCameraIdleListener.onCameraIdle();
        }
    }

    /** Like moveCamera: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public Projection getProjection() {
        int width = mView == null ? 0 : mView.getWidth();
        int height = mView == null ? 0 : mView.getHeight();
        return new Projection(mCamera, width, height, mPadding.clone(), density());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        mTileOverlays.add(overlay);
        return overlay;
    }
}
