/*
 * One Robolectric test follows a destination from the map's route confirmation to another
 * navigation app. It installs the test's own navigation app into the shadow package manager and
 * lets the cached app list expire. It then presses the go-to-navigation button, picks the app in
 * the list fragment, confirms the dialog and checks the view intent that was started. The steps
 * depend on each other: the list fragment is looked up only after the button, and the intent only
 * after the confirmation. MapHome is closed after the test.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class OtherNaviFragmentTest {

    /**
     * This is the package name of the test's navigation app, which the started intent must name.
     */
    private static final String NAVI = "org.example.navi";

    @After
    public void detach() {
        MapHome.close();
    }

    /** A navigation app for the first kind of head unit that opens geo: URLs. */
    private static void installNaviApp(HomeActivity home) {
        // The package carries a label, a boolean metadata entry, and an activity with a VIEW
        // filter in the DEFAULT category for the geo scheme, so a geo: view intent can resolve to
        // it.
        PackageInfo info = new PackageInfo();
        info.packageName = NAVI;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NAVI;
        info.applicationInfo.name = "Example Navi";
        info.applicationInfo.nonLocalizedLabel = "Example Navi";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("pioneer_supported_aam", true);
        shadowOf(home.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(NAVI, NAVI + ".Main");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void theDestinationGoesToTheChosenNavigationApp() throws Exception {
        HomeActivity home = MapHome.open();
        installNaviApp(home);
        // the app list read at start is kept for 3 minutes
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));

        NaviMapFragment map = home.mMapFragment;
        DirectionItem route = new DirectionItem();
        route.setStartPoint(new LatLng(34.05, -118.24));
        route.setEndPoint(new LatLng(34.15, -118.14));
        route.setDistanceVal("1000");
        route.setDurationVal("120");
        map.showEventGotoDirection(route);
        map.getView().findViewById(R.id.map_btn_go_to_navi).performClick();
        ShadowLooper.idleMainLooper();

        OtherNaviFragment list = (OtherNaviFragment) home.getFragmentManager()
                .findFragmentByTag(OtherNaviFragment.class.getSimpleName());
        // The first slot of the list's first line holds the installed app, titled from its label.
        View button = list.getView().findViewById(R.id.map_othernavi_line_button_1_1);
        assertEquals("Example Navi", ((TextView) button.findViewById(R.id.map_text_othernavi)).getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();

        DialogFragment confirm = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
        // The first button of the confirmation dialog sends the destination on.
        confirm.getDialog().findViewById(R.id.dialog_btn_first).performClick();
        ShadowLooper.idleMainLooper();

        // getNextStartedActivity hands back started intents one at a time in start order, so the
        // loop skips earlier ones until it reaches the VIEW intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        while (started != null && !Intent.ACTION_VIEW.equals(started.getAction())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(NAVI, started.getPackage());
        // The end point is written with six decimals, 34.15 as 34.150000, and only the start of
        // the URI is checked.
        assertTrue(started.getDataString(), started.getDataString().startsWith("geo:34.150000,-118.140000"));
    }
}
