/*
 * Goes the full way into Home, with the terms agreed and a unit attached. It then checks that the
 * audio, news and private tiles exist by id and that the map tile, found by its tag, is added.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void agreeingAndAttachingAUnitReachesHomeWithItsFourTiles() {
        HomeActivity home = HostSupport.launchHome().get();

        assertNotNull(home.getFragmentManager().findFragmentById(R.id.home_frag_audio));
        assertNotNull(home.getFragmentManager().findFragmentById(R.id.home_frag_news));
        assertNotNull(home.getFragmentManager().findFragmentById(R.id.home_frag_private));
        // The map tile is looked up by tag rather than by id, so the check is that it is added.
        assertTrue(home.getFragmentManager().findFragmentByTag("map_fragment").isAdded());
    }
}
