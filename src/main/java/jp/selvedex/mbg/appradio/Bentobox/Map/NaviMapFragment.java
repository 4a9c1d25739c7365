/*
 * Hosts a Google map that follows the vehicle. Fixes from the head unit or from the fused location
 * client meet in onLocationChanged, which drops moves under 10 m and then moves either the camera
 * and marker or only a sub position. mEventMode (the screen mode) and mCurrentRotation (follow or
 * free-scrolled rotation) steer most methods. Side panels save the mode, zoom and camera into
 * mTemp fields, and onRemoveFragment puts them back. Setup waits for onMapReady; timers and an
 * auto-search scheduler post to the main looper and check mIsFinished, each loader is destroyed
 * after its result, and onDestroy hands the route and searches to CustomApplication for the next
 * instance.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Point;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMLocation;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.DummyWindowAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.InrixRegionCheckManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IAutoSearchItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IServiceIconListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.MarkerInrixLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.PointAddressLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.PoiSearchListParam;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.SortType;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixResponse;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.DatesEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.BtBoxLocationManager;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActions;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Fragment that shows the navigation map.
 */
public class NaviMapFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        GoogleMap.OnMapLongClickListener, Animation.AnimationListener, AnimationSlideListener,
        GoogleMap.OnCameraIdleListener, LoaderManager.LoaderCallbacks<Object>, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener, TextToSpeech.OnInitListener, MapDispatchTouchEventListener,
        ViewTreeObserver.OnGlobalLayoutListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, IAAMLocationListener, GoogleMap.OnMapClickListener {

    private final static String TAG = "NaviMapFragment";

    /**
     * Map rotation mode
     */
    public enum RotationMode {
        /**
         * Starting state before any fix is handled. onLocationChanged, isUpdateMyPosition and
         * isUpdateMyPositionSub replace it with NORTH_UP or HEADING_UP, chosen from the
         * IS_NORTH_UP preference, the first time they see a fix.
         */
        INIT,
        /**
         * Camera follows the vehicle with bearing 0; the rotation button shows the north-up image
         * and map size 0 is used.
         */
        NORTH_UP,
        /**
         * Camera follows the vehicle and turns with its heading; map size 1 is used, or 2 if a
         * free-mode zoom already set it.
         */
        HEADING_UP,
        /**
         * The user has scrolled away from the vehicle while north-up was active. A drag past 40
         * px, a double tap, a map click, a pin from onStartShowMap or a centering move enters it,
         * and restoreCamera, eventNorthUp or setLargeMyPosition turn it back into NORTH_UP.
         */
        FREE_BEFOR_NORTH_UP,
        /**
         * Same as the north-up free state but remembers heading-up, so a restore goes back to
         * HEADING_UP and the heading marker keeps turning through changeHeadUpMarkerRotation in
         * setMyLocation.
         */
        FREE_BEFOR_HEADING_UP,
    }

    /**
     * Size of the map beside the side panel
     */
    public enum SideMapSize {
        /**
         * No shift: setMapViewPosition leaves addIcons at 0, so the map block and the zoom
         * controls sit at x 0. onGlobalLayout then keeps its side padding unchanged.
         */
        NOMAL,
        /**
         * setMapViewPosition shifts the map block left by its width / 8.1 and moves the zoom
         * buttons right by the same amount; sidemapExpansion uses this size.
         */
        MIDDLE,
        /**
         * Larger shift of width / 2.9, used whenever a search, location, detail or schedule panel
         * opens beside the map.
         */
        SMALL;
    }

    /**
     * Default map center latitude
     */
    private final static double DEFAULT_LAT = 34.05214;

    /**
     * Default map center longitude
     */
    private final static double DEFAULT_LNG = -118.24337;

    private final static double MOVE_DISTANCE = 40;

    private final static int TAP_ALLOW = 15;

    private final static int MARKER_SHIFT = 50;

    /**
     * Holds 90 000 ms, the same 90 s that setRoot and eventNaviStart pass as literals when they
     * schedule their reroute timers.
     */
    private final static int ROOT_UPDATE_TIME = 1000 * 90;

    /**
     * Interval of the incident timer around the own position (ms)
     */
    public static final int INCIDENT_ARROUNDMYPOSTION_TIME = 120000;

    /**
     * Holds 180 000, the three-minute age in milliseconds that
     * isIncidentNeedUpdateArroundMapPosition compares with as the literal 180000L.
     */
    public static final int INCIDENT_ARROUNDMAP_TIME_SEC = 180000;

    /**
     * Interval of the incident timer around the map center (ms)
     */
    public static final int INCIDENT_ARROUNDMAP_TIME = 10000;

    /**
     * Delay before the incident timers start (ms)
     */
    public static final int DELAY_TIME = 5000;

    /**
     * Same value as the type argument 0 of changeCornersMenuVisibility, which hides the corner
     * menus and map buttons.
     */
    public static final int CORNERS_ALL_GONE = 0;

    /**
     * Same value as a non-zero type for changeCornersMenuVisibility, which shows the menus; it is
     * also the starting value of mMapSize.
     */
    public static final int CORNERS_ALL_VISIBILE = 1;

    public static final int INCIDENT_SEARCH = 1;

    /**
     * Message id handled by the speed checker handler
     */
    public static final int SPEED_CHECKER = 1;

    /**
     * The values 0 to 2 line up with what autoSearchRestart stores in CustomApplication: 1 repeats
     * the auto search every 300 s around the last fix, 2 runs it once over the visible map region.
     */
    private static final int AUTO_SERCH_STOP = 0;

    private static final int AUTO_SERCH_NOMAL = 1;

    private static final int AUTO_SERCH_FLEE = 2;

    private static final boolean MAP_CENTERING_FILTER = false;

    /**
     * Created inside onMapReady. setMyLocation removes and reposts message 1 five seconds ahead on
     * every accepted fix, so the handler only fires after 5 s without a fix and then decides
     * whether the vehicle counts as stopped.
     */
    private static Handler sSpeedCheckerHandler;

    /**
     * Zoom slider; onCameraIdle and both zoom buttons write an integer level into it and eventZoom
     * reads it back to zoom the map.
     */
    private ZoomBar ctlBar;

    /**
     * Pending step of the centering cursor: first the delayed camera move from
     * moveCenteringToDelay, then the 2 s hide scheduled in moveCenter. stopCenteringIcon cancels
     * whichever is pending and nulls the field.
     */
    private Timer mCenteringTimer;

    /**
     * Incident whose description is being spoken; the utterance start callback enlarges its marker
     * together with mTtsMarker.
     */
    private InrixIncidentData mData = null;

    private GestureDetector mGestureDetector = null;

    /**
     * View of the map fragment; its size is set through MapUtil.setMapSizeForCenterPosition and
     * each layout pass calls onGlobalLayout to recompute map padding.
     */
    private View mGoogleMapView;

    /**
     * While true, mapCentering returns at once. lockCentering sets it and clears it 500 ms later,
     * so a button or marker tap is not followed by a centering move of the same touch.
     */
    private boolean mIsCenteringLock;

    /**
     * Base layout whose width and height feed setMapSizeForCenterPosition, the padding in
     * onGlobalLayout and the vertical correction in mapCentering.
     */
    private View mMapBase;

    private OnMapControl mMapControl;

    /**
     * Position of the last ACTION_DOWN seen by onMapDispatchTouch; the 15 px tap test and the 40
     * px drag test both measure from here.
     */
    private float mMapTouchDownX;

    private float mMapTouchDownY;

    /**
     * Timer that requests incidents in a 5 km box around mMyPosition every 120 s after a 5 s
     * delay; cancelled in onDestroy.
     */
    private Timer mIncidentArroundMyPositionTimer = null;

    /**
     * Timer that checks every 10 s after a 5 s delay whether incidents around the visible map need
     * reloading; cancelled in onDestroy.
     */
    private Timer mIncidentArroundMapTimer = null;

    /**
     * Visible region of the last request around the map, grown by half its height and width on
     * every side. A later region that stays inside this box within three minutes causes no new
     * request.
     */
    private LatLngBounds mLastUpdatedAreaArroundMapBounds = null;

    private Date mLastUpdatedTimeAreaArroundMap = null;

    /**
     * Touch listener set by setOnTouchListener; onTouch forwards overlay touches to it only when
     * it is set and the view type is not 3.
     */
    private View.OnTouchListener mOnClickListener = null;

    /**
     * The hosting activity cast in onAttach; route, speed, city, incident and info-window changes
     * are reported through it and it is used without null checks.
     */
    private OnMapStatusChangeListener mMapStatusChangeListener = null;

    /**
     * Null until getMapAsync delivers the map. Most methods dereference it without a check, so
     * they may only run after onMapReady.
     */
    public GoogleMap mGoogleMap = null;

    /**
     * Camera of the own vehicle: the target is the last accepted fix and the bearing the rotation
     * in use. The 10 m filter, camera restores, side panels and the own-position incident timer
     * read it; setInitMyPosition replaces the 0,0 placeholder before any of them runs.
     */
    private CameraPosition mMyPosition = new CameraPosition(new LatLng(0, 0), 170.0f, 0, 0);

    /**
     * Last camera seen in onCameraIdle; getCurrentCameraPosition prefers it and falls back to
     * mMyPosition while it is still null.
     */
    private CameraPosition mCurrentPosition = null;

    /**
     * Rotation mode shared by camera, marker, zoom and centering code; INIT until the first fix or
     * the saved preference decides it.
     */
    private RotationMode mCurrentRotation = RotationMode.INIT;

    /**
     * Binder callback for the service icon URL. It is called off the main thread, so the image
     * update is posted to the main looper and skipped once mIsFinished is set.
     */
    private final IServiceIconListener mIconListener = new IServiceIconListener.Stub() {

        @Override
        public void onInrixUrl(final String url) throws RemoteException {
            Log.getLog(TAG).d("onInrixUrl:START " + url);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mIsFinished) {
                        return;
                    }
                    UrlImageView icon = (UrlImageView) getView().findViewById(R.id.map_service_icon);
                    icon.setImageUrl(url);
                }
            });

            // The icon is delivered once, so stop listening afterwards
            CustomApplication app = getCustomApplication();
            if (null != app) {
                app.unregisterServiceIconCallback(mIconListener);
            }

            Log.getLog(TAG).d("onInrixUrl:END ");
        }

    };

    /**
     * Reroute timer. setRoot and eventNaviStart create it; removing the route, cancelling,
     * arriving within 100 m of the destination and onDestroy cancel it.
     */
    private Timer mRootingTimer = null;

    /**
     * Camera saved just before a side panel or search view changes the map, restored by
     * onRemoveFragment for MODE_FREE and MODE_ADDRESS_SEARCH_LOCATION and by search mode 0.
     */
    private CameraPosition mTempCameraPosition = null;

    /**
     * Speech engine for incident descriptions; onInit switches it to English when available and
     * onDestroy shuts it down and nulls it.
     */
    private TextToSpeech mSpeech = null;

    /**
     * Last accepted own position, seeded from the CURRENT preference or the fallback coordinates.
     * It is the start point of every reroute and the input of the city-name loader.
     */
    private LatLng mCurrentPoint = null;

    /**
     * Fused location client, built only when the head unit does not supply location; connected on
     * resume and disconnected in terminateLocation.
     */
    private GoogleApiClient mLocationClient = null;

    /**
     * Route being confirmed or driven; non-null means a route exists for isRootDirection.
     * onDestroy hands it to CustomApplication so a new instance's setRoot can bring it back.
     */
    private DirectionItem mTempDirectionItem = null;

    /**
     * Empty until the first city name arrives; onLoadFinished reports a name only when it differs
     * from this one.
     */
    private String mCurrentCity = "";

    /**
     * Current speed (m/s)
     */
    private float mCurrentSpeed = -1;

    /**
     * Set in onDestroy. Every posted runnable and timer callback that touches views checks it
     * first, so nothing runs against a destroyed fragment.
     */
    private boolean mIsFinished = false;

    /**
     * Zoom to return to: saved before a panel or search opens and used by restoreCamera when
     * navigation starts or is cancelled.
     */
    private float mTempZoom = 0.0f;

    /**
     * Animation loaded in addLocationFragmentForAddressSearch with this fragment as listener;
     * onAnimationEnd compares against it before shrinking the side map.
     */
    private Animation mInP = null;

    /**
     * True when the route confirmation came from showEventGotoDirection. Cancelling then also
     * removes EventFragment, and finishSetViewSize sizes the map with mode 0.
     */
    private boolean mShownDirectionByEvent = false;

    /**
     * Every raw fix, including those the 10 m filter drops. setInitMyPosition seeds it from the
     * saved point, so AutoSearchData has coordinates before the first fix.
     */
    private Location mCurrentLocation = null;

    /**
     * True while the traffic layer comes from Inrix
     */
    private boolean mIsToolBoxInrix = true;

    /**
     * Created on the first resume, started in onResume and stopped in onPause; it reports back
     * through onIsInrixSupportCuntry.
     */
    private InrixRegionCheckManager mInrixRegionCheckManager;

    /**
     * Single thread for auto search; AutoSearchData only posts to the main looper from it. After
     * shutdownNow in onDestroy it accepts no further tasks.
     */
    private final ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Screen mode; EventMode.setEvent applies it to the map, and location, marker, centering and
     * button handling branch on it.
     */
    public EventMode mEventMode = EventMode.MODE_FREE;

    /**
     * Mode in force before a side panel switched to a panel mode; onRemoveFragment restores it
     * when that panel closes.
     */
    private EventMode mTempEventMode = EventMode.MODE_FREE;

    /**
     * Search parameters reused by each AutoSearchData run; a null item means that kind of auto
     * search does nothing.
     */
    private PoiSearchListRequestItem mPoiRequestItem = null;
    private EventSearchListRequestItem mEventRequestItem = null;
    private EventFlowSearchListRequestItem mEventFlowRequestItem = null;
    private Runnable mAutoSearchTask = null;

    /**
     * Set once a touch has moved more than 40 px from its ACTION_DOWN; from then on the drag
     * switches the rotation to its free variant. Reset on each new ACTION_DOWN.
     */
    private boolean mMapScrollSwitch = false;

    private Timer mTrafficRefreshTimer = null;

    /**
     * Last tap position in map pixels, from onSingleTapUp or a tap in onMapDispatchTouch;
     * mapCentering turns it back into a coordinate.
     */
    private int mMapTouchX = 0;
    private int mMapTouchY = 0;
    /**
     * Down position on the centering icon layout; moveCenteringToDelay draws the cursor there
     * before the camera moves.
     */
    private int mTouchX = 0;
    private int mTouchY = 0;
    /**
     * Target of a centering move still waiting on its delay. hullyCentering completes it at once
     * before a zoom; stopCenteringIcon and moveCenter clear it.
     */
    private LatLng mTmpLatLng = null;

    /**
     * Last mode passed to MapUtil.setMapSizeForCenterPosition, 0, 1 or 2. Heading-up code keeps 2
     * once a free-mode zoom has set it and otherwise uses 1; north-up code always uses 0.
     */
    private int mMapSize = CORNERS_ALL_VISIBILE;

    private SearchEditorFragment mSearchEditorFragment = null;

    private SearchEditorFragmentCallBack mSearchEditorFragmentCallBack = null;

    private int mAutoSerchMode = AUTO_SERCH_STOP;

    /**
     * Camera saved by tempCameraPosition and reapplied, target and zoom only, by
     * restoreCameraPosition when a search view closes.
     */
    private CameraPosition mTempSerchCameraPosition = null;

    /**
     * Last size given to setMapViewPosition; onGlobalLayout reads it to pick side padding.
     */
    private SideMapSize mCurrentSideMapSize = SideMapSize.NOMAL;

    /**
     * False until the first marker update; the first fix therefore always places the vehicle
     * marker directly instead of animating it.
     */
    private boolean mIsChangeMyLocation = false;

    /**
     * Own position tracked while search or route confirmation owns the camera. The 10 m filter
     * compares against it in those modes, so mMyPosition and the camera stay where they are.
     */
    private CameraPosition mSubPosition = null;

    private AudioManager mAudioManager = null;

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;

    private TextToSpeech.OnUtteranceCompletedListener mOnUtteranceCompletedListener = null;

    private UtteranceProgressListener mOnUtteranceProgressListener = null;

    /**
     * Handle of the repeating auto search; autoSearchRestart cancels it before scheduling again.
     * The one-shot schedule of mode 2 is not stored here.
     */
    private ScheduledFuture<?> mFuture = null;

    /**
     * Binder callbacks carrying auto search results. In MODE_SEARCH they are ignored so search
     * results are not mixed with them; otherwise the markers are drawn on the main thread while an
     * activity is attached.
     */
    private final IAutoSearchItemListener.Stub mAutoSearchItemListener = new IAutoSearchItemListener.Stub() {

        @Override
        public void onAutoSearchPoiItems(final List<ActionObjectEntity> items) throws RemoteException {
            if (mEventMode == EventMode.MODE_SEARCH) {
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        MapOptionsManager.getInstance().setAutoPoiDatas(getActivity(), mGoogleMap, items);
                    }
                }
            });
        }

        @Override
        public void onAutoSearchEventItems(final List<EventActionEntity> items) throws RemoteException {
            if (mEventMode == EventMode.MODE_SEARCH) {
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        MapOptionsManager.getInstance().setAutoEventDatas(getActivity(), mGoogleMap, items);
                    }
                }
            });
        }

    };

    /**
     * Marker of the incident being spoken; the utterance start callback enlarges it again with
     * mData.
     */
    private Marker mTtsMarker = null;

    /**
     * Touch listener of the centering icon layout
     */
    public View.OnTouchListener mCenteringParent = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            stopCenteringIcon();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();
            }

            return false;
        }
    };

    /**
     * Set when address search opens; its visibility decides marker handling, the back key and the
     * onPause cleanup.
     */
    private AddressSearchFragment mAddressSearchFragment = null;

    /**
     * Set by backupMapStatus when an address search is newly shown. restoreMapStatus applies the
     * saved camera and map size once and clears it; the location path clears it too so the backup
     * is not applied twice.
     */
    private boolean mIsBackup = false;
    private CameraPosition mBackupCamera = null;
    private int mBackupWidth = 0;
    private int mBackupHeight = 0;
    private int mBackupMapMode = View.VISIBLE;

    public static final NaviMapFragment newInstance() {
        Log.getLog(TAG).d("newInstance:START ");
        Log.getLog(TAG).d("newInstance:END ");
        return new NaviMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        setParentViewId(R.id.home_frag_map);
        mGestureDetector = new GestureDetector(getContext(), this);
        mGestureDetector.setOnDoubleTapListener(this);
        Log.getLog(TAG).d("onCreateView:END ");
        View v = inflater.inflate(R.layout.map_parent, container, false);
        return v;
    }

    /**
     * Returns the fragment manager suited to the API level.
     * @return FragmentManager
     */
    public FragmentManager getSuitableFragmentManager() {
        FragmentManager manager = null;
        if (Build.VERSION.SDK_INT < 21) {
            manager = getFragmentManager();
        } else {
            manager = getChildFragmentManager();
        }
        return manager;
    }

    /**
     * Returns the Google map fragment from the fragment manager suited to the API level.
     */
    public MapFragment getMapFragment() {
        FragmentManager manager = null;
        if (Build.VERSION.SDK_INT < 21) {
            manager = getFragmentManager();
        } else {
            manager = getChildFragmentManager();
        }

        MapFragment fragment = (MapFragment) manager.findFragmentById(R.id.map_fragment_googlemap);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onActivityCreated:START ");
        super.onActivityCreated(savedInstanceState);
        // Seeds mCurrentPoint before the map exists, so the city-name loader started by init has a
        // point to resolve.
        initCurrentPoint();
        MapOptionsManager.getInstance().init(getActivity());
        MapFragment fragment = (MapFragment) getSuitableFragmentManager().findFragmentById(R.id.map_fragment_googlemap);
        if (null == mGoogleMap) {
            Log.getLog(TAG).i("GoogleMap Instance is null.");
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // The built-in location dot stays off; the vehicle marker is drawn by
                    // MapOptionsManager instead. A missing permission only prints the stack trace.
                    try {
                        mGoogleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    mGoogleMap.setIndoorEnabled(false);
                    mGoogleMap.setBuildingsEnabled(false);

                    mGoogleMap.setOnCameraIdleListener(NaviMapFragment.this);

                    // Suppress the default info window on marker taps
                    mGoogleMap.setInfoWindowAdapter(new DummyWindowAdapter(getActivity()));

                    // init reads mGoogleMap, so it must follow the assignment above; it wires the
                    // buttons, sets the first camera and starts the timers.
                    init();
                    MapOptionsManager.getInstance().initTraffic(mGoogleMap);
                    // The task must exist before autoSearchStart hands it to the scheduler.
                    mAutoSearchTask = new AutoSearchData();
                    autoSearchStart();

                    // Three seconds later, if the fragment still lives, the service icon and auto
                    // search callbacks are registered and the route and auto search items that an
                    // earlier onDestroy saved in CustomApplication are restored.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsFinished) {
                                Log.getLog(TAG).e("finish");
                                return;
                            }

                            try {
                                getCustomApplication().registerServiceIconCallback(mIconListener);
                                getCustomApplication().requestServiceIcon();
                            } catch (RemoteException e) {
                                Log.getLog(TAG).d("RemoteException: ", e);
                            }

                            try {
                                getCustomApplication().registerAutoSearchItemCallback(mAutoSearchItemListener);
                            } catch (RemoteException e) {
                                Log.getLog(TAG).d("RemoteException: ", e);
                            }

                            setRoot();
                            setAutoSearch();
                        }
                    }, 3000L);

                    // Created only here, so setMyLocation, which posts to it, must not run before
                    // the map is ready.
                    sSpeedCheckerHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            Log.getLog(TAG).d("sSpeedCheckerHandler.handleMessage:START ");
                            switch (msg.what) {
                                case SPEED_CHECKER:
                                    // m/s to km/h; up to 36 km/h counts as stopped
                                    int kilogram = (int) Math.ceil(mCurrentSpeed * 3600.0f / 1000.0f);
                                    // Examples: 10 m/s gives ceil(36.0) = 36 and counts as
                                    // stopped; 10.5 m/s gives ceil(37.8) = 38 and resets the
                                    // speed. The starting -1 gives ceil(-3.6) = -3, so it also
                                    // counts as stopped.
                                    if (kilogram <= 36) {
                                        mCurrentSpeed = 0;
                                        mMapStatusChangeListener.onSpeedChanged(0);
                                        onSpeedChanged(0);
                                    } else {
                                        // -1 always differs from a real speed, so setMyLocation
                                        // reports the next fix's speed again.
                                        mCurrentSpeed = -1;
                                        mMapStatusChangeListener.onSpeedChanged(-1);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            Log.getLog(TAG).d("sSpeedCheckerHandler.handleMessage:END ");

                            return false;
                        }
                    });

                }
            });
        }
        Log.getLog(TAG).d("onActivityCreated:END ");
    }

    /**
     * Starts the location updates, from the head unit in advanced app mode or from Google Play services otherwise
     */
    private void setupLocation() {
        Log.getLog(TAG).d("setupLocation:START");
        // The head unit is used only in advanced app mode with a valid location; otherwise the
        // fused client is built once and reused across resumes.
        boolean isAAMLocationClient = AAMConnection.isAdvancedAppMode()
                && !AAMConnection.isLocationInvalid();
        if (isAAMLocationClient) {
            AAMConnection.registerAAMLocationListener(this);
        } else {
            if (null == mLocationClient) {
                mLocationClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            if (null != mLocationClient) {
                mLocationClient.connect();
            }
        }
        Log.getLog(TAG).d("setupLocation:END");
    }

    @Override
    public void onResume() {
        // Runs on every resume: restarts location, syncs the service icon and the remove tool with
        // the current mode, restarts the region check and makes sure a speech engine exists.
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();

        setupLocation();

        checkServiceIcon();

        // The remove tool is enabled only while a route waits for confirmation.
        if (mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
            getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, true);
        } else {
            getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, false);
        }

        if (null != mLocationClient) {
            mLocationClient.connect();
        }

        // The manager is created once and started on each resume, matching the stop in onPause.
        if (null == mInrixRegionCheckManager) {
            mInrixRegionCheckManager = new InrixRegionCheckManager(this);
        }
        mInrixRegionCheckManager.start();

        // Recreated only when missing, which happens after onDestroy has shut the previous engine
        // down.
        if(null == mSpeech) {
            mSpeech = new TextToSpeech(this.getActivity(), this);
            mSpeech.setSpeechRate(1.0f);
            mSpeech.setPitch(1.0f);
        }
        try{
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.getLog(TAG).d("onResume:END ");
    }

    /**
     * Initializes the map view once the Google map is ready
     */
    private void init() {
        Log.getLog(TAG).d("init:START ");
        View parent = getView();
        // Without a view nothing is set up, so the buttons, timers and listeners below never
        // start.
        if (parent == null) {
            return;
        }
        View btn;
        btn = parent.findViewById(R.id.map_btn_north_up);
        btn.setOnClickListener(this);
        btn = parent.findViewById(R.id.map_btn_zoom_in);
        btn.setOnClickListener(this);
        btn = parent.findViewById(R.id.map_btn_zoom_out);
        btn.setOnClickListener(this);
        btn = parent.findViewById(R.id.map_btn_go_to_navi);
        btn.setOnClickListener(this);
        btn = parent.findViewById(R.id.map_btn_search);
        btn.setOnClickListener(this);

        View view = parent.findViewById(R.id.map_overlay_group);
        view.setOnTouchListener(this);
        btn = parent.findViewById(R.id.map_btn_start);
        btn.setOnClickListener(this);
        btn = parent.findViewById(R.id.map_btn_cancel);
        btn.setOnClickListener(this);

        view = parent.findViewById(R.id.map_navigation_info);
        view.setOnClickListener(this);

        parent.findViewById(R.id.map_centering_icon_layout).setOnTouchListener(mCenteringParent);

        // One callback object serves both the search editor and the address search fragment, so
        // their events reach the same methods.
        mSearchEditorFragmentCallBack = new SearchEditorFragmentCallBack();
        FragmentManager manager = getSuitableFragmentManager();
        if (manager != null) {
            Fragment fragment = manager.findFragmentById(R.id.map_fragment_search_editor);
            if (fragment instanceof SearchEditorFragment) {
                mSearchEditorFragment = (SearchEditorFragment) fragment;
                mSearchEditorFragment.setSearchEditorFragmentCallBack(mSearchEditorFragmentCallBack);
            }
        }

        ctlBar = (ZoomBar) parent.findViewById(R.id.zoom_bar);
        // Slider starts at the saved zoom, truncated to an integer level.
        ctlBar.setLevel((int) BaseActivity.getFloat(PreferenceConst.MAP_ZOOM));
        ctlBar.setMap(this);

        // Sets mMyPosition, mCurrentPoint and mCurrentLocation from the saved position, which the
        // timers and AutoSearchData read before the first fix.
        setInitMyPosition();

        // Periodic incident updates around the map center and around the own position
        IncidentArroundMapTimer incidentArroundMapTimer = new IncidentArroundMapTimer();
        // Daemon timers, so they never keep the process alive; both first fire after 5 s, then
        // every 10 s around the map and every 120 s around the vehicle.
        mIncidentArroundMapTimer = new Timer(true);
        mIncidentArroundMapTimer.schedule(incidentArroundMapTimer,
                DELAY_TIME,
                INCIDENT_ARROUNDMAP_TIME);

        IncidentArroundMyPositionTimer incidentArroundMyPositionTimer = new IncidentArroundMyPositionTimer();
        mIncidentArroundMyPositionTimer = new Timer(true);
        mIncidentArroundMyPositionTimer.schedule(incidentArroundMyPositionTimer,
                DELAY_TIME,
                INCIDENT_ARROUNDMYPOSTION_TIME);

        mSpeech = new TextToSpeech(this.getActivity(), this);
        mSpeech.setSpeechRate(1.0f);
        mSpeech.setPitch(1.0f);

        // Marker taps go to onMarkerClick, which consumes them.
        mGoogleMap.setOnMarkerClickListener(this);

        mGoogleMapView = parent.findViewById(R.id.map_fragment_googlemap);
        mGoogleMapView.setPadding(0, 0, 0, 0);
        // Every layout change of the map view calls onGlobalLayout, which recomputes the map
        // padding.
        mGoogleMapView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mMapBase = parent.findViewById(R.id.map_base);

        // Traffic cache is first cleared 5 s after start and then every 10 minutes.
        startTrafficRefreshTimer();

        // Starts the city-name lookup for mCurrentPoint. onLoadFinished destroys the loader, so
        // setMyLocation can start it again for later fixes.
        getLoaderManager().initLoader(R.id.map_address_loader_type_b, null, this);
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
		if(item != null && destInformation != null){ // 経路と目的地情報が両方取得されている場合のみ経路を設定する
			// Route mode is set before anything reads mEventMode, so reroute results are accepted
			// by onLoadFinishedDirection.
			onChangeEventMode(EventMode.MODE_ROUTE_NAVI);

			// 経路の反映
			mTempDirectionItem = item;
			// 目的地情報の反映
			MapOptionsManager.getInstance().setDestInformation(destInformation);
			MapOptionsManager.getInstance().setDestLocation(mGoogleMap, mTempDirectionItem.getEndPoint(), mTempDirectionItem.getResId());
			MapOptionsManager.getInstance().changeDestIcon(mTempDirectionItem.getResId());
			
			final RootingReloadTimer task = new RootingReloadTimer(item.getEndPoint());
			mRootingTimer = new Timer(true);
			// A restored route is rerouted at once (delay 0) and then every 90 s, while
			// eventNaviStart waits 90 s before the first reroute.
			mRootingTimer.schedule(task, 0, 90000);
			// onDirectionChanged イベントを送る
			mMapStatusChangeListener.onDirectionChanged(null);
			// The listener receives null and then the item, the same pair eventNaviStart sends
			// when navigation starts.
			mMapStatusChangeListener.onDirectionChanged(item);

			getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, true);
			// Home and office pins mark a home or work trip in userDefaults; any other pin clears
			// the flag.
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
		
		// Stays false when CustomApplication holds neither item, and then the auto search schedule
		// is left untouched.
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
			// autoSearchRestart picks the repeating or one-shot schedule from the current rotation
			// mode.
			autoSearchRestart();
		}
	}


    /**
     * 初期表示地点を設定する
     */
    private void setInitMyPosition() {
		LatLng defaultCamaraLocation = BaseActivity.getLatLng(PreferenceConst.CURRENT);
		if(defaultCamaraLocation == null){
			// 保存された位置がない場合はロサンゼルスとする
			defaultCamaraLocation = new LatLng(34.05214, -118.24337);
		}
		
		final CameraPosition.Builder position = new CameraPosition.Builder();
		position.target(defaultCamaraLocation);
		float zoomLevel = BaseActivity.getFloat(PreferenceConst.MAP_ZOOM);
		position.zoom(zoomLevel);
		// Tilt is taken from the map's present camera because no tilt is saved.
		position.tilt(mGoogleMap.getCameraPosition().tilt);
		final float bearing = BaseActivity.getFloat(PreferenceConst.MY_ANGLE);
		final boolean isNorthup = BaseActivity.getBoolean(PreferenceConst.IS_NORTH_UP);
		// 地図中心にあるインジケータ回転角度を設定する
		MapOptionsManager.getInstance().initMyLocation(mGoogleMap, defaultCamaraLocation, bearing);
		// North Up ボタン のイメージを変更する
		final ImageButton btnNorthUp =
				(ImageButton)(getView().findViewById(R.id.map_btn_north_up));
		// The saved preference decides rotation mode, button image and bearing; changeNorthUp and
		// changeHeadUp return the bearing that is put into the builder.
		if(isNorthup){
			mCurrentRotation = RotationMode.NORTH_UP;
			btnNorthUp.setImageResource(R.drawable.p4003_northup_selector);
			position.bearing(MapOptionsManager.getInstance().changeNorthUp());
		}else{
			mCurrentRotation = RotationMode.HEADING_UP;
			btnNorthUp.setImageResource(R.drawable.p4002_headingup_selector);
			position.bearing(MapOptionsManager.getInstance().changeHeadUp());
		}
		// Own and sub position start equal, so the first 10 m filter in either mode compares
		// against the saved point.
		mMyPosition=position.build();
		mSubPosition=position.build();
		// Only target and zoom reach the map here; the bearing stays in mMyPosition until a fix or
		// a restore moves the camera.
		mGoogleMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(defaultCamaraLocation , zoomLevel));
		MapOptionsManager.getInstance().clearHeadUpMarkerRotation();

		// 現在位置を設定する
		mCurrentPoint = defaultCamaraLocation;

		// Locationクラスを生成する
		final Location location = new Location("");
		location.reset();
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
			// Acts only on a change, so repeated region checks with the same result do not rebuild
			// the menus.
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
		// Checked now and again inside the posted runnable, because loading may start between the
		// two; a view that is loading or done needs no new request.
		if(imgVew == null || imgVew.isLoading() || imgVew.isImageLoadCompleted()){
			return;
		}
		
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
		
		if (mSpeech != null) {
			if (mSpeech.isSpeaking()) {
				mSpeech.stop();
			}

			// The enlarged incident marker returns to normal because its description was cut off.
			MapOptionsManager.getInstance().setDefaultIncidentMarker();
			
			abandonAudioFocus();
		}

		terminateLocation();
		
		// 動的地域判定を終了する
		if(mInrixRegionCheckManager != null) {
			mInrixRegionCheckManager.stop();
		}
		
		// AddressSearchFragmentが表示中の場合、表示をリストに戻して閉じる
		if (mAddressSearchFragment != null) {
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
		// Both sources are released whichever one setupLocation chose; unregistering a listener
		// that was never registered is left to AAMConnection.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
        AAMConnection.unregisterAAMLocationListener(this);
	}
	
	@Override
	public void onDestroy() {
		// Saves the auto search items, route and destination to CustomApplication first, so a
		// recreated fragment's setRoot and setAutoSearch restore them; then marks the fragment
		// finished and stops timers, scheduler and callbacks.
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

		// A route left in confirmation with a type is still written to the destination history.
		if (mEventMode == EventMode.MODE_ROUTE_CONFIRMATION
				&& !TextUtils.isEmpty(mTempDirectionItem.getType())) {
			refreshSaveHistory();
		}

		// Set before the timers are cancelled, so runnables they already posted return at their
		// mIsFinished check.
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
        // Example: a 1200 px map view over a 900 px base gives top and bottom padding of 1200 -
        // 600 = 600. In view type 3, which setViewType logs as full, free or route navigation at
        // density 2.0 adds 80 px on each side.
        switch(getViewType()) {
            case 3 : 
    			if (mEventMode == EventMode.MODE_FREE 
    			|| mEventMode == EventMode.MODE_ROUTE_NAVI) {
                    paddingLeft = (int)(40 * density);
                    paddingRight = paddingLeft;
    			}
    			View mapBlock = getView().findViewById(R.id.map_block);
    			switch(mCurrentSideMapSize) {
    			case NOMAL:
    				break;
    			case MIDDLE:
    			case SMALL:
    				// setMapViewPosition leaves the block at x 0 or less, so this is positive: a
    				// block at x = -300 gives 200 px on each side, replacing the 40 dp value.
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
		// From here on getCurrentCameraPosition returns this camera instead of mMyPosition.
		mCurrentPosition = cameraPosition;

		// ズームレベルを永続化する
		BaseActivity.set(PreferenceConst.MAP_ZOOM, cameraPosition.zoom);
		
		// Incidentフラグ処理
		MapOptionsManager.getInstance().changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);

		// マーカーの重なり順を設定する
		MapOptionsManager.getInstance().setZorderMarker();

		// ズームバーにズームレベルを反映する
		final int level = (int)(mGoogleMap.getCameraPosition().zoom);
		// Truncated, so a zoom of 14.8 shows as level 14.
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
		
		// Debounce: a click with no tap lock starts a 500 ms lock and proceeds. During the lock
		// only north-up and the zoom buttons pass, so a repeated tap on search or start is
		// dropped.
		if (!((BaseActivity)getActivity()).isTapLock()) {
			((BaseActivity)getActivity()).setTapLockTimer(500);
		} else {
			if (id != R.id.map_btn_north_up
				&& id != R.id.map_btn_zoom_in && id != R.id.map_btn_zoom_out) {
				return;
			}
		}

		// Every handled click blocks centering for 500 ms so the same touch does not also recentre
		// the map.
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
			// A centering move still waiting on its delay is completed first, and the zoom is
			// posted so it applies to the recentred camera.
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
			Activity activity = getContext();
			// Search opens only from HomeActivity with no notification, select or setting panel
			// alive and no OtherNaviFragment present; any other activity type keeps it closed.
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
		default:
			// Error処理
			throw new IllegalArgumentException();
		}
		Log.getLog(TAG).d("onClick:END ");
	}
	
	private boolean isOtherNaviShowing() {
		// Pending transactions run first, so an OtherNaviFragment added just before is found by
		// its tag.
		FragmentManager mgr = getSuitableFragmentManager();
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

    private void eventNaviStart(View view) {
        // Turns the confirmed route into navigation: history is updated, the camera returns to the
        // vehicle, the reroute timer starts with its first run after 90 s, and the auto search of
        // the destination's kind is dropped.
        if (mTempDirectionItem == null) {
            return;
        }
        onChangeEventMode(EventMode.MODE_ROUTE_NAVI);
        if (!TextUtils.isEmpty(mTempDirectionItem.getType())) {
            refreshSaveHistory();
        }
        // restoreCamera uses mTempZoom, the zoom saved when the panel that led here opened.
        restoreCamera();
        if (mRootingTimer != null) {
            mRootingTimer.cancel();
            mRootingTimer = null;
        }

        RootingReloadTimer reloadTimer = new RootingReloadTimer(mTempDirectionItem.getEndPoint());
        mRootingTimer = new Timer(true);
        mRootingTimer.schedule(reloadTimer, 90000, 90000);

        mMapStatusChangeListener.onDirectionChanged(null);
        mMapStatusChangeListener.onDirectionChanged(mTempDirectionItem);
        getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, true);

        mShownDirectionByEvent = false;

        //周辺検索情報の抽出
        if ("POI".equals(mTempDirectionItem.getType())) {
            mPoiRequestItem = null;
            MapOptionsManager.getInstance().clearAutoPoiDatas();
        } else if ("EVENT".equals(mTempDirectionItem.getType())) {
            mEventRequestItem = null;
            mEventFlowRequestItem = null;
            MapOptionsManager.getInstance().clearAutoEventDatas();
        }
        setAutoPoiVisiblity(true);
        setAutoEventVisiblity(true);

        //ナビ開始時のホームワーク設定
        if (mTempDirectionItem.getResId() == R.drawable.p4051_homepin || mTempDirectionItem.getResId() == R.drawable.p4052_officepin){
            HomeActivity.userDefaults.setNaviHomeWork(true);
        }else{
            HomeActivity.userDefaults.setNaviHomeWork(false);
        }

        MapOptionsManager mapOptionsManager = MapOptionsManager.getInstance();
        // The dropped pin and the item shown with it are removed once navigation starts.
        if (mapOptionsManager != null) {
            mapOptionsManager.clearShowMapMarker();
            mapOptionsManager.clearShowMapItem();
        }

    }

    /*
    ナビゲーションの解除
     */
    private void eventNaviCancel(View view) {

        Log.getLog(TAG).d( "eventNaviCancel:START ");

        onChangeEventMode(EventMode.MODE_FREE);
        MapOptionsManager.getInstance().clearDestInformation();
        MapOptionsManager.getInstance().clearDestLocation();

        MapOptionsManager.getInstance().clearDestInformation();
        MapOptionsManager.getInstance().clearTempDestLocation();
        MapOptionsManager.getInstance().clearRootLine();
        onCheckVisbleEvent();

        //ナビ解除時のホームワーク設定
        HomeActivity.userDefaults.setNaviHomeWork(false);

        //周辺検索情報の抽出
        setAutoPoiVisiblity(true);
        setAutoEventVisiblity(true);

        restoreCamera();

        // Only a route opened through showEventGotoDirection has EventFragment beneath it to
        // close.
        if (mShownDirectionByEvent) {
            getFragmentControl().onRemoveFragment(EventFragment.class, null);
        }
        mShownDirectionByEvent = false;

        clearTemp();

        mMapStatusChangeListener.onDirectionChanged(null);

        Log.getLog(TAG).d( "eventNaviCancel:END ");

    }

    /*=================== カメラ系 ====================*/
    private void restoreCamera() {

        Log.getLog(TAG).d( "restoreCamera:START ");

        stopCenteringIcon();
        lockCentering();

        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(mCurrentPoint);
        builder.zoom(mTempZoom);
        builder.tilt(mMyPosition.tilt);

        ImageButton northUpButon = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
        switch (mCurrentRotation) {
            case HEADING_UP:
                northUpButon.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                // A size of 2, set by a zoom in free heading-up, is kept; any other size becomes
                // 1.
                if (mMapSize != 2) {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                    mMapSize = 1;
                } else {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                    mMapSize = 2;
                }
                break;
            case NORTH_UP:
                northUpButon.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                mMapSize = 0;
                break;
            case FREE_BEFOR_NORTH_UP:
                mCurrentRotation = RotationMode.NORTH_UP;
                northUpButon.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                mMapSize = 0;
                SearchFragment.onClearCache();
                break;
            case FREE_BEFOR_HEADING_UP:
                mCurrentRotation = RotationMode.HEADING_UP;
                northUpButon.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                if (mMapSize != 2) {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                    mMapSize = 1;
                } else {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                    mMapSize = 2;
                }
                SearchFragment.onClearCache();
                break;
            default:
                break;
        }
        mMyPosition = builder.build();
        // Moved without animation, so the follow camera is in place before the next fix.
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mMyPosition));

        // The heading marker's separate rotation, used only in free heading-up, is reset once the
        // camera follows again.
        MapOptionsManager.getInstance().clearHeadUpMarkerRotation();

        Log.getLog(TAG).d( "restoreCamera:END ");

    }

    private void eventNorthUp(View view) {

        Log.getLog(TAG).d( "eventNorthUp:START ");

        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(mMyPosition.target);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        builder.tilt(mMyPosition.tilt);

        ImageButton northUpButon = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
        switch (mCurrentRotation) {
            case HEADING_UP:
                mCurrentRotation = RotationMode.NORTH_UP;
                northUpButon.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                mMapSize = 0;
                BaseActivity.set(PreferenceConst.IS_NORTH_UP, true);
                break;
            case NORTH_UP:
                mCurrentRotation = RotationMode.HEADING_UP;
                northUpButon.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                if (mMapSize != 2) {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                    mMapSize = 1;
                } else {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                    mMapSize = 2;
                }
                BaseActivity.set(PreferenceConst.IS_NORTH_UP, false);
                break;
            case FREE_BEFOR_NORTH_UP:
                mCurrentRotation = RotationMode.NORTH_UP;
                northUpButon.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                mMapSize = 0;
                BaseActivity.set(PreferenceConst.IS_NORTH_UP, true);
                SearchFragment.onClearCache();
                // A one-shot mode 2 search covered the scrolled region; with the rotation now
                // following again, autoSearchRestart switches to the repeating search around the
                // vehicle.
                if (getCustomApplication().getAutoSerchMode() == 2) {
                    autoSearchRestart();
                }
                break;
            case FREE_BEFOR_HEADING_UP:
                mCurrentRotation = RotationMode.HEADING_UP;
                northUpButon.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                mMapSize = 1;
                BaseActivity.set(PreferenceConst.IS_NORTH_UP, false);
                SearchFragment.onClearCache();
                if (getCustomApplication().getAutoSerchMode() == 2) {
                    autoSearchRestart();
                }
                break;
            default:
                break;
        }

        // Any dropped pin and its item are removed when the camera returns to the vehicle.
        MapOptionsManager mapOptionsManager = MapOptionsManager.getInstance();
        if (mapOptionsManager != null) {
            mapOptionsManager.clearShowMapMarker();
            mapOptionsManager.clearShowMapItem();
        }

        mMyPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mMyPosition));

        MapOptionsManager.getInstance().clearHeadUpMarkerRotation();

        Log.getLog(TAG).d( "eventNorthUp:END ");
    }


    public void cameraPoiNorthUP() {

        if ((mCurrentRotation == RotationMode.HEADING_UP) || (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP)) {
            cameraPoiHeadUpToNorthUp();
        } else {
            CameraPosition.Builder builder = new CameraPosition.Builder(mGoogleMap.getCameraPosition());
            builder.bearing(0f);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
            mGoogleMap.moveCamera(cameraUpdate);
            MapOptionsManager.getInstance().changeNorthUp();
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
            mMapSize = 0;
            mGoogleMap.setPadding(0, 0, 0, 0);
        }
    }

    public void cameraPoiHeadUpToNorthUp() {
        // Picks the point a fixed distance from the centre along the current bearing and makes it
        // the new target. Example: a 600 x 800 view with bearing 90 gives d = 100, dx = 100, dy
        // about 0, so the pixel (200, 400) becomes the centre.
        double angle = 0d;
        CameraPosition cameraPos = mGoogleMap.getCameraPosition();
        if (mCurrentRotation == RotationMode.HEADING_UP) {
            angle = cameraPos.bearing;
        } else if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP) {
            // A free heading-up camera uses angle 0, which selects the point 100 px (for an 800 px
            // view) straight above the centre.
            angle = 0d;
        }

        // Integer division happens before the conversion, so an 803 px view still gives d = 100.
        double d = mGoogleMapView.getHeight() / 8;
        double dx = d * Math.sin(Math.toRadians(angle));
        double dy = d * Math.cos(Math.toRadians(angle));

        int pixelX = (int) ((mGoogleMapView.getWidth() / 2) - dx);
        int pixelY = (int) ((mGoogleMapView.getHeight() / 2) - dy);

        Projection projection = mGoogleMap.getProjection();
        LatLng latLng = projection.fromScreenLocation(new Point(pixelX, pixelY));

        //カメラを向き変更の実行
        CameraPosition.Builder builder = new CameraPosition.Builder(cameraPos);
        builder.bearing(0f);
        builder.target(latLng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        mGoogleMap.moveCamera(cameraUpdate);

        MapOptionsManager.getInstance().changeNorthUp();
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
        mMapSize = 0;
        // Padding is cleared so the north-up camera centres on the whole view.
        mGoogleMap.setPadding(0, 0, 0, 0);
    }

    public void cameraPoiDefaultAngle() {
       // Keeps target and zoom but reapplies the bearing and map size of the rotation mode; free
       // modes use the same values as the mode they remember.
       CameraPosition.Builder builder = new CameraPosition.Builder(mGoogleMap.getCameraPosition());
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        switch (mCurrentRotation) {
            case HEADING_UP:
            case FREE_BEFOR_HEADING_UP:
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView,mMapBase.getWidth(),mMapBase.getHeight(),1);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                break;
            case NORTH_UP:
            case FREE_BEFOR_NORTH_UP:
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                break;
            default:
                break;
        }
        CameraPosition position = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    public void cameraPoiDefaultPos(){
        // Keeps target and zoom, sets bearing and map size for the rotation mode and records the
        // size in mMapSize; the heading-up branch keeps a size of 2.
        CameraPosition.Builder builder = new CameraPosition.Builder(mGoogleMap.getCameraPosition());
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        if ((mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP) || (mCurrentRotation == RotationMode.HEADING_UP)) {
            builder.bearing(mGoogleMap.getCameraPosition().bearing);

            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
            if (mMapSize != 2) {
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                mMapSize = 1;
            } else {
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                mMapSize = 2;
            }
        }else {
            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
            mMapSize = 0;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        mGoogleMap.moveCamera(cameraUpdate);
    }

    private void eventZoomIn(View view) {

        Log.getLog(TAG).d( "eventZoomIn:START ");

        switch (mCurrentRotation) {
            case FREE_BEFOR_HEADING_UP:

                View view2 = getView();
                if (view2 != null) {
                    if (view2 != null) {
                        if (mMapSize != 2 &&
                                mEventMode != EventMode.MODE_SEARCH_VIEW &&
                                (mEventMode != EventMode.MODE_SEARCH) &&
                                (mEventMode != EventMode.MODE_ADDRESS_SEARCH) ) {

                            // Example: a 900 x 600 view gives go_dx = 600 / 2 = 300 and go_dy =
                            // 400 / 2 = 200, so the camera centres on what is drawn at pixel (300,
                            // 200).
                            int mMapWidth = view2.getWidth();
                            int mMapHeight = view2.getHeight();

                            //地図中心にするための地図のズレサイズを割り出す
                            int go_dx = (mMapWidth * 2 / 3) / 2;
                            int go_dy = (mMapHeight * 2 / 3) / 2;

                            //地図pixcel算出
                            Projection projection = mGoogleMap.getProjection();
                            LatLng latLng = projection.fromScreenLocation(new Point(go_dx, go_dy));

                            float mapZoom = mGoogleMap.getCameraPosition().zoom + 1f;
                            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                            mMapSize = 2;

                            //ZoomLevelが18未満なら、Zoomを変更する
                            if (mapZoom < 18f) {
                                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapZoom));
                            }
                        } else if (mGoogleMap.getCameraPosition().zoom < 18f) {
                            //zoom18未満は地図拡大動作を実施する
                            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                        }
                    }
                }
                break;
            default:
                if (mGoogleMap.getCameraPosition().zoom < 18f) {
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                }
                break;
        }

        // Slider takes the camera zoom after the move, or 18 when one more step would pass 18:
        // 17.4 gives 18, 12.0 gives 12.
        float level = 18f;
        if (mGoogleMap.getCameraPosition().zoom + 1f <= 18f) {
            level = mGoogleMap.getCameraPosition().zoom;
        }
        ctlBar.setLevel((int) level);

        Log.getLog(TAG).d( "eventZoomIn:END ");

    }

    private void eventZoomOut(View view) {

        Log.getLog(TAG).d( "eventZoomOut:START ");

        switch (mCurrentRotation) {
            case FREE_BEFOR_HEADING_UP:

                View view2 = getView();
                if (view2 != null) {
                    if (view2 != null) {
                        if (mMapSize != 2 &&
                                mEventMode != EventMode.MODE_SEARCH_VIEW &&
                                (mEventMode != EventMode.MODE_SEARCH) &&
                                (mEventMode != EventMode.MODE_ADDRESS_SEARCH) ) {

                            int mMapWidth = view2.getWidth();
                            int mMapHeight = view2.getHeight();

                            //地図中心にするための地図のズレサイズを割り出す
                            int go_dx = (mMapWidth * 2 / 3) / 2;
                            int go_dy = (mMapHeight * 2 / 3) / 2;

                            //地図pixcel算出
                            Projection projection = mGoogleMap.getProjection();
                            LatLng latLng = projection.fromScreenLocation(new Point(go_dx, go_dy));

                            //画像1段縮小のようにzoom変更
                            float mapZoom = mGoogleMap.getCameraPosition().zoom - 1f;
                            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                            mMapSize = 2;
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapZoom));
                        } else {
                            //それ以外は地図縮小動作を実施する
                            mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                        }
                    }
                }
                break;
            default:
                 mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                 break;
        }
        // Cast binds before the subtraction, so a zoom of 12.7 shows as level 11.
        ctlBar.setLevel((int) mGoogleMap.getCameraPosition().zoom - 1);

        Log.getLog(TAG).d( "eventZoomOut:END ");

    }

    /**
     * ArgumentsKeys enum.
     */
    public enum ArgumentsKeys {
        CURRENT_POINT,
        DEST_POINT;

        public String getKey() {
            // The key is just the constant's name, e.g. "DEST_POINT".
            return this.name();
        }
    }


    /**
     * Zoom the map to the zoom bar level.
     */
    public void eventZoom() {
        View contentView = getView();

        if (contentView == null) {
            return;
        }

        ZoomBar zoomBar = (ZoomBar) contentView.findViewById(R.id.zoom_bar);
        final float targetZoom = zoomBar.getLevel();

        // Free heading-up with a size other than 2 recentres on the point at two thirds of the
        // view, e.g. pixel (300, 200) for 900 x 600, and switches to size 2; other modes just zoom
        // in place.
        switch (mCurrentRotation) {
            case FREE_BEFOR_HEADING_UP:
                if(mMapSize==2){
                    mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(targetZoom));
                } else {
                    // Centre of the area covering two thirds of the view.
                    int x = contentView.getWidth() * 2 / 3 / 2;
                    int y = contentView.getHeight() * 2 / 3 / 2;
                    LatLng target = mGoogleMap.getProjection().fromScreenLocation(new Point(x, y));
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(),
                    mMapBase.getHeight(), 2);
                    mMapSize = 2;
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, targetZoom));

                }
                break;
            default:
                mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(targetZoom));
                break;
        }
    }

    /**
     * GoToNavi add GoToNavi fragment.
     * @param v View.
     */
    private void eventGoToNavi(View v) {
        Log.getLog(TAG).d("eventGoToNavi:START ");
        getFragmentControl().onAddFragment(OtherNaviFragment.class, null);
        // During route navigation the corner menus are hidden while the other-navi panel shows;
        // finishOtherNaviFragment shows them again.
        if (mEventMode == EventMode.MODE_ROUTE_NAVI) {
            getMenuControl().onRequestChangeMenuVisibility(this, View.GONE, View.GONE,
                    View.GONE, View.GONE);
        }
        Log.getLog(TAG).d("eventGoToNavi:END ");
    }

    /**
     * Search add Search fragment And change slide map.
     * @param v View.
     */
    private void eventSearch(View v) {
        // Before the search panel opens, zoom and camera are saved, the map shifted to SMALL and
        // the panel told whether the map was free-scrolled, what bounds are visible and where the
        // vehicle is.
        Log.getLog(TAG).d("eventSearch:START ");

        Bundle b = new Bundle();
        mTempZoom = mGoogleMap.getCameraPosition().zoom;

        LatLng latLng = mGoogleMap.getCameraPosition().target;
        CameraPosition.Builder builder = new CameraPosition.Builder();
        View view = getView().findViewById(R.id.map_block);
        setMapViewPosition(SideMapSize.SMALL);
        if (mCurrentRotation == RotationMode.FREE_BEFOR_NORTH_UP
                || mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP) {
            b.putString(SearchFragment.ArgumentsKeys.CURRENT_SCROLL_MODE.getKey(), "SCROLL_MODE");
        } else {
            b.putString(SearchFragment.ArgumentsKeys.CURRENT_SCROLL_MODE.getKey(), "CURRENT_MODE");
        }
        b.putParcelable(SearchFragment.ArgumentsKeys.CAMERA_LATLNGBOUNTDS.getKey(),
                mGoogleMap.getProjection().getVisibleRegion().latLngBounds);
        b.putParcelable(SearchFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);

        getFragmentControl().onAddFragment(SearchFragment.class, b);
        // The mode before search is kept so onRemoveFragment can bring it back.
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_SEARCH_VIEW);

        builder.target(latLng);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);

        // Target and zoom stay; only the bearing of the rotation mode is reapplied, so a
        // free-scrolled view keeps its place.
        if(mCurrentRotation==RotationMode.FREE_BEFOR_NORTH_UP|| mCurrentRotation==RotationMode.NORTH_UP) {
            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        } else {
            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
        }
            // Captured before the bearing change, so a later restore returns to the exact previous
            // view.
            mTempCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        Log.getLog(TAG).d("eventSearch:END ");
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press opens a location panel of type 0 for that point and drops a pin there as
        // the destination marker.
        Log.getLog(TAG).d("onMapLongClick:START ");

        addLocationFragment(latLng, 0);

        /* Destination set marker. */
        MapOptionsManager.getInstance().setDestLocation(mGoogleMap, latLng,
                R.drawable.p4054_droppin);

        Log.getLog(TAG).d("onMapLongClick:END ");
    }

    /**
     * Add LocationFragment .
     * @param latLng Arg.
     * @param type Arg.
     */
    private void addLocationFragment(LatLng latLng, int type) {
        // Opens LocationFragment for a point in MODE_LOCATION_VIEW, with the camera on that point,
        // map size 0 and the SMALL side map.
        mTempZoom = mGoogleMap.getCameraPosition().zoom;
        Bundle b = new Bundle();
        View view = getView().findViewById(R.id.map_block);
        // A synthetic ACTION_CANCEL at (0, 0) ends any gesture the map block is still tracking,
        // such as the long press that led here.
        view.dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        b.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);
        b.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), latLng);
        b.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), NaviMapFragment.class.getSimpleName());
        b.putInt(LocationFragment.ArgumentsKeys.TYPE_MODE.getKey(), type);
        getFragmentControl().onAddFragment(LocationFragment.class, b);
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_LOCATION_VIEW);

        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);

        if(mCurrentRotation==RotationMode.FREE_BEFOR_NORTH_UP|| mCurrentRotation==RotationMode.NORTH_UP) {
            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        } else {
            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
        }
            mTempCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
        mMapSize = 0;
        setMapViewPosition(SideMapSize.SMALL);
    }

    /**
     * Add LocationFragment .
     * @param latLng Arg.
     * @param type Arg.
     */
    private void addLocationFragmentForAddressSearch(LatLng latLng, int type) {
        // Address search variant: always north-up, map size 0, and mInP gets this fragment as its
        // listener so onAnimationEnd shrinks the side map when that animation ends.
        mTempZoom = mGoogleMap.getCameraPosition().zoom;
        Bundle b = new Bundle();
        mInP = AnimationUtils.loadAnimation(getActivity(), R.anim.map_test_in_parent);
        mInP.setAnimationListener(this);
        setMapViewPosition(SideMapSize.SMALL);

        b.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);
        b.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), latLng);
        b.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), NaviMapFragment.class.getSimpleName());
        b.putInt(LocationFragment.ArgumentsKeys.TYPE_MODE.getKey(), type);
        getFragmentControl().onAddFragment(LocationFragment.class, b);
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_LOCATION_VIEW);

        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        int mapWidth = mMapBase.getWidth();
        int mapHight = mMapBase.getHeight();
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mapWidth, mapHight, 0);
        mMapSize = 0;
    }

    /**
     * Add ScheduleFragment .
     * @param event Event Item.
     * @param type Arg.
     */
    private void addScheduleFragment(DestInformationItem event, int type) {
        // Chooses the detail fragment by the event's service string: "calendar", "facebook",
        // anything else private. It slides into the location layer with a back-stack entry and the
        // camera centres on the event in MODE_DETAIL.
        mTempZoom = mGoogleMap.getCameraPosition().zoom;
        View view = getView().findViewById(R.id.map_block);
        setMapViewPosition(SideMapSize.SMALL);
        CameraPosition.Builder builder = new CameraPosition.Builder();
        Fragment f;
        // Uses getFragmentManager directly rather than getSuitableFragmentManager.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        String name = "";
        String backName = "";
        b.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);
        b.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), event.getLatLng());
        b.putBoolean(LocationFragment.ArgumentsKeys.WAKE_MODE.getKey(), false);
        b.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), SearchFragment.class.getSimpleName());
        // The event and its service string must be non-null here, since equals is called on them.
        if (event.getEvent().getService().equals("calendar")) {
            name = ScheduleFragment.class.getSimpleName();
            backName = ScheduleFragment.class.getSimpleName();
            f = ScheduleFragment.newInstance(event.getEvent(), NaviMapFragment.class.getSimpleName());
        } else if (event.getEvent().getService().equals("facebook")) {
            name = FacebookEventFragment.class.getSimpleName();
            backName = FacebookEventFragment.class.getSimpleName();
            f = FacebookEventFragment.newInstance(event.getEvent(), NaviMapFragment.class.getSimpleName());
        } else {
            name = PrivateEventFragment.class.getSimpleName();
            backName = PrivateEventFragment.class.getSimpleName();
            f = PrivateEventFragment.newInstance(event.getEvent(), NaviMapFragment.class.getSimpleName());
        }
        // The location bundle is added to the arguments that newInstance set.
        f.getArguments().putAll(b);
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right, R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.map_slide_in_locatuon_layer, f, name);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(backName);
        fragmentTransaction.commit();
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_DETAIL);


        builder.target(event.getLatLng());
        builder.zoom(mGoogleMap.getCameraPosition().zoom);

        if(mCurrentRotation==RotationMode.FREE_BEFOR_NORTH_UP|| mCurrentRotation==RotationMode.NORTH_UP) {
            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        } else {
            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
        }
            mTempCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
        mMapSize = 0;

    }

    @Override
    public void onAnimationStart(Animation animation) {

        Log.getLog(TAG).d("onAnimationStart:START ");

        Log.getLog(TAG).d("onAnimationStart:END ");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.getLog(TAG).d("onAnimationEnd:START ");

        if (animation == mInP) {
            sideMapReduction();
        }
        Log.getLog(TAG).d("onAnimationEnd:END ");
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.getLog(TAG).d("onAnimationRepeat:START ");
        Log.getLog(TAG).d("onAnimationRepeat:END ");
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Overlay touches go to the external listener and are consumed; with no listener, or in
        // view type 3, they fall through to the map.
        if (mOnClickListener == null || getViewType() == 3) {
            return false;
        }

        Log.getLog(TAG).i("OnClickListener is not null.");
        mOnClickListener.onTouch(getActivity().findViewById(R.id.home_frag_map), event);
        return true;
    }

    @Override
    public void setViewType(int viewType) {
        Log.getLog(TAG).d("setViewType:START ");
        if (mGoogleMap == null) {
            return;
        }
        super.setViewType(viewType);
        switch (viewType) {
            case 0:
                Log.getLog(TAG).i("Map view is large.");
                // The largest non-full size also returns the camera to the vehicle and ends a free
                // mode.
                setLargeMyPosition();
                EventMode.MODE_NOT_FULL.setEvent(mGoogleMap, this);
                break;

            case 1:
                Log.getLog(TAG).i("Map view is middle.");
                EventMode.MODE_NOT_FULL.setEvent(mGoogleMap, this);
                break;

            case 2:
                Log.getLog(TAG).i("Map view is small.");
                EventMode.MODE_NOT_FULL.setEvent(mGoogleMap, this);
                break;

            case 3:
                Log.getLog(TAG).i("Map view is full.");

                if (mIsToolBoxInrix) {
                    getMenuControl().onRequestToolMenuVisibility(this,
                            R.id.home_tool_icon_remove, R.id.home_tool_icon_poi,
                            R.id.home_tool_icon_traffic, R.id.home_tool_icon_incident);
                } else {
                    getMenuControl().onRequestToolMenuVisibility(this,
                            R.id.home_tool_icon_remove, R.id.home_tool_icon_poi);
                }
                // Reapplies the real mode, which MODE_NOT_FULL replaced on the map while the view
                // was smaller.
                mEventMode.setEvent(mGoogleMap, this);
                View view = getView();
                FragmentManager manager = this.getSuitableFragmentManager();

                if (view == null || manager == null) {
                    break;
                }

                View infoView = view.findViewById(R.id.map_navigation_info);
                // The search editor is told whether the navigation info box is visible, as
                // onChangeEventMode also does.
                boolean isMapInformationVisible = infoView != null && infoView.getVisibility() == View.VISIBLE;

                Fragment fragment = manager.findFragmentById(R.id.map_fragment_search_editor);
                if (fragment instanceof SearchEditorFragment) {
                    ((SearchEditorFragment) fragment).onVisibileChangeNavigationInfo(isMapInformationVisible);
                }
                break;

            case 4:
                Log.getLog(TAG).i("Map view is none.");
                break;

            default:
                Log.getLog(TAG).i("不正引数");
                throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("setViewType:END ");
    }

    /**
     * Set my position.
     */
    private void setLargeMyPosition() {
        // Returns the camera to mMyPosition at the present zoom; a free mode ends and its
        // remembered rotation is restored with the button image.
        Log.getLog(TAG).d("setLargeMyPosition:START ");
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(mMyPosition.target);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        builder.tilt(mMyPosition.tilt);
        switch (mCurrentRotation) {
            case HEADING_UP:
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                break;
            case NORTH_UP:
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                break;
            case FREE_BEFOR_NORTH_UP:
                mCurrentRotation = RotationMode.NORTH_UP;
                ImageButton imageButton = (ImageButton) getView().findViewById(R.id.map_btn_north_up);

                imageButton.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                SearchFragment.onClearCache();
                break;
            case FREE_BEFOR_HEADING_UP:
                mCurrentRotation = RotationMode.HEADING_UP;
                ImageButton imageButton2 = (ImageButton) getView().findViewById(R.id.map_btn_north_up);

                imageButton2.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                SearchFragment.onClearCache();
                break;
        }

        mMyPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mMyPosition));
        MapOptionsManager.getInstance().clearHeadUpMarkerRotation();
        Log.getLog(TAG).d("setLargeMyPosition:END ");
    }

    @Override
    public void finishSetViewSize(int width, int height) {

        switch (mCurrentRotation) {
            case HEADING_UP:
            case FREE_BEFOR_HEADING_UP:
                if (mEventMode != EventMode.MODE_ROUTE_CONFIRMATION) {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, width, height, 1);
                    mMapSize = 1;
                }
                break;
            case INIT:
            case NORTH_UP:
            case FREE_BEFOR_NORTH_UP:
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, width, height, 0);
                mMapSize = 0;
                break;
        }

        if (mShownDirectionByEvent) {
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, width, height, 0);
        }

        // In full view, outside route confirmation and not free-scrolled, the camera is put back
        // on the vehicle with its saved bearing and tilt.
        if (this.getViewType() == 3
                && mEventMode != EventMode.MODE_ROUTE_CONFIRMATION
                && (mCurrentRotation == RotationMode.NORTH_UP
                || mCurrentRotation == RotationMode.HEADING_UP)) {

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(mMyPosition.target);
            builder.zoom(mGoogleMap.getCameraPosition().zoom);
            builder.tilt(mMyPosition.tilt);
            builder.bearing(mMyPosition.bearing);
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    /**
     * スライドメニュー出現開始系のイベント
     */
    @Override
    public void onSlideOutStart() {
        Log.getLog(TAG).d("onSlideOutStart:START ");
        stopCenteringIcon();

        lockCentering();

        final View mapAllView = getView().findViewById(R.id.map_allview);

        if(mEventMode == EventMode.MODE_ROUTE_CONFIRMATION){
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mapAllView.getWidth(), mMapBase.getHeight(),0);
            mMapSize  = 0;
        }else{
            CameraPosition.Builder positionBuilder = new CameraPosition.Builder(mGoogleMap.getCameraPosition());
            positionBuilder.zoom(mGoogleMap.getCameraPosition().zoom);
            if(mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP || mCurrentRotation == RotationMode.HEADING_UP){
                positionBuilder.bearing(mGoogleMap.getCameraPosition().bearing);
                // The second bearing call replaces the first, so the value from changeHeadUp is
                // the one used.
                positionBuilder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                if(mMapSize != 2)
                {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mapAllView.getWidth(), mMapBase.getHeight(),1);
                    mMapSize = 1;
                }else
                {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mapAllView.getWidth(), mMapBase.getHeight(),2);
                    mMapSize = 2;
                }
            }else{
                positionBuilder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mapAllView.getWidth(), mMapBase.getHeight(),0);
                mMapSize = 0;
            }
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(positionBuilder.build());
            mGoogleMap.moveCamera(update);
        }


        // mapの親レイアウトを画面全体に広げる。
        View mapView = getView().findViewById(R.id.map_block);

        AnimationUtils.loadAnimation(getActivity(), R.anim.map_test_out_parent);
        ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapView.setLayoutParams(layoutParams);
        mapView.setX(0);

        Log.getLog(TAG).d("getPoiSearchList:END ");
    }


    /**
     * イベントモードにあわせてDirectionの表示を行う。
     * @param item DirectionItem
     */
    public final void showEventGotoDirection(DirectionItem item){
        // Directionの場合直前までのZoomを保存
        mShownDirectionByEvent = true;
        // Zoom saved from the own position, so cancelling the route restores it through
        // restoreCamera.
        mTempZoom =mMyPosition.zoom;
        // Reuses the panel-closed path with MODE_ROUTE_CONFIRMATION to draw the route.
        onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, item);

    }

    /**
     * フラグメントが削除されたときに呼び出されるコールバック
     * @param mode 現在のイベントモード
     * @param object 引数(モードにあわせて異なる(Directionの時DirectionItemクラス、場所登録時はLatLngクラス)
     */

    public void onRemoveFragment(EventMode mode, Object object) {

        Log.getLog(TAG).d("onRemoveFragment:START ");
        onChangeEventMode(mode);
        switch(mode){
            //検索ビューを閉じたときは、カメラ位置を元に戻す
            case MODE_SEARCH:
            case MODE_SEARCH_VIEW:
                restoreCameraPosition();
                break;
            case MODE_ROUTE_CONFIRMATION:
                if(mSearchEditorFragment != null)
                    mSearchEditorFragment.changeSearchMode(0);
                setRouteConfirmation((DirectionItem)object);
                break;

            //ルート案内モードから外れたとき
            case MODE_FREE:
                // MODE_FREE here means a panel closed. The earlier mode returns, and the camera
                // goes back to the vehicle at the saved zoom, or to the saved camera when the map
                // was free-scrolled.
                onChangeEventMode(mTempEventMode);
                if(mCurrentRotation == NaviMapFragment.RotationMode.HEADING_UP
                        || mCurrentRotation == NaviMapFragment.RotationMode.NORTH_UP){
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(mMyPosition.target);
                    // mTempCameraPosition must be set, as every panel opener does before this path
                    // is reached.
                    builder.zoom(mTempCameraPosition.zoom);
                    builder.tilt(mMyPosition.tilt);
                    switch(mCurrentRotation){
                        case HEADING_UP:
                            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                            break;
                        case NORTH_UP:
                            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                            break;
                        case FREE_BEFOR_HEADING_UP:
                            break;
                        case FREE_BEFOR_NORTH_UP:
                            break;
                        case INIT:
                            break;
                    }
                    mMyPosition = builder.build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mMyPosition));
                }else{
                    if(mTempCameraPosition != null){
                        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mTempCameraPosition));
                    }
                }
                MapOptionsManager.getInstance().clearTempDestLocation();
                if(mSearchEditorFragment != null){
                    mSearchEditorFragment.changeSearchMode(0);
                }
                break;

            //場所登録モードから外れたとき
            case MODE_ADDRESS_SEARCH_LOCATION:
                onChangeEventMode(mTempEventMode);

                CameraPosition.Builder positionBuilder = null;
                // The saved camera is used once and cleared along with the backup flag, so closing
                // the address search later does not restore an older camera.
                if(mTempCameraPosition != null){
                    positionBuilder = CameraPosition.builder(mTempCameraPosition);
                    mTempCameraPosition = null;
                    mIsBackup = false;
                }
                // A LatLng argument replaces only the target; with no saved camera a bare builder
                // carries just that target.
                if(object instanceof LatLng){
                    if(positionBuilder == null)
                        positionBuilder = CameraPosition.builder();
                    positionBuilder.target((LatLng)object);
                }
                if(positionBuilder != null){
                    CameraPosition position = positionBuilder.build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                }


                MapOptionsManager manager = MapOptionsManager.getInstance();
                if(manager != null){
                    manager.clearTempDestLocation();
                    manager.allVisibleAddress(true);
                }
                if(mSearchEditorFragment != null){
                    mSearchEditorFragment.changeSearchMode(0);
                }
                break;

            //住所検索モードから外れたとき
            case MODE_ADDRESS_SEARCH:
                // The backup is discarded because the camera below replaces it.
                mIsBackup = false;
                CameraPosition.Builder builder = null;
                if(object instanceof LatLng){
                    builder = CameraPosition.builder();
                    builder.target((LatLng)object);
                }
                if(builder != null){
                    CameraPosition position = builder.build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                }
                if(mSearchEditorFragment != null){
                    mSearchEditorFragment.changeSearchMode(1);
                }
                if(mAddressSearchFragment != null )
                {
                    // onRestore is posted, so it runs after this method and the removal have
                    // finished.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            if(mAddressSearchFragment != null){

                                mAddressSearchFragment.onRestore();
                            }
                        }
                    });
                }
                // Corner menus and buttons come back after leaving address search.
                changeCornersMenuVisibility(View.VISIBLE);
                break;

            default:break;
        }

        Log.getLog(TAG).d("onRemoveFragment:END ");
    }



    /**
     * ルート確認画面を表示する
     * @param item DirectionItem
     */
    private void setRouteConfirmation(final DirectionItem item){

        // Draws the route and destination, fits the whole route into a box two thirds the size of
        // the display, and fills in distance, remaining time and arrival time. The item becomes
        // mTempDirectionItem, which a later start or cancel acts on.
        Log.getLog(TAG).d("setRouteConfirmation:START ");
        mTempDirectionItem = item;
        Activity activity = getActivity();
        if(activity != null)
        {
            View v = activity.findViewById(R.id.map_btn_start);
            if(v != null)
            {
                int height = v.getHeight();
                mGoogleMap.setPadding(0,10,0,(height*2/3)*2/3);
            }
        }

        MapOptionsManager.getInstance().setRootLine(mGoogleMap,getActivity(),item.getLatLngs());
        MapOptionsManager.getInstance().setDestLocation(mGoogleMap,item.getEndPoint(),item.getResId());
        MapOptionsManager.getInstance().changeDestIcon(item.getResId());

        LatLngBounds hw;

        // ルート全体が収まるようにカメラを移動する。
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(item.getStartPoint());
        // Start, every intermediate point and end are included, so the bounds cover the whole
        // line.
        for(int i = 0; i<item.getLatLngLength(); i++){
            builder.include(item.getLatLng(i));

        }
        builder.include(item.getEndPoint());
        int mapViewWidth = (point.x) * 2 /3 ;
        int mapViewHeight = (point.y) * 2 / 3 ;
        hw = builder.build();
        // Example: a 1080 x 1920 display gives a 720 x 1280 box, and at density 3.0 the padding is
        // 150 / 3 = 50 px.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(hw, mapViewWidth,mapViewHeight , (int)((150.0F/getResources().getDisplayMetrics().density))));

        // 目的地の種別に合わせてETAアイコンを設定
        TextView r = setRemainingDistance(item);
        // ETA icon follows the destination pin; any pin other than home or office gets the other
        // icon.
        switch (item.getResId()) {
            case R.drawable.p4051_homepin: //home
                r.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p4020_etahomewhite, 0, 0, 0);
                break;
            case R.drawable.p4052_officepin: //office
                r.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p4022_etaofficewhite, 0, 0, 0);
                break;
            case R.drawable.p4053_otherpin: //other
            default:
                r.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p4024_etaotherwhite, 0, 0, 0);
                break;
        }


        // Duration is seconds held as text; an empty or non-numeric value makes the parse throw.
        int time = Integer.valueOf(item.getDurationVal());
        setETARestTime(time);
        // Seconds times 1000 gives the milliseconds that setETAArrivalTime adds to the clock.
        setETAArrivalTime(time*1000);
        setDispETAArrival12or24();
        // The tag keeps the duration in seconds on the info view.
        getView().findViewById(R.id.map_navigation_info).setTag(time);

        mGoogleMap.setPadding(0,0,0,0);

        Log.getLog(TAG).d("setRouteConfirmation:END ");

    }

    /**
     * 残りの距離を表示する
     * @param item DirectionItem
     * @return 残りの距離のテキストビュー
     */

    private TextView setRemainingDistance(final DirectionItem item) {

        // An empty distance leaves the text untouched but still returns the view, so the caller
        // can set its icon. Otherwise the value is converted by MapUtil to km or miles; any other
        // unit setting throws.
        TextView returnView = null;
        if(TextUtils.isEmpty(item.getDistanceVal()))
        {
            returnView = (TextView)getView().findViewById(R.id.map_navigation_info_line1);
        }else
        {
            int unitType = MapUtil.getSpeedUnit();
            int value = Integer.valueOf(item.getDistanceVal());
            TextView view = (TextView)getView().findViewById(R.id.map_navigation_info_line1);
            returnView = view;

            switch (unitType) {
                case R.string.map_speed_unit_km:
                    view.setText(Double.toString(MapUtil.calcDistanceKm(value)) + "km");
                    break;
                case R.string.map_speed_unit_mile:
                    view.setText(Double.toString(MapUtil.calcDistanceMi(value)) + "mile");
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        return returnView;
    }

    /**
     * 12時間表記or24時間表記に合わせ表示する
     */
    private void setDispETAArrival12or24(){
        // TIME_UNIT false shows the 12-hour group, true the 24-hour label; exactly one of the two
        // is visible afterwards.
        LinearLayout ll12 = (LinearLayout) getView().findViewById(R.id.map_navigation_info_line3_12);
        TextView lbl24 = (TextView) getView().findViewById(R.id.map_navigation_info_line3_24);
        boolean value = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
        if(!value)
        {
            ll12.setVisibility(View.VISIBLE);
            lbl24.setVisibility(View.GONE);
        }
        else if(value)
        {
            ll12.setVisibility(View.GONE);
            lbl24.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 残り時間(目的地まで到着予測)
     * @param time 残り時間(秒)
     */
    private void setETARestTime(int time){
        // Examples: 4500 s is 75 minutes, shown as 1 h 15 min; 1500 s shows 25 min alone; under 60
        // s shows 0 min.
        LinearLayout min = (LinearLayout)getView().findViewById(R.id.map_navigation_info_line2_min);
        LinearLayout hm = (LinearLayout)getView().findViewById(R.id.map_navigation_info_line2_hm);

        int minute = time/60;
        int hour = minute/60;
        int rest = minute%60;

        if(hour != 0){
            min.setVisibility(View.GONE);
            hm.setVisibility(View.VISIBLE);

            ((TextView)getView().findViewById(R.id.map_navigation_info_line2_hm_hvalue)).setText(String.valueOf(hour));
            ((TextView)getView().findViewById(R.id.map_navigation_info_line2_hm_mvalue)).setText(String.valueOf(rest));

        }else{
            min.setVisibility(View.VISIBLE);
            hm.setVisibility(View.GONE);
            ((TextView)getView().findViewById(R.id.map_navigation_info_line2_min_value)).setText(String.valueOf(rest));
        }
    }

    /**
     * 到着時間の時刻
     * @param milliseconds ミリ秒
     */
    private void setETAArrivalTime(int milliseconds){
        // Arrival time is now plus the duration. Durations must stay below about 24.8 days so that
        // seconds times 1000 fits in an int.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        calendar.setTimeInMillis(calendar.getTimeInMillis()+milliseconds);

        // Calendar.HOUR runs 0 to 11, so noon and midnight (hour 0) show as 12 with the AM/PM label.
        // HOUR_OF_DAY below gives 0 to 23. For example, 13:05 gives 1 here and 13 there.
        String strhour = getResources().getString(R.string.map_eta_time, calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE));
        int ampm = calendar.get(Calendar.AM_PM);	// 0:AM 1:PM
        int id = R.string.map_time_am;
        // Example: a 1500 s trip started at 11:50 ends at 12:15, which shows as 12:15 with the PM
        // label, and as 12:15 on the 24-hour label.
        if(ampm != 0)
        {
            id = R.string.map_time_pm;
        }
        (((TextView)getView().findViewById(R.id.map_navigation_info_line3_12_value))).setText(strhour);
        (((TextView)getView().findViewById(R.id.map_navigation_info_line3_12_ampm))).setText(id);

        String strhour24 = getResources().getString(R.string.map_eta_time, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        (((TextView)getView().findViewById(R.id.map_navigation_info_line3_24))).setText(strhour24);
    }

    /**
     * ローダーを生成する
     * @param id ローダーID
     * @param bundle パラメータ
     * @return ローダー
     */

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {

        // Each id maps to one loader type; both incident ids read their bounds from the key that
        // the timers use, the simple name of LatLngBounds.
        Loader<Object> loader = null;

        Log.getLog(TAG).d("onCreateLoader:START ");
        switch(id){
            case R.id.map_address_loader_type_b:
                // 現在のポジションから都市名を割り出す
                loader = new PointAddressLoader(getActivity(), mCurrentPoint, R.id.map_address_loader_type_b);
                break;
            case R.id.map_direction_loader:

                // 出発地・目的地を取り出す
                LatLng startPoint = bundle.getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());
                LatLng endPoint = bundle.getParcelable(ArgumentsKeys.DEST_POINT.getKey());
                loader = new DirectionLoader(getActivity(), startPoint, endPoint);
                break;

            case R.id.map_incident_myposition_loader:
                loader = new MarkerInrixLoader(getActivity(),bundle.<LatLngBounds>getParcelable(LatLngBounds.class.getSimpleName()));
                break;

            case R.id.map_incident_arroundmap_loader:
                loader = new MarkerInrixLoader(getActivity(),bundle.<LatLngBounds>getParcelable(LatLngBounds.class.getSimpleName()));
                break;
        }
        // forceLoad starts the work at once rather than waiting for the loader's own start logic.
        loader.forceLoad();

        Log.getLog(TAG).d("onCreateLoader:END ");
        return loader;
    }

    /**
     * ローダーのコールバック
     *
     * loaderID
     * 
     * R.id.map_address_loader_type_b : 現在地の都市名取得
     * R.id.map_direction_loader : ルート案内時
     * R.id.map_incident_myposition_loader : INRIX myPosition の情報を取得
     * R.id.map_incident_arroundmap_loader : INRIX 周辺交通状況を取得
     * 
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object return_val) {

        Log.getLog(TAG).d("onLoadFinished:START ");
        // Each loader is destroyed after its result, so the next initLoader with the same id
        // creates a fresh loader instead of returning the old result.
        int id = loader.getId();
        switch(id){

            // 都市名の取得
            case R.id.map_address_loader_type_b:
                String city = (String) return_val;
                //都市名が変わったとき
                if(!TextUtils.isEmpty(city) && !mCurrentCity.equals(city)){
                    mCurrentCity = city;
                    mMapStatusChangeListener.onLocationCityChanged(city);
                }
                break;
            // 経路案内情報の取得
            case R.id.map_direction_loader:
                onLoadFinishedDirection((DirectionItem) return_val);
                break;

            // INRIX 経路状況の取得時
            case R.id.map_incident_myposition_loader:
                InrixResponse response = (InrixResponse) return_val;
                if(response.response == null){
                    break;
                }
                // Marks which incident is nearest, using the current position; the first one
                // marked is reported and the loop stops there.
                MapUtil.detectArroundRouteAndCurrentLocation(mCurrentPoint, response.response);
                for(InrixIncidentData data : response.response){
                    if(data.getNearest()){
                        mMapStatusChangeListener.onInrixChanged(data) ;
                        break;
                    }
                }

                // All incidents around the own position are redrawn, including those not reported
                // above.
                MapOptionsManager.getInstance().reloadIncidentMyPosition(getActivity(), mGoogleMap, response.response);
                break;

            case R.id.map_incident_arroundmap_loader:
                InrixResponse incident = (InrixResponse) return_val;
                if(incident.response == null){
                    break;
                }
                MapOptionsManager.getInstance().reloadIncidentArroundMap(getActivity(), mGoogleMap, incident.response);
                break;

        }
        getLoaderManager().destroyLoader(id);
        Log.getLog(TAG).d("onLoadFinished:END ");
    }

    /**
     * ルート案内のイベント
     * @param item DirectionItem
     */
    private void onLoadFinishedDirection(final DirectionItem item) {

        Log.getLog(TAG).d("onLoadFinishedDirection:START ");
        // A reroute result counts only during route navigation and with a duration; title and type
        // are carried over from the previous item before it is replaced.
        if(mEventMode != EventMode.MODE_ROUTE_NAVI) return;

        if(item != null && !TextUtils.isEmpty(item.getDurationVal()))
        {
            String title = mTempDirectionItem.getTitle();
            String type = mTempDirectionItem.getType();
            mTempDirectionItem = item;
            mTempDirectionItem.setTitle(title);
            mTempDirectionItem.setType(type);

            MapOptionsManager.getInstance().setRootLine(mGoogleMap,getActivity(),item.getLatLngs());


            mMapStatusChangeListener.onDirectionChanged(item);
            setRemainingDistance(item) ;

            int time = Integer.valueOf(item.getDurationVal());
            setETARestTime(time);
            setETAArrivalTime(time*1000);
            setDispETAArrival12or24();
            getView().findViewById(R.id.map_navigation_info).setTag(time);
        }
        Log.getLog(TAG).d("onLoadFinishedDirection:END ");
    }

    //=========================================================================================================================
    //タイマー
    //=========================================================================================================================

    public class TrafficRefreshTimer extends TimerTask {

        /**
         * The timer thread only posts; the cache clear runs on the main looper and is skipped
         * after onDestroy.
         */
        @Override
        public void run() {
            Log.getLog(TAG).d("run:START ");

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mIsFinished) {
                        Log.getLog(TAG).e("finish");
                        return;
                    }

                    MapOptionsManager.getInstance().clearTrafficCache();

                }
            });
            Log.getLog(TAG).d("run:END ");
        }
    }


    //=========================================================================================================================
    //private method
    //=========================================================================================================================

    /**
     * 周辺情報の更新が必要かを判断する
     *
     * @param aArroundArea
     * @return true:更新する false:更新しない
     */
    private boolean isIncidentNeedUpdateArroundMapPosition(LatLngBounds aArroundArea) {
        // Below zoom 12 the map is never reloaded. Otherwise a first request, any edge of the new
        // region outside the stored grown box, or a box older than 180 s triggers one. Example:
        // stored latitudes 33.95 to 34.15 and a new north edge at 34.16 gives true.
        if (mGoogleMap.getCameraPosition().zoom < 12) {
            return false;
        }
        if (mLastUpdatedAreaArroundMapBounds == null || mLastUpdatedTimeAreaArroundMap == null) {
            return true;
        }

        if (mLastUpdatedAreaArroundMapBounds.northeast.latitude < aArroundArea.northeast.latitude) {
            return true;
        }
        if (mLastUpdatedAreaArroundMapBounds.northeast.longitude < aArroundArea.northeast.longitude) {
            return true;
        }
        if (mLastUpdatedAreaArroundMapBounds.southwest.latitude > aArroundArea.southwest.latitude) {
            return true;
        }
        if (mLastUpdatedAreaArroundMapBounds.southwest.longitude > aArroundArea.southwest.longitude) {
            return true;
        }

        long newTime = new Date().getTime();
        if (newTime - mLastUpdatedTimeAreaArroundMap.getTime() > 180000L) {
            return true;
        }

        return false;

    }

    /**
     * 交通情報表示自動更新スタート
     */
    private void startTrafficRefreshTimer() {
        // Unlike the incident timers this is not a daemon timer; stopTrafficRefreshTimer and
        // onDestroy cancel it.
        TimerTask task = new TrafficRefreshTimer();
        mTrafficRefreshTimer = new Timer();
        mTrafficRefreshTimer.schedule(task, 5000, 600000);
    }

    /**
     * 交通情報表示自動更新ストップ
     */
    private void stopTrafficRefreshTimer() {
        if (mTrafficRefreshTimer != null) {
            mTrafficRefreshTimer.cancel();
            mTrafficRefreshTimer = null;
        }
    }

    /**
     * Called when the Activity could not connect to Google Play services. <p/>
     * Google Play
     * servicesに接続できなかったとき呼び出し。
     *
     * @param connectionResult -
     *                         the result reported by the location client, which contains a error
     *                         code that you can use to determine whether or not there is a
     *                         solution to the connection problem.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged: no retry and no switch to the head unit source.
        Log.getLog(TAG).d("onConnectionFailed:START ");

        Log.getLog(TAG).d("onConnectionFailed:END ");
    }

    /**
     * Implementation of {@link GoogleApiClient.ConnectionCallbacks}. <p/> Called when the
     * location client is connected; starts requesting location updates.
     *
     * @param connectionHint connection hint
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.getLog(TAG).d("onConnected:START ");
        // This fragment is the listener, so each fused fix arrives in onLocationChanged.
        final LocationRequest request = LocationRequest.create();
        // UpdateIntervalは1秒おきに設定
        request.setInterval(1000);
        // 精度は高精度に設定
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        //リクエストチェック
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mLocationClient, // 位置情報を扱うLocationClient
                    request,  // LocationRequestオブジェクト
                    this);    // LocationListenerオブジェクト
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        Log.getLog(TAG).d("onConnected:END ");

    }

    private void initCurrentPoint() {
        // Same fallback coordinates as DEFAULT_LAT and DEFAULT_LNG, written as literals.
        LatLng tmp = BaseActivity.getLatLng(PreferenceConst.CURRENT);

        if (tmp == null) {
            tmp = new LatLng(34.05214, -118.24337);
        }
        mCurrentPoint = tmp;
    }

    /**
     * Implementation of {@link GoogleApiClient.ConnectionCallbacks}. <p/> Called when the
     * connection to the location client is suspended; stops location updates if still connected.
     *
     * @param cause Error code that specifies cause of the disconnection.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Updates are removed only while the client still reports itself connected.
        if (mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mLocationClient, // 位置情報を扱うLocationClient
                    this);    // LocationListenerオブジェクト
        }

    }


    /**
     * LocationListener Callbacks Received Location Callback
     *
     * @param location <code>Location</code>
     */
    @Override
    public void onLocationChanged(Location location) {
        // Common handler for both sources. A fix is dropped unless it lies 10 m or more from the
        // reference: sub position in search and route confirmation, own position otherwise.
        // Accepted fixes update mCurrentPoint, stop rerouting near the destination, persist
        // position and heading, then move camera and marker or only the sub position.
        Log.getLog(TAG).d("onLocationChanged:START ");

        if (Log.getLog(TAG).isDebug()) {
            long starttime = System.currentTimeMillis();
            Log.getLog(TAG).d("onLocationChanged:starttime:" + starttime + "ms");
            Log.getLog(TAG).d("onLocationChanged:location.getSpeed():" + location.getSpeed());
            Log.getLog(TAG).d("onLocationChanged:location.getBearing():" + location.getBearing());
            Log.getLog(TAG).d("onLocationChanged:location.getLatitude():" + location.getLatitude());
            Log.getLog(TAG).d("onLocationChanged:location.getLongitude():" + location.getLongitude());
        }

        //位置情報をみて、カメラの内容を更新する
        mCurrentLocation = location;
        // A fix before the map is ready (and with it the speed handler) moves nothing; the next one does.
        if (mGoogleMap == null) return;

        if (mEventMode == EventMode.MODE_SEARCH || mEventMode == EventMode.MODE_ROUTE_CONFIRMATION)//サブセンターの更新をこの後の処理で行う
        {
            if (!isUpdateMyPositionSub(location)) return;
        } else            //自車センター更新
        {
            if (!isUpdateMyPosition(location)) return;
        }

        // Built only after the filter passed, so mCurrentPoint never takes a fix closer than 10 m
        // to the reference.
        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // 現在地更新
        mCurrentPoint = newLatLng;

        // 目的地から100m以内に到着したらタイマーを停止する
        LatLng destLatlng = MapOptionsManager.getInstance().getDestLocation();
        if (destLatlng != null) {
            // Arrival within 100 m ends rerouting; the destination marker and route stay.
            if (Double.compare(MapUtil.getDistance(newLatLng, destLatlng), 100) <= 0) {
                if (mRootingTimer != null) {
                    mRootingTimer.cancel();
                    mRootingTimer = null;
                }
            }
        }

        //自車（ヘッド）の角度を計算
        float calcBearing = MapUtil.getHeading(newLatLng, mMyPosition.target);

        //取得したMy位置情報を保存
        BaseActivity.set(PreferenceConst.CURRENT, newLatLng);
        BaseActivity.set(PreferenceConst.MY_ANGLE, calcBearing);

        // 自車センターのモードの場合はカメラを現在地に更新する
        if (mEventMode == EventMode.MODE_FREE || mEventMode == EventMode.MODE_ROUTE_NAVI ||
                mEventMode == EventMode.MODE_NOT_FULL || mEventMode == EventMode.MODE_SEARCH_VIEW) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(newLatLng);

            builder.zoom(mGoogleMap.getCameraPosition().zoom);
            builder.tilt(mGoogleMap.getCameraPosition().tilt);

            if (mCurrentRotation == RotationMode.NORTH_UP) {
                builder.bearing(0.0f);
            } else if (mCurrentRotation == RotationMode.FREE_BEFOR_NORTH_UP) {
                builder.bearing(0.0f);
            } else {
                builder.bearing(calcBearing);
            }


            // Own and sub position move together while the camera follows the vehicle.
            mMyPosition = builder.build();
            mSubPosition = builder.build();

            // Free modes fall through to default: positions and marker update but the camera stays
            // where the user left it.
            switch (mCurrentRotation) {
                // 縦回転
                case HEADING_UP: {
                    //キャッシュクリアの処理
                    SearchFragment.onClearCache();
                    CameraPosition cameraPos = builder.build();
                    Log.getLog(TAG).i("onMyLocationChange: Mode Head up");
                    if (Log.getLog(TAG).isDebug()) {
                        long starttime = System.currentTimeMillis();
                        Log.getLog(TAG).d("onLocationChanged: HEADING_UP cameraPos.bearing:" + cameraPos.bearing);
                        Log.getLog(TAG).d("onLocationChanged: HEADING_UP cameraPos.target.latitude:" + cameraPos.target.latitude);
                        Log.getLog(TAG).d("onLocationChanged: HEADING_UP cameraPos.target.longitude:" + cameraPos.target.longitude);
                        Log.getLog(TAG).d("onLocationChanged: HEADING_UP animeteCamera:" + starttime + "ms");
                    }
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
                }
                break;

                // 横
                case NORTH_UP: {
                    Log.getLog(TAG).i("onMyLocationChange: Mode North up");

                    //キャッシュクリアの処理
                    SearchFragment.onClearCache();

                    builder.bearing(0);
                    CameraPosition cameraPos = builder.build();

                    if (Log.getLog(TAG).isDebug()) {
                        long starttime = System.currentTimeMillis();
                        Log.getLog(TAG).d("onLocationChanged: NORTH_UP cameraPos.bearing:" + cameraPos.bearing);
                        Log.getLog(TAG).d("onLocationChanged: NORTH_UP cameraPos.target.latitude:" + cameraPos.target.latitude);
                        Log.getLog(TAG).d("onLocationChanged: NORTH_UP cameraPos.target.longitude:" + cameraPos.target.longitude);
                        Log.getLog(TAG).d("onLocationChanged: NORTH_UP animeteCamera:" + starttime + "ms");
                    }
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
                    break;
                }

                // 初期化
                case INIT: {
                    builder.bearing(0);

                    //現在の向きを制御する設定を取得
                    //trueの場合はノースアップ
                    //falseの場合はヘッドアップ
                    if (BaseActivity.getBoolean(PreferenceConst.IS_NORTH_UP)) {
                        // 横回転
                        mCurrentRotation = RotationMode.NORTH_UP;
                        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                        mMapSize = 0;
                    } else {
                        // 縦回転
                        mCurrentRotation = RotationMode.HEADING_UP;
                        ImageButton btn = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
                        btn.setImageResource(R.drawable.p4002_headingup_selector);
                        builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                        if (mMapSize != 2) {
                            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                            mMapSize = 1;
                        } else {
                            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                            mMapSize = 2;
                        }

                    }

                    CameraPosition cameraPos = builder.build();

                    if (Log.getLog(TAG).isDebug()) {
                        long starttime = System.currentTimeMillis();
                        Log.getLog(TAG).d("onLocationChanged: INIT cameraPos.bearing:" + cameraPos.bearing);
                        Log.getLog(TAG).d("onLocationChanged: INIT cameraPos.target.latitude:" + cameraPos.target.latitude);
                        Log.getLog(TAG).d("onLocationChanged: INIT cameraPos.target.longitude:" + cameraPos.target.longitude);
                        Log.getLog(TAG).d("onLocationChanged: INIT moveCamera:" + starttime + "ms");
                    }
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
                    break;
                }

                default:
                    break;


            }
            // Marker, speed and city update for every mode in this branch, free modes included.
            setMyLocation(location.getSpeed(), newLatLng, calcBearing);

            if (Log.getLog(TAG).isDebug()) {
                long endtime = System.currentTimeMillis();
                Log.getLog(TAG).d("onLocationChanged:endtime:" + endtime + "ms");
            }

            Log.getLog(TAG).d("onLocationChanged:END ");

            return;
        }


        if (Log.getLog(TAG).isDebug()) {
            long endtime = System.currentTimeMillis();
            Log.getLog(TAG).d("onLocationChanged:endtime:" + endtime + "ms");
        }

        // Search and route confirmation: the camera is left alone; only the sub position and the
        // marker follow the vehicle.
        if (mEventMode == EventMode.MODE_SEARCH || mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
            if (mSubPosition != null) {
                // Heading is measured against the sub position instead, because mMyPosition does
                // not move in these modes.
                calcBearing = MapUtil.getHeading(newLatLng, mSubPosition.target);
            }
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(newLatLng);

            builder.zoom(mGoogleMap.getCameraPosition().zoom);
            builder.tilt(mGoogleMap.getCameraPosition().tilt);

            if (mCurrentRotation == RotationMode.NORTH_UP) {
                builder.bearing(0.0f);
            } else if (mCurrentRotation == RotationMode.FREE_BEFOR_NORTH_UP) {
                builder.bearing(0.0f);
            } else {
                builder.bearing(calcBearing);
            }
            mSubPosition = builder.build();

            //自車位置はサブに入れる

            if (mEventMode == EventMode.MODE_SEARCH_VIEW) {
                //マイローケーションの更新はマーカーを変更するだけ
                setMyLocation(location.getSpeed(), newLatLng, calcBearing);
            } else {
                setMyLocation(location.getSpeed(), newLatLng, calcBearing);
            }
        }

    }

    private void setMyLocation(float speed, LatLng latlng, float heading) {
        // Rearms the 5 s no-fix speed check, reruns the city lookup and reports a speed change
        // rounded up, e.g. 12.2 m/s as 13. The marker jumps on the first fix, in free modes and in
        // search or confirmation, and animates otherwise.
        Log.getLog(TAG).d("setMyLocation:START ");
        sSpeedCheckerHandler.removeMessages(1);
        sSpeedCheckerHandler.sendEmptyMessageDelayed(1, 1000 * 5);
        // While a city lookup is still running, initLoader returns that loader instead of starting
        // another.
        getLoaderManager().initLoader(R.id.map_address_loader_type_b, null, NaviMapFragment.this);
        // 速度が変わったら更新
        if (mCurrentSpeed != speed) {
            mCurrentSpeed = speed;
            mMapStatusChangeListener.onSpeedChanged((int) Math.ceil(speed));
        }

        //フリー→ヘッドアップ（コンパス）の場合コンパスの方向を更新
        if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP) {
            // In free heading-up the camera no longer turns, so the marker itself is rotated to
            // show the heading.
            MapOptionsManager.getInstance().changeHeadUpMarkerRotation(mGoogleMap, heading);
        }

        if (!mIsChangeMyLocation) {
            MapOptionsManager.getInstance().changeMyLocation(latlng, heading);
            mIsChangeMyLocation = true;
        } else {
            if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP || mCurrentRotation == RotationMode.FREE_BEFOR_NORTH_UP
                    || mEventMode == EventMode.MODE_SEARCH || mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
                MapOptionsManager.getInstance().changeMyLocation(latlng, heading);
            } else {
                MapOptionsManager.getInstance().animateMarker(mGoogleMap, latlng, false, BaseActivity.getBoolean(PreferenceConst.IS_NORTH_UP), heading);
            }
        }
        Log.getLog(TAG).d("setMyLocation:END ");
    }

    @Override
    public void onReceiveLocationInfo(AAMLocation aamLocation) {
        Log.getLog(TAG).d("onReceiveLocationInfo:START");
        Log.getLog(TAG).d("getAccuracy():"+aamLocation.getAccuracy());
        Log.getLog(TAG).d("getLatitude():"+aamLocation.getLatitude());
        Log.getLog(TAG).d("getLongitude():"+aamLocation.getLongitude());
        Log.getLog(TAG).d("getAltitude():"+aamLocation.getAltitude());
        Log.getLog(TAG).d("getSpeed():"+aamLocation.getSpeed());
        Log.getLog(TAG).d("getBearing():"+aamLocation.getBearing());
        Log.getLog(TAG).d("getTime():"+aamLocation.getTime());

        // The head unit fields are copied into a Location so both sources share onLocationChanged;
        // the provider string is empty.
        Location location = new Location("");
        location.setAccuracy(aamLocation.getAccuracy());
        location.setLatitude(aamLocation.getLatitude());
        location.setLongitude(aamLocation.getLongitude());
        location.setAltitude(aamLocation.getAltitude());
        location.setSpeed(aamLocation.getSpeed());
        location.setBearing(aamLocation.getBearing());
        location.setTime(aamLocation.getTime());

        onLocationChanged(location);
        Log.getLog(TAG).d("onReceiveLocationInfo:END");

    }

    /**
     * 自車位置の更新が必要かを判定する 　画面の中心と比較して10m未満の場合は更新しない
     *
     * @return true:更新する false:更新しない
     */
    private boolean isUpdateMyPosition(Location aCurrentLocation) {
        //画面の中心と比較する
        LatLng currentLatLng = new LatLng(aCurrentLocation.getLatitude(), aCurrentLocation.getLongitude());
        double meter = MapUtil.getDistance(currentLatLng, mMyPosition.target);
        if (meter < 10) {
            if (mCurrentRotation == RotationMode.INIT) {
                CameraPosition.Builder builder = new CameraPosition.Builder(mMyPosition);
                //現在の向きを制御する設定を取得
                //trueの場合はノースアップ
                //falseの場合はヘッドアップ
                if (BaseActivity.getBoolean(PreferenceConst.IS_NORTH_UP)) {
                    // 横回転
                    mCurrentRotation = RotationMode.NORTH_UP;
                    builder.bearing(0.0f);
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                    mMapSize = 0;
                } else {
                    // 縦回転
                    mCurrentRotation = RotationMode.HEADING_UP;
                    ImageButton btn = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
                    btn.setImageResource(R.drawable.p4002_headingup_selector);
                    builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                    if (mMapSize != 2) {

                        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                        mMapSize = 1;
                    } else {

                        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                        mMapSize = 2;
                    }

                }
                CameraPosition position = builder.build();
                if (Log.getLog(TAG).isDebug()) {
                    long starttime = System.currentTimeMillis();
                    Log.getLog(TAG).d("onLocationChanged: < 10 moveCamera:" + starttime + "ms");
                }
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                MapOptionsManager.getInstance().clearHeadUpMarkerRotation();
            }
            if (Log.getLog(TAG).isDebug()) {
                long endtime = System.currentTimeMillis();
                Log.getLog(TAG).d("onLocationChanged: < 10 endtime:" + endtime + "ms");
            }
            return false;
        }


        return true;
    }

    /**
     * サブ位置の更新が必要かを判定する 　サブ位置（未設定なら自車位置）と比較して10m未満の場合は更新しない
     *
     * @return true:更新する false:更新しない
     */
    private boolean isUpdateMyPositionSub(Location aCurrentLocation) {
        //画面の中心と比較する
        LatLng currentLatLng = new LatLng(aCurrentLocation.getLatitude(), aCurrentLocation.getLongitude());
        // Same test against the sub position, or the own position when no sub position exists yet.
        CameraPosition targetPosition = mSubPosition == null ? mMyPosition : mSubPosition;
        double meter = MapUtil.getDistance(currentLatLng, targetPosition.target);
        if (meter < 10) {
            if (mCurrentRotation == RotationMode.INIT) {
                CameraPosition.Builder builder = new CameraPosition.Builder(mSubPosition);
                //現在の向きを制御する設定を取得
                //trueの場合はノースアップ
                //falseの場合はヘッドアップ
                if (BaseActivity.getBoolean(PreferenceConst.IS_NORTH_UP)) {
                    // 横回転
                    mCurrentRotation = RotationMode.NORTH_UP;
                    builder.bearing(0.0f);
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                    mMapSize = 0;
                } else {
                    // 縦回転
                    mCurrentRotation = RotationMode.HEADING_UP;
                    ImageButton btn = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
                    btn.setImageResource(R.drawable.p4002_headingup_selector);
                    builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                    if (mMapSize != 2) {

                        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                        mMapSize = 1;
                    } else {

                        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                        mMapSize = 2;
                    }

                }
                CameraPosition position = builder.build();
                if (Log.getLog(TAG).isDebug()) {
                    long starttime = System.currentTimeMillis();
                    Log.getLog(TAG).d("onLocationChanged: < 10 moveCamera:" + starttime + "ms");
                }
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                MapOptionsManager.getInstance().clearHeadUpMarkerRotation();
            }
            if (Log.getLog(TAG).isDebug()) {
                long endtime = System.currentTimeMillis();
                Log.getLog(TAG).d("onLocationChanged: < 10 endtime:" + endtime + "ms");
            }
            return false;
        }


        return true;
    }
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.getLog(TAG).d("onMarkerClick:START ");
		
		CameraPosition myPosition = mGoogleMap.getCameraPosition();
		Log.getLog(TAG).d("onMarkerClick :" + marker.getId()+"->"+ myPosition.target.latitude +" "+ myPosition.target.longitude);
		return true;
	}
	
	/**
	 * Marker handling in order: search results in MODE_SEARCH; the address search list while it is
	 * visible; incidents, whose description is spoken; address and POI results; then, in free or
	 * route navigation only, auto POIs, auto events, the destination and the dropped pin. Returns
	 * false after opening a detail panel and true otherwise.
	 */
	public boolean MarkerClick(Marker marker) {
	
		Log.getLog(TAG).d(" MarkerClick :" + marker.getId());
		if(mSpeech.isSpeaking()){
			mSpeech.stop();
		}
		if (mEventMode == EventMode.MODE_SEARCH) {
			HomeActivity parentActivity = (HomeActivity) getActivity();
			if (parentActivity == null) return true;
			
			SearchFragment searchFragment = parentActivity.getSearchFragmet();
			if (searchFragment == null) return true;
			
			// The event lookup runs only when the marker is not a search POI.
			boolean poiEntity = searchFragment.getPoiEntity(marker);
			boolean eventEntitys = false;
			if (!poiEntity) {
				eventEntitys = searchFragment.getEventEntity(marker);
			}
			if (poiEntity || eventEntitys) {
				stopCenteringIcon();
				lockCentering();
				return true;
			}
		} else {
			if(mAddressSearchFragment != null && mAddressSearchFragment.isVisible()){
				List<AddressItem> addressItems = MapOptionsManager.getInstance().getSearchAddressItems();
				if(addressItems != null && !addressItems.isEmpty()){
					if( onAddressMarkerClick(marker, addressItems) ){
						stopCenteringIcon();
						lockCentering();
						return true;
					}
				}
				List<ActionObjectEntity> poiItems = MapOptionsManager.getInstance().getSearchPOIEntity();

				if(poiItems != null && !poiItems.isEmpty()){
					if( onPOIMarkerClick(marker, poiItems) ){
						stopCenteringIcon();
						lockCentering();
						return true;
					}
				}
				
				// A marker not in the search results only recentres the map while address search
				// is open.
				mapCentering(marker.getPosition(), true);
						
				return true;
			}
			
			
			ArrayList<InrixIncidentData> arroundMapData = MapOptionsManager.getInstance().getIncidentMyPositionDatas();
			if(arroundMapData != null){
				// onInrixMarkerClick returns false on a match, so false here means the incident
				// was found and is being spoken.
				if(onInrixMarkerClick(marker, arroundMapData) == false){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			arroundMapData = MapOptionsManager.getInstance().getIncidentArroundMapDatas();
			if(arroundMapData != null){
				if(onInrixMarkerClick(marker, arroundMapData) == false){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			
			List<AddressItem> addressItems = MapOptionsManager.getInstance().getSearchAddressItems();
			if(addressItems != null && !addressItems.isEmpty()){
				if( onAddressMarkerClick(marker, addressItems) ){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			
			
			List<ActionObjectEntity> poiItems = MapOptionsManager.getInstance().getSearchPOIEntity();

			if(poiItems != null && !poiItems.isEmpty()){
				if( onPOIMarkerClick(marker, poiItems) ){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			
					
			// Outside free mode and route navigation, auto markers and the destination do not
			// react.
			if(mEventMode != EventMode.MODE_FREE && mEventMode != EventMode.MODE_ROUTE_NAVI){
				return true;
			}
		}
		
		// Saved so onRemoveFragment can put the view back when the opened panel closes.
		mTempCameraPosition = mGoogleMap.getCameraPosition();
		
		List<ActionObjectEntity> poiEntitys = MapOptionsManager.getInstance().getAutoPoiEntitys();
		if (poiEntitys != null) {
			if ( onPoiMarkerClick(marker, poiEntitys) ) {
				stopCenteringIcon();
				lockCentering();
				return false;
			}
		}
		List<EventActionEntity> eventEntitys	= MapOptionsManager.getInstance().getAutoEventEntitys();
		if (eventEntitys != null) {
			if ( onEventMarkerClick(marker, eventEntitys) ) {
				stopCenteringIcon();
				lockCentering();
				return false;
			}
		}
		if ( onDestMarkerClick(marker) ) {
			stopCenteringIcon();
			lockCentering();
			return false;
		}
		if(onAddressMarkerClick(marker)){
			stopCenteringIcon();
			lockCentering();
			return false;
		}
		// An unknown marker recentres on its position, subject to the centering lock.
		mapCentering(marker.getPosition(), true);
		
		Log.getLog(TAG).d("onMarkerClick:END ");
		return true;
	}
	
	private boolean onDestMarkerClick(Marker marker) {
		
		if (mEventMode == EventMode.MODE_SEARCH) return false;
		
		boolean ret = false; 
		String markerId = MapOptionsManager.getInstance().getDestMarkerId();
		if (markerId != null) {
			String id = marker.getId();
			if ( markerId.equals(id) ) {
				DestInformationItem shareItem = MapOptionsManager.getInstance().getDestInformation();
				if ( shareItem != null) {
					int itemType = shareItem.getType();
					switch(itemType) {
					case 0:
						addLocationFragment(shareItem.getLatLng(), 0);
						ret = true;
						break;
					case 1:
						addLocationFragment(shareItem.getLatLng(), 1);
						ret = true;
						break;
					case 2:
						addLocationFragment(shareItem.getLatLng(), 2);
						ret = true;
						break;
					case 3:
						addSearchPoi(shareItem.getActionObjectEntity());
						ret = true;
						break;
					case 4:
						addSearchEvent(shareItem.getEventActionEntity());
						ret = true;
						break;
					case 6:
						addScheduleFragment(shareItem, 6);
						ret = true;
						break;
					case 7:
						addScheduleFragment(shareItem, 7);
						ret = true;
						break;
					default:
						// Any other type still counts as a handled destination marker
						ret = true;
					}
				}
			}
		}
		return ret;		
	}
	
	// Returns false when the marker belongs to one of the given incidents and its description is spoken
	private boolean onInrixMarkerClick(Marker marker, ArrayList<InrixIncidentData> arrayList) {
		Log.getLog(TAG).d("onInrixMarkerClick:START ");
		boolean ret = true; 
		for(InrixIncidentData data :arrayList){
			if(marker.getId().equals(data.getMarker().getId())){
			    // Marker and data are kept so the utterance start callback can enlarge the marker
			    // again.
			    mTtsMarker = marker;
			    mData = data;
				MapOptionsManager.getInstance().setLargeIncidentMarker(marker, data);
				// getAudioManager also builds the utterance listeners that the speech engine gets
				// below.
				AudioManager audioManager = getAudioManager();
				
				Activity context = getContext();
				if (context instanceof HomeActivity) {
					HomeActivity homeActivity = (HomeActivity) context;
					homeActivity.setSoundActiveInMap(true);
				}
				if (audioManager != null) {
					// Transient focus with ducking lets other audio continue at lower volume while
					// the description is spoken.
					audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
				}
					
				HashMap<String, String> myHashAlarm = new HashMap<>();
				// From API 15 the progress listener is used, below that the completion listener;
				// the older path enlarges the marker at once because it gets no start event.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					this.setProgressListener(mSpeech);
				}else{
					this.setUttCompletedListener(mSpeech);
					MapOptionsManager.getInstance().setLargeIncidentMarker(mTtsMarker, mData);
				}
				// An utterance id is needed for the progress and completion callbacks to fire for
				// this request.
				myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
						"BENTOBOX_NAVI_TTS_UTTERANCE_ID");
				// QUEUE_FLUSH drops any description still being spoken.
				mSpeech.speak(data.getFullDescription(), TextToSpeech.QUEUE_FLUSH, myHashAlarm);

				Log.getLog(TAG).d("onMarkerClick:END ");
				return false;
			}
		}

		
		Log.getLog(TAG).d("onInrixMarkerClick:END ");
		return ret;
	}
	
	private boolean onAddressMarkerClick(Marker marker) {
		// Only the single dropped pin from onStartShowMap opens a location panel here, with type
		// 0.
		Log.getLog(TAG).d("onAddressMarkerClick start");
		boolean result = false;
		Marker itemMarker =  MapOptionsManager.getInstance().getShowMapMarker();
		if(marker !=null && itemMarker != null && marker.getId().equals(itemMarker.getId())){
			addLocationFragment(marker.getPosition(), 0);
			result = true;
		}
		Log.getLog(TAG).d("onAddressMarkerClick end");
		return result;

	}
	
	
	private boolean onAddressMarkerClick(Marker marker, List<AddressItem> addressItems) {
		// Finds the address item by marker id and hands it to the address search list; the first
		// match wins.
		Log.getLog(TAG).d("onAddressMarkerClick start");
		boolean result = false;
		if(marker !=null && addressItems != null && !addressItems.isEmpty()){
			for(AddressItem item : addressItems){
				if(item != null){
					Marker itemMarker =  item.getMarker();
					if(itemMarker != null && itemMarker.getId().equals(marker.getId())){
						if(mAddressSearchFragment != null){
							mAddressSearchFragment.onMarkerClick(item);
						}
						result = true;
						break;
					}
				}
			}
		}
		Log.getLog(TAG).d("onAddressMarkerClick end");
		return result;
	}
	
	private boolean onPOIMarkerClick(Marker marker, List<ActionObjectEntity> poiItems) {
		// Same matching for search POIs; the address search fragment receives the entity.
		Log.getLog(TAG).d("onPOIMarkerClick start");
		boolean result = false;
		if(marker !=null && poiItems != null && !poiItems.isEmpty()){
			for(ActionObjectEntity item : poiItems){
				if(item != null){
					Marker itemMarker =  item.getMarker();
					if(itemMarker != null && itemMarker.getId().equals(marker.getId())){
						if(mAddressSearchFragment != null){
							mAddressSearchFragment.onMarkerClick(item);
						}
						result = true;
						break;
					}
				}
			}
		}
		Log.getLog(TAG).d("onPOIMarkerClick end");
		return result;
	}
	
	@SuppressLint("NewApi")
	private void setProgressListener(TextToSpeech tts) {
	    // mOnUtteranceProgressListener is built in getAudioManager, which onInrixMarkerClick calls
	    // before this.
	    tts.setOnUtteranceProgressListener(mOnUtteranceProgressListener);
	}
	
	private void setUttCompletedListener(TextToSpeech tts) {
	    // mOnUtteranceCompletedListener is built in getAudioManager before this call.
	    mSpeech.setOnUtteranceCompletedListener(mOnUtteranceCompletedListener);
	}

	private boolean onPoiMarkerClick(Marker marker, List<ActionObjectEntity> param) {
		// Auto POI markers are matched by id; every entity in the list must have a marker.
		Log.getLog(TAG).d("onPoiMarkerClick:START ");
		for (ActionObjectEntity entity : param) {
			if ( marker.getId().equals(entity.getMarker().getId()) ) {
				addSearchPoi(entity);
				return true;
			}
		}
		Log.getLog(TAG).d("onPoiMarkerClick:END ");
		return false;
	}
	
	private void addSearchPoi(ActionObjectEntity entity) {
		// Opens POI details from an auto marker: the camera moves to the POI at the present zoom,
		// only this POI stays visible and auto events hide, then MODE_DETAIL and the SMALL side
		// map.
		mTempZoom = mGoogleMap.getCameraPosition().zoom;
		Bundle args = new Bundle();
		args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_poi_details);
		args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
		args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), NaviMapFragment.class.getSimpleName());
    	args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);
		LocationEntity locationEntity = entity.getLocation();
		if ( locationEntity != null ) {
			PointEntity pointEntity = locationEntity.getPoint();
			if ( pointEntity != null ) {
				LatLng latLng = pointEntity.getPoint();
				if ( latLng != null ) {
					onCameraPositionChanged(latLng, mGoogleMap.getCameraPosition().zoom);
				}
			}
		}
		onSelectedPoiItem(entity);
		mTempEventMode = mEventMode;
		onChangeEventMode(EventMode.MODE_DETAIL);
		getView().findViewById(R.id.map_block);
		setMapViewPosition(SideMapSize.SMALL);
		getFragmentControl().onAddFragment(DetailsFragment.class, args);
	}
	
	private void addSearchPoiForSearch(ActionObjectEntity entity) {
		// Details for a POI picked from search results. A YELP request for the POI's sub name,
		// sorted by distance, is passed along; its URL is built from the search_dialog_bbox action
		// when the poi_flowyelp service offers it. The camera goes to the POI north-up.
		mTempZoom = mGoogleMap.getCameraPosition().zoom;
		Bundle args = new Bundle();
		args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_poi_details);
		args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
		args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), NaviMapFragment.class.getSimpleName());
		args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);
		PoiSearchListRequestItem listRequestItem = new PoiSearchListRequestItem();
    	listRequestItem.setServiceName(ServiceName.YELP);
		listRequestItem.setSubName(entity.getSubName());
		listRequestItem.setSortType(SortType.DISTANCE);
		if(getActivity() instanceof LocationCallback){
			// The 10 km box is set only when the activity implements LocationCallback; its centre
			// comes from this fragment's camera.
			listRequestItem.setLatLngBounds(BtBoxLocationManager.getMapBBoxAroundCurrentLocation(getCurrentCameraPosition().target, 10000));
		}
		ServiceData searchService = ZyprServiceManager.getInstance().getService("poi_flowyelp");
		Map<String, String> mapRequestData = listRequestItem.getRequestData();
		HashMap<String, String> mapNestRequestData = new HashMap<String, String>();
		for (String key : mapRequestData.keySet()) {
			mapNestRequestData.put(key, mapRequestData.get(key));
		}
		if (searchService != null) {
			Map<String, ServiceDataActions> mapActions = searchService.getActions();
			if (mapActions.containsKey("search_dialog_bbox")) {
				listRequestItem.setRequestUrl(ZyprUtility.getRequestUrl(
						mapActions.get("search_dialog_bbox"),
						mapNestRequestData));
			}
		}

    	args.putParcelable(DetailsFragment.ArgumentsKeys.POI_REQUEST_ITEM.getKey(), listRequestItem);
    	args.putInt(DetailsFragment.ArgumentsKeys.TYPE_MODE.getKey(), 6);
		 final CameraPosition.Builder parBuilder  = new CameraPosition.Builder();
		LocationEntity locationEntity = entity.getLocation();
		if ( locationEntity != null ) {
			PointEntity pointEntity = locationEntity.getPoint();
			if ( pointEntity != null ) {
				LatLng latLng = pointEntity.getPoint();
				if ( latLng != null ) {
					parBuilder.target(latLng);
				}
			}
		}
		
		parBuilder.zoom(mGoogleMap.getCameraPosition().zoom);
		// Shown north-up whatever the rotation mode, and the north indicator below is made visible
		// to match.
		parBuilder.bearing(MapOptionsManager.getInstance().changeNorthUp());
		 final CameraPosition nextPosition = parBuilder.build();
		mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(nextPosition));
		
		MapOptionsManager.getInstance().setZorderMarker();
		
		onSelectedPoiItem(entity);
		mTempEventMode = mEventMode;
		// MODE_DETAIL_SEARCH marks details opened from search rather than from an auto marker.
		onChangeEventMode(EventMode.MODE_DETAIL_SEARCH);
		setMapViewPosition(SideMapSize.SMALL);
		getFragmentControl().onAddFragment(DetailsFragment.class, args);
		
		View myView = getView();
		if (myView != null) {
			View ivNorth = myView.findViewById(R.id.map_ic_north_up);
			if (ivNorth != null) {
				ivNorth.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private boolean onEventMarkerClick(Marker marker,
			List<EventActionEntity> param) {
		Log.getLog(TAG).d("onEventMarkerClick:START ");

		for (EventActionEntity entity : param) {
			if (marker.getId().equals(entity.getMarker().getId())) {
				addSearchEvent(entity);
				return true;
			}
		}
		Log.getLog(TAG).d("onEventMarkerClick:END ");

		return false;
	}
	
	private void addSearchEvent(EventActionEntity entity) {
		// Opens event details from an auto marker: the camera moves to the event, only this event
		// stays visible and auto POIs hide, then MODE_DETAIL and the SMALL side map.
		mTempZoom = mGoogleMap.getCameraPosition().zoom;

		Bundle args = new Bundle();
		args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(),
				R.string.map_header_title_event_detail);
		args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(),
				entity);
		args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(),
				NaviMapFragment.class.getSimpleName());
		args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);

		onCameraPositionChanged(entity.getPoint(), mGoogleMap
				.getCameraPosition().zoom);

		onSelectedEventItem(entity);
		mTempEventMode = mEventMode;
		onChangeEventMode(EventMode.MODE_DETAIL);
		getView().findViewById(R.id.map_block);
		setMapViewPosition(SideMapSize.SMALL);
		
		getFragmentControl().onAddFragment(DetailsFragment.class, args);
	}
	
	@Override
	public void onInit(int status) {
		Log.getLog(TAG).d("onInit:START ");
		// English is set only when the engine reports it at least available; otherwise the
		// engine's default language stays.
		if (status == TextToSpeech.SUCCESS) {
			Locale locale = Locale.ENGLISH;
			try {
				int result = mSpeech.isLanguageAvailable(locale);
				if (result >= TextToSpeech.LANG_AVAILABLE) {
					mSpeech.setLanguage(locale);
				}
			} catch (Exception e) {
				Log.getLog(TAG).e("onInit:Error " + e);
			}
		}
		Log.getLog(TAG).d("onInit:END ");

	}
	
	public final synchronized LatLng getCurrentPoint() {
		return mCurrentPoint;
	}

	public final synchronized CameraPosition getMyCameraPosition() {
		return mMyPosition;
	}
	
	public final synchronized CameraPosition getCurrentCameraPosition() {
		// Falls back to the own position until the first onCameraIdle.
		if (mCurrentPosition != null) {
			return mCurrentPosition;
		}

		return mMyPosition;
	}
	
	public final synchronized Location getCurrentGps() {
		return mCurrentLocation;
	}


    public final synchronized void onShowPoiMarker(List<ActionObjectEntity> list) {
        // A null list clears the search POI markers; a list replaces them.
        Log.getLog(TAG).d("onShowPoiMarker:START ");
        if (list==null) {
            MapOptionsManager.getInstance().clearSearchPoiDatas();
        } else {
            MapOptionsManager.getInstance().setSearchPoiDatas(getActivity(), mGoogleMap, list);
        }
        Log.getLog(TAG).d("onShowPoiMarker:END ");
    }

    public final synchronized void onShowEventMarker(List<EventActionEntity> list) {
        // A null list clears the search event markers; a list replaces them.
        Log.getLog(TAG).d("onShowEventMarker:START ");
        if (list==null) {
            MapOptionsManager.getInstance().clearSearchEventDatas();
        } else {
            MapOptionsManager.getInstance().setSearchEventDatas(getActivity(), mGoogleMap, list);
        }
        Log.getLog(TAG).d("onShowEventMarker:END ");
    }

    public final synchronized void onShowAddressMarker(List<AddressItem> list) {
        // A null list clears the address markers; a list replaces them.
        Log.getLog(TAG).d("onShowAddressMarker start ");
        if (list==null) {
            MapOptionsManager.getInstance().clearSearchAddressItems();
        } else {
            MapOptionsManager.getInstance().setSearchAddressItems(getActivity(), mGoogleMap, list);
        }
        Log.getLog(TAG).d("onShowAddressMarker end ");
    }

    public final synchronized void onSelectedPoiItem(ActionObjectEntity item) {
        Log.getLog(TAG).d("onSelectedPoiItem:START ");
        // 当該POIが選択されていたらそれ以外のPOIマーカーは非表示にする
        MapOptionsManager.getInstance().selectOnlyVisiblePoi(item);
        // イベントのAUTOを無効にする
        MapOptionsManager.getInstance().setAutoEventShow(false);
        Log.getLog(TAG).d("onSelectedPoiItem:END ");
    }

    public final synchronized void onSelectedEventItem(EventActionEntity item) {
        Log.getLog(TAG).d("onSelectedEventItem:START ");
        // 当該イベントが選択されていたらそれ以外のイベントマーカーは非表示にする
        MapOptionsManager.getInstance().selectOnlyVisibleEvent(item);
        // AutoPOIを無効にする
        MapOptionsManager.getInstance().setAutoPoiShow(false);
        Log.getLog(TAG).d("onSelectedEventItem:END ");
    }
    public final synchronized void onSelectedFacebookItem(EFActionEntity item) {
        // Used when a social event is selected: both kinds of auto markers are hidden.
        Log.getLog(TAG).d("onSelectedEventItem:START ");
        // POI,自動イベントを無効にする
        MapOptionsManager.getInstance().setAutoEventShow(false);
        MapOptionsManager.getInstance().setAutoPoiShow(false);
        Log.getLog(TAG).d("onSelectedEventItem:END ");
    }
    /**
     * Every mode change passes through here: the mode is applied to the map, and the search editor
     * is told whether the navigation info box is visible.
     */
    public final synchronized void onChangeEventMode(EventMode eventMode) {
        Log.getLog(TAG).d("onChangeEventMode:START ");
        mEventMode = eventMode;
        mEventMode.setEvent(mGoogleMap, this);
        // SearchEditor表示内容調整
        View v = getView();
        FragmentManager fm = getSuitableFragmentManager(); //NULL 一応チェック
        if(v != null && fm != null) {
            // NavigationInfoの可否を格納
            boolean isNav = false;
            View navInfoBox = v.findViewById(R.id.map_navigation_info);
            if (navInfoBox != null && navInfoBox.getVisibility() == View.VISIBLE) {
                isNav = true;
            } else {
                isNav = false;
            }

            Fragment f = fm.findFragmentById(R.id.map_fragment_search_editor);
            if (f instanceof SearchEditorFragment) {
                final SearchEditorFragment searchEditoFragment = (SearchEditorFragment) f;
                searchEditoFragment.onVisibileChangeNavigationInfo(isNav);
            }
        }
        Log.getLog(TAG).d("onChangeEventMode:END ");
    }

    public final synchronized void onAllVisiblePoi(boolean visible) {
        Log.getLog(TAG).d("onAllVisiblePoi:START ");
        MapOptionsManager.getInstance().allVisiblePoi(visible);
        Log.getLog(TAG).d("onAllVisiblePoi:END ");
    }

    public final synchronized void onAllVisibleEvent(boolean visible) {
        Log.getLog(TAG).d("onAllVisibleEvent:START ");
        MapOptionsManager.getInstance().allVisibleEvent(visible);
        Log.getLog(TAG).d("onAllVisibleEvent:END ");
    }

    public final synchronized void onShowRecentIcon(LatLng latLng, int type) {
        Log.getLog(TAG).d("onShowRecentIcon:START ");
        MapOptionsManager.getInstance().setRecentIcon(mGoogleMap, latLng, type);
        Log.getLog(TAG).d("onShowRecentIcon:END ");

    }
    public final synchronized void onRemoveRecentIcon() {
        Log.getLog(TAG).d("onRemoveRecentIcon:START ");
        MapOptionsManager.getInstance().clearRecentIcon();
        Log.getLog(TAG).d("onRemoveRecentIcon:END ");
    }

    public  final synchronized void onCameraPositionChanged(LatLng latLng, float zoom) {
        // Moves without animation and restores the marker stacking order.
        Log.getLog(TAG).d("onCameraPositionChanged:START ");
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        MapOptionsManager.getInstance().setZorderMarker();
        Log.getLog(TAG).d("onCameraPositionChanged:END ");

    }

    public final synchronized void onCheckVisblePoi() {
        // Toggles the auto POI markers.
        Log.getLog(TAG).d("onCheckVisblePoi:START ");
        MapOptionsManager.getInstance().changeAutoPoiVisiblity();
        Log.getLog(TAG).d("onCheckVisblePoi:END ");
    }
    public final synchronized void onCheckVisbleEvent() {
        // Toggles the auto event markers.
        Log.getLog(TAG).d("onCheckVisbleEvent:START ");
        MapOptionsManager.getInstance().changeAutoEventVisiblity();
        Log.getLog(TAG).d("onCheckVisbleEvent:END ");
    }


    @Override
    public boolean onCornerMenuEvent(View v, int viewId) {
        Log.getLog(TAG).d("onCornerMenuEvent:START ");
        boolean isMapView = false;
        switch (v.getId()) {
            case R.id.home_img_homekey:
                this.stopCenteringIcon();
                this.lockCentering();
                if (mEventMode != EventMode.MODE_FREE
                        && mEventMode != EventMode.MODE_ROUTE_NAVI) {
                    isMapView = true;
                }
                break;
            case R.id.home_img_toolkey:
                getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_poi, mPoiRequestItem != null);
                getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, !MapOptionsManager.getInstance().isRootLineEmpty());
                break;
            case R.id.home_tool_icon_poi:
                MapOptionsManager.getInstance().changeAutoPoiVisiblity();
                break;
            case R.id.home_tool_icon_incident:
                MapOptionsManager.getInstance().changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);
                checkServiceIcon();
                break;
            case R.id.home_tool_icon_traffic:
                MapOptionsManager.getInstance().changeVisbleTraffic(mIsToolBoxInrix);
                checkServiceIcon();
                break;
            case R.id.home_tool_icon_remove:
                getFragmentControl().onAddDialogFragment(7, NaviMapFragment.class.getSimpleName(), null);
                break;
        }
        Log.getLog(TAG).d("onCornerMenuEvent:END ");
        return isMapView;
    }

    // ドライブストップを通知
    @Override
    public void onReceiveDriveStopping( boolean isDriving) {
        // Passes the driving state to the details, search and search editor panels that are still
        // attached.
        Log.getLog(TAG).d("onReceiveDriveStopping:START");
        // DetailsFragment
        DetailsFragment df = mMapControl.getDetailsFragmet();
        if (df != null && !df.isDetached()) {
            df.onReceiveDriveStopping(isDriving);
        }
        // SearchFragment
        SearchFragment search = mMapControl.getSearchFragmet();
        if(search != null && !search.isDetached()) {
            search.onReceiveDriveStopping(isDriving);
        }
        // SearchEditorFragment  NullCheck
        if (mSearchEditorFragment != null) {
            mSearchEditorFragment.onDriveStopping(isDriving);
        }
        Log.getLog(TAG).d("onReceiveDriveStopping:END");
    }


    /**
     * The service icon shows only while mIsToolBoxInrix is true and traffic or incidents are
     * displayed.
     */
    private void checkServiceIcon() {
        View v = getView();
        if (v != null) {
            if(mIsToolBoxInrix) {
                // trueの場合、INRIXのインシデントの表示にあわせる
                if(BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_TRAFFIC)
                        || BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_INCIDENT)) {
                    // どちらかが表示している場合は、接続アイコンを出力する
                    View service = v.findViewById(R.id.map_service_icon);
                    if (service != null) {
                        service.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 表示接続アイコンを表示しない
                    View service = v.findViewById(R.id.map_service_icon);
                    if (service != null) {
                        service.setVisibility(View.GONE);
                    }
                }
            } else {
                // InrixではなくHereが一覧に表示している為、接続アイコンを表示しない
                View service = v.findViewById(R.id.map_service_icon);
                if (service != null) {
                    service.setVisibility(View.GONE);
                }
            }
        }
    }
    private void clearTemp(){
        // Only the route item is dropped; markers and lines are cleared by the callers.
        Log.getLog(TAG).d("clearTemp:START ");
        mTempDirectionItem = null;
        Log.getLog(TAG).d("createSaveData:END ");
    }

    private DestinationHistory createSaveData(){
        // Copies the route item and, when present, event data from the destination information;
        // the event entity block runs second and overwrites the shared fields. Needs both the
        // route item and the destination information, and an event entity with at least one date.
        Log.getLog(TAG).d("createSaveData:START ");
        DestinationHistory d = new DestinationHistory();
        d.setId(mTempDirectionItem.getId());
        d.setTitle(mTempDirectionItem.getTitle());
        d.setType(mTempDirectionItem.getType());
        d.setDestPoint(mTempDirectionItem.getEndPoint());
        d.setUrl(mTempDirectionItem.getUrl());
        d.setLocationEntity(mTempDirectionItem.getLocation());
        d.setCategory(mTempDirectionItem.getCategory());
        d.setServiceEntity(mTempDirectionItem.getService());
        d.setRatingEntity(mTempDirectionItem.getRating());

        DestInformationItem destInfo = MapOptionsManager.getInstance().getDestInformation();
        // Event情報の取り込み
        EventActionObject ev = destInfo.getEvent();
        if(ev != null){
            d.setService(ev.getService());
            d.setName(ev.getName());
            d.setVenueName(ev.getVenueName());
            d.setStartDate(ev.getStartDate());
            d.setEndDate(ev.getEndDate());
            d.setAllDay(ev.isAllDay());
            d.setThumnail(ev.getThumbnailUrl());
            d.setServicerIcon(ev.getServicerIconUrl());
            d.setAddress(ev.getAddress());
        }
        // EventActionEntity情報の取り込み
        EventActionEntity ea = destInfo.getEventActionEntity();
        if(ea != null){
            d.setService(ea.getService());
            d.setName(ea.getName());
            d.setVenueName(ea.getVenueName());
            // Start and end come from the first date entry; the end conversion also gets the start
            // date.
            d.setStartDate(EventScheduleManager.toDate(((DatesEntity) ea.getSchedule().getDates().get(0)).getStart()));

            d.setEndDate(EventScheduleManager.toDate(((DatesEntity) ea.getSchedule().getDates().get(0)).getEnd(), d.getStartDate()));
            d.setAllDay(EventScheduleManager.checkAllDay(ea));
            d.setThumnail(ea.getIconUri());
            d.setServicerIcon(ea.getServiceIconUri());
            d.setAddress(ea.getInfo().getAddress());
        }

        Log.getLog(TAG).d("createSaveData:END ");
        return d;
    }

    /**
     * 履歴更新
     */
    private void refreshSaveHistory() {
        // Writes the new destination first, then older entries minus duplicates of the same type,
        // up to 40 entries. LOCATION duplicates match on point; POI and EVENT on point, id and
        // title; PRIVATE on point and title; other types are never removed.
        Log.getLog(TAG).d("refreshSaveHistory:START ");
        MapOptionsManager.getInstance().getDestInformation();

        // 履歴保存処理 デフォルトコンテキスト
        final int CTX = PreferenceConst.GOAL_LIST;
        final ArrayList<DestinationHistory> his = BaseActivity
                .getDestinationHistoryList(CTX);
        ArrayList<DestinationHistory> save = new ArrayList<DestinationHistory>();

        final DestinationHistory d = createSaveData();
        final String type = d.getType();
        save.add(d);
        if (his != null) {
            // Count starts at 1 for the new entry and stops the loop at 40, i.e. the new entry
            // plus 39 older ones.
            int count = 1;
            for (DestinationHistory dh : his) {
                String t = dh.getType();
                if (t != null && t.equals(type)) {
                    // typeが一致
                    if (type.equals("LOCATION")) {
                        // Locationの場合、座標同一であれば削除
                        if (d.getDestPoint().equals(dh.getDestPoint())) {
                            continue;
                        }
                    } else if (type.equals("POI")) {
                        // POIの場合、座標、メニュー同一であれば削除
                        if (d.getDestPoint()
                                .equals(dh.getDestPoint()) &&
                                d.getId().equals(dh.getId()) &&
                                d.getTitle().equals(dh.getTitle())) {
                            continue;
                        }
                    } else if (type.equals("EVENT")) {
                        // EVENTの場合、座標、メニュー同一であれば削除
                        if (d.getDestPoint()
                                .equals(dh.getDestPoint()) &&
                                d.getId().equals(dh.getId()) &&
                                d.getTitle().equals(dh.getTitle())) {
                            continue;
                        }
                    } else if (type.equals("PRIVATE")) {
                        // PRIVATEの場合、座標、メニュー同一であれば削除
                        if (d.getDestPoint()
                                .equals(dh.getDestPoint()) &&
                                d.getTitle().equals(dh.getTitle())) {
                            continue;
                        }
                    }

                }
                save.add(dh);
                count++;
                if (count >= 40) {
                    break;
                }
            }
        }
        BaseActivity.setDestinationHistory(CTX, save);

        Log.getLog(TAG).d("refreshSaveHistory:END ");
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity must implement both interfaces; if it does not, the error is logged and
        // both fields stay null.
        try {
            mMapStatusChangeListener = (OnMapStatusChangeListener) activity;
            mMapControl = (OnMapControl) activity;

        }catch (final ClassCastException e) {
            Log.getLog(TAG).e("未実装", e);
        }
    }
    @Override
    public void onMapDispatchTouch(MotionEvent event) {
        // ロックをかける
        this.stopCenteringIcon();

        int viewtype = getViewType();
        if (viewtype != 3) {
            return;
        }
        if (MotionEvent.ACTION_UP == event.getAction()) {
            // アップのタイミングで、マップと当該地点との差分SORTOが一定以下であれば
            // クリックの判定とする
            double a = 15;
            // Example: down at (100, 100), up at (109, 112) is exactly 15 px and counts as a tap;
            // up at (110, 112) is about 15.6 px and does not.
            double b = Math
                    .sqrt(Math.pow(mMapTouchDownX - event.getX(), 2)
                            + Math.pow(mMapTouchDownY - event.getY(), 2));
            if (a >= b) {
                // 地図センタリング
                Point mapReceivedPoint = new Point();
                mapReceivedPoint.x = (int) event.getX();
                // The marker lookup gets the tap point moved 50 px down.
                mapReceivedPoint.y = (int) event.getY() + 50;
                if (!MapOptionsManager.getInstance()
                        .enumMarker(mapReceivedPoint, mGoogleMap, this)) {
                    // POIアイコンセレクト失敗時
                    final Point mapTouchPoint = new Point();
                    mMapTouchX = mapTouchPoint.x = (int) event.getX();
                    mMapTouchY = mapTouchPoint.y = (int) event.getY();
                    final LatLng l = mGoogleMap.getProjection()
                            .fromScreenLocation(mapTouchPoint);
                    // Passes isTouch false, so in follow modes mapCentering chooses its target
                    // from the rotation mode.
                    mapCentering(l, false);
                }
                return;
            }
        }
        // クリックではない場合‥
        // フリックの判定
        // 頭記憶
        mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMapTouchDownX = event.getX();
            mMapTouchDownY = event.getY();
            mMapScrollSwitch = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!mMapScrollSwitch) {
                double a = 40;
                double b;
                b = Math.sqrt(Math.pow(event.getX() - mMapTouchDownX , 2)
                        + Math.pow(event.getY() - mMapTouchDownY, 2));

                if (a < b) {
                    mMapScrollSwitch = true;
                }
            }
            ImageButton ib = (ImageButton) getActivity().findViewById(R.id.map_btn_north_up);
            if (ib != null && ib.getVisibility() == View.VISIBLE
                    && mMapScrollSwitch) {
                // The search cache is cleared on every move of a drag once the threshold is
                // passed.
                SearchFragment.onClearCache();
                switch (mCurrentRotation) {
                    case NORTH_UP:
                        mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                        ib = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
                        ib.setImageResource(R.drawable.p4005_currentposition_selector);
                        break;
                    case HEADING_UP:
                        mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                        ib = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
                        ib.setImageResource(R.drawable.p4005_currentposition_selector);
                        break;
                    default :
                        break;
                }
            }

        }
    }

    // -- START callback events

    /**
     * Speed情報をNavigationInfoに反映
     */
    public void onSpeedChanged(final int s) {
        // Speed is shown only when the view and the large info layout exist.
        if (getView() != null) {
            MiddleLargeMapLayout v = (MiddleLargeMapLayout) getView()
                    .findViewById(R.id.map_overlay_navigation_info_large);
            if (v != null) {
                v.onSpeedChanged(s);
            }
        }
    }

    public void onLocationCityChanged(String s) {
        MiddleLargeMapLayout v = (MiddleLargeMapLayout) getView()
                .findViewById(R.id.map_overlay_navigation_info_large);
        v.onLocationCityChanged(s);
    }

    /**
     * INRIX のInrix情報を受信しNavigationInfoに反映
     */
    public void onInrixChanged(InrixIncidentData i) {
        MiddleLargeMapLayout v = (MiddleLargeMapLayout) getView()
                .findViewById(R.id.map_overlay_navigation_info_large);
        v.onInrixChanged(i);
    }

    /**
     * route情報をNavigationInfoに反映
     */
    public void onDirectionChanged(DirectionItem i) {
        MiddleLargeMapLayout v = (MiddleLargeMapLayout) getView()
                .findViewById(R.id.map_overlay_navigation_info_large);
        v.onDirectionChanged(i);
    }

    public void onInformationWindowChanged(boolean show) {
        MiddleLargeMapLayout v = (MiddleLargeMapLayout) getView()
                .findViewById(R.id.map_overlay_navigation_info_large);
        v.onInformationWindowChanged(show);
    }



    /**
     * ルート案内中の場合、メニューの表示状態を切り替える
     */
    public void finishOtherNaviFragment() {
        // 0 and 8 are the values of View.VISIBLE and View.GONE.
        if (mEventMode == EventMode.MODE_ROUTE_NAVI) {
            getMenuControl().onRequestChangeMenuVisibility(this, 0, 8, 0, 0);
        }
    }

    public void setDestInformationItem(DestInformationItem item) {
        MapOptionsManager.getInstance().setDestInformation(item);
    }

    @Override
    public void onChangeSetting(ArrayList<Integer> modelIds) {
        Log.getLog(TAG).d("onChangeSetting:START ");
        if (modelIds == null) return;
        MiddleLargeMapLayout v = (MiddleLargeMapLayout) getView()
                .findViewById(R.id.map_overlay_navigation_info_large);
        for (int i =0; i<modelIds.size(); i++) {
            switch (modelIds.get(i)) {
                case 1:
                    if (mTempDirectionItem != null) {
                        setRemainingDistance(mTempDirectionItem);
                        mMapStatusChangeListener.onDirectionChanged(mTempDirectionItem);
                    }
                    v.updateViews();
                    break;
                case 0:
                    if (mTempDirectionItem != null) {
                        setDispETAArrival12or24();
                    }
                    v.updateViews();
                    break;
            }
        }
        Log.getLog(TAG).d("onChangeSetting:END ");
    }

    /**
     * Fetches the audio service and builds the focus listener and utterance listeners once. Losing
     * focus stops speech only when HomeActivity reports no media sound active.
     */
    private synchronized AudioManager getAudioManager() {
        Log.getLog(TAG).d("getAudioManager:START ");
        if (mAudioManager == null) {
            Activity activity = getContext();
            if (activity != null) {
                mAudioManager =
                        (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            }
        }
        if (mOnAudioFocusChangeListener == null) {
            mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.getLog(TAG).d("onAudioFocusChange:START ");
                    Log.getLog(TAG).d("focusChange:" + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // フォーカスを一時的に失う場合
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // フォーカスを一時的に失う場合（音量を下げて継続可能）
                        case AudioManager.AUDIOFOCUS_LOSS: //フォーカスを失う場合
                            Activity activity = NaviMapFragment.this.getContext();
                            boolean checkSound = true;
                            if (activity instanceof HomeActivity) {
                                // Media playback owning the sound keeps the description going;
                                // otherwise speech stops and focus is released.
                                checkSound = !((HomeActivity) activity).isSoundActiveInMedia();
                            }

                            if (checkSound) {
                                Log.getLog(TAG).d("stopTTS");
                                if (mSpeech != null) {
                                    if (mSpeech.isSpeaking()) {
                                        mSpeech.stop();
                                        MapOptionsManager.getInstance().setDefaultIncidentMarker();
                                    }
                                }
                                abandonAudioFocus();
                            }
                            break;
                    }
                }
            };
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            onProgressListener();
        } else {
            onUttCompletedListener();
        }

        Log.getLog(TAG).d("getAudioManager:END ");
        return mAudioManager;
    }

    @SuppressLint("NewApi")
    private void onProgressListener() {
        if (mOnUtteranceProgressListener == null) {
            mOnUtteranceProgressListener = new UtteranceProgressListener() {
                public void onStart(final String utteranceId) { // 読み上げ開始時に呼び出される
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance()
                                    .setLargeIncidentMarker(mTtsMarker, mData);
                        }
                    });
                }

                public void onError(String utteranceId) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance().setDefaultIncidentMarker();
                        }
                    });
                }

                @Override
                public void onDone(String utteranceId) {
                    // Focus is released as soon as speech finishes, before the marker change runs.
                    abandonAudioFocus();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance().setDefaultIncidentMarker();
                        }
                    });
                }
            };
        }
    }

    private void onUttCompletedListener() {
        if (mOnUtteranceCompletedListener == null) {
            mOnUtteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {
                public void onUtteranceCompleted(String utteranceId) {
                    abandonAudioFocus();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance().setDefaultIncidentMarker();
                        }
                    });
                }
            };
        }
    }

    /**
     * Marks map sound inactive in HomeActivity and releases focus with the same listener that
     * requested it.
     */
    public synchronized void abandonAudioFocus() {
        Log.getLog(TAG).d("abandonAudioFocus:START ");
        Activity activity = NaviMapFragment.this.getContext();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setSoundActiveInMap(false);
        }
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
        Log.getLog(TAG).d("abandonAudioFocus:END ");
    }

    /**
     * 自動検索開始
     */
    private void autoSearchStart() {
        // First run after 5 s, then every 300 s (5 minutes) at a fixed rate.
        Log.getLog(TAG).d("autoSearchStart:START ");
        mFuture = mScheduledExecutorService.scheduleAtFixedRate(
                mAutoSearchTask,
                5L,
                300L,
                TimeUnit.SECONDS
        );
        Log.getLog(TAG).d("autoSearchStart:END ");
    }

    /**
     * 自動検索停止
     */
    private void autoSearchShoutdown() {
        // Interrupts a running task and rejects any later schedule, so autoSearchRestart cannot
        // schedule again afterwards.
        mScheduledExecutorService.shutdownNow();
    }

    /**
     * 自動検索再スタート
     */
    private void autoSearchRestart() {

        if (null != mFuture) {
            mFuture.cancel(true);
        }

        switch (mCurrentRotation) {
            case HEADING_UP:
            case NORTH_UP:
                getCustomApplication().setAutoSerchMode(1);
                break;
            case FREE_BEFOR_HEADING_UP:
            case FREE_BEFOR_NORTH_UP:
                getCustomApplication().setAutoSerchMode(2);
                break;
        }

        // 現在が自動検索中の場合は5分間隔で検索する
        if (1 == getCustomApplication().getAutoSerchMode()) {
            mFuture = mScheduledExecutorService.scheduleAtFixedRate(
                    mAutoSearchTask,
                    0L,
                    300L,
                    TimeUnit.SECONDS
            );
        } else if (2 == getCustomApplication().getAutoSerchMode()) {
            // 現在が絞込み検索中の場合は絞り込んだデータで1回だけ検索する
            mScheduledExecutorService.schedule(
                    mAutoSearchTask,
                    0L,
                    TimeUnit.SECONDS
            );
        }
    }

    /**
     * PoIデータセット
     */
    public final synchronized void setPoiRequestItem(final PoiSearchListRequestItem requestItem) {
        MapOptionsManager.getInstance().clearAutoPoiDatas();
        this.mPoiRequestItem = requestItem;
        autoSearchRestart();
    }

    /**
     * イベントデータセット
     */
    public final synchronized void setEventRequestItem(
            final EventSearchListRequestItem eventRequestItem) {
        MapOptionsManager.getInstance().clearAutoEventDatas();
        this.mEventRequestItem = eventRequestItem;
        autoSearchRestart();
    }


    /**
     * 交通流データセット
     */
    public final synchronized void setEventFlowRequestItem(
            final EventFlowSearchListRequestItem eventFlowRequestItem) {
        // Clears the same auto event markers as setEventRequestItem before restarting.
        MapOptionsManager.getInstance().clearAutoEventDatas();
        this.mEventFlowRequestItem = eventFlowRequestItem;
        autoSearchRestart();
    }

    /**
     * PoIマーカー表示非表示
     */
    public final synchronized void setAutoPoiVisiblity(boolean isVisiblity) {
        MapOptionsManager.getInstance().setAutoPoiShow(isVisiblity);
    }

    /**
     * イベントマーカー表示非表示
     */
    public final synchronized void setAutoEventVisiblity(boolean isVisiblity) {
        MapOptionsManager.getInstance().setAutoEventShow(isVisiblity);
    }

    /**
     * GoogleMap GestureDetectorImple
     */
    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        // Records the tap position for mapCentering; returning false lets other handlers see the
        // tap.
        Log.getLog(TAG).d("onSingleTapUp:START ");
        mMapTouchX = (int) event.getX();
        mMapTouchY = (int) event.getY();
        Log.getLog(TAG).d("onSingleTapUp:END ");
        return false;
    }

    // kill centering cursor
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling cancels any pending centering cursor.
        Log.getLog(TAG).d("onFling:START ");
        stopCenteringIcon();
        Log.getLog(TAG).d("onFling:END ");
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        Log.getLog(TAG).d("onDoubleTap:START");
        ImageButton ibNorthUp =
                (ImageButton) (getActivity().findViewById(R.id.map_btn_north_up));
        if (null != ibNorthUp && ibNorthUp.getVisibility() == View.VISIBLE) {
            switch (mCurrentRotation) {
                case HEADING_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                    ((ImageButton) (getView().findViewById(R.id.map_btn_north_up))).setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case NORTH_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                    ((ImageButton) (getView().findViewById(R.id.map_btn_north_up))).setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case FREE_BEFOR_HEADING_UP:
                    break;
                case FREE_BEFOR_NORTH_UP:
                    break;
                case INIT:
                    break;
            }
        }
        Log.getLog(TAG).d("onDoubleTap:END");
        return false;
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        Log.getLog(TAG).d("onMapClick:START");
        View v = getView();
        Activity activity = getActivity();
        if (null == v || null == activity) {
            return;
        }

        ImageButton ibNorthUp =
                (ImageButton) (v.findViewById(R.id.map_btn_north_up));
        if (null != ibNorthUp && ibNorthUp.getVisibility() == View.VISIBLE) {
            switch (mCurrentRotation) {
                case HEADING_UP:
                case FREE_BEFOR_HEADING_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case NORTH_UP:
                case FREE_BEFOR_NORTH_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case INIT:
                    break;
            }
        }

        mapCentering(latLng, false);

        Log.getLog(TAG).d("onMapClick:END");
    }

    /**
     * Picks the coordinate to centre on and shows the cursor before moving there after 500 ms.
     * With isTouch it reads the tap pixel; in heading-up it shifts the pixel down by half the
     * difference between the map view and two thirds of the base.
     */
    private void mapCentering(final LatLng position, boolean isTouch) {
        Log.getLog(TAG).d("mapCentering:START");
        if (mIsCenteringLock) {
            return;
        }

        LatLng latLng;

        if (isTouch) {
            // 検索モード時はタッチ時の位置を代入する
            if (mEventMode == EventMode.MODE_SEARCH) {
                latLng =
                        mGoogleMap.getProjection()
                                .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
            } else {
                switch (mCurrentRotation) {
                    case HEADING_UP:
                    case FREE_BEFOR_HEADING_UP:
                        int corRate = 3;
                        int gMapHeight = mGoogleMapView.getHeight();
                        int baseHeight = mMapBase.getHeight();
                        // Example: a 1200 px map view over a 900 px base gives 1200 - 600 = 600,
                        // so a tap at y 200 reads the point at y 500.
                        int correction = (gMapHeight - baseHeight * 2 / corRate);

                        latLng = mGoogleMap.getProjection()
                                .fromScreenLocation(new Point(mMapTouchX, mMapTouchY + correction / 2));
                        break;
                    case NORTH_UP:
                        latLng =
                                mGoogleMap.getProjection()
                                        .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
                        break;
                    case FREE_BEFOR_NORTH_UP:
                        latLng =
                                mGoogleMap.getProjection()
                                        .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
                        break;
                    default:
                        latLng =
                                mGoogleMap.getProjection()
                                        .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
                        break;
                }
            }

            // タッチした画面でセンタリング
            latLng = new LatLng(latLng.latitude, latLng.longitude);
        } else {
            // Outside free mode and route navigation the given position is used as is.
            if (mEventMode != EventMode.MODE_FREE && mEventMode != EventMode.MODE_ROUTE_NAVI) {

                latLng = position;

            } else {
                switch (mCurrentRotation) {
                    case NORTH_UP:
                        latLng = position;
                        break;
                    // In heading-up the given position is not used; the corrected last tap pixel
                    // decides the target.
                    case HEADING_UP:
                    case FREE_BEFOR_HEADING_UP:
                        int corRate = 3;
                        int gMapHeight = mGoogleMapView.getHeight();
                        int baseHeight = mMapBase.getHeight();
                        int correction = (gMapHeight - baseHeight * 2 / corRate);

                        latLng = mGoogleMap.getProjection()
                                .fromScreenLocation(new Point(mMapTouchX, mMapTouchY + correction / 2));
                        break;
                    case FREE_BEFOR_NORTH_UP:
                        latLng = position;
                        break;
                    default:
                        latLng = position;
                        break;
                }
            }
        }

        Log.getLog(TAG).d("mapCentering:END");
        // 中心カーソルを表示させる
        moveCenteringToDelay(mTouchX, mTouchY, 500L, latLng);
    }

    /**
     * Draws the cursor centred on the start pixel at once and moves the camera after animationTime
     * on the thread that called it. Example: a 60 x 60 cursor at (300, 400) gets margins 270 and
     * 370.
     */
    private void moveCenteringToDelay(final int startPixelX, final int startPixelY,
            final long animationTime,
            final LatLng updateLat) {
        Log.getLog(TAG).d("moveCenteringToDelay:START");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        stopCenteringIcon();
        // Kept so hullyCentering can finish this move early.
        mTmpLatLng = updateLat;
        final View touchCursor = activity.findViewById(R.id.map_centering_icon);
        if (touchCursor != null) {
            touchCursor.setVisibility(View.VISIBLE);
            int iconLeft = startPixelX - touchCursor.getWidth() / 2;
            int iconTop = startPixelY - touchCursor.getHeight() / 2;

            FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams(
                    touchCursor.getWidth(), touchCursor.getHeight());
            touchParams.gravity = Gravity.TOP | Gravity.LEFT;
            touchParams.setMargins(iconLeft, iconTop, 0, 0);
            touchCursor.setLayoutParams(touchParams);
        }

        final Handler handler = new Handler();
        mCenteringTimer = new Timer();
        mCenteringTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        moveCenter(updateLat);
                    }
                });
            }
        }, animationTime);
        Log.getLog(TAG).d("moveCenteringToDelay:END");
    }

    /**
     * Finishes a pending centering: the rotation becomes free, the camera moves to the point, and
     * the cursor shows in the centre for 2 s.
     */
    private void moveCenter(final LatLng latLng) {
        Log.getLog(TAG).d("moveCenter:START");
        View v = getView();
        Activity activity = getActivity();
        if (null == v || null == activity) {
            return;
        }

        ImageButton ibNorthUp =
                (ImageButton) (v.findViewById(R.id.map_btn_north_up));
        if (null != ibNorthUp && ibNorthUp.getVisibility() == View.VISIBLE) {
            switch (mCurrentRotation) {
                case HEADING_UP:
                case FREE_BEFOR_HEADING_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case NORTH_UP:
                case FREE_BEFOR_NORTH_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case INIT:
                    break;
            }
        }

        // マップの中心を移動
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // Cleared so hullyCentering does not repeat a move that is done.
        mTmpLatLng = null;

        // 中心カーソルを表示させる
        final View touchCursor = activity.findViewById(R.id.map_centering_icon);
        if (touchCursor != null) {
            touchCursor.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams(
                    touchCursor.getWidth(), touchCursor.getHeight());
            touchParams.gravity = Gravity.CENTER;
            touchCursor.setLayoutParams(touchParams);

            final Handler handler = new Handler();
            mCenteringTimer = new Timer();
            mCenteringTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (touchCursor != null) {
                                touchCursor.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }, 2000L);
        }

        Log.getLog(TAG).d("moveCenter:END");
    }

    /**
     * Cancels whatever centering step is pending and hides the cursor; the activity must be
     * attached.
     */
    private void stopCenteringIcon() {
        Log.getLog(TAG).d("stopCenteringIcon:START");
        if (null != mCenteringTimer) {
            mCenteringTimer.cancel();
            mCenteringTimer = null;
        }
        final View touchCursor = getActivity().findViewById(R.id.map_centering_icon);
        if (touchCursor != null) {
            touchCursor.setVisibility(View.INVISIBLE);
        }
        mTmpLatLng = null;
        Log.getLog(TAG).d("stopCenteringIcon:END");
    }

    /**
     * Each call posts its own 500 ms unlock, so overlapping calls are unlocked by the first unlock
     * that runs.
     */
    private void lockCentering() {
        Log.getLog(TAG).d("lockCentering:START");
        // ロックON
        mIsCenteringLock = true;
        // 一定時間後ロックOFF
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mIsCenteringLock = false;
            }
        }, 500L);
        Log.getLog(TAG).d("lockCentering:END");
    }

    /**
     * Returns true when a pending centering was finished here, so the caller posts its zoom after
     * the move.
     */
    private boolean hullyCentering() {
        Log.getLog(TAG).d("hullyCentering:START");
        boolean flag = false;

        if (mTmpLatLng != null) {
            stopCenteringIcon();
            moveCenter(mTmpLatLng);
            flag = true;
        }

        Log.getLog(TAG).d("hullyCentering:END");

        return flag;
    }

    /**
     * North-up at the present zoom, the map sized across the full display width with mode 0, and
     * the MIDDLE side map.
     */
    public void sidemapExpansion() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        CameraPosition.Builder builder =
                new CameraPosition.Builder(mGoogleMap.getCameraPosition());
        final float zoomLevel = mGoogleMap.getCameraPosition().zoom;
        builder.zoom(zoomLevel);
        builder.bearing(MapOptionsManager.getInstance().changeNorthUp());

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics disp = new DisplayMetrics();
        display.getMetrics(disp);
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, disp.widthPixels * 1,
                mMapBase.getHeight(),
                0);
        CameraUpdate update =
                CameraUpdateFactory.newCameraPosition(builder.build());
        mGoogleMap.moveCamera(update);

        setMapViewPosition(SideMapSize.MIDDLE);
    }

    /**
     * Shifts the map to the SMALL side size.
     */
    public void sideMapReduction() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics disp = new DisplayMetrics();
        display.getMetrics(disp);
        setMapViewPosition(SideMapSize.SMALL);
    }

    /**
     * Slides the map block left and the zoom controls right by the same amount. Example: a 1160 px
     * block gives 400 px for SMALL ((int) 1160 / 2.9) and 143 px for MIDDLE; the zoom bar sits
     * right of the zoom-in button.
     */
    public void setMapViewPosition(SideMapSize sideMapSize) {
        mCurrentSideMapSize = sideMapSize;
        View mapRelativeLayout = getView().findViewById(R.id.map_block);
        View iconIn =
                getView().findViewById(R.id.map_btn_zoom_in);
        View iconOut =
                getView().findViewById(R.id.map_btn_zoom_out);
        View iconNorthup =
                getView().findViewById(R.id.map_ic_north_up);
        View zoomBar =
                getView().findViewById(R.id.zoom_bar);
        float position = 0;
        int baseSide;
        int addIcons = 0;
        switch (sideMapSize) {
            case SMALL:
                baseSide = mapRelativeLayout.getWidth();
                addIcons = (int) (baseSide / 2.9);
                break;
            case MIDDLE:
                baseSide = mapRelativeLayout.getWidth();
                addIcons = (int) (baseSide / 8.1);
                break;
            default:
                break;
        }
        position = 0 - addIcons;
        mapRelativeLayout.setX(position);
        float iconPointX = 0 + addIcons;
        iconIn.setX(iconPointX);
        iconOut.setX(iconPointX);
        iconNorthup.setX(iconPointX);
        float zoomPointX = 0 + addIcons + iconIn.getWidth();
        zoomBar.setX(zoomPointX);
    }

    public RotationMode getCurrentRotation() {
        return mCurrentRotation;
    }

    public void setCurrentRotation(RotationMode currentRotation) {
        this.mCurrentRotation = currentRotation;
    }

    /**
     * 検索モードの変更に合わせて地図の表示を切り替える。
     * @param pInt 1: キーボード非表示, 2: キーボード表示, 0: 検索終了
     */
    private void onChangeSearchMode(int pInt) {
        if (1 == pInt) {
            View v = getView();
            if (v != null) {
                changeCornersMenuVisibility(0);

                FragmentManager aFragmentManager = getSuitableFragmentManager();
                boolean isVisible = false;
                if (aFragmentManager != null) {
                    Fragment isFragment = aFragmentManager
                            .findFragmentByTag(AddressSearchFragment.class
                                    .getSimpleName());
                    if (isFragment instanceof AddressSearchFragment) {
                        // The guard shows only when an address search fragment exists but is not
                        // visible.
                        isVisible = !isFragment.isVisible();
                    }
                }

                View aGuradView = v
                        .findViewById(R.id.map_view_guard);
                if (aGuradView != null) {
                    if (isVisible) {
                        aGuradView.setVisibility(View.VISIBLE);
                    } else {
                        aGuradView.setVisibility(View.GONE);
                    }
                }

                // Auto markers hide while the keyboard search is open.
                setAutoPoiVisiblity(false);
                setAutoEventVisiblity(false);

                // Saved so search mode 0 can return the camera here.
                mTempCameraPosition = mGoogleMap.getCameraPosition();
            }

        } else if (2 == pInt) {
            View v = getView();
            if (v != null) {
                View aGuradView = v
                        .findViewById(R.id.map_view_guard);
                if (aGuradView != null) {
                    aGuradView.setVisibility(View.GONE);
                }
            }
        } else if (0 == pInt) {
            View v = getView();
            if (v != null) {
                View aGuradView = v
                        .findViewById(R.id.map_view_guard);
                if (aGuradView != null) {
                    aGuradView.setVisibility(View.GONE);
                }
                // Search ended: auto markers return, address search hides and the saved camera
                // comes back.
                setAutoPoiVisiblity(true);
                setAutoEventVisiblity(true);
                claseAddressSearchFragment();
                if (mTempCameraPosition != null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mTempCameraPosition));
                }
            }
        }
    }


    /**
     * 地図上のメニューとボタンの表示を切り替える。
     *
     * @param type
     * 0 の場合は非表示にし、それ以外は表示します
     */
    public void changeCornersMenuVisibility(int type) {
        // When shown, the go-to-navi button and info box appear only with a route in confirmation
        // or navigation; otherwise they are INVISIBLE and keep their layout space.
        if (type == 0) {
            getMenuControl().onRequestChangeMenuVisibility(this, View.GONE, View.GONE, View.GONE,
                    View.GONE);
            View v = getView();
            if (v != null) {
                View text = v.findViewById(R.id.map_btn_search);
                text.setVisibility(View.GONE);
                text = v.findViewById(R.id.map_btn_north_up);
                text.setVisibility(View.GONE);
                text = v.findViewById(R.id.map_btn_zoom_in);
                text.setVisibility(View.GONE);
                text = v.findViewById(R.id.map_btn_zoom_out);
                text.setVisibility(View.GONE);
                text = v.findViewById(R.id.zoom_bar);
                text.setVisibility(View.GONE);
                text = v.findViewById(R.id.map_btn_go_to_navi);
                text.setVisibility(View.GONE);
                text = v.findViewById(R.id.map_navigation_info);
                text.setVisibility(View.GONE);
            }
        } else {
            getMenuControl().onRequestChangeMenuVisibility(this, View.VISIBLE,
                    View.GONE, View.VISIBLE, View.VISIBLE);
            View v = getView();
            if (v != null) {
                View text = v.findViewById(R.id.map_btn_search);
                text.setVisibility(View.VISIBLE);
                text = v.findViewById(R.id.map_btn_north_up);
                text.setVisibility(View.VISIBLE);
                text = v.findViewById(R.id.map_btn_zoom_in);
                text.setVisibility(View.VISIBLE);
                text = v.findViewById(R.id.map_btn_zoom_out);
                text.setVisibility(View.VISIBLE);
                text = v.findViewById(R.id.zoom_bar);
                text.setVisibility(View.VISIBLE);
                if (mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
                    text = v.findViewById(R.id.map_btn_go_to_navi);
                    text.setVisibility(View.VISIBLE);
                    text = v.findViewById(R.id.map_navigation_info);
                    text.setVisibility(View.VISIBLE);
                } else if (mEventMode == EventMode.MODE_ROUTE_NAVI) {
                    text = v.findViewById(R.id.map_btn_go_to_navi);
                    text.setVisibility(View.VISIBLE);
                    text = v.findViewById(R.id.map_navigation_info);
                    text.setVisibility(View.VISIBLE);
                } else {
                    text = v.findViewById(R.id.map_btn_go_to_navi);
                    text.setVisibility(View.INVISIBLE);
                    text = v.findViewById(R.id.map_navigation_info);
                    text.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 住所マーカの表示を消す
     */
    private void clearAddressMarker() {
        showAddressMarker(null);
    }


    /**
     * Opens the address search fragment.
     *
     * @param query 検索する住所・キーワード
     */
    private void openAddressSearchFragment(String query) {
        // Reuses a hidden AddressSearchFragment or creates one, then clears it, gives it the
        // activity's camera target, opens it and runs the query. Only a newly shown panel backs up
        // the map, hides incidents, sets size 0 and the SMALL side map.
        View v = getView();
        View icon = v.findViewById(R.id.map_service_icon);
        icon.setVisibility(View.GONE);

        FragmentManager aFragmentManager = getSuitableFragmentManager();
        if (aFragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = aFragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.animator.fragment_slide_in_right,
                R.animator.fragment_slide_out_right,
                R.animator.fragment_slide_in_right,
                R.animator.fragment_slide_out_right);

        boolean isShown = false;
        Fragment isFragment = aFragmentManager
                .findFragmentByTag(AddressSearchFragment.class
                        .getSimpleName());
        if (isFragment instanceof AddressSearchFragment) {
            mAddressSearchFragment = (AddressSearchFragment) isFragment;

            if (mAddressSearchFragment.isHidden()) {
                fragmentTransaction.show(mAddressSearchFragment);
                // State loss is allowed, so opening the search after the activity saved its state
                // does not throw.
                fragmentTransaction.commitAllowingStateLoss();
                mAddressSearchFragment
                        .setSearchMode(1);

                isShown = true;
            }
        } else {
            mAddressSearchFragment = new AddressSearchFragment();

            isShown = true;

            fragmentTransaction.replace(
                    R.id.map_layout_address_search_list_layer,
                    mAddressSearchFragment,
                    AddressSearchFragment.class.getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();

            mAddressSearchFragment
                    .setSearchMode(1);
            mAddressSearchFragment
                    .setAddressSearchCallback(mSearchEditorFragmentCallBack);
        }

        if (mAddressSearchFragment != null) {
            mAddressSearchFragment.clear();
            Activity a = getActivity();
            if (a instanceof LocationCallback) {
                LocationCallback l = (LocationCallback) a;
                CameraPosition c = l.getCurrentCamera(AddressSearchFragment.class);
                mAddressSearchFragment.setLatLng(c.target);
            }
            mAddressSearchFragment.onOpen();

            mAddressSearchFragment.onSearch(query);

            if (mSearchEditorFragment != null) {
                mSearchEditorFragment.setVisibileGoogleLogo(false);
            }
        }

        View v2 = getView();
        if (v2 != null) {
            View aGuradView = v2.findViewById(R.id.map_view_guard);
            if (aGuradView != null) {
                aGuradView.setVisibility(View.GONE);
            }
        }

        if (isShown) {

            backupMapStatus();

            // 交通規制の表示を隠す
            MapOptionsManager aInrixManager = MapOptionsManager.getInstance();
            aInrixManager.setHideIncident(true);
            aInrixManager.changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);

            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);

            if (v2 != null) {
                View imageView = v2.findViewById(R.id.map_ic_north_up_address_search);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            sideMapReduction();
        }
    }

    /**
     * 住所・キーワード検索を隠すには
     */
    private void claseAddressSearchFragment() {
        // Hides rather than removes, so openAddressSearchFragment can reuse the same panel; the
        // map slides back only if the panel was visible.
        FragmentManager aFragmentManager = getSuitableFragmentManager();
        if (aFragmentManager != null) {
            boolean isVisible = false;

            Fragment isFragment = aFragmentManager
                    .findFragmentByTag(AddressSearchFragment.class
                            .getSimpleName());
            if (isFragment instanceof AddressSearchFragment) {
                isVisible = isFragment.isVisible();

                FragmentTransaction fragmentTransaction = aFragmentManager
                        .beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        R.animator.fragment_slide_in_right,
                        R.animator.fragment_slide_out_right,
                        R.animator.fragment_slide_in_right,
                        R.animator.fragment_slide_out_right);
                fragmentTransaction.hide(isFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            View v = getView();
            if (v != null) {
                View imageView = v.findViewById(R.id.map_ic_north_up_address_search);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }

            if (mSearchEditorFragment != null) {
                mSearchEditorFragment.setVisibileGoogleLogo(true);
            }

            if (isVisible) {
                onSlideOutStart();
            }
        }
    }

    /**
     * POIのマーカーを表示する。
     * @param pActionObjectList 複数したアクションオブジェクト
     */
    private void showPOIMarker(List<ActionObjectEntity> pActionObjectList) {
        mMapControl.onShowPoiMarker(pActionObjectList );
    }


    /**
     * 住所マーカを表示する
     * @param pList 住所オブジェクト
     */
    private void showAddressMarker(List<AddressItem> pList) {
        mMapControl.onShowAddressMarker(pList);
    }


    /**
     * 複数した住所マーカーを同じ画面に表示する
     * @param pList 住所オブジェクト
     * @param pIsResetZoom ズームをリセットするかどうか
     */
    private void doAutoScaleOfAddressMarker(List<AddressItem> pList, boolean pIsResetZoom) {
        // One item: centre on it at zoom 13 when resetting, else at the present zoom, north-up.
        // Several: fit all points into the view (two thirds in heading-up), with padding equal to
        // the density cast to int, e.g. 3 px at 3.0, then return to the old zoom unless resetting.
        if (pList != null && !pList.isEmpty() && mGoogleMap != null && mGoogleMapView != null) {


            if (pList.size() == 1) {
                /*
                 * マークの地点を画面の中心と表示する。
                 * ズームをリセットしない場合、ズームレベルは変わらない。
                 */
                AddressItem aItem = pList.get(0);
                if (aItem != null && aItem.getPoint() != null) {
                    CameraPosition.Builder l = new CameraPosition.Builder();
                    l.target(aItem.getPoint());
                    if (pIsResetZoom) {
                        l.zoom(13.0F);
                    } else {
                        CameraPosition c = mGoogleMap.getCameraPosition();
                        if (c != null) {
                            l.zoom(c.zoom);
                        }
                    }
                    MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                    l.bearing(aInrixOptionsManager.changeNorthUp());
                    CameraPosition aCameraPosition = l.build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(aCameraPosition));
                }
            } else {
                LatLngBounds.Builder aBuilder = LatLngBounds.builder();
                for (AddressItem aItem : pList) {
                    if (aItem != null && aItem.getPoint() != null) {
                        aBuilder.include(aItem.getPoint());
                    }
                }
                int aWidth = mGoogleMapView.getWidth();
                int aHeight = mGoogleMapView.getHeight();
                if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP
                        || mCurrentRotation == RotationMode.HEADING_UP) {
                    aWidth = aWidth * 2 / 3;
                    aHeight = aHeight * 2 / 3;
                }
                LatLngBounds latLngBounds = aBuilder.build();

                float aZVal = 0f;
                // Without reset the old zoom is reapplied after the fit, so only the centre comes
                // from the bounds.
                if (!pIsResetZoom) {
                    CameraPosition c = mGoogleMap.getCameraPosition();
                    if (c != null) {
                        aZVal = c.zoom;
                    }
                }
                MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                aInrixOptionsManager.changeNorthUp();
                CameraUpdate aCameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, aWidth, aHeight, (int) getResources().getDisplayMetrics().density);
                mGoogleMap.moveCamera(aCameraUpdate);
                if (!pIsResetZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(aZVal));
                }
            }
        }
    }

    /**
     * 自動的に複数した（POI用）マーカーをスケールする。
     * @param pList 複数したマーカー
     * @param pIsResetZoom ズームをリセットするかどうか
     */
    private void doAutoScaleOfPOIMarker(List<ActionObjectEntity> pList, boolean pIsResetZoom) {
        // Same scaling as for addresses; POIs without location, point or coordinate are skipped
        // when building the bounds.
        if (pList != null && !pList.isEmpty() && mGoogleMap != null && mGoogleMapView != null) {


            if (pList.size() == 1) {
                /*
                 * マークの地点を画面の中心と表示する。
                 * ズームをリセットしない場合、ズームレベルは変わらない。
                 */
                ActionObjectEntity aItem = pList.get(0);
                if (aItem != null && aItem.getPoint() != null) {
                    CameraPosition.Builder l = new CameraPosition.Builder();
                    l.target(aItem.getPoint());
                    if (pIsResetZoom) {
                        l.zoom(13.0F);
                    } else {
                        CameraPosition c = mGoogleMap.getCameraPosition();
                        if (c != null) {
                            l.zoom(c.zoom);
                        }
                    }
                    MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                    l.bearing(aInrixOptionsManager.changeNorthUp());
                    CameraPosition aCameraPosition = l.build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(aCameraPosition));
                }
            } else {
                LatLngBounds.Builder aBuilder = LatLngBounds.builder();
                for (ActionObjectEntity aItem : pList) {
                    if (aItem == null) {
                        continue;
                    }

                    LocationEntity aLocation = aItem.getLocation();
                    if (aLocation == null) {
                        continue;
                    }

                    PointEntity aPointEntity = aLocation.getPoint();
                    if (aPointEntity == null) {
                        continue;
                    }

                    LatLng aLatLng = aPointEntity.getPoint();
                    if (aLatLng == null) {
                        continue;
                    }

                    aBuilder.include(aLatLng);
                }
                int aWidth = mGoogleMapView.getWidth();
                int aHeight = mGoogleMapView.getHeight();
                if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP
                        || mCurrentRotation == RotationMode.HEADING_UP) {
                    aWidth = aWidth * 2 / 3;
                    aHeight = aHeight * 2 / 3;
                }
                LatLngBounds latLngBounds = aBuilder.build();

                float aZVal = 0f;
                if (!pIsResetZoom) {
                    CameraPosition c = mGoogleMap.getCameraPosition();
                    if (c != null) {
                        aZVal = c.zoom;
                    }
                }
                MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                aInrixOptionsManager.changeNorthUp();
                CameraUpdate aCameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, aWidth, aHeight, (int) getResources().getDisplayMetrics().density);
                mGoogleMap.moveCamera(aCameraUpdate);
                if (!pIsResetZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(aZVal));
                }
            }
        }
    }

    /**
     * 住所検索の画面でロケーションを表示する
     * @param pItem 住所オブジェクト
     */
    private void showLocationFragmentOnAddressSearch(AddressItem pItem) {
        // An item with a point opens a location panel of type 5 for it and leaves only its marker
        // visible; the north indicator shows in any case.
        LatLng aLatLng = null;
        if (pItem != null) {
            aLatLng = pItem.getPoint();
        }
        if (aLatLng != null) {
            DestInformationItem aItem = AddressItem.convertDestInformation(pItem);
            MapOptionsManager.getInstance().setShowMapItem(aItem);
            addLocationFragmentForAddressSearch(aLatLng, 5);
            MapOptionsManager.getInstance().selectOnlyVisibleAddress(pItem);
        }
        View v = getView();
        if (v != null) {
            View imageView = v.findViewById(R.id.map_ic_north_up);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 指定地点にピンを表示する。nullの場合はピンを消す
     * @param pLat 表示する地点
     */
    public void onStartShowMap(LatLng pLat) {
        // A null point removes the dropped pin. Otherwise the pin is placed and a follow mode
        // switches to its free variant, since the camera is no longer on the vehicle.
        Log.getLog(TAG).d("onStartShowMap start ");
        if (pLat == null) {
            MapOptionsManager.getInstance().clearShowMapMarker();
        } else {
            MapOptionsManager.getInstance().setShowMapMarker(mGoogleMap, pLat, R.drawable.p4054_droppin);
            View v = getView();
            if (v != null) {
                View imageButton = v.findViewById(R.id.map_btn_north_up);
                if (imageButton instanceof ImageButton) {
                    ImageButton airshipBookButton = (ImageButton) imageButton;
                    airshipBookButton.setImageResource(R.drawable.p4005_currentposition_selector);
                    switch (mCurrentRotation) {
                        case HEADING_UP:
                            mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                            break;
                        case NORTH_UP:
                            mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        Log.getLog(TAG).d("onStartShowMap end ");
    }


    /**
     * 画面の戻るボタンを応対するには
     * @return falseは、アクションが必要がないとは、trueの場合には、アクションが必要がある
     */
    @Override
    public boolean onBackKey() {
        // Returns false after closing a visible address search, restoring route navigation when a
        // route exists and free mode otherwise; returns true in every other case.
        Log.getLog(TAG).d("onBackKey start ");
        boolean aResult = true;

        if (mAddressSearchFragment != null && mAddressSearchFragment.isVisible()) {
            View v = mAddressSearchFragment.getView();
            if (v != null && v.getVisibility() == View.VISIBLE) {
                if (mSearchEditorFragment != null) {
                    mSearchEditorFragment.changeSearchMode(0);
                }
                if (mSearchEditorFragmentCallBack != null) {
                    mSearchEditorFragmentCallBack.onClose();
                    mSearchEditorFragmentCallBack.onClear();
                }
                if (isRootDirection()) {
                    onChangeEventMode(EventMode.MODE_ROUTE_NAVI);
                } else {
                    onChangeEventMode(EventMode.MODE_FREE);
                }
                aResult = false;
            }

        }

        Log.getLog(TAG).d("onBackKey end ");

        return aResult;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    /**
     * マップ状態のバックアップ
     */
    private void backupMapStatus() {
        // Saves camera, base size and map size mode while the map and both views exist.
        if (mGoogleMap != null && mGoogleMapView != null && mMapBase != null) {
            mBackupCamera = mGoogleMap.getCameraPosition();
            mBackupWidth = mMapBase.getWidth();
            mBackupHeight = mMapBase.getHeight();
            mBackupMapMode = mMapSize;
            mIsBackup = true;
        }
    }

    /**
     * マップ状態の復元
     */
    private void restoreMapStatus() {
        // Applies the backup once and clears the flag; without a backup it does nothing.
        if (mIsBackup) {
            if (mGoogleMap != null && mGoogleMapView != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mBackupCamera));
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mBackupWidth, mBackupHeight, mBackupMapMode);
                mMapSize = mBackupMapMode;
                mIsBackup = false;
            }
        }
    }

    public EventMode getEventMode() {
        return mEventMode;
    }

    public void setRotation() {
        // Reapplies the bearing and map size of the rotation mode to the present camera, keeping a
        // heading-up size of 2.
        CameraPosition aCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition.Builder aBuilder = new CameraPosition.Builder(aCameraPosition);
        MapOptionsManager aInrixManager = MapOptionsManager.getInstance();
        CameraUpdate aCameraUpdate = null;
        if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP
                || mCurrentRotation == RotationMode.HEADING_UP) {
            aBuilder.bearing(aInrixManager.changeHeadUp());
            aCameraUpdate = CameraUpdateFactory.newCameraPosition(aBuilder.build());
            mGoogleMap.moveCamera(aCameraUpdate);
            if (mMapSize != 2) {
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                mMapSize = 1;
            } else {
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                mMapSize = 2;
            }
        } else {
            aBuilder.bearing(aInrixManager.changeNorthUp());
            aCameraUpdate = CameraUpdateFactory.newCameraPosition(aBuilder.build());
            mGoogleMap.moveCamera(aCameraUpdate);
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
            mMapSize = 0;
        }
    }

    /**
     * 地図の現状を維持にする。
     */
    public void tempCameraPosition() {
        mTempSerchCameraPosition = mGoogleMap.getCameraPosition();
    }

    /**
     * 地図の現状に回復する
     */
    public void restoreCameraPosition() {
        if (mTempSerchCameraPosition != null) {
            onCameraPositionChanged(mTempSerchCameraPosition.target, mTempSerchCameraPosition.zoom);
        }
    }

    /**
     * ルートが設定されているかどうか
     * @return ルートがある場合はtrue
     */
    public boolean isRootDirection() {
        // True whenever a route item is held, in confirmation or in navigation.
        boolean result = false;
        if (mTempDirectionItem != null) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }


    /**
     * 検索画面用コールバック
     */
    private class SearchEditorFragmentCallBack implements SearchEditorFragment.ISearchEditorFragmentCallBack, AddressSearchFragment.IAddressSearchCallback {

        private final String TAG = NaviMapFragment.TAG + "$" + SearchEditorFragmentCallBack.class.getSimpleName();

        private final jp.selvedex.mbg.appradio.Bentobox.util.Log mLog = jp.selvedex.mbg.appradio.Bentobox.util.Log.getLog(TAG);


        @Override
        public void onDestroy() {
            mLog.d("onDestroy start");
            // The editor is gone, so the reference is dropped and later calls skip it.
            mSearchEditorFragment = null;
            mLog.d("onDestroy end");
        }

        @Override
        public void onChangeSearchMode(int mode) {
            mLog.d("onChangeSearchMode start");
            NaviMapFragment.this.onChangeSearchMode(mode);
            mLog.d("onChangeSearchMode end");

        }

        @Override
        public void onSearch(String query) {
            mLog.d("onSearch start");
            openAddressSearchFragment(query);
            mLog.d("onSearch end");
        }

        @Override
        public void onCompleteSearchForAddress(List<AddressItem> addresses,
                                               boolean searchFromGuideListFragment) {
            mLog.d("onCompleteSearchForAddress start");
            // Works on a copy of the given list.
            List<AddressItem> searchworkList = new ArrayList<AddressItem>(addresses);
            showAddressMarker(searchworkList);
            // The flag decides whether one address is shown at zoom 13 and whether the fitted zoom
            // is kept.
            doAutoScaleOfAddressMarker(searchworkList, searchFromGuideListFragment);
            showPOIMarker(null);//他の検索をクリア
            mLog.d("onCompleteSearchForAddress end");
        }

        @Override
        public void onCompleteSearchForPOI(List<ActionObjectEntity> pointOfInterests,
                                           boolean searchFromPoiListFragment) {
            mLog.d("onCompleteSearchForPOI start");
            List<ActionObjectEntity> searchworkList = new ArrayList<ActionObjectEntity>(pointOfInterests);
            showPOIMarker(searchworkList);
            doAutoScaleOfPOIMarker(searchworkList, searchFromPoiListFragment);
            clearAddressMarker();//他地と検索をクリア
            mLog.d("onCompleteSearchForPOI end");
        }

        @Override
        public void onAddressItemClick(List<AddressItem> addresses, int position) {
            mLog.d("onAddressItemClick start");
            // Assumes position is a valid index into the list.
            showLocationFragmentOnAddressSearch(addresses.get(position));

            //履歴が表示されていた際は閉じる
            if (mAddressSearchFragment != null) {
                mAddressSearchFragment.onHideSearchList();
            }
            mLog.d("onAddressItemClick end");
        }

        @Override
        public void onPOIItemClick(List<ActionObjectEntity> destinations, int position) {
            mLog.d("onPOIItemClick start");
            addSearchPoiForSearch(destinations.get(position));
            //履歴が表示されていた際は閉じる
            if (mAddressSearchFragment != null) {
                mAddressSearchFragment.onHideSearchList();
            }
            mLog.d("onPOIItemClick end");
        }

        @Override
        public void onClear() {
            mLog.d("onClear start");
            clearAddressMarker();
            showPOIMarker(null);
            mLog.d("onClear end");
        }

        @Override
        public void onClose() {
            mLog.d("onClear start");
            // Corner menus return, the map returns to its state before search, and incidents show
            // again.
            changeCornersMenuVisibility(1);

            //マップの状態を検索前に戻す
            restoreMapStatus();
            //インシデント表示を元に戻す
            MapOptionsManager mapOptionsManager = MapOptionsManager.getInstance();
            mapOptionsManager.setHideIncident(false);
            mapOptionsManager.changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);
            mLog.d("onClear end");
        }

        @Override
        public void onListClose() {
            mLog.d("onListClose start");
            //リスト表示を消す
            FragmentManager fragmentManager = getSuitableFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.map_fragment_search_editor);
                if (fragment instanceof SearchEditorFragment) {
                    ((SearchEditorFragment) fragment).clearSearchList();
                }
            }
            mLog.d("onListClose end");
        }

        @Override
        public void onRevumeMarker() {
            mLog.d("onRevumeMarker start");
            clearAddressMarker();
            showPOIMarker(null);
            mLog.d("onRevumeMarker end");
        }
    }


    /**
     * 自動検索用
     */
    private class AutoSearchData implements Runnable {

        @Override
        public void run() {
            //メインスレッド上で自動検索
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    CustomApplication customApp = getCustomApplication();
                    if (customApp == null) {
                        return;
                    }
                    double latitude = mCurrentLocation.getLatitude();
                    double longitude = mCurrentLocation.getLongitude();
                    LatLng latLng = new LatLng(latitude, longitude);
                    LatLngBounds mapBBoxAroundCurrentLocation = null;
                    if (getCustomApplication().getAutoSerchMode() == 1) {

                        mapBBoxAroundCurrentLocation = BtBoxLocationManager.getMapBBoxAroundCurrentLocation(latLng, 10000);

                    } else if (getCustomApplication().getAutoSerchMode() == 2) {

                        VisibleRegion visibleRegion = mGoogleMap.getProjection().getVisibleRegion();
                        mapBBoxAroundCurrentLocation = visibleRegion.latLngBounds;

                    }

                    if (mPoiRequestItem != null) {
                        //LatLngBoundsを最新化
                        mPoiRequestItem.setLatLngBounds(mapBBoxAroundCurrentLocation);
                        //URL文字列を最新化
                        Map requestData = mPoiRequestItem.getRequestData();
                        String requestUrl = (String) requestData.get("request_url");
                        if (requestUrl != null) {
                            requestUrl = ZyprUtility.replaceBbox(
                                    requestUrl,
                                    (String) requestData.get(PoiSearchListParam.BOUNDS.getParamName()));

                            // Example: "&index=21" in the stored URL becomes "&index=1", so
                            // results start from the first again.
                            requestUrl = requestUrl.replace("&index=" + mPoiRequestItem.getIndex(), "&index=1");//先頭から取得
                            mPoiRequestItem.setRequestUrl(requestUrl);
                        }
                        //POI検索を実行する
                        try {
                            customApp.requestPoiSearchList(mPoiRequestItem, null);
                        } catch (RemoteException e) {
                            Log.getLog(TAG).e("RemoteException ", e);
                        }
                    }

                    if (mEventFlowRequestItem != null) {
                        //検索期間(今日から30日後まで)
                        Date date = new Date();
                        String startDateStr = EventScheduleManager.getDayAfterStringFromDate4wcities(date, 0.0F);
                        String endDateStr = EventScheduleManager.getDayAfterStringFromDate4wcities(date, 30.0F);
                        mEventFlowRequestItem.setStartDate(startDateStr);
                        mEventFlowRequestItem.setEndDate(endDateStr);
                        mEventFlowRequestItem.setActionName("search_bbox");
                        //LatLngBoundsを最新化
                        mEventFlowRequestItem.setLatLngBounds(mapBBoxAroundCurrentLocation);
                        //イベント・フロー検索を実行する
                        try {
                            customApp.requestEventFlowSearchList(mEventFlowRequestItem, null);
                        } catch (RemoteException e) {
                            Log.getLog(TAG).e("RemoteException ", e);
                        }

                    }
                }
            });
        }


    }

    /**
     * 再ルート検索
     */
    private class RootingReloadTimer extends TimerTask {

        /**
         * 登録地点位置情報
         */
        private LatLng mDestPoint = null;

        /**
         * コンストラクタ
         *
         * @param _dest 登録地点位置情報
         */
        public RootingReloadTimer(LatLng _dest) {
            this.mDestPoint = _dest;
        }

        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (mIsFinished) {
                        Log.getLog(TAG).e("finish");
                        return;
                    }

                    Activity activity = getActivity();
                    if (!(activity instanceof HomeActivity)) {
                        Log.getLog(TAG).d("Reroute スキップ(Activity detached)");
                        return;
                    }
                    if (((HomeActivity) activity).isBackGrougnd()) {
                        Log.getLog(TAG).d("Reroute スキップ(BackGround)");
                        return;
                    }

                    Log.getLog(TAG).d("Reroute 実行");

                    Bundle args = new Bundle();

                    args.putParcelable(ArgumentsKeys.CURRENT_POINT.getKey(), mCurrentPoint);
                    args.putParcelable(ArgumentsKeys.DEST_POINT.getKey(), mDestPoint);

                    LoaderManager loaderManager = getLoaderManager();
                    Loader loader = loaderManager.getLoader(R.id.map_direction_loader);
                    if (loader != null) {
                        // The previous direction loader is destroyed first, so initLoader starts a
                        // new request instead of returning the old result.
                        loaderManager.destroyLoader(R.id.map_direction_loader);
                    }

                    CustomEventSender.sendEventReRouteAction();

                    getLoaderManager().initLoader(R.id.map_direction_loader, args, NaviMapFragment.this);
                }
            });
        }
    }

    /**
     * インシデントの定期的な最新化処理
     */
    private class IncidentArroundMyPositionTimer extends TimerTask {

        @Override
        public void run() {
            Log.getLog(TAG).d("run:START ");

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mIsFinished) {
                        Log.getLog(TAG).e("finish");
                        return;
                    }

                    //1.現在地点から範囲5kmのエリアを取得する
                    Bundle args = new Bundle();
                    LatLngBounds incidentArroundMapInfoBounds = BtBoxLocationManager.getMapBBoxAroundCurrentLocation(mMyPosition.target, 5000);
                    args.putParcelable(LatLngBounds.class.getSimpleName(), incidentArroundMapInfoBounds);
                    //2.LoaderCallbacks.onCreateLoaderで
                    getLoaderManager().initLoader(R.id.map_incident_myposition_loader, args, NaviMapFragment.this);
                }
            });

            Log.getLog(TAG).d("run:END ");
        }


    }

    /**
     * インシデントの定期的な最新化処理
     */
    private class IncidentArroundMapTimer extends TimerTask {

        @Override
        public void run() {
            Log.getLog(TAG).d("run:START ");

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mIsFinished) {
                        Log.getLog(TAG).e("finish");
                        return;
                    }

                    //1.マップの全体範囲を取得
                    VisibleRegion visibleRegion = mGoogleMap.getProjection().getVisibleRegion();
                    LatLngBounds incidentArroundMapInfoBounds = visibleRegion.latLngBounds;

                    //2.更新限界に達したかを判定
                    boolean needUpdate = isIncidentNeedUpdateArroundMapPosition(incidentArroundMapInfoBounds);
                    if (!needUpdate) {
                        //更新不要
                        return;
                    }
                    //3.前回値を更新
                    LatLng swLatLng = incidentArroundMapInfoBounds.southwest;
                    LatLng neLatLng = incidentArroundMapInfoBounds.northeast;
                    // Example: SW (34.0, -118.3) and NE (34.1, -118.2) give a stored box from
                    // (33.95, -118.35) to (34.15, -118.15); the request itself still uses the
                    // unexpanded region.
                    LatLng changeSwLatLng = new LatLng(swLatLng.latitude - (neLatLng.latitude - swLatLng.latitude) / 2, swLatLng.longitude - (neLatLng.longitude - swLatLng.longitude) / 2);
                    LatLng changeNeLatLng = new LatLng(neLatLng.latitude + (neLatLng.latitude - swLatLng.latitude) / 2, neLatLng.longitude + (neLatLng.longitude - swLatLng.longitude) / 2);
                    mLastUpdatedAreaArroundMapBounds = new LatLngBounds(changeSwLatLng, changeNeLatLng);
                    mLastUpdatedTimeAreaArroundMap = new Date();
                    //4.LoaderCallbacks.onCreateLoaderで
                    Bundle args = new Bundle();
                    args.putParcelable(LatLngBounds.class.getSimpleName(), incidentArroundMapInfoBounds);
                    getLoaderManager().initLoader(R.id.map_incident_arroundmap_loader, args, NaviMapFragment.this);

                }
            });
            Log.getLog(TAG).d("run:END ");
        }


    }

}
