package jp.selvedex.mbg.appradio.Bentobox.Media;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

/**
 * Searching a list of the media tile: in advanced-app mode only while the car is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentSearchTest {

    @Test
    public void theListIsSearchedOnlyWhileTheCarIsStopped() {
        MediaFragment media = MediaTestSupport.launch();
        MediaTestSupport.chooseSource(media, "localmedia");
        View searchIcon = media.getView().findViewById(R.id.media_img_menu_icon1);
        View searchBox = media.getView().findViewById(R.id.media_layout_search_box);

        // driving: the search box stays shut
        searchIcon.performClick();
        HostSupport.settle(1);
        assertEquals(View.GONE, searchBox.getVisibility());

        // stopped: the box opens and the artists are narrowed to what is typed
        AAM2Kit.sendDriveStopping(true);
        HostSupport.settle(1);
        searchIcon.performClick();
        HostSupport.settle(1);
        assertEquals(View.VISIBLE, searchBox.getVisibility());
        EditText text = (EditText) searchBox.findViewById(R.id.media_edit_search_box);
        text.setText("birch");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HostSupport.settle(1);
        assertEquals(1, MediaTestSupport.list(media).getAdapter().getCount());
        assertEquals("Bo Birch", MediaTestSupport.itemText(media, 0));
    }
}
