/*
 * Covers what a head unit connection does at the login screen: the first-use message on a fresh
 * setup, an anonymous login followed by a Home start, the conditions that hold Home back, and
 * reuse of a stored account. HostSupport.attachUnit connects a unit and settle advances time.
 * LoginHost.startedHome drains the queue of started activities, so each call reports only starts
 * made since the previous call. setUp and tearDown detach any unit so that no connection carries
 * into another test.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

/** The first-use message, the anonymous login when a head unit connects, the move to Home. */
@RunWith(RobolectricTestRunner.class)
public class LoginHeadUnitTest {

    @Before
    public void setUp() {
        LoginHost.noUnit();
    }

    @After
    public void tearDown() {
        LoginHost.noUnit();
    }

    @Test
    public void firstMessageThenAUnitLogsInAnonymouslyAndOpensHome() {
        // Storing the first message as not yet seen makes the launch show FirstMessage.
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, false);
        LoginActivity activity = LoginHost.launch().get();

        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof FirstMessage);
        first.findViewById(R.id.login_first_ok).performClick();
        HostSupport.settle(0.5);
        assertFalse(first.isShowing());
        // Pressing OK closes the dialog and sets the value under 65537 to true.
        assertEquals(true, BaseActivity.get(65537));

        HostSupport.attachUnit(2);
        HostSupport.settle(2);

        // With no stored account, the unit's connection logs in as "anonymous" and must still
        // produce a non-empty value under 65584 before Home starts.
        assertEquals("anonymous", BaseActivity.get(65552));
        assertFalse(((String) BaseActivity.get(65584)).isEmpty());
        assertTrue(LoginHost.startedHome(activity));
    }

    @Test
    public void aUnitOpensHomeOnlyOnceTheTermsAreAgreedAndTheScreenIsInFront() {
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, true);
        // The count of screens in front is kept across instances; earlier tests leave theirs.
        LoginActivity.sResumePauseCnt = 0;
        ActivityController<LoginActivity> controller = LoginHost.launch();
        LoginActivity activity = controller.get();
        // Called once to drain any starts the launch made, so the checks below see only starts
        // caused by the unit.
        LoginHost.startedHome(activity);

        // Terms not agreed: the unit connects, but no login and no Home.
        BaseActivity.set(65536, false);
        HostSupport.attachUnit(2);
        HostSupport.settle(1);
        assertFalse(LoginHost.startedHome(activity));
        assertEquals("", BaseActivity.get(65584));
        // The unit is detached here so the next attachUnit counts as a new connection.
        LoginHost.noUnit();

        // Agreed, but the screen is paused: the connection is recorded, Home waits for the resume.
        BaseActivity.set(65536, true);
        controller.pause();
        HostSupport.attachUnit(2);
        HostSupport.settle(1);
        // While the screen is paused, the connection is recorded in LoginData but Home waits. Only
        // the resume plus 2 s of settling starts it.
        assertTrue(LoginData.getConnectStatus(activity));
        assertFalse(LoginHost.startedHome(activity));
        controller.resume();
        HostSupport.settle(2);
        assertTrue(LoginHost.startedHome(activity));
    }

    @Test
    public void aUnitWithAStoredLoginOpensHomeWithThatAccount() {
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, true);
        LoginActivity activity = LoginHost.launch().get();
        LoginHost.logIn(activity, "driver@mail.example", "drive-safe-1");

        // A unit attaching after a real login keeps the logged-in user under 65552 instead of
        // switching to the anonymous login.
        HostSupport.attachUnit(2);
        HostSupport.settle(1);

        assertEquals("driver@mail.example", BaseActivity.get(65552));
        assertTrue(LoginHost.startedHome(activity));
    }
}
