/*
 * Hosts a MiddleLargeMapLayout inflated from map_middle_layout and forwards map events to it. The
 * layout reference is set only in onResume, so events that arrive before then are dropped, except
 * for a direction, which is buffered and replayed on resume. onCreateAnimator returns null, so the
 * fragment has no transition animation.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Map middle fragment.
 */
final public class MiddleMapFragment extends BaseFragment {

    /**
     * Null until the first onResume, and each forwarding method checks it.
     */
    private MiddleLargeMapLayout mLayout = null;
    /**
     * Only the most recent pending direction is kept, because later calls overwrite it.
     */
    private DirectionItem mDirectionItem = null;
    private static final String TAG = "MiddleMapFragment";

    /**
     * Creates a new instance.
     *
     * @return Map middle fragment
     */
    public static MiddleMapFragment newInstance() {
        Log.getLog(TAG).d("newInstance:START ");
        Log.getLog(TAG).d("newInstance:END ");
        MiddleMapFragment fragment = new MiddleMapFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.map_middle_layout, container, false);
        Log.getLog(TAG).d("onCreateView:END ");
        return v;
    }

    @Override
    public void onResume() {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();
        // Looked up again on every resume, so it tracks the current view hierarchy.
        mLayout = (MiddleLargeMapLayout) getView().findViewById(R.id.map_middle_layout);
        // onDirectionChanged already redraws, so the early return skips a second updateViews. The
        // buffer is cleared so the same item is not replayed on a later resume.
        if (mDirectionItem != null) {
            mLayout.onDirectionChanged(mDirectionItem);
            mDirectionItem = null;
            return;
        }
        mLayout.updateViews();
        Log.getLog(TAG).d("onResume:END ");
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Log.getLog(TAG).d("onCreateAnimator:START ");
        // Passes 0 as the transit value. The result is discarded and null is returned.
        super.onCreateAnimator(0, enter, nextAnim);
        Log.getLog(TAG).d("onCreateAnimator:END ");
        return null;
    }

    /**
     * Speed changed.
     *
     * @param speed Speed (m/s)
     */
    public void onSpeedChanged(int speed) {
        if (mLayout != null) {
            mLayout.onSpeedChanged(speed);
        }
    }

    /**
     * City changed.
     *
     * @param city City name
     */
    public void onLocationCityChanged(String city) {
        if (mLayout != null) {
            mLayout.onLocationCityChanged(city);
        }
    }

    /**
     * INRIX changed.
     *
     * @param inrix INRIX data
     */
    public void onInrixChanged(InrixIncidentData inrix) {
        if (mLayout != null) {
            mLayout.onInrixChanged(inrix);
        }
    }

    /**
     * Direction changed.
     *
     * @param direction Direction item
     */
    public void onDirectionChanged(DirectionItem direction) {
        if (mLayout != null) {
            mLayout.onDirectionChanged(direction);
        } else {
            // A direction that arrives before the layout exists is held here for onResume.
            mDirectionItem = direction;
        }
    }

    /**
     * Setting changed.
     *
     * @param rest Rest time
     */
    public void onInformationWindowChanged(boolean rest) {
        if (mLayout != null) {
            mLayout.onInformationWindowChanged(rest);
        }
    }

    /**
     * Called when setting changed.
     *
     * @param setting Setting items
     */
    @Override
    public void onChangeSetting(ArrayList<Integer> setting) {
        Log.getLog(TAG).d("onChangeSetting:START ");

        // A null list is ignored. An empty list does nothing.
        if (setting == null) {
            return;
        }
        for (int i = 0; i < setting.size(); i++) {

            int command = setting.get(i);

            // setting kinds 0 and 1 refresh the layout
            switch (command) {
                // Each matching entry redraws once, so a list holding both 0 and 1 redraws twice.
                // Any other value falls through with no effect.
                case 0: {
                    mLayout.updateViews();
                    break;
                }
                case 1: {
                    mLayout.updateViews();
                    break;
                }

                default: {
                }
            }
        }
        Log.getLog(TAG).d("onChangeSetting:END ");
    }
}
