package jp.selvedex.mbg.appradio.Bentobox.Map;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import java.util.Timer;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.InrixRegionCheckManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Fragment that hosts the GoogleMap and is its own listener for clicks, camera, location, gestures
 * and speech. mIsFinished stops deferred work once onDestroy has run.
 */
public class NaviMapFragment extends BaseFragment implements
		View.OnClickListener,
		View.OnTouchListener,
		GoogleMap.OnMapLongClickListener,
		Animation.AnimationListener,
		AnimationSlideListener,
		GoogleMap.OnCameraIdleListener,
		LoaderManager.LoaderCallbacks<Object>,
		LocationListener,
        GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMarkerClickListener,
		TextToSpeech.OnInitListener,
        MapDispatchTouchEventListener,
        ViewTreeObserver.OnGlobalLayoutListener,
		GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener,
        IAAMLocationListener,
        GoogleMap.OnMapClickListener{
	
	private View mMapBase = null;
	
	private View mGoogleMapView = null;

	private InrixRegionCheckManager mInrixRegionCheckManager;

	private Timer mIncidentArroundMyPositionTimer = null;

	private Timer mIncidentArroundMapTimer = null;

	private static final String TAG;
	
	/**
	 * Mapクリック時のイベント通知用リスナ
	 */
	private View.OnTouchListener mOnClickListener = null;
	
	/**
	 * ズームバー
	 */
	private ZoomBar ctlBar = null;
	
	/**
	 * マップアニメーションリスナ
	 */
	private OnMapStatusChangeListener mMapStatusChangeListener = null;
	
	public enum	RotationMode {
		INIT,
		NORTH_UP,
		HEADING_UP,
		FREE_BEFOR_NORTH_UP,
		FREE_BEFOR_HEADING_UP,
	}
	
	/**
	 * GoogleMap オブジェクト
	 */
	public GoogleMap mGoogleMap = null;
	
	/**
	 * マップ画面に表示されているマイポジション
	 */
	private CameraPosition mMyPosition = new CameraPosition(new LatLng(0,0), 170.0f, 0f, 0f);
	private CameraPosition mCurrentPosition = null;
	
	/**
	 * Stays INIT until setInitMyPosition picks NORTH_UP or HEADING_UP from the saved flag.
	 */
	private RotationMode mCurrentRotation = RotationMode.INIT;
	
	public EventMode mEventMode = EventMode.MODE_FREE;

	/**
	 * 経路表示タイマー処理
	 */
	private Timer mRootingTimer = null;
	
	
	/**
	 * TextToSpeech オブジェクト
	 */
	private TextToSpeech mSpeech = null;

	/**
	 * 現在位置
	 */
	private LatLng mCurrentPoint = null;

	/**
	 * 現在位置機能クライアント
	 */
	private GoogleApiClient mLocationClient = null;
	
	/**
	 * 現在の経路情報
	 */
	private DirectionItem mTempDirectionItem = null;

	/**
	 * 画面終了中フラグ
	 */
	private boolean mIsFinished = false;
	
	/**
	 * 現在位置
	 */
	private Location mCurrentLocation = null;

	private boolean mIsToolBoxInrix = true;
	
	/**
	 * 自動検索リクエストアイテム
	 */
	private PoiSearchListRequestItem mPoiRequestItem = null;
	
	/**
	 * イベントフロー自動検索リクエストアイテム
	 */
	private EventFlowSearchListRequestItem mEventFlowRequestItem = null;
	
	/**
	 * Traffic 更新タイマ処理
	 */
	private Timer mTrafficRefreshTimer = null;
	
	/**
	 * 周辺検索・地点設定Fragement
	 */
	private SearchEditorFragment mSearchEditorFragment = null;
	
	/**
	 * 周辺検索・地点設定Fragement のコールバック
	 */
	private SearchEditorFragmentCallBack mSearchEditorFragmentCallBack = null;

	private SideMapSize mCurrentSideMapSize = SideMapSize.NOMAL;

	private CameraPosition mSubPosition = null;

	private AddressSearchFragment mAddressSearchFragment = null;
	
	public enum SideMapSize {	
		NOMAL,
		MIDDLE,
		SMALL,
	}
	
	/**
	 * 経路設定
	 */
	private void setRoot() {
		if (mIsFinished) {
			return; // 画面終了中は何もしない
		}
		
		// DirectionItem が取得されている場合は経路を設定する
		final DirectionItem item = getCustomApplication().getDirectionItem();
		// 目的地情報が取得されている場合は目的地情報を設定する
		final DestInformationItem destInformation = getCustomApplication().getDestInformation();
		// Route mode is entered only when both the route and the destination are present; if
		// either is null nothing changes.
		if(item != null && destInformation != null){ // 経路と目的地情報が両方取得されている場合のみ経路を設定する
			onChangeEventMode(EventMode.MODE_ROUTE_NAVI);

			// 経路の反映
			mTempDirectionItem = item;
			// 目的地情報の反映
			MapOptionsManager.getInstance().setDestInformation(destInformation);
			MapOptionsManager.getInstance().setDestLocation(mGoogleMap, mTempDirectionItem.getEndPoint(), mTempDirectionItem.getResId());
			MapOptionsManager.getInstance().changeDestIcon(mTempDirectionItem.getResId());
			
			final RootingReloadTimer task = new RootingReloadTimer(item.getEndPoint());
			mRootingTimer = new Timer(true);
			// The reload task runs at once (delay 0) and then every 90000 ms, i.e. every 90
			// seconds, on a daemon timer thread.
			mRootingTimer.schedule(task, 0, 90000);
			// onDirectionChanged イベントを送る
			mMapStatusChangeListener.onDirectionChanged(null);
			// Listeners get null first and then the new item, so each change of route reaches them
			// as a clear followed by a set.
			mMapStatusChangeListener.onDirectionChanged(item);

			getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, true);
			// The home and office pins flag the route as home/work navigation, and any other pin
			// clears that flag.
			if (mTempDirectionItem.getResId() == R.drawable.p4051_homepin
					|| mTempDirectionItem.getResId() == R.drawable.p4052_officepin) {
				HomeActivity.userDefaults.setNaviHomeWork(true);
			} else {
				HomeActivity.userDefaults.setNaviHomeWork(false);
			}
		}
	}

	
	/**
	 * 自動検索設定
	 */
	private void setAutoSearch(){
		if (mIsFinished) {
			return; // 画面終了中は何もしない
		}
		
		// A request item that is already held is kept when the application returns null; the
		// search restarts if either item is present.
		boolean hasSearch = false;
		// PoiSearchListRequestItem を取得している場合は自動検索用データとする
		final PoiSearchListRequestItem findPoiRequestItem = getCustomApplication().getPoiRequestItem();
		if(findPoiRequestItem != null){
			mPoiRequestItem = findPoiRequestItem;
			hasSearch = true;
		}
		// EventFlowSearchListRequestItem を取得している場合は自動検索用データとする
		final EventFlowSearchListRequestItem findEventFlowRequestItem = getCustomApplication().getEventFlowRequestItem();
		if(findEventFlowRequestItem != null){
			mEventFlowRequestItem = findEventFlowRequestItem;
			hasSearch = true;
		}
		
		// 自動検索が指示されている場合、自動検索を実行する
		if(hasSearch){
			autoSearchRestart();
		}
	}


    /**
     * 初期表示地点を設定する
     */
    private void setInitMyPosition() {
		LatLng defaultCamaraLocation = BaseActivity.getLatLng(65640);
		if(defaultCamaraLocation == null){
			// 保存された位置がない場合はロサンゼルスとする
			defaultCamaraLocation = new LatLng(34.05214, -118.24337);
		}
		
		final CameraPosition.Builder position = new CameraPosition.Builder();
		position.target(defaultCamaraLocation);
		// This key is the one onCameraIdle writes the zoom under, so the last camera zoom comes
		// back here.
		float zoomLevel = BaseActivity.getFloat(65666);
		position.zoom(zoomLevel);
		position.tilt(mGoogleMap.getCameraPosition().tilt);
		final float bearing = BaseActivity.getFloat(65665);
		final boolean isNorthup = BaseActivity.getBoolean(65673);
		// 地図中心にあるインジケータ回転角度を設定する
		MapOptionsManager.getInstance().initMyLocation(mGoogleMap, defaultCamaraLocation, bearing);
		// North Up ボタン のイメージを変更する
		final ImageButton btnNorthUp =
				(ImageButton)(getView().findViewById(R.id.map_btn_north_up));
		if(isNorthup){
			mCurrentRotation = RotationMode.NORTH_UP;
			btnNorthUp.setImageResource(R.drawable.p4003_northup_selector);
			position.bearing(MapOptionsManager.getInstance().changeNorthUp());
		}else{
			mCurrentRotation = RotationMode.HEADING_UP;
			btnNorthUp.setImageResource(R.drawable.p4002_headingup_selector);
			position.bearing(MapOptionsManager.getInstance().changeHeadUp());
		}
		mMyPosition=position.build();
		// Each field gets its own CameraPosition built from the same builder.
		mSubPosition=position.build();
		// Only target and zoom are applied to the camera here; the bearing and tilt stay in
		// mMyPosition and mSubPosition.
		mGoogleMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(defaultCamaraLocation , zoomLevel));
		MapOptionsManager.getInstance().clearHeadUpMarkerRotation();

		// 現在位置を設定する
		mCurrentPoint = defaultCamaraLocation;

		// Locationクラスを生成する
		final Location location = new Location("");
		location.reset();
		// After reset only latitude and longitude are set, so the location has no accuracy, time
		// or bearing.
		location.setLatitude(defaultCamaraLocation.latitude);
		location.setLongitude(defaultCamaraLocation.longitude);
		mCurrentLocation = location;
    }

	/**
	 * Inrix サポート国の切り替え処理
	 */
	public void onIsInrixSupportCuntry(boolean isTool) {
		// ツールアイコンの可視化制御
		if (mIsToolBoxInrix != isTool) {
			mIsToolBoxInrix = isTool;
			if (mIsToolBoxInrix) {
				// Inrixサポート国
				getMenuControl().onRequestToolMenuVisibility(this,
						R.id.home_tool_icon_remove, R.id.home_tool_icon_poi,
						R.id.home_tool_icon_traffic,
						R.id.home_tool_icon_incident);
			} else {
				// Inrixサポート国でない場合
				getMenuControl().onRequestToolMenuVisibility(this,
						R.id.home_tool_icon_remove, R.id.home_tool_icon_poi);
			}
			// Trafficサポート状態を遷移
			MapOptionsManager.getInstance().changeVisbleTraffic(mIsToolBoxInrix);
			// Incident サポート状態と状態反映
			MapOptionsManager.getInstance().changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);
			// ServiceIcon サポート状態と状態反映
			checkServiceIcon();
		}
	}
	
	/**
	 * ServiceIcon の有効化処理
	 */
	public void onCheckInrixLogo() {
		// URLImageViewがイメージをロード中またはロード済みの場合は処理をしない
		final UrlImageView imgVew = (UrlImageView)(getView().findViewById(R.id.map_service_icon));
		// This is checked again inside run(), because the image may start or finish loading before
		// the posted Runnable gets its turn on the main thread.
		if(imgVew == null || imgVew.isLoading() || imgVew.isImageLoadCompleted()){
			return;
		}
		
		// The Handler is bound to the main looper, so registration always runs later on the UI
		// thread, even when called from it.
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mIsFinished) {
					return;
				}
				// URLImageViewがイメージをロード中またはロード済みの場合は処理をしない
				final UrlImageView imgVew = (UrlImageView) (getView()
						.findViewById(R.id.map_service_icon));
				if(imgVew == null || imgVew.isLoading() || imgVew.isImageLoadCompleted()){
					return;
				}
				try {
					// ServiceIcon のコールバックを登録する
					getCustomApplication().registerServiceIconCallback(
							mIconListener);
					getCustomApplication().requestServiceIcon(); // ServiceIcon を要求する
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}


	public boolean isToolBoxInrix() {
		return mIsToolBoxInrix;
	}
	
	@Override
	public void onPause() {
		Log.getLog(TAG).d("onPause:START ");
		super.onPause();
		
		// Incident markers are reset and audio focus released only when a TextToSpeech instance
		// exists.
		if (mSpeech != null) {
			if (mSpeech.isSpeaking()) {
				mSpeech.stop();
			}

			MapOptionsManager.getInstance().setDefaultIncidentMarker();
			
			abandonAudioFocus();
		}

		// Location updates from both the Google client and the AAM connection stop on every pause.
		terminateLocation();
		
		// 動的地域判定を終了する
		if(mInrixRegionCheckManager != null) {
			mInrixRegionCheckManager.stop();
		}
		
		// AddressSearchFragmentが表示中の場合、表示をリストに戻して閉じる
		if (mAddressSearchFragment != null) {
			// The search editor is reset and closed only while the address search is visible.
			if (mAddressSearchFragment.isVisible()) {
				if (mSearchEditorFragment != null) {
					mSearchEditorFragment.changeSearchMode(0);
				}
				if (mSearchEditorFragmentCallBack != null) {
					mSearchEditorFragmentCallBack.onClose();
					mSearchEditorFragmentCallBack.onClear();
				}
			}
		}
		Log.getLog(TAG).d("onPause:END ");
	}
	
	private void terminateLocation() {
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
        AAMConnection.unregisterAAMLocationListener(this);
	}
	
	@Override
	public void onDestroy() {
		Log.getLog(TAG).d("onDestroy:START ");
		
		super.onDestroy();

		if (mSpeech != null) {
			mSpeech.shutdown();
			mSpeech = null;
		}

		// 自動検索をリストアさせるためCustomApplicationにオブジェクトを顕示的に設定する
		getCustomApplication().setPoiRequestItem(mPoiRequestItem);
		getCustomApplication().setEventFlowRequestItem(mEventFlowRequestItem);
		// 経路を設定する
		getCustomApplication().setDirectionItem(mTempDirectionItem);
		getCustomApplication().setDestInformation(MapOptionsManager.getInstance().getDestInformation());

		if (mEventMode == EventMode.MODE_ROUTE_CONFIRMATION
				&& !TextUtils.isEmpty(mTempDirectionItem.getType())) {
			refreshSaveHistory();
		}

		// Set before the timers are cancelled, so setRoot, setAutoSearch and the posted service
		// icon Runnable all return early from here on.
		mIsFinished = true;
		
		// タイマー処理を停止する
		if(mIncidentArroundMapTimer != null){
			mIncidentArroundMapTimer.cancel();
			mIncidentArroundMapTimer = null;
		}
		if(mIncidentArroundMyPositionTimer != null){
			mIncidentArroundMyPositionTimer.cancel();
			mIncidentArroundMyPositionTimer = null;
		}
		if(mRootingTimer != null) {
			mRootingTimer.cancel();
			mRootingTimer = null;
		}
		if(mTrafficRefreshTimer != null) {
			mTrafficRefreshTimer.cancel();
			mTrafficRefreshTimer = null;
		}
		
		// 自動検索リクエストのshoutdownを行う
		autoSearchShoutdown();

		stopTrafficRefreshTimer();
		
		// ServiceIcon コールバックの登録を解除する
		try {
			getCustomApplication().unregisterServiceIconCallback(
					mIconListener);
		} catch (RemoteException e) {
			Log.getLog(TAG).d("RemoteException: ", e);
		}
		// AutoSearchItem コールバックの登録を解除する
		try {
			getCustomApplication().unregisterAutoSearchItemCallback(
					mAutoSearchItemListener);
		} catch (RemoteException e) {
			Log.getLog(TAG).d("RemoteException: ", e);
		}
		Log.getLog(TAG).d("onDestroy:END ");
	}

	@Override
	public void onGlobalLayout() {
        int paddingLeft, paddingRight, paddingTop, paddingBottom;
        float density = getActivity().getResources().getDisplayMetrics().density;
        
        // 上下は地図ベースの高さの2/3を除いた分
        paddingBottom = mGoogleMapView.getHeight() - mMapBase.getHeight()*2/3;
        paddingTop = paddingBottom;
        paddingLeft = 0;
        paddingRight = 0;
        // Only view type 3 adds horizontal padding; every other type keeps left and right at 0.
        switch(getViewType()) {
            case 3 : 
    			if (mEventMode == EventMode.MODE_FREE 
    			|| mEventMode == EventMode.MODE_ROUTE_NAVI) {
                    // 40 dp is converted to pixels, so a density of 2.0 gives 80 px on each side.
                    paddingLeft = (int)(40 * density);
                    paddingRight = paddingLeft;
    			}
    			View mapBlock = getView().findViewById(R.id.map_block);
    			switch(mCurrentSideMapSize) {
    			case NOMAL:
    				break;
    			case MIDDLE:
    			case SMALL:
    				// This overrides the 40 dp padding with minus two thirds of the block's x. For
    				// example, x = -300 gives 200 on each side, and the int cast drops any
    				// fraction.
    				paddingLeft = (int)(0-(mapBlock.getX() * 2/3));
    				paddingRight = paddingLeft;

    				break;
    			}
                break;
        }
        mGoogleMap.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	@Override
	public void onCameraIdle() {
		Log.getLog(TAG).d("onCameraIdle:START ");
		// 移動後のマップオブジェクトのCameraPositionオブジェクトを取得する
		final CameraPosition cameraPosition = mGoogleMap.getCameraPosition();

		// SearchListCache をクリアする
		SearchFragment.onClearCache();
		mCurrentPosition = cameraPosition;

		// ズームレベルを永続化する
		BaseActivity.set(65666, cameraPosition.zoom);
		
		// Incidentフラグ処理
		MapOptionsManager.getInstance().changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);

		// マーカーの重なり順を設定する
		MapOptionsManager.getInstance().setZorderMarker();

		// ズームバーにズームレベルを反映する
		final int level = (int)(mGoogleMap.getCameraPosition().zoom);
		ctlBar.setLevel(level);
		
		Log.getLog(TAG).d("onCameraIdle:END ");
	}
	
	/**
	 * タッチイベント通知リスナのセッター
	 * 
	 * @param l
	 *            タッチイベント通知リスナ
	 */
	public void setOnTouchListener(final View.OnTouchListener l) {
		Log.getLog(TAG).d("setOnClickListener:START ");
		mOnClickListener = l;
		Log.getLog(TAG).d("setOnClickListener:END ");
	}
	
	@Override
	public void onClick(final View v) {
		Log.getLog(TAG).d("onClick:START ");
		final int id = v.getId();
		
		// A tap while unlocked starts a 500 ms lock. While locked, only north-up and the zoom
		// buttons get through and every other tap is dropped.
		if (!((BaseActivity)getActivity()).isTapLock()) {
			((BaseActivity)getActivity()).setTapLockTimer(500);
		} else {
			if (id != R.id.map_btn_north_up
				&& id != R.id.map_btn_zoom_in && id != R.id.map_btn_zoom_out) {
				return;
			}
		}

		lockCentering();
		// ズーム以外では検索アイコンを非表示にする
		if (id != R.id.map_btn_zoom_in && id != R.id.map_btn_zoom_out) {
			stopCenteringIcon();
		}
		
		switch (id) {
		case R.id.map_navigation_info:
			Log.getLog(TAG).i("NavigationInformation is Click.");
			eventNaviInfo(v);
			break;
		case R.id.map_btn_cancel:
			Log.getLog(TAG).i("Cancel is Click.");
			eventNaviCancel(v);
			break;
		case R.id.map_btn_go_to_navi:
			Log.getLog(TAG).i("Go To Navi Button is Click.");
			eventGoToNavi(v);
			break;
		case R.id.dialog_btn_first:
			// 経路の削除処理
			if(mRootingTimer != null){
				mRootingTimer.cancel();
				mRootingTimer = null;
			}
			// 地図上の経路表示情報をクリアする
			MapOptionsManager.getInstance().clearRootLine();
			// 目的地情報をクリアする
			MapOptionsManager.getInstance().clearDestLocation();
			MapOptionsManager.getInstance().clearDestInformation();
			// DirectionItem及び目的地情報の破棄
			clearTemp();
			// 経路の変更を通知する
			mMapStatusChangeListener.onDirectionChanged(null);
			
			// 走行モードに変更し、削除ボタンを無効にする
			onChangeEventMode(EventMode.MODE_FREE);
			getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, false);
			HomeActivity.userDefaults.setNaviHomeWork(false);
			break;
		case R.id.dialog_btn_second:
			break;
		case R.id.map_btn_start:
			Log.getLog(TAG).i("Start is Click.");
			eventNaviStart(v);
			break;
		case R.id.map_btn_north_up:
			Log.getLog(TAG).i("North Up Button is Click.");
			eventNorthUp(v);
			break;
		case R.id.map_btn_zoom_in:
			Log.getLog(TAG).i("Zoom In Buton is Click.");
			// When hullyCentering returns true, the zoom is posted to this thread's looper, so it
			// runs after the current message instead of inside it.
			if (hullyCentering()) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						eventZoomIn(v);
					}
				});
			} else {
				eventZoomIn(v);
			}
			break;
		case R.id.map_btn_zoom_out:
			Log.getLog(TAG).i("Zoom Out Buton is Click.");
			if (hullyCentering()) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						eventZoomOut(v);
					}
				});
			} else {
				eventZoomOut(v);
			}
			break;
		case R.id.map_btn_search:
			Log.getLog(TAG).i("Search Button is Click.");
			// 他の画面が表示中の場合は検索画面を表示しない
			boolean showing = true;
			// showing stays true unless this is a HomeActivity with no notification, select or
			// setting screen alive; only then is the other-navi fragment checked.
			Activity activity = getContext();
			if (activity instanceof HomeActivity) {
				HomeActivity home = (HomeActivity)activity;
				if (!home.aliveNotification() && !home.aliveSelect() && !home.aliveSetting()) {
					showing = false;
				}
			}
			if (!showing) {
				showing = isOtherNaviShowing();
			}

			if (!showing) {
				eventSearch(v);
			}
			break;
		case R.id.zoom_bar:
			// 何もしない
			break;
		// Any view id without a case here throws, so every view wired to this listener needs its
		// own case.
		default:
			// Error処理
			throw new IllegalArgumentException();
		}
		Log.getLog(TAG).d("onClick:END ");
	}
	
	private boolean isOtherNaviShowing() {
		FragmentManager mgr = getSuitableFragmentManager();
		// Pending transactions are flushed first so that a fragment added by a queued transaction
		// is found by its tag.
		mgr.executePendingTransactions();
		Fragment fragment = mgr.findFragmentByTag(OtherNaviFragment.class.getSimpleName());
		return (fragment != null);
	}

	private void eventNaviInfo(View v) {
		Log.getLog(TAG).d("eventNaviInfo:START ");
		
		LinearLayout l2 = (LinearLayout)getView().findViewById(R.id.map_navigation_info_line2);
		LinearLayout l3 = (LinearLayout)getView().findViewById(R.id.map_navigation_info_line3);
		if (l2.getVisibility() == View.GONE) {
			l2.setVisibility(View.VISIBLE);
			l3.setVisibility(View.GONE);
			mMapStatusChangeListener.onInformationWindowChanged(true);
		} else {
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.VISIBLE);
			mMapStatusChangeListener.onInformationWindowChanged(false);
		}
		
		Log.getLog(TAG).d("eventNaviInfo:END ");
	}
}
