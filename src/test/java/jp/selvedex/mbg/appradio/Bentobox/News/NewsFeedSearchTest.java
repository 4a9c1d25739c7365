package jp.selvedex.mbg.appradio.Bentobox.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;

import static jp.selvedex.mbg.appradio.Bentobox.News.NewsFragmentTest.*;

/**
 * The news menu's feed search by keyword through NewsFragment as Home joins it. Its own class, so its own JVM: the app's static state (chosen category, menu) starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedSearchTest {

    @After
    public void closeHome() {
        new NewsFragmentTest().closeHome();
    }

    @Test
    public void feedSearchByKeywordTakesTextOnlyWhileStopped() {
        HomeActivity home = launchHomeAs("driver@mail.example", "drive-safe-1");
        NewsFragment f = news(home);
        f.setViewType(3);
        HostSupport.settle(1);
        chooseSource(home, f, R.id.news_source_feedly_news);
        f.getView().findViewById(R.id.news_feedly_no_data).performClick();
        HostSupport.settle(2);

        // Driving: the search tab opens the search bar with its text box disabled.
        HostSupport.unit(new String[] {"unit", "stopped", "false"});
        HostSupport.settle(1);
        View menu = home.getFragmentManager().findFragmentByTag("SearchNewsFragment").getView();
        ((ViewGroup) menu.findViewById(R.id.feedly_tab_layout)).getChildAt(2).performClick();
        HostSupport.settle(2);
        EditText box = (EditText) menu.findViewById(R.id.media_edit_search_box);
        assertFalse(box.isEnabled());

        // Stopped: the box takes a keyword; searching lists the matching feed, whose news the
        // reader then shows.
        HostSupport.unit(new String[] {"unit", "stopped", "true"});
        HostSupport.settle(1);
        assertTrue(box.isEnabled());
        box.setText("road");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HostSupport.settle(3);
        android.widget.ListView results = menuList(home);
        assertEquals(java.util.List.of("Road Test Weekly", "Open Road Travel"), rowTexts(results));
        tapRow(results, 0);
        HostSupport.settle(2);
        assertEquals("Electric hatchback review", text(f.getView(), R.id.news_feedly_news_title));
    }

}
