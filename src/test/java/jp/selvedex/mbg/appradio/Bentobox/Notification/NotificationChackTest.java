/*
 * Stores a kept notification list through BaseActivity, then builds NotificationChack for a Home
 * that has no valid session. It checks that the unread count follows the kept list: two at the
 * start, still two after the fetch fails, one after a notification is marked read and saved, and
 * zero once the list is set to null.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.ObjectSerializer;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;

@RunWith(RobolectricTestRunner.class)
public class NotificationChackTest {

    private static NotificationObject notice(String id, boolean read) {
        NotificationObject n = new NotificationObject();
        n.mId = id;
        n.mRead = read;
        return n;
    }

    @Test
    public void theUnreadCountComesFromTheKeptListAndSurvivesAFailedFetch() throws Exception {
        ArrayList<NotificationObject> kept = new ArrayList<>();
        kept.add(notice("1", false));
        // The null entry is counted in the list size (4) but never as unread.
        kept.add(null);
        kept.add(notice("2", true));
        kept.add(notice("3", false));
        // No session: Home hands over to Login, and the fetch fails.
        APIProtocol.setSession(new Session());
        // Home is only created here, not started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        BaseActivity.set(65824, ObjectSerializer.serialize(kept));

        NotificationChack check = new NotificationChack(home);
        // The unread count is already written when the constructor returns, before any settling.
        assertEquals(2, BaseActivity.getInt(65825));
        // Gives the fetch time to run and fail. The count checked next shows that the failure left
        // it unchanged.
        HostSupport.settle(1);
        assertEquals(4, check.getNotification().size());
        assertEquals(2, BaseActivity.getInt(65825));

        check.getNotification().get(0).mRead = true;
        // Saving writes the changed read flag back, so the second NotificationChack below loads
        // one unread entry instead of two.
        check.save();
        check.stop();
        assertEquals(4, new NotificationChack(home).getNotification().size());
        assertEquals(1, BaseActivity.getInt(65825));
        // A null list gives an unread count of zero.
        check.setNotification(null);
        assertEquals(0, BaseActivity.getInt(65825));
    }
}
