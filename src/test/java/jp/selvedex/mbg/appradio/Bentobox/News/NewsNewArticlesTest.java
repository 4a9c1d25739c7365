package jp.selvedex.mbg.appradio.Bentobox.News;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;

import static jp.selvedex.mbg.appradio.Bentobox.News.NewsFragmentTest.*;

/**
 * The headline carousel and the count of new articles a refresh brings. Its own class, so its own JVM: the app's static state (chosen category, menu) starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNewArticlesTest {

    @After
    public void closeHome() {
        new NewsFragmentTest().closeHome();
    }

    @Test
    public void headlineCarouselAndTheNewArticleCountOfARefresh() {
        HomeActivity home = launchHomeAs("driver@mail.example", "drive-safe-1");
        NewsFragment f = feedlyHome(home);
        f.onStopTts();
        f.setViewType(2);
        HostSupport.settle(2);
        View small = f.getView();
        assertEquals(View.VISIBLE, small.findViewById(R.id.news_feedly_pager).getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.news_feedly_no_data).getVisibility());
        // A load the user asked for counts nothing as new: no badge.
        assertEquals(View.GONE, small.findViewById(R.id.news_feedly_new_number).getVisibility());

        // The refresh's own work (what the 15-minute load runs): a feed subscribed since brings
        // one article not seen before, and the count stays while nothing newer arrives.
        NewsManager manager = NewsManager.getInstance(home);
        manager.subscribeNews("feed/road-test");
        HashMap<Integer, LatLng> at = new HashMap<>();
        at.put(NewsManager.LOCATION_TYPE_LOCAL, new LatLng(37.3, -121.9));
        manager.optimizeNewsCache(at);
        assertEquals(5, manager.getNewsInfo().size());
        assertEquals(1, manager.getUpdatedNewsCount());
        manager.optimizeNewsCache(at);
        assertEquals(1, manager.getUpdatedNewsCount());
    }
}
