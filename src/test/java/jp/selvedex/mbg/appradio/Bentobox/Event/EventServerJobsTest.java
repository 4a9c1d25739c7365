package jp.selvedex.mbg.appradio.Bentobox.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Map.EventMode;
import jp.selvedex.mbg.appradio.Bentobox.Map.FacebookEventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.NaviMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEventFlow;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

/** The event jobs that go through the server: Facebook event detail and RSVP, the map's event screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VenueGeocoder.class)
public class EventServerJobsTest {

    private static final String ROOT = "https://api-bb.zypr.net/";

    /** The signed-in user's event of that service and name, as the event API lists it. */
    static EventActionObject serverEvent(String service, String name) {
        ResponseEFSearch found = new APIEventFlow().search(ROOT + "eventflow/search/?service=" + service
                + "&startdate=2000-01-01&enddate=2999-12-31&token=TOKEN", null);
        for (EFActionEntity e : found.getActionList()) {
            if (e.getName().equals(name)) {
                EventActionObject event = new EventActionObject();
                event.set(service, e.getName(), e.getVenueName(), new Date(System.currentTimeMillis() + 86400000L),
                        new Date(System.currentTimeMillis() + 90000000L), null, null, e.getInfo().getAddress(),
                        null, e);
                return event;
            }
        }
        return null;
    }

    /** Taps the map where the destination pin stands, as a finger on the full-screen map does. */
    static void tapDestination(NaviMapFragment map) {
        Point at = map.mGoogleMap.getProjection().toScreenLocation(
                MapOptionsManager.getInstance().getDestLocation());
        long t = SystemClock.uptimeMillis();
        // The map hit-tests 50 px below the finger.
        map.onMapDispatchTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 50, 0));
        map.onMapDispatchTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - 50, 0));
        HostSupport.settle(2);
    }

    @Test
    public void theFacebookEventDetailGeocodesTheVenueSendsTheRsvpAndItsPinOpensItOverTheMap() {
        HomeActivity home = EventFragmentTest.launchHomeWithEvents();
        EventActionObject picnic = serverEvent("facebook", "Dana's Birthday Picnic");
        Bundle args = new Bundle();
        args.putParcelable("eventInfo", picnic);
        Fragment detail = home.onAddFragment(EventDetailFacebookFragment.class, args);
        HostSupport.settle(3);
        assertEquals("@Rose Garden,San Jose,CA",
                ((TextView) detail.getView().findViewById(R.id.event_detail_facebook_place)).getText().toString());
        assertEquals(new LatLng(VenueGeocoder.LAT, VenueGeocoder.LNG), picnic.getLatLng());

        ((RadioButton) detail.getView().findViewById(R.id.event_detail_facebook_rsvp_yes)).setChecked(true);
        HostSupport.settle(2);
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
        MapOptionsManager.getInstance().clearRootLine();
        overGoto.performClick();
        HostSupport.settle(2);
        assertNull(home.getFragmentManager().findFragmentByTag(FacebookEventFragment.class.getSimpleName()));
        assertFalse(MapOptionsManager.getInstance().isRootLineEmpty());
        assertEquals(7, MapOptionsManager.getInstance().getDestInformation().getType());
    }
}
