/*
 * Keeps the app's settings in one static UserDefaults object shared by every screen that extends
 * this Activity, and offers static typed getters and setters that route an integer request id from
 * PreferenceConst to the matching UserDefaults field. The lifecycle methods reload that object
 * from storage in onCreate, onResume and onRestoreInstanceState, and write it back in onPause and
 * onSaveInstanceState. Setting a home or work longitude notifies the most recently created
 * instance through the static listener field. onCreate also deletes the saved media data file
 * whenever the installed version code differs from the one stored in default SharedPreferences.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMSpecInfo;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.HomeWorkChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Login.Cipher;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaPrevDataUtil;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Subclasses override onHomeWorkChangeListener to react when home or work settings change, and may
 * use the tap lock helpers to ignore taps for a short time.
 */
public class BaseActivity extends Activity implements HomeWorkChangeListener {

	private static final boolean DEBUG = false;

	/**
	 * Shared by all instances; the Toasts in the callback methods only show when this log reports
	 * debug mode.
	 */
	private static final Log mLog = Log.getLog(BaseActivity.class.getSimpleName());

	/**
	 * Static, so it outlives a single screen; it holds at most one receiver at a time, and
	 * onDestroy clears it only when the receiver is the instance being destroyed.
	 */
	private static HomeWorkChangeListener mHomeWorkChangeListener = null;

	/**
	 * One instance for the whole process, so every subclass and every static accessor reads and
	 * writes the same values; it is only loaded from and saved to storage by the lifecycle methods
	 * of this class.
	 */
	public static UserDefaults userDefaults = new UserDefaults();

	/**
	 * Single values put into the list passed to onHomeWorkChangeListener, telling the receiver
	 * which setting changed.
	 */
	public static final int HOME_SETTING = 1;
	public static final int WORK_SETTING = 2;

	private Timer itemChkTimer = null;
	/**
	 * 60 * 60 * 1000 = 3,600,000 milliseconds, one hour.
	 */
	private static final int itemChkTime = 60 * 60 * 1000;

	/**
	 * Only touched by setTapLockTimer, by its delayed Runnable and by isTapLock.
	 */
	private boolean mIsTapLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loads the shared settings before any subclass onCreate code runs after super.onCreate,
		// so subclasses see stored values.
		userDefaults.readData(this);
		// The static listener points at whichever BaseActivity ran onCreate most recently, until that
		// instance is destroyed, so home and work change notifications go to that instance.
		mHomeWorkChangeListener = this;

		mLog.d("read userdefaults");

