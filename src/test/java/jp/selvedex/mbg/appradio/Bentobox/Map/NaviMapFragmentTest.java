package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapTestApplication.class)
public class NaviMapFragmentTest {

    @BeforeClass
    public static void server() {
        StandInServer.startAndRoute();
    }

    @Test
    public void homeShowsTheMap() {
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("username", "driver@mail.example");
        p.put("password", "drive-safe-1");
        new jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth().login(p, null);
        Robolectric.buildActivity(jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity.class).create();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        HomeActivity home = c.get();
        assertNotNull(home.mMapFragment.getView());
        assertNotNull(home.mMapFragment.mGoogleMap);
    }
}
