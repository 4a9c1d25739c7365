/*
 * Tests event scheduling. getMixedEvents reads a fake device calendar installed by DeviceCalendar.
 * EventActionObject.sortStartDate orders events by start, length and source. All-day calendar
 * events must keep their own day in other time zones. isHasEndTime is checked on EFActionEntity
 * objects decoded from JSON.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.arnx.jsonic.JSON;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.selvedex.mbg.appradio.Bentobox.Event.DeviceCalendar;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;

@RunWith(RobolectricTestRunner.class)
public class EventScheduleManagerTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    /**
     * The second argument joins service, start and end, so events with equal times still get
     * different text, as with wcities1000-2000 and calendar1000-2000. The last flag false is the
     * all-day flag that the time-zone test sets true.
     */
    private static EventActionObject event(String service, long start, long end) {
        EventActionObject event = new EventActionObject();
        event.setCalendarData(service, service + start + "-" + end, "v", new Date(start), new Date(end), false);
        return event;
    }

    @Test
    public void theMixedEventsAreTheCalendarsWithinThirtyDaysEitherSideSortedByStartWithoutDeletedOnes() {
        DeviceCalendar calendar = DeviceCalendar.install();
        long now = System.currentTimeMillis();
        // Events lie 29 and 31 days either side of now, so the 30-day window below takes only the
        // 29-day ones.
        calendar.addEvent("later", now + 29 * DAY, 60, false, "a");
        calendar.addEvent("too late", now + 31 * DAY, 60, false, "b");
        calendar.addEvent("earlier", now - 29 * DAY, 60, false, "c");
        calendar.addEvent("too early", now - 31 * DAY, 60, false, "d");
        long deleted = calendar.addEvent("cancelled", now + DAY, 60, false, "e");
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DELETED, 1);
        // The cancelled event lies inside the window, one day ahead, so only its DELETED flag can
        // keep it out of the result.
        calendar.update(CalendarContract.Events.CONTENT_URI, values, "_id=" + deleted, null);
        // Added last, so the result's order must come from sorting by start rather than from the
        // order of insertion.
        calendar.addEvent("today", now, 60, false, "f");

        // The window of the event card's load: 30 days before and after now.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -30);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 30);
        ArrayList<EventActionObject> events = EventScheduleManager.sharedManager(RuntimeEnvironment.getApplication())
                .getMixedEvents(null, from.getTime(), to.getTime());

        // Of six events, the two 31 days out and the deleted one drop out, leaving earlier, today
        // and later in start order.
        assertEquals(3, events.size());
        assertEquals("earlier", events.get(0).getName());
        assertEquals("today", events.get(1).getName());
        assertEquals("later", events.get(2).getName());
        // Events read from the device calendar carry the service name calendar.
        assertEquals("calendar", events.get(1).getService());
    }

    @Test
    public void eventsSortByStartThenTheLongerFirstThenTheCalendarsAheadOfTheServices() {
        EventActionObject late = event("wcities", 3000, 4000);
        EventActionObject shortOne = event("wcities", 1000, 2000);
        EventActionObject longOne = event("wcities", 1000, 5000);
        EventActionObject schedule = event("calendar", 1000, 2000);
        ArrayList<EventActionObject> events = new ArrayList<>();
        events.add(late);
        events.add(shortOne);
        events.add(longOne);
        events.add(schedule);

        // Traced with order 0: longOne and schedule both start at 1000, but longOne ends at 5000,
        // so it leads. schedule and shortOne tie on start and end, and the calendar one goes ahead
        // of the wcities one. late, starting at 3000, comes last.
        EventActionObject.sortStartDate(0, events);
        assertEquals(longOne, events.get(0));
        assertEquals(schedule, events.get(1));
        assertEquals(shortOne, events.get(2));
        assertEquals(late, events.get(3));

        // Order 1 reverses this: late, starting latest, comes first and longOne comes last.
        EventActionObject.sortStartDate(1, events);
        assertEquals(late, events.get(0));
        assertEquals(longOne, events.get(3));
    }

    @Test
    public void anAllDayCalendarEventLiesOnItsOwnDayInEveryTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // The calendar stores an all-day event from its UTC midnight to the next one.
        long midnight = 20000 * DAY;
        try {
            for (String id : new String[] {"America/Los_Angeles", "Asia/Tokyo"}) {
                // Los Angeles lies behind UTC and Tokyo ahead of it, so a plain conversion would
                // move the day back or forward; both zones must show the same day.
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                EventActionObject event = new EventActionObject();
                event.setCalendarData("calendar", "holiday", "v", new Date(midnight), new Date(midnight + DAY), true);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The stored end, the next UTC midnight, comes back as the last second of the same
                // day.
                assertEquals(id, "2024-10-04 00:00:00 - 2024-10-04 23:59:59",
                        format.format(event.getStartDate()) + " - " + format.format(event.getEndDate()));
            }
        } finally {
            // Restores the default zone so that later tests don't run in the last zone set here.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEventHasAnEndTimeOnlyWhenItsEndCarriesATime() {
        // Only an end that carries a time counts; a date-only end or a null end gives false.
        assertTrue(EventScheduleManager.isHasEndTime(eventEnding("\"2024-10-04T21:00:00\"")));
        assertFalse(EventScheduleManager.isHasEndTime(eventEnding("\"2024-10-04\"")));
        assertFalse(EventScheduleManager.isHasEndTime(eventEnding("null")));
    }

    /**
     * end is placed as the raw JSON value of the first date's end, so callers pass quoted text or
     * null. The start always carries a time.
     */
    private static EFActionEntity eventEnding(String end) {
        return JSON.decode("{\"schedule\":{\"dates\":[{\"start\":\"2024-10-04T19:00:00\",\"end\":" + end + "}]}}",
                EFActionEntity.class);
    }
}
