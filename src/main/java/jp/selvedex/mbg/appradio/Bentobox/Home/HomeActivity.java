/*
 * Hosts the home screen and routes calls between its fragments: a map tile in three sizes, media,
 * news and event tiles, a date, weather and clock status area, corner keys and a toolbar. Unless
 * Constant.HOME_EXEC is set, onCreate hands over to LoginActivity when the token or LoginActivity
 * check fails. Each resume starts a service authorization check that re-arms itself every three
 * minutes. The splash closes once the first result is in and the startup watcher sees every tile
 * ready. Tile layouts are BaseFragment int arrays kept by reference, where a 3 marks the
 * full-screen tile whose menu requests are honored.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMSpecInfo;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonSingleSelectDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CpuStatusManager;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.DialogManager;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnCommonDialogClickListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnCornerMenuControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventDetailEventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventDetailFacebookFragment;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventDetailScheduleFragment;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventFullListFragment;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.FlurryUtil;
import jp.selvedex.mbg.appradio.Bentobox.Home.Widget.HomeToolbarLayout;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginConnect;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.Map.AddressSearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.DetailsFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.EventMode;
import jp.selvedex.mbg.appradio.Bentobox.Map.FacebookEventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.LocationFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.MiddleMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.NaviMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.OtherNaviFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.PrivateEventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.ScheduleFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchListMode;
import jp.selvedex.mbg.appradio.Bentobox.Map.SmallMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.ProbeDataManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaDelayManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.VideoPlaybackManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaFragment;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.News.NewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFeedlyFragmentContentFull;
import jp.selvedex.mbg.appradio.Bentobox.News.app.NewsFragmentContentFull;
import jp.selvedex.mbg.appradio.Bentobox.News.app.SearchNewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.Notification.NoticeKey;
import jp.selvedex.mbg.appradio.Bentobox.Notification.NotificationChack;
import jp.selvedex.mbg.appradio.Bentobox.Notification.NotificationFragment;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthServiceAuthEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthServiceAuthStatus;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONException;

// @formatter:off
public class HomeActivity extends BaseActivity
implements
	View.OnTouchListener,
	View.OnClickListener,
	OnFragmentControl,
	LocationCallback,
	OnCommonDialogClickListener,
	OnMapControl,
	OnCornerMenuControl,
	CompoundButton.OnCheckedChangeListener,
	HomeSettingFragment.onSettingCloseListener,
	CommonSingleSelectDialogFragment.OnCommonSingleSelectDialogListener,
	EventFragment.EventUpdateListner,
	OnMapStatusChangeListener,
	DialogInterface.OnCancelListener,
	NotificationChack.INotificationCallback,
	HomeSettingFragment.DateFormatChangedListener{
// @formatter:on

	private final boolean DEBUG = true;
	DebugThread mThread;

// @formatter:off
	public final static int FULL_NO																	= 0;
	/**
	 * Codes for which tile fills the screen, with FULL_NO meaning none. The value is stored
	 * through userDefaults and read back on first window focus to pick the BaseFragment layout
	 * array.
	 */
	public final static int FULL_MAP																= 1;
	public final static int FULL_MEDIA																= 2;
	public final static int FULL_NEWS																= 3;
	public final static int FULL_INFO																= 4;
	/**
	 * Codes for the tile most recently enlarged. They are used only when fullScreenFragment is
	 * FULL_NO, and CURRENT_MAP is also the fallback for unknown stored values.
	 */
	public final static int CURRENT_MAP																= 1;
	public final static int CURRENT_MEDIA															= 2;
	public final static int CURRENT_NEWS															= 3;
	public final static int CURRENT_INFO															= 4;
// @formatter:on
	public final static int FRAGMENT_MAP = R.id.home_frag_map;
	/**
	 * Container ids that double as tile ids. Sound-active listeners receive them,
	 * settingSoundMixStatus maps news and media to their full-screen arrays, and
	 * AAMConnection.setLastEmitFragmentId stores them.
	 */
	public final static int FRAGMENT_MEDIA = R.id.home_frag_audio;
	public final static int FRAGMENT_NEWS = R.id.home_frag_news;
	public final static int FRAGMENT_EVENT = R.id.home_frag_private;

	/**
	 * Last array passed to setViewSize, held by reference. It is null until the first sizing, and
	 * then getFullViewFragment finds no full-screen tile. Comparisons against BaseFragment
	 * constants elsewhere use ==, so they match only these shared arrays.
	 */
	private int[] mCurrentViewSize = null;

	public MediaFragment mMediaFragment = null;
	public NaviMapFragment mMapFragment = null;
	private NewsFragment mNewsFragment = null;
	private EventFragment mInformationFragment = null;
	private MiddleMapFragment mMiddleMapFragment = null;
	private SmallMapFragment mSmallMapFragment = null;
	private SearchFragment mSearchFragment = null;
	private LocationFragment mLocationFragment = null;
	private DetailsFragment mDetailsFragment = null;
	private OtherNaviFragment mOtherNaviFragment = null;
	private NewsFeedlyFragmentContentFull mFullNewsFragment = null;
	private NewsFragmentContentFull mNewsWeatherSourceSelectFragment= null;
	private HomeSettingFragment mSettingFragment;

	/**
	 * Progress dialog shown through onAddFragment. onRemoveFragment dismisses it, or while
	 * backgrounded sets mCommonProgressCloseHoldFlag so that onResume dismisses it later.
	 */
	private CommonProgressDialogFragment mCommonProgressDialog = null;
	private boolean mCommonProgressCloseHoldFlag = false;
	
	private CommonSingleSelectDialogFragment mCommonSingleSelectDialog = null;
	/**
	 * True from onPause until the next onResume. Dialog removals requested in that window are
	 * deferred through the hold flags.
	 */
	private boolean mIsBackGrougnd = false;

	/**
	 * Set when a single-select dialog removal arrives while backgrounded; onResume then dismisses
	 * the dialog and clears the flag.
	 */
	private boolean mCommonSingleSelectCloseHoldFlag = false;
	/**
	 * Milliseconds the toolbar stays open without interaction, 8000 = 8 seconds. createToolMenu,
	 * onCheckedChanged and ToolbarDispatchTouchListener each schedule the close message with this
	 * delay.
	 */
	public static final long mToolbarVisibeTime = 8000L;

	/**
	 * Written by the tile touch handlers and event-driven layout changes and persisted through
	 * userDefaults. onWindowFocusChanged reads it back once to rebuild the layout.
	 */
	public int fullScreenFragment = FULL_NO;
	public int currentFragment = CURRENT_MAP;

	/**
	 * Guards onWindowFocusChanged so the stored layout is applied only on the first focus change,
	 * not each time focus returns.
	 */
	private boolean mIsViewSet = false;

	private ToolbarDispatchTouchListener mToolbarDispatchTouchListener = null;
	private HomeToolberController mToolberController = null;
	private ToolbarHandler mToolbarHandler = null;

	/**
	 * Corner key visibilities remembered by setVisiblityOfCorners and reapplied by
	 * doVisibleChangeOfCorners. Each one holds only VISIBLE, INVISIBLE or GONE.
	 */
	private int mVisiblityHomeKey = View.VISIBLE;
	private int mVisiblitySrcKey = View.VISIBLE;
	private int mVisiblityToolKey = View.VISIBLE;
	private int mVisiblityNoticeKey = View.VISIBLE;
	/**
	 * Current source key image, limited by setSrcKeyGraphic to one of the three ID_GRAPHIC_SRCKEY_
	 * values.
	 */
	private int mSrcKeyGraphicId = R.drawable.p0002_srckey_selector;

// @formatter:off
	public final static int ID_GRAPHIC_SRCKEY_DEFAULT		= R.drawable.p0002_srckey_selector;
	public final static int ID_GRAPHIC_SRCKEY_LIST			= R.drawable.p6009_list_selector;
	public final static int ID_GRAPHIC_SRCKEY_TIMELINE		= R.drawable.p6027_timeline_selector;
