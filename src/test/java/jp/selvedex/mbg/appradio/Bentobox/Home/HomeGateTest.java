/*
 * Checks the two ways Home sends the user back to login. Started with an empty session, it
 * finishes and starts LoginActivity. When the unit detaches, it finishes with result 101, and
 * CustomApplication records the same result.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;

@RunWith(RobolectricTestRunner.class)
public class HomeGateTest {

    @Test
    public void homeWithoutASignedInLoginScreenOpensLoginInstead() {
        // The session is replaced with a new one before Home is built, so no earlier sign-in in
        // the shared process carries over.
        APIProtocol.setSession(new Session());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeGoesBackToLoginWhenTheUnitLeavesAdvancedAppMode() {
        ActivityController<HomeActivity> controller = HomeSteps.launch();
        HomeActivity home = controller.get();
        // The detach goes through the same command path as the start's unit lines, and one second
        // of settling gives Home time to react.
        HostSupport.unit(new String[] {"unit", "detach"});
        HostSupport.settle(1);
        assertTrue(home.isFinishing());
        assertEquals(101, shadowOf(home).getResultCode());
        assertEquals(101, CustomApplication.getHomeResult());
        // Winds the finished activity down so that it does not linger into a later test in the
        // same process.
        controller.pause().stop().destroy();
    }
}
