package jp.selvedex.mbg.appradio.Bentobox.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;

/**
 * YouTube in the media tile: a search through the server, and the chosen video played by the
 * player page in the web view of the unit's presentation.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentYoutubeTest {

    @Test
    public void aSearchedVideoPlaysInTheWebView() {
        MediaFragment media = MediaTestSupport.launch();
        AAM2Kit.sendDriveStopping(true);
        HostSupport.settle(1);

        // The carousel leaves YouTube out; the tile has it as the source kept from an earlier
        // run (MediaSourceManager.load restores it), put in place here, and its list opened.
        MediaSourceItem youtube = null;
        for (MediaSourceItem source : MediaSourceManager.getSourceList(media.getActivity())) {
            if (source.equalsService("youtube")) {
                youtube = source;
            }
        }
        MediaSourceManager.selectSource(media.getActivity(), youtube);
        media.getView().findViewById(R.id.media_img_playback_open_list).performClick();
        HostSupport.settle(2);

        // the search term goes to the server; two of its videos match
        media.getView().findViewById(R.id.media_img_menu_icon1).performClick();
        HostSupport.settle(1);
        EditText text = (EditText) media.getView().findViewById(R.id.media_edit_search_box);
        text.setText("road");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HostSupport.settle(2);
        assertEquals(2, MediaTestSupport.list(media).getAdapter().getCount());
        assertEquals("Five Safe Driving Tips", MediaTestSupport.itemText(media, 1));

        // the chosen video: the player page opens in the presentation's web view
        MediaTestSupport.tapItem(media, 1);
        Dialog presentation = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        MediaTestSupport.walk(presentation.getWindow().getDecorView(), views);
        WebView web = null;
        for (View v : views) {
            if (v instanceof WebView) {
                web = (WebView) v;
            }
        }
        ShadowWebView page = shadowOf(web);
        assertEquals(Constant.getYoutubeUri(), page.getLastLoadedUrl());

        // the page loaded, the video's key goes to it
        page.getWebViewClient().onPageFinished(web, Constant.getYoutubeUri());
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:var id = \"yDriveTips002\";"));

        // the page's player gets ready: the overlay's play key opens; it reports the video
        // playing: the seek bar takes its length, and the key now pauses the video in the page
        View playKey = presentation.findViewById(R.id.media_img_yt_playback_or_pause);
        assertFalse(playKey.isEnabled());
        YoutubeManager.JavascriptResponce response = (YoutubeManager.JavascriptResponce) page.getJavascriptInterface("Response");
        response.standbyFromJS();
        HostSupport.settle(0.5);
        assertTrue(playKey.isEnabled());
        response.playFromJS(95);
        HostSupport.settle(0.5);
        assertTrue(media.isYoutubePlaying());
        assertEquals(95, ((SeekBar) presentation.findViewById(R.id.media_yt_seekbar)).getMax());
        playKey.performClick();
        assertEquals("javascript:pauseVideo() ;", page.getLastLoadedUrl());
    }
}
