/*
 * Declares a listener that receives a view along with its measured width and height in pixels.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.callback;

import android.view.View;

/**
 * <p>
 * BentoboxViewに関連するCallback.
 * </p>
 */
public class BentoboxViewCallback {

    public interface OnMeasuredBentoboxViewListner {
        void onMeasuredBentoboxView(View view, int widthPx, int heightPx);
    }
}
