// Stand-in for Google Play services (maps): com.google.android.gms.maps.MapFragment.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment showing the map as a plain view; taps and long presses on it go to the map, which
 * passes them to its marker and click listeners. getMap answers the map at once (the start reads
 * its markers).
 */
public class MapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        final GestureDetector detector = new GestureDetector(inflater.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        mMap.performMapClick((int) e.getX(), (int) e.getY());
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        mMap.performMapLongClick((int) e.getX(), (int) e.getY());
                    }
                });
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        mMap.setView(view);
        return view;
    }

    public GoogleMap getMap() {
        return mMap;
    }

    /** Hands the map to callback on the main thread, after the current work there. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }
}
