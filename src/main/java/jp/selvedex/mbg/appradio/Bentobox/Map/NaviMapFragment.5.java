package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Calendar;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapStatusChangeListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.MarkerInrixLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.PointAddressLoader;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixResponse;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Class Name：NaviMapFragment
 *
 * Function：ナビMAP画面のFragmentクラス。
 */
public class NaviMapFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener, GoogleMap.OnMapLongClickListener, Animation.AnimationListener, AnimationSlideListener,
        GoogleMap.OnCameraIdleListener, LoaderManager.LoaderCallbacks<Object>, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener,TextToSpeech.OnInitListener,MapDispatchTouchEventListener,ViewTreeObserver.OnGlobalLayoutListener,
        GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener,
        IAAMLocationListener, GoogleMap.OnMapClickListener {

    /** ClassName（ログ出力用） */
    private static final String TAG;

    private View mGoogleMapView;

    private View mMapBase;

    /**
     * 地図のステータス管理コールバック
     */
    private OnMapStatusChangeListener mMapStatusChangeListener = null;

    public GoogleMap mGoogleMap = null;

    private CameraPosition mMyPosition = new CameraPosition(new LatLng(0.0, 0.0), 170.0F, 0.0F, 0.0F);

    private RotationMode mCurrentRotation = RotationMode.INIT;

    public EventMode mEventMode = EventMode.MODE_FREE;

    private EventMode mTempEventMode = EventMode.MODE_FREE;

    /**
     * 回転モードステータス
     *
     * INIT...初期化直後
     * NORTH_UP...北方向優先
     * HEADING_UP...回転追従
     * FREE_BEFOR_NORTH_UP...北方向優先になる前の処理（フリーモードで北方向優先モードに移行した場合に使用）
     * FREE_BEFOR_HEADING_UP...回転追従になる前の処理（フリーモードで回転追従モードに移行した場合に使用）
     */
    public enum RotationMode {INIT,NORTH_UP,HEADING_UP,FREE_BEFOR_NORTH_UP,FREE_BEFOR_HEADING_UP}

    /**
     * 表示座標をテンポラリ保持
     */
    private CameraPosition mTempCameraPosition = null;

    private LatLng mCurrentPoint = null;

    private DirectionItem mTempDirectionItem = null;

    private String mCurrentCity = "";

    private float mTempZoom = 0.0F;

    private boolean mShownDirectionByEvent = false;

    /**
     * This holds the last size code, 0, 1 or 2, passed to MapUtil.setMapSizeForCenterPosition.
     */
    private int mMapSize = 1;

    private SearchEditorFragment mSearchEditorFragment = null;

    private AddressSearchFragment mAddressSearchFragment = null;

    private boolean mIsBackup = false;

    /**
     * 引数引渡しキー
     */
    public enum ArgumentsKeys {CURRENT_POINT, DEST_POINT;
        /**
         * The key is the constant's name, for example "CURRENT_POINT".
         */
        public String getKey(){
            return this.name();
        }
    }

    /**
     * スライドメニュー出現開始系のイベント
     */
    @Override
    public void onSlideOutStart() {
        Log.getLog(TAG).d("onSlideOutStart:START ");
        // Centering is stopped and locked before the map is resized, so no centering runs against
        // the old size.
        stopCenteringIcon();

        lockCentering();

        final View mapAllView = getView().findViewById(R.id.map_allview);

        // Route confirmation always uses map size 0 and leaves the camera untouched.
        if(mEventMode == EventMode.MODE_ROUTE_CONFIRMATION){
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mapAllView.getWidth(), mMapBase.getHeight(),0);
            mMapSize  = 0;
        }else{
            CameraPosition.Builder positionBuilder = new CameraPosition.Builder(mGoogleMap.getCameraPosition());
            positionBuilder.zoom(mGoogleMap.getCameraPosition().zoom);
            if(mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP || mCurrentRotation == RotationMode.HEADING_UP){
                positionBuilder.bearing(mGoogleMap.getCameraPosition().bearing);
                positionBuilder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                // Heading-up keeps size 2 when already at 2 and otherwise uses 1. North-up always
                // uses 0.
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
        // Resets any horizontal offset, so the widened map starts at the left edge.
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
        // The zoom in use before the route display is kept in mTempZoom, and the event flag is
        // set.
        mTempZoom =mMyPosition.zoom;
        onRemoveFragment(EventMode.MODE_ROUTE_CONFIRMATION, item);

    }

    /**
     * フラグメントが削除されたときに呼び出されるコールバック
     * @param mode 現在のイベントモード
     * @param object 引数(モードにあわせて異なる(Directionの時DirectionItemクラス、場所登録時はLatLngクラス)
     */

    public void onRemoveFragment(EventMode mode, Object object) {

        Log.getLog(TAG).d("onRemoveFragment:START ");
        // The new mode is applied first. The MODE_FREE and MODE_ADDRESS_SEARCH_LOCATION cases then
        // switch again to mTempEventMode, so that saved mode is the one left in effect.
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
                onChangeEventMode(mTempEventMode);
                if(mCurrentRotation == NaviMapFragment.RotationMode.HEADING_UP
                        || mCurrentRotation == NaviMapFragment.RotationMode.NORTH_UP){
                    // The camera is rebuilt around the own position and tilt, with the zoom saved
                    // in mTempCameraPosition. That field must be non-null on this path.
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(mMyPosition.target);
                    builder.zoom(mTempCameraPosition.zoom);
                    builder.tilt(mMyPosition.tilt);
                    // Only HEADING_UP and NORTH_UP can reach this switch, given the enclosing
                    // condition.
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
                    // mMyPosition is kept in step with the restored camera.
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
                // The backed-up camera is used once and then dropped, and mIsBackup is cleared, so
                // it cannot be restored twice.
                if(mTempCameraPosition != null){
                    positionBuilder = CameraPosition.builder(mTempCameraPosition);
                    mTempCameraPosition = null;
                    mIsBackup = false;
                }
                // A LatLng argument overrides the target and keeps the backed-up zoom, tilt and
                // bearing when there is a backup.
                if(object instanceof LatLng){
                    if(positionBuilder == null)
                        positionBuilder = CameraPosition.builder();
                    positionBuilder.target((LatLng)object);
                }
                // With neither a backup nor a LatLng, the camera is left where it is.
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
                // This clears only the backup flag. mTempCameraPosition is left as it is.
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
                    // Address search returns to search mode 1. The other exits use 0.
                    mSearchEditorFragment.changeSearchMode(1);
                }
                if(mAddressSearchFragment != null )
                {
                    // Posting defers onRestore until the current callback finishes. The field is
                    // checked again because it may be cleared before the Runnable runs.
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

        Log.getLog(TAG).d("setRouteConfirmation:START ");
        mTempDirectionItem = item;
        Activity activity = getActivity();
        if(activity != null)
        {
            View v = activity.findViewById(R.id.map_btn_start);
            if(v != null)
            {
                int height = v.getHeight();
                // Bottom padding is two thirds of two thirds of the start button height, in
                // integer steps. For example, 90 px gives 60, then 40. It only matters for the
                // moveCamera call below, because padding is reset to 0 afterwards.
                mGoogleMap.setPadding(0,10,0,(int)(height*2/3)*2/3);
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
        for(int i = 0; i<item.getLatLngLength(); i++){
            builder.include(item.getLatLng(i));

        }
        builder.include(item.getEndPoint());
        int mapViewWidth = (int) ((point.x) * 2 /3 );
        int mapViewHeight = (int) ((point.y) * 2 / 3 );
        hw = builder.build();
        // The route bounds are fitted into a box two thirds the display size, with 150/density
        // pixels of margin. A 1920x1080 display at density 3.0 gives a 1280x720 box and a 50 px
        // margin.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(hw, mapViewWidth,mapViewHeight , (int)((150.0F/getResources().getDisplayMetrics().density))));

        // 目的地の種別に合わせてETAアイコンを設定
        TextView r = setRemainingDistance(item);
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


        // The duration must be a decimal integer string of seconds. Otherwise Integer.valueOf
        // throws NumberFormatException.
        int time = Integer.valueOf(item.getDurationVal());
        setETARestTime(time);
        // Seconds become int milliseconds. For example, 3600 s becomes 3,600,000 ms. The product
        // fits in int only up to 2,147,483 s.
        setETAArrivalTime(time*1000);
        setDispETAArrival12or24();
        getView().findViewById(R.id.map_navigation_info).setTag(time);

        // This clears the padding set before the bounds move, so later camera moves are not offset
        // by it.
        mGoogleMap.setPadding(0,0,0,0);

        Log.getLog(TAG).d("setRouteConfirmation:END ");

    }

    /**
     * 残りの距離を表示する
     * @param item DirectionItem
     * @return 残りの距離のテキストビュー
     */

    private TextView setRemainingDistance(final DirectionItem item) {

        TextView returnView = null;
        // With no distance, line1 keeps its previous text but is still returned, so the caller can
        // set the ETA icon.
        if(TextUtils.isEmpty(item.getDistanceVal()))
        {
            returnView = (TextView)getView().findViewById(R.id.map_navigation_info_line1);
        }else
        {
            // Only the km and mile units are handled. Any other unit resource throws
            // IllegalArgumentException.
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
        LinearLayout ll12 = (LinearLayout) getView().findViewById(R.id.map_navigation_info_line3_12);
        TextView lbl24 = (TextView) getView().findViewById(R.id.map_navigation_info_line3_24);
        // True selects the 24-hour label and false the 12-hour layout. Exactly one of the two is
        // visible afterwards.
        boolean value = BaseActivity.getBoolean(65568);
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
        LinearLayout min = (LinearLayout)getView().findViewById(R.id.map_navigation_info_line2_min);
        LinearLayout hm = (LinearLayout)getView().findViewById(R.id.map_navigation_info_line2_hm);

        // Seconds are truncated to whole minutes. For example, 3725 s gives minute 62, hour 1,
        // rest 2, shown in the hour/minute layout. Anything under 60 s shows 0 in the minute-only
        // layout.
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
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // Arrival time is the current time plus the remaining milliseconds.
        calendar.setTimeInMillis(calendar.getTimeInMillis()+milliseconds);

        // Calendar.HOUR runs 0 to 11, so noon and midnight show as 0 with the AM/PM label.
        // HOUR_OF_DAY below gives 0 to 23. For example, 13:05 gives 1 here and 13 there.
        String strhour = getResources().getString(R.string.map_eta_time, calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE));
        int ampm = calendar.get(Calendar.AM_PM);	// 0:AM 1:PM
        int id = R.string.map_time_am;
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
                // The bounds are read under the class simple name "LatLngBounds", so callers must
                // store them under that key.
                loader = new MarkerInrixLoader(getActivity(),bundle.<LatLngBounds>getParcelable(LatLngBounds.class.getSimpleName()));
                break;

            case R.id.map_incident_arroundmap_loader:
                loader = new MarkerInrixLoader(getActivity(),bundle.<LatLngBounds>getParcelable(LatLngBounds.class.getSimpleName()));
                break;
        }
        // The loader stays null for any id other than the four handled. forceLoad then throws
        // NullPointerException, so only these ids may be passed. forceLoad starts loading at once.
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
                // A null list skips marker updates. break only leaves the switch, so the loader is
                // still destroyed below.
                if(response.response == null){
                    break;
                }
                // This is called before the getNearest() scan. Only the first entry flagged
                // nearest is reported to the listener.
                MapUtil.detectArroundRouteAndCurrentLocation(mCurrentPoint, response.response);
                for(InrixIncidentData data : response.response){
                    if(data.getNearest()){
                        mMapStatusChangeListener.onInrixChanged(data) ;
                        break;
                    }
                }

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
        // Destroying the finished loader makes the next request with the same id build a new
        // loader and fetch again, instead of redelivering this result.
        getLoaderManager().destroyLoader(id);
        Log.getLog(TAG).d("onLoadFinished:END ");
    }

    /**
     * ルート案内のイベント
     * @param item DirectionItem
     */
    private void onLoadFinishedDirection(final DirectionItem item) {

        Log.getLog(TAG).d("onLoadFinishedDirection:START ");
        // Direction results that arrive after leaving route navigation are dropped.
        if(mEventMode != EventMode.MODE_ROUTE_NAVI) return;

        if(item != null && !TextUtils.isEmpty(item.getDurationVal()))
        {
            // mTempDirectionItem must already be set, by setRouteConfirmation. Its title and type
            // carry over to the new item, because a reloaded route does not keep them.
            String title = mTempDirectionItem.getTitle();
            String type = mTempDirectionItem.getType();
            mTempDirectionItem = item;
            mTempDirectionItem.setTitle(title);
            mTempDirectionItem.setType(type);

            MapOptionsManager.getInstance().setRootLine(mGoogleMap,getActivity(),item.getLatLngs());


            mMapStatusChangeListener.onDirectionChanged(item);
            // Only the text update is needed here. The ETA icon set during route confirmation
            // stays.
            setRemainingDistance(item) ;

            int time = Integer.valueOf(item.getDurationVal());
            setETARestTime(time);
            setETAArrivalTime(time*1000);
            setDispETAArrival12or24();
            getView().findViewById(R.id.map_navigation_info).setTag(time);
        }
        Log.getLog(TAG).d("onLoadFinishedDirection:END ");
    }

}
