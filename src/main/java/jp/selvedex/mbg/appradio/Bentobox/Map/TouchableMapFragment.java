package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment whose view is wrapped in a {@link TouchableWrapper}, so raw map touches can be
 * watched before the map handles them.
 */
public class TouchableMapFragment extends MapFragment {
    private TouchableWrapper mTouchView = null;
    private MapDispatchTouchEventListener mListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        mTouchView = new TouchableWrapper(inflater.getContext());
        mTouchView.addView(mapView);
        mTouchView.setOnMapDiapatchTouchListener(mListener);
        return mTouchView;
    }

    /**
     * Only one listener is held; null removes it. One set before the view exists is applied when
     * the view is made.
     */
    void setOnMapDiapatchTouchListener(MapDispatchTouchEventListener listener) {
        mListener = listener;
        if (mTouchView != null) {
            mTouchView.setOnMapDiapatchTouchListener(listener);
        }
    }
}
