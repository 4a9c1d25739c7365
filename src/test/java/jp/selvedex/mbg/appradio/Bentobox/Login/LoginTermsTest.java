package jp.selvedex.mbg.appradio.Bentobox.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

/** The terms: shown on the first run, agreed to, and shown again when a version changes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTermsTest {

    @Before
    public void setUp() {
        LoginHost.noUnit();
    }

    @Test
    public void firstRunShowsTheTermsAndAgreeingOpensTheLogin() {
        LoginActivity activity = LoginHost.launch().get();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("InitialFragment"));
        assertFalse((Boolean) BaseActivity.get(65536));

        // Disagreeing asks again; its button goes back to the terms screen.
        activity.findViewById(R.id.login_init_disagree).performClick();
        HostSupport.settle(0.3);
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
        activity.findViewById(R.id.login_init_agree).performClick();
        HostSupport.settle(0.5);

        assertNotNull(activity.getFragmentManager().findFragmentByTag("LoginFragment"));
        assertTrue((Boolean) BaseActivity.get(65536));
        assertEquals(1.0f, LoginData.getTOS(activity), 0f);
    }

    @Test
    public void aChangedVersionSendsTheUserBackToTheTerms() {
        // The server stand-in publishes 1.0 for all three; the privacy policy agreed to was older.
        LoginHost.agreedBefore(1.0f, 0.9f, 1.0f, true);
        LoginActivity activity = LoginHost.launch().get();
        // The version check runs on its own thread; it stores the new versions, then the flag.
        for (int i = 0; i < 600 && ((Boolean) BaseActivity.get(65536)
                || activity.getFragmentManager().findFragmentByTag("InitialFragment") == null); i++) {
            HostSupport.settle(0.1);
        }

        assertNotNull(activity.getFragmentManager().findFragmentByTag("InitialFragment"));
        assertFalse((Boolean) BaseActivity.get(65536));
        assertEquals(1.0f, LoginData.getPP(activity), 0f);
    }

    @Test
    public void unchangedVersionsGoStraightToTheLogin() {
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, true);
        LoginActivity activity = LoginHost.launch().get();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("LoginFragment"));
        assertTrue((Boolean) BaseActivity.get(65536));
    }

    @Test
    public void leavingDuringTheFirstRunCheckShowsTheTermsOnComingBack() {
        ActivityController<LoginActivity> controller;
        // The home key before the start-up check (held by the settings lock) ends.
        synchronized (BaseActivity.class) {
            controller = HostSupport.launchLogin();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        HostSupport.settle(2);
        controller.restart().start().resume();
        HostSupport.settle(1);

        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("InitialFragment"));
    }
}
