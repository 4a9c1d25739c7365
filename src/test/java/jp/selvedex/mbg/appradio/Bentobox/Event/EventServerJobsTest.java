/*
 * Robolectric tests of event work that goes through the server: a Facebook event's detail and
 * RSVP, adding a wcities event as a favorite, and the event screens that a destination pin opens
 * over the map during route guidance, including after Home is recreated. serverEvent reads an
 * event from the event API's search, both to start a test and to check afterwards what the app
 * sent. await lets the app run in 0.1-second steps until a condition holds, for replies that take
 * an unknown number of steps. Six of the eight tests start from
 * EventFragmentTest.launchHomeWithEvents. The two favorite tests sign in through the login screen
 * with launchHomeAsWcitiesUser, because the server's answer to Home's auth check must report
 * wcities as linked. Every pin tap comes after map_btn_start has started the route.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.EventMode;
import jp.selvedex.mbg.appradio.Bentobox.Map.FacebookEventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.LocationFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.NaviMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.PrivateEventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.ScheduleFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEventFlow;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

/** The event jobs that go through the server: Facebook event detail and RSVP, the map's event screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VenueGeocoder.class)
public class EventServerJobsTest {

    /**
     * This is the base of the event API. serverEvent adds the search path with a date range from
     * 2000-01-01 to 2999-12-31, so no event is left out by its date.
     */
    private static final String ROOT = "https://api-bb.zypr.net/";

    /** The signed-in user's event of that service and name, as the event API lists it. */
    static EventActionObject serverEvent(String service, String name) {
        // search is called synchronously on the test thread, with null as its second argument.
        ResponseEFSearch found = new APIEventFlow().search(ROOT + "eventflow/search/?service=" + service
                + "&startdate=2000-01-01&enddate=2999-12-31&token=TOKEN", null);
        // The first entity whose name matches exactly wins, and later duplicates are ignored. If
        // nothing matches, the method returns null and the caller's next call on it throws
        // NullPointerException.
        for (EFActionEntity e : found.getActionList()) {
            if (e.getName().equals(name)) {
                EventActionObject event = new EventActionObject();
                // The server's dates are not used. The event starts one day from now and ends
                // 90,000,000 ms (25 hours) from now, an hour after its start. The address comes
                // from the entity's info. The LatLng stays null, so a test either sets it or lets
                // a detail screen geocode it.
                event.set(service, e.getName(), e.getVenueName(), new Date(System.currentTimeMillis() + 86400000L),
                        new Date(System.currentTimeMillis() + 90000000L), null, null, e.getInfo().getAddress(),
                        null, e);
                return event;
            }
        }
        return null;
    }

    /** Runs the app until the condition holds, for at most the given seconds. */
    static boolean await(BooleanSupplier condition, double seconds) {
        // This takes up to seconds * 10 steps of 0.1 s, so await(c, 5) tries 50 times. The
        // condition is checked before each step and once more after the loop, so a condition that
        // already holds returns true without running the app.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            HostSupport.settle(0.1);
        }
        return condition.getAsBoolean();
    }

    /** Home with the device calendar, signed in as the user whose account has wcities linked. */
    static HomeActivity launchHomeAsWcitiesUser() {
        // The calendar is installed empty here, so the only calendar rows these tests find are the
        // ones the app adds.
        DeviceCalendar.install();
        LoginActivity login = HostSupport.launchLogin().get();
        // The agree button is pressed before the user fields are filled and login is pressed.
        login.findViewById(R.id.login_init_agree).performClick();
        HostSupport.settle(0.5);
        ((EditText) login.findViewById(R.id.login_user)).setText("driver@mail.example");
        ((EditText) login.findViewById(R.id.login_password)).setText("drive-safe-1");
        login.findViewById(R.id.login_btn_login).performClick();
        // Login counts as done once the value BaseActivity keeps under this key equals the typed
        // user name.
        assertTrue(await(() -> "driver@mail.example".equals(BaseActivity.get(65552)), 5));
        HostSupport.attachUnit(2);
        // The one-element array lets the lambda keep the started Intent. Robolectric's
        // getNextStartedActivity takes an intent off the queue, so the first non-null result is
        // stored when it is read.
        Intent[] home = new Intent[1];
        assertTrue(await(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null, 5));
        // Home is built from login's own intent, so it gets whatever extras login put in it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home[0]).setup();
        controller.windowFocusChanged(true);
        HostSupport.unit(new String[] {"unit", "location", "35.68 139.76"});
        // The linked services come from the server's answer to Home's auth check.
        assertTrue(await(() -> CustomApplication.getApplication().isAuthWcities(), 10));
        return controller.get();
    }

    /** Taps the map where the destination pin stands, as a finger on the full-screen map does. */
    static void tapDestination(NaviMapFragment map) {
        // The destination from MapOptionsManager is turned into a screen point through the map's
        // current projection, so the tap follows the camera.
        Point at = map.mGoogleMap.getProjection().toScreenLocation(
                MapOptionsManager.getInstance().getDestLocation());
        long t = SystemClock.uptimeMillis();
        // The map hit-tests 50 px below the finger.
        map.onMapDispatchTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 50, 0));
        // Down and up share the same point and down time, with the up 50 ms later, so they form a
        // single tap.
        map.onMapDispatchTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - 50, 0));
        HostSupport.settle(2);
    }

    /** The Home that the system makes anew, as after a configuration change, with the screens it showed. */
    static HomeActivity recreate(HomeActivity home) {
        // recreate replaces this Home with a new instance, so the reference passed in no longer
        // shows the screen. The new Home is found among the resumed activities. get() throws
        // NoSuchElementException if none is a HomeActivity.
        home.recreate();
        HostSupport.settle(2);
        return (HomeActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof HomeActivity).findFirst().get();
    }

    /**
     * Starts the route, opens its event over the map by the destination pin, recreates Home and
     * returns the event screen that the new Home shows.
     */
    static Fragment eventOverTheMapOfARecreatedHome(HomeActivity home, Class<? extends Fragment> screen) {
        // The route is started before the pin is tapped, as in the tests that check
        // MODE_ROUTE_NAVI.
        home.mMapFragment.getView().findViewById(R.id.map_btn_start).performClick();
        HostSupport.settle(1);
        tapDestination(home.mMapFragment);
        // The screen is looked up by its simple class name in the new Home's fragment manager, so
        // this returns null if the recreated Home did not bring it back.
        return recreate(home).getFragmentManager().findFragmentByTag(screen.getSimpleName());
    }

    /**
     * Opens the calendar's full list, picks its last row, "Trip" in five days at the geocoded
     * airport, and presses Go To on its schedule.
     */
    static void goToTheTripSchedule(HomeActivity home) {
        // This is the same path EventFragmentTest takes to the "Trip" detail, but the route text
        // is not checked here.
        EventFragmentTest.touch(home, R.id.home_frag_private);
        EventFragmentTest.touch(home, R.id.home_frag_private);
        home.onClick(home.findViewById(R.id.home_img_srckey));
        HostSupport.settle(1);
        ListView list = (ListView) home.getFragmentManager().findFragmentById(R.id.event_full_fragment)
                .getView().findViewById(R.id.event_fulllist_list);
        int position = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        HostSupport.settle(2);
        home.getFragmentManager().findFragmentByTag(EventDetailScheduleFragment.class.getSimpleName())
                .getView().findViewById(R.id.event_detail_goto).performClick();
        HostSupport.settle(2);
    }

    @Test
    public void theFacebookEventDetailGeocodesTheVenueSendsTheRsvpAndItsPinOpensItOverTheMap() {
        // Home is launched with events only for its geocoder and unit location. The Facebook event
        // comes from the server.
        HomeActivity home = EventFragmentTest.launchHomeWithEvents();
        EventActionObject picnic = serverEvent("facebook", "Dana's Birthday Picnic");
        Bundle args = new Bundle();
        args.putParcelable("eventInfo", picnic);
        Fragment detail = home.onAddFragment(EventDetailFacebookFragment.class, args);
        HostSupport.settle(3);
        assertEquals("@Rose Garden,San Jose,CA",
                ((TextView) detail.getView().findViewById(R.id.event_detail_facebook_place)).getText().toString());
        // The assertion reads the test's own event object, whose LatLng serverEvent left null, and
        // finds VENUE from the geocoder.
        assertEquals(EventFragmentTest.VENUE, picnic.getLatLng());

        ((RadioButton) detail.getView().findViewById(R.id.event_detail_facebook_rsvp_yes)).setChecked(true);
        HostSupport.settle(2);
        // A fresh search reads the RSVP back from the server: checking "yes" is sent as
        // "attending".
        assertEquals("attending", serverEvent("facebook", "Dana's Birthday Picnic").getEFActionEntity().getAttendanceStatus());

        EventGotoLayout gotoLayout = (EventGotoLayout) detail.getView().findViewById(R.id.event_detail_goto);
        assertTrue(gotoLayout.isEnabled());
        gotoLayout.performClick();
        HostSupport.settle(2);
        NaviMapFragment map = home.mMapFragment;
        map.getView().findViewById(R.id.map_btn_start).performClick();
        HostSupport.settle(1);
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
        tapDestination(map);
        // The pin opens the event over the map; its go-to loads the route again and hands it on.
        Fragment over = home.getFragmentManager().findFragmentByTag(FacebookEventFragment.class.getSimpleName());
        assertEquals("Dana's Birthday Picnic",
                ((TextView) over.getView().findViewById(R.id.event_detail_facebook_name)).getText().toString());
        View overGoto = over.getView().findViewById(R.id.event_detail_goto);
        assertTrue(overGoto.isEnabled());
        // The route line is cleared first, so a non-empty line afterwards can only come from this
        // go-to loading the route again.
        MapOptionsManager.getInstance().clearRootLine();
        overGoto.performClick();
        HostSupport.settle(2);
        assertNull(home.getFragmentManager().findFragmentByTag(FacebookEventFragment.class.getSimpleName()));
        assertFalse(MapOptionsManager.getInstance().isRootLineEmpty());
        // After the Facebook go-to the destination type is 7, while the calendar schedule's go-to
        // gives 6.
        assertEquals(7, MapOptionsManager.getInstance().getDestInformation().getType());
    }

    @Test
    public void theCalendarEventsPinInRouteGuidanceOpensItsScheduleOverTheMapWhoseGoToHandsOnTheRoute() {
        HomeActivity home = EventFragmentTest.launchHomeWithEvents();
        goToTheTripSchedule(home);
        NaviMapFragment map = home.mMapFragment;
        map.getView().findViewById(R.id.map_btn_start).performClick();
        HostSupport.settle(1);
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
        // The schedule's go-to has already set the destination, with type 6, before the pin is
        // tapped.
        assertEquals(6, MapOptionsManager.getInstance().getDestInformation().getType());
        tapDestination(map);

        Fragment over = home.getFragmentManager().findFragmentByTag(ScheduleFragment.class.getSimpleName());
        View view = over.getView();
        assertEquals("Trip", ((TextView) view.findViewById(R.id.event_detail_schedule_name)).getText().toString());
        // "Trip" starts at 10:00 five days on and lasts an hour; month before day and 12-hour times by default.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        Date start = new Date(c.getTimeInMillis() + 5 * 86400000L);
        assertEquals(new SimpleDateFormat("EEE , MMM d", Locale.ENGLISH).format(start),
                ((TextView) view.findViewById(R.id.event_detail_schedule_date)).getText().toString());
        SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        // The end is the start plus 3,600,000 ms, so a 10:00 start reads "from 10:00 AM to 11:00
        // AM".
        assertEquals("from " + time.format(start) + " to " + time.format(new Date(start.getTime() + 3600000L)),
                ((TextView) view.findViewById(R.id.event_detail_schedule_time)).getText().toString());
        assertEquals("9min / 4.8 mi", ((TextView) view.findViewById(R.id.event_detail_goto_text)).getText().toString());
        View overGoto = view.findViewById(R.id.event_detail_goto);
        assertTrue(overGoto.isEnabled());
        // As in the Facebook test, the line is cleared so that only this go-to can fill it.
        MapOptionsManager.getInstance().clearRootLine();
        overGoto.performClick();
        HostSupport.settle(2);
        assertNull(home.getFragmentManager().findFragmentByTag(ScheduleFragment.class.getSimpleName()));
        assertFalse(MapOptionsManager.getInstance().isRootLineEmpty());
        // The type stays 6, the same as before the pin tap, so the go-to over the map keeps the
        // schedule's destination kind.
        assertEquals(6, MapOptionsManager.getInstance().getDestInformation().getType());
    }

    @Test
    public void addingAWcitiesEventToTheScheduleSendsItsFavoriteToTheServerWhenWcitiesIsLinked() {
        HomeActivity home = launchHomeAsWcitiesUser();
        EventActionObject hamlet = serverEvent("wcities", "Hamlet");
        // The status starts null, so a "favorite" status later can only come from this add.
        assertNull(hamlet.getEFActionEntity().getAttendanceStatus());
        hamlet.setLatLng(EventFragmentTest.VENUE);
        Bundle args = new Bundle();
        args.putParcelable("eventInfo", hamlet);
        Fragment detail = home.onAddFragment(EventDetailEventFragment.class, args);
        HostSupport.settle(1);

        // The favorite goes to the server first; the calendar choice follows its answer.
        detail.getView().findViewById(R.id.event_detail_add_to_schedule).performClick();
        // Each step searches the server again, so the wait ends once the server itself reports the
        // status.
        assertTrue(await(() -> "favorite".equals(
                serverEvent("wcities", "Hamlet").getEFActionEntity().getAttendanceStatus()), 10));
        // The dialog is awaited rather than read at once, because it appears only after the
        // server's answer.
        assertTrue(await(() -> {
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            return choice != null && choice.isShowing()
                    && "Home calendar".equals(choice.getListView().getAdapter().getItem(0).toString());
        }, 5));
        ((EventDetailEventFragment) detail).onSingleSelectedDialog(0, null);
        // The array is the query's selection arguments. The lambda reuses it on every poll.
        String[] title = {"Hamlet"};
        assertTrue(await(() -> {
            Cursor cursor = home.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    CalendarContract.Events.TITLE + "=?", title, null);
            boolean added = cursor.moveToFirst();
            cursor.close();
            return added;
        }, 5));
    }

    @Test
    public void closingTheEventDetailWhileItsFavoriteIsSentLeavesTheAppRunning() {
        HomeActivity home = launchHomeAsWcitiesUser();
        EventActionObject symphony = serverEvent("wcities", "Symphony Night");
        symphony.setLatLng(EventFragmentTest.VENUE);
        Bundle args = new Bundle();
        args.putParcelable("eventInfo", symphony);
        Fragment detail = home.onAddFragment(EventDetailEventFragment.class, args);
        HostSupport.settle(1);

        // The favorite is answered, as on a slow network, only once the screen has closed.
        CountDownLatch slowNetwork = HostSupport.holdBackgroundTasks();
        detail.getView().findViewById(R.id.event_detail_add_to_schedule).performClick();
        detail.getView().findViewById(R.id.event_detail_header_close_button).performClick();
        HostSupport.settle(1);
        // The detail is already gone before any server reply comes in.
        assertNull(home.getFragmentManager().findFragmentByTag(EventDetailEventFragment.class.getSimpleName()));
        slowNetwork.countDown();
        // The favorite still reaches the server after its screen has closed.
        assertTrue(await(() -> "favorite".equals(
                serverEvent("wcities", "Symphony Night").getEFActionEntity().getAttendanceStatus()), 10));
        // One more settle lets any late reply for the closed screen run, so a crash there would
        // fail the test.
        HostSupport.settle(1);
    }

    @Test
    public void aWcitiesEventsPinInRouteGuidanceOpensItOverTheMapWhoseCloseTakesItAway() {
        HomeActivity home = EventFragmentTest.launchHomeWithEvents();
        EventActionObject jazz = serverEvent("wcities", "Jazz on the Plaza");
        LatLng venue = EventFragmentTest.VENUE;
        jazz.setLatLng(venue);
        // The route to the event goes to the map as a schedule destination, as a detail screen's
        // go-to hands it on (PrivateEventFragment's own go-to sets such a destination).
        DestInformationItem dest = new DestInformationItem();
        dest.setType(DestInformationItem.TYPE_SCHEDULE_LOCATION);
        dest.setLatLng(venue);
        dest.setEvent(jazz);
        home.onDestInformationItem(dest);
        LatLng here = new LatLng(35.68, 139.76);
        // loadInBackground is called directly, so the route is fetched on the test thread. Its
        // ends, title and type are then set by hand.
        DirectionItem route = new DirectionLoader(home, here, venue).loadInBackground();
        route.setStartPoint(here);
        route.setEndPoint(venue);
        route.setTitle(jazz.getName());
        route.setType(DirectionItem.TYPE_EVENT);
        Bundle args = new Bundle();
        args.putParcelable(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey(), route);
        // Passing EventGotoLayout.class with ROOT_INFO hands the route to Home the same way a
        // detail screen's go-to does.
        home.onRemoveFragment(EventGotoLayout.class, args);
        HostSupport.settle(1);
        NaviMapFragment map = home.mMapFragment;
        map.getView().findViewById(R.id.map_btn_start).performClick();
        HostSupport.settle(1);
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
        tapDestination(map);

        Fragment over = home.getFragmentManager().findFragmentByTag(PrivateEventFragment.class.getSimpleName());
        View view = over.getView();
        assertEquals("Jazz on the Plaza", ((TextView) view.findViewById(R.id.event_detail_event_name)).getText().toString());
        // The place text comes from the server entity. The date and time come from serverEvent's
        // start one day on and end an hour after it.
        assertEquals("Plaza de Cesar Chavez,San Jose,CA",
                ((TextView) view.findViewById(R.id.event_detail_event_place)).getText().toString());
        assertEquals(new SimpleDateFormat("EEE , MMM d", Locale.ENGLISH).format(jazz.getStartDate()),
                ((TextView) view.findViewById(R.id.event_detail_event_date)).getText().toString());
        SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        assertEquals("from " + time.format(jazz.getStartDate()) + " to " + time.format(jazz.getEndDate()),
                ((TextView) view.findViewById(R.id.event_detail_event_time)).getText().toString());
        // Adding to the schedule is masked here; the go-to opens once its route has loaded.
        assertFalse(view.findViewById(R.id.event_detail_add_to_schedule).isEnabled());
        // The go-to is polled because its route loads in the background after the screen opens.
        assertTrue(await(() -> view.findViewById(R.id.event_detail_goto).isEnabled(), 5));
        assertEquals("9min / 4.8 mi", ((TextView) view.findViewById(R.id.event_detail_goto_text)).getText().toString());

        view.findViewById(R.id.event_detail_header_close_button).performClick();
        // Closing the screen is polled, because the close may not remove the fragment at once.
        // Route guidance stays in MODE_ROUTE_NAVI afterwards.
        assertTrue(await(() -> home.getFragmentManager()
                .findFragmentByTag(PrivateEventFragment.class.getSimpleName()) == null, 3));
        assertEquals(EventMode.MODE_ROUTE_NAVI, map.getEventMode());
    }

    @Test
    public void theCalendarEventsScheduleOverTheMapShowsItsEventAgainWhenHomeIsRecreated() {
        HomeActivity home = EventFragmentTest.launchHomeWithEvents();
        goToTheTripSchedule(home);
        Fragment over = eventOverTheMapOfARecreatedHome(home, ScheduleFragment.class);
        // The recreated Home shows the same schedule, "Trip", over the map.
        assertEquals("Trip", ((TextView) over.getView().findViewById(R.id.event_detail_schedule_name)).getText().toString());
    }

    @Test
    public void aWcitiesEventOverTheMapShowsItsEventAgainWhenHomeIsRecreated() {
        HomeActivity home = EventFragmentTest.launchHomeWithEvents();
        EventActionObject jazz = serverEvent("wcities", "Jazz on the Plaza");
        LatLng venue = EventFragmentTest.VENUE;
        jazz.setLatLng(venue);
        DestInformationItem dest = new DestInformationItem();
        dest.setType(DestInformationItem.TYPE_SCHEDULE_LOCATION);
        dest.setLatLng(venue);
        dest.setEvent(jazz);
        home.onDestInformationItem(dest);
        Bundle args = new Bundle();
        // Unlike the pin test, the route goes in just as DirectionLoader returned it, without
        // hand-set ends, title or type.
        args.putParcelable(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey(),
                new DirectionLoader(home, new LatLng(35.68, 139.76), venue).loadInBackground());
        home.onRemoveFragment(EventGotoLayout.class, args);
        HostSupport.settle(1);
        Fragment over = eventOverTheMapOfARecreatedHome(home, PrivateEventFragment.class);
        assertEquals("Jazz on the Plaza", ((TextView) over.getView().findViewById(R.id.event_detail_event_name)).getText().toString());
    }

    @Test
    public void aFacebookEventOverTheMapShowsItsEventAgainWhenHomeIsRecreated() {
        HomeActivity home = EventFragmentTest.launchHomeWithEvents();
        Bundle args = new Bundle();
        args.putParcelable("eventInfo", serverEvent("facebook", "Dana's Birthday Picnic"));
        Fragment detail = home.onAddFragment(EventDetailFacebookFragment.class, args);
        HostSupport.settle(3);
        // The detail's go-to sets this event as the destination and opens the map, ready for the
        // route to start in eventOverTheMapOfARecreatedHome.
        detail.getView().findViewById(R.id.event_detail_goto).performClick();
        HostSupport.settle(2);
        Fragment over = eventOverTheMapOfARecreatedHome(home, FacebookEventFragment.class);
        assertEquals("Dana's Birthday Picnic",
                ((TextView) over.getView().findViewById(R.id.event_detail_facebook_name)).getText().toString());
    }
}
