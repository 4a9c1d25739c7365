/*
 * These tests drive the media tile through MediaTestSupport. An item of the radio source is
 * favourited and unfavourited from the bottom menu, and each tap gets 1.5 s for the round trip to
 * the server. Then the album reached by local music rows 0, 1 and 2 is used for like and dislike.
 * The service taken while the radio plays is read again after the switch to local music.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackBottomMenuLayout;

/**
 * Favourite, like and dislike through the tile's bottom menu: the favourite goes to the server and
 * back, a like toggles, a disliked song is left and passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentFavoriteTest {

    @Test
    public void favouriteGoesToTheServerAndADislikedSongIsPassedOver() {
        MediaFragment media = MediaTestSupport.launch();
        MediaPlaybackBottomMenuLayout menu = (MediaPlaybackBottomMenuLayout) media.getView()
                .findViewById(R.id.media_layout_playback_bottom_menu);
        MediaTestSupport.chooseSource(media, "radionomy");
        MediaTestSupport.tapItem(media, 1);
        MediaPlaybackService service = media.mService;

        menu.findViewById(R.id.ID_MENU_FAVORITE).performClick();
        HostSupport.settle(1.5);
        assertEquals(MediaPlaybackBottomMenuLayout.STATUS_FAVORITE, menu.getStatusFavorite());
        menu.findViewById(R.id.ID_MENU_FAVORITE).performClick();
        HostSupport.settle(1.5);
        assertEquals(MediaPlaybackBottomMenuLayout.STATUS_UNFAVORITE, menu.getStatusFavorite());

        // like toggles; a disliked song is left for the next and passed over by previous
        MediaTestSupport.chooseSource(media, "localmedia");
        MediaTestSupport.tapItem(media, 0);
        MediaTestSupport.tapItem(media, 1);
        MediaTestSupport.tapItem(media, 2);
        assertEquals("Second Gear", service.getPlaybackItemData().getMainText());
        // onClickLike is passed the status before the tap and toggles it: UNDOLIKE gives LIKE, and
        // LIKE gives UNDOLIKE.
        media.onClickLike(null, MediaPlaybackBottomMenuLayout.STATUS_UNDOLIKE);
        assertEquals(MediaPlaybackBottomMenuLayout.STATUS_LIKE, service.getLike());
        media.onClickLike(null, MediaPlaybackBottomMenuLayout.STATUS_LIKE);
        assertEquals(MediaPlaybackBottomMenuLayout.STATUS_UNDOLIKE, service.getLike());
        media.onClickDislike(null, MediaPlaybackBottomMenuLayout.STATUS_DISLIKE);
        HostSupport.settle(1.5);
        // The dislike moves on to the next song and keeps playing. From Toll Bridge, previous goes
        // past the disliked Second Gear to Morning Drive.
        assertEquals("Toll Bridge", service.getPlaybackItemData().getMainText());
        assertTrue(service.isPlaying());
        media.getView().findViewById(R.id.media_layout_playback_leftarrow).performClick();
        HostSupport.settle(1.5);
        assertEquals("Morning Drive", service.getPlaybackItemData().getMainText());
    }
}
