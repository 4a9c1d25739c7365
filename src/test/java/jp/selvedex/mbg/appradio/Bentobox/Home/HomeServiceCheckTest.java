package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginConnect;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceCheckTest {

    @Test
    public void theFirstSignInCheckEndsTheSplashAndTheNextIsDueInThreeMinutes() {
        HomeActivity home = HomeSteps.launch().get();
        CustomApplication app = CustomApplication.getApplication();
        // The check runs in the background, and the splash closes on a thread that polls for it
        // every 0.5 s; wait for both (at most 60 s).
        for (int i = 0; i < 600 && (!app.mIsInitFinished || splashShown()); i++) {
            HostSupport.settle(0.1);
        }

        assertTrue(app.mIsInitFinished);
        // The guest the start signs in as has linked no service.
        assertFalse(app.isAuthFeedly());
        assertFalse(app.isAuthYoutube());
        assertFalse(splashShown());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(HomeActivity.ServiceCheckReceiver.CHECK_SERVICE_ACTION,
                shadowOf(next.operation).getSavedIntent().getAction());
        long in = next.triggerAtTime - System.currentTimeMillis();
        // (less the time the waits above took, at most a minute)
        assertTrue(in > 110_000 && in <= HomeActivity.ServiceCheckReceiver.CHECK_SERVICE_TIME);
    }

    private static boolean splashShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginConnect && d.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
