/*
 * Drives the map's side search pane: a POI category browser that drills from a root list through
 * subcategory lists to result lists, an event category browser, keyword search and a
 * recent-destinations list, each shown in one of three list views or an empty view. Requests go to
 * the application's remote service through getCustomApplication(); results come back on the two
 * listener stubs, are posted to the main thread, rendered by the set* methods and cached in static
 * adapter maps, so a repeat visit skips the request. mMode records which list level is showing and
 * decides what back, the sort buttons and marker taps do. mIsRunning blocks clicks, sort changes
 * and item taps while a request is in flight. A side-map animation widens or narrows the pane
 * against the map fragment, and the home and work buttons run a loader for directions before
 * closing the fragment with a route bundle.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.ScrollControllerView;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.Map.Widget.CustomEditText;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.EventFlowListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.EventFlowSearchListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.EventListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.EventSearchListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.PoiListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.RecentListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IEventItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.SortType;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.DestinationHistory;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.DatesEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInfoEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.ListActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.ScheduleEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.WcitiesActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.BtBoxLocationManager;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * The fragment is itself the listener for every widget it owns, so one instance receives clicks,
 * item taps, radio changes, editor actions, scrolls, focus changes, the edit field's back key,
 * loader results and animation ends; each handler dispatches by view id, checked id or the
 * adapter's type.
 */
