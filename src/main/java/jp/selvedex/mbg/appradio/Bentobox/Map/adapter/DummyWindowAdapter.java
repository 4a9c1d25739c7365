/*
 * Supplies the view shown when a map marker is tapped. getInfoWindow always returns a view
 * inflated from map_no_info_window. Because that view is non-null, the Maps library uses it as the
 * whole window and does not ask getInfoContents.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * マーカータッチ時に吹き出しを表示しないようにするダミー.
 */
public class DummyWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context mContext;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public DummyWindowAdapter(final Context context) {
        this.mContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
    @Override
    public View getInfoWindow(final Marker marker) {
        // The context given to the constructor must be an Activity, or this cast throws.
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.map_no_info_window, null);
        view.setPadding(1, 1, 1, 1);
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getInfoContents(final Marker marker) {
        return null;
    }

}
