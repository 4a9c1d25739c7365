/*
 * Launches the home screen through HomeSteps and opens the notice list from the notice key. It
 * checks that tapping an entry opens its detail only once HostSupport reports the unit as stopped.
 * Opening that detail loads its page, marks the entry read and lowers the value under key 65825.
 * The escape button then closes the list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeSteps;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    /**
     * Clicks the row at position with a view built by the adapter, passing position as the id too.
     * It then calls HostSupport.settle(1), so the assertions that follow see the click's result.
     */
    private static void open(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        HostSupport.settle(1);
    }

    @Test
    public void theNoticeKeyListsTheNoticesAndOneOpensOnlyWhileStopped() {
        HomeActivity home = HomeSteps.launch().get();
        // The value under key 65825 starts at 2 and falls to 1 once notice 00001 is opened below.
        assertEquals(2, BaseActivity.getInt(65825));
        assertTrue(home.imgNotify.isSelected());

        // With stopped false, clicking the first row opens no detail, so notification_back stays
        // hidden.
        HostSupport.unit(new String[] {"unit", "stopped", "false"});
        HomeSteps.tap(home.findViewById(R.id.home_img_noticekey));
        assertTrue(home.aliveNotification());
        ListView list = (ListView) home.findViewById(R.id.notification_list);
        assertEquals(2, list.getCount());
        open(list, 0);
        assertFalse(home.findViewById(R.id.notification_back).isShown());

        HostSupport.unit(new String[] {"unit", "stopped", "true"});
        HostSupport.settle(0.5);
        open(list, 0);
        assertTrue(home.findViewById(R.id.notification_back).isShown());
        String url = ((WebView) home.findViewById(R.id.notification_web_detail)).getUrl();
        assertTrue(url, url.contains("notification/view/?id=00001"));
        assertEquals(1, BaseActivity.getInt(65825));
        // Opening the detail also marks the first entry of notifyChk's list as read.
        assertTrue(home.notifyChk.getNotification().get(0).mRead);

        // Closing with notification_esc removes the notification view, sets select back to 0 and
        // shows imgNotify again.
        HomeSteps.tap(home.findViewById(R.id.notification_esc));
        assertFalse(home.aliveNotification());
        assertEquals(0, home.select);
        assertEquals(View.VISIBLE, home.imgNotify.getVisibility());
    }
}
