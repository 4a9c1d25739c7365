/*
 * Keeps the app's saved user settings in memory fields and moves them to and from one
 * SharedPreferences file, whose name and keys come from string resources. readData fills every
 * field from the file, using a default for each absent key. writeData puts every field back and
 * commits. In between, callers read and change the fields through getters and setters that touch
 * only memory, so nothing reaches disk until writeData runs again. Home, work and current
 * positions are kept as strings and turned into LatLng on demand. The goal list and the selected
 * news item are kept as ObjectSerializer strings, and the three per-item arrays are kept in the
 * form Cipher.encode produces.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Login.Cipher;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.ObjectSerializer;

/**
 * Until readData is called, an instance holds Java defaults (false, 0, null) apart from the fields
 * with initializers, so getters give saved values only after a read.
 */
public class UserDefaults {

    // 12時間表示
    public static final boolean TIME_12 = false;
    // 24時間表示
    public static final boolean TIME_24 = true;

    // マイル
    public static final boolean DISTANCE_MILE = false;
    // km
    public static final boolean DISTANCE_KM = true;

    // 華氏
    public static final boolean TEMP_F = false;
    // 摂氏
    public static final boolean TEMP_C = true;

    // DateFormat[US]
    public static final boolean DATEFORMAT_US = false;
    // DateFormat[UK]
    public static final boolean DATEFORMAT_UK = true;

    /**
     * Values stored in mSelectWeatherOrNews; NOT_SET is also what readData yields when the key has
     * never been written.
     */
    public static final int NOT_SET = 0;
    public static final int WEATHER = 1;
    public static final int NEWS = 2;

    /**
     * Default current-position strings, built with String.valueOf so they parse back with
     * Double.valueOf; initLatitude, initLongitude and getCurrent fall back to them.
     */
    public static final String LAT_INIT_VAL = String.valueOf(34.05214d);
    public static final String LNG_INIT_VAL = String.valueOf(-118.24337d);

    /**
     * These four initializers matter only before readData; readData then overwrites them with
     * stored values or with the same defaults it passes to the getters.
     */
    private boolean mWcities = false;
    private boolean mFacebook = false;
    private boolean mPrivacy = true;
    private boolean mDisplayMapEvent = false;
    /**
     * Read and written under the currentview resource key, defaulting to false when absent.
     */
    private boolean mCurrentView;

    /**
     * Unlike every other key, this one is a literal rather than a resource string, so changing the
     * literal orphans any value already saved under it.
     */
    private static final String CHECK_SELF_PERMISSION = "check_self_permission";

    // 初回起動かどうか
    private boolean mInitialFlg;
    /**
     * Defaults to false when the key is absent.
     */
    private boolean mFirstMessage;
    /**
     * 権限確認をしたか.
     */
    private boolean mCheckSelfPermission;

    // ユーザID
    private String mUserName;

    // パスワード
    private String mPassword;

    // 時間表示単位
    // 12時間：false / 24時間：true
    private boolean mTimeUnit;

    // 距離表示単位
    // mile：false / km：true
    private boolean mDistanceUnit;

    // 温度表示単位
    // 華氏：false / 摂氏：true
    private boolean mTempUnit;

    // 日時表示フォーマット
    // [US]：false / [UK]：true
    private boolean mDateformatUnit;

    // トークン
    private String mToken;

    // エンドポイント
    private String mEndPoint;

    // display_name
    private String mProfileName;

    // ホーム緯度
    private String mHomeLat;

    // ホーム経度
    private String mHomeLng;

    // ホーム表示名
    private String mHomeName;

    // ホーム保存マーク
    private String mHomeMark;

    // 職場緯度
    private String mWorkLat;

    // 職場経度
    private String mWorkLng;

    // 職場表示名
    private String mWorkName;

    // 職場保存マーク
    private String mWorkMark;

    // 現在緯度
    private String currentLat;

    // 現在経度
    private String currentLng;

    // 目的地リスト
    private String mGoalList;

    /**
     * Stored with putFloat under the angle key; readData yields 0 when absent.
     */
    private float mMyAngle;

    /**
     * readData yields 13 when no zoom has been saved.
     */
    private float mapZoom;

    private boolean naviHomeWork;

    /**
     * Defaults to true, so the prompt flag starts enabled until something sets it false and
     * writeData saves it.
     */
    private boolean mShowMessagePromoteEvent;

    /**
     * Holds NOT_SET, WEATHER or NEWS as set by callers; the class itself does not check the range.
     */
    private int mSelectWeatherOrNews;

    /**
     * POI display defaults to false and traffic display to true when the keys are absent.
     */
    private boolean mDisplayMapPOI;
    private boolean mDisplayMapTraffic;

    /**
     * Defaults to true when absent.
     */
    private boolean mDisplayMapIncident;

    /**
     * Defaults to true; exposed as a boxed Boolean by isNorthUp.
     */
    private boolean isNorthUp;


