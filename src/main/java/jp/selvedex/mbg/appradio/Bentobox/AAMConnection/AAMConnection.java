/*
 * Keeps one link to a head unit by opening two kits at once (PioneerKit and AAM2Kit) and treating
 * whichever last reports the start of advanced app mode as the active connection. Static fields
 * hold the shared state: the active kit, the mode and stop flags and the unit's spec. onStart sets
 * them and clearState resets them. Each kit's listener tags its callbacks with its own connection
 * constant and hands them to one private handler. That handler reposts to the main thread and,
 * except for certification and start, drops events from the inactive kit. Outgoing calls switch on
 * the active kit and send nothing while unconnected.
 */
package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2LocationInfo;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2MainUnitSpecInfo;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackInfoReplyDataBase;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;
import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;
import jp.selvedex.mbg.pioneerkit.ExtLocation;
import jp.selvedex.mbg.pioneerkit.PioneerKit;
import jp.selvedex.mbg.pioneerkit.replydata.TrackInfoReplyDataBase;

/**
 * 外部機器(ヘッドユニット)との接続クラス。
 * PioneerKit(AAM1)とAAM2Kit(AAM2)の両方を開き、アドバンスドアプリモードに入ったユニットを接続先とする。
 * ユニットからの通知は登録中のActivityと各リスナーへメインスレッドで渡す。
 */
public class AAMConnection {
	/** ログ用タグ */
	private static final String TAG = "AAMConnection";

	/** ログクラス */
	private static final Log mLog = Log.getLog(TAG);

	/** 定数 */
	/** 未接続 */
	private static final int CONNECTION_UNKNOWN = 0xFF;
	/** PioneerKit */
	private static final int CONNECTION_PIONEERKIT = 1;
	/** AAM2Kit */
	private static final int CONNECTION_AAM2 = 2;

	/** stopAAMConnectionの結果 */
	private static final int RESULT_SUCCESS = 0;
	/**
	 * Shares the value 0xFF with CONNECTION_UNKNOWN, but the two are separate codes: one is a stop
	 * result, the other a connection state.
	 */
	private static final int RESULT_FAILURE = 0xFF;

	/** 音声カテゴリ ソロ */
	private static final int SOUND_CATEGORY_SOLO = 1;
	/** 音声カテゴリ ミックス */
	private static final int SOUND_CATEGORY_MIX = 2;

	/** 位置デバイスなし */
	private static final int LOCATION_DEVICE_NONE = 0;

	/** 音声を出したFragmentなし */
	private static final int FRAGMENT_NONE = 0;

	/** 登録中のActivity(登録順)。通知先は最後に登録されたもの */
	private static final List<BaseActivity> mActivities = new CopyOnWriteArrayList<BaseActivity>();

	/** 接続開始済みか */
	private static boolean mIsStarted = false;

	/** 接続先 (CONNECTION_*) */
	private static int mConnection = CONNECTION_UNKNOWN;

	/** アドバンスドアプリモード中か */
	private static boolean mIsAdvancedAppMode = false;

	/** 停車中か */
	private static boolean mIsDriveStopping = false;

	/** 接続中ユニットの仕様 */
	private static AAMSpecInfo mSpecInfo = null;

	/** 最後に音声を出したFragmentのID(リモートコントロールの送り先) */
	private static int mLastEmitFragmentId = FRAGMENT_NONE;

	/** 現在地リスナー */
	private static final List<IAAMLocationListener> mLocationListeners = new CopyOnWriteArrayList<IAAMLocationListener>();

	/** リモートコントロールリスナー(FragmentID毎) */
	private static final Map<Integer, IAAMRemoteCtrlListener> mRemoteCtrlListeners = new ConcurrentHashMap<Integer, IAAMRemoteCtrlListener>();

	/** アプリフォーカスリスナー */
	private static IAAMAppFocusListener mAppFocusListener = null;

	/** トラック情報要求リスナー */
	private static IAAMMediaInfoReqListener mMediaInfoReqListener = null;

	/** 通知を受けるActivityを登録する */
	public static void registerActivity(final BaseActivity activity) {
		mLog.d("registerActivity");
		// Removing first moves an activity that is already registered to the end, so it becomes
		// the target again and is held only once.
		mActivities.remove(activity);
		mActivities.add(activity);
	}

	/** 登録を解除する。通知先はその前に登録されたActivityに戻る */
	public static void unregisterActivity(final BaseActivity activity) {
		mLog.d("unregisterActivity");
		// If the removed activity was the last one, the target falls back to the one registered
		// before it; an activity that was never registered leaves the list unchanged.
		mActivities.remove(activity);
	}

