/*
 * Robolectric tests of Home's calendar event card, from its small size up to the full view, an
 * event's detail screen and the map. launchHomeWithEvents gives each test the same start: a device
 * calendar with four events, a fixed geocoder answer and a unit location. touch and content drive
 * and read the card, and EventServerJobsTest reuses them. Every step is followed by
 * HostSupport.settle so the app can finish fragment changes and background loading before the test
 * reads any view.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.database.Cursor;
import android.location.Address;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.maps.model.LatLng;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Map.NaviMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

/**
 * VenueGeocoder is installed as a shadow, so the app's geocoding returns the Address given to
 * VenueGeocoder.fix and does no real lookup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VenueGeocoder.class)
public class EventFragmentTest {

    /** Where the geocoder puts every place name, and the address it gives every point. */
    static final LatLng VENUE = new LatLng(35.66, 139.70);
    static final String ADDRESS = "1 Venue Road";

    /**
     * Home with the device calendar holding two events today, one in five days and one in forty,
     * and the geocoder answering VENUE and ADDRESS.
     */
    static HomeActivity launchHomeWithEvents() {
        // One Address holds both VENUE's coordinates and ADDRESS as its first line. Place names
        // and points therefore come back as the same answer.
        Address venue = new Address(Locale.US);
        venue.setLatitude(VENUE.latitude);
        venue.setLongitude(VENUE.longitude);
        venue.setAddressLine(0, ADDRESS);
        // The geocoder is set and the calendar installed before Home launches, so Home sees both
        // from its first load.
        VenueGeocoder.fix(venue);
        DeviceCalendar calendar = DeviceCalendar.install();
        // The date stays today with the hour and minute set to 10:00. Seconds and milliseconds
        // keep the current time, which does not matter to the date and time formats the tests
        // compare.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        // The 60 is the length in minutes: EventServerJobsTest expects "Trip" to end 3,600,000 ms
        // after it starts.
        calendar.addEvent("Dentist", c.getTimeInMillis(), 60, false, "Main street 1");
        // 3 * 3600000L puts this event three hours later at 13:00, so today holds two events.
        calendar.addEvent("Team lunch", c.getTimeInMillis() + 3 * 3600000L, 60, false, "Cafe");
        // 5 * 86400000L is 432,000,000 ms, five days on. The card test expects three of these four
        // events in its list.
        calendar.addEvent("Trip", c.getTimeInMillis() + 5 * 86400000L, 60, false, "Airport");
        calendar.addEvent("Far away", c.getTimeInMillis() + 40 * 86400000L, 60, false, "Moon");
        ActivityController<HomeActivity> controller = HostSupport.launchHome();
        // Window focus is given before the unit's location message is sent.
        controller.windowFocusChanged(true);
        // The location 35.68 139.76 is the same point EventServerJobsTest passes to
        // DirectionLoader as the route start.
        HostSupport.unit(new String[] {"unit", "location", "35.68 139.76"});
        HostSupport.settle(2);
        return controller.get();
    }

    static void touch(HomeActivity home, int id) {
        long t = SystemClock.uptimeMillis();
        // Only a down event at (1, 1) is sent, straight to Home.onTouch, with the view found by id
        // and no up event after it. Event time and down time are both the current uptime.
        home.onTouch(home.findViewById(id), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        HostSupport.settle(1);
    }

    static EventFragmentContent content(HomeActivity home) {
        // Finds whichever card size currently fills the container by its id. This returns null if
        // the slot is empty, and the cast throws if another fragment type sits there.
        return (EventFragmentContent) home.getFragmentManager().findFragmentById(R.id.event_content_fragment);
    }

    @Test
    public void theCardShowsTodaysCalendarEventsSmallMiddleAndLarge() {
        HomeActivity home = launchHomeWithEvents();

        EventFragmentContent small = content(home);
        assertTrue(small instanceof EventFragmentContentSmall);
        // getArgAllEvent holds three of the four calendar events with "Dentist" first, while
        // today's list has two. Each size has its own pager id.
        ArrayList<EventActionObject> all = small.getArgAllEvent();
        assertEquals(3, all.size());
        assertEquals("Dentist", all.get(0).getName());
        assertEquals(2, small.getArgTodayEvent().size());
        LoopViewPager pager = (LoopViewPager) small.getView().findViewById(R.id.event_small_exist_event_layout);
        assertEquals(View.VISIBLE, pager.getVisibility());

        // From small, a touch on the news tile gives the middle size, and from middle a touch on
        // the private tile gives the large size.
        touch(home, R.id.home_frag_news);
        EventFragmentContent middle = content(home);
        assertTrue(middle instanceof EventFragmentContentMiddle);
        pager = (LoopViewPager) middle.getView().findViewById(R.id.event_middle_exist_event_layout);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertNotNull(pager.getAdapter());

        touch(home, R.id.home_frag_private);
        EventFragmentContent large = content(home);
        assertTrue(large instanceof EventFragmentContentLarge);
        pager = (LoopViewPager) large.getView().findViewById(R.id.event_large_exist_event_layout);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Only the large size has a cursor view, and it must be visible along with the pager.
        assertEquals(View.VISIBLE, large.getView().findViewById(R.id.event_large_exist_event_cursor).getVisibility());
    }

    @Test
    public void theFullViewShowsTheTimelineAndTheListWhoseScheduleOpensItsDetail() {
        HomeActivity home = launchHomeWithEvents();
        // Starting from small, two touches on the private tile reach the full view. Its timeline
        // fills R.id.event_full_fragment first.
        touch(home, R.id.home_frag_private);
        touch(home, R.id.home_frag_private);
        assertTrue(content(home) instanceof EventFragmentContentFull);
        Fragment timeline = home.getFragmentManager().findFragmentById(R.id.event_full_fragment);
        assertTrue(timeline instanceof EventFullTimelineFragment);

        // The search key swaps the timeline for the list in the same container.
        home.onClick(home.findViewById(R.id.home_img_srckey));
        HostSupport.settle(1);
        Fragment list = home.getFragmentManager().findFragmentById(R.id.event_full_fragment);
        assertTrue(list instanceof EventFullListFragment);
        ListView listView = (ListView) list.getView().findViewById(R.id.event_fulllist_list);
        // The list's last row is the last schedule, "Trip" in five days.
        int position = listView.getCount() - 1;
        // performItemClick gets a row view built by the adapter itself, and the position serves as
        // both position and id.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        HostSupport.settle(2);
        Fragment detail = home.getFragmentManager().findFragmentByTag(EventDetailScheduleFragment.class.getSimpleName());
        assertEquals("Trip", ((TextView) detail.getView().findViewById(R.id.event_detail_schedule_name)).getText().toString());

        // Go to: the route to the geocoded venue comes from the server, and a tap hands it to the map.
        EventGotoLayout gotoLayout = (EventGotoLayout) detail.getView().findViewById(R.id.event_detail_goto);
        // The route text comes only once the detail has geocoded the schedule's place and loaded
        // the route, and the go-to is enabled then.
        assertEquals("9min / 4.8 mi", ((TextView) gotoLayout.findViewById(R.id.event_detail_goto_text)).getText().toString());
        assertTrue(gotoLayout.isEnabled());
        gotoLayout.performClick();
        HostSupport.settle(2);
        // Go-to closes the detail screen and hands the route to the fragment tagged
        // "map_fragment".
        assertNull(home.getFragmentManager().findFragmentByTag(EventDetailScheduleFragment.class.getSimpleName()));
        NaviMapFragment map = (NaviMapFragment) home.getFragmentManager().findFragmentByTag("map_fragment");
        // The map takes the whole screen with the route.
        assertEquals(3, map.getViewType());
    }

    @Test
    public void theEventDetailAddsTheEventToTheChosenCalendarAtTheGeocodedAddress() {
        HomeActivity home = launchHomeWithEvents();
        EventActionObject concert = new EventActionObject();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        // This wcities event starts two days on, ends 7,200,000 ms (two hours) later, has venue
        // "Town hall" at 35.0, 139.0 and has no server entity.
        concert.set("wcities", "Concert", "Town hall", start.getTime(), new Date(start.getTimeInMillis() + 7200000L),
                null, null, null, new LatLng(35.0, 139.0), (EventActionEntity) null);
        Bundle args = new Bundle();
        args.putParcelable("eventInfo", concert);
        // onAddFragment returns the new detail fragment, so the test can call it directly later.
        EventDetailEventFragment detail = (EventDetailEventFragment) home.onAddFragment(EventDetailEventFragment.class, args);
        HostSupport.settle(2);
        assertEquals("Concert", ((TextView) detail.getView().findViewById(R.id.event_detail_event_name)).getText().toString());
        assertTrue(((EventGotoLayout) detail.getView().findViewById(R.id.event_detail_goto)).isEnabled());

        // Add to schedule: the writable calendars are offered, and the chosen one gets the event.
        detail.getView().findViewById(R.id.event_detail_add_to_schedule).performClick();
        HostSupport.settle(2);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first row is "Home calendar".
        assertEquals("Home calendar", choice.getListView().getAdapter().getItem(0).toString());
        // The choice is made by calling onSingleSelectedDialog with index 0, not by clicking the
        // dialog row.
        detail.onSingleSelectedDialog(0, null);
        HostSupport.settle(2);
        Cursor cursor = home.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.CALENDAR_ID},
                CalendarContract.Events.TITLE + "=?", new String[] {"Concert"}, null);
        assertTrue(cursor.moveToFirst());
        // The saved location is ADDRESS, not the venue "Town hall", so the location comes from the
        // geocoder through the shadow. The event lands in calendar id 1.
        assertEquals(ADDRESS, cursor.getString(0));
        assertEquals(1, cursor.getInt(1));
        cursor.close();
    }
}
