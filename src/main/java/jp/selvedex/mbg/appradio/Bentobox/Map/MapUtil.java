/*
 * Collects static helpers for the map screens. They format units and dates from boolean
 * preferences read through BaseActivity, save and load home and work coordinates as preference
 * strings, reverse-geocode with the Android Geocoder, build directions request URLs, and compute
 * distance, heading and duration. The preference flags are read again on every call, so a change
 * to DISTANCE_UNIT, TIME_UNIT or DATEFORMAT_UNIT applies on the next call. The WGS-84 constants
 * feed getDistance, which detectArroundRouteAndCurrentLocation uses to flag the incident nearest a
 * camera position. Comparator classes order event and POI lists by distance or rating, and the
 * sort methods apply them in place according to the SORT_ORDERED constants.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Holds only static members, and the date formats are single static instances shared by every
 * caller of the getDateTime methods.
 */
public final class MapUtil {

    private static final String TAG = MapUtil.class.getSimpleName();
    /** ソート順（昇順の時） */
    public static final int SORT_ORDERED_ASCENDING = 0;
    /** ソート順（降順の時） */
    public static final int SORT_ORDERED_DESCENDING = 1;
    /** マップの向き（北固定） */
    public static final int MAP_MODE_NORTHUP = 0;
    /** マップの向き（HeadUp） */
    public static final int MAP_MODE_HEADUP = 1;
    /** マップの向き（Free HeadUp） */
    public static final int MAP_MODE_FREE_HEADUP = 2;

    /**
     * 子午線曲率半径の分子(MNUM)
     */
    private static final double WGS84_MNUM = 6335439.32729246d;
    /**
     * WGS-84半径（赤道半径）
     */
    private static final double WGS84_A = 6378137.000d;
    /**
     *  WGS-84離心率の2乗
     */
    private static final double WGS84_E2 = 0.00669437999019758d;

    /** 12時間表記 */
    private static final SimpleDateFormat FORMAT_12 = new SimpleDateFormat("EEE , MMM d , h:mma", Locale.ENGLISH);
    /** 24時間表記 */
    private static final SimpleDateFormat FORMAT_24 = new SimpleDateFormat("EEE , MMM d , H:mm", Locale.ENGLISH);
    /** UK,12時間表記 */
    private static final SimpleDateFormat UK_FORMAT_12 = new SimpleDateFormat("EEE , d MMM , h:mma", Locale.ENGLISH);
    /** UK,24時間表記 */
    private static final SimpleDateFormat UK_FORMAT_24 = new SimpleDateFormat("EEE , d MMM , H:mm", Locale.ENGLISH);
    /** 月日の後で改行する表記（間に"\n"） 12時間表記 */
    private static final SimpleDateFormat FORMAT_DETAIL_12 = new SimpleDateFormat("EEE , MMM d'\n'h:mma", Locale.ENGLISH);
    /** 月日の後で改行する表記（間に"\n"） 24時間表記 */
    private static final SimpleDateFormat FORMAT_DETAIL_24 = new SimpleDateFormat("EEE , MMM d'\n'H:mm", Locale.ENGLISH);
    /** 月日の後で改行する表記（間に"\n"）UK,12時間表記 */
    private static final SimpleDateFormat UK_FORMAT_DETAIL_12 = new SimpleDateFormat("EEE , d MMM'\n'h:mma", Locale.ENGLISH);
    /** 月日の後で改行する表記（間に"\n"）UK,24時間表記 */
    private static final SimpleDateFormat UK_FORMAT_DETAIL_24 = new SimpleDateFormat("EEE , d MMM'\n'H:mm", Locale.ENGLISH);


    /**
     * Private so that the helper cannot be instantiated.
     */
    private MapUtil() {
    }

    /**
     * 速度単位文字列IDを取得
     *
     * @return 速度単位
     */
    public static int getSpeedUnit() {
        // Maps the DISTANCE_UNIT flag to a string resource: true selects the kilometre speed label
        // and false selects the mile label, the same meaning calcDistanceResult gives the flag.
        Log.getLog(TAG).d("getSpeedUnit:START ");

        int resourceId;

        boolean kmStatus

                = BaseActivity.getBoolean(PreferenceConst.DISTANCE_UNIT);

        if (kmStatus) {
            resourceId = R.string.map_speed_unit_km;

        } else if (!kmStatus) {
            resourceId = R.string.map_speed_unit_mile;

        } else {
            return -1;
        }

        Log.getLog(TAG).d("getSpeedUnit:END ");

        return resourceId;
    }

    /**
     * 時刻単位文字列IDを取得
     *
     * @return 時刻単位
     */
    private static int getTimeUnit() {
        // TIME_UNIT false means a 12-hour clock and true means a 24-hour clock. getArrivalTime
        // compares the returned id against map_time_unit_12 to decide whether to pass an AM/PM
        // marker as a third format argument.
        Log.getLog(TAG).d("getTimeUnit:START ");

        int resourceId;

        boolean tikeStatus

                = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);