public final class SearchFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Object>, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, AbsListView.OnScrollListener
        , View.OnFocusChangeListener, CustomEditText.OnEditTextBackKeyListener, Animation.AnimationListener {
    //-------------------------------------------------
    // Static field
    //-------------------------------------------------
    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * SCROLL_MODE is the value requestPoiRoot compares with the CURRENT_SCROLL_MODE argument; only
     * an exact match turns on map-scroll mode.
     */
    public static final String CURRENT_MODE = "CURRENT_MODE";
    public static final String SCROLL_MODE = "SCROLL_MODE";
    /**
     * These go under BACK_TRIGGER in the bundle passed to onRemoveFragment, telling the receiver
     * whether the pane closed by stepping back, by the escape button, or with a route ready for
     * navigation.
     */
    public static final String TRIGGER_BACK = "TRIGGER_BACK";
    public static final String TRIGGER_ESCAPE = "TRIGGER_ESCAPE";
    public static final String TRIGGER_NAVI = "TRIGGER_NAVI";

    /**
     * Keys for this fragment's arguments and for the bundles it hands back; getKey returns the
     * constant's own name, so CURRENT_POINT is stored under the string "CURRENT_POINT".
     */
    public enum ArgumentsKeys {
        CURRENT_SCROLL_MODE, CAMERA_LATLNGBOUNTDS, CURRENT_POINT, ROOT_INFO, BACK_TRIGGER;

        public String getKey() {
            return name();
        }
    }

    /** キャッシュキー */
    private static final String KEY_POI_CACHE = "POI ROOT";
    private static final String KEY_EVENT_CACHE = "EVENT ROOT";


    /** キャッシュ */
    private static HashMap<String, PoiListAdapter> sPoiListAdapters = new HashMap<String, PoiListAdapter>();
    private static HashMap<String, EventListAdapter> sEventListAdapters = new HashMap<String, EventListAdapter>();
    private static HashMap<String, EventFlowListAdapter> sEventFlowListAdapters = new HashMap<String, EventFlowListAdapter>();
    /**
     * Event result lists keyed by category name plus sort type, filled by setEventFlowSerchList
     * and read by startEventFlowSearchItem before it sends a request.
     */
    private static HashMap<String, EventSearchListAdapter> sEventSearchListAdapters = new HashMap<String, EventSearchListAdapter>();
    private static HashMap<String, EventFlowSearchListAdapter> sEventFlowSearchListAdapters = new HashMap<String, EventFlowSearchListAdapter>();
    /**
     * Stack of subcategory steps: startPoiSubItem pushes the title and scroll point of the list
     * being left, and eventBackLayer pops it. While it is non-empty, the clear-cache methods leave
     * the POI map alone, because back looks parent sublists up by their titles.
     */
    private static ArrayList<POIHistoryItem> sPoiListHistory = new ArrayList<POIHistoryItem>();


    //-------------------------------------------------
    // Interface
    //-------------------------------------------------
    private OnMapControl mMapControl = null;
    private LocationCallback mLocationCallback = null;

    //-------------------------------------------------
    // Class
    //-------------------------------------------------
    private SortType mSortType = SortType.DISTANCE;

    /**
     * Last POI category searched by startPoiSearchItem; the distance and rating sort buttons rerun
     * the search on it, so it must be set before they are used.
     */
    private ActionObjectEntity mThirdEntity = null;

    /**
     * Last event category picked; the date and featured sort handlers pass it back into
     * startEventFlowSearchItem.
     */
    private WcitiesActionEntity mSecondEntity = null;

    /**
     * Last keyword searched from the edit field, reused by the keyword sort handlers.
     */
    private String mSearchWord = null;

    /**
     * Which list level is showing. Every change is followed by setMode(this), and
     * onCheckedChanged, eventBackLayer, setPoiEventSettingOn, getPoiEntity and getEventEntity
     * branch on it.
     */
    private SearchListMode mMode = SearchListMode.MODE_POI_F;

    private Context mContext = null;


    //-------------------------------------------------
    // Class
    //-------------------------------------------------

    /** ルート開始用情報 */
    private DirectionItem mDirectionItem = null;

    /*** 処理中フラグ */
    private boolean mIsRunning = false;

    /** 一時リクエストデータ:POI */
    private PoiSearchListRequestItem mTempPoiRequestItem = null;
    private EventSearchListRequestItem mTempEventRequestItem = null;
    /**
     * Last event category request, handed to the map by eventEscape when no POI request is kept.
     */
    private EventFlowSearchListRequestItem mTempEventFlowRequestItem = null;
    /**
     * Camera captured just before a search moves the map; eventBackLayer moves the camera back to
     * it when leaving the results.
     */
    private CameraPosition mTempCameraPosition = null;

    /**
     * True when opened with SCROLL_MODE: bounds then come from mCameraLatLngBounds instead of the
     * area around the current camera, and POI category searches ask for RATING order.
     */
    private boolean mIsMapScrollMode = false;

    /**
     * Visible map bounds passed in the arguments; only read in map-scroll mode.
     */
    private LatLngBounds mCameraLatLngBounds = null;

    /**
     * Null when onAttach received no activity; onFocusChange then does nothing.
     */
    private InputMethodManager mInputMethodManager = null;

    /**
     * The search field, set in init; null before then, hence the null checks around it in the
     * click helpers.
     */
    private CustomEditText mEditText = null;

    // サイドマップが拡大しているか
    private boolean sideMapExp = false;
    // 詳細表示中か
    private boolean visDetail = false;


    // サイドマップを出していた時の表示方向への戻りを対応するために、親から受け取った表示方向を保存しておく
    private NaviMapFragment.RotationMode takeRotation = NaviMapFragment.RotationMode.INIT;

    //-------------------------------------------------
    // EventHandler
    //-------------------------------------------------

    /**
     * イベントアイテム通知
     */
    private final IEventItemListener mIEventItemListener = new IEventItemListener.Stub() {
        // Stub methods can be called off the main thread, so each posts to the main looper before
        // touching views. Clearing mIsRunning inside the runnable keeps input blocked until the
        // list is actually on screen.
        @Override
        public void onEventFlowCategoryItems(final List<WcitiesActionEntity> items) throws RemoteException {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setEventFlowCategoryItems(items);
                    mIsRunning = false;
                }
            });
        }

        // The cache name is the one requestEventFlowSearchList was called with, the category name
        // plus sort type, and becomes the cache key in setEventFlowSerchList.
        @Override
        public void onEventFlowSerchItems(final List<EventActionEntity> items, final String cacheName) throws RemoteException {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setEventFlowSerchList(items, cacheName);
                    mIsRunning = false;
                }
            });
        }
    };

    /**
     * 点データアイテム通知
     */
    private final IPoiItemListener mIPoiItemListener = new IPoiItemListener.Stub() {
        // A null cacheName is handled as the root list and merged into list a by setPoiList; any
        // other value is treated as a subcategory result, shown in list b and cached under that
        // name by setPoiSubList.
        @Override
        public void onPoiListItems(final List<ActionObjectEntity> items, final String cacheName) throws RemoteException {
            Log.getLog(TAG).d("onPoiReslutItems:START ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cacheName == null) {

                        setPoiList(items);
                    } else {
                        setPoiSubList(items, cacheName);
                    }

                    mIsRunning = false;
                }
            });

            Log.getLog(TAG).d("onPoiReslutItems:END ");
        }

        // Results of a category search started by startPoiSearchItem; cacheName is the category
        // name that request was sent with, and setPoiSearchList appends the sort type to it.
        @Override
        public void onPoiSearchListItems(final List<ActionObjectEntity> items, final String cacheName) throws RemoteException {
            Log.getLog(TAG).d("onPoiSearchReslutItems:START ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setPoiSearchList(items, cacheName);
                    mIsRunning = false;
                }
            });
            Log.getLog(TAG).d("onPoiSearchReslutItems:END ");
        }

        // Keyword search results. trimActionList drops entries without a point first, because
        // setSearchList measures each item's distance from its point.
        @Override
        public void onSearchListItems(final List<ActionObjectEntity> items, final String cacheName) throws RemoteException {
            Log.getLog(TAG).d("onSearchListItems:START ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setSearchList(trimActionList(items), cacheName);
                    mIsRunning = false;
                }
            });
            Log.getLog(TAG).d("onSearchListItems:END ");
        }
    };

    /**
     * 点検索 ルート
     *
     * @param items 結果
     */
    private void setPoiList(List<ActionObjectEntity> items) {
        // Fills the root POI list in list a from the service result, merging it into whatever list
        // a already holds instead of replacing it outright.
        Log.getLog(TAG).d("setPoiList:START ");
        // A null or empty result leaves the placeholder adapter from setInitList in place and only
        // logs a warning.
        if (items != null && items.size() > 0) {
            ListView lstView = (ListView) getView().findViewById(R.id.map_search_list_a);

            // 既存項目を新しいデータで置き換える
            List<ActionObjectEntity> oldItems = ((PoiListAdapter) lstView.getAdapter()).getItems();
            // Merge by name: an old row whose name matches a new item is replaced by that item,
            // which inherits the old row's level; unmatched old rows stay where they were; the
            // remaining new items are appended. With old [A, B] and new [B2 named B, C] the result
            // is [A, B2, C]. Against setInitList's empty placeholder the result is just the new
            // items.
            List<ActionObjectEntity> lastItems = new ArrayList<ActionObjectEntity>();
            for (ActionObjectEntity oldItem : oldItems) {
                // 同名のデータを検索する
                boolean isAdd = true;
                for (ActionObjectEntity item : items) {
                    // The break right after items.remove is what keeps the enhanced for loop from
                    // continuing over the list it just changed; it also means only the first
                    // same-named new item replaces an old row. The incoming list is changed in
                    // place.
                    if (oldItem.getName().equals(item.getName())) {
                        // 残りの新規データから除く
                        items.remove(item);
                        // 既存項目の階層を引き継ぐ
                        item.setLevel(oldItem.getLevel());
                        lastItems.add(item);
                        isAdd = false;
                        break;
                    }
                }

                if (isAdd) {
                    // 一致しなければ既存項目を残す
                    lastItems.add(oldItem);
                }
            }

            // 新規データの残りを反映する
            lastItems.addAll(items);
            // A new adapter is built rather than updating the old one, and stored as the root
            // cache entry that requestPoiRoot reuses on the next visit.
            PoiListAdapter adapter = new PoiListAdapter(mContext, R.layout.common_list_item_layout_type_a, lastItems);
            lstView.setAdapter(adapter);
            sPoiListAdapters.put(KEY_POI_CACHE, adapter);
        } else {
            Log.getLog(TAG).w("POIList取得失敗");
        }
        // The progress dialog added before the request is removed whether or not data came back.
        getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);

        Log.getLog(TAG).d("setPoiList:END ");
    }

    /**
     * 点検索 サブリスト
     *
     * @param items     結果
     * @param cacheName Cache用文字列
     */
    private void setPoiSubList(List<ActionObjectEntity> items, String cacheName) {
        // Shows a subcategory list in list b. Each item loses its category icon and gets level 2,
        // but onItemClickPoi re-derives the level from the actions, so this level only decides
        // what happens for an item with no actions.
        Log.getLog(TAG).d("setPoiSubList:START ");
        View view = getView();
        // The result arrives asynchronously and may land after the view is gone; it is then
        // dropped without caching.
        if (view == null) return;

        if (items != null && items.size() > 0) {
            for (ActionObjectEntity itm : items) {
                itm.setCategoryIconUri(null);

                itm.setLevel(2);
            }

            //アダプタを作る
            PoiListAdapter adapter = new PoiListAdapter(mContext, R.layout.common_list_item_layout_type_a, items);
            ((ListView) view.findViewById(R.id.map_search_list_b)).setAdapter(adapter);
            mMode = SearchListMode.MODE_POI_F_S;
            startSlideInView(R.id.map_search_list_b);
            mMode.setMode(this);
            // Cached under the subcategory title, the same key that startPoiSubItem and
            // eventBackLayer look up.
            sPoiListAdapters.put(cacheName, adapter);
        } else {
            Log.getLog(TAG).w("POISubList取得失敗");
            ((ListView) view.findViewById(R.id.map_search_list_b)).setAdapter(null);
            // An empty sublist still moves to MODE_POI_F_S, so back returns to the parent list
            // rather than closing the pane.
            mMode = SearchListMode.MODE_POI_F_S;
            mMode.setMode(this);
            startSlideInView(R.id.map_empty);
        }
        getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);

        Log.getLog(TAG).d("setPoiSubList:END ");
    }

    /**
     * 点検索完了
     *
     * @param items 結果
     * @param key   Cache用文字列
     */
    private void setPoiSearchList(List<ActionObjectEntity> items, String key) {
        Log.getLog(TAG).d("setPoiSearchList:START ");

        // The mode moves one level deeper: a search opened from the root becomes MODE_POI_F_T, one
        // opened from a sublist MODE_POI_F_S_T; other modes are left as they are. eventBackLayer
        // uses the difference to decide whether to return to list a or list b.
        switch (mMode) {
            case MODE_POI_F:
                mMode = SearchListMode.MODE_POI_F_T;
                break;
            case MODE_POI_F_S:
                mMode = SearchListMode.MODE_POI_F_S_T;
                break;
            default:
                break;
        }


        if (items != null && items.size() > 0) {

            // poiListSort fills distances and level 3 and may reorder the list before it is shown,
            // cached and sent as markers.
            List<ActionObjectEntity> lstitems = poiListSort(items);


            //アダプタを作る
            PoiListAdapter adapter = new PoiListAdapter(mContext, R.layout.common_list_item_layout_type_b, lstitems);
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(adapter);

            // ロゴを設定する
            UrlImageView imageView = getView().findViewById(R.id.map_search_service_image);
            // The service logo comes from the first row after sorting; a row without a service
            // leaves the previous logo on screen.
            if (adapter.getItem(0).getService() != null) {
                imageView.setImageUrl(adapter.getItem(0).getService().getService_icon_uri());
            }

            startSlideInView(R.id.map_search_list_c);
            mMode.setMode(this);
            // The key appends the sort type current at delivery time. mIsRunning blocks every sort
            // change until this callback runs, so it is still the sort the request was sent with.
            sPoiListAdapters.put(key + mSortType.getSortType(), adapter);
            // Markers are sent for the same entity objects the adapter holds; getPoiEntity later
            // compares a tapped marker with each row's getMarker().
            showPoiMarker(lstitems);
        } else {
            Log.getLog(TAG).w("POISearchList取得失敗");
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(null);
            mMode.setMode(this);
            startSlideInView(R.id.map_empty);
        }
        getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);

        Log.getLog(TAG).d("setPoiSearchList:END ");
    }

    /**
     * Computes every entity's distance in kilometres from the current point, fetched once, and
     * marks each as level 3 so a tap opens its detail. Requires mLocationCallback from onAttach.
     */
    private List<ActionObjectEntity> poiListSort(List<ActionObjectEntity> items) {
        LatLng latLng = mLocationCallback.getCurrentPoint(SearchFragment.class);
        for (ActionObjectEntity ent : items) {
            int distance = (int) MapUtil.getDistance(latLng, ent.getPoint());
            // The distance is cut to whole metres, and dividing by 1000f keeps the fraction: 2500
            // becomes 2.5. Level 3 marks the entry as a result that opens a detail view.
            ent.setDistance(distance / 1000f);
            ent.setLevel(3);
        }
        // DISTANCE and RATING reorder through MapUtil; any other sort type keeps the order the
        // service returned.
        if (mSortType == SortType.DISTANCE) {
            items = MapUtil.sortDistancePoiData(0, items);
        } else if (mSortType == SortType.RATING) {
            items = MapUtil.sortPopularPoiData(1, items);
        }
        return items;
    }

    /**
     * キーワード検索完了
     *
     * @param items        結果
     * @param localizedKey Cache用文字列
     */
    private void setSearchList(List<ActionObjectEntity> items, String localizedKey) {
        // Same flow as setPoiSearchList for keyword results, except that the list is always
        // ordered by distance, the mode becomes MODE_SEARCH, and mSortType only enters the cache
        // key.
        Log.getLog(TAG).d("setPoiSearchList:START ");
        if (items != null && items.size() > 0) {
            LatLng latLng = mLocationCallback.getCurrentPoint(SearchFragment.class);
            for (ActionObjectEntity ent : items) {
                int distance = (int) MapUtil.getDistance(latLng, ent.getPoint());
                ent.setDistance(distance / 1000f);
                ent.setLevel(3);
            }
            items = MapUtil.sortDistancePoiData(0, items);

            //アダプタを作る
            PoiListAdapter adapter = new PoiListAdapter(mContext, R.layout.common_list_item_layout_type_b, items);
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(adapter);
            // ロゴを設定する
            UrlImageView imageView = getView().findViewById(R.id.map_search_service_image);
            if (adapter.getItem(0).getService() != null) {
                imageView.setImageUrl(adapter.getItem(0).getService().getService_icon_uri());
            }

            // MODE_SEARCH makes the sort buttons call the keyword handlers and makes back close
            // the pane through the default branch of eventBackLayer.
            mMode = SearchListMode.MODE_SEARCH;
            startSlideInView(R.id.map_search_list_c);
            mMode.setMode(this);

            sPoiListAdapters.put(localizedKey + mSortType.getSortType(), adapter);
            showPoiMarker(items);
        } else {
            Log.getLog(TAG).w("POISearchList取得失敗");
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(null);
            mMode = SearchListMode.MODE_SEARCH;
            mMode.setMode(this);
            startSlideInView(R.id.map_empty);
        }
        getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);

        Log.getLog(TAG).d("setPoiSearchList:END ");
    }

    /**
     * イベントカテゴリ検索完了
     */
    private void setEventFlowCategoryItems(List<WcitiesActionEntity> items) {
        // Shows the event category list in list a and caches it under KEY_EVENT_CACHE, which
        // eventSelectedEventList checks before requesting again; onClearCache keeps this one
        // entry.
        Log.getLog(TAG).d("setEventList:START ");

        if (items != null && items.size() > 0) {
            EventFlowListAdapter adapter = new EventFlowListAdapter(mContext, R.layout.common_list_item_layout_type_a, items);
            ((ListView) getView().findViewById(R.id.map_search_list_a)).setAdapter(adapter);
            mMode = SearchListMode.MODE_EVENT_F;
            startSlideInView(R.id.map_search_list_a);
            mMode.setMode(this);
            sEventFlowListAdapters.put(KEY_EVENT_CACHE, adapter);
        } else {
            Log.getLog(TAG).w("EventList取得失敗");
            ((ListView) getView().findViewById(R.id.map_search_list_a)).setAdapter(null);
            // An empty result still sets MODE_EVENT_F, so the sort buttons and back behave as for
            // a filled category list.
            mMode = SearchListMode.MODE_EVENT_F;
            mMode.setMode(this);
            startSlideInView(R.id.map_empty);
        }
        getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);

        Log.getLog(TAG).d("setEventList:END ");
    }

    /**
     * イベント検索 カテゴリ選択
     *
     * @param items        結果
     * @param localizedKey Cache用文字列
     */
    private void setEventFlowSerchList(List<EventActionEntity> items, String localizedKey) {
        // Event results for a category: eventListSort fills distances and orders them, the list
        // goes to list c in MODE_EVENT_S, and the adapter is cached under the name-plus-sort key
        // the request carried.
        Log.getLog(TAG).d("onEventFlowSerchList:START ");
        if (items != null && items.size() > 0) {
            List<EventActionEntity> lstitems = eventListSort(items);

            //アダプタを作る
            EventSearchListAdapter adapter = new EventSearchListAdapter(mContext, R.layout.common_list_item_layout_type_c, lstitems);
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(adapter);
            // ロゴを設定する
            UrlImageView imageView = getView().findViewById(R.id.map_search_service_image);
            // The logo is read from the first row after sorting.
            imageView.setImageUrl(adapter.getItem(0).getServiceIconUri());

            mMode = SearchListMode.MODE_EVENT_S;
            startSlideInView(R.id.map_search_list_c);
            mMode.setMode(this);


            sEventSearchListAdapters.put(localizedKey, adapter);

            //マーカーを設定する
            List<EventActionEntity> lstMaker = new ArrayList<>();
            // Markers get their own copy of the received list, so the list given to the map is a
            // different object from the adapter's.
            lstMaker.addAll(items);
            showEventMarker(lstMaker);
        } else {
            Log.getLog(TAG).w("EventSearchList取得失敗");
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(null);
            mMode = SearchListMode.MODE_EVENT_S;
            mMode.setMode(this);
            startSlideInView(R.id.map_empty);
        }
        getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);

        Log.getLog(TAG).d("onEventFlowSerchList:END ");
    }

    /**
     * Distances are stored in kilometres without first cutting to whole metres, so 2537.4 becomes
     * 2.5374. HOT_SPOT orders by start date and DISTANCE by distance; FEATURED and DATE keep the
     * order received.
     */
    private List<EventActionEntity> eventListSort(List<EventActionEntity> items) {
        LatLng latLng = mLocationCallback.getCurrentPoint(SearchFragment.class);
        for (EventActionEntity ent : items) {
            double distance = MapUtil.getDistance(latLng, ent.getPoint());
            ent.setDistance(distance / 1000);
        }
        List<EventActionEntity> lstitems = null;
        if (mSortType == SortType.HOT_SPOT) {
            lstitems = EventActionEntity.sortStartDate(0, items);
        } else if (mSortType == SortType.DISTANCE) {
            lstitems = MapUtil.sortDistanceEventData(0, items);
        } else if (mSortType == SortType.FEATURED) {
            lstitems = items;
        } else if (mSortType == SortType.DATE) {
            lstitems = items;
        }
        return lstitems;
    }

    /**
     * マーカー表示を実行
     *
     * @param items
     */
    private void showPoiMarker(List<ActionObjectEntity> items) {
        Log.getLog(TAG).d("showPoiMarker:START ");
        mMapControl.onShowPoiMarker(items);
        Log.getLog(TAG).d("showPoiMarker:END ");
    }

    /**
     * マーカー表示を実行
     *
     * @param items
     */
    private void showEventMarker(List<EventActionEntity> items) {
        Log.getLog(TAG).d("showEventMarker:START ");
        mMapControl.onShowEventMarker(items);
        Log.getLog(TAG).d("showEventMarker:END ");
    }

    //-------------------------------------------------
    // Method
    //-------------------------------------------------

    /**
     * 新規インスタンス生成.<br/>
     * <br/>
     *
     * @param bundle 生成時パラメータ
     * @return 自身のインスタンス
     */
    public static SearchFragment newInstance(Bundle bundle) {
        // The bundle must carry CURRENT_SCROLL_MODE, CAMERA_LATLNGBOUNTDS and CURRENT_POINT;
        // requestPoiRoot reads all three, and the home and work buttons pass the same arguments to
        // the direction loader.
        Log.getLog(TAG).d("newInstance:START ");
        SearchFragment instance = new SearchFragment();
        instance.setArguments(bundle);
        Log.getLog(TAG).d("newInstance:END ");
        return instance;
    }

    //-------------------------------------------------
    // Override Method
    //-------------------------------------------------

    /**
     * 生成処理.<br/>
     * <br/>
     *
     * @param savedInstanceState セーブデータ
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers both listener stubs with the application; onDestroy unregisters the same
        // objects. A RemoteException is only logged, which leaves that kind of result undelivered.
        Log.getLog(TAG).d("onCreate:START ");
        super.onCreate(savedInstanceState);
        try {
            getCustomApplication().registerPoiItemListCallback(mIPoiItemListener);
        } catch (RemoteException e) {
            Log.getLog(TAG).e("RemoteException", e);
        }
        try {
            getCustomApplication().registerEventItemListCallback(mIEventItemListener);
        } catch (RemoteException e) {
            Log.getLog(TAG).e("RemoteException", e);
        }
        Log.getLog(TAG).d("onCreate:END ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map fragment's rotation is saved here so onDestroy can put it back after the side
        // map has changed it.
        Log.getLog(TAG).d("onCreateView:START ");


        // 現在の回転モードを保存する
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {

            takeRotation = activity.mMapFragment.getCurrentRotation();
        }

        //表示コード
        final View view = inflater.inflate(R.layout.map_search_layout, container, false);
        // Long press is blocked twice: setLongClickable(false) and a listener that consumes any
        // long click by returning true.
        CustomEditText editText = view.findViewById(R.id.map_search_text);

        // 長押しによるコピーペーストを無効にする
        editText.setLongClickable(false);

        // The edit field's back key reaches onEditTextBackKey through this listener, which closes
        // the search area while it is showing.
        editText.setOnEditTextBackKeyListener(this);
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //サイドマップの拡大縮小
        view.findViewById(R.id.map_sidemap_space).setOnClickListener(this);
        // In onClick, map_search_right, map_search_lock and map_sidemap_left shrink the side map,
        // while map_sidemap_space and map_sidemap_right expand it.
        view.findViewById(R.id.map_search_right).setOnClickListener(this);

        view.findViewById(R.id.map_sidemap_left).setOnClickListener(this);
        view.findViewById(R.id.map_sidemap_right).setOnClickListener(this);

        view.findViewById(R.id.map_search_lock).setOnClickListener(this);

        // A fresh view starts outside detail state, so the expand buttons respond.
        detailWindow(false);
        Log.getLog(TAG).d("onCreateView:END ");

        return view;
    }

    /**
     * アタッチ時処理.<br/>
     * <br/>
     *
     * @param activity 親Activity
     */
    @Override
    public void onAttach(Activity activity) {
        // The two casts are tried separately, so a host missing one interface still provides the
        // other; a failed cast only logs and leaves that field null.
        Log.getLog(TAG).d("onAttach:START ");
        super.onAttach(activity);
        try {
            mMapControl = (OnMapControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("OnMapControl:インタフェース未実装");
        }

        try {
            mLocationCallback = (LocationCallback) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("LocationCallback:インタフェース未実装");
        }

        if (activity != null) {
            mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // mContext is the activity and is used to build every POI and event adapter.
        this.mContext = activity;
        Log.getLog(TAG).d("onAttach:END ");
    }

    /**
     * 終了時処理.<br/>
     * <br/>
     */
    @Override
    public void onDestroy() {
        // Restores the rotation saved in onCreateView and sets the matching rotation button image;
        // a rotation other than HEADING_UP or NORTH_UP leaves the image unchanged.
        Log.getLog(TAG).d("onDestroy:START ");

        super.onDestroy();

        // 保存していた回転モードを復元する
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            View view = activity.mMapFragment.getView();
            if (view != null) {

                activity.mMapFragment.setCurrentRotation(takeRotation);
                final ImageButton button_rotation = (ImageButton) view.findViewById(R.id.map_btn_north_up);

                //回転ボタン切り替え
                if (NaviMapFragment.RotationMode.HEADING_UP == takeRotation) {
                    button_rotation.setImageResource(R.drawable.p4002_headingup_selector);
                } else if (NaviMapFragment.RotationMode.NORTH_UP == takeRotation) {
                    button_rotation.setImageResource(R.drawable.p4003_northup_selector);
                }

            }

        }
        // Unregisters the same stub objects that onCreate registered; a RemoteException is logged
        // and the second call still runs.
        try {
            getCustomApplication().unregisterPoiItemListCallback(mIPoiItemListener);
        } catch (RemoteException e) {
            Log.getLog(TAG).e("RemoteException", e);
        }
        try {
            getCustomApplication().unregisterEventItemListCallback(mIEventItemListener);
        } catch (RemoteException e) {
            Log.getLog(TAG).e("RemoteException", e);
        }
        Log.getLog(TAG).d("onDestroy:END ");
    }


    /**
     * Activity生成後の処理.<br/>
     * <br/>
     *
     * @param savedInstanceState セーブデータ
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the view exists: init wires the listeners and mEditText first, then
        // requestPoiRoot fills list a from the cache or from a new request.
        Log.getLog(TAG).d("onActivityCreated:START ");
        super.onActivityCreated(savedInstanceState);
        init();
        requestPoiRoot();
        Log.getLog(TAG).d("onActivityCreated:END ");
    }


    /**
     * Adds the shared progress dialog; each result handler removes it through onRemoveFragment,
     * and isShowProgressDialog finds it by the class's simple name.
     */
    private void showProgressDialog() {

        Bundle args = new Bundle();
        args.putInt(CommonProgressDialogFragment.DialogParams.DIALOG_ID.getKey(), R.id.map_progress_type_a);
        getFragmentControl().onAddFragment(CommonProgressDialogFragment.class, args);
    }

    private boolean isShowProgressDialog() {
        // Pending transactions are run first, so a dialog added by a transaction not yet executed
        // is found by its tag.
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.executePendingTransactions();

        Fragment fragment = fragmentManager.findFragmentByTag(CommonProgressDialogFragment.class.getSimpleName());
        return (fragment != null);
    }


    /**
     * Builds the root POI request from the arguments, then either shows the cached root adapter or
     * installs an empty placeholder and asks the service. Both ways the subcategory history is
     * cleared and the mode returns to MODE_POI_F.
     */
    private void requestPoiRoot() {
        PoiListRequestItem item = new PoiListRequestItem();

        mIsMapScrollMode = false;
        // The argument must be present, because equals is called on the returned string.
        if (getArguments().getString(ArgumentsKeys.CURRENT_SCROLL_MODE.getKey()).equals(SCROLL_MODE)) {
            mIsMapScrollMode = true;
        }

        mCameraLatLngBounds = getArguments().getParcelable(ArgumentsKeys.CAMERA_LATLNGBOUNTDS.getKey());

        LatLng latLng = (LatLng) getArguments().getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());

        item.setServiceName(ServiceName.YELP);
        item.setMyPosition(latLng);
        ServiceData service = ZyprServiceManager.getInstance().getService("poi_flowyelp");
        // The params get their own HashMap copy of the request data.
        Map<String, String> params = item.getRequestData();
        HashMap<String, String> m = new HashMap<String, String>();
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            m.put(key, value);
        }
        // Without a service description the request goes out with only the service name and
        // position set.
        if (service != null) {
            item.setCategory("search_categories");
            item.setParams(m);
            item.setServiceData(service);
        }

        // A cache hit also resets mIsRunning, because no callback will arrive to clear it.
        PoiListAdapter adapter = sPoiListAdapters.get(KEY_POI_CACHE);
        if (adapter == null) {
            setInitList();
            showProgressDialog();

            try {
                getCustomApplication().requestPoiList(item);
            } catch (RemoteException e) {
                Log.getLog(TAG).e("RemoteException ", e);
            }
        } else {
            mIsRunning = false;
            // The title, empty view and empty text heights are set from LayoutUtil with the same
            // values setInitList uses, so the layout is the same whichever branch ran.
            View view = getView().findViewById(R.id.map_search_view_title);
            ViewGroup.LayoutParams viewlp = view.getLayoutParams();
            viewlp.height = LayoutUtil.getChangeHeight(getContext(),16.7f);
            view.setLayoutParams(viewlp);

            View emptyview = getView().findViewById((R.id.map_empty));
            ViewGroup.LayoutParams emptylp = emptyview.getLayoutParams();
            emptylp.height = LayoutUtil.getChangeHeight(getContext(),16.6f);
            emptyview.setLayoutParams(emptylp);

            View emptytextview = getView().findViewById((R.id.map_empty_text));
            ViewGroup.LayoutParams emptytextlp = emptytextview.getLayoutParams();
            emptytextlp.height = LayoutUtil.getChangeHeight(getContext(),16f);
            emptytextview.setLayoutParams(emptytextlp);

            ((ListView) getView().findViewById(R.id.map_search_list_a)).setAdapter(adapter);
        }
        // Returning to the root makes any stored subcategory steps stale.
        sPoiListHistory.clear();
        mMode = SearchListMode.MODE_POI_F;
        mMode.setMode(this);
    }

    /**
     * 初期化.<br/>
     * <br/>
     */
    private void init() {
        // Connects every button, radio group and list to this fragment. The search button, the
        // clear button and the edit field start disabled when AAMConnection reports advanced-app
        // mode while not stopped; onReceiveDriveStopping toggles the same three later.
        Log.getLog(TAG).d("init:START ");
        // モード変更ボタン
        getView().findViewById(R.id.map_btn_escape).setOnClickListener(this);
        getView().findViewById(R.id.map_btn_back).setOnClickListener(this);
        getView().findViewById(R.id.map_btn_trash).setOnClickListener(this);

        //home/office
        getView().findViewById(R.id.map_button_go_home).setOnClickListener(this);
        getView().findViewById(R.id.map_button_go_office).setOnClickListener(this);

        // リストスクロールボタン
        getView().findViewById(R.id.map_list_up).setOnClickListener(this);
        getView().findViewById(R.id.map_list_down).setOnClickListener(this);

        // サーチボタン
        View view = getView().findViewById(R.id.map_btn_search);
        view.setOnClickListener(this);
        if (AAMConnection.isAdvancedAppMode() && !AAMConnection.isDriveStopping()) {
            // AAM併用時のドライブ中はサーチ機能を無効にする
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
        getView().findViewById(R.id.map_btn_search_back).setOnClickListener(this);
        // Both overlays use onTouch, which returns true, so touches on them are swallowed while
        // the keyboard is up.
        getView().findViewById(R.id.map_search_overlay_a).setOnTouchListener(this);
        getView().findViewById(R.id.map_search_overlay_b).setOnTouchListener(this);
        view = getView().findViewById(R.id.map_search_text_clear);
        view.setOnClickListener(this);

        if (AAMConnection.isAdvancedAppMode() && !AAMConnection.isDriveStopping()) {
            // AAM併用時のドライブ中はテキストクリアを無効にする
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }

        // リスト選択ラジオグループ
        ((RadioGroup) getView().findViewById(R.id.map_list_type_radio_group)).setOnCheckedChangeListener(this);

        // リストソートラジオグループ
        ((RadioGroup) getView().findViewById(R.id.map_sort_radio_group)).setOnCheckedChangeListener(this);

        // リストビュー
        ((ListView) getView().findViewById(R.id.map_search_list_a)).setOnItemClickListener(this);
        ((ListView) getView().findViewById(R.id.map_search_list_b)).setOnItemClickListener(this);
        ((ListView) getView().findViewById(R.id.map_search_list_c)).setOnItemClickListener(this);
        ((ListView) getView().findViewById(R.id.map_search_list_a)).setOnScrollListener(this);
        ((ListView) getView().findViewById(R.id.map_search_list_b)).setOnScrollListener(this);
        ((ListView) getView().findViewById(R.id.map_search_list_c)).setOnScrollListener(this);


        //---------------------------------
        // EditText
        mEditText = (CustomEditText) getView().findViewById(R.id.map_search_text);
        mEditText.setOnEditorActionListener(this);
        mEditText.setOnFocusChangeListener(this);

        if (AAMConnection.isAdvancedAppMode() && !AAMConnection.isDriveStopping()) {
            // AAM併用時のドライブ中はサーチ機能を無効にする
            mEditText.setEnabled(false);
        } else {
            mEditText.setEnabled(true);
        }
        //---------------------------------

        // リストコントローラ
        mListController = (ScrollControllerView) getView().findViewById(R.id.map_search_list_controller);


        Log.getLog(TAG).d("init:END ");

    }

    /**
     * リスト初期表示
     */
    private void setInitList() {
        // Installs an empty POI adapter in list a so that setPoiList has an adapter whose items it
        // can merge with when the root result arrives, and sets the title and empty-view heights.
        Log.getLog(TAG).d("setInitList:START ");
        List<ActionObjectEntity> listdummy = new ArrayList<ActionObjectEntity>();

        //アダプタを作る
        PoiListAdapter adapter = new PoiListAdapter(mContext, R.layout.common_list_item_layout_type_a, listdummy);
        ((ListView) getView().findViewById(R.id.map_search_list_a)).setAdapter(adapter);

        View view = getView().findViewById(R.id.map_search_view_title);
        ViewGroup.LayoutParams viewlp = view.getLayoutParams();
        viewlp.height = LayoutUtil.getChangeHeight(getContext(),16.7f);
        view.setLayoutParams(viewlp);

        View emptyview = getView().findViewById((R.id.map_empty));
        ViewGroup.LayoutParams emptylp = emptyview.getLayoutParams();
        emptylp.height = LayoutUtil.getChangeHeight(getContext(),16.6f);
        emptyview.setLayoutParams(emptylp);

        View emptytextview = getView().findViewById((R.id.map_empty_text));
        ViewGroup.LayoutParams emptytextlp = emptytextview.getLayoutParams();
        emptytextlp.height = LayoutUtil.getChangeHeight(getContext(),16f);
        emptytextview.setLayoutParams(emptytextlp);

        android.util.Log.d("test","setInitList:END ");
        Log.getLog(TAG).d("setInitList:END ");
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // The animator depends only on enter, chosen from two fixed animator resources; the
        // transit value is not used.
        super.onCreateAnimator(0, enter, nextAnim);
        if (enter) {
            return AnimatorInflater.loadAnimator(getActivity(), R.animator.map_slide_in_rigth_to_left);
        } else {
            return AnimatorInflater.loadAnimator(getActivity(), R.animator.map_slide_out_left_to_rigth);
        }
    }

    /**
     * クリック時イベント処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id. Every button is ignored while mIsRunning is set, and an id not
        // listed here throws IllegalArgumentException.
        Log.getLog(TAG).d("onClick:START ");
        int id = view.getId();

        if (mIsRunning) return;

        switch (id) {
            case R.id.map_btn_escape:
                eventEscape(view);
                break;

            case R.id.map_btn_back:
                eventBackLayer(view);
                break;

            case R.id.map_btn_trash:
                eventTrash(view);
                break;

            case R.id.map_button_go_home:
                eventGoHome(view);
                break;

            case R.id.map_button_go_office:
                eventGoWork(view);
                break;

            case R.id.map_list_up:
                // ページを戻す
                listPageUp();
                break;

            case R.id.map_list_down:
                // ページを送る
                listPageDown();
                break;

            case R.id.map_btn_search:
                // 検索ペインに変更
                eventSearchButton(view);
                break;

            case R.id.map_btn_search_back:
                // 検索ペインから戻る
                eventSearchBack(view);
                break;

            case R.id.map_search_text_clear:
                // テキスト部分を空にする
                eventSearchTextClear(view);
                break;

            // The dialog button carries the tag that eventTrash gave the dialog, so tag "11" marks
            // the confirmation of clearing the destination history: the trash button is disabled,
            // list c emptied and the stored list set to null.
            case R.id.dialog_btn_first:
                if (view.getTag().equals(Integer.toString(11))) {

                    if (getView() != null) {


                        (getView().findViewById(R.id.map_btn_trash)).setEnabled(false);

                        ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(null);
                        startSlideInView(R.id.map_empty);
                    }

                    BaseActivity.setDestinationHistory(PreferenceConst.GOAL_LIST, null);


                }

                break;
            // The second dialog button needs no action here.
            case R.id.dialog_btn_second:

                break;

            // Shrinking only runs while expanded, and expanding only while shrunk and not in
            // detail state, so repeated taps do not restart the animations or save visibilities
            // twice in changeSearchVisible.
            case R.id.map_search_right:
            case R.id.map_search_lock:
            case R.id.map_sidemap_left:
                //縮小
                if (sideMapExp)  // 拡大中の時のみ有効
                    sidemapReduction();
                break;

            case R.id.map_sidemap_space:
            case R.id.map_sidemap_right:
                //拡大
                // --- 詳細表示の時は反応しない
                if (!sideMapExp && !visDetail)
                    sidemapExpansion();
                break;

            default:
                throw new IllegalArgumentException();
        }

        Log.getLog(TAG).d("onClick:END ");
    }

    @Override
    public boolean onEditTextBackKey() {
        // Consumes the back key only while the search area is visible, closing it; otherwise it
        // returns false and the key continues to the normal back handling.
        boolean result = false;
        if (getView().findViewById(R.id.map_search_view_area).getVisibility() == View.VISIBLE) {
            eventSearchBack(null);
            result = true;
        }
        return result;
    }

    /**
     * ゴミ箱クリックイベント処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventTrash(View view) {
        // Only opens the confirmation dialog; the clearing happens in onClick when the dialog's
        // first button comes back with tag "11".
        Log.getLog(TAG).d("eventTrash:START ");
        getFragmentControl().onAddDialogFragment(11, SearchFragment.class.getSimpleName(), Integer.toString(11));
        Log.getLog(TAG).d("eventTrash:END ");
    }

    /**
     * サーチテキストリセットクリックイベント処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventSearchTextClear(View view) {
        // The view argument is not used, so eventSearchBack can pass null. The field is focused
        // again so typing can continue.
        Log.getLog(TAG).d("eventSearchTextClear:START ");
        ((TextView) getView().findViewById(R.id.map_search_text)).setText("");

        if (mEditText != null) {
            mEditText.requestFocus();
        }
        Log.getLog(TAG).d("eventSearchTextClear:END ");
    }

    /**
     * サーチ画面バッククリックイベント処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventSearchBack(View view) {
        // Closes the search area and returns to the root POI level, clearing POI markers and
        // turning automatic event and POI markers back on.
        Log.getLog(TAG).d("eventSearchBack:START ");
        // 過去リクエストのため再開は不可にする
        mTempPoiRequestItem = null;
        // サーチレイヤーを非表示に変更
        getView().findViewById(R.id.map_search_view_area).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.map_search_layout_out));
        getView().findViewById(R.id.map_search_view_area).setVisibility(View.GONE);
        // Losing focus runs onFocusChange, which hides the keyboard and the touch-swallowing
        // overlays.
        mEditText.clearFocus();

        //初期画面に戻るのでPOIの履歴をクリアする
        sPoiListHistory.clear();
        //画面を復帰した時に表示モードを合わせる
        mMode = SearchListMode.MODE_POI_F;
        mMode.setMode(this);
        // 入力テキストを空にする
        eventSearchTextClear(view);
        // 表示をリフレッシュさせる
        mMapControl.onShowPoiMarker(null);

        // イベントマーカーを表示する
        mMapControl.onAutoEventVisiblityChanged(true);
        mMapControl.onAutoPoiVisiblityChanged(true);

        Log.getLog(TAG).d("eventSearchBack:END ");
    }

    /**
     * サーチボタンクリックイベント処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventSearchButton(View view) {
        // Opens the search area. The area is made visible before focus is requested because
        // onFocusChange only shows the keyboard while it is visible.
        Log.getLog(TAG).d("eventSearchButton:START ");
        // サーチレイヤーを表示に変更

        getView().findViewById(R.id.map_search_view_area).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.map_search_layout_in));
        getView().findViewById(R.id.map_search_view_area).setVisibility(View.VISIBLE);

        if (mEditText != null) {
            // Focus is cleared and then requested, so onFocusChange fires with hasFocus true even
            // when the field already had focus.
            mEditText.clearFocus();
            mEditText.requestFocus();
        }
        Log.getLog(TAG).d("eventSearchButton:END ");
    }

    /**
     * バッククリックイベント処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventBackLayer(View view) {
        // Steps one level back according to mMode; at a top level it closes the fragment with
        // TRIGGER_BACK unless the progress dialog is showing.
        Log.getLog(TAG).d("eventBacke:START ");

        Animation animation = null;
        int position = 0;
        int positionX = 0;
        // The map goes back to search-view mode first, on every path, before the mode-specific
        // step.
        mMapControl.onEventModeChange(EventMode.MODE_SEARCH_VIEW);
        // 過去リクエストのため再開は不可にする
        mTempPoiRequestItem = null;
        mTempEventRequestItem = null;
        mTempEventFlowRequestItem = null;


        // One slide-out animation is loaded and played on whichever list is leaving.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_out);

        switch (mMode) {
            // Pops the newest history entry and keeps its saved scroll. If an older entry remains,
            // list b switches to that entry's title and cached adapter and scrolls to the popped
            // position, which was recorded from that same list. With history [Food, Asian], back
            // shows Food at the row and offset saved when Asian was opened; with [Food] alone the
            // mode drops to MODE_POI_F and list b slides out.
            case MODE_POI_F_S:
                //２階層の時
                int size = sPoiListHistory.size() - 1;
                if (size >= 0) {
                    position = sPoiListHistory.get(size).getPosition();
                    positionX = sPoiListHistory.get(size).getX();
                    sPoiListHistory.remove(size);
                    size--;
                }
                if (size >= 0) {
                    POIHistoryItem item = sPoiListHistory.get(size);
                    ((TextView) getView().findViewById(R.id.map_sub_title_text)).setText(item.getTitle());
                    PoiListAdapter adapter = sPoiListAdapters.get(item.getTitle());
                    ((ListView) getView().findViewById(R.id.map_search_list_b)).setAdapter(adapter);
                    ((ListView) getView().findViewById(R.id.map_search_list_b)).setSelectionFromTop(position, positionX);
                } else {
                    mMode = SearchListMode.MODE_POI_F;
                    getView().findViewById(R.id.map_search_list_b).startAnimation(animation);
                    mMode.setMode(this);
                }
                break;
            // From results opened out of a sublist: list c slides out back to list b, and the
            // camera returns to the position saved before the search.
            case MODE_POI_F_S_T:

                //３階層目から
                mMode = SearchListMode.MODE_POI_F_S;
                getView().findViewById(R.id.map_search_list_c).startAnimation(animation);
                mMode.setMode(this);
                // mTempCameraPosition was set when the search started in onItemClickPoi and must
                // not be null here.
                mMapControl.onCameraPositionChange(mTempCameraPosition.target, mTempCameraPosition.zoom);
                // 取得点のマーカーをクリアする
                mMapControl.onShowPoiMarker(null);

                // イベントマーカーを表示する
                mMapControl.onAutoEventVisiblityChanged(true);
                mMapControl.onAutoPoiVisiblityChanged(true);
                break;

            // From results opened out of the root list: the same camera and marker restore as
            // above, and the history is cleared because list a is shown next.
            case MODE_POI_F_T:
                // POI検索結果から
                getView().findViewById(R.id.map_search_list_c).startAnimation(animation);
                //初期画面に戻るのでPOIの履歴をクリアする
                sPoiListHistory.clear();
                mMode = SearchListMode.MODE_POI_F;
                mMode.setMode(this);
                mMapControl.onCameraPositionChange(mTempCameraPosition.target, mTempCameraPosition.zoom);
                // 取得点のマーカーをクリアする
                mMapControl.onShowPoiMarker(null);

                // イベントマーカーを表示する
                mMapControl.onAutoEventVisiblityChanged(true);
                mMapControl.onAutoPoiVisiblityChanged(true);
                break;

            // From event results back to the category list; the sort returns to DISTANCE, and a
            // later category tap sets DATE again.
            case MODE_EVENT_S:
                //イベント検索結果から
                getView().findViewById(R.id.map_search_list_b).startAnimation(animation);
                //画面を復帰した時に表示モードを合わせる
                mMode = SearchListMode.MODE_EVENT_F;
                mMode.setMode(this);
                //マーカーをクリアする
                mMapControl.onShowEventMarker(null);
                // イベントマーカーを表示する
                mMapControl.onAutoEventVisiblityChanged(true);
                mMapControl.onAutoPoiVisiblityChanged(true);
                mMapControl.onCameraPositionChange(mTempCameraPosition.target, mTempCameraPosition.zoom);
                // ソート種別を初期化する
                mSortType = SortType.DISTANCE;
                break;
            // Leaving a recent item's detail only returns the mode to MODE_RECENT.
            case MODE_RECENT_DETAIL:
                mMode = SearchListMode.MODE_RECENT;
                mMode.setMode(this);
                break;
            // Every other mode, which includes MODE_POI_F, MODE_EVENT_F, MODE_SEARCH and
            // MODE_RECENT, closes the fragment.
            default:
                // 読み込み中は閉じない
                if (isShowProgressDialog()) {
                    break;
                }
                Bundle args = new Bundle();
                args.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_BACK);
                getFragmentControl().onRemoveFragment(SearchFragment.class, args);
                break;
        }
        Log.getLog(TAG).d("eventBacke:END ");
    }

    /**
     * 前画面クリックイベント処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventEscape(View view) {
        // Closes the pane with TRIGGER_ESCAPE and hands the last search request to the map, the
        // POI request taking precedence over the event one. mIsRunning is set and not cleared
        // here, so no further clicks run while the fragment is being removed.
        Log.getLog(TAG).d("eventEscape:START ");
        mIsRunning = true;
        // Turns on the POI or event display preference that matches the current result mode before
        // closing.
        setPoiEventSettingOn();
        Bundle args = new Bundle();
        args.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_ESCAPE);

        getFragmentControl().onRemoveFragment(SearchFragment.class, args);

        if (mTempPoiRequestItem != null) {
            mMapControl.onRefreshPoiRequestItem(mTempPoiRequestItem);
        } else if (mTempEventFlowRequestItem != null) {
            mMapControl.onRefreshEventFlowRequestItem(mTempEventFlowRequestItem);
        }

        MapOptionsManager.getInstance().setHideIncident(false);
        Log.getLog(TAG).d("eventEscape:END ");

    }

    /**
     * Only result-level modes change a preference: both POI result modes set DISPLAY_MAP_POI, and
     * MODE_EVENT_S sets DISPLAY_MAP_EVENT.
     */
    private void setPoiEventSettingOn() {
        switch (mMode) {
            case MODE_POI_F_S_T:
            case MODE_POI_F_T:
                // POI検索
                BaseActivity.set(PreferenceConst.DISPLAY_MAP_POI, true);
                break;
            case MODE_EVENT_S:
                // Event検索
                BaseActivity.set(PreferenceConst.DISPLAY_MAP_EVENT, true);
                break;
            default:
                break;
        }
    }

    /**
     * ホームクリック時処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventGoHome(View view) {
        // With a saved home point, starts the direction loader with this fragment's arguments,
        // which carry CURRENT_POINT; without one it shows dialog 37 instead. If a loader with that
        // id already exists, initLoader reuses it rather than calling onCreateLoader.
        Log.getLog(TAG).d("eventGoHome:START ");
        if (MapUtil.isSaveAsHome()) {
            mIsRunning = true;
            // mIsRunning stays set until onLoadFinished clears it.
            getLoaderManager().initLoader(R.id.map_direction_loader_home, getArguments(), this);
        } else {
            getFragmentControl().onAddDialogFragment(37, SearchFragment.class.getSimpleName(), null);
        }
        Log.getLog(TAG).d("eventGoHome:END ");
    }

    /**
     * オフィスクリック時処理.<br/>
     * <br/>
     *
     * @param view クリック対象View
     */
    private void eventGoWork(View view) {
        // Same as eventGoHome, with the saved work point and its own loader id.
        Log.getLog(TAG).d("eventGoWork:START ");
        if (MapUtil.isSaveAsWork()) {
            mIsRunning = true;
            getLoaderManager().initLoader(R.id.map_direction_loader_work, getArguments(), this);
        } else {
            getFragmentControl().onAddDialogFragment(37, SearchFragment.class.getSimpleName(), null);
        }
        Log.getLog(TAG).d("eventGoWork:END ");
    }

    @Override
    public void onDestroyView() {
        Log.getLog(TAG).d("onDestroyView:START ");
        super.onDestroyView();
        Log.getLog(TAG).d("onDestroyView:END ");
    }

    /**
     * Loader生成処理.<br/>
     * <br/>
     *
     * @param id   LoaderID
     * @param args 生成時設定データ
     * @return 生成したLoader
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The loader id picks the destination, and any other id leaves destPoint null. forceLoad
        // starts the work at once; the result comes back in onLoadFinished.
        Log.getLog(TAG).d("onCreateLoader:START ");
        LatLng currentPoint = args.getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());
        LatLng destPoint = null;
        switch (id) {
            case R.id.map_direction_loader_home:
                destPoint = MapUtil.loadSaveAsHome();
                break;
            case R.id.map_direction_loader_work:
                destPoint = MapUtil.loadSaveAsWork();
                break;
            default:
                break;
        }

        Loader<Object> loader = new DirectionLoader(getActivity(), currentPoint, destPoint);
        loader.forceLoad();
        Log.getLog(TAG).d("onCreateLoader:END ");
        return loader;
    }

    /**
     * Loader終了時処理.<br/>
     * <br/>
     *
     * @param loader Loaderオブジェクト
     * @param data   結果
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A missing route, distance or duration shows dialog 33 and releases mIsRunning; otherwise
        // the route gets its start, end, title and pin, and the fragment closes with TRIGGER_NAVI
        // and the route under ROOT_INFO.
        Log.getLog(TAG).d("onLoadFinished:START ");
        if (isDetached()) {
            Log.getLog(TAG).i("fragment finished");
            return;
        }
        mDirectionItem = (DirectionItem) data;
        if (mDirectionItem == null || TextUtils.isEmpty(mDirectionItem.getDistanceVal()) || TextUtils.isEmpty(mDirectionItem.getDurationVal())) {
            // Fragment transactions cannot be committed inside onLoadFinished, so the dialog and
            // the later removal are posted to the main looper instead.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getFragmentControl().onAddDialogFragment(33, SearchFragment.class.getSimpleName(), Integer.toString(33));

                }
            });
            mIsRunning = false;
            Log.getLog(TAG).d("onLoadFinished:END ");
            return;
        }
        LatLng currentPoint = ((LatLng) getArguments().getParcelable(ArgumentsKeys.CURRENT_POINT.getKey()));
        LatLng destPoint = null;

        int resId = 0;
        DestInformationItem item = new DestInformationItem();
        // The destination is read again from storage by the loader id, and DestInformationItem
        // receives type 1 for the home loader or 2 for the work loader.
        switch (loader.getId()) {
            case R.id.map_direction_loader_home:
                mDirectionItem.setTitle("Home");
                destPoint = MapUtil.loadSaveAsHome();
                resId = R.drawable.p4051_homepin;
                item.setType(1);
                break;
            case R.id.map_direction_loader_work:
                mDirectionItem.setTitle("Work");
                destPoint = MapUtil.loadSaveAsWork();
                resId = R.drawable.p4052_officepin;
                item.setType(2);
                break;
            default:
                break;
        }
        item.setLatLng(destPoint);
        mMapControl.onDestInformationItem(item);
        mDirectionItem.setStartPoint(currentPoint);
        mDirectionItem.setEndPoint(destPoint);
        mDirectionItem.setResId(resId);
        final Bundle args = new Bundle();
        args.putParcelable(ArgumentsKeys.ROOT_INFO.getKey(), mDirectionItem);
        args.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_NAVI);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFragmentControl().onRemoveFragment(SearchFragment.class, args);
                mMapControl.onShowPoiMarker(null);
            }
        });
        // mIsRunning is cleared before the posted removal runs.
        mIsRunning = false;
        Log.getLog(TAG).d("onLoadFinished:END ");
    }

    /**
     * Loaderリリース処理.<br/>
     * <br/>
     *
     * @param loader Loader
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Two guards apply: the activity-wide tap lock, started for 500 ms on each accepted tap,
        // and mIsRunning. The tapped list's adapter type then decides the handler.
        Log.getLog(TAG).d("onItemClick:START ");

        // 全体に対する連打ブロックを行う
        if (((BaseActivity) getActivity()).isTapLock() == true)
            return;

        ((BaseActivity) getActivity()).setTapLockTimer(500L);

        if (mIsRunning) return;
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof PoiListAdapter) {
            onItemClickPoi(position, adapter);
        } else if (adapter instanceof EventListAdapter) {
            // The camera is saved before the search moves the map so eventBackLayer can restore
            // it.
            mTempCameraPosition = mLocationCallback.getCurrentCamera(SearchFragment.class);
            //イベント選択処理
            mIsRunning = true;
            ((RadioGroup) getView().findViewById(R.id.map_sort_radio_group)).setOnCheckedChangeListener(null);
            ((RadioButton) getView().findViewById(R.id.map_search_left_button)).setChecked(true);
            ((RadioGroup) getView().findViewById(R.id.map_sort_radio_group)).setOnCheckedChangeListener(this);
            startEventSearchItem(((EventListAdapter) adapter).getItem(position));
            mMapControl.onEventModeChange(EventMode.MODE_SEARCH);
        } else if (adapter instanceof EventFlowListAdapter) {
            // Saves the camera, then checks the left sort button with the group's listener
            // detached so the reset does not start a sort search; DATE is the sort for event
            // category results.
            mTempCameraPosition = mLocationCallback.getCurrentCamera(SearchFragment.class);
            //イベント選択処理
            mIsRunning = true;
            ((RadioGroup) getView().findViewById(R.id.map_sort_radio_group)).setOnCheckedChangeListener(null);
            ((RadioButton) getView().findViewById(R.id.map_search_left_button)).setChecked(true);
            ((RadioGroup) getView().findViewById(R.id.map_sort_radio_group)).setOnCheckedChangeListener(this);
            WcitiesActionEntity item = ((EventFlowListAdapter) adapter).getItem(position);
            mSortType = SortType.DATE;
            startEventFlowSearchItem(item);
            mMapControl.onEventModeChange(EventMode.MODE_SEARCH);
        } else if (adapter instanceof EventSearchListAdapter) {
            onItemClickEvent(position, adapter);
        } else if (adapter instanceof EventFlowSearchListAdapter) {
            onItemClickEvent(position, adapter);
        } else if (adapter instanceof RecentListAdapter) {
            onItemClickRecent(position, (RecentListAdapter) adapter);
        }

        Log.getLog(TAG).d("onItemClick:END ");
    }

    /**
     * Event検索リストクリック処理
     *
     * @param position
     * @param adapter
     */
    private void onItemClickEvent(int position, Object adapter) {
        // Opens the detail fragment for a tapped event. The entity's list priority is its 1-based
        // row, so the third row gets 3; the map saves its camera, centres on the event at zoom 13
        // and marks it selected. SCALING passes whether the side map is expanded.
        Bundle args = new Bundle();

        EventActionEntity entity = ((EventSearchListAdapter) adapter).getItem(position);


        args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_event_detail);
        entity.setListPriority(position + 1);
        args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
        args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);
        args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), SearchFragment.class.getSimpleName());
        args.putParcelable(DetailsFragment.ArgumentsKeys.EVENT_REQUEST_ITEM.getKey(), mTempEventRequestItem);

        args.putBoolean(DetailsFragment.ArgumentsKeys.SCALING.getKey(), sideMapExp);


        mMapControl.tempCameraPosition();
        // 座標に移動
        mMapControl.onCameraPositionChange(entity.getPoint(), 13);
        mMapControl.onSelectedEventItem(entity);
        getFragmentControl().onAddFragment(DetailsFragment.class, args);

    }


    /**
     * POI検索リストクリック処理
     *
     * @param position
     * @param adapter
     */
    private void onItemClickPoi(int position, Object adapter) {
        // Decides what a POI row does from its level and actions. For a row not at level 3, the
        // actions decide: no action name containing "bbox" makes it a subcategory (level 1), any
        // such action a searchable category (level 2); without actions the stored level stands. A
        // level 3 row without a location is searched as level 2.
        List<ActionObjectEntity> items = ((PoiListAdapter) adapter).getItems();
        ActionObjectEntity entity = items.get(position);

        int level = entity.getLevel();
        //リストの階層を判断する
        if (level != 3) {
            List<ActionsEntity> actions = entity.getActions();
            if (actions != null) {
                // Actions named only search_categories keep poiSub true; one named search_bbox
                // switches it off.
                boolean poiSub = true;
                for ( ActionsEntity actionsEntity : actions){
                    if (actionsEntity.getName().contains("bbox")) {
                        poiSub = false;
                        break;
                    }
                }
                if (poiSub) {
                    // bboxアクションがなければサブカテゴリ
                    level = 1;
                } else {
                    // bboxアクションがあれば検索対象
                    level = 2;
                }
            }
        } else {
            LocationEntity locationEntity = entity.getLocation();

            if (locationEntity == null) {
                level = 2;
            }
        }

        // Level 1 opens the next subcategory list, level 2 starts a category search around the
        // map, level 3 opens details; any other level does nothing.
        if (level == 1) {
            // サブカテゴリ
            mIsRunning = true;
            startPoiSubItem(entity);
        } else if (level == 2) {

            if (getView() == null) return;
            //検索対象
            mTempCameraPosition = mLocationCallback.getCurrentCamera(SearchFragment.class);
            mIsRunning = true;

            // Each new category search starts in distance order, with the left radio button reset
            // to match without firing onCheckedChanged.
            mSortType = SortType.DISTANCE;
            ((RadioGroup) getView().findViewById(R.id.map_sort_radio_group)).setOnCheckedChangeListener(null);
            ((RadioButton) getView().findViewById(R.id.map_search_left_button)).setChecked(true);
            ((RadioGroup) getView().findViewById(R.id.map_sort_radio_group)).setOnCheckedChangeListener(this);

            startPoiSearchItem(entity);
            mMapControl.onEventModeChange(EventMode.MODE_SEARCH);
        } else if (level == 3) {
            //個別情報
            Bundle args = new Bundle();

            // Details receive the request item that produced this list, and the 1-based row as
            // list priority.
            args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_poi_details);
            entity.setListPriority(position + 1);
            args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
            args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);
            args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), SearchFragment.class.getSimpleName());
            args.putParcelable(DetailsFragment.ArgumentsKeys.POI_REQUEST_ITEM.getKey(), mTempPoiRequestItem);

            args.putBoolean(DetailsFragment.ArgumentsKeys.SCALING.getKey(), sideMapExp);

            mMapControl.tempCameraPosition();
            // The camera only moves when the row carries a location with a point.
            LocationEntity locationEntity = entity.getLocation();
            if (locationEntity != null) {
                PointEntity pointEntity = locationEntity.getPoint();
                if (pointEntity != null) {
                    LatLng latLng = pointEntity.getPoint();
                    // 座標に移動
                    mMapControl.onCameraPositionChange(latLng, 13);
                }
            }
            mMapControl.onSelectedPoiItem(entity);
            getFragmentControl().onAddFragment(DetailsFragment.class, args);
        }
    }

    /**
     * 最近使ったリストクリック処理
     *
     * @param position
     * @param adapter
     */
    private void onItemClickRecent(int position, RecentListAdapter adapter) {
        // The stored type string picks the handler; a type other than LOCATION, POI, EVENT or
        // PRIVATE does nothing.
        Log.getLog(TAG).d("onRecentItemClick:START ");
        DestinationHistory destinationHistory = adapter.getItem(position);
        String type = destinationHistory.getType();

        if (type.equals("LOCATION")) {
            onRecentLocationItemClick(destinationHistory);
        } else if (type.equals("POI")) {
            onRecentPoiItemClick(destinationHistory);
        } else if (type.equals("EVENT")) {
            onRecentEventItemClick(destinationHistory);
        } else if (type.equals("PRIVATE")) {
            onRecentScheduleItemClick(destinationHistory);
        }

        Log.getLog(TAG).d("onRecentItemClick:END ");
    }

    /**
     * 検索履歴 ポイントクリック処理
     *
     * @param destinationHistory 検索履歴エンティティ
     */
    private void onRecentPoiItemClick(DestinationHistory destinationHistory) {
        // Rebuilds a POI entity from the saved history fields and opens details with WAKE_MODE
        // false, switching to MODE_RECENT_DETAIL so back returns to the recent list.
        Log.getLog(TAG).d("onRecentPoiItemClick:START ");
        ActionObjectEntity entity = new ActionObjectEntity();
        entity.setServiceItemId(destinationHistory.getId());
        entity.setName(destinationHistory.getTitle());
        entity.setIconUri(destinationHistory.getUrl());
        entity.setLatLng(destinationHistory.getDestPoint());
        entity.setLocation(destinationHistory.getLocationEntity());
        entity.setCategory(destinationHistory.getCategory());
        entity.setService(destinationHistory.getServiceEntity());
        entity.setRating(destinationHistory.getRatingEntity());

        Bundle args = new Bundle();

        args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_poi_details);
        args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
        args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), false);
        args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), SearchFragment.class.getSimpleName());

        mMode = SearchListMode.MODE_RECENT_DETAIL;
        mMode.setMode(this);
        mMapControl.tempCameraPosition();
        // 座標に移動
        mMapControl.onCameraPositionChange(entity.getPoint(), 13);
        mMapControl.onShowRecentIcon(entity.getPoint(), R.drawable.p4300_poi_list);
        mMapControl.onEventModeChange(EventMode.MODE_SEARCH);
        getFragmentControl().onAddFragment(DetailsFragment.class, args);
        Log.getLog(TAG).d("onRecentPoiItemClick:END ");

    }

    /**
     * 検索履歴 イベントクリック処理
     *
     * @param destinationHistory 検索履歴エンティティ
     */
    private void onRecentEventItemClick(DestinationHistory destinationHistory) {
        // Rebuilds an event entity from history, including a one-entry schedule whose start and
        // end use a pattern that runs date and time together without a separator, and opens the
        // event details.
        Log.getLog(TAG).d("onRecentEventItemClick:START ");
        EventActionEntity entity = new EventActionEntity();
        entity.setServiceItemId(destinationHistory.getId());
        entity.setName(destinationHistory.getTitle());
        entity.setIconUri(destinationHistory.getUrl());
        entity.setLatLng(destinationHistory.getDestPoint());
        entity.setService(destinationHistory.getService());
        // This second setName uses getName() and replaces the title set a few lines above.
        entity.setName(destinationHistory.getName());
        entity.setVenueName(destinationHistory.getVenueName());
        //-------------------------------------------------------------

        ScheduleEntity schedule = new ScheduleEntity();

        ArrayList<DatesEntity> array = new ArrayList<>();
        DatesEntity dates = new DatesEntity();
        // Locale.ENGLISH keeps the formatted digits and text independent of the device locale.
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.ENGLISH);

        // A missing start or end leaves that field of the schedule entry unset.
        if (destinationHistory.getStartDate() != null)
            dates.setStart(parseFormat.format(destinationHistory.getStartDate()));
        if (destinationHistory.getEndDate() != null)
            dates.setEnd(parseFormat.format(destinationHistory.getEndDate()));

        array.add(dates);
        schedule.setDates(array);
        // -------以下セットアップ
        entity.setSchedule(schedule);
        entity.setIconUri(destinationHistory.getThumnail());
        entity.setServiceIconUri(destinationHistory.getServicerIcon());
        EventInfoEntity eventInfoEntity = new EventInfoEntity();
        eventInfoEntity.setAddress(destinationHistory.getAddress());
        entity.setInfo(eventInfoEntity);
        //-------------------------------------------------------------

        Bundle args = new Bundle();
        args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_event_detail);

        args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
        args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), false);
        args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), SearchFragment.class.getSimpleName());

        mMode = SearchListMode.MODE_RECENT_DETAIL;
        mMode.setMode(this);

        mMapControl.tempCameraPosition();
        // 座標に移動
        mMapControl.onCameraPositionChange(entity.getPoint(), 13);
        mMapControl.onShowRecentIcon(entity.getPoint(), R.drawable.p4400_event_list);
        mMapControl.onEventModeChange(EventMode.MODE_SEARCH);
        getFragmentControl().onAddFragment(DetailsFragment.class, args);
        Log.getLog(TAG).d("onRecentEventItemClick:END ");

    }

    /**
     * 検索履歴 カレンダー系クリック処理
     *
     * @param destinationHistory 検索履歴エンティティ
     */
    private void onRecentScheduleItemClick(DestinationHistory destinationHistory) {
        // Opens the detail for a PRIVATE history entry with a direct fragment transaction into
        // map_slide_in_locatuon_layer, added to the back stack under the chosen fragment's simple
        // name.
        Log.getLog(TAG).d("onRecentScheduleItemClick ");
        LatLng currentPoint = mLocationCallback.getCurrentPoint(SearchFragment.class);
        LatLng destPoint = destinationHistory.getDestPoint();

        mMode = SearchListMode.MODE_RECENT_DETAIL;
        mMode.setMode(this);
        mMapControl.onCameraPositionChange(destPoint, 13);
        mMapControl.onShowRecentIcon(destPoint, R.drawable.p4400_event_list);
        mMapControl.onEventModeChange(EventMode.MODE_SEARCH);


        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        String addToBackStack;
        String tag;
        EventActionObject eventActionObject = new EventActionObject();
        eventActionObject.setService(destinationHistory.getService());
        eventActionObject.setName(destinationHistory.getName());
        eventActionObject.setVenueName(destinationHistory.getVenueName());
        eventActionObject.setStartDate(destinationHistory.getStartDate());
        eventActionObject.setEndDate(destinationHistory.getEndDate());
        eventActionObject.setAllDay(destinationHistory.getAllDay());
        eventActionObject.setThumbnailUrl(destinationHistory.getThumnail());
        eventActionObject.setServicerIconUrl(destinationHistory.getServicerIcon());
        eventActionObject.setAddress(destinationHistory.getAddress());
        eventActionObject.setLatLng(destinationHistory.getLatLng());

        Bundle args = new Bundle();
        args.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), currentPoint);
        args.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), destPoint);
        args.putBoolean(LocationFragment.ArgumentsKeys.WAKE_MODE.getKey(), false);
        //呼び出し元保存
        args.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), SearchFragment.class.getSimpleName());


        // The service string picks one of three fragments, and any value other than the two
        // compared here gets PrivateEventFragment. equals is called on the service, so it must not
        // be null.
        if (eventActionObject.getService().equals("calendar")) {
            fragment = ScheduleFragment.newInstance(eventActionObject, SearchFragment.class.getSimpleName());
            addToBackStack = ScheduleFragment.class.getSimpleName();
            tag = ScheduleFragment.class.getSimpleName();
        } else if (eventActionObject.getService().equals("facebook")) {
            fragment = FacebookEventFragment.newInstance(eventActionObject, SearchFragment.class.getSimpleName());
            addToBackStack = FacebookEventFragment.class.getSimpleName();
            tag = FacebookEventFragment.class.getSimpleName();
        } else {
            fragment = PrivateEventFragment.newInstance(eventActionObject, SearchFragment.class.getSimpleName());
            addToBackStack = PrivateEventFragment.class.getSimpleName();
            tag = PrivateEventFragment.class.getSimpleName();
        }
        // The location arguments are merged into the arguments that newInstance created.
        fragment.getArguments().putAll(args);
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right, R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.map_slide_in_locatuon_layer, fragment, tag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(addToBackStack);
        fragmentTransaction.commit();


        Log.getLog(TAG).d("onRecentScheduleItemClick ");

    }

    /**
     * 検索履歴 場所クリック処理
     *
     * @param destinationHistory 検索履歴エンティティ
     */
    private void onRecentLocationItemClick(DestinationHistory destinationHistory) {
        // Opens LocationFragment for a saved place with the current and destination points, after
        // moving the camera there at zoom 13 and dropping a pin.
        Log.getLog(TAG).d("onRecentLocationItemClick:START ");
        Bundle args = new Bundle();
        LatLng currentPoint = mLocationCallback.getCurrentPoint(SearchFragment.class);
        LatLng destPoint = destinationHistory.getDestPoint();
        args.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), currentPoint);
        args.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), destPoint);
        args.putBoolean(LocationFragment.ArgumentsKeys.WAKE_MODE.getKey(), false);
        //呼び出し元保存
        args.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), SearchFragment.class.getSimpleName());

        mMode = SearchListMode.MODE_RECENT_DETAIL;
        mMode.setMode(this);
        mMapControl.tempCameraPosition();
        // 座標に移動
        mMapControl.onCameraPositionChange(destPoint, 13);
        mMapControl.onShowRecentIcon(destPoint, R.drawable.p4054_droppin);
        mMapControl.onEventModeChange(EventMode.MODE_SEARCH);

        getFragmentControl().onAddFragment(LocationFragment.class, args);
        Log.getLog(TAG).d("onRecentLocationItemClick:END ");
    }


    /**
     * 全てのイベント検索開始
     *
     * @param
     */
    private void startEventSearchItem(ListActionEntity entity) {
        Log.getLog(TAG).d("startEventSearchItem:START ");

        Log.getLog(TAG).d("startEventSearchItem:END ");
    }

    /**
     * 各イベント検索開始
     *
     * @param
     */
    private void startEventFlowSearchItem(WcitiesActionEntity entity) {
        // Shows or requests the event results for a category. The cache key and the request's name
        // are the category name plus sort type; a hit shows the cached list at once, a miss shows
        // progress and waits for onEventFlowSerchItems. Automatic event and POI markers are hidden
        // either way.
        Log.getLog(TAG).d("startEventSearchItem:START ");

        mSecondEntity = entity;
        EventSearchListAdapter adapter = sEventSearchListAdapters.get(mSecondEntity.getName() + mSortType.getSortType());
        String actionName = "";
        LatLngBounds bounds = null;
        // mSortType must be DATE or FEATURED here, the two values every caller sets first, because
        // only they give bounds. DATE searches around the camera with search_bbox; FEATURED uses
        // getMyEventLatLngBounds with search_personal_bbox.
        if (mSortType == SortType.DATE) {
            bounds = getLatLngBounds();
            ((TextView) getView().findViewById(R.id.map_sub_sub_title_text)).setText(mSecondEntity.getName());
            actionName = "search_bbox";
        } else if (mSortType == SortType.FEATURED) {
            bounds = getMyEventLatLngBounds();
            ((TextView) getView().findViewById(R.id.map_sub_sub_title_text)).setText(R.string.map_search_featured_text);
            actionName = "search_personal_bbox";
        }
        // The bounds become the bbox string from their southwest and northeast corners.
        String bbox = ZyprUtility.createBounds(
                bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude);

        // The date window runs from the helper's result for offset 0 to its result for offset 30,
        // both computed from the current time.
        Date date = new Date();
        String startDay = EventScheduleManager.getDayAfterStringFromDate4wcities(date, 0f);
        String endDay = EventScheduleManager.getDayAfterStringFromDate4wcities(date, 30f);

        mTempEventFlowRequestItem = new EventFlowSearchListRequestItem();

        mTempEventFlowRequestItem.setStartDate(startDay);
        mTempEventFlowRequestItem.setEndDate(endDay);
        mTempEventFlowRequestItem.setActions(entity.getActions());
        mTempEventFlowRequestItem.setActionName(actionName);
        mTempEventFlowRequestItem.setLatLngBounds(bbox);
        mTempEventFlowRequestItem.setSort("date");
        // Sort and index are fixed to "date" and "1" whichever sort button was pressed.
        mTempEventFlowRequestItem.setIndex("1");


        if (adapter == null) {
            showProgressDialog();


            try {
                getCustomApplication().requestEventFlowSearchList(mTempEventFlowRequestItem, mSecondEntity.getName() + mSortType.getSortType());
            } catch (RemoteException e) {
                Log.getLog(TAG).e("RemoteException", e);
            }
        } else {
            //キャッシュ済みの結果を表示する
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(adapter);
            UrlImageView imageView = getView().findViewById(R.id.map_search_service_image);
            if (adapter.getItem(0) != null) {
                imageView.setImageUrl(adapter.getItem(0).getServiceIconUri());
            }
            showEventMarker(adapter.getItems());
            mMode = SearchListMode.MODE_EVENT_S;
            startSlideInView(R.id.map_search_list_c);
            mMode.setMode(this);
            // A cache hit clears mIsRunning here because no callback will come.
            mIsRunning = false;
        }
        // イベントマーカーを非表示する
        mMapControl.onAutoEventVisiblityChanged(false);
        mMapControl.onAutoPoiVisiblityChanged(false);

        Log.getLog(TAG).d("startEventSearchItem:END ");
    }

    /**
     * 各Poi検索開始
     *
     * @param
     */
    private void startPoiSearchItem(ActionObjectEntity entity) {
        // Shows or requests the result list for a POI category; the POI sort buttons also call it
        // with mThirdEntity, which must then be set. The cache key is the category name plus the
        // sort type.
        Log.getLog(TAG).d("startPoiSearchItem:START ");

        mThirdEntity = entity;
        String categoryName = entity.getName();
        // An unnamed category takes its name from the first action's uri through
        // MapUtil.extractMatchString, so the cache key and the request still have a name.
        if (categoryName.isEmpty()) {
            ActionsEntity actionsEntity = (ActionsEntity) entity.getActions().get(0);
            categoryName = MapUtil.extractMatchString(actionsEntity.getUri());
        }
        ((TextView) getView().findViewById(R.id.map_sub_sub_title_text)).setText(entity.getName());
        PoiListAdapter adapter = sPoiListAdapters.get(categoryName + mSortType.getSortType());

        mTempPoiRequestItem = new PoiSearchListRequestItem();
        mTempPoiRequestItem.setServiceName(ServiceName.YELP);
        mTempPoiRequestItem.setSubName(categoryName);
        // Map-scroll mode always asks for RATING order in the request, while the cache key keeps
        // mSortType.
        if (mIsMapScrollMode) {
            mTempPoiRequestItem.setSortType(SortType.RATING);
        } else {
            mTempPoiRequestItem.setSortType(mSortType);
        }


        LatLngBounds latLngBounds = getLatLngBounds();
        mTempPoiRequestItem.setLatLngBounds(latLngBounds);


        // リクエストに合わせてアクションを選ぶ
        ActionsEntity actionsEntity = getActionsEntity(entity.getActions(),mTempPoiRequestItem.getRequestData());

        // The action is picked from the category's actions by whether the request data has a
        // "bounds" key; see getActionsEntity.
        mTempPoiRequestItem.setActions(actionsEntity);

        if (adapter == null) {
            showProgressDialog();

            try {
                getCustomApplication().requestPoiSearchList(mTempPoiRequestItem, categoryName);
            } catch (RemoteException e) {
                Log.getLog(TAG).e("RemoteException", e);
            }
        } else {
            //キャッシュ済みの結果を表示する
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(adapter);
            // ロゴを設定する
            UrlImageView imageView = getView().findViewById(R.id.map_search_service_image);
            imageView.setImageUrl(adapter.getItem(0).getServiceIconUri());
            showPoiMarker(adapter.getItems());
            // A cached result moves one level deeper from a sublist or from the root, matching
            // what setPoiSearchList does for a fresh result.
            if (mMode.equals(SearchListMode.MODE_POI_F_S)) {
                mMode = SearchListMode.MODE_POI_F_S_T;
            } else {
                mMode = SearchListMode.MODE_POI_F_T;

            }
            startSlideInView(R.id.map_search_list_c);
            mMode.setMode(this);
            mIsRunning = false;
        }
        // イベントマーカーを非表示する
        mMapControl.onAutoEventVisiblityChanged(false);
        mMapControl.onAutoPoiVisiblityChanged(false);
        Log.getLog(TAG).d("startPoiSearchItem:END ");
    }

    /**
     * One step of sPoiListHistory. The title doubles as the cache key of that sublist's adapter;
     * mmPosition is the first visible row, and mmX that row's top offset, which eventBackLayer
     * passes back to setSelectionFromTop.
     */
    private class POIHistoryItem {
        private String mmTitle = "";
        private int mmPosition = 0;
        private int mmX = 0;

        public POIHistoryItem(String title, int position, int xpoint) {
            this.mmTitle = title;
            this.mmPosition = position;
            this.mmX = xpoint;
        }

        public String getTitle() {
            return mmTitle;
        }

        public void setTitle(String title) {
            this.mmTitle = title;
        }

        public int getPosition() {
            return mmPosition;
        }

        public void setPosition(int position) {
            this.mmPosition = position;
        }

        public int getX() {
            return mmX;
        }

        public void setX(int xpoint) {
            this.mmX = xpoint;
        }

    }


    /**
     * Poiサブカテゴリ表示開始
     *
     * @param
     */
    private void startPoiSubItem(ActionObjectEntity entity) {
        // Opens a subcategory: records the visible list's scroll point, then shows the cached
        // sublist or requests it by the uri of the entity's search_categories action. With neither
        // a cache entry nor such an action, the mode moves to MODE_POI_F_S and the empty view
        // slides in.
        Log.getLog("check" + TAG).d("startPoiSubItem:START ");

        if (getView() == null) return;
        String requestPath = null;
        String title = null;
        ListView listView = null;

        // 表示中のリストを特定する
        if (getView().findViewById(R.id.map_search_list_a).isShown()) {
            listView = (ListView) getView().findViewById(R.id.map_search_list_a);
        } else if (getView().findViewById(R.id.map_search_list_b).isShown()) {
            listView = (ListView) getView().findViewById(R.id.map_search_list_b);
        } else if (getView().findViewById(R.id.map_search_list_c).isShown()) {
            listView = (ListView) getView().findViewById(R.id.map_search_list_c);
        }


        if (entity != null && entity.getActions() != null) {
            // If several actions are named search_categories, the uri of the last one is used.
            for (ActionsEntity ent : entity.getActions()) {
                String name = ent.getName();
                if (name != null) {
                    if (name.equals("search_categories")) {
                        requestPath = ent.getUri();
                    }
                }
            }
        }
        if (entity !=null) {
            title = entity.getName();
        }

        ((TextView) getView().findViewById(R.id.map_sub_title_text)).setText(title);
        // The title is the cache key here and is also the name passed with the request, so
        // setPoiSubList caches the result under the same key.
        PoiListAdapter adapter = sPoiListAdapters.get(title);

        //現在の表示位置を保存する
        int position = listView.getFirstVisiblePosition();
        // The offset is the first child's top, negative when that row is partly scrolled off, so
        // back restores the exact scroll. One of the three lists must be shown with at least one
        // child, because listView and v are used unchecked.
        View v = listView.getChildAt(0);
        int position_x = v.getTop();
        sPoiListHistory.add(new POIHistoryItem(title, position, position_x));

        // キャッシュがなければカテゴリのURIでリクエストする
        if (adapter == null && requestPath != null) {
            showProgressDialog();

            try {
                getCustomApplication().requestPoiSubList(requestPath, title);
            } catch (RemoteException e) {
                Log.getLog(TAG).e("RemoteException", e);
            }

        } else if (adapter != null) {
            //キャッシュ済みの結果を表示する
            ((ListView) getView().findViewById(R.id.map_search_list_b)).setAdapter(adapter);
            mMode = SearchListMode.MODE_POI_F_S;
            startSlideInView(R.id.map_search_list_b);
            mMode.setMode(this);
            mIsRunning = false;
        } else {
            // リクエスト先がない場合は空表示
            mMode = SearchListMode.MODE_POI_F_S;
            mMode.setMode(this);
            startSlideInView(R.id.map_empty);
            mIsRunning = false;
        }

        Log.getLog(TAG).d("startPoiSubItem:END ");
    }

    /**
     * サーチ開始.<br/>
     * <br/>
     *
     * @param keyword サーチワード
     */
    private void startSearchItem(String keyword) {
        // Runs a keyword search; the keyword plus sort type is the cache key. mTempPoiRequestItem
        // records the search for eventEscape, while a separate item carrying the service's bounded
        // search action is what requestSearchList sends.
        Log.getLog(TAG).d("startPoiSearchItem:START ");

        // イベントマーカーを非表示する
        mMapControl.onAutoEventVisiblityChanged(false);
        mMapControl.onAutoPoiVisiblityChanged(false);
        PoiListAdapter adapter = sPoiListAdapters.get(keyword + mSortType.getSortType());

        mTempPoiRequestItem = new PoiSearchListRequestItem();
        mTempPoiRequestItem.setServiceName(ServiceName.YELP);
        mTempPoiRequestItem.setSubName(keyword);
        mTempPoiRequestItem.setSortType(mSortType);

        if (adapter == null) {
            LatLngBounds latLngBounds = getLatLngBounds();
            mTempPoiRequestItem.setLatLngBounds(latLngBounds);


            PoiSearchListRequestItem item = new PoiSearchListRequestItem();
            item.setServiceName(ServiceName.YELP);
            item.setSubName(keyword);
            item.setLatLngBounds(latLngBounds);
            item.setSortType(mSortType);
            // The keyword goes out through the service's bounded search action, as the address
            // search's POI mode sends it; without an action the request has no URL.
            ServiceData service = ZyprServiceManager.getInstance().getService("poi_flowyelp");
            if (service != null && service.getActions().containsKey("search_dialog_bbox")) {
                item.setServiceDataActions(service.getActions().get("search_dialog_bbox"));
                item.setParams(item.getRequestData());
            }

            showProgressDialog();

            try {
                getCustomApplication().requestSearchList(item, keyword);
            } catch (RemoteException e) {
                Log.getLog(TAG).e("RemoteException", e);
            }
        } else {
            //キャッシュ済みの結果を表示する
            ListView lst = (ListView) getView().findViewById(R.id.map_search_list_c);
            // A cached result that is already on screen is not set again, so pressing the current
            // sort only clears mIsRunning.
            if (!adapter.equals(lst.getAdapter())) {
                lst.setAdapter(adapter);
                // ロゴを設定する
                UrlImageView imageView = getView().findViewById(R.id.map_search_service_image);
                imageView.setImageUrl(adapter.getItem(0).getServiceIconUri());
                showPoiMarker(adapter.getItems());
                mMode = SearchListMode.MODE_SEARCH;
                startSlideInView(R.id.map_search_list_c);
                mMode.setMode(this);
            }
            mIsRunning = false;
        }

        Log.getLog(TAG).d("onCheckedChanged:END ");

    }


    /**
     * In map-scroll mode the bounds passed in are returned; otherwise BtBoxLocationManager builds
     * a box around the camera target with the fixed span of 10000.
     */
    private LatLngBounds getLatLngBounds() {
        Log.getLog(TAG).d("getLatLngBounds:START ");
        LatLngBounds bounds = null;
        int distance = 10000;
        if (mIsMapScrollMode) {
            bounds = mCameraLatLngBounds;
        } else {
            // 現在のカメラ位置周辺の範囲
            CameraPosition position = mLocationCallback.getCurrentCamera(SearchFragment.class);
            bounds = BtBoxLocationManager.getMapBBoxAroundCurrentLocation(position.target, distance);
        }
        Log.getLog(TAG).d("getLatLngBounds:END ");
        return bounds;
    }

    /**
     * Bounds for featured events, both ways built by getMapBBoxAroundCurrentLocationLimit100. In
     * map-scroll mode the centre is the midpoint of the given bounds, so latitudes 35.6 and 35.8
     * give 35.7; otherwise the map's visible region is used with the camera target, and that
     * region is null when the map is not ready.
     */
    private LatLngBounds getMyEventLatLngBounds() {
        Log.getLog(TAG).d("getLatLngBounds:START ");
        LatLngBounds bounds = null;
        if (mIsMapScrollMode) {
            // Map移動時の対応
            LatLng center = new LatLng(
                    (mCameraLatLngBounds.northeast.latitude + mCameraLatLngBounds.southwest.latitude) / 2.0,
                    (mCameraLatLngBounds.northeast.longitude + mCameraLatLngBounds.southwest.longitude) / 2.0
            );
            bounds = BtBoxLocationManager.getMapBBoxAroundCurrentLocationLimit100(mCameraLatLngBounds, center);
        } else {
            // 現在表示している地図の範囲を取得
            HomeActivity activity = (HomeActivity) getActivity();
            LatLngBounds ligitBounds = null;
            if (activity != null && activity.mMapFragment != null && activity.mMapFragment.mGoogleMap != null) {
                ligitBounds = activity.mMapFragment.mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
            }

            bounds = BtBoxLocationManager.getMapBBoxAroundCurrentLocationLimit100(
                    ligitBounds,
                    mLocationCallback.getCurrentCamera(SearchFragment.class).target
            );
        }
        Log.getLog(TAG).d("getLatLngBounds:END ");
        return bounds;
    }

    /**
     * RadioGroup変化時イベント処理.<br/>
     * <br/>
     *
     * @param group     RadioGroup
     * @param checkedId チェックされたRadioButtonのリソースID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Handles both radio groups by checked id. mIsRunning is set before dispatch and a change
        // arriving while it is already set is ignored; each path clears it directly when nothing
        // is pending, or through the result callback.
        Log.getLog(TAG).d("onCheckedChanged:START ");

        if (mIsRunning) return;
        mIsRunning = true;
        switch (checkedId) {
            case R.id.map_event_list_slected_button:
                //イベント一覧
                eventSelectedEventList();
                break;
            case R.id.map_poi_list_slected_button:
                //ＰＯＩ一覧
                eventSelectedPoiList();
                break;
            case R.id.map_recent_list_slected_button:
                //最近利用した一覧
                eventSelectedRecentList();
                break;
            // The left button's meaning depends on mMode: distance for POI levels, date for event
            // levels, distance for keyword search.
            case R.id.map_search_left_button:
                //左ソートボタン
                switch (mMode) {
                    case MODE_POI_F:
                    case MODE_POI_F_S:
                    case MODE_POI_F_S_T:
                    case MODE_POI_F_T:
                        //ＰＯＩ
                        eventSelectedSortDistanceListPoi();
                        break;
                    case MODE_EVENT_S:
                    case MODE_EVENT_F:
                        //イベント
                        eventSelectedSortDateEvent();
                        break;
                    case MODE_SEARCH:
                        //サーチ
                        eventSelectedSortDistanceListSearch();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.map_search_right_button:
                //右ソートボタン
                switch (mMode) {
                    case MODE_POI_F:
                    case MODE_POI_F_S:
                    case MODE_POI_F_S_T:
                    case MODE_POI_F_T:
                        //ＰＯＩ
                        eventSelectedSortPopularPoi();
                        break;
                    case MODE_EVENT_S:
                    case MODE_EVENT_F:
                        // The featured event sort needs a logged-in user and a passing
                        // isAuthWcities check; otherwise dialog 28 or 27 is shown and the left
                        // button is checked again.
                        boolean isComfirm = true;
                        CustomApplication ac = getCustomApplication();
                        Activity activity = getActivity();
                        // Without the application or the activity, the change is dropped and the
                        // lock released.
                        if (ac == null || activity == null) {
                            mIsRunning = false;
                            break;
                        }
                        // ログインできているかチェックする
                        boolean isLogined = LoginData.getLoginStatus(activity);
                        if (!isLogined) {
                            OnFragmentControl control = getFragmentControl();
                            if (control != null) {
                                control.onAddDialogFragment(28, SearchFragment.class.getSimpleName(), Integer.toString(28));
                            }
                            isComfirm = false;
                        } else {
                            //wcitiesログインをチェックする
                            boolean isAuth = ac.isAuthWcities();
                            if (!isAuth) {
                                OnFragmentControl control = getFragmentControl();
                                if (control != null) {
                                    control.onAddDialogFragment(27, SearchFragment.class.getSimpleName(), Integer.toString(27));
                                }
                                isComfirm = false;
                            }
                        }
                        if (isComfirm) {
                            eventSelectedSortFeaturedEvent();
                        } else {
                            // 左ソートボタンの選択に戻す
                            View currentView = SearchFragment.this.getView();
                            RadioGroup currentRadioGroup = null;
                            if (currentView != null) {
                                currentRadioGroup = (RadioGroup) currentView.findViewById(R.id.map_sort_radio_group);
                            }
                            if (currentRadioGroup != null && currentRadioGroup.isShown()) {
                                // check() fires onCheckedChanged again, but mIsRunning is still
                                // true at that moment, so the nested call returns at once; the
                                // lock is released only on the next line.
                                currentRadioGroup.check(R.id.map_search_left_button);
                            }
                            mIsRunning = false;
                        }
                        break;
                    case MODE_SEARCH:
                        //サーチ

                        eventSelectedSortPopularSearch();
                        break;
                    default:
                        break;
                }
                break;

            default:
                // 予期せぬ引数
                Log.getLog(TAG).e("不正引数", new IllegalArgumentException());
                break;
        }
        Log.getLog(TAG).d("onCheckedChanged:END ");
    }

    /**
     * リスト一覧選択処理
     *
     * @param
     */
    private void eventSelectedPoiList() {
        // Switching to the POI tab resets the sort to distance and reloads the root, from the
        // cache when present.
        Log.getLog(TAG).d("eventSelectedPoiList:START ");
        mSortType = SortType.DISTANCE;
        requestPoiRoot();
        Log.getLog(TAG).d("eventSelectedEvebtList:END ");

    }

    /**
     * イベント一覧選択処理
     *
     * @param
     */
    private void eventSelectedEventList() {
        // The event tab shows the cached category list or requests it; in the request case the
        // stub's runnable clears mIsRunning.
        Log.getLog(TAG).d("eventSelectedEventList:START ");
        EventFlowListAdapter adapter = sEventFlowListAdapters.get(KEY_EVENT_CACHE);
        mSortType = SortType.DATE;

        if (adapter == null) {
            //キャッシュがない時のみリクエストする
            showProgressDialog();

            try {
                getCustomApplication().requestEventFlowCategoryList();
            } catch (RemoteException e) {
                Log.getLog(TAG).e("RemoteException: ", e);
            }

        } else if (getView() != null) {
            ((ListView) getView().findViewById(R.id.map_search_list_a)).setAdapter(adapter);
            mMode = SearchListMode.MODE_EVENT_F;
            startSlideInView(R.id.map_search_list_a);
            mMode.setMode(this);
            mIsRunning = false;
        }
        Log.getLog(TAG).d("eventSelectedEventList:END ");
    }


    /**
     * 最近利用したリスト選択処理
     *
     * @param
     */
    private void eventSelectedRecentList() {
        // The stored destination history is read each time rather than cached; an empty history
        // disables the trash button and shows the empty view.
        Log.getLog(TAG).d("eventSelectedRecentList:START ");
        mMode = SearchListMode.MODE_RECENT;
        ArrayList<DestinationHistory> destinationHistories = BaseActivity.getDestinationHistoryList(PreferenceConst.GOAL_LIST);

        if (destinationHistories != null && destinationHistories.size() > 0) {
            RecentListAdapter adapter = new RecentListAdapter(getActivity(), R.layout.common_list_item_layout_type_d, destinationHistories);
            ((ListView) getView().findViewById(R.id.map_search_list_c)).setAdapter(adapter);
            startSlideInView(R.id.map_search_list_c);
            mMode.setMode(this);
        } else {
            getView().findViewById(R.id.map_btn_trash).setEnabled(false);
            mMode.setMode(this);
            startSlideInView(R.id.map_empty);
        }
        mIsRunning = false;
        Log.getLog(TAG).d("eventSelectedSortDistanceList:END ");
    }


    /**
     * 距離ソート選択処理
     *
     * @param
     */
    private void eventSelectedSortDistanceListPoi() {
        // Reruns the last category search in distance order; after the first load of each order
        // the cache answers.
        Log.getLog(TAG).d("eventSelectedSortDistanceList:START ");

        mSortType = SortType.DISTANCE;

        startPoiSearchItem(mThirdEntity);

        Log.getLog(TAG).d("eventSelectedSortPopular:END ");

    }

    /**
     * 人気ソート選択処理
     *
     * @param
     */
    private void eventSelectedSortPopularPoi() {
        // Reruns the last category search in rating order, cached separately from the distance
        // order.
        Log.getLog(TAG).d("eventSelectedSortPopular:START ");

        mSortType = SortType.RATING;
        startPoiSearchItem(mThirdEntity);

        Log.getLog(TAG).d("eventSelectedSortPopular:END ");

    }

    /**
     * キーワード検索の距離ソート選択処理
     *
     * @param
     */
    private void eventSelectedSortDistanceListSearch() {
        // Reruns the last keyword, kept in mSearchWord, in distance order.
        Log.getLog(TAG).d("eventSelectedSortDistanceListSearch:START ");

        mSortType = SortType.DISTANCE;
        startSearchItem(mSearchWord);

        Log.getLog(TAG).d("eventSelectedSortDistanceListSearch:END ");
    }

    /**
     * ホットスポット選択処理
     *
     * @param
     */
    private void eventSelectedSortHotEventEvent() {
        Log.getLog(TAG).d("eventSelectedSortHotEvent:START ");

        Log.getLog(TAG).d("eventSelectedSortHotEvent:END ");
    }

    /**
     * キーワード検索の人気ソート選択処理
     *
     * @param
     */
    private void eventSelectedSortPopularSearch() {
        // Reruns the last keyword in rating order; setSearchList orders the rows by distance
        // either way, so only the cache key differs.
        Log.getLog(TAG).d("eventSelectedSortPopularSearch:START ");

        mSortType = SortType.RATING;
        startSearchItem(mSearchWord);

        Log.getLog(TAG).d("eventSelectedSortPopularSearch:END ");
    }

    /**
     * 距離ソート選択処理
     *
     * @param
     */
    private void eventSelectedSortDistanceListEvent() {
        Log.getLog(TAG).d("eventSelectedSortHotEvent:START ");

        Log.getLog(TAG).d("eventSelectedSortHotEvent:END ");
    }

    /**
     * 開始日ソート選択処理
     *
     * @param
     */
    private void eventSelectedSortDateEvent() {
        // Clears the current event markers, then reruns the last event category in date order.
        Log.getLog(TAG).d("eventSelectedSortFeaturedEvent:START ");

        mSortType = SortType.DATE;
        mMapControl.onShowEventMarker(null);
        startEventFlowSearchItem(mSecondEntity);


        Log.getLog(TAG).d("eventSelectedSortFeaturedEvent:END ");
    }

    /**
     * おすすめイベントソート選択処理
     *
     * @param
     */
    private void eventSelectedSortFeaturedEvent() {
        Log.getLog(TAG).d("eventSelectedSortFeaturedEvent:START ");

        mSortType = SortType.FEATURED;

        // search_personal_bboxでリクエストする
        mMapControl.onShowEventMarker(null);
        startEventFlowSearchItem(mSecondEntity);


        Log.getLog(TAG).d("eventSelectedSortFeaturedEvent:END ");
    }

    /**
     * 検索窓でのリターン実行イベント処理.<br/>
     * <br/>
     *
     * @param editText 対象EditText
     * @param actionId EditorActionとして扱われるID
     * @param event    キーイベント
     * @return アクション処理継続フラグ
     */
    @Override
    public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
        // Only the IME search action is handled and reported as consumed. An empty field closes
        // the search area instead of searching; a non-empty word is kept in mSearchWord for the
        // sort buttons.
        Log.getLog(TAG).d("onEditorAction:START " +  actionId);
        boolean isProc = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            isProc = true;
            //フォーカスをクリアする
            getView().findViewById(R.id.map_search_text).clearFocus();

            String word = editText.getText().toString();
            // ユーザ入力列が空なら単にもどる
            if (TextUtils.isEmpty(word)) {
                eventSearchBack(editText);
            } else {
                mSearchWord = word;
                startSearchItem(word);
            }
        }
        Log.getLog(TAG).d("onEditorAction:END ");
        return isProc;
    }

    /**
     * フォーカス変化時処理.<br/>
     * <br/>
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Ties the keyboard and the two touch-swallowing overlays to the edit field's focus:
        // gaining focus shows them only while the search area is visible, losing focus always
        // hides them.
        if (mInputMethodManager != null) {
            if (hasFocus) {
                if (getView().findViewById(R.id.map_search_view_area).getVisibility() == View.VISIBLE) {
                    MediaUtil.setLVResumePlayStatus(getActivity());

                    mInputMethodManager.showSoftInput(view, 0);

                    getView().findViewById(R.id.map_search_overlay_a).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.map_search_overlay_b).setVisibility(View.VISIBLE);
                }
            } else {
                Log.getLog(TAG).d("onFocusChange:hideSoftInputFromWindow ");
                MediaUtil.setLVNotResumeTime(getActivity());

                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                getView().findViewById(R.id.map_search_overlay_a).setVisibility(View.GONE);
                getView().findViewById(R.id.map_search_overlay_b).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onBackKey() {
        // An expanded side map is shrunk first; otherwise back steps up one list level. Always
        // returns false.
        Log.getLog(TAG).d("onBackKey start ");
        if (sideMapExp)
            sidemapReduction();
        else
            eventBackLayer(null);

        MediaUtil.setLVNotResumeTime(getActivity());
        Log.getLog(TAG).d("onBackKey end ");
        return false;
    }

    /**
     * スライドイン設定.<br/>
     * <br/>
     *
     * @param id 対象ID
     */
    private void startSlideInView(int id) {
        // Plays the slide-in animation on the target and makes it visible; for the empty view it
        // also reapplies the empty-view and empty-text heights.
        Log.getLog(TAG).d("startSlideInView:START ");
        View view = getView().findViewById(id);
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in));
        view.setVisibility(View.VISIBLE);

        if (R.id.map_empty == id) {
            View emptyview = getView().findViewById((R.id.map_empty));
            ViewGroup.LayoutParams emptylp = emptyview.getLayoutParams();
            emptylp.height = LayoutUtil.getChangeHeight(getContext(),16.6f);
            emptyview.setLayoutParams(emptylp);

            View emptytextview = getView().findViewById((R.id.map_empty_text));
            ViewGroup.LayoutParams emptytextlp = emptytextview.getLayoutParams();
            emptytextlp.height = LayoutUtil.getChangeHeight(getContext(),16f);
            emptytextview.setLayoutParams(emptytextlp);
        }
        Log.getLog(TAG).d("startSlideInView:END ");
    }

    /**
     * モード変更.<br/>
     * <br/>
     *
     * @param listMode タイプ
     */
    public void onModeChanged(SearchListMode listMode) {
        // 変更通知
        mMode = listMode;
        // Lets another component set the list mode; setMode(this) follows, as after every other
        // mode change.
        mMode.setMode(this);
    }

    @Override
    public void onReceiveDriveStopping(boolean isDriveStopping) {
        // Enables search only while stopped. Focus is read before anything changes, so the last
        // block knows typing was in progress. If driving starts mid-typing, a non-empty word is
        // searched at once unless the progress dialog is already showing, and an empty field
        // closes the visible search area.
        Log.getLog(TAG).d("onReceiveDriveStopping:START ");

        if (getView() == null) return;

        // AAM 駐車中のみサーチ機能を使用可能にする
        boolean hasFocus = false;
        // 入力状態かいなか
        if (mEditText != null) {
            hasFocus = mEditText.isFocused();
        }
        View btn_search = getView().findViewById(R.id.map_btn_search);
        View btn_search_clear = getView().findViewById(R.id.map_search_text_clear);
        if (btn_search != null) {
            if (!isDriveStopping) {
                if (hasFocus) {
                    // クリアする
                    mEditText.clearFocus();
                }

                // ドライブ中は無効化
                btn_search.setEnabled(false);
                btn_search_clear.setEnabled(false);
                mEditText.setEnabled(false);
            } else {
                // 駐車中は有効化
                btn_search.setEnabled(true);
                btn_search_clear.setEnabled(true);
                mEditText.setEnabled(true);

                // Focus is cleared and requested again so onFocusChange shows the keyboard for the
                // re-enabled field.
                if (hasFocus) {
                    // フォーカスを戻す
                    mEditText.clearFocus();
                    mEditText.requestFocus();
                }
            }
        }

        // 入力中にドライブ中へ遷移した場合
        View serchLayer = getView().findViewById(R.id.map_search_view_area);
        if (hasFocus && !isDriveStopping) {
            String word = mEditText.getText().toString();
            // ユーザ入力列が空なら単にもどる
            if (TextUtils.isEmpty(word)) {
                // 表示されていたら閉じる
                if (serchLayer.getVisibility() == View.VISIBLE) {
                    eventSearchBack(mEditText);
                }
            } else if (!isShowProgressDialog()) {
                mSearchWord = word;
                startSearchItem(word);
            }
        }

        Log.getLog(TAG).d("onReceiveDriveStopping:END ");
    }


    /**
     * キャッシュクリア処理
     *
     * @param
     */
    public static void onClearCache() {
        // Drops cached event results and, only when no subcategory step is stacked, the POI
        // results, keeping the two root lists. While history is non-empty the POI map is kept,
        // because eventBackLayer looks parent sublists up by title.
        Log.getLog(TAG).d("onClearCache:START ");
        EventFlowListAdapter ea = sEventFlowListAdapters.get(KEY_EVENT_CACHE);
        sEventFlowListAdapters = new HashMap<>();
        sEventFlowListAdapters.put(KEY_EVENT_CACHE, ea);

        sEventSearchListAdapters = new HashMap<>();


        if (sPoiListHistory.size() == 0) {
            PoiListAdapter pa = sPoiListAdapters.get(KEY_POI_CACHE);
            sPoiListAdapters = new HashMap<>();
            sPoiListAdapters.put(KEY_POI_CACHE, pa);
        }
        Log.getLog(TAG).d("onClearCache:END ");
    }

    /**
     * キャッシュクリア処理
     *
     * @param
     */
    public static void onClearCacheAll() {
        // Like onClearCache but keeps no root entries; the POI map is still kept while history is
        // non-empty.
        Log.getLog(TAG).d("onClearCache:START ");
        sEventFlowListAdapters = new HashMap<>();
        sEventSearchListAdapters = new HashMap<>();

        if (sPoiListHistory.size() == 0) {
            sPoiListAdapters = new HashMap<>();
        }
        Log.getLog(TAG).d("onClearCache:END ");
    }

    /**
     * リスト表示のためにPoint情報が存在しない場合は排除する
     *
     * @param items 一覧
     * @return Point情報があるもののみを抽出したもの
     */
    private List<ActionObjectEntity> trimActionList(List<ActionObjectEntity> items) {
        // Always returns a new list; null or empty input gives an empty list, which setSearchList
        // shows as the empty view.
        List<ActionObjectEntity> newItems = new ArrayList<ActionObjectEntity>();
        if (items != null && !items.isEmpty()) {
            for (ActionObjectEntity item : items) {
                if (item.getPoint() != null) {
                    newItems.add(item);
                }
            }
        }
        return newItems;
    }

    //-------------------------------------------------
    // リスト用制御系
    //-------------------------------------------------

    static final int SCALING_DURATION = 300;

    // タッチ無効
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Attached to the two search overlays; returning true consumes every touch, so nothing
        // beneath them reacts.
        return true;
    }

    /** スクロール対象のリスト */
    private ListView lstView = null;

    /** スクロール対象のリストID */
    private int lstType = -1;

    /**
     * Set in init; onScroll points it at the list that last scrolled.
     */
    private ScrollControllerView mListController;

    /**
     * Moves back one screenful: the new first row is the current first minus the span between the
     * first and last visible rows. With rows 10 to 17 visible it selects 3; with rows 2 to 9 it
     * would reach -5 and is clamped to 0.
     */
    private void listPageUp() {
        if (lstView == null) return;

        if (lstView.getCount() <= 0) return;
        int selected = lstView.getFirstVisiblePosition();
        int newSelected = selected - (lstView.getLastVisiblePosition() - selected);

        if (newSelected < 0) {
            newSelected = 0;
        }

        if (newSelected >= 0) {
            lstView.setSelection(newSelected);
        }
    }

    /**
     * Moves forward to the last visible row, or one past it when that row's bottom lies within the
     * list's padded area, then clamps to the last index. With rows 10 to 17 showing and row 17
     * fully visible, it selects 18; in a list of 18 rows that is clamped to 17.
     */
    private void listPageDown() {
        if (lstView == null) return;
        if (lstView.getCount() <= 0) return;
        int selected = lstView.getLastVisiblePosition();
        int i = lstView.getChildCount() - 1;
        // 最後に表示されている子Viewを探す
        View view = lstView.getChildAt(i);
        // Walks back from the last child while the child maps to a position after the last visible
        // one; normally the last child already is that position and the loop does not run.
        while (selected < lstView.getPositionForView(view) && i >= 0) {
            view = lstView.getChildAt(i);
            i--;
        }
        boolean isActiveScroll = (view != null && view.getBottom() <= lstView.getHeight() - lstView.getPaddingBottom());
        if (isActiveScroll) {
            selected++;
        }

        if (lstView.getCount() <= selected) {
            selected = lstView.getCount() - 1;
        }
        if (selected >= 0) {
            lstView.setSelection(selected);
        }
    }

    /**
     * スクロール処理.<br/>
     * <br/>
     *
     * @param view View
     * @param f0   先頭に見える項目番号
     * @param f1   見えている項目数
     * @param f2   全項目数
     */
    @Override
    public void onScroll(AbsListView view, int f0, int f1, int f2) {
        // Enables the page buttons from the scroll state, and an empty list disables both. Up is
        // enabled when the first visible row is past index 0 or its top is above the top padding;
        // down when rows remain below the visible ones or the last visible row runs past the
        // bottom padding.
        if (f2 == 0) {
            validUp(false);
            validDown(false);
            return;
        }

        // When a different list scrolls, it becomes the one the page buttons move; findViewById on
        // the list with its own id returns the list itself.
        if (view.getId() != lstType) {
            lstType = view.getId();
            lstView = (ListView) view.findViewById(lstType);
            if (mListController != null) {

                if (getView().findViewById(R.id.map_search_list_controller) != null) {
                    mListController = (ScrollControllerView) getView().findViewById(R.id.map_search_list_controller);
                    mListController.setListView(lstView);
                }
            }
        }

        if (f0 <= 0) {
            // 先頭項目が上端からはみ出しているか
            View topView = view.getChildAt(f0);
            if (topView != null) {
                boolean isActiveScroll = topView.getTop() < view.getPaddingTop();
                if (isActiveScroll) {
                    validUp(true);
                } else {
                    validUp(false);
                }
            } else {
                validUp(false);
            }
        } else {
            validUp(true);
        }

        // f2 <= f0 + f1 means the last row is on screen: with 20 rows, 12 first visible and 8
        // visible, 20 <= 20, so only whether the last row is cut off decides. If that child is
        // missing, down keeps its previous state.
        if (f2 <= f0 + f1) {
            // 最後の項目が下端からはみ出しているか
            int cnt = f1;
            View lastView = view.getChildAt(cnt - 1);
            if (lastView != null) {
                boolean isActiveScroll = lastView.getBottom() > view.getHeight() - view.getPaddingBottom();
                if (isActiveScroll) {
                    validDown(true);
                } else {
                    validDown(false);
                }
            }
        } else {
            validDown(true);
        }

    }

    /**
     * Both helpers do nothing once the fragment has no view.
     */
    private void validUp(Boolean value) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.map_list_up).setEnabled(value);
        }
    }

    private void validDown(Boolean value) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.map_list_down).setEnabled(value);
        }
    }

    //-------------------------------------------------
    //MapLayoutSlide
    //-------------------------------------------------

    public void sidemapExpansion() {

        // Widens the left area to 80% of the screen width and narrows the right pane to 20%,
        // animating over SCALING_DURATION; on a 1280-pixel display that is 1024 and 256. The map
        // fragment's map block plays the left animation too, the right pane's controls are hidden
        // at once, and onAnimationEnd finishes the change.
        final View view = getView();
        if (view == null) return;
        final HomeActivity activity = (HomeActivity) getActivity();
        if (activity == null) return;
        // navi is static, so the map fragment reference is shared across instances and refreshed
        // on each expansion or reduction.
        navi = activity.mMapFragment;
        if (navi == null) return;

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        //左側
        final View left = view.findViewById(R.id.map_search_left);
        int leftsrc = left.getWidth();
        int leftdst = (int) (dm.widthPixels * 0.8);
        //----------------------------------------------
        final SidemapScaling scaling = new SidemapScaling(left, leftsrc, leftdst);
        scaling.setDuration(SCALING_DURATION);
        //----------------------------------------------
        navi.sidemapExpansion();
        final View view1 = navi.getView().findViewById(R.id.map_block);
        SidemapScaling blockScaling = new SidemapScaling(view1, leftsrc, leftdst);
        blockScaling.setDuration(SCALING_DURATION);
        //-------------------------------------------------------

        //右側
        final View right = view.findViewById(R.id.map_search_right);
        int rightsrc = right.getWidth();
        int rightdst = (int) (dm.widthPixels * 0.2);
        //----------------------------------------------
        final SidemapScaling scaling2 = new SidemapScaling(right, rightsrc, rightdst);
        scaling2.setDuration(SCALING_DURATION);
        //----------------------------------------------

        left.startAnimation(scaling);
        view1.startAnimation(scaling);
        right.startAnimation(scaling2);

        // Only the left animation has the listener, so onAnimationEnd runs once per change.
        scaling.setAnimationListener(this);

        //右ボタン回転
        view.findViewById(R.id.map_sidemap_right_anm).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.map_sidemap_rotate_r));
        //マップペインの固定
        view.findViewById(R.id.map_sidemap_space).setVisibility(View.GONE);
        view.findViewById(R.id.map_search_lock).setVisibility(View.VISIBLE);

        // 右側の表示を隠す
        changeSearchVisible(right, false);

        // sideMapExp is set while the animation runs, so onAnimationEnd sees the new state.
        sideMapExp = true;
    }

    /**
     * Returns the left area to 30% and the right pane to 70% of the screen width, 384 and 896
     * pixels on a 1280-pixel display, and hides the map's zoom controls; onAnimationEnd restores
     * the right pane's controls.
     */
    public void sidemapReduction() {
        final View view = getView();
        if (view == null) return;
        final HomeActivity activity = (HomeActivity) getActivity();
        if (activity == null) return;
        navi = activity.mMapFragment;
        if (navi == null) return;

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        //左側
        final View left = view.findViewById(R.id.map_search_left);
        int leftsrc = left.getWidth();
        int leftdst = (int) (dm.widthPixels * 0.3);
        //----------------------------------------------
        final SidemapScaling scaling = new SidemapScaling(left, leftsrc, leftdst);
        scaling.setDuration(SCALING_DURATION);
        //----------------------------------------------
        final View view1 = navi.getView().findViewById(R.id.map_block);
        SidemapScaling blockScaling = new SidemapScaling(view1, leftsrc, leftdst);
        blockScaling.setDuration(SCALING_DURATION);
        //---------------------------------------------------------
        //右側
        final View right = view.findViewById(R.id.map_search_right);
        int rightsrc = right.getWidth();
        int rightdst = (int) (dm.widthPixels * 0.7);
        //----------------------------------------------
        final SidemapScaling scaling2 = new SidemapScaling(right, rightsrc, rightdst);
        scaling2.setDuration(SCALING_DURATION);
        //----------------------------------------------

        left.startAnimation(scaling);
        view1.startAnimation(scaling);
        right.startAnimation(scaling2);
        scaling.setAnimationListener(this);

        //左ボタン回転
        view.findViewById(R.id.map_sidemap_left_anm).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.map_sidemap_rotate_l));
        view.findViewById(R.id.map_sidemap_space).setVisibility(View.VISIBLE);
        view.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

        View switchover = navi.getView().findViewById(R.id.map_overlay_group);
        switchover.findViewById(R.id.map_btn_zoom_in).setVisibility(View.INVISIBLE);
        switchover.findViewById(R.id.map_btn_zoom_out).setVisibility(View.INVISIBLE);
        switchover.findViewById(R.id.zoom_bar).setVisibility(View.INVISIBLE);

        sideMapExp = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Completes a side-map change when the left animation ends. After expansion it shows the
        // shrink button unless in detail state, calls the map fragment again and shows the zoom
        // controls; after reduction it shows the expand button, tells the map fragment and
        // restores the right pane's saved visibilities.
        View view = getView();
        if (view == null) return;

        if (sideMapExp) {
            if (!visDetail)
                // --- 詳細でない
                changeStateScale(view, true);
            if (navi != null) {
                navi.sidemapExpansion();
                //-----------------------------------
                // アニメーション終了後にズームバーを表示する
                View switchover = navi.getView().findViewById(R.id.map_overlay_group);
                switchover.findViewById(R.id.map_btn_zoom_in).setVisibility(View.VISIBLE);
                switchover.findViewById(R.id.map_btn_zoom_out).setVisibility(View.VISIBLE);
                switchover.findViewById(R.id.zoom_bar).setVisibility(View.VISIBLE);
                //-----------------------------------
            }
        } else {
            if (!visDetail)
                // --- 詳細でない
                changeStateScale(view, false);
            if (navi != null) {
                navi.sideMapReduction();
                changeSearchVisible(getView().findViewById(R.id.map_search_right), true);
            }
        }
    }

    /**
     * 動的にActionsEntityを取得する
     * paramsのキーで分岐する
     *
     * @param list
     * @param params
     * @return
     */
    ActionsEntity getActionsEntity(List<ActionsEntity> list, Map<String, String> params) {
        // A single action is used as is; with several, a "bounds" key in the request data selects
        // search_bbox, otherwise search_geo. A null list gives null.
        if (list == null) return null;
        if (list.size() == 1) {
            // 1件の場合はそのまま返す
            return list.get(0);
        }
        ActionsEntity entity = null;

        if (params.containsKey("bounds")) {
            // search_bboxを返す
            entity = ZyprUtility.getActionsEntityFrom(list, "search_bbox");
        } else {
            // search_geoを返す
            entity = ZyprUtility.getActionsEntityFrom(list, "search_geo");
        }
        return entity;
    }

    private void changeStateScale(View view, boolean isExpansion) {
        // Shows the button for the next change, shrink after expansion and expand after reduction,
        // and stops the rotation animation of the button just used.
        if (isExpansion) {
            view.findViewById(R.id.map_sidemap_left).setVisibility(View.VISIBLE);
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_right_anm).clearAnimation();
        } else {
            view.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_left_anm).clearAnimation();
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.VISIBLE);
        }
    }

    /**
     * スケール切り替えボタンの表示非表示
     *
     * @param bVisible
     */
    public void visibileScaleButton(boolean bVisible) {
        // true shows only the expand button; false hides both buttons and stops both rotation
        // animations.
        final View view = getView();

        if (view == null) return;
        if (bVisible) {
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_left_anm).clearAnimation();
            view.findViewById(R.id.map_sidemap_right_anm).clearAnimation();
        }
    }

    /**
     * Saved visibilities and scroll-bar states of the right pane's controls. The defaults are
     * visible and scroll bars off, which is what a show would apply if no hide came before it.
     */
    private int visTitle = View.VISIBLE;
    private int visBtnBack = View.VISIBLE;
    private int visSubTitle = View.VISIBLE;
    private int visSubSubTitle = View.VISIBLE;
    private int visBtnSearch = View.VISIBLE;
    private int visBtnTrash = View.VISIBLE;
    private int visSearchBottomAreaA = View.VISIBLE;
    private int visBLeftButton = View.VISIBLE;
    private int visBRightButton = View.VISIBLE;
    private int visSearchOverlayB = View.VISIBLE;
    private int visListUp = View.VISIBLE;
    private int visListDown = View.VISIBLE;
    private boolean visScrollA = false;
    private boolean visScrollB = false;
    private boolean visScrollC = false;

    /**
     * Hiding saves the state of the 12 controls and 3 lists under view and then hides them;
     * showing writes the saved values back. Calls must alternate, since a second hide in a row
     * would save GONE and a later show would restore GONE.
     */
    private void changeSearchVisible(View view, boolean visible) {
        if (!visible) {
            // 保存と非表示
            visTitle = view.findViewById(R.id.map_title_text).getVisibility ();
            visBtnBack = view.findViewById(R.id.map_btn_back).getVisibility ();
            visSubTitle = view.findViewById(R.id.map_sub_title_text).getVisibility ();
            visSubSubTitle = view.findViewById(R.id.map_sub_sub_title_text).getVisibility ();
            visBtnSearch = view.findViewById(R.id.map_btn_search).getVisibility ();
            visBtnTrash = view.findViewById(R.id.map_btn_trash).getVisibility ();
            visSearchBottomAreaA = view.findViewById(R.id.map_search_bottom_area_a).getVisibility ();
            visBLeftButton = view.findViewById(R.id.map_search_left_button).getVisibility ();
            visBRightButton = view.findViewById(R.id.map_search_right_button).getVisibility ();
            visSearchOverlayB = view.findViewById(R.id.map_search_overlay_b).getVisibility ();
            visListUp = view.findViewById(R.id.map_list_up).getVisibility ();
            visListDown = view.findViewById(R.id.map_list_down).getVisibility ();
            visScrollA = view.findViewById(R.id.map_search_list_a).isVerticalScrollBarEnabled();
            visScrollB = view.findViewById(R.id.map_search_list_b).isVerticalScrollBarEnabled();
            visScrollC = view.findViewById(R.id.map_search_list_c).isVerticalScrollBarEnabled();

            view.findViewById(R.id.map_title_text).setVisibility ( View.GONE );
            view.findViewById(R.id.map_btn_back).setVisibility ( View.GONE );
            view.findViewById(R.id.map_sub_title_text).setVisibility ( View.GONE );
            view.findViewById(R.id.map_sub_sub_title_text).setVisibility ( View.GONE );
            view.findViewById(R.id.map_btn_search).setVisibility ( View.GONE );
            view.findViewById(R.id.map_btn_trash).setVisibility ( View.GONE );
            view.findViewById(R.id.map_search_bottom_area_a).setVisibility ( View.GONE );
            view.findViewById(R.id.map_search_left_button).setVisibility ( View.GONE );
            view.findViewById(R.id.map_search_right_button).setVisibility ( View.GONE );
            view.findViewById(R.id.map_search_overlay_b).setVisibility ( View.GONE );
            view.findViewById(R.id.map_list_up).setVisibility ( View.GONE );
            view.findViewById(R.id.map_list_down).setVisibility ( View.GONE );
            view.findViewById(R.id.map_search_list_a).setVerticalScrollBarEnabled(false);
            view.findViewById(R.id.map_search_list_b).setVerticalScrollBarEnabled(false);
            view.findViewById(R.id.map_search_list_c).setVerticalScrollBarEnabled(false);
        } else {
            view.findViewById(R.id.map_title_text).setVisibility ( visTitle );
            view.findViewById(R.id.map_btn_back).setVisibility ( visBtnBack );
            view.findViewById(R.id.map_sub_title_text).setVisibility ( visSubTitle );
            view.findViewById(R.id.map_sub_sub_title_text).setVisibility ( visSubSubTitle );
            view.findViewById(R.id.map_btn_search).setVisibility ( visBtnSearch );
            view.findViewById(R.id.map_btn_trash).setVisibility ( visBtnTrash );
            view.findViewById(R.id.map_search_bottom_area_a).setVisibility ( visSearchBottomAreaA );
            view.findViewById(R.id.map_search_left_button).setVisibility ( visBLeftButton );
            view.findViewById(R.id.map_search_right_button).setVisibility ( visBRightButton );
            view.findViewById(R.id.map_search_overlay_b).setVisibility ( visSearchOverlayB );
            view.findViewById(R.id.map_list_up).setVisibility ( visListUp );
            view.findViewById(R.id.map_list_down).setVisibility ( visListDown );
            view.findViewById(R.id.map_search_list_a).setVerticalScrollBarEnabled(visScrollA);
            view.findViewById(R.id.map_search_list_b).setVerticalScrollBarEnabled(visScrollB);
            view.findViewById(R.id.map_search_list_c).setVerticalScrollBarEnabled(visScrollC);
        }
    }

    /**
     * Set by sidemapExpansion and sidemapReduction and read in onAnimationEnd; being static, it
     * outlives this instance.
     */
    static NaviMapFragment navi = null;

    /**
     * Handles a tapped map marker in the four POI modes: finds the row in the shown list whose
     * marker has the same id, opens it as a list tap would, enters detail state and shrinks the
     * side map. Returns false when the mode, the view or a match is missing.
     */
    public boolean getPoiEntity(Marker marker) {
        final View view = getView();
        if (view == null) return false;
        // POIリスト表示中のみ反応
        if (SearchListMode.MODE_POI_F != mMode
                && SearchListMode.MODE_POI_F_T != mMode
                && SearchListMode.MODE_POI_F_S_T != mMode
                && SearchListMode.MODE_POI_F_S != mMode) return false;

        // 表示中のリストを特定する
        ListView lstTarget = null;
        if (view.findViewById(R.id.map_search_list_a).isShown()) {
            lstTarget = (ListView) view.findViewById(R.id.map_search_list_a);
        } else if (view.findViewById(R.id.map_search_list_b).isShown()) {
            lstTarget = (ListView) view.findViewById(R.id.map_search_list_b);
        } else if (view.findViewById(R.id.map_search_list_c).isShown()) {
            lstTarget = (ListView) view.findViewById(R.id.map_search_list_c);
        } else {
            return false;
        }
        // In POI modes the shown list holds a PoiListAdapter; position counts rows so the index
        // passed to onItemClickPoi matches the adapter's.
        PoiListAdapter adapter = (PoiListAdapter) lstTarget.getAdapter();
        if (adapter == null) return false;
        int position = 0;
        for (ActionObjectEntity entity : adapter.getItems()) {
            if (marker.getId().equals(entity.getMarker().getId())) {
                onItemClickPoi(position, adapter);
                // 詳細表示に切り替えてサイドマップを縮小する
                detailWindow(true);
                sidemapReduction();
                return true;
            }
            position++;
        }
        return false;
    }

    /**
     * Same as getPoiEntity for the two event modes, opening the matched row through
     * onItemClickEvent.
     */
    public boolean getEventEntity(Marker marker) {
        final View view = getView();
        if (view == null) return false;

        // イベントリスト表示中のみ反応
        if (SearchListMode.MODE_EVENT_F != mMode && SearchListMode.MODE_EVENT_S != mMode)
            return false;

        // 表示中のリストを特定する
        ListView listview = null;
        if (view.findViewById(R.id.map_search_list_a).isShown()) {
            listview = (ListView) view.findViewById(R.id.map_search_list_a);
        } else if (view.findViewById(R.id.map_search_list_b).isShown()) {
            listview = (ListView) view.findViewById(R.id.map_search_list_b);
        } else if (view.findViewById(R.id.map_search_list_c).isShown()) {
            listview = (ListView) view.findViewById(R.id.map_search_list_c);
        } else {
            return false;
        }

        EventSearchListAdapter adapter = (EventSearchListAdapter) listview.getAdapter ( );
        if (adapter == null) return false;
        int position = 0;
        for (EventActionEntity entity : adapter.getItems ( )) {
            if (marker.getId ( ).equals ( entity.getMarker ( ).getId ( ) )) {
                onItemClickEvent ( position, adapter );
                // 詳細表示に切り替えてサイドマップを縮小する
                detailWindow ( true );
                sidemapReduction ( );
                return true;
            }
            position++;
        }
        return false;
    }

    /**
     * visDetail blocks side-map expansion in onClick and the button swap in onAnimationEnd; marker
     * taps set it and onCreateView clears it.
     */
    public void detailWindow(boolean in) {
        visDetail = in;
    }

    public boolean isDetail() {
        return visDetail;
    }

}
