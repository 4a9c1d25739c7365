/*
 * A LinearLayout that hands every touch event passing through its dispatchTouchEvent to an
 * optional listener before the normal dispatch to its children. The listener can observe the event
 * but cannot consume or change the result. The constructors only forward and log.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class HomeToolbarLayout extends LinearLayout {

	private static final String TAG = "HomeToolbarLayout";
    private static final Log mLog = Log.getLog(TAG);

    /**
     * A callback for watching touches that pass through the toolbar; it returns nothing, so it
     * cannot affect dispatch.
     */
    public interface DispatchTouchListener {
        void dispatchTouchEvent(MotionEvent event);
    }

    private DispatchTouchListener mDispatchTouchListener = null;

    public HomeToolbarLayout(Context context) {
        super(context);
        mLog.d("HomeToolbarLayout(1) start");
        mLog.d("HomeToolbarLayout(1) end");
    }

    public HomeToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLog.d("HomeToolbarLayout(2) start");
        mLog.d("HomeToolbarLayout(2) end");
    }

    public HomeToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLog.d("HomeToolbarLayout(3) start");
        mLog.d("HomeToolbarLayout(3) end");
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLog.d("dispatchTouchEvent start");

        // The listener sees the event first, including events that children will later consume.
        if (mDispatchTouchListener != null) {
            mDispatchTouchListener.dispatchTouchEvent(ev);
        }

        // The return value comes only from the normal ViewGroup dispatch.
        boolean returnValue = super.dispatchTouchEvent(ev);

        mLog.d("dispatchTouchEvent end");
        return returnValue;
    }

    public void setDispatchTouchListener(DispatchTouchListener listener) {
        mLog.d("setDispatchTouchListener start");

        // Replaces any earlier listener; null disables the forwarding.
        mDispatchTouchListener = listener;

        mLog.d("setDispatchTouchListener start");
    }
}
