/*
 * Runs the notification list request off the UI thread and reports the outcome to a Handler. The
 * message's what is 1 on success and 0 otherwise. The request carries the current time and the
 * latitude and longitude that HomeActivity has stored. After the message arrives, the receiver can
 * read the count and list through getListCount and getNotification. A cancel stops a message from
 * being sent only if it has already cleared procFlg before the check near the end of
 * doInBackground.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class GetNotifyTask extends AsyncTask<Integer, Integer, Integer> implements IBaseCallBackListaner {

    private Log mLog = Log.getLog(GetNotifyTask.class.getSimpleName());
    private final boolean DEBUG = false;

    private HomeActivity act;

    private Handler handler;
    private boolean procFlg;

    /**
     * Both results are assigned before the message is sent. On failure the list is null and the
     * count is 0.
     */
    ArrayList<NotificationObject> mDataObjArray = null;

    private int lstCount = 0;               // 前回データリスト件数

    /**
     * procFlg starts true, so a message is sent unless the task is cancelled first.
     */
    GetNotifyTask( HomeActivity _act, Handler _handler ){

        act = _act;
        handler = _handler;
        procFlg = true;
    }

    @Override
    protected Integer doInBackground(Integer... params) {

        Message       msg = new Message();
        APINotification notify = new APINotification();

        HashMap<String, String> reqParam = new HashMap<>();
        NotificationListResponse res;

        /* データ取得 */
        reqParam.put(APINotification.PARAM_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        // HomeActivity stores these values as Objects, and they are cast to String. Any non-String
        // value would throw a ClassCastException here.
        reqParam.put(APINotification.PARAM_LAT,       (String) HomeActivity.get(PreferenceConst.CURRENT_LAT));
        reqParam.put(APINotification.PARAM_LNG,       (String) HomeActivity.get(PreferenceConst.CURRENT_LNG));

        // Passes this task as the callback listener, but its notify callbacks are all empty.
        res = notify.list(reqParam,this);

        // Cleared first, so a failed request leaves no list from an earlier run.
        mDataObjArray = null;

        // Success requires the exact status string "OK"; a missing status counts as failure.
        if( null != res && true == "OK".equals(res.getStatus()) ){

            mDataObjArray = res.getActionList();
            lstCount = mDataObjArray.size();
            msg.what = 1;
        }
        else {

            lstCount = 0;
            msg.what = 0;
        }

        // The message is only posted while the task has not been marked cancelled and a handler
        // was supplied.
        if( true == procFlg && null != handler ){

            handler.sendMessage(msg);
        }

        return 0;
    }

    /***
     *  リスト件数返却
     * @return
     */
    public int getListCount(){

        return lstCount;
    }

    /***
     *  リスト情報返却
     * @return
     */
    public ArrayList<NotificationObject> getNotification(){

        return mDataObjArray;
    }

    @Override
    public void startNotify() {

    }

    @Override
    public void endNotify() {

    }

    @Override
    public void cancelNotify() {

    }

    @Override
    public void tokenExpireNotify() {

    }

    /***
     *  タスク停止
     */
    @Override
    protected void onCancelled(){
        // Clears the flag checked before posting the result message.
        procFlg = false;
    }

    /***
     *  ダミーデータ生成
     *
     */
    private void dummy() {

        for (int cnt = 0 ; 3 > cnt ; cnt++) {

            NotificationObject dt = new NotificationObject();

            dt.mType = "Message";
            dt.mId = String.format("%1$05d", cnt);
            dt.mTitle = "Notification" + String.format("%1$05d", cnt);
            dt.mTsRelease = "2016-12-05T12:34:56";
            dt.mTsExpire  = "2016-12-14T12:34:56";
            dt.mIcon  = "";
            dt.mUrl   = "http://www.google.co.jp";

            mDataObjArray.add(dt);

        }
        return ;
    }
}
