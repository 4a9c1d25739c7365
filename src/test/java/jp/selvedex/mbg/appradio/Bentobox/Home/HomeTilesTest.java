/*
 * Checks the tile sizes. Home starts with the map large, one tap makes the private tile large, and
 * a second tap makes it full and hides the footer. A new Home built from the same intent then
 * starts full on the private tile, with currentFragment at CURRENT_INFO.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    @Test
    public void aTapMakesATileLargeASecondOneFullAndTheNextHomeStartsThatWay() {
        ActivityController<HomeActivity> controller = HomeSteps.launch();
        HomeActivity home = controller.get();
        // assertSame compares the sizes by identity with BaseFragment's constants.
        assertSame(BaseFragment.LARGE_MAP, home.getCurrentViewSize());

        HomeSteps.tap(home.findViewById(R.id.home_frag_private));
        assertSame(BaseFragment.LARGE_PRIVATE, home.getCurrentViewSize());
        HomeSteps.tap(home.findViewById(R.id.home_frag_private));
        assertSame(BaseFragment.FULL_PRIVATE, home.getCurrentViewSize());
        assertEquals(View.GONE, home.findViewById(R.id.home_layout_footer).getVisibility());

        // The first Home is destroyed before the second is built, and the second gets focus and
        // settles as HomeSteps.launch does, so both start the same way.
        controller.pause().stop().destroy();
        ActivityController<HomeActivity> again =
                Robolectric.buildActivity(HomeActivity.class, controller.getIntent()).setup();
        again.windowFocusChanged(true);
        HostSupport.settle(0.5);
        assertSame(BaseFragment.FULL_PRIVATE, again.get().getCurrentViewSize());
        assertEquals(HomeActivity.CURRENT_INFO, again.get().currentFragment);
    }
}
