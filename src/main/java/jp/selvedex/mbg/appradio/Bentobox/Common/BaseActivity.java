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
 * Base class for the app's activities. It loads and saves the shared UserDefaults across the
 * activity lifecycle, clears the previous media data after an app update, and exposes static typed
 * getters and setters keyed by request codes.
 */
public class BaseActivity extends Activity implements HomeWorkChangeListener {

	private static final boolean DEBUG = false;

	private static final Log mLog = Log.getLog(BaseActivity.class.getSimpleName());

	private static HomeWorkChangeListener mHomeWorkChangeListener = null;

	/**
	 * A single instance is shared by every activity, so each activity reads it on resume to pick
	 * up what the previous one wrote in onPause.
	 */
	public static UserDefaults userDefaults = new UserDefaults();

	/**
	 * These values are what onHomeWorkChangeListener receives in its list.
	 */
	public static final int HOME_SETTING = 1;
	public static final int WORK_SETTING = 2;

	private Timer itemChkTimer = null;
	/**
	 * This is 60 × 60 × 1000 = 3,600,000 ms, one hour.
	 */
	private static final int itemChkTime = 60 * 60 * 1000;

	private boolean mIsTapLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userDefaults.readData(this);
		// The static listener points at whichever BaseActivity ran onCreate most recently, until that
		// instance is destroyed, so home and work change notifications go to that instance.
		mHomeWorkChangeListener = this;

		mLog.d("read userdefaults");