    /**
     * Defaults to true when absent.
     */
    private boolean mEventLastShowIsTimeline;

    /**
     * Milliseconds since the epoch; when the key is absent readData substitutes the current time,
     * so a first read behaves as if the event was last shown just now.
     */
    private long mEventLastShowDate;

    /**
     * Defaults to false; exposed as a boxed Boolean by isNewsTts.
     */
    private boolean isNewsTts;

    /**
     * ObjectSerializer output for a FeedlySelectedItem, or null when none is selected; decoded
     * only when getFeedlySelectedItem is called.
     */
    private String mFeedlySelectedItem;

    /**
     * Defaults to true when absent.
     */
    private boolean isMapInformationWindowMode;

    /**
     * Defaults to 1 when absent; mFullScreenFragment below defaults to 0.
     */
    private int mCurrentFragment;

    private int mFullScreenFragment;

    private String mFlurryAccessoryID;

    private String mFlurryLoginStatus;

    /**
     * Kept and stored as a raw string, defaulting to "".
     */
    private String mNotificationList;

    /**
     * Defaults to 0 when absent.
     */
    private int mNotificationUnRead;

    private boolean mIsCheckEndOfSupportDialog = false;

    /**
     * Sizes the three arrays below and bounds both key-suffix loops; with the value 1 only the
     * suffix "001" is ever used.
     */
    public static final int ITEM_MAX = 1;
    /**
     * The arrays hold values in the form stored on disk (the output of Cipher.encode), not the
     * plain text, and the getters return that form unchanged.
     */
    private String[] mOwned = new String[ITEM_MAX];
    private String[] mExpiration = new String[ITEM_MAX];
    private String[] mRestore = new String[ITEM_MAX];

    /**
     * Loads every field from the settings file, taking each key name from a string resource
     * through the Activity, so renaming a resource changes the key and hides the value saved under
     * the old one.
     */
    public void readData(Activity activity){
        // Same file name and mode as writeData, so the two methods read and write one shared
        // store.
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.userdefaults_setting_file), Activity.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();

        // 初回起動かどうか
        mInitialFlg = pref.getBoolean(activity.getString(R.string.userdefaults_key_initial), false);

        mFirstMessage = pref.getBoolean(activity.getString(R.string.userdefaults_key_first_message), false);

        // 権限処理.
        mCheckSelfPermission = pref.getBoolean(CHECK_SELF_PERMISSION, false);

        // ユーザID
        mUserName = pref.getString(activity.getString(R.string.userdefaults_key_username), "");

        // パスワード
        mPassword = pref.getString(activity.getString(R.string.userdefaults_key_password), "");

        // 時間表示単位
        mTimeUnit = pref.getBoolean(activity.getString(R.string.userdefaults_key_time), TIME_12);

        // 距離表示単位
        mDistanceUnit = pref.getBoolean(activity.getString(R.string.userdefaults_key_distance), DISTANCE_MILE);

        // 温度表示単位
        mTempUnit = pref.getBoolean(activity.getString(R.string.userdefaults_key_temp), TEMP_F);

        // 日時表示フォーマット
        mDateformatUnit = pref.getBoolean(activity.getString(R.string.userdefaults_key_dateformat), DATEFORMAT_US);

        // トークン
        mToken = pref.getString(activity.getString(R.string.userdefaults_key_token), "");


        // An absent endpoint reads as "", unlike the coordinate keys, which read as null.
        mEndPoint = pref.getString(activity.getString(R.string.userdefaults_key_endpoint), "");

        // プロフィール用ネーム
        mProfileName = pref.getString(activity.getString(R.string.userdefaults_key_disp_name), "");

        // ホーム緯度
        mHomeLat = pref.getString(activity.getString(R.string.userdefaults_key_home_lat), null);

        // ホーム経度
        mHomeLng = pref.getString(activity.getString(R.string.userdefaults_key_home_lng), null);

        // ホーム表示名
        mHomeName = pref.getString(activity.getString(R.string.userdefaults_key_home_name), "");

        // ホーム保存マーク
        mHomeMark = pref.getString(activity.getString(R.string.userdefaults_key_home_mark), "");

        // 職場緯度
        mWorkLat = pref.getString(activity.getString(R.string.userdefaults_key_work_lat), null);

        // 職場経度
        mWorkLng = pref.getString(activity.getString(R.string.userdefaults_key_work_lng), null);

        // 職場表示名
        mWorkName = pref.getString(activity.getString(R.string.userdefaults_key_work_name), "");

        // 職場保存マーク
        mWorkMark = pref.getString(activity.getString(R.string.userdefaults_key_work_mark), "");

        // 現在緯度
        currentLat = pref.getString(activity.getString(R.string.userdefaults_key_current_lat), null);
        // Only a null (absent) value is replaced by the default; a stored empty string stays
        // empty, and getCurrent handles that case itself.
        currentLat = initLatitude(currentLat);

