package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.LoaderManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMLocation;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Map fragment that follows the vehicle position. Fixes from the fused provider
 * (onLocationChanged) and from AAM (onReceiveLocationInfo) both run through onLocationChanged, so
 * they share the same 10 m threshold and the same mode handling.
 */
public class NaviMapFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        GoogleMap.OnMapLongClickListener, Animation.AnimationListener,
        AnimationSlideListener, GoogleMap.OnCameraIdleListener,
        LoaderManager.LoaderCallbacks<Object>, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener, TextToSpeech.OnInitListener,
        MapDispatchTouchEventListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        IAAMLocationListener, GoogleMap.OnMapClickListener {

    /**
     * RotationMode
     */
    public static enum RotationMode {
        /**
         * INIT lasts until the first follow-mode update or the first fix within 10 m of the
         * target. The flag read under 65673 then resolves it to NORTH_UP (true) or HEADING_UP. The
         * FREE_BEFOR_* states keep the earlier bearing rule: 0 for north-up, the calculated
         * heading otherwise.
         */
        INIT,

        /**
         * ノースアップモード
         */
        NORTH_UP,
        /**
         * ヘディングアップモード
         */
        HEADING_UP,

        /**
         * フリーモードだったけど前回の向きはノースアップの状態
         */
        FREE_BEFOR_NORTH_UP,

        /**
         * フリーモードだったけど前回の向きはヘディングアップの状態
         */
        FREE_BEFOR_HEADING_UP

    }

    private static final String TAG;


    /**
     * 最後に周辺情報を更新したMAPの範囲
     */
    private LatLngBounds mLastUpdatedAreaArroundMapBounds = null;

    /**
     * 周辺情報を最後に更新した時間
     */
    private Date mLastUpdatedTimeAreaArroundMap = null;

    /**
     * マップステータスの変化時のListener
     */
    private OnMapStatusChangeListener mMapStatusChangeListener = null;

    public GoogleMap mGoogleMap = null;

    private View mGoogleMapView = null;

    /**
     * The target starts at (0,0), so the first real fix is normally more than 10 m away and passes
     * isUpdateMyPosition.
     */
    private CameraPosition mMyPosition = new CameraPosition(new LatLng(0.0, 0.0), 170.0f, 0.0f, 0.0f);

    private RotationMode mCurrentRotation = RotationMode.INIT;

    private View mMapBase = null;

    public EventMode mEventMode = EventMode.MODE_FREE;

    /**
     * 目的地から100m以内に到着したら停止するタイマー
     */
    private Timer mRootingTimer = null;

    /**
     * 現在地の緯度経度を保持する
     */
    private LatLng mCurrentPoint = null;

    /**
     * <code>LocationClient</code>
     */
    private GoogleApiClient mLocationClient = null;

    /**
     * 現在の速度
     */
    private float mCurrentSpeed = -1;

    /**
     * アプリ内での位置情報
     */
    private Location mCurrentLocation = null;

    /**
     * MAPのトラフィック表示をクリアするタイマー
     */
    private Timer mTrafficRefreshTimer = null;

    /**
     * Static, so it is shared by all instances and must be set before the first setMyLocation.
     */
    private static Handler sSpeedCheckerHandler = null;

    /**
     * Map size passed to setMapSizeForCenterPosition. North-up uses 0. Heading-up keeps 2 if
     * already 2, otherwise sets 1.
     */
    private int mMapSize = 1;

    /**
     * The first setMyLocation always places the marker directly. After that the marker is
     * animated, except in free or search modes.
     */
    private boolean mIsChangeMyLocation = false;

    private CameraPosition mSubPosition = null;

    //=========================================================================================================================
    //タイマー
    //=========================================================================================================================

    public class TrafficRefreshTimer extends TimerTask {

        @Override
        public void run() {
            Log.getLog(TAG).d("run:START ");

            // The Timer thread is not the main thread. The clear is posted to the main looper, and
            // mIsFinished is checked when the post runs, so a fragment finished between the tick
            // and the post is skipped.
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
        // Zoom below 12 never triggers a refresh, even with no previous area. Above that, a
        // missing previous area or time always refreshes.
        if (mGoogleMap.getCameraPosition().zoom < 12) {
            return false;
        }
        if (mLastUpdatedAreaArroundMapBounds == null || mLastUpdatedTimeAreaArroundMap == null) {
            return true;
        }

        // Refresh only when the new area reaches past the last refreshed area on some side. For
        // example, a last northeast latitude of 35.00 against a new one of 35.01 refreshes, while
        // any area fully inside the old one does not.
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
        // 180000 ms is 3 minutes: an area fully covered by the last refresh is still refreshed
        // once it is older than that.
        if (newTime - mLastUpdatedTimeAreaArroundMap.getTime() > 180000L) {
            return true;
        }

        return false;

    }

    /**
     * 交通情報表示自動更新スタート
     */
    private void startTrafficRefreshTimer() {
        TimerTask task = new TrafficRefreshTimer();
        mTrafficRefreshTimer = new Timer();
        // First clear after 5000 ms, then every 600000 ms (10 minutes). Call
        // stopTrafficRefreshTimer before starting again: a second start replaces the field and
        // leaves the earlier Timer scheduled.
        mTrafficRefreshTimer.schedule(task, 5000, 600000);
    }

    /**
     * 交通情報表示自動更新ストップ
     */
    private void stopTrafficRefreshTimer() {
        if (mTrafficRefreshTimer != null) {
            // Setting the field to null lets stop be called repeatedly.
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
        // Updates are requested every 1000 ms with high accuracy.
        final LocationRequest request = LocationRequest.create();
        // UpdateIntervalは1秒おきに設定
        request.setInterval(1000);
        // 精度は高精度に設定
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        //リクエストチェック
        try {
            // Without location permission this throws SecurityException, which is only printed,
            // and no fused updates arrive.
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
        // Reads the position saved under 65640 by onLocationChanged. If none is stored, a fixed
        // coordinate is used.
        LatLng tmp = BaseActivity.getLatLng(65640);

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
        // Updates are removed only while the client still reports connected.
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

        // Search and route confirmation measure the 10 m threshold against the sub position. Every
        // other mode measures it against the vehicle position.
        if (mEventMode == EventMode.MODE_SEARCH || mEventMode == EventMode.MODE_ROUTE_CONFIRMATION)//サブセンターの更新をこの後の処理で行う
        {
            if (!isUpdateMyPositionSub(location)) return;
        } else            //自車センター更新
        {
            if (!isUpdateMyPosition(location)) return;
        }

        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // 現在地更新
        mCurrentPoint = newLatLng;

        // 目的地から100m以内に到着したらタイマーを停止する
        LatLng destLatlng = MapOptionsManager.getInstance().getDestLocation();
        if (destLatlng != null) {
            // Within 100 (same unit as the 10 m check) of the destination, the routing timer is
            // cancelled. The null check makes later fixes near the destination harmless.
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
        BaseActivity.set(65640, newLatLng);
        BaseActivity.set(65665, calcBearing);

        // 自車センターのモードの場合はカメラを現在地に更新する
        if (mEventMode == EventMode.MODE_FREE || mEventMode == EventMode.MODE_ROUTE_NAVI ||
                mEventMode == EventMode.MODE_NOT_FULL || mEventMode == EventMode.MODE_SEARCH_VIEW) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(newLatLng);

            // Zoom and tilt are copied from the live camera, so user zoom and tilt survive each
            // update.
            builder.zoom(mGoogleMap.getCameraPosition().zoom);
            builder.tilt(mGoogleMap.getCameraPosition().tilt);

            if (mCurrentRotation == RotationMode.NORTH_UP) {
                builder.bearing(0.0f);
            } else if (mCurrentRotation == RotationMode.FREE_BEFOR_NORTH_UP) {
                builder.bearing(0.0f);
            } else {
                builder.bearing(calcBearing);
            }


            // Both positions are updated, so a later switch to search mode compares against this
            // fix.
            mMyPosition = builder.build();
            mSubPosition = builder.build();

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
                    // Heading-up and north-up animate, while INIT uses moveCamera to jump without
                    // animation.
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
                    // INIT is resolved only once. In heading-up, the bearing from changeHeadUp()
                    // replaces the calculated one.
                    builder.bearing(0);

                    //現在の向きを制御する設定を取得
                    //trueの場合はノースアップ
                    //falseの場合はヘッドアップ
                    if (BaseActivity.getBoolean(65673)) {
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

                // The FREE_BEFOR_* states do not move the camera, so a panned map stays where the
                // user left it. Only the marker is updated below.
                default:
                    break;


            }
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

        // Search and route confirmation leave the camera alone and only track the sub position and
        // the marker. The heading is taken from the previous sub position, because mMyPosition is
        // not updated in these modes.
        if (mEventMode == EventMode.MODE_SEARCH || mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
            if (mSubPosition != null) {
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
        Log.getLog(TAG).d("setMyLocation:START ");
        // Message 1 is re-armed on every update, so it only fires after 5 s with no accepted fix.
        sSpeedCheckerHandler.removeMessages(1);
        sSpeedCheckerHandler.sendEmptyMessageDelayed(1, 1000 * 5);
        // initLoader reuses an existing loader with this id, so only the first call creates it.
        getLoaderManager().initLoader(R.id.map_address_loader_type_b, null, NaviMapFragment.this);
        // 速度が変わったら更新
        if (mCurrentSpeed != speed) {
            mCurrentSpeed = speed;
            mMapStatusChangeListener.onSpeedChanged((int) Math.ceil(speed));
        }

        //フリー→ヘッドアップ（コンパス）の場合コンパスの方向を更新
        if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP) {
            MapOptionsManager.getInstance().changeHeadUpMarkerRotation(mGoogleMap, heading);
        }

        if (!mIsChangeMyLocation) {
            MapOptionsManager.getInstance().changeMyLocation(latlng, heading);
            mIsChangeMyLocation = true;
        } else {
            // Free and search modes jump the marker. Follow modes animate it, passing the north-up
            // flag.
            if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP || mCurrentRotation == RotationMode.FREE_BEFOR_NORTH_UP
                    || mEventMode == EventMode.MODE_SEARCH || mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
                MapOptionsManager.getInstance().changeMyLocation(latlng, heading);
            } else {
                MapOptionsManager.getInstance().animateMarker(mGoogleMap, latlng, false, BaseActivity.getBoolean(65673), heading);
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

        // The AAM fix is converted to a Location with an empty provider name and fed through the
        // same path as fused fixes.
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
        // Fixes under 10 m from the camera target are dropped, so mCurrentPoint and the stored
        // position stay unchanged. While still INIT, the orientation is resolved here and the
        // camera jumps to the old target with the chosen bearing.
        if (meter < 10) {
            if (mCurrentRotation == RotationMode.INIT) {
                CameraPosition.Builder builder = new CameraPosition.Builder(mMyPosition);
                //現在の向きを制御する設定を取得
                //trueの場合はノースアップ
                //falseの場合はヘッドアップ
                if (BaseActivity.getBoolean(65673)) {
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
        // Falls back to the vehicle position while no sub position has been set.
        CameraPosition targetPosition = mSubPosition == null ? mMyPosition : mSubPosition;
        double meter = MapUtil.getDistance(currentLatLng, targetPosition.target);
        if (meter < 10) {
            if (mCurrentRotation == RotationMode.INIT) {
                CameraPosition.Builder builder = new CameraPosition.Builder(mSubPosition);
                //現在の向きを制御する設定を取得
                //trueの場合はノースアップ
                //falseの場合はヘッドアップ
                if (BaseActivity.getBoolean(65673)) {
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


}
