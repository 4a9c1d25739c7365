package jp.selvedex.mbg.appradio.Bentobox.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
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
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, false);
        LoginActivity activity = HostSupport.launchLogin().get();

        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof FirstMessage);
        first.findViewById(R.id.login_first_ok).performClick();
        HostSupport.settle(0.5);
        assertFalse(first.isShowing());
        assertEquals(true, BaseActivity.get(65537));

        HostSupport.attachUnit(2);
        HostSupport.settle(2);

        assertEquals("anonymous", BaseActivity.get(65552));
        assertFalse(((String) BaseActivity.get(65584)).isEmpty());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aUnitBeforeTheTermsAreAgreedOpensNothing() {
        LoginActivity activity = HostSupport.launchLogin().get();

        HostSupport.attachUnit(1);
        HostSupport.settle(1);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", BaseActivity.get(65584));
    }

    @Test
    public void aUnitWithAStoredLoginOpensHomeWithThatAccount() {
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, true);
        LoginActivity activity = HostSupport.launchLogin().get();
        LoginHost.logIn(activity, "driver@mail.example", "drive-safe-1");

        HostSupport.attachUnit(2);
        HostSupport.settle(1);

        assertEquals("driver@mail.example", BaseActivity.get(65552));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
