/*
 * Opens the map full screen and shows the toolbar, then checks that the traffic toggle flips the
 * stored boolean under key 65671. It then waits the toolbar's visible time plus half a second and
 * expects the toolbar gone and select at 0.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeToolbarTest {

    @Test
    public void theFullMapsToolbarTogglesAreStoredAndTheToolbarClosesByItself() {
        HomeActivity home = HomeSteps.launch().get();
        // The map's region check asks the device geocoder, which has no answer here: the car is
        // in a country with traffic data, as the check would report it.
        home.mMapFragment.onIsInrixSupportCuntry(true);
        // Two taps on the map tile bring it to full size, which the next assertion confirms.
        HomeSteps.tap(home.findViewById(R.id.home_frag_map));
        HomeSteps.tap(home.findViewById(R.id.home_frag_map));
        assertSame(BaseFragment.FULL_MAP, home.getCurrentViewSize());

        HomeSteps.tap(home.findViewById(R.id.home_img_toolkey));
        assertEquals(View.VISIBLE, home.getToolbarAreaVisibility());
        ToggleButton traffic = (ToggleButton) home.findViewById(R.id.home_tool_icon_traffic);
        assertTrue(traffic.isShown());
        // The value is read before the tap, so the check holds from either starting value.
        boolean before = BaseActivity.getBoolean(65671);
        HomeSteps.tap(traffic);
        assertNotEquals(before, BaseActivity.getBoolean(65671));

        // mToolbarVisibeTime is in milliseconds and is divided by 1000 for settle: for example,
        // 5000 gives 5.5 seconds with the extra half second.
        HostSupport.settle(HomeActivity.mToolbarVisibeTime / 1000.0 + 0.5);
        assertEquals(View.GONE, home.getToolbarAreaVisibility());
        assertEquals(0, home.select);
    }
}
