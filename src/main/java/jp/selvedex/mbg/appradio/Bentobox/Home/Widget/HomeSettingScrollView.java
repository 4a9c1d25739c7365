/*
 * A ScrollView that reports, after each scroll change, whether the top or the bottom of the
 * content view linearlayout_home_list is in view. It sends one of four status codes to a single
 * registered listener. The listener is called on every scroll change, even when the status has not
 * changed.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import jp.selvedex.mbg.android.appradio.live.R;

public class HomeSettingScrollView extends ScrollView {

    private IStatusChangeListener mListener = null;

    public interface IStatusChangeListener {
        /**
         * STATUS_ALL_VISIBLE equals TOP (1) plus BOTTOM (2); NON means neither end is visible.
         */
        int STATUS_NON = 0;
        int STATUS_TOP_VISIBLE = 1;
        int STATUS_BOTTOM_VISIBLE = 2;
        int STATUS_ALL_VISIBLE = 3;

        void onStatusChange(int status);
    }

    public HomeSettingScrollView(Context context) {
        super(context);
    }

    public HomeSettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSettingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (getChildCount() > 0) {
            View view = findViewById(R.id.linearlayout_home_list);

            if (view != null) {
                // top holds only at scroll offset 0.
                boolean top = (t == 0);
                // bottom holds when the content below the offset fits in this view. For example, a
                // 1000 px list in a 400 px view is at the bottom from t=600, since 1000-600 ≤ 400.
                boolean bottom = ((float) (view.getHeight() - t)) <= getHeight();

                if (mListener != null) {
                    if (top && bottom) {
                        mListener.onStatusChange(IStatusChangeListener.STATUS_ALL_VISIBLE);
                    } else if (top) {
                        mListener.onStatusChange(IStatusChangeListener.STATUS_TOP_VISIBLE);
                    } else if (bottom) {
                        mListener.onStatusChange(IStatusChangeListener.STATUS_BOTTOM_VISIBLE);
                    } else {
                        mListener.onStatusChange(IStatusChangeListener.STATUS_NON);
                    }
                }
            }
        }
    }

    public void setStatusChangeListener(IStatusChangeListener listener) {
        // Only one listener is kept; passing null stops the reports.
        mListener = listener;
    }
}