        // 現在経度
        currentLng = pref.getString(activity.getString(R.string.userdefaults_key_current_lng), null);
        // Same null-only fallback for longitude, using LNG_INIT_VAL.
        currentLng = initLongitude(currentLng);

        // 現在ズーム
        mapZoom = pref.getFloat(activity.getString(R.string.userdefaults_key_mapzoom), 13);

        // ナビゲーションホームワーク
        naviHomeWork = pref.getBoolean(activity.getString(R.string.userdefaults_key_navi), false);

        // 北向き表示
        isNorthUp = pref.getBoolean(activity.getString(R.string.userdefaults_key_isnorthup), true);


        mCurrentView = pref.getBoolean(activity.getString(R.string.userdefaults_key_currentview), false);

        mWcities = pref.getBoolean(activity.getString(R.string.userdefaults_key_wcities), false);
        mFacebook = pref.getBoolean(activity.getString(R.string.userdefaults_key_facebook), false);
        mPrivacy = pref.getBoolean(activity.getString(R.string.userdefaults_key_privacy), true);

        // 目的地リスト
        mGoalList = pref.getString(activity.getString(R.string.userdefaults_key_goallist), "");


        mMyAngle = pref.getFloat(activity.getString(R.string.userdefaults_key_angle), 0);

        mShowMessagePromoteEvent = pref.getBoolean(activity.getString(R.string.userdefaults_key_showmessagepromoteevent), true);
        mSelectWeatherOrNews = pref.getInt(activity.getString(R.string.userdefaults_key_selectweatherornews), NOT_SET);

        // マップPOI
        mDisplayMapPOI = pref.getBoolean(activity.getString(R.string.userdefaults_key_poi), false);

        // マップEvent
        mDisplayMapEvent = pref.getBoolean(activity.getString(R.string.userdefaults_key_event), false);

        // マップTraffic
        mDisplayMapTraffic = pref.getBoolean(activity.getString(R.string.userdefaults_key_traffic), true);

        // マップInCident
        mDisplayMapIncident = pref.getBoolean(activity.getString(R.string.userdefaults_key_incident), true);

        // イベント最終表示Type
        mEventLastShowIsTimeline = pref.getBoolean(activity.getString(R.string.userdefaults_key_event_last_show_is_timeline), true);

        // イベント最終表示日時
        mEventLastShowDate = pref.getLong(activity.getString(R.string.userdefaults_key_event_last_show_date), (new Date()).getTime());

        // ニュースアプリデフォルト音声
        isNewsTts = pref.getBoolean(activity.getString(R.string.userdefaults_key_isnewstts), false);

        // Map InformationWindow
        isMapInformationWindowMode = pref.getBoolean(activity.getString(R.string.userdefaults_key_ismapinformationwindowmode), true);

        // Null default makes getFeedlySelectedItem return null until an item has been saved.
        mFeedlySelectedItem = pref.getString(activity.getString(R.string.userdefaults_key_selected_feedly_item), null);

        // Current Fragment
        mCurrentFragment = pref.getInt(activity.getString(R.string.userdefaults_key_current_fragment), 1);
        mFullScreenFragment = pref.getInt(activity.getString(R.string.userdefaults_key_full_screen_fragment), 0);

        // Flurry AccessoryID
        mFlurryAccessoryID = pref.getString(activity.getString(R.string.userdefaults_key_flurry_accessory_id), "");

        // Flurry LoginStatus
        mFlurryLoginStatus = pref.getString(activity.getString(R.string.userdefaults_key_flurry_login_status), "");



        // notification list
        mNotificationList = pref.getString(activity.getString(R.string.userdefaults_key_notification_list), "");

        // GetNotificationUnreadCount
        mNotificationUnRead = pref.getInt(activity.getString(R.string.userdefaults_key_notification_unread), 0);

        // end of support dialog check
        mIsCheckEndOfSupportDialog = pref.getBoolean(activity.getString(R.string.userdefaults_key_is_check_end_of_support_dialog), false);

        // owned flag
        for (int i = 0; i < ITEM_MAX; ++i){
            // The default is passed through Cipher.encode so that a missing entry is held in the
            // same form as a stored one; writeData later calls Cipher.decode on it and expects
            // that form.
            String ownedCrypt = Cipher.encode("deny");
            // %1$03d pads the one-based index to three digits, so i = 0 gives the prefix followed
            // by "001".
            String ownedKey = activity.getString(R.string.userdefaults_key_owned) + String.format("%1$03d", i + 1);
            mOwned[i] = pref.getString(ownedKey, ownedCrypt);

            // Same pattern as the owned slot: the default is encoded before use, and the key gets
            // the same three-digit suffix.
            String expirationCrypt = Cipher.encode("0000/00/00");
            String expirationKey = activity.getString(R.string.userdefaults_key_expiration) + String.format("%1$03d", i + 1);
            mExpiration[i] = pref.getString(expirationKey, expirationCrypt);

            // Restore slot default, again encoded so writeData can decode it.
            String restoreCrypt = Cipher.encode("False");
            String restoreKey = activity.getString(R.string.userdefaults_key_restore) + String.format("%1$03d", i + 1);
            mRestore[i] = pref.getString(restoreKey, restoreCrypt);

        }

