package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.android.controller.ActivityController;

import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

/**
 * What a driver does on Home, for the Home and Notification tests: Home shown as the app shows
 * it (window focus applies the saved tile layout), a finger on a view, the back key.
 */
public final class HomeSteps {

    private HomeSteps() {}

    /** HostSupport's way into Home, then the window gets focus as on a device. */
    public static ActivityController<HomeActivity> launch() {
        ActivityController<HomeActivity> home = HostSupport.launchHome();
        home.windowFocusChanged(true);
        HostSupport.settle(0.5);
        return home;
    }

    /** A finger down and up on the middle of the view, then the looper runs. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        HostSupport.settle(0.5);
    }

    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HostSupport.settle(0.5);
    }
}
