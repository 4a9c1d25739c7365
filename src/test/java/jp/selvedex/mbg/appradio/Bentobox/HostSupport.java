package jp.selvedex.mbg.appradio.Bentobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2LocationInfo;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2MainUnitSpecInfo;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.ExternalConnectionService;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaPlaybackService;
import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;
import jp.selvedex.mbg.pioneerkit.ExtLocation;
import jp.selvedex.mbg.pioneerkit.PioneerKit;
import standin.server.StandInServer;

/**
 * The host's part that Android does and Robolectric leaves to its caller, shared by the start
 * (AppLauncher) and the tests: the server stand-in with the app's hosts routed to it, the app's
 * own services created and bound as the app binds them, and the head-unit stand-in played.
 */
public final class HostSupport {

    /** The kind of unit attached last: 1 the PioneerKit unit, 2 the AAM2 unit, 0 none. */
    private static int sUnitKind;

    private HostSupport() {}

    public static int startServer() {
        return StandInServer.startAndRoute();
    }

    /**
     * Creates the app's own services and hands their binders to whoever binds them, as Android
     * would; the application bound ExternalConnectionService in onCreate, before this ran, so it
     * gets its connection now.
     */
    public static void bindOwnServices() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder external = bind(app, ExternalConnectionService.class);
        bind(app, MediaPlaybackService.class);
        ((CustomApplication) app).onServiceConnected(
                new ComponentName(app, ExternalConnectionService.class), external);
    }

    private static IBinder bind(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        return binder;
    }

    /** Attaches a unit of the given kind (1 or 2) in advanced-app mode. */
    public static void attachUnit(int kind) {
        sUnitKind = kind;
        if (kind == 1) {
            PioneerKit.attach(new ExtDeviceSpecInfo(1, 1, 1, 1, 1001));
        } else {
            AAM2Kit.attach(new AAM2MainUnitSpecInfo(1, 1, 1, 1, 2002));
        }
    }

    /**
     * The head-unit lines of the start: attach, detach, location, stopped, key.
     */
    public static boolean unit(String[] a) {
        String[] p = a.length > 2 ? (a[1] + " " + a[2]).split("\\s+") : new String[] {a.length > 1 ? a[1] : ""};
        boolean pioneer = sUnitKind == 1;
        switch (p[0]) {
            case "attach":
                attachUnit(Integer.parseInt(p[1]));
                return true;
            case "detach":
                if (pioneer) {
                    PioneerKit.detach();
                } else {
                    AAM2Kit.detach();
                }
                sUnitKind = 0;
                return true;
            case "location":
                double lat = Double.parseDouble(p[1]);
                double lng = Double.parseDouble(p[2]);
                long now = System.currentTimeMillis();
                if (pioneer) {
                    PioneerKit.sendLocation(new ExtLocation(lat, lng, 0, 5, 0f, 0f, now));
                } else {
                    AAM2Kit.sendLocation(new AAM2LocationInfo(lat, lng, 0, 5, 0f, 0f, now));
                }
                return true;
            case "stopped":
                if (pioneer) {
                    PioneerKit.sendDriveStopping(Boolean.parseBoolean(p[1]));
                } else {
                    AAM2Kit.sendDriveStopping(Boolean.parseBoolean(p[1]));
                }
                return true;
            case "key":
                if (pioneer) {
                    PioneerKit.sendRemoteCtrl(Integer.parseInt(p[1]));
                } else {
                    AAM2Kit.sendRemoteCtrl(Integer.parseInt(p[1]));
                }
                return true;
            default:
                return false;
        }
    }
}