	/** 通知先のActivity(最後に登録されたもの)。なければnull */
	private static BaseActivity activity() {
		// With three activities, last is 2, the most recent; with none it is -1 and null is
		// returned, which every notification handler checks for.
		final int last = mActivities.size() - 1;
		return (last >= 0) ? mActivities.get(last) : null;
	}

	/**
	 * startAAMConnection
	 * 	両方のキットとの接続を開始する。開始済みなら何もしない。
	 * 	ユニットがアドバンスドアプリモードに入ると登録中のActivityのonStartAdvancedAppModeが呼ばれる。
	 */
	public static void startAAMConnection(final Activity activity) {
		mLog.d("startAAMConnection start");
		// Repeated starts are no-ops, so each kit is connected once between a start and a stop.
		if (mIsStarted) {
			mLog.d("startAAMConnection already started");
			return;
		}
		mIsStarted = true;
		// The kits get the application context, not the calling activity.
		final Context context = activity.getApplicationContext();
		// Both kits are opened. onStart overwrites mConnection from either of them, so the later
		// start notification decides which kit is active.
		PioneerKit.connect(context, mExtDeviceListener);
		AAM2Kit.pStart(context, mAAM2Listener);
		mLog.d("startAAMConnection end");
	}

	/**
	 * stopAAMConnection
	 * 	キットとの接続を終了する。
	 * 	@return : 0:成功、0xFF:接続開始されていない
	 */
	public static int stopAAMConnection(final Activity activity) {
		mLog.d("stopAAMConnection start");
		// Calling stop before start touches neither kit and returns 0xFF.
		if (!mIsStarted) {
			return RESULT_FAILURE;
		}
		PioneerKit.disconnect();
		AAM2Kit.pStop();
		mIsStarted = false;
		// Resets the state directly; the registered activity gets no onStopAdvancedAppMode from
		// this path.
		clearState();
		mLog.d("stopAAMConnection end");
		return RESULT_SUCCESS;
	}

	/** PioneerKitからの通知受け取りをやめる */
	public static void unregisterExtDeviceListener() {
		mLog.d("unregisterExtDeviceListener");
		// Only the PioneerKit listener is removed; AAM2Kit notifications still arrive.
		PioneerKit.unregisterExtDeviceListener();
	}

	/** アプリ終了時に登録を全て解除する */
	public static void onFinishApplication() {
		mLog.d("onFinishApplication");
		// Clears every registration and the connection state, but mIsStarted is left as it is, so
		// startAAMConnection still returns early until stopAAMConnection runs.
		mActivities.clear();
		mLocationListeners.clear();
		mRemoteCtrlListeners.clear();
		mAppFocusListener = null;
		mMediaInfoReqListener = null;
		mLastEmitFragmentId = FRAGMENT_NONE;
		clearState();
	}

	/**
	 * getConntection
	 * 	@return : 1:PioneerKit、2:AAM2Kit、0xFF:未接続
	 */
	public static int getConntection() {
		return mConnection;
	}

	/**
	 * getConntectionPermission
	 * 	@return : 接続先に対応したアプリが要求するパーミッション。未接続はnull
	 */
	public static String getConntectionPermission() {
		// The permission follows the active kit, so it changes when a start notification from the
		// other kit arrives.
		switch (mConnection) {
		case CONNECTION_PIONEERKIT:
			return PioneerKit.PERMISSION;
		case CONNECTION_AAM2:
			return AAM2Kit.PERMISSION;
		default:
			return null;
		}
	}

	/** 接続中ユニットのID。未接続は0 */
	public static int getDeviceId() {
		// The field is read once, so the null check and the call use the same object even if
		// clearState runs in between.
		final AAMSpecInfo info = mSpecInfo;
		return (info != null) ? info.getExtDeviceID() : 0;
	}

	public static boolean isAdvancedAppMode() {
		// True from a start notification until a stop from the same kit, stopAAMConnection or
		// onFinishApplication.
		return mIsAdvancedAppMode;
	}

	/** ユニットが最後に通知した停車状態。未接続はfalse(走行中扱い) */
	public static boolean isDriveStopping() {
		return mIsDriveStopping;
	}

	/** ユニットが位置を出せないとき(未接続、または位置デバイスなし)true */
	public static boolean isLocationInvalid() {
		final AAMSpecInfo info = mSpecInfo;
		// For example, a unit whose spec reports location device 0 counts as invalid just as no
		// connection does.
		return (info == null) || (info.getLocationDevice() == LOCATION_DEVICE_NONE);
	}

