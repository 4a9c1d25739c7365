package jp.selvedex.mbg.appradio.Bentobox.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
        NewsFragment f = feedlyHome(home);
        ShadowTextToSpeech tts = speech(f);

        // Choosing a category starts reading at its first article: title, summary and text.
        assertEquals("Phones get faster car pairing...A new pairing standard cuts connection time"
                + "....Pairing a phone with a head unit now takes seconds.", tts.getLastSpokenText());
        engineSpeaksOne(tts);
        assertTrue(f.isTtsStarting());
        // Done with one article, the next comes after the 3.5 s pause.
        HostSupport.settle(4);
        assertEquals(1, f.getCurrentShowPageIndex());
        assertTrue(tts.getLastSpokenText().startsWith("Electric hatchback review..."));

        // A ringing phone stops reading; the finished utterance then moves nothing on.
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        HostSupport.settle(1);
        assertTrue(tts.isStopped());
        assertFalse(f.isTtsStarting());
        int spoken = tts.getSpokenTextList().size();
        tts.getUtteranceProgressListener().onDone("BENTOBOX_TTS_UTTERANCE_ID");
        HostSupport.settle(4);
        assertEquals(spoken, tts.getSpokenTextList().size());
        assertEquals(1, f.getCurrentShowPageIndex());

        // Head-unit keys: next (3), previous (4), then play (1) reads the page shown.
        HostSupport.unit(new String[] {"unit", "key", "3"});
        HostSupport.settle(1);
        assertEquals(2, f.getCurrentShowPageIndex());
        HostSupport.unit(new String[] {"unit", "key", "4"});
        HostSupport.settle(1);
        assertEquals(1, f.getCurrentShowPageIndex());
        HostSupport.unit(new String[] {"unit", "key", "1"});
        HostSupport.settle(1);
        assertEquals(spoken + 1, tts.getSpokenTextList().size());
        assertTrue(tts.getLastSpokenText().startsWith("Electric hatchback review..."));
    }

}
