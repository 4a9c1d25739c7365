package jp.selvedex.mbg.appradio.Bentobox.Map;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.pioneerkit.PioneerKit;


/**
 * Opens Home as the app does after a sign-in: the stand-in server answers, the user signs in
 * through the app's own auth call, the login screen connects to a head unit without a location
 * device (the phone's location is used) and Home is created over it. Call {@link #close()} after.
 */
final class MapHome {

    private static ActivityController<HomeActivity> sController;

    private MapHome() {
    }

    /** The controller of the Home opened last, to pause and resume it. */
    static ActivityController<HomeActivity> controller() {
        return sController;
    }

    static HomeActivity open() {
        HomeActivity home = openBeforeTheMapIsReady(false);
        sController.visible();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Opens Home up to its resume, with the map asked for and not yet handed over. */
    static HomeActivity openBeforeTheMapIsReady(boolean unitLocation) {
        HostSupport.startServer();
        HostSupport.bindOwnServices();
        Map<String, String> account = new HashMap<>();
        account.put("username", "driver@mail.example");
        account.put("password", "drive-safe-1");
        new APIAuth().login(account, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        HostSupport.attachUnit(1, unitLocation);
        AAMConnection.startAAMConnection(login);
        ShadowLooper.idleMainLooper();
        sController = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume();
        return sController.get();
    }

    static void close() {
        PioneerKit.detach();
    }
}
