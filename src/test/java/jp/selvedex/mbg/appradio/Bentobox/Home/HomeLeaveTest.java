/*
 * Pressing back on Home first shows a confirmation dialog tagged "1000" and keeps Home open. The
 * dialog's first button then finishes Home with result 100, which CustomApplication also keeps.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeLeaveTest {

    @Test
    public void backOnHomeAsksFirstAndOkLeavesTheApp() {
        ActivityController<HomeActivity> controller = HomeSteps.launch();
        HomeActivity home = controller.get();
        HomeSteps.back(home);
        DialogFragment ask = (DialogFragment) home.getFragmentManager().findFragmentByTag("1000");
        assertTrue(ask.getDialog().isShowing());
        // At this point the dialog is the only answer to back, and Home is not finishing yet.
        assertFalse(home.isFinishing());

        // The first button is clicked with performClick rather than a touch, and half a second
        // lets the finish run.
        ask.getDialog().findViewById(R.id.dialog_btn_first).performClick();
        HostSupport.settle(0.5);
        assertTrue(home.isFinishing());
        assertEquals(100, shadowOf(home).getResultCode());
        assertEquals(100, CustomApplication.getHomeResult());
        controller.pause().stop().destroy();
    }
}
