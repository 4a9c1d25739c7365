package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.LoaderManager;
import android.graphics.Point;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import java.util.Timer;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Map screen fragment. It keeps the rotation mode, map layout size and camera in step, and starts
 * or cancels route navigation.
 */
public class NaviMapFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, GoogleMap.OnMapLongClickListener,
        Animation.AnimationListener,
        AnimationSlideListener,
        GoogleMap.OnCameraIdleListener,
        LoaderManager.LoaderCallbacks<Object>,
        LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener,
        TextToSpeech.OnInitListener,
        MapDispatchTouchEventListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        IAAMLocationListener,
        GoogleMap.OnMapClickListener {

    /**
     Rotation Mode
     */
    public enum RotationMode {
        /**
         * Before any rotation is chosen. Camera restore and the rotation button then leave the
         * mode and bearing untouched.
         */
        INIT,
        NORTH_UP,
        HEADING_UP,
        /**
         * Free states record which locked mode to return to when the camera is restored or the
         * rotation button is pressed.
         */
        FREE_BEFOR_NORTH_UP,
        FREE_BEFOR_HEADING_UP,
    }

    private static final String TAG = NaviMapFragment.class.getSimpleName();

    private OnMapStatusChangeListener mMapStatusChangeListener = null;

    public GoogleMap mGoogleMap = null;

    private View mGoogleMapView = null;
    private View mMapBase = null;
    private ZoomBar ctlBar = null;

    /**
     * This is the last camera position built by restoreCamera or eventNorthUp. Its target and tilt
     * are reused there.
     */
    private CameraPosition mMyPosition = new CameraPosition(new LatLng(0d, 0d), 170f, 0, 0);
    /**
     回転ボタン制御
     */
    private RotationMode mCurrentRotation = RotationMode.INIT;

    public EventMode mEventMode = EventMode.MODE_FREE;

    private Timer mRootingTimer = null;

    private LatLng mCurrentPoint = null;

    private DirectionItem mTempDirectionItem = null;
    private float mTempZoom = 0f;

    private boolean mShownDirectionByEvent = false;

    private PoiSearchListRequestItem mPoiRequestItem = null;
    private EventSearchListRequestItem mEventRequestItem = null;
    private EventFlowSearchListRequestItem mEventFlowRequestItem = null;

    /**
     * This holds the last layout value passed to MapUtil.setMapSizeForCenterPosition: 0, 1 or 2.
     */
    private int mMapSize = 1;

    private void eventNaviStart(View view) {
        // There is nothing to navigate without a pending direction item, so nothing changes.
        if (mTempDirectionItem == null) {
            return;
        }
        onChangeEventMode(EventMode.MODE_ROUTE_NAVI);
        // The history is refreshed only when the item has a non-empty type.
        if (!TextUtils.isEmpty(mTempDirectionItem.getType())) {
            refreshSaveHistory();
        }
        restoreCamera();
        // Any earlier reload timer is cancelled first, so only one runs at a time.
        if (mRootingTimer != null) {
            mRootingTimer.cancel();
            mRootingTimer = null;
        }

        RootingReloadTimer reloadTimer = new RootingReloadTimer(mTempDirectionItem.getEndPoint());
        // The daemon timer does not keep the process alive. It first fires after 90 s and then
        // every 90 s, toward the destination's end point.
        mRootingTimer = new Timer(true);
        mRootingTimer.schedule(reloadTimer, 90000, 90000);

        // Null is sent before the new item, so the listener drops the old direction before taking
        // the new one.
        mMapStatusChangeListener.onDirectionChanged(null);
        mMapStatusChangeListener.onDirectionChanged(mTempDirectionItem);
        getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, true);

        mShownDirectionByEvent = false;

        //周辺検索情報の抽出
        if (mTempDirectionItem.getType() == "POI") {
            mPoiRequestItem = null;
            MapOptionsManager.getInstance().clearAutoPoiDatas();
        } else if (mTempDirectionItem.getType() == "EVENT") {
            mEventRequestItem = null;
            mEventFlowRequestItem = null;
            MapOptionsManager.getInstance().clearAutoEventDatas();
        }
        // Nearby POI and event results are shown again once any cached results for the destination
        // type are cleared.
        setAutoPoiVisiblity(true);
        setAutoEventVisiblity(true);

        //ナビ開始時のホームワーク設定
        if (mTempDirectionItem.getResId() == R.drawable.p4051_homepin || mTempDirectionItem.getResId() == R.drawable.p4052_officepin){
            HomeActivity.userDefaults.setNaviHomeWork(true);
        }else{
            HomeActivity.userDefaults.setNaviHomeWork(false);
        }

        MapOptionsManager mapOptionsManager = MapOptionsManager.getInstance();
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

        // The EventFragment is removed only when the direction was opened from an event. The flag
        // is reset in both start and cancel.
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
        // This restores the saved point and saved zoom, not the current camera zoom. The tilt is
        // carried over from the last position built here.
        builder.zoom(mTempZoom);
        builder.tilt(mMyPosition.tilt);

        ImageButton northUpButon = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
        switch (mCurrentRotation) {
            case HEADING_UP:
                northUpButon.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                // Heading-up keeps map size 2 once it has been set, and falls back to 1 otherwise.
                // North-up always uses 0.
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
            // A FREE_BEFOR_* state goes back to the locked mode it came from. The button image and
            // bearing are reset to that mode, and the search cache is cleared.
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
            // For INIT the bearing is never set on the builder, so it is left at the builder's
            // default.
            default:
                break;
        }
        mMyPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mMyPosition));

        MapOptionsManager.getInstance().clearHeadUpMarkerRotation();

        Log.getLog(TAG).d( "restoreCamera:END ");

    }

    private void eventNorthUp(View view) {

        Log.getLog(TAG).d( "eventNorthUp:START ");

        CameraPosition.Builder builder = new CameraPosition.Builder();
        // The target comes from the last saved position, while the zoom is taken from the live
        // camera.
        builder.target(mMyPosition.target);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        builder.tilt(mMyPosition.tilt);

        ImageButton northUpButon = (ImageButton) getView().findViewById(R.id.map_btn_north_up);
        // A locked mode toggles between NORTH_UP and HEADING_UP. A free mode returns to the mode
        // it was entered from instead of toggling.
        switch (mCurrentRotation) {
            case HEADING_UP:
                mCurrentRotation = RotationMode.NORTH_UP;
                northUpButon.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                mMapSize = 0;
                BaseActivity.set(65673, true);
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
                BaseActivity.set(65673, false);
                break;
            case FREE_BEFOR_NORTH_UP:
                mCurrentRotation = RotationMode.NORTH_UP;
                northUpButon.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
                mMapSize = 0;
                BaseActivity.set(65673, true);
                SearchFragment.onClearCache();
                // Auto search restarts only when the auto search mode is 2.
                if (getCustomApplication().getAutoSerchMode() == 2) {
                    autoSearchRestart();
                }
                break;
            case FREE_BEFOR_HEADING_UP:
                mCurrentRotation = RotationMode.HEADING_UP;
                northUpButon.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                // Unlike the other heading-up paths, this one always uses size 1 and does not keep
                // size 2.
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                mMapSize = 1;
                BaseActivity.set(65673, false);
                SearchFragment.onClearCache();
                if (getCustomApplication().getAutoSerchMode() == 2) {
                    autoSearchRestart();
                }
                break;
            default:
                break;
        }

        // Markers and items shown on the map are cleared on every rotation change, and also when
        // navigation starts.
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

        // Both heading-up modes need the offset recentering. Other modes only zero the bearing
        // around the current target.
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
            // Padding is cleared so the layout of size 0 alone decides where the center is.
            mGoogleMap.setPadding(0, 0, 0, 0);
        }
    }

    public void cameraPoiHeadUpToNorthUp() {
        double angle = 0d;
        CameraPosition cameraPos = mGoogleMap.getCameraPosition();
        // Only HEADING_UP uses the live bearing. FREE_BEFOR_HEADING_UP treats the view as already
        // unrotated, so the offset points straight up.
        if (mCurrentRotation == RotationMode.HEADING_UP) {
            angle = cameraPos.bearing;
        } else if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP) {
            angle = 0d;
        }

        // d is computed in integer pixels before widening to double. For a 480x800 view, d = 100,
        // so bearing 0 gives the point (240, 300) and bearing 90 gives (140, 400). The new target
        // sits d pixels off the center along the current bearing.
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
        // Moving the target to the offset point and zeroing the bearing in one update leaves the
        // map showing the same area, now north-up.
        builder.target(latLng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        mGoogleMap.moveCamera(cameraUpdate);

        MapOptionsManager.getInstance().changeNorthUp();
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
        mMapSize = 0;
        mGoogleMap.setPadding(0, 0, 0, 0);
    }

    public void cameraPoiDefaultAngle() {
       CameraPosition.Builder builder = new CameraPosition.Builder(mGoogleMap.getCameraPosition());
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        // This reapplies the bearing and layout of the current mode, but it leaves mMapSize and
        // the rotation mode unchanged.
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
        CameraPosition.Builder builder = new CameraPosition.Builder(mGoogleMap.getCameraPosition());
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        // The bearing from changeHeadUp replaces the live bearing set just above. mMapSize is kept
        // at 2 if it was already 2.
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

        float level = 18f;
        // The bar shows 18 once zoom + 1 passes 18, else the current zoom truncated. Zoom 15.5
        // gives 15, and zoom 17.5 gives 18.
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
        // The cast binds to zoom before the subtraction, so zoom 12.7 gives level 11.
        ctlBar.setLevel((int) mGoogleMap.getCameraPosition().zoom - 1);

        Log.getLog(TAG).d( "eventZoomOut:END ");

    }
}
