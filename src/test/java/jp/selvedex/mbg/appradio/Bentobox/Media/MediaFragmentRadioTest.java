/*
 * Opens Home's media tile, switches it to the "radionomy" source and checks station names by list
 * position; then taps the second station and checks that the service, the station it holds, the
 * stream address derived from that station, and AAM2Kit all report it playing.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;

/**
 * Internet radio through the media tile: the server's station list and a station's stream.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentRadioTest {

    @Test
    public void aStationFromTheServersListPlaysItsStream() {
        MediaFragment media = MediaTestSupport.launch();
        MediaTestSupport.chooseSource(media, "radionomy");
        assertEquals("Smooth Lane Jazz", MediaTestSupport.itemText(media, 0));
        assertEquals("Metro Talk", MediaTestSupport.itemText(media, 3));

        MediaTestSupport.tapItem(media, 1);
        // An extra second on top of the one tapItem already settles, before playback is checked.
        HostSupport.settle(1);
        MediaPlaybackService service = media.mService;
        assertTrue(service.isPlaying());
        assertEquals("Highway Rock", service.getPlaybackItemData().getMainText());
        // Only the ending of the address is compared, so its leading part may vary.
        assertTrue(MediaUtil.getStreamUri(service.getPlaybackItemData()).toString().endsWith("_media/m002.wav"));
        assertTrue(AAM2Kit.isPlaying());
    }
}
