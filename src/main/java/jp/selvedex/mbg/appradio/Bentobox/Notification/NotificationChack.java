/*
 * Keeps a notification list that starts from the stored settings and is refreshed every 30 minutes
 * on the main thread. The constructor posts mCheck at once, and mCheck then reposts itself. check
 * starts a GetNotifyTask only when none is running; the task reports back through mHandler, which
 * merges the fetched list. merge, setNotification and the constructor all end in countUnread,
 * which writes the unread count to the settings and passes it to the callback. The list itself is
 * written to the settings only by save, and stop ends both the polling and the callback.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.ObjectSerializer;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 通知チェック
 * Fetches the notification list with GetNotifyTask, keeps it with each item's read flag, and
 * tells Home the unread count. The list (65824) and the count (65825) are kept in the settings.
 */
public class NotificationChack {

    private static final String TAG = NotificationChack.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /** 再取得間隔(30分) */
    private static final long CHECK_INTERVAL = 30 * 60 * 1000L;

    /**
     * 未読件数の通知先
     */
    public interface INotificationCallback {
        void onChange(int unread);
    }

    private HomeActivity mActivity;
    private INotificationCallback mCallback;
    private ArrayList<NotificationObject> mList;
    private GetNotifyTask mTask = null;
    /**
     * The handler runs on the main looper, so merge and countUnread always run on the main thread,
     * whatever thread the task posts from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is 1 only when the fetch succeeded; a failed fetch keeps the stored list.
            if (mTask != null && msg.what == 1) {
                merge(mTask.getNotification());
            }
            // mTask is cleared after every result, successful or not, so the next check can start
            // a new task.
            mTask = null;
        }
    };
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
            // Because the repost comes after check, polling continues every CHECK_INTERVAL until
            // stop removes mCheck.
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    /**
     * 保存済みの一覧を読み込み、取得を開始する
     *
     * @param activity 未読件数を受け取るHomeActivity
     */
    public NotificationChack(HomeActivity activity) {
        mActivity = activity;
        // The activity both receives the count and writes it to the settings; stop clears only the
        // callback side.
        mCallback = activity;
        // When the stored text is null, empty or cannot be read, load gives an empty list.
        mList = load(BaseActivity.getStringData(PreferenceConst.NOTIFICATION_LIST));
        countUnread();
        // The check is posted rather than called, so the first fetch starts after the constructor
        // has returned.
        mHandler.post(mCheck);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<NotificationObject> load(String data) {
        if (data != null && !data.isEmpty()) {
            try {
                // The stored text is the Base64-serialized list that save writes.
                return (ArrayList<NotificationObject>) ObjectSerializer.deserialize(data);
            } catch (IOException e) {
                mLog.e("load notification list NG");
            }
        }
        return new ArrayList<NotificationObject>();
    }

    private void check() {
        // Only one fetch runs at a time; a check that comes while one is running is skipped, not
        // queued.
        if (mTask != null) {
            return;
        }
        mTask = new GetNotifyTask(mActivity, mHandler);
        mTask.execute();
    }

    /**
     * Takes the fetched list and keeps the read flag of every item already read here.
     */
    private void merge(ArrayList<NotificationObject> fetched) {
        if (fetched == null) {
            return;
        }
        // These are the ids read here. For example, if the stored list has A read and B unread,
        // and the fetch returns A, B and C, then A stays read, B and C are unread, and the count
        // becomes 2.
        HashMap<String, Boolean> read = new HashMap<String, Boolean>();
        for (NotificationObject item : mList) {
            if (item != null && item.mRead) {
                read.put(item.mId, true);
            }
        }
        for (NotificationObject item : fetched) {
            if (item != null && read.containsKey(item.mId)) {
                item.mRead = true;
            }
        }
        setNotification(fetched);
    }

    /**
     * 未読件数を数えて保存し、Homeに通知する
     */
    public void countUnread() {
        int unread = 0;
        for (NotificationObject item : mList) {
            if (item != null && !item.mRead) {
                unread++;
            }
        }
        // The count reaches the settings before the callback sees it.
        mActivity.set(PreferenceConst.NOTIFICATION_UNREAD, unread);
        if (mCallback != null) {
            mCallback.onChange(unread);
        }
    }

    public ArrayList<NotificationObject> getNotification() {
        return mList;
    }

    /**
     * 一覧を差し替え、未読件数を更新する
     */
    public void setNotification(ArrayList<NotificationObject> list) {
        // A null list becomes an empty one, so countUnread can loop over it and the count becomes
        // 0.
        mList = (list != null) ? list : new ArrayList<NotificationObject>();
        countUnread();
    }

    /**
     * 一覧を設定に書き込む(未読件数はcountUnreadが書く)
     */
    public void save() {
        try {
            BaseActivity.set(PreferenceConst.NOTIFICATION_LIST, ObjectSerializer.serialize(mList));
        } catch (IOException e) {
            mLog.e("save notification list NG");
        }
    }

    /**
     * 取得を止める
     */
    public void stop() {
        mHandler.removeCallbacks(mCheck);
        if (mTask != null) {
            mTask.cancel(true);
            // With mTask null, the handler ignores any result that arrives after stop.
            mTask = null;
        }
        // After stop, countUnread still writes the count to the settings but notifies no one.
        mCallback = null;
    }
}