		// VersionCode取得
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to 1 when no version has been stored yet, so a first install with version
		// code 1 deletes nothing and stores nothing.
		long beforeVersionCode = sp.getLong("VersionCode", 1);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pInfo != null) {
			// From Android P on the long version code is read; older versions give the int
			// versionCode, widened to long for the comparison.
			long currentVersionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
					? pInfo.getLongVersionCode()
					: pInfo.versionCode;

			// バージョンが変わった場合はメディアの前回データを削除する
			if (currentVersionCode != beforeVersionCode) {
				// Example: stored 3, installed 4, so the file is deleted if present and 4 is
				// stored; the next launch with version 4 skips this block. When pInfo is null
				// nothing is deleted or stored.
				File filePath = new File(getApplicationContext().getFilesDir(), MediaPrevDataUtil.getFileName());
				if (filePath.exists()) {
					filePath.delete();
				}

				// Same key that is read above; both places must use the same string or the check
				// would run on every launch.
				String KEY_VERSION_CODE = "VersionCode";
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong(KEY_VERSION_CODE, currentVersionCode);
				editor.apply();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// キーボードを隠す
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		// Saving here means values set through the static setters while this screen was visible
		// reach storage before another screen reloads them in its onResume.
		userDefaults.writeData(this);
		// Timerのキャンセル
		if(itemChkTimer != null){
			itemChkTimer.cancel();
			itemChkTimer = null;
		}
		mLog.d("write userdefaults");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// キーボードを隠す
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		// Reloads the shared object, replacing its in-memory values with what storage holds, so
		// values saved by another screen's onPause are picked up.
		userDefaults.readData(this);
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer instance's registration in place when an older instance is
		// destroyed after it.
		if (mHomeWorkChangeListener == this) {
			mHomeWorkChangeListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Only logs, plus a Toast when debug logging is on; subclasses can override to act on the
	 * certification result.
	 */
	public void onCertifiedResult(boolean isCertified) {
		mLog.d("onCertifiedResult start");

		if (mLog.isDebug()) {
			Toast.makeText(this, "[Linkwith] Certified - " + isCertified, Toast.LENGTH_SHORT).show();
		}

		mLog.d("onCertifiedResult end");
	}

	/**
	 * Only logs, and shows the stopping flag in a Toast in debug mode.
	 */
	public void onReceiveDriveStopping(boolean isStopping) {
		mLog.d("onReceiveDriveStopping start");

		if (mLog.isDebug()) {
			Toast.makeText(this, "[Linkwith] isStopping - " + isStopping, Toast.LENGTH_SHORT).show();
		}

		mLog.d("onReceiveDriveStopping end");
	}

	/**
	 * Only logs, and shows the parking switch state in a Toast in debug mode.
	 */
	public void onReceiveParkingSwitch(boolean enabled) {
		mLog.d("onReceiveParkingSwitch start");

		if (mLog.isDebug()) {
			Toast.makeText(this, "[Linkwith] isparking - " + enabled, Toast.LENGTH_SHORT).show();
		}

		mLog.d("onReceiveParkingSwitch end");
	}

	/**
	 * Does nothing but log; the spec info is ignored here.
	 */
	public void onStartAdvancedAppMode(AAMSpecInfo aamSpecInfo) {
		mLog.d("onStartAdvancedAppMode start");

		mLog.d("onStartAdvancedAppMode end");
	}

	public void onStopAdvancedAppMode() {
		mLog.d("onStartAdvancedAppMode start");

		mLog.d("onStartAdvancedAppMode end");
	}

	/**
	 * Returns null for any request id that matches no case, including ids outside the single-value
	 * range in the default branch.
	 */
	public static synchronized String getStringData(int request) {
		String data = null;

		switch (request) {
			case PreferenceConst.USER_NAME:
				data = userDefaults.getUserName();
				break;
			case PreferenceConst.PASSWORD:
				data = userDefaults.getPassword();
				break;
			case PreferenceConst.TOKEN:
				data = userDefaults.getToken();
				break;
			case PreferenceConst.ENDPOINT:
				data = userDefaults.getEndPoint();
				break;
			case PreferenceConst.PROFILE_NAME:
				data = userDefaults.getProfileName();
				break;
			case PreferenceConst.HOME_LAT:
				data = userDefaults.getHomeLat();
				break;
			case PreferenceConst.HOME_LNG:
				data = userDefaults.getHomeLng();
				break;
			case PreferenceConst.HOME_NAME:
				data = userDefaults.getHomeName();
				break;
			case PreferenceConst.HOME_MARK:
				data = userDefaults.getHomeMark();
				break;
			case PreferenceConst.WORK_LAT:
				data = userDefaults.getWorkLat();
				break;
			case PreferenceConst.WORK_LNG:
				data = userDefaults.getWorkLng();
				break;
			case PreferenceConst.WORK_NAME:
				data = userDefaults.getWorkName();
				break;
			case PreferenceConst.WORK_MARK:
				data = userDefaults.getWorkMark();
				break;
			case PreferenceConst.CURRENT_LAT:
				data = userDefaults.getCurrentLat();
				break;
			case PreferenceConst.CURRENT_LNG:
				data = userDefaults.getCurrentLng();
				break;
			case PreferenceConst.FLURRY_ACCESSORY_ID:
				data = userDefaults.getFlurryAccessoryID();
				break;
			case PreferenceConst.FLURRY_LOGIN_STATE:
				data = userDefaults.getFlurryLoginStatus();
				break;
			case PreferenceConst.NOTIFICATION_LIST:
				data = userDefaults.getNotificationList();
				break;
			default:
				// The range holds only 66305, so the index passed to getExpiration is always 0,
				// and the stored value is run through Cipher.decode before it is returned.
				if ( 66305 <= request && request < 66305 + 1) {
					data = Cipher.decode(userDefaults.getExpiration(request - 66305));
				}
				break;
		}

		return data;
	}

	/**
	 * Returns null for any id other than HOME, WORK or CURRENT.
	 */
	public static synchronized LatLng getLatLng(int request) {
		LatLng data = null;

		switch (request) {
			case PreferenceConst.HOME:
				data = userDefaults.getHome();
				break;
			case PreferenceConst.WORK:
				data = userDefaults.getWork();
				break;
			case PreferenceConst.CURRENT:
				data = userDefaults.getCurrent();
				break;
			default:
				break;
		}

		return data;
	}

	/**
	 * Returns null unless the id is GOAL_LIST.
	 */
	public static synchronized ArrayList<DestinationHistory> getDestinationHistoryList(int request) {
		ArrayList<DestinationHistory> data = null;

		switch (request) {
			case PreferenceConst.GOAL_LIST:
				data = userDefaults.getGoalList();
				break;
			default:
				break;
		}

		return data;
	}

	/**
	 * Returns null unless the id is SELECTED_NEWS_ITEM.
	 */
	public static synchronized FeedlySelectedItem getFeedlySelectedItem(int request) {
		FeedlySelectedItem data = null;

		switch (request) {
			case PreferenceConst.SELECTED_NEWS_ITEM:
				data = userDefaults.getFeedlySelectedItem();
				break;
			default:
				break;
		}

		return data;
	}

	/**
	 * Returns false for any id that matches no case, so callers cannot tell an unknown id from a
	 * stored false.
	 */
	public static synchronized boolean getBoolean(int request) {
		boolean data = false;

		switch (request) {
			case 65536:
				data = userDefaults.getInitialFlg();
				break;
			case PreferenceConst.FIRST_MESSAGE:
				data = userDefaults.getFirstMessage();
				break;
			case PreferenceConst.WCITIES:
				data = userDefaults.getWcities();
				break;
			case PreferenceConst.FACEBOOK:
				data = userDefaults.getFacebook();
				break;
			case PreferenceConst.PRIVACY:
				data = userDefaults.getPrivacy();
				break;
			case PreferenceConst.CHECK_SELF_PERMISSION:
				data = userDefaults.getCheckSelfPermission();
				break;
			case PreferenceConst.CURRENT_VIEW:
				data = userDefaults.getCurrentView();
				break;
			case PreferenceConst.TIME_UNIT:
				data = userDefaults.getTimeUnit();
				break;
			case PreferenceConst.DISTANCE_UNIT:
				data = userDefaults.getDistanceUnit();
				break;
			case PreferenceConst.TEMP_UNIT:
				data = userDefaults.getTempUnit();
				break;
			case PreferenceConst.DATEFORMAT_UNIT:
				data = userDefaults.getDateformatUnit();
				break;
			case PreferenceConst.MSG_PROMOTE_EVENT:
				data = userDefaults.isShowMessagePromoteEventRegist();
				break;
			case PreferenceConst.EVENT_LAST_SHOW_IS_TIME_LINE:
				data = userDefaults.isEventLastShowIsTimeline();
				break;
			case PreferenceConst.IS_NEWS_TTS:
				data = userDefaults.isNewsTts();
				break;
			case PreferenceConst.DISPLAY_MAP_POI:
				data = userDefaults.isDisplayMapPOI();
				break;
			case PreferenceConst.DISPLAY_MAP_EVENT:
				data = userDefaults.isDisplayMapEvent();
				break;
			case PreferenceConst.DISPLAY_MAP_TRAFFIC:
				data = userDefaults.isDisplayMapTraffic();
				break;
			case PreferenceConst.DISPLAY_MAP_INCIDENT:
				data = userDefaults.isDisplayMapIncident();
				break;
			case PreferenceConst.IS_NORTH_UP:
				data = userDefaults.isNorthUp();
				break;
			case PreferenceConst.MAP_INFORMATION_WINDOW_MODE:
				data = userDefaults.isMapInformationWindowMode();
				break;
			default:
				// The range holds only 66049, so index 0 is read; the result is true only when
				// Cipher.equal reports the stored string matches Cipher.encode of the word Allow,
				// and any other stored value gives false.
				if ( 66049 <= request && request < 66049 + 1) {
					data = Cipher.equal(userDefaults.getOwned(request - 66049), Cipher.encode("Allow"));
				} else if ( 66561 <= request && request < 66561 + 1) {
					// Likewise only 66561, index 0, compared against the encoded word True.
					data = Cipher.equal(userDefaults.getRestore(request - 66561), Cipher.encode("True"));
				}
				break;
		}

		return data;
	}

	/**
	 * Returns 0 for any unmatched id.
	 */
	public static synchronized int getInt(int request) {
		int data = 0;

		switch (request) {
			case PreferenceConst.CURRENT_FRAGMENT:
				data = userDefaults.getCurrentFragment();
				break;
			case PreferenceConst.FULL_SCREEN_FRAGMENT:
				data = userDefaults.getFullScreenFragment();
				break;
			case PreferenceConst.SELECT_WEATHER_OR_NEWS:
				data = userDefaults.isSelectWeatherOrNews();
				break;
			case PreferenceConst.NOTIFICATION_UNREAD:
				data = userDefaults.getNotificationUnread();
				break;
			default:
				break;
		}

		return data;
	}

	/**
	 * Returns 0 for any id other than EVENT_LAST_SHOW_DATE.
	 */
	public static synchronized long getLong(int request) {
		long data = 0;

		switch (request) {
			case PreferenceConst.EVENT_LAST_SHOW_DATE:
				data = userDefaults.getEventLastShowDate();
				break;
			default:
				break;
		}

		return data;
	}

	/**
	 * Returns 0 for any id other than MY_ANGLE or MAP_ZOOM.
	 */
	public static synchronized float getFloat(int request) {
		float data = 0;

		switch (request) {
			case PreferenceConst.MY_ANGLE:
				data = userDefaults.getAngle();
				break;
			case PreferenceConst.MAP_ZOOM:
				data = userDefaults.getMapZoom();
				break;
			default:
				break;
		}

		return data;
	}

	// リクエスト種別に応じた型で値を返す
	public static synchronized Object get(int request) {
		// Primitive results are boxed into Boolean, Integer, Long or Float; the caller must cast
		// to the type listed for that id.
		Object data = null;

		switch (request) {
			case 65536:
			case PreferenceConst.FIRST_MESSAGE:
			case PreferenceConst.WCITIES:
			case PreferenceConst.FACEBOOK:
			case PreferenceConst.PRIVACY:
			case PreferenceConst.CHECK_SELF_PERMISSION:
			case PreferenceConst.CURRENT_VIEW:
			case PreferenceConst.TIME_UNIT:
			case PreferenceConst.DISTANCE_UNIT:
			case PreferenceConst.TEMP_UNIT:
			case PreferenceConst.DATEFORMAT_UNIT:
			case PreferenceConst.MSG_PROMOTE_EVENT:
			case PreferenceConst.EVENT_LAST_SHOW_IS_TIME_LINE:
			case PreferenceConst.IS_NEWS_TTS:
			case PreferenceConst.DISPLAY_MAP_POI:
			case PreferenceConst.DISPLAY_MAP_EVENT:
			case PreferenceConst.DISPLAY_MAP_TRAFFIC:
			case PreferenceConst.DISPLAY_MAP_INCIDENT:
			case PreferenceConst.IS_NORTH_UP:
			case PreferenceConst.MAP_INFORMATION_WINDOW_MODE:
				data = getBoolean(request);
				break;
			case PreferenceConst.CURRENT_FRAGMENT:
			case PreferenceConst.FULL_SCREEN_FRAGMENT:
			case PreferenceConst.SELECT_WEATHER_OR_NEWS:
			case PreferenceConst.NOTIFICATION_UNREAD:
				data = getInt(request);
				break;
			case PreferenceConst.USER_NAME:
			case PreferenceConst.PASSWORD:
			case PreferenceConst.TOKEN:
			case PreferenceConst.ENDPOINT:
			case PreferenceConst.PROFILE_NAME:
			case PreferenceConst.HOME_LAT:
			case PreferenceConst.HOME_LNG:
			case PreferenceConst.HOME_NAME:
			case PreferenceConst.HOME_MARK:
			case PreferenceConst.WORK_LAT:
			case PreferenceConst.WORK_LNG:
			case PreferenceConst.WORK_NAME:
			case PreferenceConst.WORK_MARK:
			case PreferenceConst.CURRENT_LAT:
			case PreferenceConst.CURRENT_LNG:
			case PreferenceConst.FLURRY_ACCESSORY_ID:
			case PreferenceConst.FLURRY_LOGIN_STATE:
			case PreferenceConst.NOTIFICATION_LIST:
				data = getStringData(request);
				break;
			case PreferenceConst.HOME:
			case PreferenceConst.WORK:
			case PreferenceConst.CURRENT:
				data = getLatLng(request);
				break;
			case PreferenceConst.GOAL_LIST:
				data = getDestinationHistoryList(request);
				break;
			case PreferenceConst.EVENT_LAST_SHOW_DATE:
				data = getLong(request);
				break;
			case PreferenceConst.SELECTED_NEWS_ITEM:
				data = getFeedlySelectedItem(request);
				break;
			case PreferenceConst.MY_ANGLE:
			case PreferenceConst.MAP_ZOOM:
				data = getFloat(request);
				break;
			// Only 66049 and 66561 are handled here; 66305 has no case, so get returns null for it
			// and getStringData must be called directly to read it.
			default:
				if ( 66049 <= request && request < 66049 + 1) {
					data = getBoolean(request);
				} else if ( 66561 <= request && request < 66561 + 1) {
					data = getBoolean(request);
				}
				break;
		}

		return data;
	}

	/**
	 * Ids that are not string settings fall to the default branch and are ignored without error.
	 */
	public static synchronized void set(int request, String data) {
		switch (request) {
			case PreferenceConst.USER_NAME:
				userDefaults.setUserName(data);
				break;
			case PreferenceConst.PASSWORD:
				userDefaults.setPassword(data);
				break;
			case PreferenceConst.TOKEN:
				userDefaults.setToken(data);
				break;
			case PreferenceConst.ENDPOINT:
				userDefaults.setEndPoint(data);
				break;
			case PreferenceConst.PROFILE_NAME:
				userDefaults.setProfileName(data);
				break;
			case PreferenceConst.HOME_LAT:
				userDefaults.setHomeLat(data);
				break;
			case PreferenceConst.HOME_LNG:
				// Only the longitude setter triggers the home notification, so callers should set
				// HOME_LAT before HOME_LNG if the receiver is to read both new values.
				userDefaults.setHomeLng(data);
				onChangeHomeSetting();
				break;
			case PreferenceConst.HOME_NAME:
				userDefaults.setHomeName(data);
				break;
			case PreferenceConst.HOME_MARK:
				userDefaults.setHomeMark(data);
				break;
			case PreferenceConst.WORK_LAT:
				userDefaults.setWorkLat(data);
				break;
			case PreferenceConst.WORK_LNG:
				// As with home, the work notification fires on the longitude only, so set WORK_LAT
				// first.
				userDefaults.setWorkLng(data);
				onChangeWorkSetting();
				break;
			case PreferenceConst.WORK_NAME:
				userDefaults.setWorkName(data);
				break;
			case PreferenceConst.WORK_MARK:
				userDefaults.setWorkMark(data);
				break;
			case PreferenceConst.CURRENT_LAT:
				userDefaults.setCurrentLat(data);
				break;
			case PreferenceConst.CURRENT_LNG:
				userDefaults.setCurrentLng(data);
				break;
			case PreferenceConst.FLURRY_ACCESSORY_ID:
				userDefaults.setFlurryAccessoryID(data);
				break;
			case PreferenceConst.FLURRY_LOGIN_STATE:
				userDefaults.setFlurryLoginStatus(data);
				break;
			case PreferenceConst.NOTIFICATION_LIST:
				userDefaults.setNotificationList(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a one-element list holding HOME_SETTING (1) and passes it to the registered instance;
	 * when no instance is registered the change is stored without any notification.
	 */
	private static void onChangeHomeSetting() {
		ArrayList<Integer> selectList = new ArrayList<Integer>();
		selectList.add(HOME_SETTING);
		if (mHomeWorkChangeListener != null) {
			mHomeWorkChangeListener.onHomeWorkChangeListener(selectList);
		}
	}

	/**
	 * Empty here so instances that do not care about home or work changes need no code; subclasses
	 * override it to refresh their views.
	 */
	@Override
	public void onHomeWorkChangeListener(ArrayList<Integer> selectList) {
	}

	/**
	 * Same as onChangeHomeSetting but the list holds WORK_SETTING (2).
	 */
	public static void onChangeWorkSetting() {
		ArrayList<Integer> selectList = new ArrayList<Integer>();
		selectList.add(WORK_SETTING);
		if (mHomeWorkChangeListener != null) {
			mHomeWorkChangeListener.onHomeWorkChangeListener(selectList);
		}
	}

	/**
	 * Stores a whole LatLng; unlike the string longitude setters it does not notify the home or
	 * work listener.
	 */
	public static void set(int request, LatLng data) {
		switch (request) {
			case PreferenceConst.HOME:
				userDefaults.setHome(data);
				break;
			case PreferenceConst.WORK:
				userDefaults.setWork(data);
				break;
			case PreferenceConst.CURRENT:
				userDefaults.setCurrent(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Ignores any id other than GOAL_LIST.
	 */
	public static void setDestinationHistory(int request, ArrayList<DestinationHistory> data) {
		switch (request) {
			case PreferenceConst.GOAL_LIST:
				userDefaults.setGoalList(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Ignores any id other than SELECTED_NEWS_ITEM.
	 */
	public static void set(int request, FeedlySelectedItem data) {
		switch (request) {
			case PreferenceConst.SELECTED_NEWS_ITEM:
				userDefaults.setFeedlySelectedItem(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Mirrors getBoolean: each id writes the field that getBoolean reads back for the same id.
	 */
	public static synchronized void set(int request, boolean data) {
		switch (request) {
			case 65536:
				userDefaults.setInitialFlg(data);
				break;
			case PreferenceConst.FIRST_MESSAGE:
				userDefaults.setFirstMessage(data);
				break;
			case PreferenceConst.CHECK_SELF_PERMISSION:
				userDefaults.setCheckSelfPermission(data);
				break;
			case PreferenceConst.WCITIES:
				userDefaults.setWcities(data);
				break;
			case PreferenceConst.FACEBOOK:
				userDefaults.setFacebook(data);
				break;
			case PreferenceConst.PRIVACY:
				userDefaults.setPrivacy(data);
				break;
			case PreferenceConst.CURRENT_VIEW:
				userDefaults.setCurrentView(data);
				break;
			case PreferenceConst.TIME_UNIT:
				userDefaults.setTimeUnit(data);
				break;
			case PreferenceConst.DISTANCE_UNIT:
				userDefaults.setDistanceUnit(data);
				break;
			case PreferenceConst.TEMP_UNIT:
				userDefaults.setTempUnit(data);
				break;
			case PreferenceConst.DATEFORMAT_UNIT:
				userDefaults.setDateformatUnit(data);
				break;
			case PreferenceConst.MSG_PROMOTE_EVENT:
				userDefaults.setShowMessagePromoteEventRegist(data);
				break;
			case PreferenceConst.EVENT_LAST_SHOW_IS_TIME_LINE:
				userDefaults.setEventLastShowIsTimeline(data);
				break;
			case PreferenceConst.IS_NEWS_TTS:
				userDefaults.setNewsTts(data);
				break;
			case PreferenceConst.DISPLAY_MAP_POI:
				userDefaults.setDisplayMapPOI(data);
				break;
			case PreferenceConst.DISPLAY_MAP_EVENT:
				userDefaults.setDisplayMapEvent(data);
				break;
			case PreferenceConst.DISPLAY_MAP_TRAFFIC:
				userDefaults.setDisplayMapTraffic(data);
				break;
			case PreferenceConst.DISPLAY_MAP_INCIDENT:
				userDefaults.setDisplayMapIncident(data);
				break;
			case PreferenceConst.IS_NORTH_UP:
				userDefaults.setNorthUp(data);
				break;
			case PreferenceConst.MAP_INFORMATION_WINDOW_MODE:
				userDefaults.setMapInformationWindowMode(data);
				break;
			default:
				// For 66049 the boolean is turned into an encoded Allow or Deny string at index 0,
				// so getBoolean later returns true only if Allow was stored.
				if ( 66049 <= request && request < 66049 + 1) {
					String owned;
					if (data) owned = Cipher.encode("Allow");
					else      owned = Cipher.encode("Deny");
					userDefaults.setOwned(request - 66049, owned);
				} else if ( 66561 <= request && request < 66561 + 1) {
					String restore;
					if (data) restore = Cipher.encode("True");
					else      restore = Cipher.encode("False");
					userDefaults.setRestore(request - 66561, restore);
				}
				break;
		}
	}

	/**
	 * Instance method, unlike the other setters, so it needs a BaseActivity object to call;
	 * unmatched ids are ignored.
	 */
	public synchronized void set(int request, int data) {
		switch (request) {
			case PreferenceConst.NOTIFICATION_UNREAD:
				userDefaults.setNotificationUnread(data);
				break;
			case PreferenceConst.CURRENT_FRAGMENT:
				userDefaults.setCurrentFragment(data);
				break;
			case PreferenceConst.FULL_SCREEN_FRAGMENT:
				userDefaults.setFullScreenFragment(data);
				break;
			case PreferenceConst.SELECT_WEATHER_OR_NEWS:
				userDefaults.setSelectWeatherOrNews(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Only EVENT_LAST_SHOW_DATE is stored; any other id is ignored.
	 */
	public static synchronized void set(int request, long data) {
		switch (request) {
			case PreferenceConst.EVENT_LAST_SHOW_DATE:
				userDefaults.setEventLastShowDate(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Only MY_ANGLE and MAP_ZOOM are stored; any other id is ignored.
	 */
	public static synchronized void set(int request, float data) {
		switch (request) {
			case PreferenceConst.MY_ANGLE:
				userDefaults.setAngle(data);
				break;
			case PreferenceConst.MAP_ZOOM:
				userDefaults.setMapZoom(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the shared settings when the system saves state; the Bundle itself gets nothing from
	 * this class.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		userDefaults.writeData(this);
	}

	/**
	 * Reloads the shared settings from storage after the system restores this Activity.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		userDefaults.readData(this);
	}

	/**
	 * The lock is only set when it is free, so calls made while locked neither extend nor restart
	 * it: with time 500, a second call at 200 ms leaves the unlock at 500 ms. The Handler is made
	 * on the calling thread's Looper, so this must be called from a thread that has one, such as
	 * the UI thread, and the Runnable clears the flag on that thread.
	 */
	public void setTapLockTimer(long time) {
		// ロックされていなければ
		if(mIsTapLock == false) {
			// ロックする
			mIsTapLock = true;

			// 指定時間後にタップ可能にする
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsTapLock = false;
				}
			}, time);
		}
	}

	/**
	 * Callers check this before handling a tap and skip the tap while it returns true.
	 */
	public boolean isTapLock() {
		return mIsTapLock;
	}
}
