package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.graphics.Point;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.DatesEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NaviMapFragment extends BaseFragment
        implements	View.OnClickListener,
        View.OnTouchListener,
        GoogleMap.OnMapLongClickListener,
        Animation.AnimationListener,
        GoogleMap.OnMarkerClickListener,
        LoaderManager.LoaderCallbacks<Object>,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        TextToSpeech.OnInitListener,
        MapDispatchTouchEventListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        IAAMLocationListener, AnimationSlideListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener{

    private static final String TAG;

    /** MapActivityへ状態変化を通知する */
    private OnMapStatusChangeListener mMapStatusChangeListener = null;

    private OnMapControl mMapControl;

    /** GoogleMapオブジェクト */
    public GoogleMap mGoogleMap = null;


    /**
     * The FREE_BEFOR_* values mean the user has scrolled away freely. They keep track of which
     * fixed mode was active before.
     */
    public enum RotationMode {
        INIT,
        NORTH_UP,
        HEADING_UP,
        FREE_BEFOR_NORTH_UP,
        FREE_BEFOR_HEADING_UP,
    }
    /** 地図の現在の表示モード(NORTH_UP or HEAD_UP) */
    private RotationMode mCurrentRotation = RotationMode.INIT;

    /** 現在のイベントモード */
    public EventMode mEventMode = EventMode.MODE_FREE;

    /** 保存を行うための一時領域 */
    private DirectionItem mTempDirectionItem = null;

    /** 選択されたツールボックスがINRIXかHERE化の設定値 */
    private boolean mIsToolBoxInrix = true;

    private PoiSearchListRequestItem mPoiRequestItem = null;

    private SearchEditorFragment mSearchEditorFragment = null;


    /**
     * A null list clears the POI markers, and a non-null list replaces them. The other
     * onShow*Marker methods follow the same rule. All of these methods synchronize on this
     * fragment.
     */
    public final synchronized void onShowPoiMarker(List<ActionObjectEntity> list) {
        Log.getLog(TAG).d("onShowPoiMarker:START ");
        if (list==null) {
            MapOptionsManager.getInstance().clearSearchPoiDatas();
        } else {
            MapOptionsManager.getInstance().setSearchPoiDatas(getActivity(), mGoogleMap, list);
        }
        Log.getLog(TAG).d("onShowPoiMarker:END ");
    }

    public final synchronized void onShowEventMarker(List<EventActionEntity> list) {
        Log.getLog(TAG).d("onShowEventMarker:START ");
        if (list==null) {
            MapOptionsManager.getInstance().clearSearchEventDatas();
        } else {
            MapOptionsManager.getInstance().setSearchEventDatas(getActivity(), mGoogleMap, list);
        }
        Log.getLog(TAG).d("onShowEventMarker:END ");
    }

    public final synchronized void onShowAddressMarker(List<AddressItem> list) {
        Log.getLog(TAG).d("onShowAddressMarker start ");
        if (list==null) {
            MapOptionsManager.getInstance().clearSearchAddressItems();
        } else {
            MapOptionsManager.getInstance().setSearchAddressItems(getActivity(), mGoogleMap, list);
        }
        Log.getLog(TAG).d("onShowAddressMarker end ");
    }

    /**
     * Selecting a POI turns off automatic event display. Selecting an event turns off automatic
     * POI display. Selecting a Facebook item turns off both.
     */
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
        Log.getLog(TAG).d("onSelectedEventItem:START ");
        // POI,自動イベントを無効にする
        MapOptionsManager.getInstance().setAutoEventShow(false);
        MapOptionsManager.getInstance().setAutoPoiShow(false);
        Log.getLog(TAG).d("onSelectedEventItem:END ");
    }
    public final synchronized void onChangeEventMode(EventMode eventMode) {
        Log.getLog(TAG).d("onChangeEventMode:START ");
        // The mode is stored before setEvent runs. Callbacks made during setEvent therefore see
        // the new mode.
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
        Log.getLog(TAG).d("onCameraPositionChanged:START ");
        // The camera moves at once, with no animation. Marker z-order is then applied again for
        // the new view. mGoogleMap must already be set.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        MapOptionsManager.getInstance().setZorderMarker();
        Log.getLog(TAG).d("onCameraPositionChanged:END ");

    }

    public final synchronized void onCheckVisblePoi() {
        Log.getLog(TAG).d("onCheckVisblePoi:START ");
        MapOptionsManager.getInstance().changeAutoPoiVisiblity();
        Log.getLog(TAG).d("onCheckVisblePoi:END ");
    }
    public final synchronized void onCheckVisbleEvent() {
        Log.getLog(TAG).d("onCheckVisbleEvent:START ");
        MapOptionsManager.getInstance().changeAutoEventVisiblity();
        Log.getLog(TAG).d("onCheckVisbleEvent:END ");
    }


    @Override
    public boolean onCornerMenuEvent(View v, int viewId) {
        Log.getLog(TAG).d("onCornerMenuEvent:START ");
        boolean isMapView = false;
        // The switch uses the clicked view's id, not viewId.
        switch (v.getId()) {
            case R.id.home_img_homekey:
                this.stopCenteringIcon();
                this.lockCentering();
                // true is returned only for the home key, and only when the mode is neither
                // MODE_FREE nor MODE_ROUTE_NAVI.
                if (mEventMode != EventMode.MODE_FREE
                        && mEventMode != EventMode.MODE_ROUTE_NAVI) {
                    isMapView = true;
                }
                break;
            case R.id.home_img_toolkey:
                // The POI tool item is enabled only when a POI request exists. The remove item is
                // enabled only when a route line exists.
                getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_poi, mPoiRequestItem != null);
                getMenuControl().onRequestToolMenuEnabled(this, R.id.home_tool_icon_remove, !MapOptionsManager.getInstance().isRootLineEmpty());
                break;
            case R.id.home_tool_icon_poi:
                MapOptionsManager.getInstance().changeAutoPoiVisiblity();
                break;
            case R.id.home_tool_icon_incident:
                MapOptionsManager.getInstance().changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);
                // Toggling incidents or traffic can change the stored flags, so the service icon
                // is checked again.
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


    private void checkServiceIcon() {
        View v = getView();
        if (v != null) {
            // The connection icon is shown only when the INRIX toolbox is selected and at least
            // one of the two stored flags is true. In every other case it is hidden. If there is
            // no view, nothing changes.
            if(mIsToolBoxInrix) {
                // trueの場合、INRIXのインシデントの表示にあわせる
                if(BaseActivity.getBoolean(65671)
                        || BaseActivity.getBoolean(65672)) {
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
        Log.getLog(TAG).d("clearTemp:START ");
        mTempDirectionItem = null;
        Log.getLog(TAG).d("createSaveData:END ");
    }

    /**
     * mTempDirectionItem must be set before this call. clearTemp resets it to null.
     */
    private DestinationHistory createSaveData(){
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
        Log.getLog(TAG).d("refreshSaveHistory:START ");
        MapOptionsManager.getInstance().getDestInformation();

        // 履歴保存処理 デフォルトコンテキスト
        final int CTX = 65664;
        final ArrayList<DestinationHistory> his = BaseActivity
                .getDestinationHistoryList(CTX);
        ArrayList<DestinationHistory> save = new ArrayList<DestinationHistory>();

        // The new destination goes first, so the history is newest-first. Older entries that match
        // it are dropped before the list is stored again under the same context.
        final DestinationHistory d = createSaveData();
        final String type = d.getType();
        save.add(d);
        if (his != null) {
            // count starts at 1 to include the new entry. The loop stops once count reaches 40, so
            // at most 40 entries are saved: the new one plus 39 older ones. Skipped duplicates do
            // not count toward the limit.
            int count = 1;
            for (DestinationHistory dh : his) {
                String t = dh.getType();
                // Duplicates are matched only within the same type. LOCATION matches on
                // destination point alone. POI and EVENT also need the same id and title. PRIVATE
                // needs the same point and title. Any other type is never dropped as a duplicate.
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
        // Both casts share one try block. If the activity lacks OnMapStatusChangeListener,
        // mMapControl is left unset as well. If the activity lacks only OnMapControl, the status
        // listener is still kept. The failure is logged, not thrown.
        try {
            mMapStatusChangeListener = (OnMapStatusChangeListener) activity;
            mMapControl = (OnMapControl) activity;

        }catch (final ClassCastException e) {
            Log.getLog(TAG).e("未実装", e);
        }
    }

    private float mMapTouchDownX;
    private float mMapTouchDownY;
    private boolean mMapScrollSwitch = false;
    private GestureDetector mGestureDetector;

    private int mMapTouchX = 0;
    private int mMapTouchY = 0;
    @Override
    public void onMapDispatchTouch(MotionEvent event) {
        // ロックをかける
        this.stopCenteringIcon();

        int viewtype = getViewType();
        if (viewtype != 3) {
            return;
        }
        // On ACTION_UP, a release within 15 px of the press point counts as a tap. For example, a
        // press at (100,100) and a release at (109,112) are 15 px apart, so it is a tap. A tap
        // returns early and never reaches the gesture detector.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            // アップのタイミングで、マップと当該地点との差分SORTOが一定以下であれば
            // クリックの判定とする
            double a = 15;
            double b = Math
                    .sqrt(Math.pow(mMapTouchDownX - event.getX(), 2)
                            + Math.pow(mMapTouchDownY - event.getY(), 2));
            if (a >= b) {
                // 地図センタリング
                Point mapReceivedPoint = new Point();
                mapReceivedPoint.x = (int) event.getX();
                // Marker hit testing uses the touch point moved 50 px down. The fallback centering
                // below uses the unshifted point.
                mapReceivedPoint.y = (int) event.getY() + 50;
                if (!MapOptionsManager.getInstance()
                        .enumMarker(mapReceivedPoint, mGoogleMap, this)) {
                    // POIアイコンセレクト失敗時
                    final Point mapTouchPoint = new Point();
                    mMapTouchX = mapTouchPoint.x = (int) event.getX();
                    mMapTouchY = mapTouchPoint.y = (int) event.getY();
                    final LatLng l = mGoogleMap.getProjection()
                            .fromScreenLocation(mapTouchPoint);
                    mapCentering(l, false);
                }
                return;
            }
        }
        // クリックではない場合‥
        // フリックの判定
        // 頭記憶
        mGestureDetector.onTouchEvent(event);
        // getAction() is compared whole, so pointer-indexed actions from a second finger match
        // none of these branches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMapTouchDownX = event.getX();
            mMapTouchDownY = event.getY();
            mMapScrollSwitch = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once movement passes 40 px from the press point, the gesture is treated as a scroll.
            // The flag stays set until the next ACTION_DOWN.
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
                SearchFragment.onClearCache();
                // Scrolling leaves NORTH_UP or HEADING_UP for the matching FREE_BEFOR state, which
                // remembers the mode to return to. Other states are not changed. This only happens
                // while the north-up button is visible.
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
        // Nothing happens when the fragment has no view.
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
        // The menu visibility changes only during route navigation.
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
        // A null list is ignored. Ids other than 0 and 1 are skipped.
        if (modelIds == null) return;
        MiddleLargeMapLayout v = (MiddleLargeMapLayout) getView()
                .findViewById(R.id.map_overlay_navigation_info_large);
        for (int i =0; i<modelIds.size(); i++) {
            switch (modelIds.get(i)) {
                case 1:
                    // Setting 1 recomputes the remaining distance and sends the updated item to
                    // the activity. The layout is refreshed even when no direction item is held.
                    if (mTempDirectionItem != null) {
                        setRemainingDistance(mTempDirectionItem);
                        mMapStatusChangeListener.onDirectionChanged(mTempDirectionItem);
                    }
                    v.updateViews();
                    break;
                case 0:
                    // Setting 0 reformats the arrival time in 12- or 24-hour form, but only when a
                    // direction item is held.
                    if (mTempDirectionItem != null) {
                        setDispETAArrival12or24();
                    }
                    v.updateViews();
                    break;
            }
        }
        Log.getLog(TAG).d("onChangeSetting:END ");
    }
}
