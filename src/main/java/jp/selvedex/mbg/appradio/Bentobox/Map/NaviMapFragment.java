package jp.selvedex.mbg.appradio.Bentobox.Map;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.DummyWindowAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.InrixRegionCheckManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IAutoSearchItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IServiceIconListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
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
        INIT,
        NORTH_UP,
        HEADING_UP,
        FREE_BEFOR_NORTH_UP,
        FREE_BEFOR_HEADING_UP,
    }

    /**
     * Size of the map beside the side panel
     */
    public enum SideMapSize {
        NOMAL,
        MIDDLE,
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
     * 90 000 ms, that is 90 s.
     */
    private final static int ROOT_UPDATE_TIME = 1000 * 90;

    /**
     * Interval of the incident timer around the own position (ms)
     */
    public static final int INCIDENT_ARROUNDMYPOSTION_TIME = 120000;

    /**
     * 180000, that is 180 s when read as ms like the neighbouring intervals.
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

    public static final int CORNERS_ALL_GONE = 0;

    public static final int CORNERS_ALL_VISIBILE = 1;

    public static final int INCIDENT_SEARCH = 1;

    /**
     * Message id handled by the speed checker handler
     */
    public static final int SPEED_CHECKER = 1;

    private static final int AUTO_SERCH_STOP = 0;

    private static final int AUTO_SERCH_NOMAL = 1;

    private static final int AUTO_SERCH_FLEE = 2;

    private static final boolean MAP_CENTERING_FILTER = false;

    private static Handler sSpeedCheckerHandler;

    private ZoomBar ctlBar;

    private Timer mCenteringTimer;

    private InrixIncidentData mData = null;

    private GestureDetector mGestureDetector = null;

    private View mGoogleMapView;

    private boolean mIsCenteringLock;

    private View mMapBase;

    private OnMapControl mMapControl;

    private float mMapTouchDownX;

    private float mMapTouchDownY;

    private Timer mIncidentArroundMyPositionTimer = null;

    private Timer mIncidentArroundMapTimer = null;

    private LatLngBounds mLastUpdatedAreaArroundMapBounds = null;

    private Date mLastUpdatedTimeAreaArroundMap = null;

    private View.OnTouchListener mOnClickListener = null;

    private OnMapStatusChangeListener mMapStatusChangeListener = null;

    public GoogleMap mGoogleMap = null;

    private CameraPosition mMyPosition = new CameraPosition(new LatLng(0, 0), 170.0f, 0, 0);

    private CameraPosition mCurrentPosition = null;

    private RotationMode mCurrentRotation = RotationMode.INIT;

    private final IServiceIconListener mIconListener = new IServiceIconListener.Stub() {

        @Override
        public void onInrixUrl(final String url) throws RemoteException {
            Log.getLog(TAG).d("onInrixUrl:START " + url);
            // Stub methods are called on a binder thread, so the view update is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The runnable can run after the fragment has finished, and then it must not
                    // touch the views.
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

    private Timer mRootingTimer = null;

    private CameraPosition mTempCameraPosition = null;

    private TextToSpeech mSpeech = null;

    private LatLng mCurrentPoint = null;

    private GoogleApiClient mLocationClient = null;

    private DirectionItem mTempDirectionItem = null;

    private String mCurrentCity = "";

    /**
     * Current speed (m/s)
     */
    private float mCurrentSpeed = -1;

    /**
     * Set once the fragment has finished. Posted and delayed runnables check it and return without
     * doing anything.
     */
    private boolean mIsFinished = false;

    private float mTempZoom = 0.0f;

    private Animation mInP = null;

    private boolean mShownDirectionByEvent = false;

    private Location mCurrentLocation = null;

    /**
     * True while the traffic layer comes from Inrix
     */
    private boolean mIsToolBoxInrix = true;

    private InrixRegionCheckManager mInrixRegionCheckManager;

    /**
     * A single thread, so scheduled tasks run one after another, never at the same time.
     */
    private final ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    public EventMode mEventMode = EventMode.MODE_FREE;

    private EventMode mTempEventMode = EventMode.MODE_FREE;

    private PoiSearchListRequestItem mPoiRequestItem = null;
    private EventSearchListRequestItem mEventRequestItem = null;
    private EventFlowSearchListRequestItem mEventFlowRequestItem = null;
    private Runnable mAutoSearchTask = null;

    private boolean mMapScrollSwitch = false;

    private Timer mTrafficRefreshTimer = null;

    private int mMapTouchX = 0;
    private int mMapTouchY = 0;
    private int mTouchX = 0;
    private int mTouchY = 0;
    private LatLng mTmpLatLng = null;

    private int mMapSize = CORNERS_ALL_VISIBILE;

    private SearchEditorFragment mSearchEditorFragment = null;

    private SearchEditorFragmentCallBack mSearchEditorFragmentCallBack = null;

    private int mAutoSerchMode = AUTO_SERCH_STOP;

    private CameraPosition mTempSerchCameraPosition = null;

    private SideMapSize mCurrentSideMapSize = SideMapSize.NOMAL;

    private boolean mIsChangeMyLocation = false;

    private CameraPosition mSubPosition = null;

    private AudioManager mAudioManager = null;

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;

    private TextToSpeech.OnUtteranceCompletedListener mOnUtteranceCompletedListener = null;

    private UtteranceProgressListener mOnUtteranceProgressListener = null;

    private ScheduledFuture<?> mFuture = null;

    private final IAutoSearchItemListener.Stub mAutoSearchItemListener = new IAutoSearchItemListener.Stub() {

        @Override
        public void onAutoSearchPoiItems(final List<ActionObjectEntity> items) throws RemoteException {
            // The mode is read on the binder thread. In search mode auto-search results are
            // dropped before anything is posted.
            if (mEventMode == EventMode.MODE_SEARCH) {
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by the time the posted runnable runs, and then
                    // the results are discarded.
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

    private Marker mTtsMarker = null;

    /**
     * Touch listener of the centering icon layout
     */
    public View.OnTouchListener mCenteringParent = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This runs on every touch event, not only on down. It returns false so the event
            // still reaches the views below.
            stopCenteringIcon();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();
            }

            return false;
        }
    };

    private AddressSearchFragment mAddressSearchFragment = null;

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
        // This fragment serves as both the gesture listener and the double-tap listener.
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
        // Below API 21 the map fragment is looked up in the activity's manager, and from 21 on in
        // the child manager. getMapFragment repeats this choice, so the two must stay in step.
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

        // Returns null if no fragment with this id is registered in the chosen manager.
        MapFragment fragment = (MapFragment) manager.findFragmentById(R.id.map_fragment_googlemap);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onActivityCreated:START ");
        super.onActivityCreated(savedInstanceState);
        initCurrentPoint();
        MapOptionsManager.getInstance().init(getActivity());
        MapFragment fragment = (MapFragment) getSuitableFragmentManager().findFragmentById(R.id.map_fragment_googlemap);
        // The map is requested only once per instance. If mGoogleMap is already set, none of the
        // setup inside the callback runs again.
        if (null == mGoogleMap) {
            Log.getLog(TAG).i("GoogleMap Instance is null.");
            // Everything that needs mGoogleMap happens inside this callback, because the map is
            // delivered asynchronously.
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // The call is declared to need location permission. A SecurityException is
                    // only printed, and setup continues.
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

                    // init() must run before the traffic and auto-search setup. It returns early
                    // without a view, and then no listeners or timers are set.
                    init();
                    MapOptionsManager.getInstance().initTraffic(mGoogleMap);
                    // The task has to be assigned before autoSearchStart() is called.
                    mAutoSearchTask = new AutoSearchData();
                    autoSearchStart();

                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 3 s delay can outlast the fragment, so registration and setup
                            // are skipped once it has finished.
                            if (mIsFinished) {
                                Log.getLog(TAG).e("finish");
                                return;
                            }

                            try {
                                // The callback is registered before the request, so the listener
                                // is already in place when the icon answer comes back.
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

                    // The handler is built inside onMapReady without an explicit looper, so it
                    // binds to the main thread's looper. It sits in a static field, so each
                    // instance whose map becomes ready replaces it, and it stays null until the
                    // first map is ready.
                    sSpeedCheckerHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            Log.getLog(TAG).d("sSpeedCheckerHandler.handleMessage:START ");
                            switch (msg.what) {
                                case SPEED_CHECKER:
                                    // m/s to km/h; up to 36 km/h counts as stopped
                                    int kilogram = (int) Math.ceil(mCurrentSpeed * 3600.0f / 1000.0f);
                                    // Worked example: 10 m/s gives ceil(36.0) = 36 and counts as
                                    // stopped, while 10.1 m/s gives ceil(36.36) = 37 and counts as
                                    // moving. The unknown value -1 gives ceil(-3.6) = -3, so it
                                    // also counts as stopped.
                                    if (kilogram <= 36) {
                                        mCurrentSpeed = 0;
                                        // mMapStatusChangeListener has to be set before a
                                        // SPEED_CHECKER message arrives, because it is
                                        // dereferenced without a check.
                                        mMapStatusChangeListener.onSpeedChanged(0);
                                        onSpeedChanged(0);
                                    } else {
                                        // -1 is written back here for any speed above the
                                        // threshold, so after this message it marks "moving" as
                                        // well as "unknown".
                                        mCurrentSpeed = -1;
                                        mMapStatusChangeListener.onSpeedChanged(-1);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            Log.getLog(TAG).d("sSpeedCheckerHandler.handleMessage:END ");

                            // Returning false lets the Handler's own handleMessage run after this
                            // callback.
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
        // The head unit supplies locations only in advanced app mode with a valid location.
        // Otherwise Google Play services are used.
        boolean isAAMLocationClient = AAMConnection.isAdvancedAppMode()
                && !AAMConnection.isLocationInvalid();
        if (isAAMLocationClient) {
            AAMConnection.registerAAMLocationListener(this);
        } else {
            // The client is built once and then reused on every resume.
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
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();

        setupLocation();

        checkServiceIcon();

        if (mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
            getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, true);
        } else {
            getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, false);
        }

        if (null != mLocationClient) {
            mLocationClient.connect();
        }

        // The manager is created once and started again on every resume.
        if (null == mInrixRegionCheckManager) {
            mInrixRegionCheckManager = new InrixRegionCheckManager(this);
        }
        mInrixRegionCheckManager.start();

        // A TextToSpeech instance is created here only if none exists yet.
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
        // Without a view nothing below runs, so no listeners, timers or TextToSpeech are set up.
        View parent = getView();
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
        // The stored float is truncated to int for the zoom bar.
        ctlBar.setLevel((int) BaseActivity.getFloat(65666));
        ctlBar.setMap(this);

        // The own position is set before the incident timers are started.
        setInitMyPosition();

        // Periodic incident updates around the map center and around the own position
        IncidentArroundMapTimer incidentArroundMapTimer = new IncidentArroundMapTimer();
        // Timer(true) runs on a daemon thread, so these tasks run off the main thread. The first
        // run comes after 5 s, then one every 10 s here and every 120 s for the own position.
        mIncidentArroundMapTimer = new Timer(true);
        mIncidentArroundMapTimer.schedule(incidentArroundMapTimer,
                DELAY_TIME,
                INCIDENT_ARROUNDMAP_TIME);

        IncidentArroundMyPositionTimer incidentArroundMyPositionTimer = new IncidentArroundMyPositionTimer();
        mIncidentArroundMyPositionTimer = new Timer(true);
        mIncidentArroundMyPositionTimer.schedule(incidentArroundMyPositionTimer,
                DELAY_TIME,
                INCIDENT_ARROUNDMYPOSTION_TIME);

        // This always creates a new instance and replaces one made in onResume.
        mSpeech = new TextToSpeech(this.getActivity(), this);
        mSpeech.setSpeechRate(1.0f);
        mSpeech.setPitch(1.0f);

        mGoogleMap.setOnMarkerClickListener(this);

        mGoogleMapView = parent.findViewById(R.id.map_fragment_googlemap);
        mGoogleMapView.setPadding(0, 0, 0, 0);
        // The fragment itself is the listener. It is called on every layout pass of the map view
        // until it is removed.
        mGoogleMapView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mMapBase = parent.findViewById(R.id.map_base);

        startTrafficRefreshTimer();

        // The loader id is a resource id, and its callbacks come back to this fragment.
        getLoaderManager().initLoader(R.id.map_address_loader_type_b, null, this);
    }

}
