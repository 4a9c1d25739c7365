/*
 * Robolectric tests of NaviMapFragment inside Home cover four behaviours: how a route confirmation
 * prints distance and arrival time, how starting navigation rewrites the saved destination
 * history, when the incident timer reloads incidents, and how a POI auto-search rewrites its
 * request. MapHome opens Home for each test and closes it afterwards. Settings and history go in
 * and out through BaseActivity's static set, setDestinationHistory and getDestinationHistoryList,
 * keyed by numbers. The fragment's private timer class and load time are reached by reflection.
 * Each test idles the main looper after it acts, so the work the fragment posts has run before
 * views or fields are read.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.SortType;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class NaviMapFragmentTest {

    @After
    public void close() {
        MapHome.close();
    }

    /**
     * Every route runs between the same two points, and its end point is where the history test
     * plants an earlier visit. Distance and duration go in as strings of metres and seconds.
     */
    private static DirectionItem route(String meters, String seconds) {
        DirectionItem item = new DirectionItem();
        item.setStartPoint(new LatLng(34.05, -118.24));
        item.setEndPoint(new LatLng(34.15, -118.14));
        item.setDistanceVal(meters);
        item.setDurationVal(seconds);
        return item;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void routeConfirmationShowsRemainingDistanceAndEtaInTheChosenUnits() {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        View root = map.getView();

        // km and 24 h: 16093 m is 16.1 km; 3725 s is 1 h 2 min
        BaseActivity.set(65569, true);
        // Both settings are switched together for each half of the test, which moves the distance
        // unit and the clock format at once.
        BaseActivity.set(65568, true);
        map.showEventGotoDirection(route("16093", "3725"));
        ShadowLooper.idleMainLooper();
        // Showing a route puts the fragment in route confirmation mode, which fills the three info
        // lines checked below.
        assertEquals(EventMode.MODE_ROUTE_CONFIRMATION, map.getEventMode());
        assertEquals("16.1km", text(root, R.id.map_navigation_info_line1));
        // 3725 s is at least an hour, so the hour-and-minute row is the one shown. It is 62 min 5
        // s, so the seconds are dropped.
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line2_hm).getVisibility());
        assertEquals("1", text(root, R.id.map_navigation_info_line2_hm_hvalue));
        assertEquals("2", text(root, R.id.map_navigation_info_line2_hm_mvalue));
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line3_24).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.map_navigation_info_line3_12).getVisibility());
        // The test works out the expected arrival itself as now plus 3725 s, and compares only the
        // hour before the colon of the 24 h text.
        Calendar arrival = Calendar.getInstance(Locale.getDefault());
        arrival.add(Calendar.SECOND, 3725);
        String eta24 = text(root, R.id.map_navigation_info_line3_24);
        assertEquals(String.valueOf(arrival.get(Calendar.HOUR_OF_DAY)), eta24.substring(0, eta24.indexOf(':')));

        // miles and 12 h: the same 16093 m is 10.0 mi; 59 s is under a minute
        BaseActivity.set(65569, false);
        BaseActivity.set(65568, false);
        map.showEventGotoDirection(route("16093", "59"));
        ShadowLooper.idleMainLooper();
        // 16093 m is just under 10 miles, which one decimal shows as 10.0, and the unit is printed
        // as the word mile.
        assertEquals("10.0mile", text(root, R.id.map_navigation_info_line1));
        // Under an hour, the minutes-only row is shown instead, and 59 s comes out as 0 minutes.
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line2_min).getVisibility());
        assertEquals("0", text(root, R.id.map_navigation_info_line2_min_value));
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line3_12).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.map_navigation_info_line3_24).getVisibility());
        String ampm = text(root, R.id.map_navigation_info_line3_12_ampm);
        assertEquals(true, ampm.equals("AM") || ampm.equals("PM"));
    }

    /**
     * Each entry's latitude also goes into its title and point, so every planted entry can be told
     * apart by its point.
     */
    private static DestinationHistory location(double lat) {
        DestinationHistory h = new DestinationHistory();
        h.setType("LOCATION");
        h.setTitle("Place " + lat);
        h.setDestPoint(new LatLng(lat, -118.0));
        return h;
    }

    @Test
    public void startingNavigationSavesTheDestinationFirstWithoutItsDuplicateAndKeeps40() {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        ArrayList<DestinationHistory> old = new ArrayList<>();
        // 45 older entries at latitudes 30 to 74, plus the earlier visit at index 2, make 46
        // entries before navigation starts.
        for (int i = 0; i < 45; i++) {
            old.add(location(30.0 + i));
        }
        DestinationHistory earlier = location(34.15); // an earlier visit to the new destination
        // The longitude is changed so the point matches the route's end exactly, while the title
        // stays Place 34.15, unlike the new entry's Destination.
        earlier.setDestPoint(new LatLng(34.15, -118.14));
        old.add(2, earlier);
        BaseActivity.setDestinationHistory(65664, old);

        DirectionItem item = route("1000", "120");
        item.setType("LOCATION");
        item.setTitle("Destination");
        map.setDestInformationItem(new DestInformationItem());
        map.showEventGotoDirection(item);
        // The start button moves the fragment into route navigation, and the history is read back
        // after the main looper has idled.
        map.getView().findViewById(R.id.map_btn_start).performClick();
        ShadowLooper.idleMainLooper();

        ArrayList<DestinationHistory> saved = BaseActivity.getDestinationHistoryList(65664);
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
        // Of the 46 old entries plus the new one, the planted visit is dropped although its title
        // differs, and the list is cut to 40. That leaves Destination first, then the old entries
        // from latitude 30 to 68 in their old order.
        assertEquals(40, saved.size());
        assertEquals("Destination", saved.get(0).getTitle());
        for (int i = 1; i < 40; i++) {
            assertEquals(location(30.0 + i - 1).getDestPoint(), saved.get(i).getDestPoint());
        }
    }

    /** Runs the map's own incident timer task once, as its timer does, and the post it makes. */
    private static void incidentTimerTick(NaviMapFragment map) throws Exception {
        // The timer task is a class nested in the fragment, and its constructor takes the fragment
        // as its one parameter, so each tick runs against this map.
        Class<?> type = Class.forName(NaviMapFragment.class.getName() + "$IncidentArroundMapTimer");
        Constructor<?> make = type.getDeclaredConstructor(NaviMapFragment.class);
        make.setAccessible(true);
        ((Runnable) make.newInstance(map)).run();
        ShadowLooper.idleMainLooper();
    }

    private static Field lastUpdate() throws Exception {
        // This field holds the time of the last incident load around the map as a Date, null while
        // nothing has been loaded. The test reads it and plants values in it to steer the timer.
        Field f = NaviMapFragment.class.getDeclaredField("mLastUpdatedTimeAreaArroundMap");
        f.setAccessible(true);
        return f;
    }

    /**
     * The camera moves at once to a latitude on a fixed longitude with no bearing or tilt, so only
     * latitude and zoom vary between ticks.
     */
    private static void camera(NaviMapFragment map, double lat, float zoom) {
        map.mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(lat, -118.24), zoom, 0, 0)));
    }

    @Test
    public void incidentsAroundTheMapRefreshOnlyWhenZoomedInAndTheAreaIsNewOrOld() throws Exception {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;

        camera(map, 34.05, 10f);
        // Clearing the load time starts the test from nothing loaded, whatever the map did while
        // it opened.
        lastUpdate().set(map, null);
        incidentTimerTick(map);
        assertEquals(null, lastUpdate().get(map)); // zoomed out: never

        camera(map, 34.05, 15f);
        incidentTimerTick(map);
        Date first = (Date) lastUpdate().get(map);
        assertTrue(first != null); // nothing loaded yet

        incidentTimerTick(map);
        // assertSame and assertNotSame compare the Date objects themselves, so a reload shows as a
        // new object even if it carries an equal time.
        assertSame(first, lastUpdate().get(map)); // same area, fresh: no reload

        // Moving 0.25 degrees north at zoom 15 is enough to leave the loaded area.
        camera(map, 34.30, 15f);
        incidentTimerTick(map);
        Date moved = (Date) lastUpdate().get(map);
        assertNotSame(first, moved); // the view left the loaded area

        // 181000 ms is 3 min 1 s, one second past the limit, so this tick reloads although the
        // camera has not moved.
        Date stale = new Date(moved.getTime() - 181000L);
        lastUpdate().set(map, stale);
        incidentTimerTick(map);
        assertNotSame(stale, lastUpdate().get(map)); // older than 3 minutes
    }

    @Test
    public void autoSearchReplacesTheBoundsInTheRequestAndStartsFromTheFirstPage() throws Exception {
        HomeActivity home = MapHome.open();
        NaviMapFragment map = home.mMapFragment;
        // The request starts at page index 3 with a bounds value of OLD in its URL, so both
        // rewrites can be seen.
        PoiSearchListRequestItem item = new PoiSearchListRequestItem();
        item.setSubName("coffee");
        item.setSortType(SortType.DISTANCE);
        item.setIndex(3);
        item.setRequestUrl("https://api-bb.zypr.net/poi_flow/search_dialog_bbox/?service=yelp&search=coffee"
                + "&bounds=OLD&limit=20&index=3");

        map.setPoiRequestItem(item);
        // The rewrite is not immediate. The loop waits up to 50 rounds of 100 ms, 5 s in all,
        // idling the main looper each round, and stops once OLD has left the URL.
        for (int i = 0; i < 50 && item.getRequestUrl().contains("OLD"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        String url = item.getRequestUrl();
        String bounds = item.getRequestData().get("bounds");
        // The bounds in the URL must equal the bounds in the request data, and the index must be
        // reset to 1 at the end. The bounds must also hold the whole-degree part of the current
        // latitude, such as 34 for 34.05, since the int cast drops the fraction.
        assertTrue(url, url.contains("&bounds=" + bounds + "&"));
        assertFalse(url.contains("OLD"));
        assertTrue(url, url.endsWith("&index=1"));
        LatLng here = map.getCurrentPoint();
        assertTrue(bounds, bounds.contains(String.valueOf((int) here.latitude)));
    }
}
