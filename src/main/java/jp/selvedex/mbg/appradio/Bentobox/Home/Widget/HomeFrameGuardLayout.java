/*
 * A RelativeLayout whose onTouchEvent always reports every touch as handled. Touches that its
 * children do not take stop here instead of passing to views behind it or to parent handlers. The
 * constructors only forward to RelativeLayout and log.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class HomeFrameGuardLayout extends RelativeLayout {

	private static final String TAG = "HomeFrameGuardLayout";
    private static final Log mLog = Log.getLog(TAG);

    public HomeFrameGuardLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mLog.d("HomeFrameGuardLayout(3) start");
        mLog.d("HomeFrameGuardLayout(3) end");
    }

    public HomeFrameGuardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLog.d("HomeFrameGuardLayout(2) start");
        mLog.d("HomeFrameGuardLayout(2) end");
    }

    public HomeFrameGuardLayout(Context context) {
        super(context);
        mLog.d("HomeFrameGuardLayout(1) start");
        mLog.d("HomeFrameGuardLayout(1) end");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLog.d("onTouchEvent start");
        mLog.d("onTouchEvent end");
        // Returning true consumes each event, including ACTION_DOWN, so the gesture's later events
        // also come here.
        return true;
    }
}
