/*
 * Robolectric tests launch the media tile inside Home with MediaTestSupport, which also picks
 * sources and taps list rows. Each step gets time through HostSupport.settle before
 * MediaPlaybackService, the views or the unit kits are read. AAM2Kit is read for what the head
 * unit was told, its play state and track token, and is used to send its keys and drive state and
 * to detach. A second kit answers a track request from a unit attached later. The helpers need an
 * order: playSecondGear starts from the local music artist list, playSecondVideo expects the local
 * video source, and touchTile is called once for a large tile and twice for a full one.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeSteps;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackBottomMenuLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.pioneerkit.PioneerKit;

/**
 * Local music and video through the media tile as Home joins it: the carousel, the media store's
 * lists, playback through MediaPlaybackService, what the head unit is told, its keys and its track
 * request, and where a video resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentLocalMusicTest {

    @Test
    public void carouselBrowsingAndPlaybackOfLocalMusic() {
        MediaFragment media = MediaTestSupport.launch();
        // The source title opens the carousel. The icons for local music, local video and the
        // radio source must all be there before local music is chosen.
        media.getView().findViewById(R.id.media_layout_source_title).performClick();
        HostSupport.settle(1.5);
        assertNotNull(MediaTestSupport.sourceIcon(media, "localmedia"));
        assertNotNull(MediaTestSupport.sourceIcon(media, "localvideo"));
        assertNotNull(MediaTestSupport.sourceIcon(media, "radionomy"));
        MediaTestSupport.sourceIcon(media, "localmedia").performClick();
        HostSupport.settle(2);

        // artists, then the artist's albums, back, and down to the album's songs
        assertEquals("Ann Alder", MediaTestSupport.itemText(media, 0));
        assertEquals("Bo Birch", MediaTestSupport.itemText(media, 1));
        // Row 1 is Bo Birch, whose albums put Night Lanes at row 1, and the title icon goes back
        // one level to the artists. Row 0 then row 1 reach Ann Alder's album, whose songs put Toll
        // Bridge at row 3.
        MediaTestSupport.tapItem(media, 1);
        assertEquals("Night Lanes", MediaTestSupport.itemText(media, 1));
        media.getView().findViewById(R.id.media_img_title_icon).performClick();
        HostSupport.settle(1);
        assertEquals("Bo Birch", MediaTestSupport.itemText(media, 1));
        MediaTestSupport.tapItem(media, 0);
        MediaTestSupport.tapItem(media, 1);
        assertEquals("Toll Bridge", MediaTestSupport.itemText(media, 3));

        // a song plays; the head unit hears the play state and the track
        MediaTestSupport.tapItem(media, 2);
        MediaPlaybackService service = media.mService;
        assertTrue(service.isPlaying());
        assertEquals("Second Gear", service.getPlaybackItemData().getMainText());
        assertTrue(AAM2Kit.isPlaying());
        // The track token equals the song's row: Second Gear at row 2 gives 2, and the next song,
        // Toll Bridge at row 3, gives 3. Two steps back from there reach Morning Drive at row 1.
        assertEquals(2, AAM2Kit.getTrackInfo().getToken());

        media.getView().findViewById(R.id.media_layout_playback_rightarrow).performClick();
        HostSupport.settle(1);
        assertEquals("Toll Bridge", service.getPlaybackItemData().getMainText());
        assertEquals(3, AAM2Kit.getTrackInfo().getToken());
        media.getView().findViewById(R.id.media_layout_playback_leftarrow).performClick();
        HostSupport.settle(1);
        media.getView().findViewById(R.id.media_layout_playback_leftarrow).performClick();
        HostSupport.settle(1);
        assertEquals("Morning Drive", service.getPlaybackItemData().getMainText());

        // thirty seconds on, and back
        int before = service.getMediaPlayer().getCurrentPosition();
        // Positions are in milliseconds. Forward must reach at least 30000 past the position read,
        // and back must fall below that mark again.
        media.onClick30Secfwd(null, 0);
        HostSupport.settle(0.2);
        assertTrue(service.getMediaPlayer().getCurrentPosition() >= before + 30000);
        media.onClick30Secback(null, 0);
        HostSupport.settle(0.2);
        assertTrue(service.getMediaPlayer().getCurrentPosition() < before + 30000);

        // music that starts while the map speaks is lowered, and the speech's end restores it
        HomeActivity home = (HomeActivity) media.getActivity();
        // With the map sound flag on, the centre is tapped twice, pausing and then playing, so
        // playback starts again while the map speaks. The left volume is then 0.2, and clearing
        // the flag restores 1.0 at once, with no settle in between.
        home.setSoundActiveInMap(true);
        media.getView().findViewById(R.id.media_layout_playback_center_viewpager).performClick();
        HostSupport.settle(1);
        media.getView().findViewById(R.id.media_layout_playback_center_viewpager).performClick();
        HostSupport.settle(1);
        assertTrue(service.isPlaying());
        assertEquals(0.2f, shadowOf(service.getMediaPlayer()).getLeftVolume(), 0.001f);
        home.setSoundActiveInMap(false);
        assertEquals(1.0f, shadowOf(service.getMediaPlayer()).getLeftVolume(), 0.001f);

        // repeat and shuffle go round their states
        assertEquals(MediaPlaybackBottomMenuLayout.STATUS_REPEAT_ALL,
                media.onClickRepeat(null, MediaPlaybackBottomMenuLayout.STATUS_REPEAT_OFF));
        // Each handler returns the next status from the one passed: REPEAT_OFF gave REPEAT_ALL
        // above, and SHUFFLE_OFF gives SHUFFLE_ON.
        assertEquals(MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_ON,
                media.onClickShuffle(null, MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_OFF));

        // A third tap on the centre pauses playback, and the head unit is told so as well.
        media.getView().findViewById(R.id.media_layout_playback_center_viewpager).performClick();
        HostSupport.settle(1);
        assertFalse(service.isPlaying());
        assertFalse(AAM2Kit.isPlaying());
    }

    /**
     * Opens the list (a chosen video closes it) and taps its second video, which the platform
     * loads from its start (the shadow view keeps the old position, so the test sets it) and
     * reports prepared.
     */
    private static ShadowVideoView playSecondVideo(MediaFragment media) {
        // The list is open after a source is chosen, but a chosen video closes it, so a second
        // call has to reopen the list first.
        if (media.getView().findViewById(R.id.media_frame_list).getVisibility() != View.VISIBLE) {
            media.getView().findViewById(R.id.media_img_playback_open_list).performClick();
            HostSupport.settle(1.5);
        }
        MediaTestSupport.tapItem(media, 1);
        VideoView view = (VideoView) media.getView().findViewById(R.id.media_video_view);
        view.seekTo(0);
        ShadowVideoView video = shadowOf(view);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        HostSupport.settle(1);
        return video;
    }

    private static void tapPlayPause(MediaFragment media) {
        // The centre of the playback pager switches between play and pause, and one second lets
        // the service follow.
        media.getView().findViewById(R.id.media_layout_playback_center_viewpager).performClick();
        HostSupport.settle(1);
    }

    /** Plays the album Early Roads from its second song, Second Gear. */
    private static MediaPlaybackService playSecondGear(MediaFragment media) {
        MediaTestSupport.chooseSource(media, "localmedia");
        MediaTestSupport.tapItem(media, 0);
        MediaTestSupport.tapItem(media, 1);
        MediaTestSupport.tapItem(media, 2);
        assertEquals("Second Gear", media.mService.getPlaybackItemData().getMainText());
        return media.mService;
    }

    /** A finger on the media tile's frame, as Home takes it: the tile goes large, then full. */
    private static void touchTile(MediaFragment media) {
        View tile = media.getActivity().findViewById(R.id.home_frag_audio);
        // Home's touch listener on the tile frame is taken from the shadow and called directly
        // with a down event at (10, 10). Half a second then lets the size change finish.
        shadowOf(tile).getOnTouchListener().onTouch(tile,
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        HostSupport.settle(0.5);
    }

    @Test
    public void theCarouselClosedBeforeItsSourcesAreFetchedAgainLeavesTheTileWorking() throws Exception {
        MediaFragment media = MediaTestSupport.launch();
        // the sources were fetched over an hour ago, so the carousel fetches them as it opens
        java.lang.reflect.Field lastUpdate = MediaUserManager.class.getDeclaredField("sLastUpdateTime_MediaSource");
        lastUpdate.setAccessible(true);
        // A last fetch time of 0 makes the sources due again, since far more than an hour has
        // passed.
        lastUpdate.setLong(null, 0L);
        media.getView().findViewById(R.id.media_layout_source_title).performClick();
        // Pending transactions are run so the carousel is attached before back is pressed and
        // removed before the fetch's answer arrives. Back closes it and returns false, and 1.5 s
        // later the answer must not have brought the carousel back.
        media.getFragmentManager().executePendingTransactions();
        assertFalse(media.onBackKey());
        media.getFragmentManager().executePendingTransactions();
        HostSupport.settle(1.5);
        assertEquals(View.GONE, media.getView().findViewById(R.id.media_frame_source_select).getVisibility());
    }

    @Test
    public void backWithTheListOpenInTheFullTileClosesTheListAndHomeStays() {
        MediaFragment media = MediaTestSupport.launch();
        touchTile(media);
        // Two touches take the tile from its normal size through large to full.
        touchTile(media);
        assertEquals(BaseFragment.VIEW_TYPE_FULL, media.getViewType());
        MediaTestSupport.chooseSource(media, "localmedia");
        View list = media.getView().findViewById(R.id.media_frame_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // In the full tile, back closes the list while Home keeps the media tile, and no fragment
        // is found under the checked tag.
        HomeSteps.back(media.getActivity());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(media.getActivity().getFragmentManager().findFragmentByTag("1000"));
    }

    @Test
    public void thePlatesTimesMoveWhileASongPlays() {
        MediaFragment media = MediaTestSupport.launch();
        touchTile(media);
        playSecondGear(media);
        TextView elapsed = (TextView) media.getView().findViewById(R.id.media_text_seekbar_left);
        // The loop settles 0.1 s at a time for at most 100 rounds, 10 s in all, until the elapsed
        // text reaches 00:03. The strings are zero-padded mm:ss, so comparing them as text orders
        // them as times.
        for (int i = 0; i < 100 && elapsed.getText().toString().compareTo("00:03") < 0; i++) {
            HostSupport.settle(0.1);
        }
        assertTrue(elapsed.getText().toString(), elapsed.getText().toString().compareTo("00:03") >= 0);
        TextView remaining = (TextView) media.getView().findViewById(R.id.media_text_seekbar_right);
        // The remaining time is shown with a minus sign, so the prefix -02:5 puts it between 2:50
        // and 2:59 left.
        assertTrue(remaining.getText().toString(), remaining.getText().toString().startsWith("-02:5"));
    }

    @Test
    public void theUnitsKeysDriveTheMusicThatPlays() {
        MediaFragment media = MediaTestSupport.launch();
        MediaPlaybackService service = playSecondGear(media);
        // Each key from the unit is followed by a settle, so the service has acted on it before
        // the song or play state is read.
        AAM2Kit.sendRemoteCtrl(3);
        HostSupport.settle(1.5);
        assertEquals("Toll Bridge", service.getPlaybackItemData().getMainText());
        AAM2Kit.sendRemoteCtrl(4);
        HostSupport.settle(1.5);
        assertEquals("Second Gear", service.getPlaybackItemData().getMainText());
        AAM2Kit.sendRemoteCtrl(0);
        HostSupport.settle(1);
        assertFalse(service.isPlaying());
        AAM2Kit.sendRemoteCtrl(1);
        HostSupport.settle(1);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aUnitAttachedMidSongAsksForTheTrackAndGetsThePlayingOne() {
        MediaFragment media = MediaTestSupport.launch();
        playSecondGear(media);
        // The first kit is detached and another unit is attached, which knows no track until it
        // asks. Its request is answered with the playing song's token, 2 for Second Gear.
        AAM2Kit.detach();
        HostSupport.attachUnit(1);
        HostSupport.settle(1);
        assertNull(PioneerKit.getTrackInfo());
        PioneerKit.sendTrackInfoRequest(0, 2);
        HostSupport.settle(0.5);
        assertEquals(2, PioneerKit.getTrackInfo().getToken());
    }

    @Test
    @Config(shadows = MediaTestSupport.ShadowPlainFileDrm.class)
    public void aLocalVideoResumesWhereItStopped() {
        MediaFragment media = MediaTestSupport.launch();
        // The drive-stopping state is set on before the video source is chosen, and setting it off
        // later is what stops the video. The config adds MediaTestSupport's ShadowPlainFileDrm for
        // this test only.
        AAM2Kit.sendDriveStopping(true);
        MediaTestSupport.chooseSource(media, "localvideo");
        MediaPlaybackService service = media.mService;
        VideoView view = (VideoView) media.getView().findViewById(R.id.media_video_view);

        // Pass plays from its start; paused at 42 s, then played on to 50 s, where the car
        // moving off stops it: the position is kept
        ShadowVideoView video = playSecondVideo(media);
        assertEquals("Pass", service.getPlaybackItemData().getMainText());
        assertEquals("/sdcard/Movies/Pass.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(0, view.getCurrentPosition());
        view.seekTo(42000);
        tapPlayPause(media);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // The service keeps the paused position, 42000 ms, the same as the view's.
        assertEquals(42000, service.getVideoPosition());
        tapPlayPause(media);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        view.seekTo(50000);
        AAM2Kit.sendDriveStopping(false);
        HostSupport.settle(1);
        assertFalse(service.isPlaying_V());
        // When the drive state goes off, playback stops and the service keeps 50000 ms.
        assertEquals(50000, service.getVideoPosition());

        // parked again, chosen again: it resumes at 50 s
        AAM2Kit.sendDriveStopping(true);
        HostSupport.settle(1);
        video = playSecondVideo(media);
        assertEquals("/sdcard/Movies/Pass.mp4", video.getVideoURIString());
        // playSecondVideo seeks the view to 0 before it reports the video prepared, so reading
        // 50000 shows that the service put the kept position back.
        assertEquals(50000, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void withoutTheUnitsMoviesTheCarouselLeavesOutLocalVideo() {
        MediaFragment media = MediaTestSupport.launch();
        // With the unit's kit detached, the carousel opened after a settle lists local music but
        // not local video.
        AAM2Kit.detach();
        HostSupport.settle(1);
        media.getView().findViewById(R.id.media_layout_source_title).performClick();
        HostSupport.settle(1.5);
        assertNotNull(MediaTestSupport.sourceIcon(media, "localmedia"));
        assertNull(MediaTestSupport.sourceIcon(media, "localvideo"));
    }
}
