package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapTestApplication.class)
public class NaviMapFragmentTest {

    private static DirectionItem route(String meters, String seconds) {
        DirectionItem item = new DirectionItem();
        item.setStartPoint(new LatLng(34.05, -118.24));
        item.setEndPoint(new LatLng(34.15, -118.14));
        item.setDistanceVal(meters);
        item.setDurationVal(seconds);
        item.setResId(R.drawable.p4053_otherpin);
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
        BaseActivity.set(65568, true);
        map.showEventGotoDirection(route("16093", "3725"));
        ShadowLooper.idleMainLooper();
        assertEquals(EventMode.MODE_ROUTE_CONFIRMATION, map.getEventMode());
        assertEquals("16.1km", text(root, R.id.map_navigation_info_line1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line2_hm).getVisibility());
        assertEquals("1", text(root, R.id.map_navigation_info_line2_hm_hvalue));
        assertEquals("2", text(root, R.id.map_navigation_info_line2_hm_mvalue));
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line3_24).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.map_navigation_info_line3_12).getVisibility());
        Calendar arrival = Calendar.getInstance(Locale.getDefault());
        arrival.add(Calendar.SECOND, 3725);
        String eta24 = text(root, R.id.map_navigation_info_line3_24);
        assertEquals(String.valueOf(arrival.get(Calendar.HOUR_OF_DAY)), eta24.substring(0, eta24.indexOf(':')));

        // miles and 12 h: the same 16093 m is 10.0 mi; 59 s is under a minute
        BaseActivity.set(65569, false);
        BaseActivity.set(65568, false);
        map.showEventGotoDirection(route("16093", "59"));
        ShadowLooper.idleMainLooper();
        assertEquals("10.0mile", text(root, R.id.map_navigation_info_line1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line2_min).getVisibility());
        assertEquals("0", text(root, R.id.map_navigation_info_line2_min_value));
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_navigation_info_line3_12).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.map_navigation_info_line3_24).getVisibility());
        String ampm = text(root, R.id.map_navigation_info_line3_12_ampm);
        assertEquals(true, ampm.equals("AM") || ampm.equals("PM"));
    }
}
