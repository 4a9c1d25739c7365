/*
 * Inserts one event into the device calendar on a background thread, then reports it to a listener
 * on the UI thread. The constructor captures the title, times, all-day flag and a coordinate, and
 * execute must receive the target calendar id as its first parameter. doInBackground
 * reverse-geocodes the coordinate into the event location and writes the row through the content
 * resolver. onPostExecute then builds an EventActionObject from the same values for the listener.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * <p>
 * カレンダーに予定を追加するタスク。
 * </p>
 */
public final class AddToScheduleTask extends AsyncTask<Integer, Void, Void> {
    private static final String TAG = "AddToScheduleTask";
    private final Context mContext;
    private final String mName;
    private final long mStartDate;
    private final long mEndDate;
    private final boolean mAllday;
    private final LatLng mLocationPoint;
    private String mLocation;
    /**
     * Held weakly so the task does not keep the listener alive; if it has been collected, no
     * callback is made.
     */
    private final WeakReference<AddToScheduleTaskListner> mListner;

    public AddToScheduleTask(
            Context context,
            long startDate,
            long endDate,
            String name,
            String location,
            LatLng point,
            boolean isAllDay,
            AddToScheduleTaskListner listner)
    {
        mContext = context;
        mStartDate = startDate;
        mEndDate = endDate;
        mName = name;
        mLocation = location;
        mLocationPoint = point;
        mAllday = isAllDay;
        mListner = new WeakReference<>(listner);
    }

    /**
     * 実行処理 。
     * バックグラウンドで行う処理を書く。
     *
     * @param params Integer[] 可変長引数で処理に渡したいデータを受け取る
     */
    @Override
    protected Void doInBackground(Integer... params) {
        Log.getLog(TAG).d("doInBackground:START ");
        if (mContext == null) {
            return null;
        }

        Address address;
        boolean isSetLocation = true;

        // 場所は座標から取得した住所で置き換える
        mLocation = "";

        List<Address> addressList;
        try {
            Geocoder geoCoder = new Geocoder(mContext);
            // Asks for at most one address; mLocationPoint must be non-null because its latitude
            // is read directly. An IOException skips straight to the insert with the location left
            // empty.
            addressList = geoCoder.getFromLocation(mLocationPoint.latitude, mLocationPoint.longitude, 1);

            //住所が取得できない場合は入れない
            if (addressList == null || addressList.size() == 0) {
                isSetLocation = false;
            }

            if (isSetLocation == true) {
                address = addressList.get(0);

                StringBuffer addressText = new StringBuffer();
                boolean isFirst = true;
                for (int index = 0; index < address.getMaxAddressLineIndex() + 1; index++) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        addressText.append(", ");
                    }
                    addressText.append(address.getAddressLine(index));
                }

                mLocation = addressText.toString();
            } else {
                mLocation = "";
            }

        } catch (IOException e) {
        }

        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, mStartDate);
        values.put(CalendarContract.Events.DTEND, mEndDate);
        values.put(CalendarContract.Events.TITLE, mName);
        // params[0] is the calendar id; executing with no parameters throws
        // ArrayIndexOutOfBoundsException here.
        values.put(CalendarContract.Events.CALENDAR_ID, params[0]);
        values.put(CalendarContract.Events.ALL_DAY, mAllday);

        //空文字の場合は入れない
        if (TextUtils.isEmpty(mLocation) == false) {
            values.put(CalendarContract.Events.EVENT_LOCATION, mLocation);
        }

        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            // A missing calendar write permission surfaces as SecurityException; it is only
            // printed, and onPostExecute still reports the event to the listener.
            cr.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
        }

        Log.getLog(TAG).d("doInBackground:END ");
        return null;
    }

    /**
     * 実行後処理。
     * UIスレッド内で行う処理を書く。
     *
     * @param result Void doInBackgroundの返り値
     */
    @Override
    protected void onPostExecute(Void result) {
        // Uses the geocoded mLocation rather than the location given to the constructor, so the
        // listener sees the same text the calendar row got.
        EventActionObject actionObject = new EventActionObject();
        actionObject.setCalendarData("calendar", mName, mLocation,
                new Date(mStartDate), new Date(mEndDate), mAllday);
        if (mListner != null && mListner.get() != null) {
            mListner.get().onUserCalendarAdded(actionObject);
        }
    }

    public interface AddToScheduleTaskListner {
        void onUserCalendarAdded(EventActionObject actionObject);
    }
}