	/** 動画を出せるか。どちらのユニットも動画の画面を持つので、アドバンスドアプリモード中ならtrue */
	public static boolean isMovieAvailable() {
		return mIsAdvancedAppMode;
	}

	public static void registerAAMLocationListener(final IAAMLocationListener listener) {
		// Null and duplicate listeners are ignored; listeners are notified in the order they were
		// registered.
		if (listener != null && !mLocationListeners.contains(listener)) {
			mLocationListeners.add(listener);
		}
	}

	public static void unregisterAAMLocationListener(final IAAMLocationListener listener) {
		mLocationListeners.remove(listener);
	}

	/** fragmentIdのFragmentが最後に音声を出したとき、そのFragmentにリモートコントロールを渡す */
	public static void registerAAMRemoteCtrlListener(final int fragmentId, final IAAMRemoteCtrlListener listener) {
		// One listener per fragmentId: registering again replaces it, and null leaves the existing
		// one in place.
		if (listener != null) {
			mRemoteCtrlListeners.put(fragmentId, listener);
		}
	}

	public static void registerAAMAppFocusListener(final IAAMAppFocusListener listener) {
		// A single slot: a later call replaces the listener and null clears it, after which focus
		// changes are dropped.
		mAppFocusListener = listener;
	}

	/** ユニットからのトラック情報・トラック情報設定の要求を渡す先を登録する */
	public static void registerAAMMediaInfoReqListener(final IAAMMediaInfoReqListener listener) {
		mMediaInfoReqListener = listener;
	}

	/** リモートコントロールの送り先になるFragmentを設定する */
	public static void setLastEmitFragmentId(final int fragmentId) {
		// Not checked against the registered remote-control listeners; if no listener has this ID,
		// onRemoteCtrl drops the commands.
		mLastEmitFragmentId = fragmentId;
	}

	/**
	 * setSoundCategory
	 * 	ソロ(アプリの音声のみ)/ミックスをユニットに設定する。
	 * 	別画面(他のFragmentの全画面表示中)からのミックス要求は、音声を出しているFragmentが他にあれば受け付けない。
	 * 	@param isSolo : true:ソロ、false:ミックス
	 * 	@param fragmentId : 要求元のFragmentID
	 * 	@param isOtherScreen : 要求元が他のFragmentの全画面の裏にいるか
	 * 	@return : 設定したらtrue。未接続や受け付けないときはfalse(呼び出し元が次回再要求する)
	 */
	public static boolean setSoundCategory(final boolean isSolo, final int fragmentId, final boolean isOtherScreen) {
		mLog.d("setSoundCategory solo:" + isSolo + " fragment:" + fragmentId + " otherScreen:" + isOtherScreen);
		// Outside advanced app mode nothing is sent and false is returned.
		if (!mIsAdvancedAppMode) {
			return false;
		}
		// Example: a mix request from fragment 5 behind a full screen while fragment 3 last
		// emitted sound returns false. The same request from fragment 3, or while no fragment has
		// emitted, goes through.
		if (!isSolo && isOtherScreen
				&& mLastEmitFragmentId != FRAGMENT_NONE && mLastEmitFragmentId != fragmentId) {
			// 他のFragmentが音声を出しているのでソロのまま
			return false;
		}
		// PioneerKitのユニットには音声カテゴリがない
		if (mConnection == CONNECTION_AAM2) {
			// On a PioneerKit link nothing is sent, yet true is returned below.
			AAM2Kit.pSetSoundCategory(isSolo ? SOUND_CATEGORY_SOLO : SOUND_CATEGORY_MIX);
		}
		return true;
	}

	public static void setMediaPlayerStatusIsPlay() {
		setPlayStatus(true);
	}

	public static void setMediaPlayerStatusIsPause() {
		setPlayStatus(false);
	}

	private static void setPlayStatus(final boolean isPlay) {
		// While unconnected the play status is dropped.
		switch (mConnection) {
		case CONNECTION_PIONEERKIT:
			PioneerKit.setPlayStatus(isPlay);
			break;
		case CONNECTION_AAM2:
			AAM2Kit.pSetPlayStatus(isPlay);
			break;
		default:
			break;
		}
	}

