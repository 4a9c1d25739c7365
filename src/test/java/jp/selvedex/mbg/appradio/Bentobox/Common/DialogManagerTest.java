/*
 * Robolectric tests of DialogManager.createDialog. The first test checks the argument bundle of
 * the dialog built for id 1000 and that the method returns null once the "dialog_pref" preferences
 * hold true under the id's string key. The second test shows the dialog for id 10 in a running
 * activity, ticks its checkbox and presses the first button, then expects later calls for that id
 * to return null.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.selvedex.mbg.android.appradio.live.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // CustomApplication is not built yet
public class DialogManagerTest {

    @Test
    public void exitDialogAsksWithOkAndCancelUnlessTheUserChoseNotToBeAskedAgain() {
        // Only the application context is needed here, because this test reads the fragment's
        // arguments and never shows it.
        Context context = RuntimeEnvironment.getApplication();

        CommonDialogFragment dialog = DialogManager.createDialog(context, 1000, "HomeActivity");
        assertNotNull(dialog);
        Bundle args = dialog.getArguments();
        assertEquals(R.string.LSKey_CautionBody_ID_1000, args.getInt(CommonDialogFragment.Params.MESSAGE_TEXT.getKey()));
        assertEquals(R.string.LSKey_CautionButton_OK, args.getInt(CommonDialogFragment.Params.POSITIVE_BUTTON_TEXT.getKey()));
        assertEquals(R.string.LSKey_CautionButton_CANCEL, args.getInt(CommonDialogFragment.Params.NEGATIVE_BUTTON_TEXT.getKey()));
        // Checks that the message resource resolves to this text under the test's default
        // resources.
        assertEquals("Exit the app?", context.getString(R.string.LSKey_CautionBody_ID_1000));

        // Writes the preference that the test expects createDialog to honour, keyed by the dialog
        // id as a string. commit() writes synchronously, so the next call already sees the value.
        context.getSharedPreferences("dialog_pref", Context.MODE_PRIVATE).edit().putBoolean("1000", true).commit();
        assertNull(DialogManager.createDialog(context, 1000, "HomeActivity"));
        assertNull(DialogManager.createDialog(context, 18, "HomeActivity"));
    }

    @Test
    public void tickingAskAgainKeepsTheDialogFromShowingAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialogFragment dialog = DialogManager.createDialog(activity, 10, "OtherNaviFragment");
        dialog.show(activity.getFragmentManager(), "dialog");
        // Runs the pending fragment transaction started by show(), so getView() below is non-null.
        ShadowLooper.idleMainLooper();

        CheckBox box = (CheckBox) dialog.getView().findViewById(R.id.dialog_cb_again);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        // The box is ticked before the first button is pressed. The assertion below expects that
        // sequence to make later calls for id 10 return null.
        dialog.getView().findViewById(R.id.dialog_btn_first).performClick();
        // Lets work posted by the button click run before the check.
        ShadowLooper.idleMainLooper();
        assertNull(DialogManager.createDialog(activity, 10, "OtherNaviFragment"));
    }
}
