package jp.selvedex.mbg.appradio.Bentobox.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class EventFragmentTest {

    static void touch(HomeActivity home, int id) {
        long t = SystemClock.uptimeMillis();
        home.onTouch(home.findViewById(id), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        HostSupport.settle(1);
    }

    static void walk(View v) {
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (g instanceof android.widget.FrameLayout && !(c.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams))
                    System.out.println("BAD " + c + " in " + g + " " + c.getLayoutParams());
                walk(c);
            }
        }
    }

    @Test
    public void homeShowsTheCalendarsEventsOnTheCard() {
        DeviceCalendar calendar = DeviceCalendar.install();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        calendar.addEvent("Dentist", c.getTimeInMillis(), 60, false, "Main street 1");
        calendar.addEvent("Team lunch", c.getTimeInMillis() + 3 * 3600000L, 60, false, "Cafe");
        calendar.addEvent("Trip", c.getTimeInMillis() + 5 * 86400000L, 60, false, "Airport");

        org.robolectric.android.controller.ActivityController<HomeActivity> ctl = HostSupport.launchHome();
        try { ctl.windowFocusChanged(true); } catch (ClassCastException e) { walk(ctl.get().getWindow().getDecorView()); throw e; }
        HomeActivity home = ctl.get();
        HostSupport.settle(2);
        EventFragment event = (EventFragment) home.getFragmentManager().findFragmentById(R.id.home_frag_private);
        Fragment content = home.getFragmentManager().findFragmentById(R.id.event_content_fragment);
        System.out.println("VIEWTYPE " + event.getViewType() + " content " + content);
        touch(home, R.id.home_frag_private);
        content = home.getFragmentManager().findFragmentById(R.id.event_content_fragment);
        System.out.println("VIEWTYPE " + event.getViewType() + " content " + content);
        touch(home, R.id.home_frag_private);
        content = home.getFragmentManager().findFragmentById(R.id.event_content_fragment);
        System.out.println("VIEWTYPE " + event.getViewType() + " content " + content);
        HostSupport.settle(2);
    }
}
