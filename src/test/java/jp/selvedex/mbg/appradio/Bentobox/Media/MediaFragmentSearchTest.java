package jp.selvedex.mbg.appradio.Bentobox.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

/**
 * Finding an entry in a list of the media tile: the search box, in advanced-app mode only while
 * the car is stopped, and the index that jumps a long list to an initial.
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
        assertTrue(searchIcon.isClickable());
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

    private static void touch(ListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, list.getWidth() - 2, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theIndexJumpsALongListToAnInitial() {
        MediaFragment media = MediaTestSupport.launch("Cy Cole", "Cam Crane", "Di Dale", "Dot Drum", "Eve East", "Ed Elm",
                "Fay Ford", "Fin Fox", "Gus Gale", "Gil Grey", "Hal Hart", "Hope Hill", "Ida Iles", "Ivy Irwin", "Jo Jay",
                "Jed Joy", "Kit Kane", "Kay Kerr", "Lu Lake", "Len Low", "Mo Moss", "Max Mead", "Ned Nash");
        MediaTestSupport.chooseSource(media, "localmedia");
        ListView list = MediaTestSupport.list(media);
        View view = media.getView();
        TextView initial = (TextView) view.findViewById(R.id.text_index);
        // 25 artists under 14 initials: the index is offered in place of the page keys
        assertEquals(25, list.getCount());
        assertEquals(View.GONE, view.findViewById(R.id.button_list_down).getVisibility());

        // the list draws its strip of initials; a finger on it opens the index and, moved down
        // to the fourth initial, jumps to the first artist under D
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, list.getHeight() * 3f / 14);
        touch(list, MotionEvent.ACTION_CANCEL, list.getHeight() * 3f / 14);
        HostSupport.settle(0.5);
        assertEquals(View.VISIBLE, view.findViewById(R.id.index_search_layout).getVisibility());
        assertEquals("D", initial.getText().toString());
        assertEquals("Di Dale", MediaTestSupport.itemText(media, list.getFirstVisiblePosition()));

        // the index keys step over the other artists of an initial
        view.findViewById(R.id.button_index_down).performClick();
        HostSupport.settle(0.5);
        assertEquals("E", initial.getText().toString());
        assertEquals("Ed Elm", MediaTestSupport.itemText(media, list.getFirstVisiblePosition()));
        view.findViewById(R.id.button_index_up).performClick();
        HostSupport.settle(0.5);
        view.findViewById(R.id.button_index_up).performClick();
        HostSupport.settle(0.5);
        assertEquals("C", initial.getText().toString());
        assertEquals("Cam Crane", MediaTestSupport.itemText(media, list.getFirstVisiblePosition()));
    }
}