	/**
	 * sendTrackInfo
	 * 	トラック情報を接続中のユニットへ送る。
	 * 	@param type : 送る情報の種別 (AAMTrackInfoReplyData.TYPE_*)
	 * 	@param data : 送る情報
	 */
	public static void sendTrackInfo(final int type, final AAMTrackInfoReplyData data) {
		mLog.d("sendTrackInfo type:" + type);
		// The type is set before the switch, so either conversion sees it; it is set even when
		// nothing is sent.
		data.setDataType(type);
		switch (mConnection) {
		case CONNECTION_PIONEERKIT: {
			// A null conversion means nothing is sent.
			final TrackInfoReplyDataBase reply = data.createPioneerKitData();
			if (reply != null) {
				PioneerKit.sendTrackInfo(reply);
			}
			break;
		}
		case CONNECTION_AAM2: {
			final AAM2TrackInfoReplyDataBase reply = data.createAbaltaData();
			if (reply != null) {
				AAM2Kit.pSendTrackInfo(reply);
			}
			break;
		}
		default:
			break;
		}
	}

	/** 接続状態を未接続に戻す */
	private static void clearState() {
		// Listener registrations and mLastEmitFragmentId are kept; only the connection state is
		// reset.
		mConnection = CONNECTION_UNKNOWN;
		mIsAdvancedAppMode = false;
		mIsDriveStopping = false;
		mSpecInfo = null;
	}