// @formatter:on

	private boolean clockFlg = true;

	/**
	 * GPS-disabled dialog (id 25). The previous one is dismissed before a replacement is posted,
	 * so this field tracks the newest.
	 */
	private DialogFragment mDialog = null;

	Log mLog = Log.getLog(HomeActivity.class.getSimpleName());

	/** 時刻変更アクションを受け取るブロードキャストレシーバ */
	BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
		/**
		 * 時刻変更のブロードキャストを受け取ったときに実行される
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same three refresh calls as updateClock. The receiver is registered in onCreate for
			// ACTION_TIME_TICK, which the system broadcasts once a minute to receivers registered
			// at runtime, and it is unregistered in onDestroy.
			dateFragment.setDate();
			weatherFragment.setWeather();
			clockFragment.setClock();
		}
	};

	/**
	 * Status area fragments created and added in onCreate. changeClock toggles date and weather,
	 * and onDestroy nulls all three.
	 */
	private HomeDateFragment dateFragment;
	private HomeWeatherFragment weatherFragment;
	private HomeClockFragment clockFragment;

	/**
	 * Latest drive-stopping and parking-brake states from the AAM callbacks. A
	 * NotificationFragment created by clickNotify receives the values current at that moment.
	 */
	public boolean isstopping = true;
	public boolean isparking = true;
	/**
	 * Handler created in onCreate on the UI thread. setViewSize posts its size reports through it
	 * so they run after the current call returns rather than inside it.
	 */
	Handler mViewHandler = null;
	/**
	 * Sends probe data only while resumed: started in onResume and stopped in onPause.
	 */
	private ProbeDataManager mProbeDataManager = null;

	private boolean isQueryCompletedBillingState = false;

	/**
	 * Builds all home fragments, wires listeners, restores toolbar toggles from preferences,
	 * registers the time-tick receiver and the AAM link, and shows the splash that
	 * ServiceAuthCheckTask or CheckToStartUpThread dismisses later. This happens only when the
	 * login check does not redirect. startTime is taken last, so the startup thread's five-second
	 * minimum counts from the end of this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		android.util.Log.d("home", "onCreate < ");

		APIProtocol protocol;
		Intent intent;

		CustomApplication.sFirstServiceAuth = true;
		// Both redirect branches finish this instance right after starting LoginActivity, and they
		// return before setContentView.
		if(!Constant.HOME_EXEC) {
			protocol = new APIProtocol();
			if(!protocol.verifyToken() || !LoginActivity.isActiveLoginActivity()) {
				// mIsStartAtLogin makes onResume and onDestroy return at once, because the
				// fragments, receivers and handlers below are never created for this instance.
				mIsStartAtLogin = true;
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(this, LoginActivity.class);
				// A missing LoginActivity is ignored; the activity still finishes.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				finish();
				return;
			}
			// When CustomApplication reports that a custom tab was shown, LoginActivity is
			// reopened with FLAG_BOOL_CLOSE_SETTING_FRAGMENT. The flag is then cleared so the next
			// start proceeds normally.
			if(CustomApplication.isShowCustomTab()) {
				mIsStartAtLogin = true;
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("FLAG_BOOL_CLOSE_SETTING_FRAGMENT", true);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				CustomApplication.setShowCustomTab(false);
				finish();
				return;
			}
		}

		// The layout inflates the media, news and event fragments in their containers; they are
		// looked up by id below.
		setContentView(R.layout.home_layout);

		CustomApplication.setHomeResult(0);

		android.util.Log.d("home", "<<Activity>> onCreate");

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mLog.d("MODEL : " + Build.MODEL + "\n" //
				+ "API Level : " + Build.VERSION.SDK_INT + "\n" //
				+ "getMemoryClass() : " + am.getMemoryClass() + "MB" + "\n" //
				+ "getLargeMemoryClass() : " + am.getLargeMemoryClass() + "MB" //
				);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		// trans collects the three map fragments and the status fragments. It is committed only
		// near the end, after the lookups.
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		// A separate transaction removes map fragments left under these tags, for example when the
		// platform recreates them from saved state. Only the new instances below then remain under
		// each tag.
		FragmentTransaction trans2 = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag("map_fragment");
		if (fragment != null) {
			trans2.remove(fragment);
		}
		fragment = fragmentManager.findFragmentByTag("map_middle");
		if (fragment != null) {
			trans2.remove(fragment);
		}
		fragment = fragmentManager.findFragmentByTag("map_small");
		if (fragment != null) {
			trans2.remove(fragment);
		}
		trans2.commit();

		// All three map sizes share the home_frag_map container; setViewSize later shows exactly
		// one of them.
		mMapFragment = NaviMapFragment.newInstance();
		trans.add(R.id.home_frag_map, mMapFragment, "map_fragment");
		trans.show(mMapFragment);

		mMiddleMapFragment = MiddleMapFragment
				.newInstance();
		trans.add(R.id.home_frag_map, mMiddleMapFragment, "map_middle");
		trans.show(mMiddleMapFragment);

		mSmallMapFragment = SmallMapFragment.newInstance();
		trans.add(R.id.home_frag_map, mSmallMapFragment, "map_small");
		trans.show(mSmallMapFragment);

		// Runs the committed removal transaction now; trans itself is still uncommitted at this
		// point.
		fragmentManager.executePendingTransactions();

		// Fragmentをフィールドに登録
		mMediaFragment = (MediaFragment) fragmentManager
				.findFragmentById(R.id.home_frag_audio);
		mNewsFragment = (NewsFragment) fragmentManager
				.findFragmentById(R.id.home_frag_news);
		mInformationFragment = (EventFragment) fragmentManager
				.findFragmentById(R.id.home_frag_private);
		// The full-screen news views are created here but not added. These instances answer
		// back-key and onCancel calls.
		mNewsWeatherSourceSelectFragment = NewsFragmentContentFull
				.newInstance(new Bundle());
		mFullNewsFragment = NewsFeedlyFragmentContentFull
				.newInstance(new Bundle());

		dateFragment = new HomeDateFragment();
		weatherFragment = new HomeWeatherFragment();
		clockFragment = new HomeClockFragment();

		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		//ステータスバー上部
		trans.add(R.id.home_status, dateFragment);
		trans.show(dateFragment);
		trans.add(R.id.home_status, weatherFragment);
		trans.show(weatherFragment);
		//ステータスバー下部
		trans.add(R.id.home_clock, clockFragment);
		trans.show(clockFragment);
		// clockFlg true means the next changeClock call shows weather and hides the date.
		clockFlg = true;
		// commitAllowingStateLoss avoids an exception if state was already saved, accepting that
		// this transaction may be lost in that case.
		trans.commitAllowingStateLoss();

		// Toolbar helpers. ToolbarHandler binds to the UI thread's looper because it is created
		// here.
		mToolbarDispatchTouchListener = new ToolbarDispatchTouchListener();
		mToolberController = new HomeToolberController();
		mToolbarHandler = new ToolbarHandler();

		// Tile listeners go on first. setViewSize adds them again for framed layouts, and
		// registerClickListaner clears them when a tile goes full screen.
		setFragmentClickListaner();
		setFrameClickListener();
		// Runs after the toggle listeners are set. Restoring a different checked state therefore
		// triggers onCheckedChanged, which writes the same value back and schedules the toolbar
		// close message.
		loadPreference();

		// 時刻変更イベントを受け取るブロードキャストレシーバを登録
		IntentFilter timeIntentFilter = new IntentFilter();
		timeIntentFilter.addAction(Intent.ACTION_TIME_TICK); // 時刻変更
		// Registered only here and unregistered in onDestroy, so minute updates continue while
		// paused until the activity is destroyed.
		registerReceiver(mTimeTickReceiver, timeIntentFilter);

		// Paired with AAMConnection.unregisterActivity in onDestroy.
		AAMConnection.registerActivity(this);

		// Created once but registered only between onResume and onPause.
		mServiceCheckReceiver = new ServiceCheckReceiver();

		// Outside APP_MODE, testLogin sets up an API session from the stored token or logs in on a
		// background thread.
		if(!Constant.APP_MODE) {
			testLogin();
		}
		mViewHandler = new Handler();

		mProbeDataManager = new ProbeDataManager(this);

		// The fragment area stays invisible until onWindowFocusChanged has applied the stored
		// layout, so no frame shows the default arrangement.
		View parent = findViewById(R.id.home_fragment_parent);
		if (parent != null) {
			parent.setVisibility(View.INVISIBLE);
		}

		imgNotify = (NoticeKey)findViewById(R.id.home_img_noticekey);

		// Unread notification counter. Its callback is onChange(int); it is saved in onPause and
		// stopped in onDestroy.
		notifyChk = new NotificationChack(this);
		// 画面を常に表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Clears cached service descriptions; ServiceAuthCheckTask fetches them again through
		// getDescribe.
		ZyprServiceManager.getInstance().clear();

		// The splash stays up until showMessageTask dismisses it after startup, or until
		// onStopAdvancedAppMode dismisses it when the link stops.
		handlerSplash = new Handler();
		splash = new LoginConnect(this);
		splash.show();

		// Reference point for CheckToStartUpThread, which waits until at least 5000 ms have passed
		// since this moment.
		startTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Order matters here. The AAM check can finish the activity before any receiver is registered,
	 * and deferred dialog closes run before new dialogs are posted. resumeFlg is set only near the
	 * end.
	 */
	@Override
	public void onResume() {
		super.onResume();

		android.util.Log.d("home", "<<Activity>> onResume : "+AAMConnection.getConntection());

		// Skips everything when onCreate redirected to LoginActivity.
		if(mIsStartAtLogin) {
			return;
		}

		// disconnect is static and tells onPause whether mServiceCheckReceiver is registered. It
		// is cleared here and set again if the connection check returns early, so onPause does not
		// unregister a receiver that was never registered.
		disconnect = false;

		if(!Constant.HOME_EXEC) {
			// Outside HOME_EXEC, a connection value of 0xff ends the home screen through
			// onStopAdvancedAppMode, which finishes with result 101.
			if(0xff ==AAMConnection.getConntection()) {
				disconnect = true;
				onStopAdvancedAppMode();
				return;
			}
		}

		// Back in the foreground, removals requested while paused are carried out now.
		mIsBackGrougnd = false;
		
		if (mCommonProgressCloseHoldFlag == true) {
			if (mCommonProgressDialog != null) {
				mCommonProgressDialog.dismiss();
				mCommonProgressDialog = null;
			}
			mCommonProgressCloseHoldFlag = false;
		}
		
		if (mCommonSingleSelectCloseHoldFlag == true) {
			if (mCommonSingleSelectDialog != null) {
				mCommonSingleSelectDialog.dismiss();
				mCommonSingleSelectDialog = null;
			}
			mCommonSingleSelectCloseHoldFlag = false;
		}

		updateClock();

		// The GPS dialog appears when the GPS provider is off and the location is not coming from
		// the advanced app mode link, either because that mode is off or because its location is
		// invalid.
		if (checkGpsState() == false && (AAMConnection.isAdvancedAppMode() == false || AAMConnection.isLocationInvalid() == true)) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// Creation is posted because onAddDialogFragment returns null until resumeFlg is set
			// later in this method; the posted runnable runs after onResume returns.
			Handler h = new Handler();
			h.post(new Runnable() {
				@Override
				public void run() {
					mDialog = onAddDialogFragment(25,
							HomeActivity.class.getSimpleName(),
							"25");
				}
			});

		}

		// Registering before startServiceCheck lets the alarm broadcast scheduled in
		// ServiceAuthCheckTask.onPostExecute reach the receiver. onPause stops the receiver and
		// unregisters it.
		registerReceiver(mServiceCheckReceiver,
				new IntentFilter(	ServiceCheckReceiver.CHECK_SERVICE_ACTION));
		mServiceCheckReceiver.startServiceCheck();
		// Restarts the startup watcher, cancelling any earlier one.
		executeCheckToStartUpThread();

		if (mProbeDataManager != null) {
			mProbeDataManager.startSend();
		}

		final Runtime runtime = Runtime.getRuntime();
        android.util.Log.d("home", "=====================================================");
        android.util.Log.d("home", "* totalMemory[KB] = " + (int)(runtime.totalMemory() / 1024));
        android.util.Log.d("home", "* freeMemory[KB]  = " + (int)(runtime.freeMemory()  / 1024));
        android.util.Log.d("home", "* usedMemory[KB]  = " + (int)((runtime.totalMemory() - runtime.freeMemory()) / 1024));
        android.util.Log.d("home", "=====================================================");

		// Flurry : AAM接続成功
		mLog.d("Flurry Sent = " + CustomEventSender.isFlurrySent());
		// The active report is sent when the flag is set. onPause sets it and onNewIntent clears
		// it, so a resume after a pause reports unless a new intent arrived in between.
		if (CustomEventSender.isFlurrySent()) {
			// デバイスID
			String deviceId = FlurryUtil.deviceIdDexToHex(AAMConnection
					.getDeviceId());

			// アプリ種別
			String appName = null;
			// Connection 1 reports AAM1 and 2 reports AAM2; any other value sends a null app name.
			int conntection = AAMConnection.getConntection();
			switch (conntection) {
			case 1:
				appName = "AAM1";
				break;
			case 2:
				appName = "AAM2";
				break;

			default:
				break;
			}

			// 起動種別
			String startType = "UniqueAccount";
			// An empty PASSWORD preference marks the start as anonymous.
			String email = BaseActivity.getStringData(PreferenceConst.PASSWORD);
			if (email.equals("")) {
				startType = "Anonymous";
			}

			if (mLog.isDebug()) {
				Toast.makeText(this, "SendFlurry", Toast.LENGTH_SHORT).show();
			}
			CustomEventSender.sendActiveReport(deviceId, appName, startType);
		}

		// From here on, onAddDialogFragment creates dialogs and settingSoundMixStatus applies
		// categories instead of saving them. The flag is static and also read through
		// isHomeResumed.
		resumeFlg = true;

		// Replays a sound category saved while paused. When media sound is active the solo value
		// true wins over the saved one. settingSoundMixStatus clears the saved status once it
		// applies a changed category.
		if (mSavedSoundMixStatus != null) {
			settingSoundMixStatus(mIsSoundActiveInMedia?mIsSoundActiveInMedia:mSavedSoundMixStatus.mIsActive, mSavedSoundMixStatus.mFragmentType,	mSavedSoundMixStatus.mIsOtherScreen);
		}

		// Shown on every resume until its button records the check in userDefaults. onPause
		// dismisses it, so a fresh one is built next time.
		if(!userDefaults.getIsCheckEndOfSupportDialog()) {
			if(null == mDialogFragment) {
				mDialogFragment = new EndOfSupportDialogFragment();
				mDialogFragment.setPushVerificationButtonListener(new EndOfSupportDialogFragment.PushVerificationButtonListener() {
					@Override
					public void onPushVerificationButton() {
						if(null != mDialogFragment) {
							mDialogFragment.dismiss();
							mDialogFragment = null;
							userDefaults.setIsCheckEndOfSupportDialog(true);
						}
					}
				});
			}
			mDialogFragment.show(getFragmentManager(), "end_of_support_dialog");
		}
	}

	/**
	 * Mirrors onResume. It clears resumeFlg first, so dialogs requested during the pause are
	 * refused and sound category changes are saved for later. It then stops the service check
	 * loop, probe sending and the end-of-support dialog.
	 */
	@Override
	protected void onPause() {

		android.util.Log.d("home", "<<Activity>> onPause");

		resumeFlg = false;
		// Unregisters only when onResume registered the receiver; setting disconnect afterwards
		// prevents a second unregister.
		if (!disconnect) {
			mServiceCheckReceiver.stopServiceAuth();
			unregisterReceiver(mServiceCheckReceiver);
			disconnect = true;
		}
		mIsBackGrougnd = true;

		if (mProbeDataManager != null) {
			mProbeDataManager.stopSend();
		}

		if (mLog.isDebug()) {
			Toast.makeText(this, "Home setIsFlurrySent = " + CustomEventSender.isFlurrySent(), Toast.LENGTH_SHORT).show();
		}
		// Arms the active report for the next onResume.
		CustomEventSender.setIsFlurrySent(true);

		// Persists the notification state before the activity leaves the foreground.
		if( null != notifyChk ){
			notifyChk.save();
		}

		if(!userDefaults.getIsCheckEndOfSupportDialog()) {
			if(null != mDialogFragment) {
				mDialogFragment.dismiss();
				mDialogFragment = null;
			}
		}
		super.onPause();
	}

	/**
	 * Refreshes all three status fragments. It is called on resume, on setting close and before
	 * changeClock shows the weather.
	 */
	void updateClock() {
		dateFragment.setDate();
		weatherFragment.setWeather();
		clockFragment.setClock();
	}

	/**
	 * On first focus, restores the layout from userDefaults. With no full-screen tile, the current
	 * tile is shown large; otherwise the full-screen array is applied and the tile touch listeners
	 * are cleared. Example: stored FULL_NO with CURRENT_NEWS gives
	 * setViewSize(BaseFragment.LARGE_NEWS). Sizing waits for focus because setViewSize subtracts
	 * the measured footer height.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!mIsViewSet) {

			fullScreenFragment = userDefaults.getFullScreenFragment();

			currentFragment = userDefaults.getCurrentFragment();

			if (fullScreenFragment == FULL_NO) {
				switch (currentFragment) {
				case CURRENT_MEDIA:
					setViewSize(BaseFragment.LARGE_AUDIO);

					break;
				case CURRENT_NEWS:
					setViewSize(BaseFragment.LARGE_NEWS);
					break;
				case CURRENT_INFO:
					setViewSize(BaseFragment.LARGE_PRIVATE);
					break;
				case CURRENT_MAP:
				default:
					setViewSize(BaseFragment.LARGE_MAP);
					break;
				}
			} else {
				switch (fullScreenFragment) {
				case FULL_MAP:
					setViewSize(BaseFragment.FULL_MAP);
					break;
				case FULL_MEDIA:
					setViewSize(BaseFragment.FULL_AUDIO);
					break;
				case FULL_NEWS:
					setViewSize(BaseFragment.FULL_NEWS);
					break;
				case FULL_INFO:
					setViewSize(BaseFragment.FULL_PRIVATE);
					break;
				default:
					break;
				}

				// Full-screen tiles do not react to tile taps, so registerClickListaner removes
				// those touch listeners.
				registerClickListaner();
			}

			mIsViewSet = true;
		}

		// Reveals the fragment area hidden in onCreate; this runs on every focus change.
		View parent = findViewById(R.id.home_fragment_parent);
		if (parent != null) {
			parent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For the back key, walks the back stack from the top and asks the first recognised sub-screen
	 * to handle it. Any back stack entry at all suppresses the exit dialog. With an empty stack
	 * the full-screen tile gets a chance first, and if it does not consume the key, exit dialog
	 * 1000 is shown. Other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyVolFlg = true;
		boolean listFlg = true;
		FragmentManager fm = getFragmentManager();

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Unrecognised entry names are skipped with continue, so a deeper recognised entry can
			// still answer. Only the first recognised entry is asked.
			for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
				String name = fm.getBackStackEntryAt(i).getName();
				android.util.Log.d("home", "Back key name:" + name);
				if (DetailsFragment.class.getSimpleName().equals(name)) {
					listFlg = mDetailsFragment.onBackKey();
				} else if (LocationFragment.class.getSimpleName().equals(name)) {
					listFlg = mLocationFragment.onBackKey();
				} else if (SearchFragment.class.getSimpleName().equals(name)) {
					listFlg = mSearchFragment.onBackKey();
				} else if (SearchNewsFragment.class.getSimpleName().equals(name)) {
					final SearchNewsFragment fragment = SearchNewsFragment.getInstance();
					if (fragment != null) {
						listFlg = fragment.onBackKey();
					} else {
						listFlg = true;
					}
				} else if (NewsFragmentContentFull.class.getSimpleName()
						.equals(name)) {
					listFlg = mNewsWeatherSourceSelectFragment.onBackKey();
				} else if (HomeSettingFragment.class.getSimpleName().equals(
						name)) {
					listFlg = mSettingFragment.onBackKey();
				} else if (SelectFragment.class.getSimpleName().equals(name)) {
					android.util.Log.d("home", "Back key on");
					final SelectFragment fragment = (SelectFragment) fm
							.findFragmentByTag(SelectFragment.class
									.getSimpleName());
					if (fragment != null) {
						listFlg = fragment.onBackKey();
					} else {
						listFlg = true;
					}
				} else if (ScheduleFragment.class.getSimpleName().equals(
						name)) {
					final ScheduleFragment fragment = (ScheduleFragment) fm
							.findFragmentByTag(ScheduleFragment.class
									.getSimpleName());
					if (fragment != null) {
						listFlg = fragment.onBackKey();
					} else {
						listFlg = true;
					}
				} else if (FacebookEventFragment.class.getSimpleName().equals(
						name)) {
					final FacebookEventFragment fragment = (FacebookEventFragment) fm
							.findFragmentByTag(FacebookEventFragment.class
									.getSimpleName());
					if (fragment != null) {
						listFlg = fragment.onBackKey();
					} else {
						listFlg = true;
					}

				} else if (NotificationFragment.class.getSimpleName().equals(name)) {
					android.util.Log.d("home", "Back key Notification");
					final NotificationFragment fragment = (NotificationFragment)fm.findFragmentByTag(NotificationFragment.class.getSimpleName());
					if(fragment != null){
						// The notification screen's answer is ignored; listFlg stays true.
						fragment.onBackKey();
					}
					listFlg = true;

				} else {
					// 戻るスタックが残っている間は終了確認を出さない
					keyVolFlg = false;
					continue;
				}
				keyVolFlg = false;
				break;
			}

			// This check runs whatever the loop found. A full-screen tile returning false from
			// onBackKey consumes the key before the exit dialog or the superclass is reached.
			BaseFragment fragment = getFullViewFragment();
			if (fragment != null && !fragment.onBackKey()) {
				return true;
			}
			
			android.util.Log.d("home", "resultStack:" + !keyVolFlg);
			// keyVolFlg is still true only when the back stack was empty.
			if (keyVolFlg) {
				// アプリを終了する場合はダイアログを表示して確認させる
				onAddDialogFragment(1000,
						HomeActivity.class.getSimpleName(),
						"1000");
				return true;
			}
			break;
		default:
			break;
		}

		// A false listFlg from the sub-screen makes this return false whatever the superclass
		// returns.
		return super.onKeyDown(keyCode, event) && listFlg;
	}

	/**
	 * 各種Fragmentのクリックリスナーを登録
	 *
	 * @param なし
	 * @return なし
	 */
	private void setFragmentClickListaner() {
		// マップ
		findViewById(R.id.home_frag_map).setOnTouchListener(this);
		// The map fragment receives the same listener directly; registerClickListaner clears both.
		mMapFragment.setOnTouchListener(this);

		// メディア
		findViewById(R.id.home_frag_audio).setOnTouchListener(this);

		// ニュース
		findViewById(R.id.home_frag_news).setOnTouchListener(this);

		// プライベート
		findViewById(R.id.home_frag_private).setOnTouchListener(this);

	}

	/**
	 * フレームのクリックリスナーを登録
	 *
	 * @param なし
	 * @return なし
	 */
	private void setFrameClickListener() {
		// 下側メニューのクリックリスナーを登録
		findViewById(R.id.home_img_homekey).setOnTouchListener(this);
		findViewById(R.id.home_img_srckey).setOnTouchListener(this);
		findViewById(R.id.home_img_toolkey).setOnTouchListener(this);
		findViewById(R.id.home_img_noticekey).setOnTouchListener(this);
		// The frame guard is the overlay shown with the toolbar; touching it closes the toolbar
		// through onTouch.
		findViewById(R.id.home_layout_frame_guard).setOnTouchListener(this);
		findViewById(R.id.home_img_homekey).setOnClickListener(this);
		findViewById(R.id.home_img_srckey).setOnClickListener(this);
		findViewById(R.id.home_img_toolkey).setOnClickListener(this);
		findViewById(R.id.home_img_noticekey).setOnClickListener(this);
		findViewById(R.id.home_layout_frame_guard).setOnClickListener(this);

		// ステータスバーのクリックリスナーを登録
		findViewById(R.id.home_status).setOnTouchListener(this);
		findViewById(R.id.home_status).setOnClickListener(this);

        ((ToggleButton) findViewById(R.id.home_tool_icon_poi)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.home_tool_icon_traffic)).setOnCheckedChangeListener(this);
        ((ToggleButton) findViewById(R.id.home_tool_icon_incident)).setOnCheckedChangeListener(this);

        // Remove and settings are plain buttons handled in onClick, while the three map toggles
        // persist their state in onCheckedChanged.
        findViewById(R.id.home_tool_icon_remove).setOnClickListener(this);
        findViewById(R.id.home_tool_icon_settings).setOnClickListener(this);
	}

	/**
	 * Copies the stored POI, traffic and incident display flags onto the toolbar toggles. onClick
	 * calls it again before a full-screen tile handles the tool key.
	 */
	private void loadPreference() {
		final boolean poiFlag = BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_POI);
		((ToggleButton) findViewById(R.id.home_tool_icon_poi)).setChecked(poiFlag);
		final boolean trafficFlag = BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_TRAFFIC);
		((ToggleButton) findViewById(R.id.home_tool_icon_traffic)).setChecked(trafficFlag);
		final boolean incidentFlag = BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_INCIDENT);
		((ToggleButton) findViewById(R.id.home_tool_icon_incident)).setChecked(incidentFlag);
	}

	/**
	 * 各種Fragmentのタッチリスナーを削除
	 *
	 * @param なし
	 * @return なし
	 */
	private void registerClickListaner() {
		// マップ
		findViewById(R.id.home_frag_map).setOnTouchListener(null);
		mMapFragment.setOnTouchListener(null);

		// メディア
		findViewById(R.id.home_frag_audio).setOnTouchListener(null);

		// ニュース
		findViewById(R.id.home_frag_news).setOnTouchListener(null);

		// プライベート
		findViewById(R.id.home_frag_private).setOnTouchListener(null);
	}

	/**
	 * 下側メニューのクリックリスナーを削除
	 *
	 * @param なし
	 * @return なし
	 */
	private void clearFrameClickListener() {

		findViewById(R.id.home_img_homekey).setOnTouchListener(null);
		findViewById(R.id.home_img_srckey).setOnTouchListener(null);
		findViewById(R.id.home_img_toolkey).setOnTouchListener(null);
		findViewById(R.id.home_img_noticekey).setOnTouchListener(null);
		findViewById(R.id.home_img_homekey).setOnClickListener(null);
		findViewById(R.id.home_img_srckey).setOnClickListener(null);
		findViewById(R.id.home_img_toolkey).setOnClickListener(null);
		findViewById(R.id.home_img_noticekey).setOnClickListener(null);
		findViewById(R.id.home_status).setOnTouchListener(null);
		findViewById(R.id.home_status).setOnClickListener(null);
	}

	/**
	 * Returns the array itself, so callers can compare it with BaseFragment constants by identity.
	 */
	public int[] getCurrentViewSize() {
		return mCurrentViewSize;
	}

	/**
	 * Applies a layout array holding one view type per tile, in the order map, media, news, event.
	 * It resets toolbar and corner state, shows or hides the frame, switches among the three map
	 * fragments, then posts each tile's measured size back. Type 3 or 4 in the map slot hides the
	 * whole frame. Only identity matches with the BaseFragment constants send a tile event.
	 */
	public void setViewSize(int[] viewSize) {
		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

		toolMenuReset();
		cornerMenuReset();

		fragmentList.add(mMapFragment);
		fragmentList.add(mMediaFragment);
		fragmentList.add(mNewsFragment);
		fragmentList.add(mInformationFragment);

		// Stored by reference; getCurrentViewSize and the identity checks below rely on it.
		mCurrentViewSize = viewSize;

		// 先頭(マップ)のビュー種別が3または4のときはフレームを隠して画面全体に表示する
        if (viewSize[0] == 3 || viewSize[0] == 4) {
			findViewById(R.id.home_img_homekey).setVisibility(View.GONE);
			findViewById(R.id.home_img_srckey).setVisibility(View.GONE);
			findViewById(R.id.home_img_toolkey).setVisibility(View.GONE);
			findViewById(R.id.home_img_noticekey).setVisibility(View.GONE);
			findViewById(R.id.home_footer_clock_parent).setVisibility(View.GONE);
			findViewById(R.id.home_header_layout).setVisibility(View.GONE);
			findViewById(R.id.home_layout_footer).setVisibility(View.GONE);
			// Without the frame, the fragment area fills its parent.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) ;
			findViewById(R.id.home_fragment_parent).setLayoutParams(layoutParams);
			borderVisibility(View.GONE);
        } else {
			findViewById(R.id.home_footer_clock_parent).setVisibility(View.VISIBLE);
			findViewById(R.id.home_header_layout).setVisibility(View.GONE);
			findViewById(R.id.home_layout_footer).setVisibility(View.VISIBLE);
			// Framed layouts show only the tool and notice keys; the home and source keys are
			// gone.
			setVisiblityOfCorners(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
			setFragmentClickListaner();

            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            // The height leaves room for the footer. A display 1280 wide and 720 high with a
            // 96-pixel footer gives 1280 x 624.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( point.x, point.y - findViewById(R.id.home_layout_footer).getHeight()) ;
            findViewById(R.id.home_fragment_parent).setLayoutParams(layoutParams);
            borderVisibility(View.VISIBLE);
        }

        for (int i = 0; i < fragmentList.size(); i++) {
			final BaseFragment fragment = fragmentList.get(i);
			// viewSize[i] assigns the type to the tile at the same index, so the array must hold
			// at least four entries.
			fragment.setViewType(viewSize[i]);

			// マップは地図の変更もある
			if (i == 0) {
				// 地図を変更する
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction trans = fragmentManager.beginTransaction();
				// Map slot 0 or 3 shows the navigation map, 1 the middle map and 2 the small map.
				// Any other value, such as 4, leaves the current choice unchanged. Executing the
				// transaction at once settles which map is shown before the size report.
				switch (viewSize[i]) {
				case 0:
				case 3:
					trans.show(mMapFragment);
					trans.hide(mMiddleMapFragment);
					trans.hide(mSmallMapFragment);
					break;
				case 1:
					trans.hide(mMapFragment);
					trans.show(mMiddleMapFragment);
					trans.hide(mSmallMapFragment);
					break;
				case 2:
					trans.hide(mMapFragment);
					trans.hide(mMiddleMapFragment);
					trans.show(mSmallMapFragment);
					break;
				default:
					break;
				}
				trans.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}

			// The size is read in a posted runnable after this call returns. A tile without a view
			// only logs.
			mViewHandler.post(new Runnable() {
				@Override
				public void run() {
					View view = fragment.getView();
					if (view != null) {
						final int width = view.getWidth();
						final int height = view.getHeight();
						fragment.finishSetViewSize(width, height);
						mLog.d("Handler width: " + width + ", height:"
								+ height);
					} else {
						mLog.d("Handler view is Null");
					}
				}
			});
		}

		// Reports which tile became large or full; arrays not identical to these constants send
		// nothing.
		if (viewSize == BaseFragment.LARGE_MAP) {
			CustomEventSender.sendEventTileBig("Map");
		} else if (viewSize == BaseFragment.LARGE_AUDIO) {
			CustomEventSender.sendEventTileBig("Media");
		} else if (viewSize == BaseFragment.LARGE_PRIVATE) {
			CustomEventSender.sendEventTileBig("Private");
		} else if (viewSize == BaseFragment.LARGE_NEWS) {
			CustomEventSender.sendEventTileBig("Information");
		} else if (viewSize == BaseFragment.FULL_MAP) {
			CustomEventSender.sendEventTileFull("Map");
		} else if (viewSize == BaseFragment.FULL_AUDIO) {
			CustomEventSender.sendEventTileFull("Media");
		} else if (viewSize == BaseFragment.FULL_PRIVATE) {
			CustomEventSender.sendEventTileFull("Private");
		} else if (viewSize == BaseFragment.FULL_NEWS) {
			CustomEventSender.sendEventTileFull("Information");
		}

	}

	/**
	 * Hides or shows the seven border views between tiles together.
	 */
	private void borderVisibility(int visibilyty) {
		findViewById(R.id.home_layout_border_left).setVisibility(visibilyty);
		findViewById(R.id.home_layout_border_top_left).setVisibility(visibilyty);
		findViewById(R.id.home_layout_border_center_left).setVisibility(visibilyty);
		findViewById(R.id.home_layout_border_center).setVisibility(visibilyty);
		findViewById(R.id.home_layout_border_top_right).setVisibility(visibilyty);
		findViewById(R.id.home_layout_border_center_right).setVisibility(visibilyty);
		findViewById(R.id.home_layout_border_right).setVisibility(visibilyty);
	}

	@Override
	public void onCertifiedResult(boolean result) {
		super.onCertifiedResult(result);
		android.util.Log.d("home", "=========>>> onCertifiedResult :" + result);
	}

	/**
	 * Stores the stopping state and forwards it to each tile that exists and to an open
	 * notification screen.
	 */
	@Override
	public void onReceiveDriveStopping(boolean isstopping) {
		android.util.Log.d("home", "=========>>> onReceiveDriveStopping :" + isstopping);
		super.onReceiveDriveStopping(isstopping);
		// 駐車判定
		this.isstopping = isstopping;
		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

		fragmentList.add(mMapFragment);
		fragmentList.add(mMediaFragment);
		fragmentList.add(mNewsFragment);
		fragmentList.add(mInformationFragment);

		for (BaseFragment fragment : fragmentList) {
			if (fragment == null) {
				continue;
			}
			fragment.onReceiveDriveStopping(isstopping);
		}

		final FragmentManager fragmentManager = getFragmentManager();
		final NotificationFragment notifyfrg = (NotificationFragment)fragmentManager.findFragmentByTag(NotificationFragment.class.getSimpleName());
		if(notifyfrg != null) {
			notifyfrg.onReceiveDriveStopping(isstopping);
		}

		mLog.d("onReceiveDriveStopping end");
	}

	/**
	 * Same fan-out as onReceiveDriveStopping, for the parking brake, except that the tiles are
	 * called without a null check.
	 */
	@Override
	public void onReceiveParkingSwitch(boolean isparking) {
		android.util.Log.d("home", "=========>>> onReceiveParkingSwitch :" + isparking);
		super.onReceiveParkingSwitch(isparking);
		// パーキングブレーキ判定
		this.isparking = isparking;
		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

		fragmentList.add(mMapFragment);
		fragmentList.add(mMediaFragment);
		fragmentList.add(mNewsFragment);
		fragmentList.add(mInformationFragment);

		for (BaseFragment fragment : fragmentList) {
			fragment.onReceiveParkingSwitch(isparking);
		}

		final FragmentManager fragmentManager = getFragmentManager();
		final NotificationFragment notifyfrg = (NotificationFragment)fragmentManager.findFragmentByTag(NotificationFragment.class.getSimpleName());
		if(notifyfrg != null) {
			notifyfrg.onReceiveParkingSwitch(isparking);
		}

		mLog.d("onReceiveParkingSwitch end");
	}

	/**
	 * Records the connection through LoginData and forwards the mode start, with its spec info, to
	 * the four tiles.
	 */
	@Override
	public void onStartAdvancedAppMode(AAMSpecInfo info) {
		android.util.Log.d("home", "=========>>> onStartAdvancedAppMode");
		super.onStartAdvancedAppMode(info);

		LoginData.setConnectStatus(this, true);

		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

		fragmentList.add(mMapFragment);
		fragmentList.add(mMediaFragment);
		fragmentList.add(mNewsFragment);
		fragmentList.add(mInformationFragment);

		for (BaseFragment fragment : fragmentList) {
			fragment.onStartAdvancedAppMode(info);
		}

		mLog.d("onStartAdvancedAppMode end");

	}

	/**
	 * The link has stopped. Every tile is told, result 101 goes to the caller and
	 * CustomApplication, the splash is closed and the activity finishes.
	 */
	@Override
	public void onStopAdvancedAppMode() {
		android.util.Log.d("home", "=========>>> onStopAdvancedAppMode");
		super.onStopAdvancedAppMode();
		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

		fragmentList.add(mMapFragment);
		fragmentList.add(mMediaFragment);
		fragmentList.add(mNewsFragment);
		fragmentList.add(mInformationFragment);

		for (BaseFragment fragment : fragmentList) {
			fragment.onStopAdvancedAppMode();
		}

		setResult(101);
		CustomApplication.setHomeResult(101);
		if(splash != null){
			splash.dismiss();
			splash = null;
		}
		finish();
		mLog.d("onStopAdvancedAppMode end");

	}

	/**
	 * Releases what onCreate set up. It cancels the startup watcher, unregisters the time receiver
	 * and the AAM link, stops the AAM connection outside APP_MODE, stops the notification counter
	 * and drops fragment references. firstExec and mIsInitFinished are reset so that a new
	 * instance repeats the first-check path.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		android.util.Log.d("home", "<<Activity>> onDestroy");

		// A redirected instance registered nothing, so there is nothing to release.
		if(mIsStartAtLogin) {
			return;
		}

		CustomApplication.getApplication().mIsInitFinished = false;
		firstExec = true;

		if (mCheckToStartUpThread != null) {
			mCheckToStartUpThread.cancel();
			mCheckToStartUpThread = null;
		}

		unregisterReceiver(mTimeTickReceiver);
		mTimeTickReceiver = null;

		AAMConnection.unregisterActivity(this);

		if (!Constant.APP_MODE) {
			// stopAAMConnection returning 0xFF counts as a failed disconnect; the result is shown
			// only when debug logging is on.
			boolean result = AAMConnection.stopAAMConnection(this) != 0xFF;
			if (result) {
				if (mLog.isDebug()) {
					Toast.makeText(this, "[Linkwith] Disconnect success",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mLog.isDebug()) {
					Toast.makeText(this, "[Linkwith] Disconnect failure",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		if(null != notifyChk) {
			notifyChk.stop();
			notifyChk = null;
		}

		mMapFragment = null;
		mMediaFragment = null;
		mNewsFragment = null;
		mInformationFragment = null;
		mMiddleMapFragment = null;
		mSmallMapFragment = null;
		mSearchFragment = null;
		mLocationFragment = null;
		mDetailsFragment = null;
		mOtherNaviFragment = null;
		mFullNewsFragment = null;
		mNewsWeatherSourceSelectFragment = null;
		mCommonProgressDialog = null;
		mCommonSingleSelectDialog = null;
		dateFragment = null;
		weatherFragment = null;
		clockFragment = null;
		mDialog = null;
		splash = null;

	}

	/**
	 * Dispatches corner key, status area, toolbar and dialog button clicks. The full-screen tile
	 * sees a corner key first through onCornerMenuEvent. When it returns true, or when select is
	 * not 0 because another overlay is open, the home action is skipped.
	 */
	@Override
	public void onClick(View v) {
		mLog.d("onClick ID:" + v.getId());
		int id = v.getId();
		boolean flg = false;
		BaseFragment fragment = getFullViewFragment();
		// While the media tile is playing, every click only cancels that playback dialog.
		// dialog_btn_first is the exception, so a confirmation from a common dialog still reaches
		// the switch below.
		if (mMediaFragment != null && mMediaFragment.isYoutubePlaying() && (R.id.dialog_btn_first != id)) {
			mLog.d("onClick Youtube now Playing");
			mMediaFragment.ytDialogCancel();
			return;
		}
		mLog.d("onClick select : "+select);
		switch (id) {
		case R.id.home_img_srckey:
			if (fragment != null) {
				flg = fragment.onCornerMenuEvent(v, 1);
			}
			this.closeToolMenu();
			break;
		case R.id.home_img_toolkey:
			if (fragment != null) {
				loadPreference();
				flg = fragment.onCornerMenuEvent(v, 1);
			}
			// The guard is visible only while the toolbar is open, so the tool key toggles it. If
			// the toolbar is open, the key just closes it. If it is closed, the toolbar opens only
			// when the full-screen tile did not consume the key and select is 0.
			if(findViewById(R.id.home_layout_frame_guard).isShown()) {
	            this.closeToolMenu();
			} else {
				this.closeToolMenu();
				// Counted in select; closeToolMenu subtracts it again when it hides a shown guard.
				if(!flg && select == 0){
					select++;
					this.createToolMenu();
				}
			}
			break;
		case R.id.home_img_noticekey:
			if (fragment != null) {
				flg = fragment.onCornerMenuEvent(v, 1);
			}
			// fromButton is true only when the toolbar area is not visible, so only then is the
			// media corner overlay changed.
			this.closeToolMenu(this.getToolbarAreaVisibility() != View.VISIBLE);

			final MediaSourceItem termItem = MediaSourceManager.getSelectedSource();
			// With a selected local video in the full media tile, the playback manager is told
			// that a notification screen is being shown.
			final boolean isShowNotification = fullScreenFragment == FULL_MEDIA  && LocalVideoManager.isSelectedVideo(termItem);
			if(isShowNotification) {
				VideoPlaybackManager.setIsShowNotification(true);
			}

			if(!flg && select == 0){
				clickNotify();
			}
			break;
		case R.id.home_img_homekey:
			if (fragment != null) {
				flg = fragment.onCornerMenuEvent(v, 1);
			}
			this.closeToolMenu();
			// The home key opens the selection screen under the same conditions as the notice key.
			if(!flg && select == 0){
				clickSelect();
			}
			break;
		case R.id.home_status:
			this.closeToolMenu();
			changeClock();
			break;
        case R.id.home_tool_icon_settings:
            this.closeToolMenu();
            // Settings open only when no other overlay is counted, and opening them adds to
            // select.
            if(select == 0){
                select++;
                clickSetting();
            }
            break;
        case R.id.home_tool_icon_remove:
            if (fragment != null) {
                flg = fragment.onCornerMenuEvent(v, 1);
            }
            this.closeToolMenu();
            break;
		// Exit confirmation. onCommonDialogClick tags the button with the dialog id, and only id
		// 1000, from onKeyDown, ends the app. Each existing fragment first runs its shutdown hook,
		// and the result is 100.
		case R.id.dialog_btn_first:
			// アプリ終了
	        if("1000".equals(v.getTag())){
				android.util.Log.d("home", "finish button 100");
	        	if (mMapFragment != null) {
	                mMapFragment.onFinishApplication();
	        	}
	        	if (mMiddleMapFragment != null) {
	        		mMiddleMapFragment.onFinishApplication();
	            }
	        	if (mSmallMapFragment != null) {
	        		mSmallMapFragment.onFinishApplication();
	            }
	        	if (mMediaFragment != null) {
	        		mMediaFragment.onFinishApplication();
	            }
	        	if (mNewsFragment != null) {
	        		mNewsFragment.onFinishApplication();
	            }
	        	if (mInformationFragment != null) {
	        		mInformationFragment.onFinishApplication();
	            }
	        	CustomApplication.setHomeResult(100);
	    		setResult(100);
	    		finish();
	        }
			break;
		default:
			break;
		}
	}

	/**
	 * タッチイベントを処理する
	 *
	 * @param v
	 *            : Viewインスタンス
	 * @param event
	 *            : MotionEventインスタンス
	 * @return boolean : 常にfalse(イベントは消費しない)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled, and false is always returned so the same touch still
		// reaches click listeners. A tile with view type 0 becomes full screen and tile listeners
		// are cleared; any other type makes it the large tile. Either way the tile becomes
		// currentFragment, and the large path leaves fullScreenFragment unchanged.
		mLog.d("ID:" + v.getId());
		// タッチした瞬間の場合
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// タッチしたViewによって処理を分ける
			switch (v.getId()) {
			// The settings item opens settings directly, without the select check used in onClick.
			case R.id.home_layout_tool_item:
	            mLog.d("Home Setting button");
	            this.closeToolMenu();
	            clickSetting();
				break;
			case R.id.home_layout_frame_guard:
            this.closeToolMenu();
			break;
			case R.id.home_frag_audio: // その他Fragment領域
				mLog.d("Click audio");
				// Example: a media tile of type 0 gets BaseFragment.FULL_AUDIO and FULL_MEDIA is
				// stored; any other type gets LARGE_AUDIO.
				if (mMediaFragment.getViewType() == 0) {
					// 最大化する
					setViewSize(BaseFragment.FULL_AUDIO);
					// クリックリスナーを一旦削除
					registerClickListaner();

					fullScreenFragment = FULL_MEDIA;
					// 現在のステートを保存
					userDefaults.setFullScreenFragment(fullScreenFragment);
				} else {
					// 大きくする。
					setViewSize(BaseFragment.LARGE_AUDIO);
				}
				currentFragment = CURRENT_MEDIA;
				// 現在のステートを保存
				userDefaults.setCurrentFragment(currentFragment);
				break;
			case R.id.home_frag_news: // ニュースFragment領域
				mLog.d("Click news");
				if (mNewsFragment.getViewType() == 0) {
					// The news tile is told about the touch before the layout switches.
					mNewsFragment.changeFullByTouch();
					// 最大化する
					setViewSize(BaseFragment.FULL_NEWS);
					// クリックリスナーを一旦削除
					registerClickListaner();

					fullScreenFragment = FULL_NEWS;
					// 現在のステートを保存
					userDefaults.setFullScreenFragment(fullScreenFragment);

				} else {
					// 大きくする。
					setViewSize(BaseFragment.LARGE_NEWS);
				}
				currentFragment = CURRENT_NEWS;

				// 現在のステートを保存
				userDefaults.setCurrentFragment(currentFragment);
				break;
			case R.id.home_frag_private: // プライベートFragment領域
				mLog.d("Click private");
				if (mInformationFragment.getViewType() == 0) {
					// 最大化する
					setViewSize(BaseFragment.FULL_PRIVATE);
					// クリックリスナーを一旦削除
					registerClickListaner();

					fullScreenFragment = FULL_INFO;
					// 現在のステートを保存
					userDefaults.setFullScreenFragment(fullScreenFragment);
				} else {
					// 大きくする。
					setViewSize(BaseFragment.LARGE_PRIVATE);
				}
				currentFragment = CURRENT_INFO;
				// 現在のステートを保存
				userDefaults.setCurrentFragment(currentFragment);
				break;
			case R.id.home_footer_clock_parent:
				this.closeToolMenu();
				break;

			case R.id.home_frag_map: // マップFragment領域
				mLog.d("Click map");
				if (mMapFragment.getViewType() == 0) {
					// 最大化する
					setViewSize(BaseFragment.FULL_MAP);
					// クリックリスナーを一旦削除
					registerClickListaner();

					fullScreenFragment = FULL_MAP;
					// 現在のステートを保存
					userDefaults.setFullScreenFragment(fullScreenFragment);
				} else {
					// 大きくする。
					setViewSize(BaseFragment.LARGE_MAP);
				}
				currentFragment = CURRENT_MAP;
				// 現在のステートを保存
				userDefaults.setCurrentFragment(currentFragment);
				break;
			default:
				break;
			}
		}

		return false;
	}

	/**
	 * With no stored token, logs in on a worker thread and stores the session token only when both
	 * the HTTP and the API status are 200. With a token, builds a Session from it and the stored
	 * endpoint without contacting the server. The login is not awaited, so the session may arrive
	 * after onCreate finishes.
	 */
	private void testLogin() {
		String token = getStringData(PreferenceConst.TOKEN);
		mLog.d("testLogin:token exists = " + (token != null && !token.isEmpty()));
		if (token == null || token.isEmpty()) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					APIAuth auth = new APIAuth();
					HashMap<String, String> request = new HashMap<String, String>();
					request.put("username",
							"test-user@mail.example");
					request.put("password",
							"YOUR_TEST_PASSWORD");
					ResponseAuthLogin responseAuthLogin = auth.login(request,
							null);
					int responseCode = responseAuthLogin.getHttpStatusCode();
					int statusCode = responseAuthLogin.getApiStatusCode();
					if (responseCode == 200
							&& statusCode == 200) {
						BaseActivity.set(PreferenceConst.TOKEN, APIProtocol
								.getSession().token);
						mLog.d("testLogin:login ok");
					} else {
						mLog.d("testLogin:login ng");
					}
				}
			});
			thread.start();
		} else {
			Session session = new Session("test-user@mail.example",
					"YOUR_TEST_PASSWORD");
			session.token = token;
			session.endPoint = getStringData(PreferenceConst.ENDPOINT);
			APIProtocol.setSession(session);
			mLog.d("testLogin:reuse token");
		}
	}

	/**
	 * Returns the tile whose slot holds 3; if several do, the last one wins. Null comes back
	 * before the first setViewSize or when no tile is full screen.
	 */
	private BaseFragment getFullViewFragment() {
		mLog.d("getFullViewFragment start");
		BaseFragment fullView = null;
		if (mCurrentViewSize != null) {
			final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
			fragmentList.add(mMapFragment);
			fragmentList.add(mMediaFragment);
			fragmentList.add(mNewsFragment);
			fragmentList.add(mInformationFragment);

			for (int i = 0; i < mCurrentViewSize.length; i++) {
				// ビュー種別3が全画面表示
				if (mCurrentViewSize[i] == 3) {
					fullView = fragmentList.get(i);
				}
			}
		}
		mLog.d("getFullViewFragment end");
		return fullView;
	}

	@SuppressWarnings("unused")
	private void backToTop() {
		mLog.d("getFullViewFragment end");
		mLog.d("getFullViewFragment end");
	}

	/**
	 * Opens the toolbar with its guard overlay, marks the tool key selected and schedules an
	 * automatic close after mToolbarVisibeTime.
	 */
	private void createToolMenu() {
		mLog.d("createToolMenu start");
		this.findViewById(R.id.home_layout_frame_guard).setVisibility(View.VISIBLE);
        this.findViewById(R.id.home_layout_toolbar_area).setVisibility(View.VISIBLE);
		this.findViewById(R.id.home_img_toolkey).setSelected(true);
        mToolbarHandler.sendEmptyMessageDelayed(ToolbarHandler.WHAT_CLOASE_TOOLBAR, mToolbarVisibeTime); // 自動で閉じる処理
        VideoPlaybackManager.setIsShowToolBar(true);

		mLog.d("createToolMenu end");
	}

	/**
	 * Closes the toolbar and cancels its timer. fromButton gates the media corner overlay change,
	 * which is also skipped while VideoPlaybackManager runs its timer. select is decremented only
	 * if the guard was shown, matching the increment made when the toolbar opened, so closing an
	 * already closed toolbar leaves the counter untouched.
	 */
	private void closeToolMenu(final boolean fromButton) {
		mLog.d("createToolMenu start");
		final boolean isNotTimer = !VideoPlaybackManager.isRunningTimer();
		if(isNotTimer && mMediaFragment != null && fromButton) {
			mMediaFragment.changeCornerWithOverlay(View.INVISIBLE ,this.getToolbarAreaVisibility());
		}
        VideoPlaybackManager.setIsShowToolBar(false);
        this.mToolbarHandler.removeMessages(ToolbarHandler.WHAT_CLOASE_TOOLBAR);
        if(this.findViewById(R.id.home_layout_frame_guard).isShown()){
        	select--;
        }
		this.findViewById(R.id.home_layout_frame_guard).setVisibility(View.GONE);
        this.findViewById(R.id.home_layout_toolbar_area).setVisibility(View.GONE);
        this.findViewById(R.id.home_img_toolkey).setSelected(false);

		mLog.d("closeToolMenu end");
	}

	/**
	 * Closes only an open toolbar, and without the media overlay change.
	 */
	public void requestCloseToolMenu(){
		final boolean isShowToolbar = this.getToolbarAreaVisibility() == View.VISIBLE;
		if(isShowToolbar) {
			closeToolMenu(false);
		}
	}

	/**
	 * Default close, used by keys, the timer and the controller.
	 */
	private void closeToolMenu() {
		closeToolMenu(true);
	}

	/**
	 * A missing toolbar view is reported as INVISIBLE.
	 */
	public int getToolbarAreaVisibility(){
		final RelativeLayout v = (RelativeLayout)this.findViewById(R.id.home_layout_toolbar_area);
		if(v != null){
			return v.getVisibility();
		}
		return View.INVISIBLE;
	}


	/**
	 * コーナーメニュー表示変更時の処理を行う。
	 *
	 * @param なし
	 * @return なし
	 */

	public void doVisibleChangeOfCorners() {
		mLog.d("doVisibleChangeOfCorners start");
		BaseFragment fragment = getFullViewFragment();

		// Only the map tile gets its own key images; other full-screen tiles keep the images
		// already set.
		if(fragment != null) {
			if (fragment.equals(mMapFragment)) {
				((ImageView) findViewById(R.id.home_img_homekey)).setImageResource(R.drawable.p0001_homekey_map_selector);
	            ((ImageView) findViewById(R.id.home_img_srckey)).setImageResource(R.drawable.p0002_srckey_map_selector);
	            ((ImageView) findViewById(R.id.home_img_toolkey)).setImageResource(R.drawable.p0003_toolkey_map_selector);
	            ((ImageView) findViewById(R.id.home_img_noticekey)).setImageResource(R.drawable.p0004_noticekey_map_selector);
			}
		}

		findViewById(R.id.home_img_homekey).setVisibility(mVisiblityHomeKey);
		findViewById(R.id.home_img_srckey).setVisibility(mVisiblitySrcKey);
		findViewById(R.id.home_img_toolkey).setVisibility(mVisiblityToolKey);
		findViewById(R.id.home_img_noticekey).setVisibility(mVisiblityNoticeKey);

		// The unread count is refreshed whenever the notice key is shown.
		if(mVisiblityNoticeKey == View.VISIBLE)
			notifyChk.countUnread();

		mLog.d("doVisibleChangeOfCorners end");

	}

	/**
	 * コーナーメニュー表示可否を登録する。
	 *
	 * @param homekey
	 *            : ホームボタンの対象 APP_HOME_BUTTON
	 * @param srckey
	 *            : ソースボタンの対象 APP_SRC_BUTTON
	 * @param toolkey
	 *            : 制御ボタンの対象 APP_MENU_BUTTON
	 * @param noticekey
	 *            : 通知ボタンの対象
	 * @return なし
	 */

	public void setVisiblityOfCorners(int homekey, int srckey, int toolkey, int noticekey) {
		mLog.d("setVisiblityOfCorners start");

		// Any value other than GONE or INVISIBLE is treated as VISIBLE; for example, 5 stores
		// VISIBLE.
		if (homekey == View.GONE) {
			mVisiblityHomeKey = View.GONE;
		} else if (homekey == View.INVISIBLE) {
			mVisiblityHomeKey = View.INVISIBLE;
		} else {
			mVisiblityHomeKey = View.VISIBLE;
		}

		if (srckey == View.GONE) {
			mVisiblitySrcKey = View.GONE;
		} else if (srckey == View.INVISIBLE) {
			mVisiblitySrcKey = View.INVISIBLE;
		} else {
			mVisiblitySrcKey = View.VISIBLE;
		}

		if (toolkey == View.GONE) {
			mVisiblityToolKey = View.GONE;
		} else if (toolkey == View.INVISIBLE){
			mVisiblityToolKey = View.INVISIBLE;
		} else {
			mVisiblityToolKey = View.VISIBLE;
		}

		if (noticekey == View.GONE) {
			mVisiblityNoticeKey = View.GONE;
		} else if (noticekey == View.INVISIBLE){
			mVisiblityNoticeKey = View.INVISIBLE;
		} else {
			mVisiblityNoticeKey = View.VISIBLE;
		}

		doVisibleChangeOfCorners();
		mLog.d("setVisiblityOfCorners end");
	}

	/**
	 * コーナーメニューのソースボタンの画像を取得する。 ID_GRAPHIC_SRCKEY_DEFAULT
	 * ID_GRAPHIC_SRCKEY_LIST ID_GRAPHIC_SRCKEY_TIMELINE
	 *
	 * @return ソースボタン画像のリソースID
	 */
	public int getSrcKeyGraphic() {
		mLog.d("getSrcKeyGraphic start");
		mLog.d("getSrcKeyGraphic end");

		return mSrcKeyGraphicId;
	}

	/**
	 * コーナーメニューのソースボタンの画像を設定する。 ID_GRAPHIC_SRCKEY_DEFAULT
	 * ID_GRAPHIC_SRCKEY_LIST ID_GRAPHIC_SRCKEY_TIMELINE
	 *
	 */

	public void setSrcKeyGraphic(int id) {
		mLog.d("setSrcKeyGraphic start");

		// Other ids are ignored and the current image stays.
		if (id == ID_GRAPHIC_SRCKEY_DEFAULT
				|| id == ID_GRAPHIC_SRCKEY_LIST
				|| id == ID_GRAPHIC_SRCKEY_TIMELINE) {
			mSrcKeyGraphicId = id;

			ImageView imageView = (ImageView) findViewById(R.id.home_img_srckey);
			imageView.setImageResource(id);
		}

		mLog.d("setSrcKeyGraphic end");
	}

	/******************************************************************************************/
	/**
	 * 個別フラグメント制御クラス
	 * フラグメント追加処理
	 *
	 * @param fClass :
	 * @param data   :
	 * @return
	 */
	@Override
	public <T> Fragment onAddFragment(final Class<T> fClass, final Bundle data) {
		Fragment fragment = null;

		// Dispatches on the exact class; a class not listed here throws IllegalArgumentException.
		if (fClass.equals(SearchFragment.class)) {
			// 検索系画面の生成
			fragment = addSearchFragment(data);
		} else if (fClass.equals(LocationFragment.class)) {
			// 経路確認系画面の生成
			fragment = addLocationFragment(data);
		} else if (fClass.equals(DetailsFragment.class)) {
			// 詳細系画面の生成
			fragment = addDetailsFragment(data);
		} else if (fClass.equals(OtherNaviFragment.class)) {
			// 他社ナビ連携系画面の生成
			fragment = addOtherNaviFragment(fClass);
		} else if (fClass.equals(CommonProgressDialogFragment.class)) {
			// A new progress dialog resets the hold flag, so a close deferred for an earlier
			// dialog does not dismiss this one on resume.
			mCommonProgressDialog = CommonProgressDialogFragment.newInstance(data);
			mCommonProgressDialog.show(getFragmentManager(), CommonProgressDialogFragment.class.getSimpleName());
			mCommonProgressCloseHoldFlag = false;
			fragment = mCommonProgressDialog;
		} else if (fClass.equals(CommonSingleSelectDialogFragment.class)) {
			mCommonSingleSelectDialog = CommonSingleSelectDialogFragment
					.newInstance(data);
			// Shown without a tag; the field is the handle used to dismiss it later.
			mCommonSingleSelectDialog.show(getFragmentManager(), null);
			mCommonSingleSelectCloseHoldFlag = false;
			fragment = mCommonSingleSelectDialog;
		} else if(fClass.equals(EventDetailEventFragment.class) || fClass.equals(EventDetailScheduleFragment.class) || fClass.equals(EventDetailFacebookFragment.class)) {
			final FragmentManager fragmentManager = getFragmentManager();
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fClass.equals(EventDetailEventFragment.class)) {
				fragment = new EventDetailEventFragment();
			} else if(fClass.equals(EventDetailFacebookFragment.class)){
				fragment = new EventDetailFacebookFragment();
			} else {
				fragment = new EventDetailScheduleFragment();
			}
			fragment.setArguments(data);
			transaction.setCustomAnimations(R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right, R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right);
			// The back stack name is the class simple name, which lets onRemoveFragment pop these
			// screens by name.
			transaction.replace(R.id.event_slide_fragment, fragment, fClass.getSimpleName());
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack(fClass.getSimpleName());
			transaction.commit();
		} else {
			throw new IllegalArgumentException();
		}

		return fragment;
	}

	/**
	 * 経路確認画面を生成する
	 *
	 * @param はArgumentsKeys.ROOT_INFO.getKey()
	 * @return
	 */
	private Fragment addLocationFragment(final Bundle data) {
		final FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// Kept in mLocationFragment for back-key and dialog routing.
		final LocationFragment f = mLocationFragment = LocationFragment.newInstance(data);
		transaction.replace(R.id.map_slide_in_locatuon_layer, f);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// For location, search and details, back stack names come from string resources.
		transaction.addToBackStack(getString(R.string.fragment_tag_location_fragment));
		transaction.commit();
		return f;
	}

	/**
	 * 検索画面を生成する
	 * @param はArgumentsKeys.ROOT_INFO.getKey()
	 * @return
	 */
	private Fragment addSearchFragment(final Bundle data) {
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		final SearchFragment f = mSearchFragment = SearchFragment.newInstance(data);
		transaction.replace(R.id.map_slide_in_search_layer,f);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(getString(R.string.fragment_tag_search_fragment));
		transaction.commit();

		return f;
	}

	@Override
	public SearchFragment getSearchFragmet(){
		return mSearchFragment;
	}

	/**
	 * 詳細画面を生成する
	 * @param はArgumentsKeys.ROOT_INFO.getKey()
	 * @return
	 */
	private Fragment addDetailsFragment(final Bundle data) {
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		final DetailsFragment f = mDetailsFragment = DetailsFragment.newInstance(data);
		transaction.replace(R.id.map_slide_in_details_layer,f);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(getString(R.string.fragment_tag_details_fragment));
		transaction.commit();

		return f;
	}

	@Override
	public DetailsFragment getDetailsFragmet(){
		return mDetailsFragment;
	}

	/**
	 * 他社ナビ連携画面を生成する
	 * @param はArgumentsKeys.ROOT_INFO.getKey()
	 * @return
	 */
	private <T> Fragment addOtherNaviFragment(final Class<T> fClass) {
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		final OtherNaviFragment f = mOtherNaviFragment = new OtherNaviFragment();

		transaction.setCustomAnimations(R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right, R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right);
		transaction.replace(R.id.map_othernavi,mOtherNaviFragment, OtherNaviFragment.class.getSimpleName());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Named after the requested class, which in this branch is OtherNaviFragment.
		transaction.addToBackStack(fClass.getSimpleName());
		transaction.commit();

		return f;

	}

	/**
	 * フラグメント削除処理
	 *
	 * @return Fragment
	 */
	@Override
	public <T> boolean onRemoveFragment(final Class<T> fClass, final Bundle data) {
		// flg is true only from the location and details branches when their Bundle is not null;
		// every other branch returns false.
		boolean flg = false;
		if (fClass.equals(SearchFragment.class)) {
			// 検索系画面の削除
			removeSearchFragment(data);
		} else if (fClass.equals(LocationFragment.class)) {
			// 経路確認系画面の削除
			flg=removeLocationFragment(data);
		} else if (fClass.equals(DetailsFragment.class)) {
			// 詳細系画面の削除
			flg=removeDetailsFragment(data);
		} else if (fClass.equals(CommonProgressDialogFragment.class)) {
			// While backgrounded, the dismissal waits for onResume through the hold flag.
			if (mCommonProgressDialog != null) {
				if (mIsBackGrougnd) {
					mCommonProgressCloseHoldFlag = true;
				} else {
					mCommonProgressDialog.dismiss();
					mCommonProgressDialog = null;
				}
			}
		} else if (fClass.equals(CommonSingleSelectDialogFragment.class)) {
			// Unlike the progress dialog, here the hold flag is set even when no dialog exists.
			if (mIsBackGrougnd) {
				mCommonSingleSelectCloseHoldFlag = true;
			} else {
				if (mCommonSingleSelectDialog != null) {
					if (mIsBackGrougnd) {
						mCommonSingleSelectCloseHoldFlag = true;
					} else {
						mCommonSingleSelectDialog.dismiss();
						mCommonSingleSelectDialog = null;
					}
				}
			}

		} else if (fClass.equals(EventFullListFragment.class)){
			// Pops every event detail screen, each named entry together with everything above it.
			getFragmentManager().popBackStack(EventDetailEventFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getFragmentManager().popBackStack(EventDetailScheduleFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getFragmentManager().popBackStack(EventDetailFacebookFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (fClass.equals(EventGotoLayout.class)) {
			// Going to an event switches to the full map and shows the route to the DirectionItem
			// under ROOT_INFO, so data must carry that key.
			onAutoPoiVisiblityChanged(false);
			onAutoEventVisiblityChanged(false);
			getFragmentManager().popBackStack(EventDetailEventFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getFragmentManager().popBackStack(EventDetailScheduleFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getFragmentManager().popBackStack(EventDetailFacebookFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fullScreenFragment = FULL_MAP;
			// 現在のステートを保存
			userDefaults.setFullScreenFragment(fullScreenFragment);
			setViewSize(BaseFragment.FULL_MAP);
			currentFragment = CURRENT_MAP;
			// 現在のステートを保存
			userDefaults.setCurrentFragment(currentFragment);
			DirectionItem destination = (DirectionItem) data.get(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey());
			mMapFragment.showEventGotoDirection(destination);
		} else if (fClass.equals(EventFragment.class)) {
			// 最大化する
			fullScreenFragment = FULL_INFO;
			// 現在のステートを保存
			userDefaults.setFullScreenFragment(fullScreenFragment);
			// The event tile is brought to full screen and stored as current.
			setViewSize(BaseFragment.FULL_PRIVATE);
			currentFragment = CURRENT_INFO;
			// 現在のステートを保存
			userDefaults.setCurrentFragment(currentFragment);
		} else if(fClass.equals(OtherNaviFragment.class)){
			if(mMapFragment != null){
				mMapFragment.finishOtherNaviFragment();
			}
		} else if (fClass.equals(ScheduleFragment.class)){
			// These event screens close through the location removal path, using the same Bundle.
			this.removeLocationFragment(data);
		} else if (fClass.equals(PrivateEventFragment.class)) {
			this.removeLocationFragment(data);
		} else if (fClass.equals(FacebookEventFragment.class)) {
			this.removeLocationFragment(data);
		}  else {
			throw new IllegalArgumentException();
		}
		return flg;
	}

	/**
	 * 詳細画面を削除する
	 * @param はArgumentsKeys.CLASS_NAME
	 * @return
	 */
	private boolean removeDetailsFragment(final Bundle data) {
		// Closes the details screen according to CLASS_NAME and BACK_TRIGGER, then restores map
		// markers and mode. CLASS_NAME must be present, and BACK_TRIGGER too when the caller is
		// search or the map. From search, NAVI pops details and search and confirms the route, UP
		// and BACK pop details into a search mode, and ESCAPE pops both and frees the map. From
		// the map, each trigger pops once. Returns true for any non-null data.
		if (data == null) {
			return false;
		}

		final String callName = data.getString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey());
		final String triggerMode = data.getString(DetailsFragment.ArgumentsKeys.BACK_TRIGGER.getKey());
		// A missing WAKE_MODE reads as false.
		final boolean wakeMode = data.getBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey());

		if (callName.equals(SearchFragment.class.getSimpleName())) {
			if (triggerMode.equals("TRIGGER_NAVI")) {
				// 経路確認画面を開く
				// 詳細画面を閉じる
				getFragmentManager().popBackStack();
				// 閉じる
				getFragmentManager().popBackStack();
				// マーカーを地図表示
				mMapFragment.onAllVisiblePoi(false);
				mMapFragment.onAllVisibleEvent(false);
				final DirectionItem destination = (DirectionItem) data.get(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey());
				mMapFragment.onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, destination);

				// カメラアニメーション
				mMapFragment.onSlideOutStart();

				onShowPoiMarker(null);
				onShowEventMarker(null);
				onAutoPoiVisiblityChanged(false);
				onAutoEventVisiblityChanged(false);
			} else if (triggerMode.equals("TRIGGER_UP")) {
				// 閉じる
				getFragmentManager().popBackStack();
				// マーカーを地図表示
				mMapFragment.onAllVisiblePoi(true);
				mMapFragment.onAllVisibleEvent(true);
				if (wakeMode) {
					mMapFragment.onRemoveFragment(EventMode.MODE_SEARCH, null);
				} else {
					mMapFragment.onRemoveFragment(EventMode.MODE_SEARCH_VIEW, null);
					mSearchFragment.onModeChanged(SearchListMode.MODE_RECENT);
				}

			} else if (triggerMode.equals("TRIGGER_BACK")) {
				// 閉じる
				getFragmentManager().popBackStack();
				// マーカーを地図表示
				mMapFragment.onAllVisiblePoi(true);
				mMapFragment.onAllVisibleEvent(true);
				mMapFragment.onRemoveFragment(EventMode.MODE_SEARCH_VIEW, null);
				if (wakeMode) {
					mMapFragment.onRemoveFragment(EventMode.MODE_SEARCH, null);
				} else {
					mMapFragment.onRemoveFragment(EventMode.MODE_SEARCH_VIEW, null);
					mSearchFragment.onModeChanged(SearchListMode.MODE_RECENT);
				}
			} else if (triggerMode.equals("TRIGGER_ESCAPE")) {
				// 閉じる
				getFragmentManager().popBackStack();

				// 検索画面を終了する
				getFragmentManager().popBackStack();

				// カメラアニメーションイベント終了
				mMapFragment.onSlideOutStart();
				mMapFragment.onCheckVisblePoi();
				mMapFragment.onCheckVisbleEvent();
				mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);

				onShowPoiMarker(null);
				onShowEventMarker(null);
				onAutoPoiVisiblityChanged(true);
				onAutoEventVisiblityChanged(true);
			}
			// Outside wake mode, the recent-position icon is removed after any search trigger.
			if(!wakeMode) {
				mMapFragment.onRemoveRecentIcon();
			}
		} else if(callName.equals(NaviMapFragment.class.getSimpleName())){
			if (triggerMode.equals("TRIGGER_NAVI")) {
				// 地図画面に戻る
				getFragmentManager().popBackStack();

				onAutoPoiVisiblityChanged(false);
				onAutoEventVisiblityChanged(false);
				final DirectionItem destination = (DirectionItem) data.get(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey());
				mMapFragment.onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, destination);

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
			} else if (triggerMode.equals("TRIGGER_BACK")) {
				// 地図画面に戻る
				getFragmentManager().popBackStack();

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
				mMapFragment.onCheckVisblePoi();
				mMapFragment.onCheckVisbleEvent();
				mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);

			} else if (triggerMode.equals("TRIGGER_ESCAPE")) {
				// 地図画面に戻る
				getFragmentManager().popBackStack();

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
				mMapFragment.onCheckVisblePoi();
				mMapFragment.onCheckVisbleEvent();
				mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);

			} else if (triggerMode.equals("TRIGGER_UP")) {
				// 一つ戻る
				getFragmentManager().popBackStack();
				mMapFragment.onCheckVisblePoi();
				mMapFragment.onCheckVisbleEvent();
				mMapFragment.onRemoveFragment(EventMode.MODE_ADDRESS_SEARCH, null);
			}
		}
		return true;
	}

	/**
	 * 検索画面を削除する
	 * @param はArgumentsKeys.ROOT_INFO.getKey()
	 * @return
	 */
	private void removeSearchFragment(final Bundle data) {
		// Pops the search screen, clears POI and event markers, then sets the map mode from
		// BACK_TRIGGER. ESCAPE and BACK free the map with auto visibility on; NAVI confirms the
		// route to ROOT_INFO with auto visibility off. The slide-out animation runs for every
		// trigger, unknown ones included.
		if (data == null) {
			return;
		}

		final String triggerMode = data.getString(SearchFragment.ArgumentsKeys.BACK_TRIGGER.getKey());
		// 閉じる
		getFragmentManager().popBackStack();
		onShowPoiMarker(null);
		onShowEventMarker(null);

		// triggerMode must be present, since equals is called on it.
		if (triggerMode.equals("TRIGGER_ESCAPE")) {
			// 通常モードに
			mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);
			onAutoPoiVisiblityChanged(true);
			onAutoEventVisiblityChanged(true);
		} else if (triggerMode.equals("TRIGGER_BACK")) {
			// 通常モードに
			mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);
			onAutoPoiVisiblityChanged(true);
			onAutoEventVisiblityChanged(true);
		} else if (triggerMode.equals("TRIGGER_NAVI")) {
			onAutoPoiVisiblityChanged(false);
			onAutoEventVisiblityChanged(false);
			final DirectionItem destination = (DirectionItem) data.get(SearchFragment.ArgumentsKeys.ROOT_INFO.getKey());
			mMapFragment.onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, destination);
		}
		// カメラアニメーション
		mMapFragment.onSlideOutStart();
	}

	/**
	 * 経路確認画面を削除する
	 * @param はArgumentsKeys.CALL_NAME
	 * @return
	 */
	private boolean removeLocationFragment(final Bundle data) {
		// Follows the same pattern as removeDetailsFragment for the route screen. It adds a
		// TRIGGER_SHOWMAP case that returns to the map and centres address search on DEST_POINT.
		if (data == null) {
			return false;
		}

		final String callName = data.getString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey());
		final String triggerMode = data.getString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey());
		// Here a missing WAKE_MODE reads as true, the opposite default from removeDetailsFragment.
		// The search list is therefore reset to recent only when the flag is explicitly false.
		final boolean wakeMode = data.getBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);

		if (callName.equals(SearchFragment.class.getSimpleName())) {
			if (triggerMode.equals("TRIGGER_NAVI")) {
				// 経路確認画面を開く
				// 詳細画面を閉じる
				getFragmentManager().popBackStack();
				// 閉じる
				getFragmentManager().popBackStack();
				onAutoPoiVisiblityChanged(false);
				onAutoEventVisiblityChanged(false);
				final DirectionItem destination = (DirectionItem) data.get(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey());
				mMapFragment.onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, destination);

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
			} else if (triggerMode.equals("TRIGGER_UP")) {
				// 閉じる
				getFragmentManager().popBackStack();
				mMapFragment.onRemoveFragment(EventMode.MODE_SEARCH_VIEW, null);
				if (!wakeMode) {
					mSearchFragment.onModeChanged(SearchListMode.MODE_RECENT);
				}

			} else if (triggerMode.equals("TRIGGER_BACK")) {
				// 閉じる
				getFragmentManager().popBackStack();
				mMapFragment.onRemoveFragment(EventMode.MODE_SEARCH_VIEW, null);
				if (!wakeMode) {
					mSearchFragment.onModeChanged(SearchListMode.MODE_RECENT);
				}
			} else if (triggerMode.equals("TRIGGER_ESCAPE")) {
				// 閉じる
				getFragmentManager().popBackStack();

				// 検索画面を終了する
				getFragmentManager().popBackStack();

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
				mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);

			}
			// The recent-position icon is removed after any trigger from search.
			mMapFragment.onRemoveRecentIcon();
		} else if(callName.equals(NaviMapFragment.class.getSimpleName())){
			if (triggerMode.equals("TRIGGER_NAVI")) {
				// 地図画面に戻る
				getFragmentManager().popBackStack();
				onAutoPoiVisiblityChanged(false);
				onAutoEventVisiblityChanged(false);
				final DirectionItem destination = (DirectionItem) data.get(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey());
				mMapFragment.onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, destination);

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
			} else if (triggerMode.equals("TRIGGER_BACK")) {
				// 地図画面に戻る
				getFragmentManager().popBackStack();

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
				mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);
			} else if (triggerMode.equals("TRIGGER_ESCAPE")) {
				// 地図画面に戻る
				getFragmentManager().popBackStack();

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
				mMapFragment.onRemoveFragment(EventMode.MODE_FREE, null);
			} else if(triggerMode.equals("TRIGGER_SHOWMAP")) {
				final LatLng location = data.getParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey());
				// 地図画面に戻る
				getFragmentManager().popBackStack();

				// カメラアニメーション
				mMapFragment.onSlideOutStart();
				mMapFragment.onRemoveFragment(EventMode.MODE_ADDRESS_SEARCH_LOCATION, location);

			} else if (triggerMode.equals("TRIGGER_UP")) {
				// 地図画面に戻る
				getFragmentManager().popBackStack();
				mMapFragment.onRemoveFragment(EventMode.MODE_ADDRESS_SEARCH, null);
			}
		}
		return true;
	}

	/**
	 * DialogFragment生成
	 * @param dialogId
	 * @param callName
	 * @return
	 */
	@Override
	public DialogFragment onAddDialogFragment(int dialogId, String callName, String tag) {
		// Returns null while resumeFlg is false or when the fragment manager is missing or
		// destroyed, so callers must accept a null dialog.
		if (resumeFlg == false) {
			return null;
		}
		FragmentManager fragmentManager = getFragmentManager();
		if(fragmentManager == null){
			return null;
		}
		if(fragmentManager.isDestroyed()) {
			android.util.Log.e("home", "Activity destroyed");
			return null;
		}

		// DialogManager builds the dialog from its id and caller name; the tag is the key under
		// which it is shown.
		final DialogFragment dialog = DialogManager.createDialog(this, dialogId, callName);

		fragmentManager.beginTransaction();
		dialog.show(getFragmentManager(), tag);

		return dialog;

	}

	/**
	 * DialogFragment削除
	 * @param dialog
	 */
	@Override
	public void onDeleteDialogFragment(final DialogFragment dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 現在地の位置情報を求める
	 *
	 * @return LatLng
	 */
	@Override
	public <T> LatLng getCurrentPoint(final Class<T> fClass) {
		// Only the listed requesters get the current map point. Other classes, and any call once
		// the map reference is null, get null.
		if(mMapFragment == null){
			return null;
		}
		if (fClass.equals(EventFragment.class) //
				|| fClass.equals(NewsFragment.class) //
				|| fClass.equals(DetailsFragment.class) //
				|| fClass.equals(SearchFragment.class) //
				|| fClass.equals(EventDetailFacebookFragment.class)//
				|| fClass.equals(EventDetailEventFragment.class)//
				|| fClass.equals(AddressSearchFragment.class)) {
			return mMapFragment.getCurrentPoint();
		}
		return null;
	}

	/**
	 * @return CameraPosition
	 */
	@Override
	public <T> CameraPosition getMyCamera(final Class<T> fClass) {
		// Only SearchFragment gets the own-position camera; other classes get null.
		CameraPosition pos = null;
		if (fClass.equals(SearchFragment.class)) {
			pos = mMapFragment.getMyCameraPosition();
		}
		return pos;
	}

	/**
	 * 地図中央の位置情報を求める
	 *
	 * @return CameraPosition
	 */
	@Override
	public <T> CameraPosition getCurrentCamera(final Class<T> fClass) {
		// Search and address search get the camera at the map centre; other classes get null.
		CameraPosition pos = null;
		if (fClass.equals(SearchFragment.class)) {
			pos = mMapFragment.getCurrentCameraPosition();
		} else if (fClass.equals(AddressSearchFragment.class)) {
			pos = mMapFragment.getCurrentCameraPosition();
		}
		return pos;
	}

	/**
	 * 報告用位置情報を取得する
	 * @return Location
	 */
	@Override
	public <T> Location getCurrentGps(final Class<T> fClass){
		// Only ProbeDataManager receives the GPS location.
		Location location = null;
		if (fClass.equals(ProbeDataManager.class)) {
			location = mMapFragment.getCurrentGps();
		}
		return location;
	}

	/**
	 * 目的地の位置情報を求める
	 *
	 * @return LatLng
	 */
	@Override
	public <T> LatLng getGoalPoint(final Class<T> fClass) {
		// Only OtherNaviFragment receives the destination, which comes from MapOptionsManager
		// rather than the map fragment.
		LatLng position = null;
		if (fClass.equals(OtherNaviFragment.class)) {
			final MapOptionsManager manager = MapOptionsManager.getInstance();
			position = manager.getDestLocation();
		}
		return position;
	}

	/**
	 * Opens the notification screen in the shared top layer unless one is already tagged. It
	 * counts the screen in select and passes the current stopping and parking states, replacing
	 * any settings or selection screen in that layer.
	 */
	public void clickNotify() {
		android.util.Log.i("notify", "click");
		final FragmentManager fragmentManager = getFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();

		final NotificationFragment frag = (NotificationFragment)fragmentManager.findFragmentByTag(NotificationFragment.class.getSimpleName());
		if(frag != null){
			return;
		}
		select++;
		android.util.Log.d("home", "Notify:" + select);
		final NotificationFragment newFrag = new NotificationFragment();
		newFrag.setParam(this, isstopping, isparking);
		transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom, R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom);
		transaction.replace(R.id.home_top_fragment_layer, newFrag, NotificationFragment.class.getSimpleName());
		transaction.addToBackStack(NotificationFragment.class.getSimpleName());
		transaction.commit();

	}

	/**
	 * Setting画面を開く
	 */
	public void clickSetting() {
		// Opens settings in the shared top layer and keeps the new fragment in mSettingFragment
		// for back-key and dialog routing. It has no duplicate check and does not change select.
		mLog.d("Home Setting");
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		mSettingFragment = new HomeSettingFragment();
        transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom, R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom);
        transaction.replace(R.id.home_top_fragment_layer, mSettingFragment, HomeSettingFragment.class.getSimpleName());
		transaction.addToBackStack(HomeSettingFragment.class.getSimpleName());
		transaction.commit();
	}

	/**
	 * Date - Weatherを切り替える
	 */
	private void changeClock() {
		mLog.d("Clock on/off");
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // With clockFlg true it refreshes, shows weather and hides the date; with false it shows
        // the date and hides weather.
        if (clockFlg) {
        	updateClock();
            transaction.show(weatherFragment);
            transaction.hide(dateFragment);
            clockFlg = false;
        } else {
            transaction.hide(weatherFragment);
            transaction.show(dateFragment);
            clockFlg = true;
        }

        transaction.commitAllowingStateLoss();
	}

	/**
	 * 選択画面を開く
	 */
	private void clickSelect() {
		// Opens the selection screen once and counts it in select; an existing tagged instance
		// makes this a no-op.
		mLog.d("select");
		final FragmentManager fragmentManager = getFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();

		final SelectFragment frag = (SelectFragment)fragmentManager.findFragmentByTag(SelectFragment.class.getSimpleName());
		if(frag != null){
			return;
		}
		select++;
		android.util.Log.d("home", "Select:" + select);
		transaction.replace(R.id.home_top_fragment_layer, SelectFragment.newInstance(), SelectFragment.class.getSimpleName());
		transaction.addToBackStack(SelectFragment.class.getSimpleName());
		transaction.commit();
	}

	@Override
	public void onCommonDialogClick(View v, String callName, String dialogId) {
		// Routes a dialog button to the fragment named by callName; unknown names are ignored.
		if (HomeSettingFragment.class.getSimpleName().equals(callName)) {
			mSettingFragment.onClick(v);
		} else if (LocationFragment.class.getSimpleName().equals(callName)) {
			mLocationFragment.onClick(v);
		} else if (SearchFragment.class.getSimpleName().equals(callName)) {
			mSearchFragment.onClick(v);
		} else if (NaviMapFragment.class.getSimpleName().equals(callName)) {
			mMapFragment.onClick(v);
		} else if (OtherNaviFragment.class.getSimpleName().equals(callName)) {
			mOtherNaviFragment.onClick(v);
		} else if (EventDetailEventFragment.class.getSimpleName().equals(callName)) {
			mInformationFragment.onClickedDialogButton(v.getId(), dialogId);
		} else if (HomeActivity.class.getSimpleName().equals(callName)) {
			// The dialog id travels in the view tag so onClick can tell the exit dialog apart.
			v.setTag(dialogId);
			onClick(v);
		}
	}

	@Override
	public void onCommonSingleSelectDialogSelected(int position,
			String callName, String dialogId) {
		// Only the event detail and details screens receive single-select results; others are
		// dropped.
		if (EventDetailEventFragment.class.getSimpleName().equals(callName)) {
			mInformationFragment.onSingleSelectedDialog(position, dialogId);
		} else if (DetailsFragment.class.getSimpleName().equals(callName)) {
			mDetailsFragment.onSingleSelectedDialog(position, dialogId);
		}
	}

	/**
	 * カメラモードを切替えたイベント。
	 */
	@Override
	public void onEventModeChange(EventMode eventMode) {
		// Map-control callbacks from sub-screens go to the navigation map only, not to the middle
		// or small maps.
		mMapFragment.onChangeEventMode(eventMode);
	}

	/**
	 * カメラ位置を変更するイベント。
	 */
	@Override
	public void onCameraPositionChange(LatLng position, float zoom) {
		mMapFragment.onCameraPositionChanged(position, zoom);
	}

	/**
	 * POIマーカーを地図上に配置する。
	 */
	@Override
	public void onShowPoiMarker(List<ActionObjectEntity> entity) {
		mMapFragment.onShowPoiMarker(entity);
	}

	/**
	 * POIマーカーを選択する。
	 */
	@Override
	public void onSelectedPoiItem(ActionObjectEntity entity) {
		mMapFragment.onSelectedPoiItem(entity);
	}

	/**
	 * イベントマーカー、渋滞情報を地図上に配置する。
	 */
	@Override
	public void onShowEventMarker(List<EventActionEntity> entity) {
		mMapFragment.onShowEventMarker(entity);
	}

	/**
	 * イベントマーカーを選択する。
	 */
	@Override
	public void onSelectedEventItem(EventActionEntity entity) {
		mMapFragment.onSelectedEventItem(entity);
	}

	@Override
	public void onShowAddressMarker(List<AddressItem> list) {
		mMapFragment.onShowAddressMarker(list);
	}

	/**
	 * 最新のアイコンを表示する
	 */
	@Override
	public void onShowRecentIcon(LatLng point, int viewType) {
		mMapFragment.onShowRecentIcon(point, viewType);
	}

	/**
	 * 目的地情報を設定する
	 */
	@Override
	public void onDestInformationItem(DestInformationItem destInformation) {
		mMapFragment.setDestInformationItem(destInformation);
	}

	/**
	 * POIリクエスト条件featuresを保持。
	 */
	@Override
	public void onRefreshPoiRequestItem(PoiSearchListRequestItem itemList) {
		mMapFragment.setPoiRequestItem(itemList);
	}

	/**
	 * ACTION検索API（渋滞）リクエスト条件featuresを保持。
	 */
	@Override
	public void onRefreshEventRequestItem(EventSearchListRequestItem itemList) {
		mMapFragment.setEventRequestItem(itemList);
	}

	/**
	 * ACTION検索API（事故他）リクエスト条件featuresを保持。
	 */
	@Override
	public void onRefreshEventFlowRequestItem(EventFlowSearchListRequestItem itemList) {
		mMapFragment.setEventFlowRequestItem(itemList);
	}

	@Override
	public void onAutoPoiVisiblityChanged(boolean visible) {
		mMapFragment.setAutoPoiVisiblity(visible);
	}

	@Override
	public void onAutoEventVisiblityChanged(boolean visible) {
		mMapFragment.setAutoEventVisiblity(visible);
	}

	/**
	 * 最初に表示させる位置を設定する。
	 */
	@Override
	public void onStartShowMap(LatLng point) {
		mMapFragment.onStartShowMap(point);
	}

	/**
	 * イベントを追加する
	 */
	@Override
	public void onAddEvent(EventActionObject eventObject) {
		// Added events go to the event tile.
		mInformationFragment.addEvent(eventObject);
	}

	/**
	 * Only the full-screen tile, view type 3, may close the toolbar; the return value tells it
	 * whether the request was accepted.
	 */
	@Override
	public boolean onRequestCloseMenu(BaseFragment fragment) {
		boolean flg = false;
		// 全画面表示中のFragmentからの要求のみ受け付ける
		if (fragment.getViewType() == 3) {
			flg = true;
			closeToolMenu();
		}
		return flg;
	}

	/**
	 * Same acceptance rule for corner visibility; the change is stored and applied at once.
	 */
	@Override
	public boolean onRequestChangeMenuVisibility(BaseFragment fragment, int homekey, int srckey, int toolkey, int noticekey) {
		boolean flg = false;
		if (fragment.getViewType() == 3) {
			flg = true;
			setVisiblityOfCorners(homekey, srckey, toolkey, noticekey);
		}
		return flg;
	}

	/**
	 * Enables or disables each corner key, again only for the full-screen tile. cornerMenuReset
	 * re-enables all four on the next setViewSize.
	 */
	@Override
	public boolean onRequestChangeMenuEnabled(BaseFragment fragment, boolean homekey, boolean srckey, boolean toolkey, boolean noticekey) {
		boolean flg = false;
		if (fragment.getViewType() == 3) {
			flg = true;
			findViewById(R.id.home_img_homekey).setEnabled(homekey);
        	findViewById(R.id.home_img_srckey).setEnabled(srckey);
            findViewById(R.id.home_img_toolkey).setEnabled(toolkey);
            findViewById(R.id.home_img_noticekey).setEnabled(noticekey);
		}
		return flg;
	}

	/**
	 * Returns true even when the request is ignored.
	 */
	@Override
	public boolean onRequestChangeSrcKeyGraphic(BaseFragment fragment, int id) {
    	if(fragment.getViewType() == 3) {
    		setSrcKeyGraphic(id);
    	}
    	return true;
    }

	/**
	 * All four tool icons are hidden first, for any caller; only the full-screen tile gets the
	 * listed ids shown again.
	 */
	@Override
	public boolean onRequestToolMenuVisibility(BaseFragment fragment, int ... ids) {
		toolMenuReset();
		if (fragment.getViewType() == 3) {
			for(int id : ids) {
				findViewById(id).setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	@Override
	public boolean onRequestToolMenuEnabled(BaseFragment fragment, int id, boolean enabled) {
		if (fragment.getViewType() == 3) {
			findViewById(id).setEnabled(enabled);
			// Disabling the POI toggle also unchecks it. setChecked reaches onCheckedChanged when
			// the state changes, which stores false in preferences.
			if(id == R.id.home_tool_icon_poi && !enabled) {
				((ToggleButton) findViewById(R.id.home_tool_icon_poi)).setChecked(false);
			}
		}
		return true;
	}

	/**
	 * Hides all four tool icons, so each new layout from setViewSize starts with none.
	 */
	private void toolMenuReset(){
		findViewById(R.id.home_tool_icon_poi).setVisibility(View.GONE);
		findViewById(R.id.home_tool_icon_traffic).setVisibility(View.GONE);
		findViewById(R.id.home_tool_icon_incident).setVisibility(View.GONE);
        findViewById(R.id.home_tool_icon_remove).setVisibility(View.GONE);
	}

	/**
	 * Re-enables the corner keys and restores their default images.
	 */
	private void cornerMenuReset() {

        findViewById(R.id.home_img_homekey).setEnabled(true);
        findViewById(R.id.home_img_srckey).setEnabled(true);
        findViewById(R.id.home_img_toolkey).setEnabled(true);
        findViewById(R.id.home_img_noticekey).setEnabled(true);

        ((ImageView) findViewById(R.id.home_img_homekey)).setImageResource(R.drawable.p0001_homekey_selector);
        ((ImageView) findViewById(R.id.home_img_srckey)).setImageResource(R.drawable.p0002_srckey_selector);
        ((ImageView) findViewById(R.id.home_img_toolkey)).setImageResource(R.drawable.p0003_toolkey_selector);
        ((ImageView) findViewById(R.id.home_img_noticekey)).setImageResource(R.drawable.p0004_noticekey_selector);
	}

	/**
	 * Returns whether the allowed location providers setting contains the GPS provider name. The
	 * toasts appear only with debug logging on.
	 */
	private boolean checkGpsState() {
		String str = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (str.indexOf(LocationManager.GPS_PROVIDER, 0) < 0) {
			if (mLog.isDebug()) {
				Toast.makeText(getApplicationContext(), "gps disable", Toast.LENGTH_SHORT).show();
			}
			return false;
		} else {
			if (mLog.isDebug()) {
				Toast.makeText(getApplicationContext(), "gps enable", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	}

	/**
	 * Restarts the toolbar auto-close timer and persists the toggle. It then tells the full-screen
	 * tile with event code 2 for checked or 3 for unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final int id = buttonView.getId();
		mToolbarHandler.removeMessages(ToolbarHandler.WHAT_CLOASE_TOOLBAR);
        mToolbarHandler.sendEmptyMessageDelayed(ToolbarHandler.WHAT_CLOASE_TOOLBAR, mToolbarVisibeTime); // 自動で閉じる処理
		switch (id) {
		case R.id.home_tool_icon_poi:
			BaseActivity.set(PreferenceConst.DISPLAY_MAP_POI, isChecked);
			break;
		case R.id.home_tool_icon_traffic:
			BaseActivity.set(PreferenceConst.DISPLAY_MAP_TRAFFIC, isChecked);
			break;
		case R.id.home_tool_icon_incident:
			BaseActivity.set(PreferenceConst.DISPLAY_MAP_INCIDENT, isChecked);
			break;
		default:
			break;
		}

		BaseFragment fragment = getFullViewFragment();
		if (fragment != null) {
			if (isChecked) {
				fragment.onCornerMenuEvent(buttonView, 2);
			} else {
				fragment.onCornerMenuEvent(buttonView, 3);
			}
		}
	}

	/**
	 * Passes the changed settings to all six tile fragments, both smaller maps included, then
	 * refreshes the status area.
	 */
	@Override
	public void onSettingClose(ArrayList<Integer> result) {
		mLog.d("Setting close");
		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(mMapFragment);
		fragmentList.add(mMiddleMapFragment);
		fragmentList.add(mSmallMapFragment);
		fragmentList.add(mMediaFragment);
		fragmentList.add(mNewsFragment);
		fragmentList.add(mInformationFragment);

		for (BaseFragment fragment : fragmentList) {
			fragment.onChangeSetting(result);
		}

		updateClock();
	}

	/**
	 * Only one watcher is kept. The earlier one is cancelled, skips startup completion and stops
	 * at its next check.
	 */
	private void executeCheckToStartUpThread() {
		if (mCheckToStartUpThread != null) {
			mCheckToStartUpThread.cancel();
		}
		mCheckToStartUpThread = new CheckToStartUpThread();
		mCheckToStartUpThread.start();
	}

	private CheckToStartUpThread mCheckToStartUpThread = null;

	/**
	 * Clears the field only if it still points to this thread, so an old thread that is ending
	 * does not erase its replacement. A null field later lets ServiceAuthCheckTask finish startup
	 * itself.
	 */
	private void finishCheckToStartUpThread(CheckToStartUpThread thread) {
		if (mCheckToStartUpThread == thread) {
			mCheckToStartUpThread = null;
		}
	}

	/**
	 * Waits out a minimum of 5000 ms from startTime, then polls isCompletedStartUp every 500 ms.
	 * Unless cancelled, it hands completion to the main thread.
	 */
	private class CheckToStartUpThread extends Thread {
		private boolean cancel = false;

		@Override
		public void run() {
			final long finishTime = Calendar.getInstance().getTimeInMillis();
			// Example: started 1200 ms after startTime, the thread sleeps 3800 ms; started at 6000
			// ms, the value is -1000 and no sleep happens.
			final long sleepTime = 5000 - (finishTime - startTime);

			android.util.Log.d("home", "First execution:" + startTime + "->" + finishTime
					+ "=" + (finishTime - startTime) + "->" + sleepTime);
			if (0 < sleepTime) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}

			// Cancellation is seen only after a sleep, initial or polling, so it does not take
			// effect at once.
			while (!isCompletedStartUp()) {
				android.util.Log.d("home", "CheckToStartUpThread while : " + firstExec);

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (cancel) {
					android.util.Log.d("home", "CheckToStartUpThread cancel");
					break;
				}
			}
			if (!cancel) {
				onFinishedStartUp();
			}
			// Runs on both exits, cancelled or completed.
			finishCheckToStartUpThread(this);
			android.util.Log.d("home", "**** CheckToStartUpThread end *****");
		}

		public void cancel() {
			cancel = true;
		}
	}

	/**
	 * Splash from onCreate, nulled by showMessageTask, onStopAdvancedAppMode or onDestroy.
	 */
	private LoginConnect splash = null;
	private Handler handlerSplash = null;
	/**
	 * True until the first ServiceAuthCheckTask result arrives. It blocks isCompletedStartUp, and
	 * onDestroy sets it back.
	 */
	private boolean firstExec = true;
	/**
	 * スタートアップが完了しているかどうかのチェック
	 *
	 * @return 完了している場合はtrue、していない場合はfalseを返す
	 */
	public boolean isCompletedStartUp() {
		// Startup is complete once the first auth check has returned and the media, map, news and
		// event tiles each exist and report isFinishedStartUp. The watcher thread polls it.
		boolean ret = false;

		if (firstExec) {
			return false;
		}
		final MediaFragment media = mMediaFragment;
		if (media == null || !media.isFinishedStartUp()) {
			return false;
		}
		final NaviMapFragment map = mMapFragment;
		if (map == null || !map.isFinishedStartUp()) {
			return false;
		}
		final NewsFragment news = mNewsFragment;
		if (news == null || !news.isFinishedStartUp()) {
			return false;
		}
		final EventFragment event = mInformationFragment;
		if (event == null || !event.isFinishedStartUp()) {
			return false;
		}
		ret = true;
		return ret;
	}

	/**
	 * Notifies the map, news and event tiles in a runnable posted to the calling thread's looper.
	 * The media tile is left out because ServiceAuthCheckTask notifies it directly.
	 */
	public void sendServiceAuthChange() {
		android.util.Log.d("home", "sendServiceAuthChange <");
		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(mMapFragment);
		fragmentList.add(mNewsFragment);
		fragmentList.add(mInformationFragment);

		// onServiceAuthChange
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				android.util.Log.d("home", "sendServiceAuthChange.run <");
				for (BaseFragment fragment : fragmentList) {
					if(fragment != null) {
						fragment.onServiceAuthChange();
					}
				}
				android.util.Log.d("home", "sendServiceAuthChange.run >");

			}
		});
		android.util.Log.d("home", "sendServiceAuthChange >");
	}

	/**
	 * スタートアップ完了処理
	 */
	private void onFinishedStartUp() {
		android.util.Log.d("home", "onFinishedStartUp <");

		// The watcher thread has no looper of its own, so completion is posted to the main looper
		// before the splash and tiles are touched.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				android.util.Log.d("home", "onFinishedStartUp.run <");
				handlerSplash.post(showMessageTask);
				sendServiceAuthChange();
				android.util.Log.d("home", "onFinishedStartUp.run >");
			}
		});

		android.util.Log.d("home", "onFinishedStartUp >");
	}

	/**
	 * Dismisses the splash once. The field is cleared even when the activity is finishing, and
	 * dismiss is skipped in that case.
	 */
	private Runnable showMessageTask = new Runnable() {
		@Override
		public void run() {
			if (splash != null) {
				if (!isFinishing()) {
					splash.dismiss();
				}
				splash = null;
			}
		}
	};

	private long startTime;
	/**
	 * End-of-support dialog, built in onResume and dismissed in onPause until the user confirms
	 * it.
	 */
	private EndOfSupportDialogFragment mDialogFragment = null;
	/** サービスがログイン済みかを確認するためのレシーバ	 */
	ServiceCheckReceiver mServiceCheckReceiver;

	/**
	 * Speed goes to each map size that exists.
	 */
	@Override
	public void onSpeedChanged(int speed) {

		if (mSmallMapFragment != null) {
			mSmallMapFragment.onSpeedChanged(speed);
		}

		if (mMiddleMapFragment != null) {
			mMiddleMapFragment.onSpeedChanged(speed);
		}

		if (mMapFragment != null) {
			mMapFragment.onSpeedChanged(speed);
		}

	}

	/**
	 * City changes go to all three maps, without null checks.
	 */
	@Override
	public void onLocationCityChanged(String cityId) {

		mSmallMapFragment.onLocationCityChanged(cityId);
		mMiddleMapFragment.onLocationCityChanged(cityId);
		mMapFragment.onLocationCityChanged(cityId);
	}

	@Override
	public void onInrixChanged(final InrixIncidentData response) {

		mSmallMapFragment.onInrixChanged(response);
		mMiddleMapFragment.onInrixChanged(response);
		mMapFragment.onInrixChanged(response);
	}

	/**
	 * Direction changes reach all three maps and the news tile.
	 */
	@Override
	public void onDirectionChanged(DirectionItem direction) {
		mSmallMapFragment.onDirectionChanged(direction);
		mMiddleMapFragment.onDirectionChanged(direction);
		mMapFragment.onDirectionChanged(direction);
		mNewsFragment.onDirectionChanged(direction);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the active-report flag so the next onResume does not send one.
		CustomEventSender.setIsFlurrySent(false);
	}

	@Override
	public void tempCameraPosition() {
		mMapFragment.tempCameraPosition();
	}

