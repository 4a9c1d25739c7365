/*
 * Runs LoginActivity end to end through LoginHost and HostSupport. Each test launches with the
 * terms agreed and no head unit, fills and presses the form's controls, and lets
 * HostSupport.settle advance time until the server answers arrive. The checks read fragment tags,
 * values stored in BaseActivity under numeric keys, and the URLs the WebViews loaded. Two tests
 * hold the BaseActivity class monitor while acting, so an answer is held back until the activity
 * is stopped or a unit attaches. progressShown scans every dialog Robolectric saw for a
 * LoginProgressDialog still up.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import standin.server.StandInServer;

/** Logging in with a user name and password, the logged-in screen, the service tutorial, logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    @Before
    public void setUp() {
        // Detaching first keeps a unit left attached by another test class from changing what the
        // launch shows.
        LoginHost.noUnit();
        // Storing the first message as seen keeps the FirstMessage dialog from appearing over the
        // login form.
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, true);
    }

    @Test
    public void loggingInShowsTheAccountOffersTheTutorialAndLoggingOutReturns() {
        LoginActivity activity = LoginHost.launch().get();
        // logIn presses the button and then settles 3 s, which is the wait every test here relies
        // on for the login reply.
        LoginHost.logIn(activity, "driver@mail.example", "drive-safe-1");

        assertNotNull(activity.getFragmentManager().findFragmentByTag("LogoutFragment"));
        assertEquals("Welcome Dana Driver",
                ((TextView) activity.findViewById(R.id.login_welcome)).getText().toString());
        // After the login, the value under 65552 must equal the entered user and the one under
        // 65584 must be non-empty. The logout at the end must empty both.
        assertEquals("driver@mail.example", BaseActivity.get(65552));
        assertFalse(((String) BaseActivity.get(65584)).isEmpty());
        assertTrue(LoginData.getLoginStatus(activity));

        // The tutorial offered after the login opens the guided service setup.
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
        Fragment service = activity.getFragmentManager().findFragmentByTag("ServiceFragment");
        assertNotNull(service);
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) activity
                .findViewById(R.id.login_service_web)).getLastLoadedUrl();
        // The guided flag tells this page apart from the services page opened from settings, which
        // loads with other parameters.
        assertTrue(url, url.contains("services.html?guidedSetup=true"));
        // The service page is closed before the logout button is looked up.
        activity.findViewById(R.id.login_service_title_right).performClick();
        HostSupport.settle(0.5);

        activity.findViewById(R.id.login_btn_logout).performClick();
        HostSupport.settle(0.3);
        // Logout asks for confirmation, and the first button confirms it.
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
        HostSupport.settle(1);

        assertNotNull(activity.getFragmentManager().findFragmentByTag("LoginFragment"));
        assertEquals("", BaseActivity.get(65552));
        assertEquals("", BaseActivity.get(65584));
    }

    @Test
    public void theLoginLeavesThePasswordOutOfTheDeviceLog() {
        LoginActivity activity = LoginHost.launch().get();
        LoginHost.logIn(activity, "driver@mail.example", "drive-safe-1");

        // Each line ShadowLog captured during launch and login is checked; the line itself is the
        // assertion message, so a failure shows where the password appeared.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, String.valueOf(line.msg).contains("drive-safe-1"));
        }
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginWithAnError() {
        LoginActivity activity = LoginHost.launch().get();
        // With a wrong password the screen stays on LoginFragment, an error dialog can be
        // dismissed, and nothing is stored under 65552.
        LoginHost.logIn(activity, "driver@mail.example", "wrong");

        assertNotNull(activity.getFragmentManager().findFragmentByTag("LoginFragment"));
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
        assertEquals("", BaseActivity.get(65552));
    }

    @Test
    public void aWrongPasswordAnsweredWhileTheAppIsAwayShowsTheErrorOnReturn() {
        ActivityController<LoginActivity> controller = LoginHost.launch();
        LoginActivity activity = controller.get();
        ((TextView) activity.findViewById(R.id.login_user)).setText("driver@mail.example");
        ((TextView) activity.findViewById(R.id.login_password)).setText("wrong");
        // Holding the BaseActivity class monitor keeps the login's answer from being handled until
        // the activity has been paused, saved and stopped. The error therefore reaches a screen
        // that is away.
        synchronized (BaseActivity.class) {
            activity.findViewById(R.id.login_btn_login).performClick();
            controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        // 3 s of settled time lets the answer come in while the activity is stopped. Restart and
        // resume must then show the held error dialog, which the click below presses.
        HostSupport.settle(3);
        controller.restart().resume();
        HostSupport.settle(1);

        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
    }

    @Test
    public void theAccountCheckLogsOutAnAccountTheServerNoLongerHasAndShowsTheLogin() {
        LoginActivity activity = LoginHost.launch().get();
        // The check runs at once after the login, then hourly.
        LoginHost.logIn(activity, "removed@mail.example", "gone-pass-1");
        // Polls at 0.1 s up to 600 times (60 s of settled time) until LoginFragment fills the
        // content. This gives the account check that follows the login time to run and log the
        // removed account out.
        for (int i = 0; i < 600 && !(activity.getFragmentManager()
                .findFragmentById(android.R.id.content) instanceof LoginFragment); i++) {
            HostSupport.settle(0.1);
        }

        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof LoginFragment);
        // Both values stored for the account, under 65552 and under 65553, must be emptied by that
        // logout.
        assertEquals("", BaseActivity.get(65552));
        assertEquals("", BaseActivity.get(65553));
    }

    @Test
    public void aLaterServicePageShowsABackLabelThatGoesBack() {
        LoginActivity activity = LoginHost.launch().get();
        LoginHost.logIn(activity, "driver@mail.example", "drive-safe-1");
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
        android.webkit.WebView web = activity.findViewById(R.id.login_service_web);
        org.robolectric.shadows.ShadowWebView page = org.robolectric.Shadows.shadowOf(web);

        // A link on the services page opens a second page.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        web.loadUrl("https://example.net/service/link.html");
        page.pushEntryToHistory("https://example.net/service/link.html");
        page.getWebViewClient().onPageFinished(web, "https://example.net/service/link.html");

        // Once a second page is in the history, the left title shows the back label, and a click
        // on it must call goBack exactly once.
        TextView back = activity.findViewById(R.id.login_service_title_left);
        assertEquals(activity.getString(R.string.login_title_back), back.getText().toString());
        back.performClick();
        assertEquals(1, page.getGoBackInvocations());
    }

    @Test
    public void aPasswordChangeThatEndsWhileTheAppIsAwayShowsTheAccountOnReturn() {
        ActivityController<LoginActivity> controller = LoginHost.launch();
        LoginActivity activity = controller.get();
        // The runnable stops the activity while the change's end is held, so that end is delivered
        // to a stopped screen.
        changeExpiredPassword(activity, () -> controller.pause().saveInstanceState(new android.os.Bundle()).stop());
        controller.restart().resume();
        HostSupport.settle(1);

        // After the resume the logged-in screen must show, with no progress dialog left up.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("LogoutFragment"));
        assertFalse(progressShown());
    }

    @Test
    public void aHeadUnitConnectingDuringAPasswordChangeLeavesNoProgressShown() {
        LoginActivity activity = LoginHost.launch().get();
        changeExpiredPassword(activity, () -> {
            // A head unit attaches while the change's end is held, so the unit's handling and the
            // change's end overlap.
            HostSupport.attachUnit(2);
            HostSupport.settle(1);
        });
        // The unit is detached again so the connection does not carry into other tests.
        LoginHost.noUnit();

        // The change screen must be gone and no progress dialog left showing.
        assertNull(activity.getFragmentManager().findFragmentByTag("PasswordChangeFragment"));
        assertFalse(progressShown());
    }

    /**
     * Opens the change screen for the account whose password expired (as the login does for it)
     * and sends a new one; the settings lock holds the change's end until meanwhile has run.
     */
    private static void changeExpiredPassword(LoginActivity activity, Runnable meanwhile) {
        StandInServer.reset();
        // The change screen is opened directly for the account, the way the login opens it.
        PasswordChangeFragment.showPasswordChangeFragment(activity.getFragmentManager(), "expired@mail.example");
        HostSupport.settle(0.5);
        ((TextView) activity.findViewById(R.id.login_password_change_new_password)).setText("new-pass-2");
        ((TextView) activity.findViewById(R.id.login_password_change_confirm_password)).setText("new-pass-2");
        ((TextView) activity.findViewById(R.id.login_password_change_one_time_code)).setText("112233");
        synchronized (BaseActivity.class) {
            activity.findViewById(R.id.login_password_change_password_button).performClick();
            try {
                // The real 1.5 s sleep, taken while holding the monitor, gives the change time to
                // reach the point where it waits on that lock before meanwhile runs. An interrupt
                // is re-flagged rather than swallowed.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            meanwhile.run();
        }
        // Once the monitor is released, 2 s of settled time lets the held end of the change run.
        HostSupport.settle(2);
    }

    private static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a LoginProgressDialog still showing counts; dialogs that were shown and then
            // dismissed are passed over.
            if (dialog instanceof LoginProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