        editor.commit();
    }

    /**
     * Copies every in-memory field into the settings file under the same keys readData uses, then
     * commits; any setter change made since the last call is lost unless this runs.
     */
    public void writeData(Activity activity){
        // Must name the same file as readData, or the next read will not see these values.
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.userdefaults_setting_file), Activity.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();

        // 初回起動かどうか
        editor.putBoolean(activity.getString(R.string.userdefaults_key_initial), mInitialFlg);

        editor.putBoolean(activity.getString(R.string.userdefaults_key_first_message), mFirstMessage);

        // 権限処理.
        editor.putBoolean(CHECK_SELF_PERMISSION, mCheckSelfPermission);

        // ユーザID
        editor.putString(activity.getString(R.string.userdefaults_key_username), mUserName);

        // パスワード
        editor.putString(activity.getString(R.string.userdefaults_key_password), mPassword);

        // 時間表示単位
        editor.putBoolean(activity.getString(R.string.userdefaults_key_time), mTimeUnit);

        // 距離表示単位
        editor.putBoolean(activity.getString(R.string.userdefaults_key_distance), mDistanceUnit);

        // 温度表示単位
        editor.putBoolean(activity.getString(R.string.userdefaults_key_temp), mTempUnit);

        // 日時表示フォーマット
        editor.putBoolean(activity.getString(R.string.userdefaults_key_dateformat), mDateformatUnit);

        // トークン
        editor.putString(activity.getString(R.string.userdefaults_key_token), mToken);

        editor.putString(activity.getString(R.string.userdefaults_key_endpoint), mEndPoint);

        // プロフィール用ネーム
        editor.putString(activity.getString(R.string.userdefaults_key_disp_name), mProfileName);

        // ホーム緯度
        editor.putString(activity.getString(R.string.userdefaults_key_home_lat), mHomeLat);

        // ホーム経度
        editor.putString(activity.getString(R.string.userdefaults_key_home_lng), mHomeLng);

        // ホーム表示名
        editor.putString(activity.getString(R.string.userdefaults_key_home_name), mHomeName);

        // ホーム保存マーク
        editor.putString(activity.getString(R.string.userdefaults_key_home_mark), mHomeMark);

        // 職場緯度
        editor.putString(activity.getString(R.string.userdefaults_key_work_lat), mWorkLat);

        // 職場経度
        editor.putString(activity.getString(R.string.userdefaults_key_work_lng), mWorkLng);

        // 職場表示名
        editor.putString(activity.getString(R.string.userdefaults_key_work_name), mWorkName);

        // 職場保存マーク
        editor.putString(activity.getString(R.string.userdefaults_key_work_mark), mWorkMark);

        // 現在緯度
        editor.putString(activity.getString(R.string.userdefaults_key_current_lat), currentLat);

        // 現在経度
        editor.putString(activity.getString(R.string.userdefaults_key_current_lng), currentLng);

        // 現在ズーム
        editor.putFloat(activity.getString(R.string.userdefaults_key_mapzoom), mapZoom);

        // ナビゲーションホームワーク
        editor.putBoolean(activity.getString(R.string.userdefaults_key_navi), naviHomeWork);

        // 北向き表示
        editor.putBoolean(activity.getString(R.string.userdefaults_key_isnorthup), isNorthUp);

        editor.putBoolean(activity.getString(R.string.userdefaults_key_wcities), mWcities);

        // Facebook連携
        editor.putBoolean(activity.getString(R.string.userdefaults_key_facebook), mFacebook);

        // Privacy
        editor.putBoolean(activity.getString(R.string.userdefaults_key_privacy), mPrivacy);

        editor.putBoolean(activity.getString(R.string.userdefaults_key_currentview), mCurrentView);

        // 目的地リスト
        editor.putString(activity.getString(R.string.userdefaults_key_goallist), mGoalList);

        editor.putFloat(activity.getString(R.string.userdefaults_key_angle), mMyAngle);

        editor.putBoolean(activity.getString(R.string.userdefaults_key_showmessagepromoteevent), mShowMessagePromoteEvent);
        editor.putInt(activity.getString(R.string.userdefaults_key_selectweatherornews), mSelectWeatherOrNews);

        // 地図POI表示
        editor.putBoolean(activity.getString(R.string.userdefaults_key_poi), mDisplayMapPOI);

        // 地図Event表示
        editor.putBoolean(activity.getString(R.string.userdefaults_key_event), mDisplayMapEvent);

        // 地図Traffic表示
        editor.putBoolean(activity.getString(R.string.userdefaults_key_traffic), mDisplayMapTraffic);

        // 地図Incident表示
        editor.putBoolean(activity.getString(R.string.userdefaults_key_incident), mDisplayMapIncident);

        // イベント最終表示Type
        editor.putBoolean(activity.getString(R.string.userdefaults_key_event_last_show_is_timeline), mEventLastShowIsTimeline);

        // イベント最終表示日時
        editor.putLong(activity.getString(R.string.userdefaults_key_event_last_show_date), mEventLastShowDate);

        // ニュースアプリデフォルト音声
        editor.putBoolean(activity.getString(R.string.userdefaults_key_isnewstts), isNewsTts);

        // ニュース選択アイテム
        editor.putString(activity.getString(R.string.userdefaults_key_selected_feedly_item), mFeedlySelectedItem);

        editor.putBoolean(activity.getString(R.string.userdefaults_key_ismapinformationwindowmode), isMapInformationWindowMode);

        // Current Fragment
        editor.putInt(activity.getString(R.string.userdefaults_key_current_fragment), mCurrentFragment);
        editor.putInt(activity.getString(R.string.userdefaults_key_full_screen_fragment), mFullScreenFragment);

        // FlurryAccessoryID
        editor.putString(activity.getString(R.string.userdefaults_key_flurry_accessory_id), mFlurryAccessoryID);

        // FlurryLoginStatus
        editor.putString(activity.getString(R.string.userdefaults_key_flurry_login_status), mFlurryLoginStatus);



        // notification list
        editor.putString(activity.getString(R.string.userdefaults_key_notification_list), mNotificationList);

        // GetNotificationUnreadCount
        editor.putInt(activity.getString(R.string.userdefaults_key_notification_unread), mNotificationUnRead);

        // end of support dialog check
        editor.putBoolean(activity.getString(R.string.userdefaults_key_is_check_end_of_support_dialog), mIsCheckEndOfSupportDialog);

        // owned flag
        for (int i = 0; i < ITEM_MAX; ++i) {
            // Rebuilds the same suffixed key that readData used for this slot.
            String ownedKey = activity.getString(R.string.userdefaults_key_owned) + String.format("%1$03d", i + 1);
            // Decodes the held value and encodes it again before saving, so whatever a setter put
            // in the array must already be in encoded form for this step to accept it.
            String ownedCrypt = Cipher.decode(mOwned[i]);
            // The field is replaced by the re-encoded string, so after writeData the array holds
            // exactly what was saved.
            mOwned[i] = Cipher.encode(ownedCrypt);
            editor.putString(ownedKey, mOwned[i]);

            String expirationKey = activity.getString(R.string.userdefaults_key_expiration) + String.format("%1$03d", i + 1);
            // Same decode-then-encode round trip for the expiration slot.
            String expirationCrypt = Cipher.decode(mExpiration[i]);
            mExpiration[i] = Cipher.encode(expirationCrypt);
            editor.putString(expirationKey, mExpiration[i]);

            String restoreKey = activity.getString(R.string.userdefaults_key_restore) + String.format("%1$03d", i + 1);
            // Same round trip for the restore slot.
            String restoreCrypt = Cipher.decode(mRestore[i]);
            mRestore[i] = Cipher.encode(restoreCrypt);
            editor.putString(restoreKey, mRestore[i]);

        }

        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();

    }

    /**
     * Maps only null to LAT_INIT_VAL; any other string, including "", is returned unchanged.
     */
    private String initLatitude(String latitude) {
        if (latitude == null)

        {
            return LAT_INIT_VAL;
        }
        return latitude;
    }

    /**
     * Longitude counterpart of initLatitude, with LNG_INIT_VAL as fallback.
     */
    private String initLongitude(String longitude) {
        if (longitude == null) {
            return LNG_INIT_VAL;
        }
        return longitude;
    }

    public boolean getInitialFlg(){
        return mInitialFlg;
    }

    public void setInitialFlg(boolean initialFlg){
        mInitialFlg = initialFlg;
    }

    public boolean getFirstMessage() {
        return mFirstMessage;
    }

    public void setFirstMessage(boolean firstMessage) {
        mFirstMessage = firstMessage;
    }

    public boolean getCheckSelfPermission() {
        return mCheckSelfPermission;
    }

    public void setCheckSelfPermission(boolean checkSelfPermission) {
        mCheckSelfPermission = checkSelfPermission;
    }

    public String getUserName(){
        return mUserName;
    }

    public void setUserName(String userName){
        mUserName = userName;
    }

    public String getPassword(){
        return mPassword;
    }

    public void setPassword(String password){
        mPassword = password;
    }

    public boolean getTimeUnit(){
        return mTimeUnit;
    }

    public void setTimeUnit(boolean timeUnit){
        mTimeUnit = timeUnit;
    }

    public boolean getDistanceUnit(){
        return mDistanceUnit;
    }

    public void setDistanceUnit(boolean distanceUnit){
        mDistanceUnit = distanceUnit;
    }

    public boolean getTempUnit(){
        return mTempUnit;
    }

    public void setTempUnit(boolean tempUnit){
        mTempUnit = tempUnit;
    }

    public boolean getDateformatUnit(){
        return mDateformatUnit;
    }

    public void setDateformatUnit(boolean dateformatUnit){
        mDateformatUnit = dateformatUnit;
    }

    public String getToken(){
        return mToken;
    }

    public void setToken(String token){
        mToken = token;
    }

    public String getEndPoint(){
        return mEndPoint;
    }

    public void setEndPoint(String endPoint){
        mEndPoint = endPoint;
    }

    public String getProfileName(){
        return mProfileName;
    }

    public void setProfileName(String profileName){
        mProfileName = profileName;
    }

    public String getHomeLat(){
        return mHomeLat;
    }

    public void setHomeLat(String homeLat){
        mHomeLat = homeLat;
    }

    public String getHomeLng(){
        return mHomeLng;
    }

    public void setHomeLng(String homeLng){
        mHomeLng = homeLng;
    }

    public String getHomeName(){
        return mHomeName;
    }

    public void setHomeName(String homeName){
        mHomeName = homeName;
    }

    public String getHomeMark(){
        return mHomeMark;
    }

    public void setHomeMark(String homeMark){
        mHomeMark = homeMark;
    }

    public String getWorkLat(){
        return mWorkLat;
    }

    public void setWorkLat(String workLat){
        mWorkLat = workLat;
    }

    public String getWorkLng(){
        return mWorkLng;
    }

    public void setWorkLng(String workLng){
        mWorkLng = workLng;
    }

    public String getWorkName(){
        return mWorkName;
    }

    public void setWorkName(String workName){
        mWorkName = workName;
    }

    public String getWorkMark(){
        return mWorkMark;
    }

    public void setWorkMark(String workMark){
        mWorkMark = workMark;
    }

    public String getCurrentLat(){
        return currentLat;
    }

    public void setCurrentLat(String currentLat){
        this.currentLat = currentLat;
    }

    public String getCurrentLng(){
        return currentLng;
    }

    public void setCurrentLng(String currentLng){
        this.currentLng = currentLng;
    }

    /**
     * Parses the two home strings and builds a LatLng only when both are non-null and non-empty;
     * for example "35.0" with "" gives null. A non-numeric string makes Double.valueOf throw
     * NumberFormatException, which is not caught here.
     */
    public LatLng getHome(){
        Double lat = null;
        Double lng = null;

        if(mHomeLat != null && !mHomeLat.isEmpty()){
            lat = Double.valueOf(mHomeLat);
        }
        if(mHomeLng != null && !mHomeLng.isEmpty()){
            lng = Double.valueOf(mHomeLng);
        }

        return (lat != null && lng != null) ? new LatLng(lat, lng) : null;
    }

    /**
     * Stores each coordinate with String.valueOf(double) so getHome can parse it back; null clears
     * both, after which getHome returns null and writeData removes both keys.
     */
    public void setHome(LatLng home){
        if(home != null){
            mHomeLat = String.valueOf(home.latitude);
            mHomeLng = String.valueOf(home.longitude);
        }else{
            mHomeLat = null;
            mHomeLng = null;
        }
    }

    /**
     * Same parsing rules as getHome, applied to the work coordinates.
     */
    public LatLng getWork(){
        Double lat = null;
        Double lng = null;

        if(mWorkLat != null && !mWorkLat.isEmpty()){
            lat = Double.valueOf(mWorkLat);
        }
        if(mWorkLng != null && !mWorkLng.isEmpty()){
            lng = Double.valueOf(mWorkLng);
        }

        return (lat != null && lng != null) ? new LatLng(lat, lng) : null;
    }

    /**
     * Same as setHome for the work coordinates; null clears both.
     */
    public void setWork(LatLng work){
        if(work != null){
            mWorkLat = String.valueOf(work.latitude);
            mWorkLng = String.valueOf(work.longitude);
        }else{
            mWorkLat = null;
            mWorkLng = null;
        }
    }

    /**
     * Starts from the default position and overrides each coordinate on its own, so a blank
     * latitude with longitude "139.7" yields LatLng(34.05214, 139.7).
     */
    public LatLng getCurrent(){
        Double lat = Double.valueOf(LAT_INIT_VAL);
        Double lng = Double.valueOf(LNG_INIT_VAL);

        if(currentLat != null && !currentLat.isEmpty()){
            lat = Double.valueOf(currentLat);
        }
        if(currentLng != null && !currentLng.isEmpty()){
            lng = Double.valueOf(currentLng);
        }

        return (lat != null && lng != null) ? new LatLng(lat, lng) : null;
    }

    /**
     * Null clears both strings; getCurrent then returns the default position, and after writeData
     * and readData the fields hold the default strings again.
     */
    public void setCurrent(LatLng work){
        if(work != null){
            currentLat = String.valueOf(work.latitude);
            currentLng = String.valueOf(work.longitude);
        }else{
            currentLat = null;
            currentLng = null;
        }
    }
    public boolean getWcities(){
        return mWcities;
    }

    public boolean getFacebook(){
        return mFacebook;
    }

    public boolean getPrivacy(){
        return mPrivacy;
    }

    public void setWcities(boolean wcities){ mWcities = wcities; }

    public void setFacebook(boolean facebook){ mFacebook = facebook; }

    public void setPrivacy(boolean privacy){ mPrivacy = privacy; }

    /**
     * Plain accessor pair for the flag saved under the currentview key.
     */
    public boolean getCurrentView(){ return mCurrentView; }

    public void setCurrentView(boolean currentView){ mCurrentView = currentView; }


    /****** Goal List ******/
    public ArrayList<DestinationHistory> getGoalList(){
        // Returns null when no serialized list is held, and an empty list when deserialization
        // fails with IOException, because tmp stays null and the loop adds nothing.
        ArrayList<DestinationHistory> goalList = null;
        if(mGoalList != null && !mGoalList.isEmpty()){
            ArrayList<DestinationHistory> tmp = null;

            try{
                // The stored string must be an ObjectSerializer form of an ArrayList of
                // DestinationHistory, as written by setGoalList.
                tmp = (ArrayList<DestinationHistory>) ObjectSerializer.deserialize(mGoalList);

            }catch(IOException e){
                e.printStackTrace();
            }

            goalList = new ArrayList<DestinationHistory>();
            for(int i=0; tmp != null && i<tmp.size() ; i++){
                DestinationHistory dist = tmp.get(i);
                // Entries whose service equals either of the two strings tested here are left out
                // of the returned list, but they stay in mGoalList until setGoalList replaces it.
                if(!"wcities".equals(dist.getService()) && !"facebook".equals(dist.getService())){
                    goalList.add(dist);
                }
            }
        }

        return goalList;
    }


    public void setGoalList(ArrayList<DestinationHistory> goalList){

        // A null or empty list clears the field, so writeData removes the key and getGoalList
        // later returns null.
        if (goalList != null && goalList.size() > 0) {
            try {
                mGoalList = ObjectSerializer.serialize(goalList);
            } catch (IOException e){
                e.printStackTrace();
            }
        } else {
            mGoalList = null;
        }
    }

    /****** /Goal List ******/

    public FeedlySelectedItem getFeedlySelectedItem(){
        // Returns null when nothing is stored or when deserialization fails with IOException.
        FeedlySelectedItem selectedItem = null;
        if(mFeedlySelectedItem != null && !mFeedlySelectedItem.isEmpty()) {
            try {
                selectedItem = (FeedlySelectedItem) ObjectSerializer.deserialize(mFeedlySelectedItem);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return selectedItem;
    }

    public void setFeedlySelectedItem(FeedlySelectedItem selectedItem){
        // Null clears the stored item; a serialize failure leaves the earlier value in place.
        if(selectedItem != null){
            try {
                mFeedlySelectedItem = ObjectSerializer.serialize(selectedItem);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            mFeedlySelectedItem = null;
        }
    }


    public float getAngle(){
        return mMyAngle;
    }

    public void setAngle(float angle){
        mMyAngle = angle;
    }

    /**
     * Boxes the primitive field; setMapZoom unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public Float getMapZoom(){
        return mapZoom;
    }

    public void setMapZoom(Float zoom){
        mapZoom = zoom;
    }

    public boolean isNaviHomeWork(){
        return naviHomeWork;
    }

    public void setNaviHomeWork(boolean navi){
        naviHomeWork = navi;
    }

    public boolean isShowMessagePromoteEventRegist(){
        return mShowMessagePromoteEvent;
    }

    public void setShowMessagePromoteEventRegist(boolean bFirst){
        mShowMessagePromoteEvent = bFirst;
    }

    /**
     * Returns an int despite the is prefix: one of NOT_SET, WEATHER or NEWS as last set.
     */
    public int isSelectWeatherOrNews(){
        return mSelectWeatherOrNews;
    }

    public void setSelectWeatherOrNews(int selected){
        mSelectWeatherOrNews = selected;
    }

    public boolean isDisplayMapPOI(){
        return mDisplayMapPOI;
    }

    public void setDisplayMapPOI(boolean displayMapPOI){
        mDisplayMapPOI = displayMapPOI;
    }

    public boolean isDisplayMapEvent(){
        return mDisplayMapEvent;
    }

    public void setDisplayMapEvent(boolean displayMapEvent){
        mDisplayMapEvent = displayMapEvent;
    }

    public boolean isDisplayMapTraffic(){
        return mDisplayMapTraffic;
    }

    public void setDisplayMapTraffic(boolean displayMapTraffic){
        mDisplayMapTraffic = displayMapTraffic;
    }


    public boolean isDisplayMapIncident(){
        return mDisplayMapIncident;
    }

    public void setDisplayMapIncident(boolean displayMapIncident){
        mDisplayMapIncident = displayMapIncident;
    }


    /**
     * Boxed return of a primitive field; the matching setter unboxes, so setNorthUp(null) throws
     * NullPointerException.
     */
    public Boolean isNorthUp(){
        return isNorthUp;
    }

    public void setNorthUp(Boolean bNorthUp) { isNorthUp = bNorthUp;}


    public boolean isEventLastShowIsTimeline(){
        return mEventLastShowIsTimeline;
    }

    public void setEventLastShowIsTimeline(boolean displayMapIncident){
        mEventLastShowIsTimeline = displayMapIncident;
    }

    /**
     * Milliseconds since the epoch, as read by readData or given to the setter.
     */
    public long getEventLastShowDate() { return mEventLastShowDate;}

    public void setEventLastShowDate(long eventShowDate) { mEventLastShowDate = eventShowDate;}

    /**
     * Boxed getter; setNewsTts unboxes, so a null argument throws NullPointerException.
     */
    public Boolean isNewsTts(){
        return isNewsTts;
    }

    public void setMapInformationWindowMode(boolean bInformationWindowMode){
        isMapInformationWindowMode = bInformationWindowMode;
    }

    /**
     * Boxed getter for the information-window flag; the setter above takes a primitive.
     */
    public Boolean isMapInformationWindowMode(){
        return isMapInformationWindowMode;
    }

    public void setNewsTts(Boolean bNewsTts) { isNewsTts = bNewsTts;}

    public void setCurrentFragment(int currentFragment) { mCurrentFragment = currentFragment;}

    public int getCurrentFragment() { return mCurrentFragment;}

    public void setFullScreenFragment(int fullScreenFragment) { mFullScreenFragment = fullScreenFragment;}

    public int getFullScreenFragment() { return mFullScreenFragment;}


    public String getFlurryAccessoryID() { return mFlurryAccessoryID;}

    public void setFlurryAccessoryID(String mFlurryAccessoryID) { this.mFlurryAccessoryID = mFlurryAccessoryID;}


    public String getFlurryLoginStatus() { return mFlurryLoginStatus;}

    public void setFlurryLoginStatus(String mFlurryLoginStatus) { this.mFlurryLoginStatus = mFlurryLoginStatus;}



    /**
     * Returns the raw stored string, "" when nothing has been saved.
     */
    public String getNotificationList() { return mNotificationList;}

    public void setNotificationList(String mNotificationList) { this.mNotificationList = mNotificationList;}

    /**
     * Notification Unreadカウント
     * @return Notification Unreadカウント
     */
    public int getNotificationUnread() { return mNotificationUnRead;}

    /**
     * Notification Unreadカウント
     * @param unread Notification Unreadカウント
     */
    public void setNotificationUnread(int unread) { this.mNotificationUnRead = unread;}

    public boolean getIsCheckEndOfSupportDialog(){
        return mIsCheckEndOfSupportDialog;
    }

    public void setIsCheckEndOfSupportDialog (boolean isCheck){
        mIsCheckEndOfSupportDialog = isCheck;
    }


    /**
     * An index at or past ITEM_MAX is logged and yields null; otherwise returns the held value in
     * its stored, encoded form.
     */
    public String getOwned(int index) {
        if (index >= ITEM_MAX) {
            Log.e("UserDefaults", "getOwned : index out of bounds");
            return null;
        }

        return mOwned[index];
    }

    /**
     * An out-of-range index is logged and ignored. The value must be in encoded form, because
     * writeData runs Cipher.decode on it before saving.
     */
    public void setOwned(int index, String owned) {
        if (index >= ITEM_MAX) {
            Log.e("UserDefaults", "setOwned : index out of bounds");
            return;
        }

        mOwned[index] = owned;
    }

    /**
     * Same bounds rule as getOwned, returning the encoded expiration string.
     */
    public String getExpiration(int index) {
        if (index >= ITEM_MAX) {
            Log.e("UserDefaults", "getExpiration : index out of bounds");
            return null;
        }

        return mExpiration[index];
    }

    /**
     * Same bounds rule as setOwned; the value should be encoded for writeData's decode step.
     */
    public void setExpiration(int index, String expiration) {
        if (index >= ITEM_MAX) {
            Log.e("UserDefaults", "setExpiration : index out of bounds");
            return;
        }

        mExpiration[index] = expiration;
    }

    /**
     * Same bounds rule as getOwned, returning the encoded restore string.
     */
    public String getRestore(int index) {
        if (index >= ITEM_MAX) {
            Log.e("UserDefaults", "getRestore : index out of bounds");
            return null;
        }

        return mRestore[index];
    }

    /**
     * Same bounds rule as setOwned; writeData decodes the value before re-encoding and saving it.
     */
    public void setRestore(int index, String restore) {
        if (index >= ITEM_MAX) {
            Log.e("UserDefaults", "setRestore : index out of bounds");
            return;
        }

        mRestore[index] = restore;
    }
}