        if (!tikeStatus) {
            resourceId = R.string.map_time_unit_12;

        } else if (tikeStatus) {
            resourceId = R.string.map_time_unit_24;

        } else {
            return -1;
        }

        Log.getLog(TAG).d("getTimeUnit:END ");

        return resourceId;
    }

    /**
     * date format文字列IDを取得
     *
     * @return date format
     */
    private static int getDateformatUnit() {
        // Reads the DATEFORMAT_UNIT flag but answers with the same pair of time-unit resources as
        // getTimeUnit: false gives map_time_unit_12 and true gives map_time_unit_24.
        Log.getLog(TAG).d("getDateformatUnit:START ");

        int resourceId;

        boolean dateformat

                = BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT);

        if (!dateformat) {
            resourceId = R.string.map_time_unit_12;

        } else if (dateformat) {
            resourceId = R.string.map_time_unit_24;

        } else {
            return -1;
        }

        Log.getLog(TAG).d("getDateformatUnit:END ");

        return resourceId;
    }

    /**
     * 日付/時刻を取得
     *
     * @param date 日付
     * @param time 時刻
     * @return 日付/時刻
     */
    public static String getDateTime(String date, String time) {
        // The date and time strings are joined with no separator before
        // EventScheduleManager.toDate parses them, so their combined shape must match what that
        // parser accepts. TIME_UNIT picks a 12-hour clock with an AM/PM marker or a 24-hour clock.
        // DATEFORMAT_UNIT picks month-before-day or day-before-month order. The four branches
        // cover every flag combination, so one pattern is always chosen.
        Log.getLog(TAG).d("getDateTime:START ");

        String rtn = null;
        Date format = EventScheduleManager.toDate(date + time);

        boolean tikeStatus = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
        boolean dateformat = BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT);

        if (!tikeStatus && !dateformat) {
            rtn = FORMAT_12.format(format);
        } else if (tikeStatus && !dateformat) {
            rtn = FORMAT_24.format(format);
        } else if (!tikeStatus && dateformat) {
            rtn = UK_FORMAT_12.format(format);
        } else if (tikeStatus && dateformat) {
            rtn = UK_FORMAT_24.format(format);
        }

        Log.getLog(TAG).d("getDateTime:END ");

        return rtn;
    }

    /**
     * 日付/時刻を取得
     *
     * @param date 日付
     * @return 日付/時刻
     */
    public static String getDateTime(Date date) {
        // Makes the same flag-to-pattern choice as the string overload, but formats an already
        // parsed Date and writes no log. Every pattern uses Locale.ENGLISH, so weekday and month
        // names stay English whatever the device locale.
        String rtn = null;

        boolean tikeStatus = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
        boolean dateformat = BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT);

        if (!tikeStatus && !dateformat) {
            rtn = FORMAT_12.format(date);
        } else if (tikeStatus && !dateformat) {
            rtn = FORMAT_24.format(date);
        } else if (!tikeStatus && dateformat) {
            rtn = UK_FORMAT_12.format(date);
        } else if (tikeStatus && dateformat) {
            rtn = UK_FORMAT_24.format(date);
        }

        return rtn;
    }


    /**
     * 日付/時刻を取得(詳細表示専用)
     *
     * @param date 日付
     * @param time 時刻
     * @return 日付/時刻
     */
    public static String getDateTimeforDetail(String date, String time) {
        // Uses the same flag matrix as getDateTime, but each detail pattern ends the date part
        // with a newline instead of a comma separator, so the time sits on a second line in the
        // detail view.
        Log.getLog(TAG).d("getDateTimeforDetail:START ");

        String rtn = null;
        Date format = EventScheduleManager.toDate(date + time);

        boolean tikeStatus = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
        boolean dateformat = BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT);

        if (!tikeStatus && !dateformat) {
            rtn = FORMAT_DETAIL_12.format(format);
        } else if (tikeStatus && !dateformat) {
            rtn = FORMAT_DETAIL_24.format(format);
        } else if (!tikeStatus && dateformat) {
            rtn = UK_FORMAT_DETAIL_12.format(format);
        } else if (tikeStatus && dateformat) {
            rtn = UK_FORMAT_DETAIL_24.format(format);
        }
        Log.getLog(TAG).d("getDateTimeforDetail:END ");

        return rtn;
    }

    /**
     * 到着時刻を取得
     *
     * @param context     Context
     * @param addDuration 経過時間*1000
     * @return 到着時刻
     */
    public static String getArrivalTime(Context context, int addDuration) {
        // addDuration is added to the current time as milliseconds, so a caller holding seconds
        // multiplies by 1000 first. Because it is an int, the offset is limited to
        // Integer.MAX_VALUE milliseconds, about 24.8 days.
        Log.getLog(TAG).d("getArrivalTime:START ");

        // 現在時刻にdurationを加算 → 到着時刻
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        long time = calendar.getTimeInMillis();
        // After this reset every field read below describes the arrival moment, and an arrival
        // past midnight rolls over to the next day.
        calendar.setTimeInMillis(time + addDuration);

        int resourceId = getTimeUnit();

        String arrivalTime;
        // Calendar.HOUR runs 0–11, so hour 0 is passed as 12 (12:30 PM is 12 with "PM"). The 12-hour string
        // takes hour, minute and the AM/PM marker; the 24-hour string takes only hour and minute.
        if (resourceId == R.string.map_time_unit_12 && calendar.get(Calendar.AM_PM) == Calendar.AM) {
            arrivalTime = context.getResources().getString(
                    resourceId,
                    calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR),
                    calendar.get(Calendar.MINUTE),
                    "AM");
        } else if (resourceId == R.string.map_time_unit_12 && calendar.get(Calendar.AM_PM) == Calendar.PM) {
            arrivalTime = context.getResources().getString(
                    resourceId,
                    calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR),
                    calendar.get(Calendar.MINUTE),
                    "PM");
        } else {
            // HOUR_OF_DAY runs from 0 to 23, so in 24-hour mode a quarter past midnight is passed
            // as hour 0, not 12.
            arrivalTime = context.getResources().getString(
                    resourceId,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }


        Log.getLog(TAG).d("getArrivalTime:END ");

        return (arrivalTime);
    }


    /**
     * 職場として登録されている場所がないか確認
     * @return true：存在する / false：存在しない
     */
    public static boolean isSaveAsWork() {
        // Work counts as saved only when both the latitude and the longitude strings are
        // non-empty. TextUtils.isEmpty treats null as empty, so a preference that was never
        // written counts as not saved.
        Log.getLog(TAG).d("isSaveAsWork:START ");

        boolean rtn = true;
        String lat = BaseActivity.getStringData(PreferenceConst.WORK_LAT);
        String lon = BaseActivity.getStringData(PreferenceConst.WORK_LNG);

        if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)){
            rtn = false;
        }
        Log.getLog(TAG).d("isSaveAsWork:END 【" + rtn + "】");
        return rtn;
    }

    /**
     * 自宅として登録されている場所がないか確認
     * @return true：存在する / false：存在しない
     */
    public static boolean isSaveAsHome() {
        // Applies the same both-strings-present rule as isSaveAsWork to the home keys.
        Log.getLog(TAG).d("isSaveAsHome:START ");
        boolean rtn = true;
        String lat = BaseActivity.getStringData(PreferenceConst.HOME_LAT);
        String lon = BaseActivity.getStringData(PreferenceConst.HOME_LNG);

        if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)){
            rtn = false;
        }
        Log.getLog(TAG).d("isSaveAsHome:END ");
        return rtn;
    }

    /**
     * 職場として登録した場所を読み込み
     * @return 職場座標
     */
    public static LatLng loadSaveAsWork(){
        Log.getLog(TAG).d("loadSaveAsWork:START ");

        // This guard keeps Double.valueOf from receiving an empty or null string. A stored value
        // that is present but not numeric still throws NumberFormatException.
        if (!isSaveAsWork()) {
            Log.getLog(TAG).d("loadSaveAsWork:END Null");
            return null;
        }

        double lat = Double.valueOf(BaseActivity.getStringData(PreferenceConst.WORK_LAT));
        double lon = Double.valueOf(BaseActivity.getStringData(PreferenceConst.WORK_LNG));

        LatLng latLng = new LatLng(lat, lon);

        Log.getLog(TAG).d("loadSaveAsWork:END ");
        return latLng;
    }

    /**
     * 自宅として登録した場所を読み込み
     * @return 自宅座標
     */
    public static LatLng loadSaveAsHome(){
        Log.getLog(TAG).d("loadSaveAsHome:START ");

        // Returns null instead of a default coordinate when nothing is saved, so every caller must
        // check the result for null.
        if (!isSaveAsHome()) {
            Log.getLog(TAG).d("loadSaveAsHome:END Null");
            return null;
        }

        double lat = Double.valueOf(BaseActivity.getStringData(PreferenceConst.HOME_LAT));
        double lon = Double.valueOf(BaseActivity.getStringData(PreferenceConst.HOME_LNG));

        LatLng latLng = new LatLng(lat, lon);
        Log.getLog(TAG).d("loadSaveAsHome:END ");
        return latLng;
    }

    /**
     * 職場として保存する
     * @param pos 職場座標
     * @return true:成功 / false:失敗
     */
    public static boolean saveAsWork(LatLng pos) {
        Log.getLog(TAG).d("saveAsWork:START ");

        boolean rtn = true;
        // The coordinates are stored as Double.toString text, so loadSaveAsWork can parse them
        // back exactly with Double.valueOf. pos must not be null, and the method always returns
        // true.
        BaseActivity.set(PreferenceConst.WORK_LAT, Double.toString(pos.latitude));
        BaseActivity.set(PreferenceConst.WORK_LNG, Double.toString(pos.longitude));

        Log.getLog(TAG).d("saveAsWork:END ");

        return rtn;
    }

    /**
     * 自宅として保存する
     * @param pos 自宅座標
     * @return true:成功 / false:失敗
     */
    public static boolean saveAsHome(LatLng pos) {
        Log.getLog(TAG).d("saveAsHome:START ");

        boolean rtn = true;
        // Stored in the same way as the work location, under the HOME_LAT and HOME_LNG keys that
        // isSaveAsHome and loadSaveAsHome read back.
        BaseActivity.set(PreferenceConst.HOME_LAT, Double.toString(pos.latitude));
        BaseActivity.set(PreferenceConst.HOME_LNG, Double.toString(pos.longitude));

        Log.getLog(TAG).d("saveAsHome:END ");

        return rtn;
    }

    /**
     * Reverse-geocodes a single result with an English-locale Geocoder and returns that address's
     * country code. An IOException is logged and treated like an empty result, so that path
     * returns an empty string.
     */
    public static String getCountryCode(Context context, double lat , double lng) {

        Log.getLog(TAG).d("getCountryCode:START ");

        String rtn = "";

        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        List<Address> addresses = null;
        try {
            // getFromLocation is a blocking call. A maxResults of 1 means only the first match is
            // ever examined.
            addresses = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            Log.getLog(TAG).i("getName:IOException", e);
        }


        if (addresses == null || addresses.isEmpty()) {
            Log.getLog(TAG).d("getCountryCode:END ");
            return rtn;
        }

        Address address = addresses.get(0);
        rtn=address.getCountryCode();

        Log.getLog(TAG).d("getCountryCode:END ");

        return rtn;
    }

    /**
     * 緯度・経度 から名称を取得
     *
     * @param lat 緯度
     * @param lng 経度
     * @return 名称
     */
    public static String getName(Context context, double lat , double lng) {

        // Builds a one-line place name by joining every address line of the first geocoder result
        // with a comma and a space. A geocoder failure and an empty result both return an empty
        // string.
        Log.getLog(TAG).d("getName:START ");

        String rtn = "";
        StringBuilder builder = new StringBuilder();

        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            Log.getLog(TAG).i("getName:IOException", e);
        }


        if (addresses == null || addresses.isEmpty()) {
            Log.getLog(TAG).d("getName:END ");
            return rtn;
        }

        Address address = addresses.get(0);
        String info = address.getAddressLine(0);

        int index = 0;
        builder.setLength(0);
        // Reads lines from index 0 upward and stops at the first index for which getAddressLine
        // returns null. index is incremented before the update expression fetches the next line,
        // so each line is appended exactly once.
        for (String line = address
                .getAddressLine(0); line != null; line = address.getAddressLine(index)) {
            builder.append(line + ", ");
            index++;
        }

        //最後のカンマの除去
        index = builder.length();
        // The length check keeps replace from running on an empty builder. For the lines A and B
        // the builder holds "A, B, ", and removing the last two characters gives "A, B".
        if (index >= 2) {
            builder.replace(index - 2, index, "");
        }

        rtn = builder.toString();

        return rtn;
    }

    /**
     *
     * ジオコーダ情報から「市区町村名, 都道府県名」の取得
     *
     * @param context
     * @param lat 緯度
     * @param lng 経度
     * @return 「市区町村名, 都道府県名」
     */
    public static String getCity(Context context, double lat, double lng) {

        // Combines the locality and the admin area of the first reverse-geocoding result. An
        // IOException only prints its stack trace and falls through to the empty-string return.
        Log.getLog(TAG).d("getCity:START ");

        String rtn = "";

        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (addresses == null || addresses.isEmpty()) {
            Log.getLog(TAG).d("getCity:END ");
            return rtn;
        }

        Address address = addresses.get(0);
        //市区町村名
        String system = address.getLocality();
        //都道府県名
        String pref = address.getAdminArea();

        // When both parts are missing, the first inner branch applies and returns the locality
        // unchanged. The result is therefore null if the locality was null, or an empty string if
        // it was empty.
        if(system==null || system.equals("")
                || pref==null || pref.equals("")) {
            //どちらか空の場合
            if(pref==null || pref.equals("")) {
                //都道府県名が空の場合は市区町村名を表示
                rtn = system;
            } else if(system==null || system.equals("")) {
                //市区町村名が空の場合は都道府県名を表示
                rtn = pref;
            } else {
                rtn = null;
            }
        } else {
            //両方保持している場合
            //市区町村名, 都道府県名の順に表示
            rtn = system + ", " + pref;
        }

        return rtn;
    }

    /**
     * Direction APIリクエスト用URLを生成.
     *
     * @param origin      開始座標
     * @param destination 終了座標
     * @return URL
     */
    public static String getDirectionUrl(Context context, LatLng origin, LatLng destination) {
        // Builds a driving-mode Directions API request with JSON output.
        // StringBuilder.append(double) writes each coordinate in Double.toString form, for example
        // 35.0 instead of 35.
        Log.getLog(TAG).d("getDirectionUrl:START ");

        final String outputFormat = "json";
        final String mode = "driving";


        StringBuilder builder = new StringBuilder();

        builder.append("https://maps.googleapis.com/maps/api/directions/");
        builder.append(outputFormat);
        builder.append("?");
        builder.append("origin=");
        builder.append(origin.latitude);
        builder.append(",");
        builder.append(origin.longitude);
        builder.append("&");
        builder.append("destination=");
        builder.append(destination.latitude);
        builder.append(",");
        builder.append(destination.longitude);
        builder.append("&");
        builder.append("sensor=false");
        builder.append("&");
        builder.append("mode=");
        builder.append(mode);

        //マニフェストのメタデータにあるAPIキーを付与する
        if (context != null) {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null && appInfo.metaData != null) {
                // The meta-data value is appended through append(Object), so its text form goes
                // into the query string.
                Object apiKey = appInfo.metaData.get("com.google.android.geo.API_KEY");
                builder.append("&");
                builder.append("key=");
                builder.append(apiKey);
            }
        }

        Log.getLog(TAG).d("getDirectionUrl:END ");

        return builder.toString();
    }

    /**
     * APIリクエスト用のURLを生成.
     *
     * @param start 出発地点
     * @param end   到着地点
     * @return URL
     */
    @Deprecated
    public static String getDirectionUrl(LatLng start, LatLng end) {
        // Produces the same driving, JSON-format URL as the context overload, but never attaches
        // an API key.
        Log.getLog(TAG).d("getDirectionUrl:START ");

        double startLat = start.latitude;
        double startLng = start.longitude;
        double endLat = end.latitude;
        double endLng = end.longitude;
        String outputFormat = "json";

        Log.getLog(TAG).d("getDirectionUrl:END ");

        return "https://maps.googleapis.com/maps/api/directions/"
                + outputFormat
                + "?origin="
                + startLat
                + ","
                + startLng
                + "&destination="
                + endLat
                + ","
                + endLng
                + "&sensor=false"
                + "&mode=driving";

    }


    /**
     * 所要時間の表示文字列を生成(TypeB)
     *
     * @param duration 所要時間（秒）
     * @return XXhXXm or XXmin
     */
    public static String calcDuration(int duration) {
        // Seconds are truncated to whole minutes before the hours are split off, so leftover
        // seconds are dropped and minutes are not zero-padded. For example, 3725 seconds gives 62
        // minutes, which splits into 1 hour and 2 minutes, shown as 1h2m. 59 seconds gives 0min.
        Log.getLog(TAG).d("calcDurationTypeB:START ");

        StringBuilder builder = new StringBuilder();

        // 60sec
        int minutes = duration / 60;

        // 時間
        int hours = minutes / 60;

        // 時間を計算上で使わなくなったのでminuteを補正。
        minutes = minutes % 60;

        // 1時間以上の場合 時間+分 表記
        if (hours != 0) {

            builder.append(hours);
            builder.append("h");
            builder.append(minutes);
            builder.append("m");

            // 1時間未満の場合 分のみ
        } else {
            builder.append(minutes);
            builder.append("min");
        }

        Log.getLog(TAG).d("calcDurationTypeB:END ");

        return builder.toString();
    }


    /**
     * 距離を計算(KM)
     *
     * @param distance 距離(m)
     * @return 距離（小数点１桁、km）
     */
    public static double calcDistanceKm(int distance) {

        Log.getLog(TAG).d("calcDistance:START ");

        // The metre count becomes a float before the division, and new BigDecimal(float) keeps
        // that exact binary value for rounding. 1250 becomes exactly 1.25 and rounds half up to
        // 1.3, while 1249 gives 1.2.
        float d = (float) distance;

        BigDecimal bd = new BigDecimal(d / 1000);

        BigDecimal setScale = bd.setScale(1, BigDecimal.ROUND_HALF_UP);

        double calcDistance = setScale.doubleValue();

        Log.getLog(TAG).d("calcDistance:END ");

        return calcDistance;
    }

    /**
     * 距離を計算(Mile)
     *
     * @param distance 距離(m)
     * @return 距離（小数点１桁、mile）
     */
    public static double calcDistanceMi(int distance) {

        Log.getLog(TAG).d("calcDistanceMi:START ");

        // Divides the metres by 1.6093 and then by 1000, and rounds the result half up to one
        // decimal. 16093 metres gives 10.0.
        float d = (float) distance;

        BigDecimal bd = new BigDecimal((d / (float) 1.6093) / 1000);

        BigDecimal setScale = bd.setScale(1, BigDecimal.ROUND_HALF_UP);

        double calcDistance = setScale.doubleValue();

        Log.getLog(TAG).d("calcDistanceMi:END ");

        return calcDistance;
    }

    /**
     * 距離を計算（結果描画用）
     *
     * @param context Context
     * @param dist    距離(km)
     * @return 距離（小数点１桁、km or mile）
     */
    public static String calcDistanceResult(Context context, float dist) {
        Log.getLog(TAG).d("calcDistanceResult:START ");

        int resourceId;

        // Unlike calcDistanceKm and calcDistanceMi, dist here is already in kilometres. The km
        // branch rounds it unchanged, and the other branch first divides by 1.6093, so 10 becomes
        // about 6.2139 and is shown as 6.2.
        boolean kmStatus

                = BaseActivity.getBoolean(PreferenceConst.DISTANCE_UNIT);

        if (kmStatus) {
            resourceId = R.string.map_search_distance_km;

        } else if (!kmStatus) {
            resourceId = R.string.map_search_distance_mi;

        } else {
            return null;
        }

        BigDecimal bd;

        if (resourceId == R.string.map_search_distance_km) {

            bd = new BigDecimal(dist);

        } else {

            bd = new BigDecimal(dist / (float) 1.6093);
        }

        BigDecimal setScale = bd.setScale(1, BigDecimal.ROUND_HALF_UP);

        double calcDistance = setScale.doubleValue();

        Log.getLog(TAG).d("calcDistanceResult:END ");

        // The rounded double is the only format argument passed to the chosen distance resource.
        return context.getString(
                resourceId,
                calcDistance);
    }


    /**
     * 2地点間から方位角を計算。
     *
     * @param start 出発地点
     * @param end   到着地点
     * @return 方位角
     */
    public static float getHeading(LatLng start, LatLng end) {
        Log.getLog(TAG).d("getHeading:START ");

        //経度の差
        double d = Math.PI * (start.longitude - end.longitude) / 180.0;
        // Degrees become radians through multiplication by π/180. The longitude difference above
        // is taken as start minus end.
        double start_lat = Math.PI * start.latitude / 180.0;
        double end_lat = Math.PI * end.latitude / 180.0;

        //計算　方位角
        double y = Math.sin(d) * Math.cos(start_lat);
        double x = Math.cos(end_lat) * Math.sin(start_lat) - Math.sin(end_lat) * Math.cos(start_lat) * Math.cos(d);

        // atan2 returns a value in (-π, π], so a negative value is shifted by 2π to give a heading
        // in [0, 360) degrees. For start (0,0) and end (0,1), d is about -0.01745, y is its sine
        // and x is 0. atan2 then gives -π/2, and the result is 270. Identical points give 0.
        double radian = Math.atan2(y, x);
        if (radian < 0) {
            radian += 2.0 * Math.PI;
        }
        float heading = (float) (radian * 180.0 / Math.PI);


        Log.getLog(TAG).d("getHeading:END " + heading);

        return heading;
    }

    /**
     * Returns the text between the first "&search=" and the next "&": for x&search=abc&y=1 it
     * returns abc. The 8 characters skipped are the length of the marker. A later "&" must exist,
     * because without one end is -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String extractMatchString(String data) {
        Log.getLog(TAG).d("extractMatchString:START ");

        int start = data.indexOf("&search=");
        String work = data.substring(start+8);
        int end = work.indexOf("&");
        String rtn = work.substring(0, end);

        Log.getLog(TAG).d("extractMatchString:START ");

        return rtn;
    }


    /**
     * Marks at most one incident as nearest to cameraPosition, and the scan clears the flag on
     * every item first. Only a strictly smaller distance replaces the current best, so on a tie
     * the earlier item wins. The -1 starting value means nothing has been measured yet;
     * getDistance never returns a negative value. An empty list leaves no item flagged.
     */
    public static void detectArroundRouteAndCurrentLocation(LatLng cameraPosition,ArrayList<InrixIncidentData> list) {
        if (list == null) {
            return;
        }

        // 中心点と一番近い座標のindex検索
        double dis = -1d;
        int listIndex = -1;
        for(int i=0;i<list.size();i++) {
            InrixIncidentData indata = list.get(i);
            indata.setNearest(false);
            double temp = MapUtil.getDistance(cameraPosition, indata.getPoint());
            if (dis == -1d || dis > temp) {
                listIndex = i;
                dis = temp;
            }
        }

        // 一番近く座標にフラグたてる
        if (listIndex != -1) {
            list.get(listIndex).setNearest(true);
        }
    }


    /**
     * 2地点間の距離を計算
     *
     * @param p0 地点1
     * @param p1 地点2
     * @return 距離(m)
     */
    public static double getDistance(LatLng p0, LatLng p1) {
        // Null points give 0 instead of an exception, so in detectArroundRouteAndCurrentLocation
        // an item without a point measures 0 and is chosen as nearest.
        if (p0 == null || p1 == null) {
            return 0d;
        }

        double difflat = (p1.latitude - p0.latitude) * Math.PI / 180d;
        double difflng = (p1.longitude - p0.longitude) * Math.PI / 180d;
        // The differences and the mean latitude are in radians. Dividing the latitude sum by 360
        // instead of 180 halves it, which gives the midpoint latitude.
        double midLat = (p0.latitude + p1.latitude) * Math.PI / 360d;

        double sinLat = Math.sin(midLat);
        // w is the ellipsoid factor at the midpoint latitude. The meridian radius of curvature is
        // MNUM divided by w cubed, and the prime-vertical radius is the equatorial radius divided
        // by w, which cos(midLat) then scales for the east-west leg.
        double w = Math.sqrt(1 - WGS84_E2 * sinLat * sinLat);

        double my = WGS84_MNUM * difflat / (w * w * w);
        double nx = WGS84_A * difflng / w * Math.cos(midLat);

        // The north-south and east-west lengths are combined as the two legs of a right triangle,
        // so the result is a flat-surface approximation.
        return Math.sqrt(my * my + nx * nx);
    }

    /**
     * Sizes the view to two thirds of the given width and height, and only HEADUP makes it 4/3
     * taller; NORTHUP and FREE_HEADUP take the same branch. The integer arithmetic runs left to
     * right, so for 1080x1920 the width is 720 and the height is 1280, or 1706 in HEADUP mode.
     */
    public static void setMapSizeForCenterPosition(View map, int width, int height, int mode) {

        if (mode == MAP_MODE_HEADUP) {
            map.setLayoutParams(new LinearLayout.LayoutParams(width * 2/3, height * 2/3 * 4/3));
        } else {
            map.setLayoutParams(new LinearLayout.LayoutParams(width * 2/3, height * 2/3));
        }
        // 中央に配置する位置
        float x = (width - width * 2/3) / 2;
        // Both offsets come from the two-thirds size in every mode and use integer division before
        // the float conversion. For 1080x1920 the view is placed at 180, 320.
        float y = (height - height * 2/3) / 2;
        map.setX(x);
        map.setY(y);
    }

    /**
     * 距離比較Functor
     */
    public static class CompareDistanceEventData implements Comparator<EventActionEntity> {
        /**
         * Holds +1 for ascending and -1 for descending. compare multiplies its sign by this value,
         * so one comparison serves both orders.
         */
        private int mOrder = 1;

        /**
         * Package-private, unlike the POI comparators, so only code in this package can create it.
         */
        CompareDistanceEventData(boolean isAsc) {
            if (!isAsc) {
                mOrder = -1;
            }
        }

        @Override
        public int compare(EventActionEntity lhs, EventActionEntity rhs) {
            // If lhs is closer the result is -mOrder, which puts it first when ascending and last
            // when descending. Equal distances return 0.
            if (lhs.getDistance() < rhs.getDistance()) {
                return 1 * -1 * mOrder;
            } else if (lhs.getDistance() == rhs.getDistance()) {
                return 0;
            } else {
                return 1 * mOrder;
            }
        }
    }


    /**
     * 距離順にイベントリストをソートする.
     * @param order ソート順
     * @param list　イベントリスト
     * @return ソートしたイベントリスト
     */
    public static List<EventActionEntity> sortDistanceEventData(int order, List<EventActionEntity> list) {
        // Sorts the caller's list in place and returns that same list. null gives null, an empty
        // list comes back untouched, and an order other than the two SORT_ORDERED constants leaves
        // the list as it was.
        if (list == null) {
            return null;
        }
        if (list.size() <= 0) {
            return list;
        }

        switch (order) {
            case MapUtil.SORT_ORDERED_ASCENDING:
                // Collections.sort is stable, so events at equal distance keep their existing
                // relative order.
                Collections.sort(list, new CompareDistanceEventData(true));
                break;
            case MapUtil.SORT_ORDERED_DESCENDING:
                Collections.sort(list, new CompareDistanceEventData(false));
                break;
        }

        return list;
    }


    /**
     * 距離比較Functor
     */
    public static class CompareDistancePoiData implements Comparator<ActionObjectEntity> {
        private int mOrder = 1;

        /**
         * Follows the same sign rule as CompareDistanceEventData, but is public so that code
         * outside the package can build it.
         */
        public CompareDistancePoiData(boolean isAsc) {
            if (!isAsc) {
                mOrder = -1;
            }
        }

        @Override
        public int compare(ActionObjectEntity lhs, ActionObjectEntity rhs) {
            if (lhs.getDistance() < rhs.getDistance()) {
                return 1 * -1 * mOrder;
            } else if (lhs.getDistance() == rhs.getDistance()) {
                return 0;
            } else {
                return 1 * mOrder;
            }
        }
    }


    /**
     * 距離順にPoiリストをソートする.
     * @param order ソート順
     * @param list　Poiリスト
     * @return ソートしたPoiリスト
     */
    public static List<ActionObjectEntity> sortDistancePoiData(int order, List<ActionObjectEntity> list) {
        // Has the same in-place contract as sortDistanceEventData, applied to POI lists.
        if (list == null) {
            return null;
        }
        if (list.size() <= 0) {
            return list;
        }

        switch (order) {
            case MapUtil.SORT_ORDERED_ASCENDING:
                Collections.sort(list, new CompareDistancePoiData(true));
                break;
            case MapUtil.SORT_ORDERED_DESCENDING:
                Collections.sort(list, new CompareDistancePoiData(false));
                break;
        }

        return list;
    }


    /**
     * 人気（評価）比較Functor
     */
    public static class ComparePopularPoiData implements Comparator<ActionObjectEntity> {
        private int mOrder = 1;

        public ComparePopularPoiData(boolean isAsc) {
            if (!isAsc) {
                mOrder = -1;
            }
        }

        @Override
        public int compare(ActionObjectEntity lhs, ActionObjectEntity rhs) {
            // Compares the inner rating value of each item's rating object, so every entity must
            // return a non-null getRating(). Ascending puts the lowest rating first, so a
            // most-popular-first list uses SORT_ORDERED_DESCENDING.
            if (lhs.getRating().getRating() < rhs.getRating().getRating()) {
                return 1 * -1 * mOrder;
            } else if (lhs.getRating().getRating() == rhs.getRating().getRating()) {
                return 0;
            } else {
                return 1 * mOrder;
            }
        }
    }

    /**
     * 人気順にPoiリストをソートする
     * @param order ソート順
     * @param list Poiリスト
     * @return ソート済みPoiリスト
     */
    public static List<ActionObjectEntity> sortPopularPoiData(int order, List<ActionObjectEntity> list) {
        // The null, empty and unrecognised-order cases behave as in the distance sorts, and the
        // list itself is reordered.
        if (list == null) {
            return null;
        }
        if (list.size() <= 0) {
            return list;
        }

        switch (order) {
            case MapUtil.SORT_ORDERED_ASCENDING:
                Collections.sort(list, new ComparePopularPoiData(true));
                break;
            case MapUtil.SORT_ORDERED_DESCENDING:
                Collections.sort(list, new ComparePopularPoiData(false));
                break;
        }

        return list;
    }

    /**
     * Maps the home pin and office pin drawables to their direction counterparts. Any other id,
     * including an unknown one, falls back to the generic icon, so the result is always one of
     * three drawable ids.
     */
    public static int getDirectionIcon(int iconId) {
        int newIconId;
        switch (iconId) {
            case R.drawable.p4051_homepin :
                newIconId = R.drawable.p4020_etahomewhite;
                break;
            case R.drawable.p4052_officepin :
                newIconId = R.drawable.p4022_etaofficewhite;
                break;
            default :
                newIconId = R.drawable.p4024_etaotherwhite;
                break;
        }

        return newIconId;
    }


    /**
     * Incident types 1 to 4 map to drawables, and any other type returns -1, so a caller must
     * check the result before using it as a resource id. getIncidentTypeString uses the same
     * numbering.
     */
    public static int getIncidentIcon(int type) {
        int ret = -1;
        switch (type) {
            case 1 :
                ret = R.drawable.construction_icon;
                break;
            case 2 :
                ret = R.drawable.events_icon;
                break;
            case 3 :
                ret = R.drawable.congestion_icon;
                break;
            case 4 :
                ret = R.drawable.accidents_icon;
                break;
        }

        return ret;
    }

    /**
     * Returns the English label for incident types 1 to 4, and null for any other value.
     */
    public static String getIncidentTypeString(int type) {
        String ret = null;
        switch (type) {
            case 1 :
                ret = "Construction";
                break;
            case 2 :
                ret = "Events";
                break;
            case 3 :
                ret = "Congestion";
                break;
            case 4 :
                ret = "Accidents";
                break;
        }

        return ret;
    }

}
