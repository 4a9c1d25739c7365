package jp.selvedex.mbg.appradio.Bentobox.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackBottomMenuLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;

/**
 * The playback order rules of the service as the tile drives them: repeat off, one and all at the
 * end of a song, previous skipping a disliked song, and the shuffled order.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentPlaybackRulesTest {

    /** Lets the playing song (three minutes) run to its end. */
    private static void playToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        HostSupport.settle(1.5);
    }

    private static void next(MediaFragment media) {
        media.getView().findViewById(R.id.media_layout_playback_rightarrow).performClick();
        HostSupport.settle(1.5);
    }

    private static String playing(MediaPlaybackService service) {
        return service.getPlaybackItemData().getMainText();
    }

    @Test
    public void repeatShuffleAndDislikedSongsDecideWhatPlaysNext() {
        MediaFragment media = MediaTestSupport.launch();
        MediaTestSupport.chooseSource(media, "localmedia");
        MediaTestSupport.tapItem(media, 0);
        MediaTestSupport.tapItem(media, 1);
        MediaTestSupport.tapItem(media, 3);
        MediaPlaybackService service = media.mService;
        assertEquals("Toll Bridge", playing(service));

        // repeat off: the album's last song ends and playback stops there
        assertEquals(MediaPlaybackBottomMenuLayout.STATUS_REPEAT_OFF, service.getRepeat());
        playToEnd();
        assertFalse(service.isPlaying());
        assertEquals("Toll Bridge", playing(service));

        // repeat one: the same song again; repeat all: round to the album's first song
        media.onClickRepeat(null, MediaPlaybackBottomMenuLayout.STATUS_REPEAT_ALL);
        media.getView().findViewById(R.id.media_layout_playback_center_viewpager).performClick();
        HostSupport.settle(1);
        playToEnd();
        assertTrue(service.isPlaying());
        assertEquals("Toll Bridge", playing(service));
        media.onClickRepeat(null, MediaPlaybackBottomMenuLayout.STATUS_REPEAT_OFF);
        playToEnd();
        assertTrue(service.isPlaying());
        assertEquals("Morning Drive", playing(service));

        // previous passes over a disliked song
        List<MediaListItem> album = service.getCurrentMusicItemList();
        next(media);
        next(media);
        assertEquals("Toll Bridge", playing(service));
        album.get(1).setIsDisLiked(true);
        media.getView().findViewById(R.id.media_layout_playback_leftarrow).performClick();
        HostSupport.settle(1.5);
        assertEquals("Morning Drive", playing(service));

        // shuffle: the same songs in a new order, and next follows that order
        media.onClickShuffle(null, MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_OFF);
        List<MediaListItem> shuffled = service.getCurrentMusicItemList();
        assertEquals(3, shuffled.size());
        assertTrue(new HashSet<>(shuffled).containsAll(MediaSourceManager.getSelectedSource().getZyprList()));
        int at = service.getPlaybackDataIndex();
        MediaListItem expected = shuffled.get((at + 1) % shuffled.size());
        next(media);
        assertEquals(expected.getMainText(), playing(service));
    }
}