		// VersionCode取得
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as 1, so a first install whose version code is not 1 also clears the
		// previous media data.
		long beforeVersionCode = sp.getLong("VersionCode", 1);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pInfo != null) {
			// From API 28 on, the long version code also carries versionCodeMajor in its upper 32
			// bits; older platforms only expose the int versionCode.
			long currentVersionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
					? pInfo.getLongVersionCode()
					: pInfo.versionCode;

			// バージョンが変わった場合はメディアの前回データを削除する
			if (currentVersionCode != beforeVersionCode) {
				File filePath = new File(getApplicationContext().getFilesDir(), MediaPrevDataUtil.getFileName());
				if (filePath.exists()) {
					filePath.delete();
				}

				// This key must match the literal read above, or the data is cleared on every
				// launch.
				String KEY_VERSION_CODE = "VersionCode";
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong(KEY_VERSION_CODE, currentVersionCode);
				// apply() writes asynchronously, so the new value may not be on disk when onCreate
				// returns.
				editor.apply();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// キーボードを隠す
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() returns null when no view has focus, and the keyboard can only be
		// hidden through a focused view's window token.
		if(getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		// Android pauses the outgoing activity before resuming the next one, so this write is
		// visible to the next activity's readData.
		userDefaults.writeData(this);
		// Timerのキャンセル
		if(itemChkTimer != null){
			itemChkTimer.cancel();
			// The timer is cleared to null so a later onPause skips the cancel.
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
		userDefaults.readData(this);
	}

	@Override
	protected void onDestroy() {
		if (mHomeWorkChangeListener == this) {
			mHomeWorkChangeListener = null;
		}
		super.onDestroy();
	}

	public void onCertifiedResult(boolean isCertified) {
		mLog.d("onCertifiedResult start");

		// Toasts are shown only when debug logging is enabled; the log lines are always emitted.
		if (mLog.isDebug()) {
			Toast.makeText(this, "[Linkwith] Certified - " + isCertified, Toast.LENGTH_SHORT).show();
		}

		mLog.d("onCertifiedResult end");
	}

	public void onReceiveDriveStopping(boolean isStopping) {
		mLog.d("onReceiveDriveStopping start");

		if (mLog.isDebug()) {
			Toast.makeText(this, "[Linkwith] isStopping - " + isStopping, Toast.LENGTH_SHORT).show();
		}

		mLog.d("onReceiveDriveStopping end");
	}

	public void onReceiveParkingSwitch(boolean enabled) {
		mLog.d("onReceiveParkingSwitch start");

		if (mLog.isDebug()) {
			Toast.makeText(this, "[Linkwith] isparking - " + enabled, Toast.LENGTH_SHORT).show();
		}

		mLog.d("onReceiveParkingSwitch end");
	}

	public void onStartAdvancedAppMode(AAMSpecInfo aamSpecInfo) {
		mLog.d("onStartAdvancedAppMode start");

		mLog.d("onStartAdvancedAppMode end");
	}

	public void onStopAdvancedAppMode() {
		mLog.d("onStartAdvancedAppMode start");

		mLog.d("onStartAdvancedAppMode end");
	}

	/**
	 * Unknown codes return null.
	 */
	public static synchronized String getStringData(int request) {
		String data = null;

		switch (request) {
			case 65552:
				data = userDefaults.getUserName();
				break;
			case 65553:
				data = userDefaults.getPassword();
				break;
			case 65584:
				data = userDefaults.getToken();
				break;
			case 65585:
				data = userDefaults.getEndPoint();
				break;
			case 65600:
				data = userDefaults.getProfileName();
				break;
			case 65616:
				data = userDefaults.getHomeLat();
				break;
			case 65617:
				data = userDefaults.getHomeLng();
				break;
			case 65618:
				data = userDefaults.getHomeName();
				break;
			case 65619:
				data = userDefaults.getHomeMark();
				break;
			case 65632:
				data = userDefaults.getWorkLat();
				break;
			case 65633:
				data = userDefaults.getWorkLng();
				break;
			case 65634:
				data = userDefaults.getWorkName();
				break;
			case 65635:
				data = userDefaults.getWorkMark();
				break;
			case 65636:
				data = userDefaults.getCurrentLat();
				break;
			case 65637:
				data = userDefaults.getCurrentLng();
				break;
			case 65808:
				data = userDefaults.getFlurryAccessoryID();
				break;
			case 65809:
				data = userDefaults.getFlurryLoginStatus();
				break;
			case 65824:
				data = userDefaults.getNotificationList();
				break;
			default:
				// The range admits exactly one code, 66305, so the index passed to getExpiration
				// is always 0; the stored value is decoded before it is returned.
				if ( 66305 <= request && request < 66305 + 1) {
					data = Cipher.decode(userDefaults.getExpiration(request - 66305));
				}
				break;
		}

		return data;
	}

	/**
	 * Unknown codes return null.
	 */
	public static synchronized LatLng getLatLng(int request) {
		LatLng data = null;

		switch (request) {
			case 65638:
				data = userDefaults.getHome();
				break;
			case 65639:
				data = userDefaults.getWork();
				break;
			case 65640:
				data = userDefaults.getCurrent();
				break;
			default:
				break;
		}

		return data;
	}

	public static synchronized ArrayList<DestinationHistory> getDestinationHistoryList(int request) {
		ArrayList<DestinationHistory> data = null;

		switch (request) {
			case 65664:
				data = userDefaults.getGoalList();
				break;
			default:
				break;
		}

		return data;
	}

	public static synchronized FeedlySelectedItem getFeedlySelectedItem(int request) {
		FeedlySelectedItem data = null;

		switch (request) {
			case 65683:
				data = userDefaults.getFeedlySelectedItem();
				break;
			default:
				break;
		}

		return data;
	}

	/**
	 * Unknown codes return false.
	 */
	public static synchronized boolean getBoolean(int request) {
		boolean data = false;

		switch (request) {
			case 65536:
				data = userDefaults.getInitialFlg();
				break;
			case 65537:
				data = userDefaults.getFirstMessage();
				break;
			case 65648:
				data = userDefaults.getWcities();
				break;
			case 65649:
				data = userDefaults.getFacebook();
				break;
			case 65650:
				data = userDefaults.getPrivacy();
				break;
			case 65538:
				data = userDefaults.getCheckSelfPermission();
				break;
			case 65651:
				data = userDefaults.getCurrentView();
				break;
			case 65568:
				data = userDefaults.getTimeUnit();
				break;
			case 65569:
				data = userDefaults.getDistanceUnit();
				break;
			case 65570:
				data = userDefaults.getTempUnit();
				break;
			case 65571:
				data = userDefaults.getDateformatUnit();
				break;
			case 65667:
				data = userDefaults.isShowMessagePromoteEventRegist();
				break;
			case 65680:
				data = userDefaults.isEventLastShowIsTimeline();
				break;
			case 65682:
				data = userDefaults.isNewsTts();
				break;
			case 65669:
				data = userDefaults.isDisplayMapPOI();
				break;
			case 65670:
				data = userDefaults.isDisplayMapEvent();
				break;
			case 65671:
				data = userDefaults.isDisplayMapTraffic();
				break;
			case 65672:
				data = userDefaults.isDisplayMapIncident();
				break;
			case 65673:
				data = userDefaults.isNorthUp();
				break;
			case 65826:
				data = userDefaults.isMapInformationWindowMode();
				break;
			default:
				if ( 66049 <= request && request < 66049 + 1) {
					// The stored value is compared in encoded form, so it reads true only when it
					// matches the encoding of "Allow"; "Deny", an unset slot or any other value
					// reads false. The range admits only 66049, index 0.
					data = Cipher.equal(userDefaults.getOwned(request - 66049), Cipher.encode("Allow"));
				} else if ( 66561 <= request && request < 66561 + 1) {
					// Same as above for 66561, where only the encoding of "True" reads true.
					data = Cipher.equal(userDefaults.getRestore(request - 66561), Cipher.encode("True"));
				}
				break;
		}

		return data;
	}

	/**
	 * Unknown codes return 0.
	 */
	public static synchronized int getInt(int request) {
		int data = 0;

		switch (request) {
			case 65792:
				data = userDefaults.getCurrentFragment();
				break;
			case 65793:
				data = userDefaults.getFullScreenFragment();
				break;
			case 65668:
				data = userDefaults.isSelectWeatherOrNews();
				break;
			case 65825:
				data = userDefaults.getNotificationUnread();
				break;
			default:
				break;
		}

		return data;
	}

	public static synchronized long getLong(int request) {
		long data = 0;

		switch (request) {
			case 65681:
				data = userDefaults.getEventLastShowDate();
				break;
			default:
				break;
		}

		return data;
	}

	public static synchronized float getFloat(int request) {
		float data = 0;

		switch (request) {
			case 65665:
				data = userDefaults.getAngle();
				break;
			case 65666:
				data = userDefaults.getMapZoom();
				break;
			default:
				break;
		}

		return data;
	}

	// リクエスト種別に応じた型で値を返す
	public static synchronized Object get(int request) {
		Object data = null;

		switch (request) {
			case 65536:
			case 65537:
			case 65648:
			case 65649:
			case 65650:
			case 65538:
			case 65651:
			case 65568:
			case 65569:
			case 65570:
			case 65571:
			case 65667:
			case 65680:
			case 65682:
			case 65669:
			case 65670:
			case 65671:
			case 65672:
			case 65673:
			case 65826:
				data = getBoolean(request);
				break;
			case 65792:
			case 65793:
			case 65668:
			case 65825:
				data = getInt(request);
				break;
			case 65552:
			case 65553:
			case 65584:
			case 65585:
			case 65600:
			case 65616:
			case 65617:
			case 65618:
			case 65619:
			case 65632:
			case 65633:
			case 65634:
			case 65635:
			case 65636:
			case 65637:
			case 65808:
			case 65809:
			case 65824:
				data = getStringData(request);
				break;
			case 65638:
			case 65639:
			case 65640:
				data = getLatLng(request);
				break;
			case 65664:
				data = getDestinationHistoryList(request);
				break;
			case 65681:
				data = getLong(request);
				break;
			case 65683:
				data = getFeedlySelectedItem(request);
				break;
			case 65665:
			case 65666:
				data = getFloat(request);
				break;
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

	public static synchronized void set(int request, String data) {
		switch (request) {
			case 65552:
				userDefaults.setUserName(data);
				break;
			case 65553:
				userDefaults.setPassword(data);
				break;
			case 65584:
				userDefaults.setToken(data);
				break;
			case 65585:
				userDefaults.setEndPoint(data);
				break;
			case 65600:
				userDefaults.setProfileName(data);
				break;
			case 65616:
				userDefaults.setHomeLat(data);
				break;
			case 65617:
				// Only setting the longitude fires the home-change notification, so callers must
				// set the latitude first for listeners to see both values.
				userDefaults.setHomeLng(data);
				onChangeHomeSetting();
				break;
			case 65618:
				userDefaults.setHomeName(data);
				break;
			case 65619:
				userDefaults.setHomeMark(data);
				break;
			case 65632:
				userDefaults.setWorkLat(data);
				break;
			case 65633:
				// Same rule for work: set the latitude before the longitude.
				userDefaults.setWorkLng(data);
				onChangeWorkSetting();
				break;
			case 65634:
				userDefaults.setWorkName(data);
				break;
			case 65635:
				userDefaults.setWorkMark(data);
				break;
			case 65636:
				userDefaults.setCurrentLat(data);
				break;
			case 65637:
				userDefaults.setCurrentLng(data);
				break;
			case 65808:
				userDefaults.setFlurryAccessoryID(data);
				break;
			case 65809:
				userDefaults.setFlurryLoginStatus(data);
				break;
			case 65824:
				userDefaults.setNotificationList(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Call only after some BaseActivity has run onCreate, because that is where the static
	 * listener is assigned. The list always holds a single entry, HOME_SETTING (1).
	 */
	private static void onChangeHomeSetting() {
		ArrayList<Integer> selectList = new ArrayList<Integer>();
		selectList.add(HOME_SETTING);
		if (mHomeWorkChangeListener != null) {
			mHomeWorkChangeListener.onHomeWorkChangeListener(selectList);
		}
	}

	@Override
	public void onHomeWorkChangeListener(ArrayList<Integer> selectList) {
	}

	public static void onChangeWorkSetting() {
		ArrayList<Integer> selectList = new ArrayList<Integer>();
		selectList.add(WORK_SETTING);
		if (mHomeWorkChangeListener != null) {
			mHomeWorkChangeListener.onHomeWorkChangeListener(selectList);
		}
	}

	public static void set(int request, LatLng data) {
		switch (request) {
			case 65638:
				userDefaults.setHome(data);
				break;
			case 65639:
				userDefaults.setWork(data);
				break;
			case 65640:
				userDefaults.setCurrent(data);
				break;
			default:
				break;
		}
	}

	public static void setDestinationHistory(int request, ArrayList<DestinationHistory> data) {
		switch (request) {
			case 65664:
				userDefaults.setGoalList(data);
				break;
			default:
				break;
		}
	}

	public static void set(int request, FeedlySelectedItem data) {
		switch (request) {
			case 65683:
				userDefaults.setFeedlySelectedItem(data);
				break;
			default:
				break;
		}
	}

	public static synchronized void set(int request, boolean data) {
		switch (request) {
			case 65536:
				userDefaults.setInitialFlg(data);
				break;
			case 65537:
				userDefaults.setFirstMessage(data);
				break;
			case 65538:
				userDefaults.setCheckSelfPermission(data);
				break;
			case 65648:
				userDefaults.setWcities(data);
				break;
			case 65649:
				userDefaults.setFacebook(data);
				break;
			case 65650:
				userDefaults.setPrivacy(data);
				break;
			case 65651:
				userDefaults.setCurrentView(data);
				break;
			case 65568:
				userDefaults.setTimeUnit(data);
				break;
			case 65569:
				userDefaults.setDistanceUnit(data);
				break;
			case 65570:
				userDefaults.setTempUnit(data);
				break;
			case 65571:
				userDefaults.setDateformatUnit(data);
				break;
			case 65667:
				userDefaults.setShowMessagePromoteEventRegist(data);
				break;
			case 65680:
				userDefaults.setEventLastShowIsTimeline(data);
				break;
			case 65682:
				userDefaults.setNewsTts(data);
				break;
			case 65669:
				userDefaults.setDisplayMapPOI(data);
				break;
			case 65670:
				userDefaults.setDisplayMapEvent(data);
				break;
			case 65671:
				userDefaults.setDisplayMapTraffic(data);
				break;
			case 65672:
				userDefaults.setDisplayMapIncident(data);
				break;
			case 65673:
				userDefaults.setNorthUp(data);
				break;
			case 65826:
				userDefaults.setMapInformationWindowMode(data);
				break;
			default:
				// This writes the encoded "Allow"/"Deny" and "True"/"False" strings that
				// getBoolean compares against, so the literals here and there must stay identical.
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

	public synchronized void set(int request, int data) {
		switch (request) {
			case 65825:
				userDefaults.setNotificationUnread(data);
				break;
			case 65792:
				userDefaults.setCurrentFragment(data);
				break;
			case 65793:
				userDefaults.setFullScreenFragment(data);
				break;
			case 65668:
				userDefaults.setSelectWeatherOrNews(data);
				break;
			default:
				break;
		}
	}

	public static synchronized void set(int request, long data) {
		switch (request) {
			case 65681:
				userDefaults.setEventLastShowDate(data);
				break;
			default:
				break;
		}
	}

	public static synchronized void set(int request, float data) {
		switch (request) {
			case 65665:
				userDefaults.setAngle(data);
				break;
			case 65666:
				userDefaults.setMapZoom(data);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The shared settings are also saved here, in case the process is killed after the state
		// is saved.
		userDefaults.writeData(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		userDefaults.readData(this);
	}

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
	 * Stays true until the delay passed to setTapLockTimer has elapsed.
	 */
	public boolean isTapLock() {
		return mIsTapLock;
	}
}
