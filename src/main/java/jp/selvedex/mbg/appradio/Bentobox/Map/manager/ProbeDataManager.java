/*
 * Sends the device's position to a server every five minutes while started. The owning Activity
 * must implement LocationCallback, which supplies the GPS fix. startSend schedules a daemon timer
 * whose job reads the fix, the stored heading and the speed, packs them with a UTC timestamp and
 * posts them through APIUser. stopSend cancels the timer, and a later startSend creates a new one.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.manager;

import android.app.Activity;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIUser;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ProbeDataManager.
 */
public class ProbeDataManager {

    private static final Log LOG = Log.getLog(ProbeDataManager.class.getSimpleName());

    private Timer mTimer = null;
    private LocationCallback mLocationCallback = null;

    /**
     * タイマー実行間隔 5min
     */
    public static final int TIMER_PERIOD = 5 * 60 * 1000;

    /**
     * constructor.
     *
     * @param activity activity
     */
    public ProbeDataManager(Activity activity) {

        // Fails at construction, not on the first timer tick, if the activity lacks the interface;
        // the rethrown exception carries no message, so the warning log is the only hint.
        try {
            mLocationCallback = (LocationCallback) activity;
        } catch (ClassCastException e) {
            Log tmpLog = Log.getLog(ProbeDataManager.class.getSimpleName());
            tmpLog.w("インタフェース未実装");
            throw new ClassCastException();
        }

    }

    /**
     * 送信開始.
     */
    public void startSend() {
        LOG.d("startSend() start");
        if (mTimer == null) {
            // 定期処理開始
            mTimer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    sendProveData();
                }
            };
            // Unlike a zero delay, the first send waits a full TIMER_PERIOD before firing.
            mTimer.schedule(task, TIMER_PERIOD, TIMER_PERIOD);

        }
        LOG.d("startSend() end");
    }

    /**
     * 送信停止.
     */
    public void stopSend() {
        LOG.d("stopSend() start");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            LOG.d("oncancelTimerTasks:Timer canceled!");
        }
        LOG.d("stopSend() end");
    }


    /**
     * updateProbeData.
     */
    private void sendProveData() {
        LOG.d("sendProveData() start");
        // ここで位置情報を取得して送る
        Map<String, String> urlParams = new HashMap<String, String>();
        Location mLocation = mLocationCallback.getCurrentGps(ProbeDataManager.class);

        // Without a fix, this tick sends nothing and the next attempt comes one period later.
        if (mLocation == null) {
            return;
        }
        double lat = mLocation.getLatitude();
        double lng = mLocation.getLongitude();
        long gpsTime = mLocation.getTime();
        Date date = new Date(gpsTime);
        // The 'Z' is literal text. The date is formatted in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A fix time of 0 ms formats as 1970-01-01T00:00:00Z whatever the device time zone.
        String time = sdf.format(date);
        // Heading comes from the stored angle preference, not from the Location, and the cast
        // truncates it toward zero, so 89.9 becomes 89.
        int heading = (int)BaseActivity.getFloat(PreferenceConst.MY_ANGLE);
        float speed = mLocation.getSpeed();
        String params = ZyprUtility.createParameters(null, lat, lng, time, heading, speed);

        String latStr = Double.toString(lat);
        String lngStr = Double.toString(lng);
        // The packed string goes under "parameters", with the raw coordinates repeated as decimal
        // strings under "lat" and "lng".
        urlParams.put("parameters", params);
        urlParams.put("lat", latStr);
        urlParams.put("lng", lngStr);

        new APIUser().infoSet(urlParams, null);

        LOG.d("sendProveData() end");
    }

}
