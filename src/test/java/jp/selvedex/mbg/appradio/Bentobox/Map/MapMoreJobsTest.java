/*
 * Further map tests under Robolectric in the same landscape layout: following the phone's or a
 * unit's location, a unit fix that arrives before the map is ready, resizing tiles, free scrolling
 * on the full map, saving picked points as home or work, route navigation and its reload, and the
 * probe upload. It also holds two helpers that MapJobsTest uses. phoneLocation puts a GPS fix into
 * the shadow LocationManager, and touch sends a MotionEvent that keeps the down time of the last
 * ACTION_DOWN. The reload timer and the probe sender are private, so they are reached by
 * reflection and run at once instead of on their schedules.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.selvedex.mbg.appradio.Bentobox.Map.manager.ProbeDataManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;
import jp.selvedex.mbg.pioneerkit.ExtLocation;
import jp.selvedex.mbg.pioneerkit.PioneerKit;

/** More of the map's jobs as Home hosts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MapMoreJobsTest {

    @After
    public void close() {
        MapHome.close();
    }

    /** A fix from the phone's location service, as the start's "location" line gives it. */
    static void phoneLocation(double lat, double lng) {
        // Both the wall-clock time and the elapsed realtime are set to now, so the fix carries a
        // current timestamp on both clocks.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager delivers this fix to the listeners registered for the GPS
        // provider.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Half a second lets the map act on the new fix before the caller asserts.
        HostSupport.settle(0.5);
    }

    /**
     * This holds the down time of the last ACTION_DOWN sent through touch, so a later MOVE or UP
     * belongs to the same gesture. It is static and shared across calls, so a MOVE sent with no
     * DOWN before it carries a stale down time.
     */
    private static long sDownTime;

    static void touch(View v, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            sDownTime = SystemClock.uptimeMillis();
        }
        // The event time is now and the coordinates are in the view's own pixels; the meta state
        // is 0.
        MotionEvent e = MotionEvent.obtain(sDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // dispatchTouchEvent, unlike a direct onTouchEvent, lets the view's touch listeners and
        // children see the event.
        v.dispatchTouchEvent(e);
        e.recycle();
        // Idling after every event means each assertion sees the main thread's reaction to that
        // event.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMapFollowsThePhoneAndInAdvancedAppModeTheHeadUnit() {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        HostSupport.settle(1);

        // The current point and the camera target are both checked, so the map has taken the fix
        // and has also moved to it.
        phoneLocation(34.20, -118.40);
        assertEquals(34.20, map.getCurrentPoint().latitude, 1e-6);
        assertEquals(-118.40, map.mGoogleMap.getCameraPosition().target.longitude, 1e-6);

        // a unit with its own location device: after a resume the map takes the unit's fixes
        PioneerKit.attach(new ExtDeviceSpecInfo(1, 1, 1, 1, 77));
        // The unit becomes the source only across this pause and resume; before it, the map keeps
        // using the phone's fixes.
        MapHome.controller().pause().resume();
        HostSupport.settle(1.5);
        PioneerKit.sendLocation(new ExtLocation(34.30, -118.10, 0, 5, 0f, 0f, System.currentTimeMillis()));
        HostSupport.settle(0.5);
        // LatLng equality is exact here, so the unit's coordinates must pass through unrounded.
        assertEquals(new LatLng(34.30, -118.10), map.getCurrentPoint());
        assertEquals(34.30, map.mGoogleMap.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void aUnitFixBeforeTheMapIsReadyIsPassedOverAndTheNextOneMovesTheMap() {
        // true gives the unit a location device, and Home is resumed without visible() being
        // called, so the map has not been handed over yet.
        HomeActivity home = MapHome.openBeforeTheMapIsReady(true);
        NaviMapFragment map = home.mMapFragment;
        // This first fix arrives before the map is ready, and no assertion is made about it.
        PioneerKit.sendLocation(new ExtLocation(34.30, -118.10, 0, 5, 0f, 0f, System.currentTimeMillis()));
        HostSupport.settle(1);
        PioneerKit.sendLocation(new ExtLocation(34.40, -118.20, 0, 5, 0f, 0f, System.currentTimeMillis()));
        HostSupport.settle(0.5);
        // Only the second fix is checked, and the camera must be at 34.40, not 34.30.
        assertEquals(34.40, map.mGoogleMap.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void tappingTheTilesResizesThemAndAFullMapScrollsFreelyAndReCentres() {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        MapHome.controller().windowFocusChanged(true); // Home lays out its tiles once its window has focus
        HostSupport.settle(1);
        assertEquals(0, map.getViewType()); // the map starts as the large tile
        View overlay = map.getView().findViewById(R.id.map_overlay_group);

        View audio = home.findViewById(R.id.home_frag_audio); // a touch on the media tile's frame
        // The down event is handed straight to the frame's OnTouchListener, taken from its shadow,
        // without any dispatch through the view tree.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        shadowOf(audio).getOnTouchListener().onTouch(audio, down);
        ShadowLooper.idleMainLooper();
        // A touch on the media tile makes the media tile large (type 0) and shrinks the map to
        // type 1.
        assertEquals(1, map.getViewType());
        assertEquals(0, home.mMediaFragment.getViewType());
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10); // the map's own tile back to large
        assertEquals(0, map.getViewType());
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10); // and to full screen
        assertEquals(3, map.getViewType());
        // On full screen Home hides its footer.
        assertEquals(View.GONE, home.findViewById(R.id.home_layout_footer).getVisibility());

        // a drag over the full map leaves the followed position: free scroll
        NaviMapFragment.RotationMode fixed = map.getCurrentRotation();
        View mapView = map.getView().findViewById(R.id.map_fragment_googlemap);
        // A drag from (300, 300) to (420, 380), that is 120 by 80 px. All three events share one
        // down time through touch.
        touch(mapView, MotionEvent.ACTION_DOWN, 300, 300);
        touch(mapView, MotionEvent.ACTION_MOVE, 420, 380);
        touch(mapView, MotionEvent.ACTION_UP, 420, 380);
        // The prefix check accepts any of the rotation modes whose names start with FREE_BEFOR_.
        assertTrue(map.getCurrentRotation().name(), map.getCurrentRotation().name().startsWith("FREE_BEFOR_"));
        // a tap centres the map on the tapped point
        LatLng before = map.mGoogleMap.getCameraPosition().target;
        // The tap is 0.05° north and 0.05° east of the camera target and is given to onMapClick
        // directly.
        map.onMapClick(new LatLng(before.latitude + 0.05, before.longitude + 0.05));
        HostSupport.settle(1.5);
        assertNotEquals(before, map.mGoogleMap.getCameraPosition().target);
        // the current-position button comes back to the position and its rotation
        map.getView().findViewById(R.id.map_btn_north_up).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(fixed, map.getCurrentRotation());
        // Equality is exact, so the camera must come back to the very point the map is following.
        assertEquals(map.getCurrentPoint(), map.mGoogleMap.getCameraPosition().target);
    }

    /** The place screen a long press opens, once its route there has loaded. */
    private static Fragment pick(HomeActivity home, LatLng point) {
        // The long press is given to the fragment directly, and the two-second settle covers
        // loading the route to the point.
        home.mMapFragment.onMapLongClick(point);
        HostSupport.settle(2);
        return home.getFragmentManager().findFragmentById(R.id.map_slide_in_locatuon_layer);
    }

    /** Answers yes to the save question shown under the given tag. */
    private static void confirm(HomeActivity home, CommonSimpleDialogFragment.DialogTags tag) {
        // The dialog is found by the tag string that its DialogTags value gives. dialog_btn_first
        // is the button that confirms the save.
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag(tag.getTag());
        dialog.getDialog().findViewById(R.id.dialog_btn_first).performClick();
        HostSupport.settle(0.5);
    }

    @Test
    public void aPickedPointSavedAsHomeOrWorkIsReachedByItsShortcut() {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        LatLng homePoint = new LatLng(34.10, -118.30);
        LatLng workPoint = new LatLng(34.02, -118.45);

        Fragment place = pick(home, homePoint);
        place.getView().findViewById(R.id.map_save_as_button_home).performClick();
        ShadowLooper.idleMainLooper();
        confirm(home, CommonSimpleDialogFragment.DialogTags.HOME);
        // The saved point is read back and must equal the picked point exactly.
        assertEquals(homePoint, MapUtil.loadSaveAsHome());
        // The place screen is closed before the next long press picks the work point.
        place.getView().findViewById(R.id.map_btn_escape).performClick();
        HostSupport.settle(1);
        place = pick(home, workPoint);
        place.getView().findViewById(R.id.map_save_as_button_company).performClick();
        ShadowLooper.idleMainLooper();
        confirm(home, CommonSimpleDialogFragment.DialogTags.WORK);
        assertEquals(workPoint, MapUtil.loadSaveAsWork());
        place.getView().findViewById(R.id.map_btn_escape).performClick();
        HostSupport.settle(1);

        // the search panel's home shortcut: the route home, ready to confirm
        map.getView().findViewById(R.id.map_btn_search).performClick();
        HostSupport.settle(2);
        Fragment search = home.getFragmentManager().findFragmentById(R.id.map_slide_in_search_layer);
        // The search pane's home shortcut is pressed after both points have been saved.
        search.getView().findViewById(R.id.map_button_go_home).performClick();
        HostSupport.settle(2);
        assertEquals(EventMode.MODE_ROUTE_CONFIRMATION, map.getEventMode());
        // The destination is exactly the saved home point.
        assertEquals(homePoint, MapOptionsManager.getInstance().getDestLocation());
    }

    @Test
    public void aConfirmedRouteNavigatesWithRemainingDistanceAndEtaAndReloads() throws Exception {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        View root = map.getView();
        Fragment place = pick(home, new LatLng(34.15, -118.14));
        place.getView().findViewById(R.id.map_details_routing_button).performClick();
        HostSupport.settle(1.5);

        assertEquals(EventMode.MODE_ROUTE_CONFIRMATION, map.getEventMode());
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info).getVisibility());
        TextView remaining = (TextView) root.findViewById(R.id.map_navigation_info_line1);
        // For example "15.3km" or "9.5mile": one decimal digit, and no space before the unit.
        assertTrue(remaining.getText().toString(), remaining.getText().toString().matches("\\d+\\.\\d(km|mile)"));
        assertEquals(false, MapOptionsManager.getInstance().isRootLineEmpty());

        root.findViewById(R.id.map_btn_start).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info).getVisibility());

        // the reload timer's run: the route from the current position is fetched again
        remaining.setText("");
        // RootingReloadTimer is a nested class of NaviMapFragment whose constructor takes the
        // fragment and a LatLng. It is built by reflection and run here on the test thread instead
        // of by its timer.
        Class<?> type = Class.forName(NaviMapFragment.class.getName() + "$RootingReloadTimer");
        Constructor<?> make = type.getDeclaredConstructor(NaviMapFragment.class, LatLng.class);
        make.setAccessible(true);
        ((Runnable) make.newInstance(map, new LatLng(34.15, -118.14))).run();
        HostSupport.settle(2);
        assertTrue(remaining.getText().toString(), remaining.getText().toString().matches("\\d+\\.\\d(km|mile)"));
        // The reload keeps the map in navigation mode.
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
    }

    @Test
    public void theProbeUploadSendsThePhonesPositionToTheUsersInfo() throws Exception {
        HomeActivity home = MapHome.open();
        phoneLocation(37.3382, -121.8863);
        // the upload Home's probe manager makes every 5 minutes on its timer thread, once
        Field field = HomeActivity.class.getDeclaredField("mProbeDataManager");
        field.setAccessible(true);
        // The private field holds the manager that Home created.
        final Object probe = field.get(home);
        final Method send = ProbeDataManager.class.getDeclaredMethod("sendProveData");
        send.setAccessible(true);
        // sendProveData runs on a thread of its own, and the test waits at most 20 s. A failure
        // inside it comes back as an ExecutionException from get.
        Executors.newSingleThreadExecutor().submit(() -> send.invoke(probe)).get(20, TimeUnit.SECONDS);

        String info;
        // The user info is fetched straight from the server, using the session's root URI and
        // token.
        try (InputStream in = new URL(APIProtocol.getSession().getRootUri() + "user/info_get/?token="
                + APIProtocol.getSession().getToken()).openStream()) {
            info = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The reply must hold a "probe" key and the exact coordinates that phoneLocation set. The
        // whole reply is the failure message.
        assertTrue(info, info.contains("\"probe\"") && info.contains("37.3382") && info.contains("-121.8863"));
    }
}
