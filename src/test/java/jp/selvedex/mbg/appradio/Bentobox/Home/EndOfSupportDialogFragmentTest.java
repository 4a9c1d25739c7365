/*
 * Covers the end-of-support notice in three ways. Its OK answers only once the scroll view reports
 * the end of the text, back does not close it, and Home shows it again on each resume until it is
 * acknowledged, which is then kept in the user defaults. Touches go to the button's touch area as
 * a single down event built by a helper.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

@RunWith(RobolectricTestRunner.class)
public class EndOfSupportDialogFragmentTest {

    /**
     * This builds only an ACTION_DOWN at (1, 1) with no matching up, and the assertions below
     * expect the touch area to act on that down alone.
     */
    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
    }

    @Test
    public void okAnswersOnlyAfterTheNoticeWasScrolledToTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] pushed = {0};
        EndOfSupportDialogFragment dialog = new EndOfSupportDialogFragment();
        dialog.setPushVerificationButtonListener(() -> pushed[0]++);
        dialog.show(activity.getFragmentManager(), "end_of_support_dialog");
        // Runs the posted show transaction so that the dialog's view exists before findViewById
        // searches it.
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        View ok = root.findViewById(R.id.dialog_end_of_support_button);
        View touchArea = root.findViewById(R.id.dialog_end_of_support_button_touch_area);
        // Before any scroll the button is disabled, and a touch on its area leaves the counter at
        // 0.
        assertFalse(ok.isEnabled());
        touchArea.dispatchTouchEvent(down());
        assertEquals(0, pushed[0]);

        EndOfSupportDialogScrollView scroll =
                (EndOfSupportDialogScrollView) root.findViewById(R.id.dialog_end_of_support_scroll_view);
        // A vertical scroll position equal to the content's full height counts as reaching the
        // end, and that enables the button.
        scroll.onScrollChanged(0, scroll.getChildAt(0).getHeight(), 0, 0);
        assertTrue(ok.isEnabled());
        touchArea.dispatchTouchEvent(down());
        assertEquals(1, pushed[0]);
    }

    @Test
    public void backLeavesTheNoticeShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EndOfSupportDialogFragment dialog = new EndOfSupportDialogFragment();
        dialog.show(activity.getFragmentManager(), "end_of_support_dialog");
        ShadowLooper.idleMainLooper();

        // Back is sent to the dialog itself. After the looper runs, the fragment is still added
        // and its dialog is still showing.
        dialog.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isAdded());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void homeShowsTheNoticeOnEveryResumeUntilItIsAcknowledged() {
        ActivityController<HomeActivity> controller = HomeSteps.launch();
        HomeActivity home = controller.get();
        // The test expects the notice on a resume, so Home is paused and resumed, and the settle
        // lets the show transaction run.
        controller.pause().resume();
        HostSupport.settle(0.5);
        EndOfSupportDialogFragment notice = (EndOfSupportDialogFragment)
                home.getFragmentManager().findFragmentByTag("end_of_support_dialog");
        assertTrue(notice.getDialog().isShowing());

        EndOfSupportDialogScrollView scroll = (EndOfSupportDialogScrollView)
                notice.getView().findViewById(R.id.dialog_end_of_support_scroll_view);
        scroll.onScrollChanged(0, scroll.getChildAt(0).getHeight(), 0, 0);
        notice.getView().findViewById(R.id.dialog_end_of_support_button_touch_area).dispatchTouchEvent(down());
        HostSupport.settle(0.5);
        // Once the acknowledgement is stored, the next resume finds it set and adds no fragment
        // under the notice's tag.
        assertTrue(HomeActivity.userDefaults.getIsCheckEndOfSupportDialog());

        controller.pause().resume();
        HostSupport.settle(0.5);
        assertNull(home.getFragmentManager().findFragmentByTag("end_of_support_dialog"));
    }
}
