/*
 * Checks that an event marker's horizontal position is its start's minute of the day scaled to the
 * given width, and that an all-day event sits at zero. A helper builds each event on today's date
 * with only the hour and minute set.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event.widget;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

@RunWith(RobolectricTestRunner.class)
public class EventMarkerViewTest {

    private static EventActionObject event(int hour, int minute, boolean allDay) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        EventActionObject event = new EventActionObject();
        // The start and the end are the same instant, so only the start time and the all-day flag
        // can vary between cases.
        event.setCalendarData("calendar", "e", "v", c.getTime(), c.getTime(), allDay);
        return event;
    }

    @Test
    public void anEventStandsAtItsMinuteOfTheDayOverTheWidthAndAnAllDayEventAtTheStart() {
        EventMarkerView view = new EventMarkerView(RuntimeEnvironment.getApplication());

        // The expected values are minute of day × width / 1440: 10:30 is minute 630, so a width of
        // 1440 gives 630, and 18:00 is minute 1080, so 1080 × 500 / 1440 = 375.
        assertEquals(630, view.getEventPositionX(event(10, 30, false), 1440));
        assertEquals(375, view.getEventPositionX(event(18, 0, false), 500));
        assertEquals(0, view.getEventPositionX(event(0, 0, false), 1440));
        assertEquals(0, view.getEventPositionX(event(15, 0, true), 1440));
    }
}
