package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Loader;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.PoiSearchListParam;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.BtBoxLocationManager;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ナビゲーション用マップのフラグメント
 */
public class NaviMapFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener
        , GoogleMap.OnMapLongClickListener
        , Animation.AnimationListener
        , AnimationSlideListener
        , GoogleMap.OnCameraIdleListener
        , LoaderManager.LoaderCallbacks<Object>
        , LocationListener
        , GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
        , GoogleMap.OnMarkerClickListener
        , TextToSpeech.OnInitListener
        , MapDispatchTouchEventListener
        , ViewTreeObserver.OnGlobalLayoutListener
        , GestureDetector.OnGestureListener
        , GestureDetector.OnDoubleTapListener
        , IAAMLocationListener
        , GoogleMap.OnMapClickListener {


    /**
     * ログ用TAG
     */
    private static final String TAG;

    /**
     * 前回更新したインシデントの対象領域(周辺最新状態)
     */
    private LatLngBounds mLastUpdatedAreaArroundMapBounds = null;

    /**
     * 前回更新したインシデントの時間(周辺最新状態)
     */
    private Date mLastUpdatedTimeAreaArroundMap = null;

    /**
     * google map のインスタンス
     */
    public GoogleMap mGoogleMap = null;

    /**
     * 自車位置
     */
    private CameraPosition mMyPosition = new CameraPosition(new LatLng(0.0, 0.0), 170.0F, 0.0F, 0.0F);

    /**
     * 現在地点
     */
    private LatLng mCurrentPoint = null;

    /**
     * 終了フラグ
     */
    private boolean mIsFinished = false;

    /**
     * GPS情報
     */
    private Location mCurrentLocation = null;

    /**
     * インシデント表示切替に渡すInrixフラグ
     */
    private boolean mIsToolBoxInrix = true;


    /**
     * POI検索のリクエストインスタンス
     */
    private PoiSearchListRequestItem mPoiRequestItem = null;

    /**
     * イベント検索のリクエストインスタンス
     */
    private EventFlowSearchListRequestItem mEventFlowRequestItem = null;


    /**
     * 検索フラグメントインスタンス
     */
    private SearchEditorFragment mSearchEditorFragment = null;
    /**
     * 住所検索フラグメントインスタンス
     */
    private AddressSearchFragment mAddressSearchFragment = null;

    /**
     * Returning false reports the touch as not consumed, so the map keeps handling it.
     */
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

        /**
         * Nests the outer tag so log lines show they come from this callback.
         */
        private final String TAG = NaviMapFragment.TAG + "$" + SearchEditorFragmentCallBack.class.getSimpleName();

        private final jp.selvedex.mbg.appradio.Bentobox.util.Log mLog = jp.selvedex.mbg.appradio.Bentobox.util.Log.getLog(TAG);


        @Override
        public void onDestroy() {
            mLog.d("onDestroy start");
            // Drops the reference so a destroyed search editor is not reused.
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
            // Copies the list so the markers and auto-scale use a snapshot that later edits to the
            // caller's list cannot change. A null list throws NullPointerException here.
            List<AddressItem> searchworkList = new ArrayList<AddressItem>(addresses);
            showAddressMarker(searchworkList);
            doAutoScaleOfAddressMarker(searchworkList, searchFromGuideListFragment);
            // Address results replace POI results. The address markers are shown first, then the
            // POI markers are cleared.
            showPOIMarker(null);//他の検索をクリア
            mLog.d("onCompleteSearchForAddress end");
        }

        @Override
        public void onCompleteSearchForPOI(List<ActionObjectEntity> pointOfInterests,
                                           boolean searchFromPoiListFragment) {
            mLog.d("onCompleteSearchForPOI start");
            // Same snapshot copy as for addresses. A null list throws here too.
            List<ActionObjectEntity> searchworkList = new ArrayList<ActionObjectEntity>(pointOfInterests);
            showPOIMarker(searchworkList);
            doAutoScaleOfPOIMarker(searchworkList, searchFromPoiListFragment);
            // POI results replace address results, so the address markers are cleared after the
            // POI markers are shown.
            clearAddressMarker();//他地と検索をクリア
            mLog.d("onCompleteSearchForPOI end");
        }

        @Override
        public void onAddressItemClick(List<AddressItem> addresses, int position) {
            mLog.d("onAddressItemClick start");
            // position must be a valid index into addresses, or get throws.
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
            // position must be a valid index into destinations.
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
            changeCornersMenuVisibility(1);

            //マップの状態を検索前に戻す
            restoreMapStatus();
            //インシデント表示を元に戻す
            MapOptionsManager mapOptionsManager = MapOptionsManager.getInstance();
            // Clears the hide flag before changing visibility, so incident visibility is
            // recomputed with incidents no longer hidden.
            mapOptionsManager.setHideIncident(false);
            mapOptionsManager.changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);
            mLog.d("onClear end");
        }

        @Override
        public void onListClose() {
            mLog.d("onListClose start");
            //リスト表示を消す
            FragmentManager fragmentManager = getSuitableFragmentManager();
            // There may be no suitable manager. instanceof also covers the case where no fragment
            // is in that container.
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
                    // Mode 1 searches a fixed area around the current location, and mode 2
                    // searches the visible map area. Any other mode leaves the bounds null and
                    // passes null on to both requests.
                    if (getCustomApplication().getAutoSerchMode() == 1) {

                        // Uses the same convention as the 5000 used for the 5 km incident area, so
                        // this covers about 10 km.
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
                        // The URL is rebuilt only when one was stored. Otherwise only the bounds
                        // on the request item change.
                        String requestUrl = (String) requestData.get("request_url");
                        if (requestUrl != null) {
                            // Swaps the bbox in the URL for the bounds value now held in the
                            // request data, which setLatLngBounds has just refreshed.
                            requestUrl = ZyprUtility.replaceBbox(
                                    requestUrl,
                                    (String) requestData.get(PoiSearchListParam.BOUNDS.getParamName()));

                            // Paging is reset to index 1 so results start from the first page of
                            // the new area. If the URL has no "&index=" + current index, nothing
                            // changes.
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
                        // The action name is set again on every run, so each auto search is a
                        // bounding-box search whatever the item held before.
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

                    // The finish flag is checked inside the posted runnable, so runs already
                    // queued when the fragment finishes are dropped.
                    if (mIsFinished) {
                        Log.getLog(TAG).e("finish");
                        return;
                    }

                    Activity activity = getActivity();
                    // Skips when the fragment is detached (getActivity() is null) or hosted by any
                    // other activity.
                    if (!(activity instanceof HomeActivity)) {
                        Log.getLog(TAG).d("Reroute スキップ(Activity detached)");
                        return;
                    }
                    // Skips rerouting while the app is in the background. The timer keeps firing,
                    // and later runs retry.
                    if (((HomeActivity) activity).isBackGrougnd()) {
                        Log.getLog(TAG).d("Reroute スキップ(BackGround)");
                        return;
                    }

                    Log.getLog(TAG).d("Reroute 実行");

                    Bundle args = new Bundle();

                    args.putParcelable(ArgumentsKeys.CURRENT_POINT.getKey(), mCurrentPoint);
                    args.putParcelable(ArgumentsKeys.DEST_POINT.getKey(), mDestPoint);

                    LoaderManager loaderManager = getLoaderManager();
                    // initLoader reuses an existing loader with the same id and ignores new
                    // arguments, so the old direction loader is destroyed first to make the new
                    // current and destination points take effect.
                    Loader loader = loaderManager.getLoader(R.id.map_direction_loader);
                    if (loader != null) {
                        loaderManager.destroyLoader(R.id.map_direction_loader);
                    }

                    CustomEventSender.sendEventReRouteAction();

                    // This always runs after the reroute event is sent, so the event is counted
                    // even if loading fails.
                    getLoaderManager().initLoader(R.id.map_direction_loader, args, NaviMapFragment.this);
                }
            });
        }
    }

    /**
     * Trafficの定期的な最新化処理
     */
    public class TrafficRefreshTimer extends TimerTask {


        @Override
        public void run() {
            Log.getLog(TAG).d("run:START ");

            // The post only queues the work, so the END log below is written before the cache is
            // cleared.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // After finishing, the traffic cache is left untouched.
                    if (mIsFinished) {
                        Log.getLog(TAG).e("finish");
                        return;
                    }
                    //キャッシュの削除
                    MapOptionsManager.getInstance().clearTrafficCache();
                }
            });
            Log.getLog(TAG).d("run:END ");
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
                    // mMyPosition starts at 0,0 with zoom 170, so until it is updated this area is
                    // centred on that point.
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
                    // The stored area is the visible bounds widened by half their span on every
                    // side, so it is twice as tall and twice as wide. For example, latitudes 35.0
                    // to 35.2 (span 0.2) become 34.9 to 35.3. Only this widened area is kept; the
                    // loader still gets the unwidened visible bounds.
                    LatLng changeSwLatLng = new LatLng(swLatLng.latitude - (neLatLng.latitude - swLatLng.latitude) / 2, swLatLng.longitude - (neLatLng.longitude - swLatLng.longitude) / 2);
                    LatLng changeNeLatLng = new LatLng(neLatLng.latitude + (neLatLng.latitude - swLatLng.latitude) / 2, neLatLng.longitude + (neLatLng.longitude - swLatLng.longitude) / 2);
                    // The last area and time are recorded before the loader is started, so they
                    // are updated even if the load itself fails.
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

    /**
     * サイドマップのサイズ
     */
    public enum SideMapSize {
        /**
         * 通常
         */
        NOMAL,
        /**
         * 中
         */
        MIDDLE,
        /**
         * 小
         */
        SMALL
    }

    /**
     * 回転設定
     */
    public enum RotationMode {

        /**
         * 初回状態
         */
        INIT,
        /**
         * 北固定状態
         */
        NORTH_UP,
        /**
         * 車体固定状態
         */
        HEADING_UP,
        /**
         * フリーの時に一度のみ北固定になった状態
         */
        FREE_BEFOR_NORTH_UP,
        /**
         * フリーの時に一度のみ車体固定になった状態
         */
        FREE_BEFOR_HEADING_UP
    }

    /**
     * 引数のキー
     */
    public enum ArgumentsKeys {
        CURRENT_POINT,
        DEST_POINT;

        public String getKey() {
            // The Bundle key is the constant's name, so renaming a constant changes the key, and a
            // bundle written before the rename will no longer be read.
            return name();
        }
    }

}
