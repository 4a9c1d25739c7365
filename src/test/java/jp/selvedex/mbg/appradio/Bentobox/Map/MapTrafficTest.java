/*
 * Robolectric tests drive the map tile inside Home, which MapHome opens, and wait on its timers
 * with HostSupport.settle before they check the traffic tool flag, the service logo and the
 * traffic tile layer. VenueGeocoder is installed as a shadow, so a test can choose the address
 * that the map's region check gets back. The @After method sets that address back to null and
 * closes MapHome, so no test sees another test's address or Home. The field helper reads private
 * fields of the maps library's classes by name, so the layer test depends on those field names.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Event.VenueGeocoder;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;

/** The traffic service on the map: its region check and logo, the traffic layer, incidents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = VenueGeocoder.class)
public class MapTrafficTest {

    @After
    public void close() {
        // The address is reset before Home is closed, so a chosen address never outlives the test
        // that set it.
        VenueGeocoder.fix(null);
        MapHome.close();
    }

    /** Home with the map as the full-screen tile. */
    private static HomeActivity fullMap() {
        HomeActivity home = MapHome.open();
        // The window focus change is delivered by hand and given half a second, so the map's focus
        // work is done before the touch arrives.
        MapHome.controller().windowFocusChanged(true);
        HostSupport.settle(0.5);
        View overlay = home.mMapFragment.getView().findViewById(R.id.map_overlay_group);
        // A single down event at (10, 10) on the overlay group resizes the map tile. Idling the
        // main looper runs what that touch posts, and the assertion pins the view type that the
        // layer test relies on.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0);
        overlay.dispatchTouchEvent(down);
        ShadowLooper.idleMainLooper();
        assertEquals(3, home.mMapFragment.getViewType());
        return home;
    }

    /**
     * The declaring class is passed in rather than taken from owner.getClass(), because
     * getDeclaredField searches that one class only and would miss a field declared on a
     * superclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void inASupportedCountryTheMapOffersTrafficAndShowsTheServiceLogo() {
        NaviMapFragment map = MapHome.open().mMapFragment;
        // Five seconds lets the service list load and the logo image fetch complete before the
        // flag and the logo are read.
        HostSupport.settle(5);
        assertTrue(map.isToolBoxInrix());
        UrlImageView logo = (UrlImageView) map.getView().findViewById(R.id.map_service_icon);
        assertTrue(logo.isImageLoadCompleted()); // the traffic service's icon from the service list

        Address japan = new Address(Locale.US);
        japan.setCountryCode("JP");
        VenueGeocoder.fix(japan);
        // With JP as the geocoded country code, the flag that was on after start goes off. The
        // check therefore rests on the country the geocoder answers.
        MapHome.controller().pause().resume(); // the check runs again on resume
        HostSupport.settle(1.5);
        assertFalse(map.isToolBoxInrix());
    }

    @Test
    public void theTrafficToolShowsTheTrafficLayerWithTilesFromTheService() throws Exception {
        HomeActivity home = fullMap();
        // Two more seconds let the traffic layer be added, and the test then takes it as the first
        // overlay on the GoogleMap.
        HostSupport.settle(2);
        GoogleMap googleMap = home.mMapFragment.mGoogleMap;
        TileOverlay layer = ((List<TileOverlay>) field(googleMap, GoogleMap.class, "mTileOverlays")).get(0);
        ToggleButton tool = (ToggleButton) home.findViewById(R.id.home_tool_icon_traffic);
        // The tool is turned off first, so the later visible state comes from the toggle itself
        // and not from how the map started.
        tool.setChecked(false);
        ShadowLooper.idleMainLooper();
        assertEquals(false, field(layer, TileOverlay.class, "mVisible"));

        tool.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals(true, field(layer, TileOverlay.class, "mVisible"));
        final TileProvider tiles = (TileProvider) field(layer, TileOverlay.class, "mTileProvider");
        // The tile is fetched on another thread and waited for at most 20 seconds. A provider that
        // blocks ends the test with a TimeoutException instead of hanging, and a null tile fails
        // the next check.
        Tile tile = Executors.newSingleThreadExecutor().submit(() -> tiles.getTile(2828, 6547, 14))
                .get(20, TimeUnit.SECONDS);
        assertNotNull(tile);
    }

}
