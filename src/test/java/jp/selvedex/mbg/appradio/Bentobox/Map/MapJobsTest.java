/*
 * Drives the map fragment inside a fully opened Home through what a user does with it: the zoom
 * and rotation buttons, the zoom bar, category and keyword search, event search, a long press, the
 * Recent tab, confirming and cancelling a route, and closing details while a favorite is still
 * pending. Every test opens Home through MapHome.open, either directly or through fullMapDowntown,
 * and the @After method calls MapHome.close so the next test starts without the last test's unit.
 * The helpers reach each screen by pressing the same buttons a user would. They then poll with
 * HostSupport.settle until the server's answer has filled an adapter or enabled a button, and on a
 * timeout they return whatever they last found so the caller's assertions report it. Touches and
 * phone fixes come from MapMoreJobsTest's static helpers.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AppLauncher;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.EventFlowListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.EventSearchListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.WcitiesActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;

/** The map's jobs as Home hosts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = AppLauncher.DeviceWeb.class)
public class MapJobsTest {

    @After
    public void close() {
        // This runs after every test, whether it passed or failed, so the unit that MapHome
        // attached is not still attached when the next test opens its own Home.
        MapHome.close();
    }

    @Test
    public void zoomButtonsAndTheRotationButtonMoveTheMap() {
        // open() has already made the activity visible and idled the main looper, so mGoogleMap
        // can be read straight away below.
        NaviMapFragment map = MapHome.open().mMapFragment;
        View root = map.getView();
        // The starting zoom is read here rather than assumed, so the checks stay relative: one
        // press in and then one press out must land back on this value within 0.01.
        float zoom = map.mGoogleMap.getCameraPosition().zoom;

        root.findViewById(R.id.map_btn_zoom_in).performClick();
        // The camera is read only after the main looper has run whatever the click queued.
        ShadowLooper.idleMainLooper();
        assertEquals(zoom + 1, map.mGoogleMap.getCameraPosition().zoom, 0.01);
        root.findViewById(R.id.map_btn_zoom_out).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(zoom, map.mGoogleMap.getCameraPosition().zoom, 0.01);

        // Only a change of rotation mode is asserted, not which mode comes next.
        NaviMapFragment.RotationMode before = map.getCurrentRotation();
        root.findViewById(R.id.map_btn_north_up).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, map.getCurrentRotation());
    }

    @Test
    public void theZoomBarReachesEveryLevelFromTopToBottom() {
        NaviMapFragment map = MapHome.open().mMapFragment;
        // This is the same overlay touch that fullMapDowntown uses to bring the map to full
        // screen, here without the window-focus step, followed by a one-second settle before the
        // bar is measured.
        MapMoreJobsTest.touch(map.getView().findViewById(R.id.map_overlay_group), MotionEvent.ACTION_DOWN, 10, 10);
        HostSupport.settle(1);
        ZoomBar bar = (ZoomBar) map.getView().findViewById(R.id.zoom_bar);
        // A sorted set keeps each distinct level once, so its size counts how many levels the
        // sweep reached, whatever their order or repeats.
        java.util.Set<Integer> levels = new java.util.TreeSet<>();
        // a finger moved down the bar, one pixel at a time
        for (int y = 0; y <= bar.getHeight(); y++) {
            // Down time and event time are both 0 and x stays at 1, so only y changes. Each event
            // goes straight to the bar's onTouchEvent instead of being dispatched through its
            // parent.
            MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, y, 0);
            bar.onTouchEvent(e);
            // Recycling hands the event back to MotionEvent's pool once the bar has read it.
            e.recycle();
            levels.add(bar.getLevel());
        }
        // A skipped level or an extra one changes the count; 18 − 2 + 1 gives exactly 17.
        assertEquals(17, levels.size()); // zoom 18 down to 2, none skipped
    }

    /** Taps a list row as a finger does, once the tap lock of the row before has passed. */
    private static void tapRow(ListView list, int position) {
        // Because the settle comes before the click, two tapRow calls in a row are always at least
        // 0.6 s apart.
        HostSupport.settle(0.6);
        // The row view is built fresh from the adapter with no view to reuse. The position is also
        // passed as the row id, so the item listener receives it as its id argument.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // This runs only what the click queued on the main thread. Background work it started is
        // left to the caller's own settle or polling.
        ShadowLooper.idleMainLooper();
    }

    /** The shown details' route button, once its route has loaded (up to 20 s). */
    private static View routeButton(HomeActivity home) {
        // The button stays null while the details layer is empty, and the loop stops early once
        // the button is both found and enabled.
        View route = null;
        for (int i = 0; i < 40 && (route == null || !route.isEnabled()); i++) {
            HostSupport.settle(0.5);
            // The details fragment is looked up again on each pass because it may not be in its
            // layer yet when polling starts.
            Fragment details = home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer);
            route = details == null ? null : details.getView().findViewById(R.id.map_details_routing_button);
        }
        // After 40 passes this returns the last button seen, which may still be null or disabled,
        // and the caller's assertions then fail.
        return route;
    }

    /** The search pane's list of gas stations around downtown San Jose, where the server's places are. */
    private static ListView gasStations(HomeActivity home) {
        NaviMapFragment map = home.mMapFragment;
        // The phone fix is set before the search button is pressed, and the results asserted later
        // are the places around this point.
        MapMoreJobsTest.phoneLocation(37.3382, -121.8863);
        map.getView().findViewById(R.id.map_btn_search).performClick();
        // Two seconds for the search pane and its category list to arrive.
        HostSupport.settle(2);

        Fragment search = home.getFragmentManager().findFragmentById(R.id.map_slide_in_search_layer);
        assertTrue(search instanceof SearchFragment);
        // Opening the search also switches the map's event mode, which is checked here before the
        // list is used.
        assertEquals(EventMode.MODE_SEARCH_VIEW, map.getEventMode());
        ListView categories = (ListView) search.getView().findViewById(R.id.map_search_list_a);
        int gas = 0;
        // This is a linear scan by name with no bound check, so it relies on the category being in
        // the list.
        while (!"Gas Stations".equals(((ActionObjectEntity) categories.getAdapter().getItem(gas)).getName())) {
            gas++;
        }
        // Tapping the category starts the place search, and its results go into the third list,
        // list c, rather than the category list.
        tapRow(categories, gas);
        ListView results = (ListView) search.getView().findViewById(R.id.map_search_list_c);
        // Waits at most 40 × 0.5 s = 20 s for the adapter to be set. The caller then asserts it is
        // not null, which is how a timeout shows up.
        for (int i = 0; i < 40 && results.getAdapter() == null; i++) {
            HostSupport.settle(0.5);
        }
        return results;
    }

    @Test
    public void aPoiCategorySearchListsThePlacesAroundAndOneOpensWithItsRoute() {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        ListView results = gasStations(home);
        // the category's places inside the box around the map, nearest first
        assertNotNull(results.getAdapter());
        assertEquals(2, results.getAdapter().getCount());
        // The first row is kept so the later checks can be read against it. The title that is
        // finally compared is the one on the details screen.
        ActionObjectEntity nearest = (ActionObjectEntity) results.getAdapter().getItem(0);
        assertEquals("Downtown Fuel", nearest.getName());
        assertEquals("Bayshore Gas", ((ActionObjectEntity) results.getAdapter().getItem(1)).getName());

        // a result opens its details; its route loads, and the route button hands it to the map
        tapRow(results, 0);
        // routeButton also covers the wait for the details screen to appear after the tap.
        View route = routeButton(home);
        Fragment details = home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer);
        // The details title puts a "1." before the place's name, and the assertion expects that
        // exact text.
        assertEquals("1.Downtown Fuel",
                ((TextView) details.getView().findViewById(R.id.map_detail_content_poi_title)).getText().toString());
        assertTrue(route.isEnabled());
        route.performClick();
        HostSupport.settle(1);
        assertEquals(EventMode.MODE_ROUTE_CONFIRMATION, map.getEventMode());
        // The destination handed to the map is compared with the place's position within 1e-4
        // degrees, about 11 m of latitude.
        assertEquals(37.328, MapOptionsManager.getInstance().getDestLocation().latitude, 1e-4);
        assertEquals(-121.899, MapOptionsManager.getInstance().getDestLocation().longitude, 1e-4);
    }

    @Test
    public void aPlacesReviewsPageLoadsAndItsProgressDialogCloses() {
        HomeActivity home = MapHome.open();
        // Opens the nearest gas station's details and uses routeButton only as a wait until they
        // are ready; its return value is dropped.
        tapRow(gasStations(home), 0);
        routeButton(home);
        Fragment details = home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer);
        details.getView().findViewById(R.id.map_details_reviews_button).performClick();
        HostSupport.settle(1);

        // The reviews appear in a web view inside the details screen. The URL checked is the last
        // one Robolectric's shadow recorded, matched only on its path part.
        WebView web = (WebView) details.getView().findViewById(R.id.map_details_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/poi/details/"));
        // The progress dialog is looked up under the simple class name of
        // CommonProgressDialogFragment, and null means no such dialog is still showing.
        assertNull(home.getFragmentManager().findFragmentByTag(CommonProgressDialogFragment.class.getSimpleName()));
    }

    /** The search pane's event list of the Concerts category, once the server has answered. */
    private static ListView concerts(HomeActivity home) {
        home.mMapFragment.getView().findViewById(R.id.map_btn_search).performClick();
        HostSupport.settle(2);
        Fragment search = home.getFragmentManager().findFragmentById(R.id.map_slide_in_search_layer);
        ((RadioButton) search.getView().findViewById(R.id.map_event_list_slected_button)).setChecked(true);
        ListView categories = (ListView) search.getView().findViewById(R.id.map_search_list_a);
        // Polls until list a's adapter is an EventFlowListAdapter, because while it is not, the
        // list still holds the place categories.
        for (int i = 0; i < 40 && !(categories.getAdapter() instanceof EventFlowListAdapter); i++) {
            HostSupport.settle(0.5);
        }
        int concerts = 0;
        // Event categories are WcitiesActionEntity items, and they are found by name the same way
        // as the place categories above.
        while (!"Concerts".equals(((WcitiesActionEntity) categories.getAdapter().getItem(concerts)).getName())) {
            concerts++;
        }
        tapRow(categories, concerts);
        ListView results = (ListView) search.getView().findViewById(R.id.map_search_list_c);
        // This tests the adapter's class, not just that one is set, so it waits until the event
        // results adapter is in place.
        for (int i = 0; i < 40 && !(results.getAdapter() instanceof EventSearchListAdapter); i++) {
            HostSupport.settle(0.5);
        }
        return results;
    }

    /** Home with the phone in downtown San Jose, where the server's events are, and the map full. */
    private static HomeActivity fullMapDowntown() {
        HomeActivity home = MapHome.open();
        // The fix is set before the window gets focus, so Home's tile layout happens with the
        // phone already downtown.
        MapMoreJobsTest.phoneLocation(37.3382, -121.8863);
        // Window focus is what lets Home lay out its tiles. Without it, the overlay touch below
        // would not bring the map to full screen.
        MapHome.controller().windowFocusChanged(true);
        HostSupport.settle(1);
        // On the large tile this touch switches the map to full screen, view type 3, which the
        // event test asserts.
        MapMoreJobsTest.touch(home.mMapFragment.getView().findViewById(R.id.map_overlay_group), MotionEvent.ACTION_DOWN, 10, 10);
        return home;
    }

    @Test
    public void anEventSearchResultsRoutePinOpensTheEventOverTheFullMap() {
        HomeActivity home = fullMapDowntown();
        NaviMapFragment map = home.mMapFragment;
        View mapView = map.getView().findViewById(R.id.map_fragment_googlemap);
        assertEquals(3, map.getViewType()); // the full map
        ListView results = concerts(home);
        // The first concert is read before it is tapped, so its name can be matched on the details
        // screen afterwards.
        EventActionEntity event = (EventActionEntity) results.getAdapter().getItem(0);
        assertTrue(event instanceof EFActionEntity);
        tapRow(results, 0);
        View route = routeButton(home);
        route.performClick();
        HostSupport.settle(1);
        // Start turns the confirmed route into navigation, and the details layer is then empty, as
        // the next two asserts check.
        map.getView().findViewById(R.id.map_btn_start).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
        assertEquals(null, home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer));

        // a finger on the destination pin (the map hit-tests 50 px below the finger)
        Point pin = map.mGoogleMap.getProjection().toScreenLocation(MapOptionsManager.getInstance().getDestLocation());
        // Touching 50 px above the pin makes the hit test land on it. For example, a pin at (640,
        // 400) is touched at (640, 350), and the map tests (640, 400).
        MapMoreJobsTest.touch(mapView, MotionEvent.ACTION_DOWN, pin.x, pin.y - 50);
        MapMoreJobsTest.touch(mapView, MotionEvent.ACTION_UP, pin.x, pin.y - 50);
        HostSupport.settle(1);
        Fragment screen = home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer);
        // String.valueOf(screen) is used as the failure message, so the report names a wrong
        // fragment or null.
        assertTrue(String.valueOf(screen), screen instanceof DetailsFragment);
        assertEquals(EventMode.MODE_DETAIL, map.getEventMode());
        assertEquals("1." + event.getName(),
                ((TextView) screen.getView().findViewById(R.id.map_detail_content_event_title)).getText().toString());
    }

    @Test
    public void aKeywordTypedInTheSearchBoxListsTheMatchingPlacesAround() {
        HomeActivity home = MapHome.open();
        MapMoreJobsTest.phoneLocation(37.3382, -121.8863);
        home.mMapFragment.getView().findViewById(R.id.map_btn_search).performClick();
        HostSupport.settle(2);
        Fragment search = home.getFragmentManager().findFragmentById(R.id.map_slide_in_search_layer);
        TextView box = (TextView) search.getView().findViewById(R.id.map_search_text);
        box.setText("coffee");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key for the
        // typed word.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView results = (ListView) search.getView().findViewById(R.id.map_search_list_c);
        // The same 20 s poll as the category search, until list c gets an adapter.
        for (int i = 0; i < 40 && results.getAdapter() == null; i++) {
            HostSupport.settle(0.5);
        }
        // the places whose name or category holds the word, inside the box around the map, nearest first
        assertNotNull(results.getAdapter());
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Roaster's Corner", ((ActionObjectEntity) results.getAdapter().getItem(0)).getName());
        assertEquals("Tea Garden Cafe", ((ActionObjectEntity) results.getAdapter().getItem(1)).getName());
    }

    @Test
    public void aLongPressOpensThePlaceWithTheRouteTimeAndDistance() {
        HomeActivity home = MapHome.open();
        // The long press is called on the fragment directly, with a point far from the area the
        // search tests use.
        home.mMapFragment.onMapLongClick(new LatLng(34.0522, -118.2437));
        HostSupport.settle(2);

        Fragment place = home.getFragmentManager().findFragmentById(R.id.map_slide_in_locatuon_layer);
        assertTrue(place instanceof LocationFragment);
        // the route there, from the directions service: time and distance
        String info = ((TextView) place.getView().findViewById(R.id.map_location_info)).getText().toString();
        // For example, "12 mins / 15.3 km" matches: there must be a digit before " / ", then a
        // whole number with at most one decimal, a space, and km or mi.
        assertTrue(info, info.matches(".*\\d.* / \\d+(\\.\\d)? (km|mi)"));
    }

    /** Saves the destinations, opens the map's search and its Recent tab, and returns that tab's list. */
    private static ListView recentTab(HomeActivity home, ArrayList<DestinationHistory> saved) {
        // The saved list is stored first, and only then is the tab that lists it opened.
        BaseActivity.setDestinationHistory(65664, saved);
        home.mMapFragment.getView().findViewById(R.id.map_btn_search).performClick();
        HostSupport.settle(2);
        Fragment search = home.getFragmentManager().findFragmentById(R.id.map_slide_in_search_layer);
        ((RadioButton) search.getView().findViewById(R.id.map_recent_list_slected_button)).setChecked(true);
        HostSupport.settle(1);
        // List c is returned after a fixed one-second settle, with no polling for its adapter.
        return (ListView) search.getView().findViewById(R.id.map_search_list_c);
    }

    @Test
    public void theRecentTabListsTheSavedDestinations() {
        ArrayList<DestinationHistory> saved = new ArrayList<>();
        // The two entries share type and point and differ only in title, so a count of 2 shows
        // that both are listed separately.
        for (String title : new String[] {"Office park", "Stadium"}) {
            DestinationHistory h = new DestinationHistory();
            h.setType("LOCATION");
            h.setTitle(title);
            h.setDestPoint(new LatLng(34.1, -118.2));
            saved.add(h);
        }
        ListView recent = recentTab(MapHome.open(), saved);
        assertEquals(2, recent.getAdapter().getCount());
        assertEquals(View.VISIBLE, recent.getVisibility());
    }

    @Test
    public void aSavedPlaceWithoutItsServiceOpensFromTheRecentTab() {
        DestinationHistory h = new DestinationHistory();
        // Only type POI, a title and a point are set on this entry; nothing else is filled in.
        h.setType("POI");
        h.setTitle("Corner shop");
        h.setDestPoint(new LatLng(34.1, -118.2));
        ArrayList<DestinationHistory> saved = new ArrayList<>();
        saved.add(h);
        HomeActivity home = MapHome.open();
        // Taps the only row of the Recent tab, using the same tap lock wait as the search rows.
        tapRow(recentTab(home, saved), 0);
        HostSupport.settle(1);
        Fragment details = home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer);
        assertTrue(String.valueOf(details), details instanceof DetailsFragment);
        // Unlike the search results, this title is the stored title with no "1." in front.
        assertEquals("Corner shop",
                ((TextView) details.getView().findViewById(R.id.map_detail_content_poi_title)).getText().toString());
    }

    @Test
    public void cancellingAConfirmedRouteClearsItAndFreesTheMap() {
        NaviMapFragment map = MapHome.open().mMapFragment;
        // A route built by hand: a start, one middle point and an end, with distance and duration
        // given as strings.
        DirectionItem route = new DirectionItem();
        route.setStartPoint(new LatLng(34.05, -118.24));
        route.addLatLng(new LatLng(34.10, -118.19));
        route.setEndPoint(new LatLng(34.15, -118.14));
        route.setDistanceVal("15000");
        route.setDurationVal("900");
        // as Home passes on the route from the place screen
        map.onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, route);
        ShadowLooper.idleMainLooper();
        // The route line is checked on the MapOptionsManager singleton rather than on the view,
        // and the cancel below must empty it again.
        assertEquals(false, MapOptionsManager.getInstance().isRootLineEmpty());

        // Cancel has to undo all three: the mode goes back to free, the route line is emptied and
        // the destination becomes null.
        map.getView().findViewById(R.id.map_btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EventMode.MODE_FREE, map.getEventMode());
        assertTrue(MapOptionsManager.getInstance().isRootLineEmpty());
        assertEquals(null, MapOptionsManager.getInstance().getDestLocation());
    }

    @Test
    public void closingAnEventsDetailsWhileItsFavoriteIsSentLeavesTheAppRunning() {
        HomeActivity home = fullMapDowntown();
        tapRow(concerts(home), 0);
        routeButton(home);
        // This is a precondition checked before the favorite is sent.
        assertTrue(CustomApplication.getApplication().isAuthWcities());
        Fragment details = home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer);

        // The favorite is answered, as on a slow network, only once the details have closed.
        CountDownLatch slowNetwork = HostSupport.holdBackgroundTasks();
        details.getView().findViewById(R.id.map_add_schedule).performClick();
        // The 0.6 s settle matches tapRow's wait before the next button is pressed.
        HostSupport.settle(0.6);
        details.getView().findViewById(R.id.map_btn_escape).performClick();
        HostSupport.settle(1);
        // The details are gone while the favorite's answer is still held back.
        assertNull(home.getFragmentManager().findFragmentById(R.id.map_slide_in_details_layer));
        // Releasing the latch lets the held answer arrive after the fragment has closed. No
        // assertion follows, so the test passes if these two seconds of settling raise nothing.
        slowNetwork.countDown();
        HostSupport.settle(2);
    }
}
