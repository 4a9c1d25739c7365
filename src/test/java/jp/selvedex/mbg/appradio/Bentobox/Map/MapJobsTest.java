package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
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

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;

/** The map's jobs as Home hosts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MapJobsTest {

    @After
    public void close() {
        MapHome.close();
    }

    @Test
    public void zoomButtonsAndTheRotationButtonMoveTheMap() {
        NaviMapFragment map = MapHome.open().mMapFragment;
        View root = map.getView();
        float zoom = map.mGoogleMap.getCameraPosition().zoom;

        root.findViewById(R.id.map_btn_zoom_in).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(zoom + 1, map.mGoogleMap.getCameraPosition().zoom, 0.01);
        root.findViewById(R.id.map_btn_zoom_out).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(zoom, map.mGoogleMap.getCameraPosition().zoom, 0.01);

        NaviMapFragment.RotationMode before = map.getCurrentRotation();
        root.findViewById(R.id.map_btn_north_up).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, map.getCurrentRotation());
    }

    @Test
    public void theSearchPanelListsThePoiCategories() {
        HomeActivity home = MapHome.open();
        home.mMapFragment.getView().findViewById(R.id.map_btn_search).performClick();
        HostSupport.settle(2);

        Fragment search = home.getFragmentManager().findFragmentById(R.id.map_slide_in_search_layer);
        assertTrue(search instanceof SearchFragment);
        ListView categories = (ListView) search.getView().findViewById(R.id.map_search_list_a);
        assertTrue(categories.getAdapter().getCount() > 0);
        assertEquals(EventMode.MODE_SEARCH_VIEW, home.mMapFragment.getEventMode());
    }

    @Test
    public void aLongPressOpensThePlaceWithTheRouteTimeAndDistance() {
        HomeActivity home = MapHome.open();
        home.mMapFragment.onMapLongClick(new LatLng(34.0522, -118.2437));
        HostSupport.settle(2);

        Fragment place = home.getFragmentManager().findFragmentById(R.id.map_slide_in_locatuon_layer);
        assertTrue(place instanceof LocationFragment);
        // the route there, from the directions service: time and distance
        String info = ((TextView) place.getView().findViewById(R.id.map_location_info)).getText().toString();
        assertTrue(info, info.matches(".*\\d.* / \\d+(\\.\\d)? (km|mi)"));
    }

    @Test
    public void theRecentTabListsTheSavedDestinations() {
        ArrayList<DestinationHistory> saved = new ArrayList<>();
        for (String title : new String[] {"Office park", "Stadium"}) {
            DestinationHistory h = new DestinationHistory();
            h.setType("LOCATION");
            h.setTitle(title);
            h.setDestPoint(new LatLng(34.1, -118.2));
            saved.add(h);
        }
        HomeActivity home = MapHome.open();
        BaseActivity.setDestinationHistory(65664, saved);
        home.mMapFragment.getView().findViewById(R.id.map_btn_search).performClick();
        HostSupport.settle(2);

        Fragment search = home.getFragmentManager().findFragmentById(R.id.map_slide_in_search_layer);
        ((RadioButton) search.getView().findViewById(R.id.map_recent_list_slected_button)).setChecked(true);
        HostSupport.settle(1);
        ListView recent = (ListView) search.getView().findViewById(R.id.map_search_list_c);
        assertEquals(2, recent.getAdapter().getCount());
        assertEquals(View.VISIBLE, recent.getVisibility());
    }

    @Test
    public void cancellingAConfirmedRouteClearsItAndFreesTheMap() {
        NaviMapFragment map = MapHome.open().mMapFragment;
        DirectionItem route = new DirectionItem();
        route.setStartPoint(new LatLng(34.05, -118.24));
        route.addLatLng(new LatLng(34.10, -118.19));
        route.setEndPoint(new LatLng(34.15, -118.14));
        route.setDistanceVal("15000");
        route.setDurationVal("900");
        // as Home passes on the route from the place screen
        map.onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, route);
        ShadowLooper.idleMainLooper();
        assertEquals(false, MapOptionsManager.getInstance().isRootLineEmpty());

        map.getView().findViewById(R.id.map_btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EventMode.MODE_FREE, map.getEventMode());
        assertTrue(MapOptionsManager.getInstance().isRootLineEmpty());
        assertEquals(null, MapOptionsManager.getInstance().getDestLocation());
    }
}
