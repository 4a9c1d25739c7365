/*
 * From a full news tile, the home key opens the mode select fragment. Choosing map there goes to a
 * full map and removes the select fragment. Choosing home returns to the tiles with the map large
 * and fullScreenFragment at FULL_NO, and select is back at 0 after each choice.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;

@RunWith(RobolectricTestRunner.class)
public class SelectFragmentTest {

    @Test
    public void theHomeKeyOfAFullTileOpensModeSelectWhichSwitchesModeOrGoesBackToTheTiles() {
        HomeActivity home = HomeSteps.launch().get();
        HomeSteps.tap(home.findViewById(R.id.home_frag_news));
        HomeSteps.tap(home.findViewById(R.id.home_frag_news));
        assertSame(BaseFragment.FULL_NEWS, home.getCurrentViewSize());
        assertTrue(home.findViewById(R.id.home_img_homekey).isShown());

        HomeSteps.tap(home.findViewById(R.id.home_img_homekey));
        assertNotNull(home.getFragmentManager().findFragmentByTag("SelectFragment"));
        HomeSteps.tap(home.findViewById(R.id.home_select_map));
        assertSame(BaseFragment.FULL_MAP, home.getCurrentViewSize());
        assertNull(home.getFragmentManager().findFragmentByTag("SelectFragment"));
        assertEquals(0, home.select);

        // The home key is tapped again from the full map, so the select fragment is also opened
        // from a tile other than news.
        HomeSteps.tap(home.findViewById(R.id.home_img_homekey));
        HomeSteps.tap(home.findViewById(R.id.home_select_home));
        assertSame(BaseFragment.LARGE_MAP, home.getCurrentViewSize());
        assertEquals(HomeActivity.FULL_NO, home.fullScreenFragment);
        assertEquals(0, home.select);
    }
}