	/** メインスレッドで実行する */
	private static void runOnMain(final Runnable runnable) {
		// On the main thread the runnable runs at once, so its state changes are visible when the
		// notifying call returns; from other threads it is posted and runs later, in posting
		// order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/** 以下、ユニットからの通知(connectionは通知元) */

	private static void onCertified(final boolean isCertified) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The target activity is looked up when the runnable runs, not when it is posted.
				final BaseActivity activity = activity();
				if (activity != null) {
					activity.onCertifiedResult(isCertified);
				}
			}
		});
	}

	private static void onStart(final int connection, final AAMSpecInfo info) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				mLog.d("onStartAdvancedAppMode connection:" + connection);
				// No check of the current connection here: a start from either kit replaces the
				// active one and its spec.
				mConnection = connection;
				mSpecInfo = info;
				mIsAdvancedAppMode = true;
				final BaseActivity activity = activity();
				if (activity != null) {
					activity.onStartAdvancedAppMode(info);
				}
			}
		});
	}

	private static void onStop(final int connection) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// A stop from the inactive kit is ignored; for example, with AAM2Kit active, a
				// PioneerKit stop leaves the state unchanged.
				if (mConnection != connection) {
					return;
				}
				mLog.d("onStopAdvancedAppMode connection:" + connection);
				clearState();
				final BaseActivity activity = activity();
				if (activity != null) {
					activity.onStopAdvancedAppMode();
				}
			}
		});
	}

	private static void onLocation(final int connection, final AAMLocation location) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mConnection != connection) {
					return;
				}
				// The copy-on-write list iterates over a snapshot, so a listener may unregister
				// itself during delivery.
				for (IAAMLocationListener listener : mLocationListeners) {
					listener.onReceiveLocationInfo(location);
				}
			}
		});
	}

	private static void onDriveStopping(final int connection, final boolean isStopping) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mConnection != connection) {
					return;
				}
				// Stored before the activity is told, so a call to isDriveStopping from its
				// handler already sees the new value.
				mIsDriveStopping = isStopping;
				final BaseActivity activity = activity();
				if (activity != null) {
					activity.onReceiveDriveStopping(isStopping);
				}
			}
		});
	}

	private static void onParkingSwitch(final int connection, final boolean enabled) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mConnection != connection) {
					return;
				}
				final BaseActivity activity = activity();
				if (activity != null) {
					activity.onReceiveParkingSwitch(enabled);
				}
			}
		});
	}

	private static void onRemoteCtrl(final int connection, final int cmd) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mConnection != connection) {
					return;
				}
				// Commands go only to the listener registered under the last emitting fragment's
				// ID; if there is none, the command is dropped.
				final IAAMRemoteCtrlListener listener = mRemoteCtrlListeners.get(mLastEmitFragmentId);
				if (listener != null) {
					listener.onReceiveRemoteCtrl(cmd);
				}
			}
		});
	}

	private static void onAppFocus(final int connection, final boolean hasFocus) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The listener is read once, so the null check and the call use the same one even
				// if it is replaced meanwhile.
				final IAAMAppFocusListener listener = mAppFocusListener;
				if (mConnection != connection || listener == null) {
					return;
				}
				if (hasFocus) {
					listener.onStartFocus();
				} else {
					listener.onStopFocus();
				}
			}
		});
	}

	/** isSettingがtrueのときはトラック情報設定の要求 */
	private static void onMediaInfoReq(final int connection, final boolean isSetting, final int trackIDHigh, final long trackIDLow) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				final IAAMMediaInfoReqListener listener = mMediaInfoReqListener;
				if (mConnection != connection || listener == null) {
					return;
				}
				// The track IDs are read only for track info requests; setting requests pass
				// zeros, which are never read.
				if (isSetting) {
					listener.onReceiveTrackInfoSettingRequest();
				} else {
					listener.onReceiveTrackInfoRequest(trackIDHigh, trackIDLow);
				}
			}
		});
	}

	/** PioneerKitの通知 */
	private static final PioneerKit.ExtDeviceListener mExtDeviceListener = new PioneerKit.ExtDeviceListener() {
		@Override
		public void onCertifiedResult(boolean isCertified) {
			onCertified(isCertified);
		}

		@Override
		public void onStartAdvancedAppMode(ExtDeviceSpecInfo info) {
			// Both kits' specs are wrapped in AAMSpecInfo, so the rest of the class handles one
			// type.
			onStart(CONNECTION_PIONEERKIT, new AAMSpecInfo(info));
		}

		@Override
		public void onStopAdvancedAppMode() {
			onStop(CONNECTION_PIONEERKIT);
		}

		@Override
		public void onReceiveLocationInfo(ExtLocation location) {
			onLocation(CONNECTION_PIONEERKIT, new AAMLocation(location));
		}

		@Override
		public void onReceiveDriveStopping(boolean isStopping) {
			onDriveStopping(CONNECTION_PIONEERKIT, isStopping);
		}

		@Override
		public void onReceiveParkingSwitch(boolean enabled) {
			onParkingSwitch(CONNECTION_PIONEERKIT, enabled);
		}

		@Override
		public void onReceiveRemoteCtrl(int cmd) {
			onRemoteCtrl(CONNECTION_PIONEERKIT, cmd);
		}

		@Override
		public void onReceiveAppFocus(boolean hasFocus) {
			onAppFocus(CONNECTION_PIONEERKIT, hasFocus);
		}

		@Override
		public void onReceiveTrackInfoRequest(int trackIDHigh, long trackIDLow) {
			onMediaInfoReq(CONNECTION_PIONEERKIT, false, trackIDHigh, trackIDLow);
		}

		@Override
		public void onReceiveTrackInfoSettingRequest() {
			// Zeros stand in for the IDs, which a setting request never reads.
			onMediaInfoReq(CONNECTION_PIONEERKIT, true, 0, 0);
		}
	};

	/** AAM2Kitの通知 */
	private static final AAM2Kit.Listener mAAM2Listener = new AAM2Kit.Listener() {
		@Override
		public void onCertifiedResult(boolean isCertified) {
			onCertified(isCertified);
		}

		@Override
		public void onStartAdvancedAppMode(AAM2MainUnitSpecInfo info) {
			// The AAM2Kit spec goes into the same wrapper type, so spec readers do not depend on
			// which kit is active.
			onStart(CONNECTION_AAM2, new AAMSpecInfo(info));
		}

		@Override
		public void onStopAdvancedAppMode() {
			onStop(CONNECTION_AAM2);
		}

		@Override
		public void onReceiveLocationInfo(AAM2LocationInfo location) {
			// Locations are wrapped in AAMLocation, so location listeners get the same type from
			// both kits.
			onLocation(CONNECTION_AAM2, new AAMLocation(location));
		}

		@Override
		public void onReceiveDriveStopping(boolean isStopping) {
			onDriveStopping(CONNECTION_AAM2, isStopping);
		}

		@Override
		public void onReceiveParkingSwitch(boolean enabled) {
			onParkingSwitch(CONNECTION_AAM2, enabled);
		}

		@Override
		public void onReceiveRemoteCtrl(int cmd) {
			onRemoteCtrl(CONNECTION_AAM2, cmd);
		}

		@Override
		public void onReceiveAppFocus(boolean hasFocus) {
			onAppFocus(CONNECTION_AAM2, hasFocus);
		}

		@Override
		public void onReceiveTrackInfoRequest(int trackIDHigh, long trackIDLow) {
			onMediaInfoReq(CONNECTION_AAM2, false, trackIDHigh, trackIDLow);
		}

		@Override
		public void onReceiveTrackInfoSettingRequest() {
			onMediaInfoReq(CONNECTION_AAM2, true, 0, 0);
		}
	};
}
