/*
 * Periodically checks whether the current position lies in one of a fixed set of countries and
 * reports the answer to a NaviMapFragment. Separately, it prompts that fragment to check its logo.
 * start launches two daemon timers: one fires at once and then every 30 seconds, the other at once
 * and then every 3 minutes. stop cancels both. Both timer jobs run on timer threads, skip their
 * work when the fragment is detached or advanced app mode is off, and post their fragment calls to
 * the main looper.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.manager;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.Map.NaviMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class InrixRegionCheckManager {

	private static final Log LOG = Log.getLog(InrixRegionCheckManager.class.getSimpleName());

	private Timer mTimer = null;
	private Timer mInrixLogoTimer = null;
	private NaviMapFragment mFragment = null;

	/**
	 * 対応国リスト
	 */
	private static List<String> sSupportInrixCountryCode = null;

	/**
	 * 処理実行間隔 30s
	 */
	public static final int TIMER_PERIOD = 30 * 1000;
	/** INRIX logo check間隔　3min */
	public static final int INRIX_LOGO_TIMER_PERIOD = 180 * 1000;


	/**
	 * コンストラクタ
	 */
	public InrixRegionCheckManager(NaviMapFragment fragment) {
		mFragment = fragment;
	}

	/**
	 * 管理開始
	 */
	public void start() {
		LOG.d("start() start");
		// The null checks make start idempotent; a cancelled Timer cannot be reused, so stop nulls
		// the fields and the next start builds fresh ones.
		if (mTimer == null) {
			// 定期処理開始
			mTimer = new Timer(true);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					check();
				}
			};
			// A delay of 0 runs the first check immediately, then every TIMER_PERIOD.
			mTimer.schedule(task, 0, TIMER_PERIOD);

		}
		if (mInrixLogoTimer == null) {
			mInrixLogoTimer = new Timer(true);
			TimerTask inrixLogoTask = new TimerTask() {
				@Override
				public void run() {
					checkInrixLogo();
				}
			};
			mInrixLogoTimer.schedule(inrixLogoTask, 0, INRIX_LOGO_TIMER_PERIOD);

		}
		LOG.d("start() end");
	}

	/**
	 * 管理停止
	 */
	public void stop() {
		LOG.d("stop() start");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			LOG.d("oncancelTimerTasks:Timer canceled!");
		}
		if (mInrixLogoTimer != null) {
			mInrixLogoTimer.cancel();
			mInrixLogoTimer = null;
			LOG.d("oncancelTimerTasks:mInrixLogoTimer canceled!");
		}
		LOG.d("stop() end");
	}

	/**
	 * 現在地が対応国か判定
	 */
	protected void check() {
		LOG.d("check() start");

		if (mFragment.isDetached()) {
			return;
		}

		if (!AAMConnection.isAdvancedAppMode()) {
			LOG.d("check() !PioneerKit.pIsAdvancedAppMode()");
			return;
		}

		LatLng latLng = null;
		// Prefers the live GPS fix; when the fragment has none, falls back to the coordinate
		// stored under PreferenceConst.CURRENT.
		Location location = mFragment.getCurrentGps();
		if (location != null) {
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
		}

		if (latLng == null) {
			latLng = BaseActivity.getLatLng(PreferenceConst.CURRENT);
		}

		String countryCode = MapUtil.getCountryCode(mFragment.getContext(), latLng.latitude, latLng.longitude);

		// Exact, case-sensitive match against the two-letter codes in the static list.
		final boolean result = sSupportInrixCountryCode.contains(countryCode);
        Handler mainHandler;
		// onIsInrixSupportCuntry is delivered on the main thread, not the timer thread, and
		// receives the result captured in the final local.
		mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mFragment.onIsInrixSupportCuntry(result);
			}
		});

		LOG.d("check() end");
	}

	/**
	 * checkInrixLogo.
	 */
	protected void checkInrixLogo() {
		LOG.d("checkInrixLogo() start");

		if (mFragment.isDetached()) {
			return;
		}

		if (!AAMConnection.isAdvancedAppMode()) {
			LOG.d("checkInrixLogo() !PioneerKit.pIsAdvancedAppMode()");
			return;
		}

		Handler mainHandler;
		mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mFragment.onCheckInrixLogo();
			}
		});

		LOG.d("checkInrixLogo() end");
	}

	/**
	 * 対応国を追加
	 */
	static {
		// Two-letter country codes, 23 entries, compared with the value from
		// MapUtil.getCountryCode; the list is wrapped read-only so it cannot change at run time.
		List<String> list = new ArrayList<String>();
		list.add("BR");
		list.add("NL");
		list.add("US");
		list.add("CA");
		list.add("DE");
		list.add("HU");
		list.add("FR");
		list.add("BE");
		list.add("ES");
		list.add("IT");
		list.add("PT");
		list.add("GB");
		list.add("IE");
		list.add("AT");
		list.add("SE");
		list.add("CH");
		list.add("DK");
		list.add("SI");
		list.add("PL");
		list.add("FI");
		list.add("NO");
		list.add("ZA");
		list.add("SG");
		sSupportInrixCountryCode = Collections.unmodifiableList(list);
	}

}
