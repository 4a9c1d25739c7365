package jp.selvedex.mbg.appradio.Bentobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2LocationInfo;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2MainUnitSpecInfo;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackInfoReplyDataBase;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Event.DeviceCalendar;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.ExternalConnectionService;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaPlaybackService;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaTestSupport;
import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;
import jp.selvedex.mbg.pioneerkit.ExtLocation;
import jp.selvedex.mbg.pioneerkit.PioneerKit;
import jp.selvedex.mbg.pioneerkit.replydata.TrackInfoReplyDataBase;
import standin.server.StandInServer;

/**
 * The host's part that Android does and Robolectric leaves to its caller, shared by the start
 * (AppLauncher) and the tests: the server stand-in with the app's hosts routed to it, the app's
 * own services created and bound as the app binds them, and the head-unit stand-in played.
 */
public final class HostSupport {

    /** The kind of unit attached last: 1 the PioneerKit unit, 2 the AAM2 unit, 0 none. */
    private static int sUnitKind;
    /** The app's media service, as bound. */
    static MediaPlaybackService sMediaService;

    private HostSupport() {}

    public static int startServer() {
        return StandInServer.startAndRoute();
    }

    /**
     * The device's own content for the start, as a phone has it: the media store's songs and
     * videos (every source plays) and calendar events today and in the coming days near the map's
     * default position, Los Angeles (the geocoder finds them there).
     */
    public static void installDeviceContent() {
        MediaTestSupport.installMedia();
        DeviceCalendar calendar = DeviceCalendar.install();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long hour = 3600000L;
        long today = day.getTimeInMillis() / 60000 * 60000;
        calendar.addEvent("Team breakfast", today + 9 * hour, 60, false, "Grand Central Market, Los Angeles, CA");
        calendar.addEvent("Dentist", today + 16 * hour, 60, false, "Wilshire Blvd, Los Angeles, CA");
        calendar.addEvent("Car service", today + 32 * hour, 90, false, "Figueroa St, Los Angeles, CA");
        calendar.addEvent("Concert", today + 91 * hour, 150, false, "Walt Disney Concert Hall, Los Angeles, CA");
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
        if (service instanceof MediaPlaybackService) {
            sMediaService = (MediaPlaybackService) service;
        }
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        return binder;
    }

    /**
     * Runs the main looper and background work for that long, as the start's "wait" does.
     */
    public static void settle(double seconds) {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Holds the serial AsyncTask queue, as a slow network does, until the returned latch is
     * counted down: a task started meanwhile runs only after that.
     */
    public static CountDownLatch holdBackgroundTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /** Starts the launcher activity as the start does: server, services, then LoginActivity. */
    public static ActivityController<LoginActivity> launchLogin() {
        // A new run starts with no head unit attached (tests share one process).
        AAM2Kit.detach();
        PioneerKit.detach();
        sUnitKind = 0;
        startServer();
        bindOwnServices();
        ActivityController<LoginActivity> login;
        // The start-up version check (its own thread) reads and writes the settings through
        // BaseActivity's class lock. On a device the network makes it end after onResume has read
        // the settings; the stand-in answers at once, so the lock holds it until then.
        synchronized (BaseActivity.class) {
            login = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        }
        login.windowFocusChanged(true);
        settle(0.5);
        return login;
    }

    /**
     * The way into Home: the terms agreed, then a head unit attached in advanced-app mode, and the
     * HomeActivity that LoginActivity then starts.
     */
    public static ActivityController<HomeActivity> launchHome() {
        ActivityController<LoginActivity> login = launchLogin();
        LoginActivity activity = login.get();
        View agree = activity.findViewById(jp.selvedex.mbg.android.appradio.live.R.id.login_init_agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
            settle(0.5);
        }
        attachUnit(2);
        settle(1);
        Intent home = shadowOf(activity).getNextStartedActivity();
        login.windowFocusChanged(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        controller.windowFocusChanged(true);
        settle(2);
        return controller;
    }

    /** Attaches a unit of the given kind (1 or 2) in advanced-app mode. */
    public static void attachUnit(int kind) {
        attachUnit(kind, true);
    }

    /** Attaches a unit of that kind in advanced-app mode, with a location device or without one. */
    public static void attachUnit(int kind, boolean locationDevice) {
        sUnitKind = kind;
        int location = locationDevice ? 1 : 0;
        if (kind == 1) {
            PioneerKit.attach(new ExtDeviceSpecInfo(1, location, 1, 1, 1001));
        } else {
            AAM2Kit.attach(new AAM2MainUnitSpecInfo(1, location, 1, 1, 2002));
        }
    }

    /**
     * The head-unit lines of the start: attach, detach, location, stopped, key, trackinfo,
     * trackinfosetting.
     */
    public static boolean unit(String[] a) {
        String[] p = a.length > 2 ? (a[1] + " " + a[2]).split("\\s+") : new String[] {a.length > 1 ? a[1] : ""};
        boolean pioneer = sUnitKind == 1;
        switch (p[0]) {
            case "attach":
                attachUnit(Integer.parseInt(p[1]), !(p.length > 2 && "nolocation".equals(p[2])));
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
            case "trackinfo":
                if (pioneer) {
                    PioneerKit.sendTrackInfoRequest(0, 0);
                } else {
                    AAM2Kit.sendTrackInfoRequest(0, 0);
                }
                return true;
            case "trackinfosetting":
                if (pioneer) {
                    PioneerKit.sendTrackInfoSettingRequest();
                } else {
                    AAM2Kit.sendTrackInfoSettingRequest();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * What the attached unit received from the app, as the kit stand-ins read it back: the play
     * state, the track (its token) and, for the AAM2 unit, the sound category; null with no unit.
     */
    public static String unitState() {
        if (sUnitKind == 1) {
            TrackInfoReplyDataBase track = PioneerKit.getTrackInfo();
            return (PioneerKit.isPlaying() ? "playing" : "not playing")
                    + (track != null ? ", track " + track.getToken() : "");
        } else if (sUnitKind == 2) {
            AAM2TrackInfoReplyDataBase track = AAM2Kit.getTrackInfo();
            return (AAM2Kit.isPlaying() ? "playing" : "not playing")
                    + (track != null ? ", track " + track.getToken() : "")
                    + ", sound category " + AAM2Kit.getSoundCategory();
        }
        return null;
    }
}