// @formatter:off
	private static boolean disconnect = true;
// @formatter:on

	@Override
	public void onInformationWindowChanged(boolean isOpen) {
		// Information window state goes to all three maps and is saved in preferences.
		mSmallMapFragment.onInformationWindowChanged(isOpen);
		mMiddleMapFragment.onInformationWindowChanged(isOpen);
		mMapFragment.onInformationWindowChanged(isOpen);
		BaseActivity.set(PreferenceConst.MAP_INFORMATION_WINDOW_MODE, isOpen);
	}

	@Override
	public void onHomeWorkChangeListener(ArrayList<Integer> result) {
		if(null != mNewsFragment){
			mNewsFragment.onHomeWorkChanged(result);
		}
	}

	/**
	 * Routes a dialog cancel according to the news search screen. Once that screen has finished,
	 * both news fragments receive the cancel, and the news sound category returns to mix when
	 * media sound is not active. Otherwise the search screen handles it. With no search screen
	 * instance, nothing happens.
	 */
	@Override
	public void onCancel(final DialogInterface dialog) {
		final SearchNewsFragment fragment = SearchNewsFragment.getInstance();
		if (fragment != null) {
			if (fragment.isFinished()) {
				mNewsFragment.onCancel(dialog);
				mFullNewsFragment.onCancel(dialog);
				if (!isSoundActiveInMedia()) {
					settingSoundMixStatus(false, R.id.home_frag_news, false);
				}
			} else {
				fragment.onCancel(dialog);
			}
		}
	}

	public boolean aliveSelect(){
		final FragmentManager fragmentManager = getFragmentManager();
		// Runs pending transactions first, so a fragment committed moments ago is already found by
		// tag.
		fragmentManager.executePendingTransactions();
		final SelectFragment frag = (SelectFragment)fragmentManager.findFragmentByTag(SelectFragment.class.getSimpleName());
		if(frag != null){
			return true;
		}
		return false;
	}

	public boolean aliveSetting(){
		final FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.executePendingTransactions();
		final HomeSettingFragment frag = (HomeSettingFragment)fragmentManager.findFragmentByTag(HomeSettingFragment.class.getSimpleName());
		if(frag != null){
			return true;
		}
		return false;
	}

	public boolean aliveNotification(){
		final FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.executePendingTransactions();
		final NotificationFragment frag = (NotificationFragment)fragmentManager.findFragmentByTag(NotificationFragment.class.getSimpleName());
		if(frag != null){
			return true;
		}
		return false;
	}

	/**
	 * The frame guard is visible only while the toolbar is open.
	 */
	public boolean aliveTool() {
		return findViewById(R.id.home_layout_frame_guard).isShown();
	}

	/**
	 * Sound-active flags per tile; their setters notify listeners only when the value changes.
	 */
	private boolean mIsSoundActiveInMap = false;

	private boolean mIsSoundActiveInMedia = false;

	private boolean mIsSoundActiveInNews = false;

	private boolean mIsSoundActiveInEvent = false;

	/**
	 * Created on first registration; holds each listener at most once.
	 */
	private ArrayList<ISoundActiveChangeListener> mSoundActiveChangeListenerArray = null;

	public void registerSoundActiveChangeListener(ISoundActiveChangeListener listener) {
		if (mSoundActiveChangeListenerArray == null) {
			mSoundActiveChangeListenerArray = new ArrayList<ISoundActiveChangeListener>();
		}
		if (!mSoundActiveChangeListenerArray.contains(listener)) {
			mSoundActiveChangeListenerArray.add(listener);
		}

	}

	public void unregisterSoundActiveChangeListener(ISoundActiveChangeListener listener) {
		if (mSoundActiveChangeListenerArray != null) {
			if (mSoundActiveChangeListenerArray.contains(listener)) {
				mSoundActiveChangeListenerArray.remove(listener);
			}
		}
	}

	public boolean isSoundActiveInMap() {
		return mIsSoundActiveInMap;
	}

	public boolean isSoundActiveInMedia() {
		return mIsSoundActiveInMedia;
	}

	public boolean isSoundActiveInNews() {
		return mIsSoundActiveInNews;
	}

	public boolean isSoundActiveInEvent() {
		return mIsSoundActiveInEvent;
	}

	/**
	 * Notifies with FRAGMENT_MAP only when the value changes; no sound category change follows for
	 * the map.
	 */
	public void setSoundActiveInMap(boolean isActive) {
		boolean before = mIsSoundActiveInMap;
		mIsSoundActiveInMap = isActive;
		if (before != mIsSoundActiveInMap) {
			if (mSoundActiveChangeListenerArray != null && !mSoundActiveChangeListenerArray.isEmpty()) {
				for (ISoundActiveChangeListener listener : mSoundActiveChangeListenerArray) {
					listener.onChange(FRAGMENT_MAP, mIsSoundActiveInMap);
				}
			}
		}

	}

	/**
	 * On a change, notifies listeners and updates the sound category. If news stops while the
	 * media tile is full and media is silent, the category goes to mix without the other-screen
	 * flag. If news stops while media sound is active, nothing changes. Every other change passes
	 * the new state with isOtherScreen true. Whenever news is active, it is recorded as the last
	 * emitting tile, even without a change.
	 */
	public void setSoundActiveInNews(boolean isActive) {
		boolean before = mIsSoundActiveInNews;
		mIsSoundActiveInNews = isActive;
		if (before != mIsSoundActiveInNews) {
			if (mSoundActiveChangeListenerArray != null && !mSoundActiveChangeListenerArray.isEmpty()) {
				for (ISoundActiveChangeListener listener : mSoundActiveChangeListenerArray) {
					listener.onChange(FRAGMENT_NEWS, mIsSoundActiveInNews);
				}
			}

			// isNewsFull is true when BaseFragment.FULL_AUDIO, the full media layout, is current.
			final boolean isNewsFull = (getCurrentViewSize() == BaseFragment.FULL_AUDIO);
			if(isNewsFull && !isActive && !isSoundActiveInMedia()) {
				settingSoundMixStatus(isActive, FRAGMENT_NEWS, false);
			} else if(!isActive && isSoundActiveInMedia()){
				// メディア音声が有効な間は変更しない
			} else {
				settingSoundMixStatus(isActive, FRAGMENT_NEWS, true);
			}
		}
		if(mIsSoundActiveInNews) {
			AAMConnection.setLastEmitFragmentId(FRAGMENT_NEWS);
		}
	}

	public void setSoundActiveInMedia(boolean isActive) {
		boolean before = mIsSoundActiveInMedia;
		mIsSoundActiveInMedia = isActive;
		if (before != mIsSoundActiveInMedia) {
			if (mSoundActiveChangeListenerArray != null && !mSoundActiveChangeListenerArray.isEmpty()) {
				for (ISoundActiveChangeListener listener : mSoundActiveChangeListenerArray) {
					listener.onChange(FRAGMENT_MEDIA, mIsSoundActiveInMedia);
				}
			}

			// Mirror of the news case: true when the full news layout is current.
			final boolean isMediaFull = (getCurrentViewSize() == BaseFragment.FULL_NEWS);
			if(isMediaFull && !isActive && !isSoundActiveInNews()) {
				settingSoundMixStatus(isActive, FRAGMENT_MEDIA, false);
			} else {
				settingSoundMixStatus(isActive, FRAGMENT_MEDIA, true);
			}
		}
		if(mIsSoundActiveInMedia) {
			AAMConnection.setLastEmitFragmentId(FRAGMENT_MEDIA);
		}
	}

	private boolean mIsSolo = false;

	public boolean isSolo() {
		return mIsSolo;
	}

	public void setIsSolo(boolean isSolo) {
		mIsSolo = isSolo;
	}

	/**
	 * Acts only when isSolo differs from mIsSolo. While resumed, it asks AAMConnection for the
	 * category and adopts isSolo only when that call succeeds; while paused, it saves the request
	 * for onResume and keeps mIsSolo. Example: news turns active while FULL_AUDIO is current, so
	 * isSolo true, FRAGMENT_NEWS and isOtherScreen true give isNewsFullOtherScreen true.
	 */
	public void settingSoundMixStatus(boolean isSolo, int fragmentId, boolean isOtherScreen) {
		mLog.d("settingSoundMixStatus start");

		if (mIsSolo != isSolo) {
			int[] fullId = null;
			if(fragmentId == FRAGMENT_NEWS) {
				fullId = BaseFragment.FULL_AUDIO;
			} else if(fragmentId == FRAGMENT_MEDIA) {
				fullId = BaseFragment.FULL_NEWS;
			}
			final int[] currentViewSize = getCurrentViewSize();
			// True only when isOtherScreen is set and the other tile's full layout is current. An
			// unknown fragment id leaves fullId null and gives false.
			final boolean isNewsFullOtherScreen = isOtherScreen && fullId != null ? currentViewSize == fullId : false;

			boolean isFinishedSetSoundCategory = false;
			if(resumeFlg) {
				isFinishedSetSoundCategory = AAMConnection.setSoundCategory(isSolo, fragmentId, isNewsFullOtherScreen);
				if(mSavedSoundMixStatus != null) {
					mSavedSoundMixStatus = null;
				}
			} else {
				// 画面復帰時に反映するため保存しておく
				mSavedSoundMixStatus = new SavedSoundMixStatus(isSolo, fragmentId, isNewsFullOtherScreen, false);
				mLog.w("===setSoundCategory not set.");
			}

			if(isFinishedSetSoundCategory) {
				mIsSolo = isSolo;

				// Going back to mix passes false to the media delay setting.
				if(!mIsSolo) {
					MediaDelayManager.getInstance().setDelayWithBoolean(mIsSolo);
				}
			}
		} else {
			// No change is needed, so only a warning naming Solo or Mix and the tile is logged.
			String strSolo = (mIsSolo) ? "Solo" : "Mix";
			String strFragment = "";
			if(fragmentId == FRAGMENT_NEWS) {
				strFragment = "NEWS ";
			} else if(fragmentId == FRAGMENT_MEDIA) {
				strFragment = "MEDIA";
			}
			mLog.w(String.format("===setSoundCategory %s: Unnecessary to change flag(%s)", strFragment, strSolo));
		}

		mLog.d("settingSoundMixStatus end");
	}

	/**
	 * Only listeners hear about event sound; the sound category does not change.
	 */
	public void setSoundActiveInEvent(boolean isActive) {
		boolean before = mIsSoundActiveInEvent;
		mIsSoundActiveInEvent = isActive;
		if (before != mIsSoundActiveInEvent) {
			if (mSoundActiveChangeListenerArray != null && !mSoundActiveChangeListenerArray.isEmpty()) {
				for (ISoundActiveChangeListener listener : mSoundActiveChangeListenerArray) {
					listener.onChange(FRAGMENT_EVENT, mIsSoundActiveInEvent);
				}
			}
		}
	}


	private SavedSoundMixStatus mSavedSoundMixStatus = null;
	/**
	 * Sound request captured while not resumed. onResume replays its active state, tile and
	 * other-screen flag.
	 */
	private class SavedSoundMixStatus {
		private boolean mIsActive = false;
		private int mFragmentType = 0;
		private boolean mIsOtherScreen = false;
		/**
		 * The only construction shown passes false here, and onResume does not read it.
		 */
		private boolean mIsMediaPlaying = false;
		private SavedSoundMixStatus(boolean isActive, int fragmentType, boolean isOtherScreen, boolean isMediaPlaying) {
			mIsActive = isActive;
			mFragmentType = fragmentType;
			mIsOtherScreen = isOtherScreen;
			mIsMediaPlaying = isMediaPlaying;
		}
	}

	/**
	 * Receives the FRAGMENT_ id of the tile and its new sound-active state.
	 */
	public interface ISoundActiveChangeListener {
		void onChange(int fragmentId, boolean isActive);
	}

	@Override
	public synchronized void set(int key, int val) {
		super.set(key, val);
		// Besides storing the value, a change of the weather-or-news selection is pushed to the
		// media tile.
		if(key == PreferenceConst.SELECT_WEATHER_OR_NEWS) {
			if(mMediaFragment != null) mMediaFragment.onInformationSourceChange(val);
		}
	}

	public void touchNews() {
		if(mNewsFragment != null) {
			mNewsFragment.changeFullByTouch();
		}
	}

	/**
	 * Static, so isHomeResumed reflects the most recently resumed or paused instance.
	 */
	private static boolean resumeFlg;

	/**
	 * Count of open overlays, used as a gate in onClick. Opening the toolbar, notification,
	 * selection or settings screen from there increments it, and closing a shown toolbar
	 * decrements it. New overlays open only at 0.
	 */
	public int select = 0;
	public static boolean isHomeResumed() {
		return resumeFlg;
	}

	/**
	 * Every 5000 ms posts a UI update with total and per-CPU usage percentages and used memory
	 * into the debug views, until stopDebug is called. The handler uses the main looper, so the
	 * views are touched on the UI thread.
	 */
	private class DebugThread extends Thread {
		private Handler mmHandler = null;
		private boolean mmIsStop = false;

		public DebugThread() {
			mmHandler = new Handler(CustomApplication.getApplication()
					.getMainLooper());
		}

		@Override
		public void run() {
			while (mmIsStop == false) {
				try {
					updateDebug();
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void stopDebug() {
			mmIsStop = true;
		}

		private void updateDebug() {
			mmHandler.post(new Runnable() {
				@Override
				public void run() {
					View debugParentView = findViewById(R.id.debug_parent);
					TextView totalView = (TextView) findViewById(R.id.debug_cpu_total);
					TextView cpuView = (TextView) findViewById(R.id.debug_cpu);
					TextView memoryView = (TextView) findViewById(R.id.debug_memory);


					if (debugParentView != null
							&& cpuView != null
							&& memoryView != null) {
						try {
							debugParentView.setVisibility(View.VISIBLE);
							CpuStatusManager.CpuTime totalTime = CpuStatusManager.getInstance()
									.getTotalCpuTime();
							StringBuilder builder = new StringBuilder();
							if (totalTime != null) {
								builder.append("TOTAL:");
								builder.append("\n");
								builder.append("CPU(user):" + totalTime.getUserPercent() + "%");
								builder.append(", ");
								builder.append("CPU(nice):" + totalTime.getNicePercent() + "%");
								builder.append(", ");
								builder.append("CPU(system):" + totalTime.getSystemPercent() + "%");
								builder.append(", ");
								builder.append("CPU(idle):" + totalTime.getIdlePercent() + "%");
								builder.append(", ");
								builder.append("CPU(iowait):" + totalTime.getIoWaitPercent() + "%");
								builder.append(", ");
								builder.append("CPU(irq):" + totalTime.getIrqPercent() + "%");
								builder.append(", ");
								builder.append("CPU(softirq):" + totalTime.getSoftIrqPercent() + "%");
								builder.append(", ");
								builder.append("CPU(steal):" + totalTime.getStealPercent() + "%");
								totalView.setText(builder.toString());
							}

							builder = new StringBuilder();
							// Reads the CPU count on every iteration and appends one block per
							// CPU.
							for (int i = 0; CpuStatusManager.getInstance()
									.getCpuCount() > i; i++) {
								final CpuStatusManager.CpuTime time = CpuStatusManager.getInstance()
										.getCpuTime(i);
								builder.append(time.cpuName);
								builder.append("\n");
								builder.append("CPU(user):" + time.getUserPercent() + "%");
								builder.append(", ");
								builder.append("CPU(nice):" + time.getNicePercent() + "%");
								builder.append(", ");
								builder.append("CPU(system):" + time.getSystemPercent() + "%");
								builder.append(", ");
								builder.append("CPU(idle):" + time.getIdlePercent() + "%");
								builder.append(", ");
								builder.append("CPU(iowait):" + time.getIoWaitPercent() + "%");
								builder.append(", ");
								builder.append("CPU(irq):" + time.getIrqPercent() + "%");
								builder.append(", ");
								builder.append("CPU(softirq):" + time.getSoftIrqPercent() + "%");
								builder.append(", ");
								builder.append("CPU(steal):" + time.getStealPercent() + "%");
								builder.append("\n");
							}
							cpuView.setText(builder.toString());

						} catch (Exception e) {
							e.printStackTrace();
						}
						memoryView.setText("MEMORY:"
								+ CpuStatusManager.getUsedMemory() + "KB");
					}
				}
			});
		}
	}

	/**
	 * Set when onCreate redirects to LoginActivity; read by onResume and onDestroy.
	 */
	private boolean mIsStartAtLogin = false;

	/**
	 * With the full map layout, the stored corner state is reapplied with map images. Any other
	 * layout restores the default corner images and enables the keys.
	 */
	public void changeCornerBackground() {
		if(getCurrentViewSize() == BaseFragment.FULL_MAP) {
			this.doVisibleChangeOfCorners();
		} else {
			cornerMenuReset();
		}
	}

	private void chkBillingState() {
	}

	/**
	 * On a worker thread, asks the server which external services this account has authorized, in
	 * up to three attempts, and reloads service descriptions. On the UI thread, it stores a flag
	 * per known service, notifies the media tile and schedules the next check. The first
	 * completion clears firstExec.
	 */
	public class ServiceAuthCheckTask extends AsyncTask<String, Integer, HashMap<String, Boolean>> {
		@Override
		protected HashMap<String, Boolean> doInBackground(String... params) {
			mLog.d("ServiceAuthCheckTask doInBackground in");
			final HashMap<String, Boolean> result = new HashMap<String, Boolean>();
			// 認証状態の取得に失敗した場合はリトライする
			int retryCount = 0;
			ResponseAuthServiceAuthStatus response = null;
			// Stops at the first response whose HTTP and API statuses are both successful. The
			// pause between attempts happens only with debug logging on. After three failures, the
			// last response is still parsed.
			while (retryCount < RETRY_MAX) {
				mApiAuth = new APIAuth();
				final HashMap<String, String> request = new HashMap<String, String>();
				response = mApiAuth.serviceAuthStatus(request, null);
				final int responseCode = response.getHttpStatusCode();
				final int statusCode = response.getApiStatusCode();
				if(responseCode == APIConstant.STATUS_SUCCESSFUL && statusCode == APIConstant.STATUS_SUCCESSFUL) {
					break;
				}
				if(mLog.isDebug()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				retryCount++;
			}
			// A service counts as authorized when it appears in any entity's service_status list;
			// services not listed are absent from the map.
			if (response != null && response.getStatus() != null && response.getStatus().equals("OK")) {
				final ArrayList<AuthServiceAuthEntity> data = response.getData();
				final int count = data.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						final AuthServiceAuthEntity authData = data.get(i);
						if (authData.service_status != null) {
							final ArrayList<AuthServiceAuthEntity.ServiceStatusEntity> serviceStatus = authData.service_status;
							final int serviceCount = serviceStatus.size();
							for (int j = 0; j < serviceCount; j++) {
								final AuthServiceAuthEntity.ServiceStatusEntity status = serviceStatus.get(j);
								mLog.d("auth service:"+ status.servicename);
								if (SERVICENAME_FEEDLY.equals(status.servicename)) {
									result.put(SERVICENAME_FEEDLY, true);
								}

								if (SERVICENAME_RDIO.equals(status.servicename)) {
									result.put(SERVICENAME_RDIO, true);
								}

								if (SERVICENAME_STITCHER.equals(status.servicename)) {
									result.put(SERVICENAME_STITCHER, true);
								}

								if (SERVICENAME_FACEBOOK.equals(status.servicename)) {
									result.put(SERVICENAME_FACEBOOK, true);
								} else if (SERVICENAME_WCITIES.equals(status.servicename)) {
									result.put(SERVICENAME_WCITIES, true);
								} else if (SERVICENAME_YOUTUBE.equals(status.servicename)) {
									mLog.d("auth service : YT ***");
									result.put(SERVICENAME_YOUTUBE, true);
								}

							}
						}
					}
				}
			}

			// Reloaded even when the auth check failed; IO and JSON errors are only logged.
			final ZyprServiceManager zyprManager = ZyprServiceManager.getInstance();
			try {
				zyprManager.getDescribe(HomeActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mLog.d("ServiceAuthCheckTask doInBackground out");
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Boolean> result) {
			mLog.d("ServiceAuthCheckTask onPostExecute in");
			super.onPostExecute(result);
			final CustomApplication app = (CustomApplication)getApplication();
			// Every known service is written, absent ones as false, so a service dropped on the
			// server is cleared locally.
			for(String service : SERVICES) {
				Boolean status = result.get(service);
				if (status == null) {
					status = false;
				}
				mLog.d("service:"+ service + ", status:"+ status);
				if(service.equals(SERVICENAME_FEEDLY)) {
					app.setAuthFeedly(status);
				}
				if(service.equals(SERVICENAME_RDIO)) {
					app.setAuthRdio(status);
				}
				if(service.equals(SERVICENAME_STITCHER)) {
					app.setAuthStitcher(status);
				}
				if(service.equals(SERVICENAME_YOUTUBE)) {
					app.setAuthYoutube(status);
				}
				if(service.equals(SERVICENAME_FACEBOOK)) {
					app.setAuthFacebook(status);
				} else if(service.equals(SERVICENAME_WCITIES)) {
					app.setAuthWcities(status);
				}
			}

			if(mMediaFragment != null) {
				mMediaFragment.onServiceAuthChange();
			}

			// 一定時間後に再度認証状態を確認する
			Intent intent = new Intent();
			intent.setAction(ServiceCheckReceiver.CHECK_SERVICE_ACTION);
			// The same request code and action are used each time, so the same PendingIntent comes
			// back and AlarmManager.set replaces the previous alarm instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 0, intent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The next check runs CHECK_SERVICE_TIME later, 180000 ms.
			calendar.add(Calendar.MILLISECOND, ServiceCheckReceiver.CHECK_SERVICE_TIME);
			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

			if(firstExec) {
				firstExec = false;
				mLog.d("ServiceAuthCheckTask onPostExecute mCheckToStartUpThread : "+ mCheckToStartUpThread);
				// A running watcher thread finishes startup itself once every tile is ready; only
				// without one does the splash close here.
				if(mCheckToStartUpThread == null) {
					handlerSplash.post(showMessageTask);
					sendServiceAuthChange();
				}
			}
			CustomApplication.getApplication().mIsInitFinished = true;
			mLog.d("ServiceAuthCheckTask onPostExecute out");
		}

		/**
		 * Cancellation aborts the API call and still notifies the media tile.
		 */
		@Override
		protected void onCancelled() {
			mLog.d("ServiceAuthCheckTask onCancelled in");
			super.onCancelled();
			mApiAuth.cancel();
			mLog.d("ServiceAuthCheckTask onCancelled out");
			if(mMediaFragment != null) {
				mMediaFragment.onServiceAuthChange();
			}
		}


		/**
		 * Attempt limit for the status request.
		 */
		private final int RETRY_MAX = 3;

		public static final String SERVICENAME_WCITIES = "wcities";
		public static final String SERVICENAME_FACEBOOK = "facebook";
		public static final String SERVICENAME_YOUTUBE = "youtube";
		public static final String SERVICENAME_RDIO = "rdio";
		public static final String SERVICENAME_FEEDLY = "feedly";
		public static final String SERVICENAME_STITCHER = "stitcher";
		/**
		 * Services written to CustomApplication in onPostExecute.
		 */
		public final String[] SERVICES = {
				SERVICENAME_FEEDLY,
				SERVICENAME_RDIO,
				SERVICENAME_STITCHER,
				SERVICENAME_FACEBOOK,
				SERVICENAME_WCITIES,
				SERVICENAME_YOUTUBE };

		/**
		 * Set on each attempt in doInBackground; onCancelled uses it to abort the request.
		 */
		APIAuth mApiAuth;
	}

	/**
	 * サービスが認証済みである確認を都度確認するためのレシーバ
	 */
	public class ServiceCheckReceiver extends BroadcastReceiver {
		// @formatter:off
			public final static String CHECK_SERVICE_ACTION = "jp.selvedex.mbg.appradio.Bentobox.Home.ServiceCheckReceiver.check_service_action";
			/**
			 * 3 * 60 * 1000 = 180000 ms, three minutes between checks.
			 */
			public final static int CHECK_SERVICE_TIME = 3 *60* 1000;
			/**
			 * Set by stopServiceAuth in onPause so that a broadcast still arriving is ignored;
			 * startServiceCheck clears it.
			 */
			private boolean mmIsStop = false;
		// @formatter:on
			@Override
			public void onReceive(Context context, Intent intent) {
				mLog.d("ServiceCheckReceiver onReceive in");
				if(mmIsStop) {
					mLog.d("ServiceCheckReceiver is Stop...");
					return;
				}
				startServiceCheck();
				mLog.d("ServiceCheckReceiver onReceive out");
			}

		/**
		 * Each call starts a new ServiceAuthCheckTask, whose onPostExecute schedules the next
		 * broadcast. This forms a loop while the receiver is registered.
		 */
		public void startServiceCheck() {
			mLog.d("ServiceCheckReceiver startServiceCheck in");
			mmIsStop = false;
			new ServiceAuthCheckTask().execute();
			mLog.d("ServiceCheckReceiver startServiceCheck out");
		}

		public void stopServiceAuth() {
			mLog.d("ServiceCheckReceiver stopServiceAuth in");
			mmIsStop = true;
			mLog.d("ServiceCheckReceiver stopServiceAuth out");
		}
	}

	/**
	 * Handler whose only message closes the toolbar; senders remove pending copies before
	 * rescheduling.
	 */
	private class ToolbarHandler extends Handler {
		public final static int WHAT_CLOASE_TOOLBAR = 1;
		private final String TAG = getClass().getSimpleName();
		private final Log mLog = Log.getLog(TAG);
		@Override
		public void handleMessage(Message msg) {
			mLog.d("handleMessage start");
			if(msg.what == WHAT_CLOASE_TOOLBAR) {
				closeToolMenu();
			}
			mLog.d("handleMessage end");
		}
	}

	/**
	 * Gives callers a close action for the toolbar; only this activity can construct it.
	 */
	public class HomeToolberController {

		private final String TAG = HomeToolberController.class.getSimpleName();
		private final Log mLog = Log.getLog(TAG);

		private HomeToolberController(){
			mLog.d("HomeToolberController start");
			mLog.d("HomeToolberController end");
		}

		public void close(){
			mLog.d("close start");
			closeToolMenu();
			mLog.d("close end");
		}

	}

	/**
	 * Any touch inside the toolbar layout postpones the automatic close by another
	 * mToolbarVisibeTime.
	 */
	private class ToolbarDispatchTouchListener implements HomeToolbarLayout.DispatchTouchListener {

		private final String TAG = ToolbarDispatchTouchListener.class.getSimpleName();
		private final Log mLog = Log.getLog(TAG);

		@Override
		public void dispatchTouchEvent(MotionEvent ev) {
			mLog.d("dispatchTouchEvent start");
			mToolbarHandler.removeMessages(ToolbarHandler.WHAT_CLOASE_TOOLBAR);
			mToolbarHandler.sendEmptyMessageDelayed(ToolbarHandler.WHAT_CLOASE_TOOLBAR, mToolbarVisibeTime); // 自動で閉じる処理
			mLog.d("dispatchTouchEvent end");
		}
	}

	/**
	 * Unread count from NotificationChack. The notice key is selected when the count is above
	 * zero, and in either case it is made clickable with the number shown.
	 */
	@Override
	public void onChange(int number) {
		android.util.Log.i("home", "Change Notify : "+ number);
		if(null == imgNotify) {
			return;
		}
		if(number > 0) {
			imgNotify.setSelected(true);
		} else {
			imgNotify.setSelected(false);
		}
		imgNotify.setClickable(true);
		imgNotify.setNumber(number);
	}

	/**
	 * Same GPS dialog as in onResume. The tracked dialog is dismissed first, and creation is
	 * posted so it runs after the current call.
	 */
	public void showGpsDisableDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				mDialog = onAddDialogFragment(25,
						HomeActivity.class.getSimpleName(),
						"25");
			}
		});
	}

	/**
	 * Notice key view found in onCreate; onChange(int) updates its badge.
	 */
	public NoticeKey imgNotify;

	public NotificationChack notifyChk = null;

	/**
	 * Date format changes from settings are passed to the media tile.
	 */
	@Override
	public void onChange() {
		if (mMediaFragment != null) {
			mMediaFragment.onDateFormatChange();
		}
	}

	/**
	 * Forwarded to the news search screen when one exists.
	 */
	@Override
	public void onUserLeaveHint() {
		SearchNewsFragment fragment = SearchNewsFragment.getInstance();
		if (fragment != null) {
			fragment.callUserLeaveHint();
		}
	}

	/**
	 * True between onPause and the next onResume.
	 */
	public boolean isBackGrougnd() {
		return mIsBackGrougnd;
	}

}
