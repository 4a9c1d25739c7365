package jp.selvedex.mbg.appradio.Bentobox.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowTextToSpeech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;

import static jp.selvedex.mbg.appradio.Bentobox.News.NewsFragmentTest.*;

/**
 * Reading news aloud through NewsFragment as Home joins it. Its own class, so its own JVM: the app's static state (chosen category, menu) starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsReadingAloudTest {

    @After
    public void closeHome() {
        new NewsFragmentTest().closeHome();
    }

    @Test
    public void readingNewsAloudAdvancesFollowsTheRemoteKeysAndStopsForACall() throws Exception {
        HomeActivity home = launchHomeAs("driver@mail.example", "drive-safe-1");
        ShadowTextToSpeech tts = speech(news(home));
        // The engine reports itself ready, as a bound engine does.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        NewsFragment f = feedlyHome(home);

        // Choosing a category starts reading at its first article (title, summary, text), then
        // goes on page by page; the session ends once ten or more articles were read and the page
        // is back where it began (four articles: twelve readings).
        for (int i = 0; i < 60 && (f.isTtsStarting() || tts.getSpokenTextList().size() < 2); i++) {
            HostSupport.settle(1);
        }
        java.util.List<String> spoken = tts.getSpokenTextList();
        assertEquals("Phones get faster car pairing...A new pairing standard cuts connection time"
                + "....Pairing a phone with a head unit now takes seconds.", spoken.get(0));
        assertTrue(spoken.get(1).startsWith("Sharks win in overtime..."));
        assertTrue(spoken.get(2).startsWith("Five car chargers tested..."));
        assertEquals(spoken.get(0), spoken.get(4));
        assertEquals(12, spoken.size());
        assertFalse(f.isTtsStarting());
        assertEquals(0, f.getCurrentShowPageIndex());

        // Head-unit keys: next (3), previous (4), play (1) reads the page shown.
        HostSupport.unit(new String[] {"unit", "key", "3"});
        HostSupport.settle(1);
        HostSupport.unit(new String[] {"unit", "key", "3"});
        HostSupport.settle(1);
        HostSupport.unit(new String[] {"unit", "key", "4"});
        HostSupport.settle(1);
        assertEquals(1, f.getCurrentShowPageIndex());
        HostSupport.unit(new String[] {"unit", "key", "1"});
        for (int i = 0; i < 30 && tts.getSpokenTextList().size() == 12; i++) {
            HostSupport.settle(0.1);
        }
        assertTrue(tts.getSpokenTextList().get(12).startsWith("Sharks win in overtime..."));
        assertTrue(f.isTtsStarting());

        // A ringing phone stops reading: the engine stops and no further article follows.
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        HostSupport.settle(0.2);
        assertTrue(tts.isStopped());
        assertFalse(f.isTtsStarting());
        int count = tts.getSpokenTextList().size();
        HostSupport.settle(8);
        assertEquals(count, tts.getSpokenTextList().size());
    }

}
