/*
 * Drives a search panel laid over the map that runs either an address lookup through
 * GeocodeManager or a point-of-interest list request through the CustomApplication service. It
 * keeps each result set in its own list and adapter, then slides the matching ListView, or an
 * empty placeholder, into view. Address results return through mGeocodeCallback; POI results
 * return through the registered IPoiItemListener stub, which reposts to the main looper before
 * touching the lists. onSearch, changeListView, requestSearchItemList and slideInItemList pass
 * control among themselves around the shared fields mSearchMode, mSearchText and mCurrentListView.
 * A side-map feature animates the panel and the host's map block between two width splits, and the
 * host hears about clicks, completed searches and closing through IAddressSearchCallback.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.ScrollControllerView;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.adapter.PoiListAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.GeocodeManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.SortType;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.BtBoxLocationManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActions;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Must be attached to a HomeActivity: onAttach casts the activity to it, and onCreateView and
 * onHiddenChanged reach into its mMapFragment to switch event modes. Attaching to any other
 * activity throws ClassCastException in onAttach.
 */
public class AddressSearchFragment extends Fragment {

    // ログ
    private static final String TAG = "AddressSearchFragment";
    private static final Log mLog = Log.getLog(TAG);

    // サイドマップ開閉アニメーション速度[ms]
    static final int SCALING_DURATION = 300;
    /**
     * Static, so one value is shared by every instance of this fragment. sidemapExpansion and
     * sidemapReduction reload it from the activity's mMapFragment on each call, and their
     * animation end listeners read it later, when it may have been reloaded by a newer call.
     */
    static NaviMapFragment navi;
    // 検索モードなし
    public static final int INT_SEARCH_MODE_NONE = 0;
    // 住所検索モード
    public static final int INT_SEARCH_MODE_ADDRESS = 1;
    // POI検索モード
    public static final int INT_SEARCH_MODE_POI = 2;

    /**
     * Set in onAttach by an unchecked cast. onCreateView and onHiddenChanged dereference it
     * without a null check, so they depend on onAttach having run first.
     */
    private HomeActivity act;
    // 検索モード;なし 住所 POI
    private int mSearchMode = INT_SEARCH_MODE_NONE;
    // 表示中のリスト
    private View mCurrentListView = null;
    // 住所リストView
    private ListView mListView_A = null;
    // POIリストView
    private ListView mListView_B = null;
    // 検索結果なし表示View
    private View mEmpty = null;
    /**
     * Text inside mEmpty; slideInItemList gives it and mEmpty minimum heights whenever the chosen
     * mode has no results.
     */
    private TextView mTxtEmpty = null;
    // 検索リスト下ボタンLinearLayout
    private LinearLayout mBottomAreaLayout = null;
    // リストコントローラ
    private ScrollControllerView mListController = null;
    // 住所リスト
    private List<AddressItem> mAddressSearchList = null;
    // POIリスト
    private List<ActionObjectEntity> mPOISearchList = null;
    // 住所リストAdapter
    private AddressSerchAdapter mAddressSerchAdapter = null;
    // POIリストAdapter
    private PoiListAdapter mPOISearchAdapter = null;
    // 検索キーワード
    private String mSearchText = null;
    // 住所検索実行タスク
    private AsyncTask<Void, Void, List<AddressItem>> mGeocodeTask = null;
    /**
     * The three listener objects are created once in onCreateView and shared by every view they
     * are attached to; each one dispatches on the view id it receives.
     */
    private OnClickListener mOnClickListener = null;
    private OnItemClickListener mOnItemClickListener = null;
    private OnScrollListener mOnScrollListener = null;
    /**
     * Host callback set through setAddressSearchCallback. Every use is null-checked, so clicks,
     * completions and close notices are simply not delivered while it is unset.
     */
    private IAddressSearchCallback mAddressSearchCallback = null;
    /**
     * Tracks whether a slide-in from slideInItemList is running: set in the animation's
     * onAnimationStart and cleared in its onAnimationEnd.
     */
    private boolean mIsAnimation = false;
    /**
     * Created in onCreateView on the thread that runs it, so every runnable posted here runs
     * there. requestSearchItemList and both update methods post slideInItemList to it, and the
     * click listeners post the unlock.
     */
    private Handler mHandler = null;
    /**
     * Marks that the panel is going away because an entry was picked, by list tap or marker click.
     * onHiddenChanged reads it so onListClose is sent only when the panel is hidden without a
     * selection, and then resets it.
     */
    private boolean mIsListSelected = false;
    /**
     * Read by onOpen to choose between sidemapExpansion and sidemapReduction; it starts false.
     */
    private boolean mIsSideMapLarge = false;
    /**
     * Centre for the POI search box, set through setLatLng. While it is null, getLatLngBounds
     * returns null and the POI request is built with null bounds.
     */
    private LatLng mLatLng = null;
    // 連続タップ防止用ロック
    public boolean mIsLocked = false;
    // 初回の検索結果通知かどうか
    private boolean mIsFirstAddress = true;
    /**
     * This flag and mIsFirstAddress are passed as the updateCamera argument of the first
     * completion callback after a search and then cleared, so only the first delivery per search
     * is flagged. onSearch and onHiddenChanged set both back to true.
     */
    private boolean mIsFirstPOI = true;

    /**
     * Event mode the map fragment had before this panel switched it to MODE_ADDRESS_SEARCH. Saved
     * in onCreateView and whenever the fragment is shown again, and put back when it is hidden.
     */
    private EventMode mTempEventMode = EventMode.MODE_FREE;
    // サイドマップの状態
    private boolean sideMapExp = false;
    /**
     * Guards changeStateScale in both side-map end listeners: when true, the tab buttons are left
     * as they are. It starts false.
     */
    private boolean visDetail = false;
    /**
     * Snapshot of sideMapExp taken by backupSideMapMode and replayed by restoreSideMapMode.
     */
    private boolean mTempSideMapExp = false;

    /**
     * Public no-argument constructor, which the framework needs to recreate a Fragment; it only
     * logs.
     */
    public AddressSearchFragment() {
        mLog.d("AddressSearchFragment start");

        mLog.d("AddressSearchFragment end");
    }

    /**
     * Registers mIPoiItemListener with the application's service as soon as the fragment is
     * attached, before any view exists; onDetach unregisters the same object. A RemoteException is
     * only printed, and no listener is registered when getCustomApplication returns null, in which
     * case POI results never reach this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        mLog.d("onAttach start");

        super.onAttach(activity);

        // Unchecked cast; a host that is not a HomeActivity fails here with ClassCastException.
        act = (HomeActivity) activity;

        // アプリケーションのサービスにコールバックを登録する。
        CustomApplication customApplication = getCustomApplication();
        if (customApplication != null) {
            try {
                customApplication.registerPoiItemListCallback(mIPoiItemListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        mLog.d("onAttach end");
    }

    /**
     * Inflates the panel, creates the handler and listeners, wires both lists to adapters over the
     * fields' backing lists, and attaches click handlers. The adapters wrap mAddressSearchList and
     * mPOISearchList directly, so later clear and addAll on those lists followed by
     * notifyDataSetChanged is how results reach the screen. It ends by switching the map fragment
     * into address-search mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLog.d("onCreateView start");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.map_address_search_layout, container, false);

        mHandler = new Handler();
        mOnClickListener = new OnClickListener();
        mOnItemClickListener = new OnItemClickListener();
        mOnScrollListener = new OnScrollListener();

        if (view != null) {
            // タッチパネルロック
            // 住所リスト全体
            View list = view.findViewById(R.id.map_layout_address_search_list);
            if (list != null) {
                list.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // マップまでタッチイベントを送らない（消費する）。
                        return true;
                    }
                });
            }
            // プログレスリスト
            list = view.findViewById(R.id.map_layout_progress_search_list);
            // The progress overlay gets the same consuming listener as the result area, so while a
            // search is running, taps on the overlay do not fall through to the map underneath.
            if (list != null) {
                list.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // マップまでタッチイベントを送らない（消費する）。
                        return true;
                    }
                });
            }

            // 住所リストView取得
            mListView_A = (ListView) view.findViewById(R.id.map_search_list_a);
            //　POIリストView取得
            mListView_B = (ListView) view.findViewById(R.id.map_search_list_b);
            mEmpty = view.findViewById(R.id.map_empty);
            mTxtEmpty = (TextView) view.findViewById(R.id.map_empty_text);
            // コントローラーを取得
            mListController = (ScrollControllerView) view.findViewById(R.id.map_search_list_controller);

            // The address list is the starting list; slideInItemList later swaps in the POI list
            // or mEmpty and records the choice here.
            mCurrentListView = mListView_A;

            // リスト初期化
            mAddressSearchList = new ArrayList<>();
            // Fresh empty lists are made on every view creation, so results from an earlier view
            // are dropped. mSearchText survives, which lets onResume rerun the last query.
            mPOISearchList = new ArrayList<>();
            // Adapter初期化
            mAddressSerchAdapter = new AddressSerchAdapter(getActivity(),R.layout.map_list_item_layout_type_address, mAddressSearchList);
            mPOISearchAdapter = new PoiListAdapter(getActivity(),R.layout.common_list_item_layout_type_b, mPOISearchList);

            // リストイベント登録 アイテムクリック・スクロール
            if (mListView_A != null) {
                mListView_A.setOnItemClickListener(mOnItemClickListener);
                mListView_A.setOnScrollListener(mOnScrollListener);
                mListView_A.setAdapter(mAddressSerchAdapter);
            }
            if (mListView_B != null) {
                mListView_B.setOnItemClickListener(mOnItemClickListener);
                mListView_B.setOnScrollListener(mOnScrollListener);
                mListView_B.setAdapter(mPOISearchAdapter);
            }

            // ボトムエリアを取得
            mBottomAreaLayout = (LinearLayout) view.findViewById(R.id.map_address_search_bottom_area);
            if (mBottomAreaLayout != null) {
                // ボタンイベント登録 表示(住所・POI)切替
                View btnView = mBottomAreaLayout.findViewById(R.id.map_search_left_button);
                if (btnView != null) {
                    btnView.setOnClickListener(mOnClickListener);
                }
                btnView = mBottomAreaLayout.findViewById(R.id.map_search_right_button);
                if (btnView != null) {
                    btnView.setOnClickListener(mOnClickListener);
                }
            }

            // リストコントローラのボタン
            // 上
            View btnUp = view.findViewById(R.id.map_list_up);
            if (btnUp != null) {
                btnUp.setOnClickListener(mOnClickListener);
            }
            // 下
            View btnDown = view.findViewById(R.id.map_list_down);
            if (btnDown != null) {
                btnDown.setOnClickListener(mOnClickListener);
            }

            // イベント登録 サイドマップ
            //サイドマップ開く(空白部分タッチ)
            View simView = view.findViewById(R.id.map_sidemap_space);
            // These five targets form two groups in OnClickListener: the blank space and the right
            // tab expand the side map, while the right panel, the lock button and the left tab
            // reduce it.
            if (simView != null) {
                simView.setOnClickListener(mOnClickListener);
            }
            //サイドマップ開く(Rボタン押下)
            simView = view.findViewById(R.id.map_sidemap_right);
            if (simView != null) {
                simView.setOnClickListener(mOnClickListener);
            }
            //サイドマップ閉じる(全体タッチ)
            simView = view.findViewById(R.id.map_search_right);
            if (simView != null) {
                simView.setOnClickListener(mOnClickListener);
            }

            //サイドマップ閉じる(Lボタン押下)
            simView = view.findViewById(R.id.map_sidemap_left);
            if (simView != null) {
                simView.setOnClickListener(mOnClickListener);
            }
            // サイドマップ閉じる(チェックボタン押下)
            simView = view.findViewById(R.id.map_search_lock);
            if (simView != null) {
                simView.setOnClickListener(mOnClickListener);
            }

            // 住所検索モードならアイコンを設定
            if (mSearchMode == INT_SEARCH_MODE_ADDRESS) {
                // mSearchMode is still INT_SEARCH_MODE_NONE on first creation, so this icon is set
                // here only when the view is rebuilt after clear() or a mode change has already
                // chosen address mode.
                if (view != null) {
                    ImageView serviceIcon = (ImageView) view.findViewById(R.id.map_search_service_image);
                    if (serviceIcon != null) {
                        serviceIcon.setImageResource(R.drawable.p4057_addresssearch_serviceicon);
                    }
                }
            }
        }

        // The prior mode is saved before it is overridden, so onHiddenChanged(true) can put it
        // back. This runs on every view creation, not only the first.
        mTempEventMode = act.mMapFragment.getEventMode();
        // MapFragmentのモードを住所検索に変更
        act.mMapFragment.onChangeEventMode(EventMode.MODE_ADDRESS_SEARCH);

        mLog.d("onCreateView end");
        return view;
    }

    @Override
    public void onDestroy() {
        mLog.d("onDestroy start");

        super.onDestroy();

        mLog.d("onDestroy end");
    }

    /**
     * Unregisters the stub that onAttach registered, after super.onDetach, so the service stops
     * pushing POI results to this fragment; a RemoteException is only printed.
     */
    @Override
    public void onDetach() {
        mLog.d("onDetach start");

        super.onDetach();


        // アプリケーションのサービスにコールバックの登録を解除する。
        CustomApplication customApplication = getCustomApplication();
        if (customApplication != null) {
            try {
                customApplication.unregisterPoiItemListCallback(mIPoiItemListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        mLog.d("onDetach end");
    }

    /**
     * Hiding tells the host the list closed, unless a selection caused it, and returns the map
     * fragment to the mode saved earlier. Showing saves the current map mode and switches back to
     * MODE_ADDRESS_SEARCH, so each show and hide pair brackets one address-search session.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        mLog.d("onHiddenChanged start");

        super.onHiddenChanged(hidden);

        // The hidden flag is passed straight to MapOptionsManager on every change, before any of
        // the branching below.
        MapOptionsManager.getInstance().showShowMapMarker(hidden);

        if (hidden) {

            if (!mIsListSelected) {
                // The first-result flags are reset only when a callback exists, so the next search
                // after a plain close counts its first delivery as first again.
                if (mAddressSearchCallback != null) {
                    mAddressSearchCallback.onListClose();
                    // 初回フラグをリセット
                    mIsFirstAddress = true;
                    mIsFirstPOI = true;
                }
            }
            mIsListSelected = false;

            // The saved mode is put back only if the map is still in MODE_ADDRESS_SEARCH, so a
            // mode the map fragment moved to in the meantime is not overwritten.
            if (EventMode.MODE_ADDRESS_SEARCH == act.mMapFragment.getEventMode()) {
                // 本フラグメントを開く際の状態に設定
                act.mMapFragment.onChangeEventMode(mTempEventMode);
            }
        } else {
            mTempEventMode = act.mMapFragment.getEventMode();
            // 本フラグメントを開く際に、モードを変更
            act.mMapFragment.onChangeEventMode(EventMode.MODE_ADDRESS_SEARCH);
        }

        mLog.d("onHiddenChanged end");
    }

    @Override
    public void onPause() {
        mLog.d("onPause start");

        super.onPause();


        mLog.d("onPause end");
    }

    /**
     * Reruns the last query when the fragment resumes while visible. Because onSearch clears
     * results only when the text differs, an unchanged query keeps the old rows until the new
     * results replace them.
     */
    @Override
    public void onResume() {
        mLog.d("onResume start");

        super.onResume();

        if (isVisible()) {
            if (!TextUtils.isEmpty(mSearchText)) {
                onSearch(mSearchText);
            }
        }

        mLog.d("onResume end");
    }

    /*****************************************************************************************/
    // 表示・非表示
    /*****************************************************************************************/
    public void onOpen() {
        mLog.d("onOpen start");


        // サイドマップの状態によって
        if (mIsSideMapLarge) {
            // Both side-map methods return early when the view, activity or map fragment is
            // missing, so calling onOpen before the view exists does nothing.
            sidemapExpansion();
        } else {
            sidemapReduction();
        }

        mLog.d("onOpen end");
    }

    /**
     * Switches to address mode and empties both result lists with adapter notifications.
     * mSearchText, mCurrentListView and the first-result flags keep their values.
     */
    public void clear() {
        mLog.d("clear start");

        // 住所検索モードに設定
        mSearchMode = INT_SEARCH_MODE_ADDRESS;
        // リストデータを削除し、アダプタに通知する。
        if (mAddressSerchAdapter != null) {
            // The adapter null check stands in for a list check, because each list and its adapter
            // are created together in onCreateView.
            mAddressSearchList.clear();
            mAddressSerchAdapter.notifyDataSetChanged();
        }

        if (mPOISearchAdapter != null) {
            mPOISearchList.clear();
            mPOISearchAdapter.notifyDataSetChanged();
        }

        mLog.d("clear end");
    }

    /*****************************************************************************************/
    // MapFragmentからのクリック通知
    /*****************************************************************************************/

    public boolean onMarkerClick(AddressItem item) {
        mLog.d("onMarkerClick(Address) start");

        // Maps a tapped map marker back to its list row by comparing Marker ids; the first row
        // whose marker id matches wins, and rows without a marker are skipped. On a match the host
        // gets the whole list and the index, the side map shrinks, and true reports the click as
        // handled. Otherwise nothing changes and false is returned.
        boolean ret = false;
        int selectIndex = -1;
        // リストアイテムの検索結果の一致判定
        if (item != null) {
            Marker marker = item.getMarker();
            if (marker != null) {
                String id_marker = marker.getId();
                // A null or empty id skips the search, leaving selectIndex at -1, so the method
                // returns false.
                if (!TextUtils.isEmpty(id_marker)) {
                    if (mAddressSearchList != null && !mAddressSearchList.isEmpty()) {
                        for (int i = 0; i < mAddressSearchList.size(); i++) {
                            AddressItem listItem = mAddressSearchList.get(i);
                            if (listItem != null) {
                                Marker listMarker = listItem.getMarker();
                                if (listMarker != null && id_marker.equals(listMarker.getId())) {
                                    selectIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // 一致したリストを開く。
        if (selectIndex >= 0) {

            if (mAddressSearchCallback != null) {
                mAddressSearchCallback.onAddressItemClick(mAddressSearchList, selectIndex);
            }
            // サイドマップをしまう
            sidemapReduction();

            // Lets the onHiddenChanged(true) that follows a selection skip onListClose.
            mIsListSelected = true;
            ret = true;
        }

        mLog.d("onMarkerClick(Address) end");
        return ret;
    }

    /**
     * Same id matching as the address overload, run over mPOISearchList and reporting a hit
     * through onPOIItemClick; a hit also shrinks the side map and marks a selection.
     */
    public boolean onMarkerClick(ActionObjectEntity poiResult) {
        mLog.d("onMarkerClick(POI) start");

        boolean ret = false;
        int selectIndex = -1;

        // リストアイテムの検索結果の一致判定
        if (poiResult != null) {
            Marker marker = poiResult.getMarker();
            if (marker != null) {
                String id_marker = marker.getId();
                if (!TextUtils.isEmpty(id_marker)) {
                    if (mPOISearchList != null && !mPOISearchList.isEmpty()) {
                        for (int i = 0; i < mPOISearchList.size(); i++) {
                            ActionObjectEntity listItem = mPOISearchList.get(i);
                            if (listItem != null) {
                                Marker listMarker = listItem.getMarker();
                                if (listMarker != null && id_marker.equals(listMarker.getId())) {
                                    selectIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // 一致したリストを開く。
        if (selectIndex >= 0) {
            if (mAddressSearchCallback != null) {
                mAddressSearchCallback.onPOIItemClick(mPOISearchList, selectIndex);
            }
            // サイドマップをしまう
            sidemapReduction();

            mIsListSelected = true;
            ret = true;
        }

        mLog.d("onMarkerClick(POI) end");
        return ret;
    }

    /*****************************************************************************************/
    // 検索実行
    /*****************************************************************************************/
    public void onSearch(String query) {
        mLog.d("changeListView start");

        // 検索キーワードが変わった場合は前検索結果をクリア
        if (TextUtils.isEmpty(mSearchText) || !mSearchText.equals(query)) {
            // Clearing happens only for a first or changed query, and the shown list is hidden so
            // stale rows do not sit under a new query. Repeating the same text, for example tokyo
            // after tokyo, skips this block but still sends a new request, so the old rows stay
            // until results replace them.
            if (mAddressSearchList != null) {
                mAddressSearchList.clear();
            }

            if (mPOISearchList != null) {
                mPOISearchList.clear();
            }

            if (mCurrentListView != null) {
                mCurrentListView.setVisibility(View.INVISIBLE);
            }
        }
        // Both flags are reset whatever the mode, so the next delivery of either result kind
        // counts as the first for this search.
        mIsFirstAddress = true;
        mIsFirstPOI = true;

        // 設定
        mSearchText = query;

        // 検索実行
        CustomApplication app = getCustomApplication();
        // Without the application service nothing is sent and no progress is shown. In
        // INT_SEARCH_MODE_NONE neither branch runs, so only mSearchText and the flags change.
        if (app != null) {
            if (mSearchMode == INT_SEARCH_MODE_ADDRESS) {
                // 住所検索

                //タスクが実行していれば停止する
                if (mGeocodeTask != null) {
                    // Only a running task is cancelled; a pending or finished one is just dropped
                    // when the field is overwritten by the new task.
                    if (mGeocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mGeocodeTask.cancel(true);
                    }
                }
                //検索タスクを生成し実行
                mGeocodeTask = GeocodeManager.createQueryAddressTask(getActivity(),
                        MapOptionsManager.getInstance().getCurrentPosition(),
                        Locale.getDefault(),
                        query,
                        mGeocodeCallback);
                // THREAD_POOL_EXECUTOR runs the geocode in parallel with other AsyncTasks instead
                // of queueing it behind them on the default serial executor.
                mGeocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // プログレス表示
                setProgressVisibility(true);
            } else if (mSearchMode == INT_SEARCH_MODE_POI) {
                // 検索の地図範囲の設定
                LatLngBounds bbox = getLatLngBounds();

                // REST検索リクエスト用データ作成
                PoiSearchListRequestItem request = new PoiSearchListRequestItem();
                // The request carries the service name constant, the query as its sub name, the
                // box from getLatLngBounds and distance ordering.
                request.setServiceName(ServiceName.YELP);
                request.setSubName(query);
                request.setLatLngBounds(bbox);
                request.setSortType(SortType.DISTANCE);

                // Service description looked up by a fixed key in the service-manager singleton.
                // When it is null, the request is sent with neither actions nor copied params.
                ServiceData service = ZyprServiceManager.getInstance().getService("poi_flowyelp");

                // The request's data map is raw, so each value is cast to String while being
                // copied into the parameter map; a non-String value would throw ClassCastException
                // here.
                Map map = request.getRequestData();
                Set<String> keySet = map.keySet();

                HashMap<String, String> p = new HashMap<>();
                for (String key : keySet) {
                    p.put(key, (String) map.get(key));
                }

                if (service != null) {
                    Map<String, ServiceDataActions> actions = service.getActions();
                    // Actions and parameters are attached only when the service defines a
                    // search_dialog_bbox action; otherwise the request goes out without them.
                    if (actions.containsKey("search_dialog_bbox")) {
                        ServiceDataActions search_bbox = actions.get("search_dialog_bbox");
                        request.setServiceDataActions(search_bbox);
                        request.setParams(p);
                    }
                }

                try {
                    // No result is returned here; results are handled when the registered
                    // mIPoiItemListener is called. A RemoteException is only printed, and the
                    // progress overlay is shown either way.
                    app.requestSearchList(request, query);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // プログレス表示
                setProgressVisibility(true);
            }
        }

        mLog.d("changeListView end");
    }

    private LatLngBounds getLatLngBounds() {
        mLog.d("getLatLngBounds start ");

        // Builds the box around mLatLng through BtBoxLocationManager, passing 10000 as the second
        // argument. Returns null when no position has been set.
        LatLngBounds ret = null;

        // 設定されている座標の周辺範囲を取得
        if (mLatLng != null) {

            ret = BtBoxLocationManager.getMapBBoxAroundCurrentLocation(mLatLng, 10000);
        }

        mLog.d("getLatLngBounds end ");

        return ret;
    }

    public void setSearchMode(int iSearchMode) {
        mLog.d("setSearchMode start");
        // A call with the current mode does nothing, so it neither reloads nor animates. A change
        // goes through changeListView, which sets mSearchMode itself.
        if (mSearchMode != iSearchMode) {
            changeListView(iSearchMode);
        }
        mLog.d("setSearchMode end");
    }

    public int getSearchMode() {
        mLog.d("getSearchMode start");

        mLog.d("getSearchMode end");
        return mSearchMode;
    }

    /*****************************************************************************************/
    //  コールバックの設定
    /*****************************************************************************************/
    public void setAddressSearchCallback(IAddressSearchCallback callback) {
        mLog.d("setAddressSearchCallback start");
        mAddressSearchCallback = callback;
        mLog.d("setAddressSearchCallback end");
    }

    /*****************************************************************************************/
    // リストビュー関連
    /*****************************************************************************************/
    private class OnClickListener implements View.OnClickListener {
        private final String TAG = AddressSearchFragment.TAG
                + "$"
                + OnClickListener.class.getSimpleName();
        private final Log mLog = Log.getLog(TAG);

        @Override
        public void onClick(View v) {
            mLog.d("onClick start");

            // mIsLocked debounces taps: each handled state change sets it, and a posted runnable
            // clears it 300 ms later, so quick repeat taps are ignored. Page up and down leave
            // bUpdate false, so they never set the lock.
            if (mIsLocked) return;

            boolean bUpdate = false;
            // 選択されたView
            switch (v.getId()) {
                case R.id.map_search_left_button:
                    // 住所検索リスト選択状態
                    if (mSearchMode != INT_SEARCH_MODE_ADDRESS) {
                        changeListView(INT_SEARCH_MODE_ADDRESS);
                        bUpdate = true;
                    }
                    break;
                case R.id.map_search_right_button:
                    // POI検索リスト選択状態
                    if (mSearchMode != INT_SEARCH_MODE_POI) {
                        changeListView(INT_SEARCH_MODE_POI);
                        bUpdate = true;
                    }
                    break;
                // The three close targets shrink the side map only while it is expanded; otherwise
                // the tap does nothing and sets no lock.
                case R.id.map_search_right:      //全体タッチ
                case R.id.map_search_lock:       //(チェックボタン押下)
                case R.id.map_sidemap_left:       //(Lボタン押下)
                    // 大きくなっていれば
                    if (sideMapExp) {
                        // 小さくする（閉じる）
                        sidemapReduction();
                        bUpdate = true;
                    }
                    break;
                case R.id.map_list_up:
                    listPageUp();
                    break;
                case R.id.map_list_down:
                    listPageDown();
                    break;
                // The expand targets mirror the close group and act only while the side map is not
                // expanded.
                case R.id.map_sidemap_right:    //Rボタン押下
                case R.id.map_sidemap_space:    //空白部分タッチ
                    //拡大していないなら
                    if (!sideMapExp) {
                        sidemapExpansion();
                        bUpdate = true;
                    }
                    break;
                default:

                    break;
            }
            // The lock is set after the unlock runnable is queued. Both run on the handler's
            // thread, so the runnable cannot run before this method returns and sets the flag.
            if (bUpdate && mHandler != null) {
                // 一定時間操作をロックする
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsLocked = false;
                    }
                }, 300);

                mIsLocked = true;
            }

            mLog.d("onClick end");
        }
    }

    private class OnItemClickListener implements AdapterView.OnItemClickListener {
        private final String TAG = AddressSearchFragment.TAG
                + "$"
                + OnItemClickListener.class.getSimpleName();
        private final Log mLog = Log.getLog(TAG);

        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            mLog.d("onItemClick start");

            // Shares mIsLocked with OnClickListener, so a button tap also blocks list taps for 300
            // ms, and a list tap blocks button taps.
            if (mIsLocked) return;

            boolean bUpdate = false;
            // クリックされたリストで処理 _A or _B のどちらのリストかで分岐
            switch (listView.getId()) {
                case R.id.map_search_list_a:
                    // 詳細画面表示
                    if (mAddressSearchCallback != null) {
                        mAddressSearchCallback.onAddressItemClick(mAddressSearchList, position);
                    }
                    // Marks a selection, so hiding the panel afterwards does not send onListClose.
                    mIsListSelected = true;
                    bUpdate = true;
                    break;
                case R.id.map_search_list_b:
                    // 詳細画面表示
                    if (mAddressSearchCallback != null) {
                        mAddressSearchCallback.onPOIItemClick(mPOISearchList, position);
                    }
                    mIsListSelected = true;
                    bUpdate = true;
                    break;

                default: //　押されたのが _A or _B 以外だったら
                    mLog.d("onItemClick : Selected list is unknown");
                    break;
            }

            if (bUpdate && mHandler != null) {
                // 一定時間操作をロックする
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsLocked = false;
                    }
                }, 300);

                mIsLocked = true;
            }

            mLog.d("onItemClick end");
        }
    }

    private class OnScrollListener implements AbsListView.OnScrollListener {
        private final String TAG = AddressSearchFragment.TAG
                + "$"
                + OnScrollListener.class.getSimpleName();
        private final Log mLog = Log.getLog(TAG);


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mLog.d("onScroll start");

            // 表示内リストの情報取得
            final int totalItemCount_ = totalItemCount;

            // リストに項目が無ければ上下ボタンを押せないように
            if (totalItemCount_ == 0) {
                // With no rows at all, both page buttons are disabled and the rest of the
                // bookkeeping is skipped.
                validUp(false);
                validDown(false);
                return;
            }

            // リストの情報がおかしいとき以外の処理
            if (mCurrentListView instanceof ListView) {
                // 更新前から保持しているビューID
                int current_id = mCurrentListView.getId();
                // 現在スクロールするリストが異なるなら
                if (view.getId() != current_id) {
                    // 現在のリストを変更
                    mCurrentListView = (ListView) getView().findViewById(current_id);
                    // リストコントローラがあれば
                    if (mListController != null) {
                        // When the scroll event comes from a list other than mCurrentListView, the
                        // current list is looked up again by its own id and the controller is
                        // rebound to it. The controller therefore keeps following
                        // mCurrentListView, not the list that scrolled.
                        if (getView().findViewById(R.id.map_search_list_controller) != null) {
                            mListController = (ScrollControllerView) getView().findViewById(R.id.map_search_list_controller);
                            mListController.setListView((ListView) mCurrentListView);
                        }
                    }
                }
                //リストの先頭がみえていて、一番上までスクロールされて
                if (firstVisibleItem <= 0) {
                    //先頭のViewを取得
                    View firstView = view.getChildAt(firstVisibleItem);
                    //リストが最上位にあるかどうか
                    if (firstView != null) {
                        // Up is enabled when the list has scrolled past row 0, or when row 0 is
                        // shown but its top is clipped above the top padding. Example: padding 8
                        // and a first child top of -20 gives -20 < 8, so up is enabled; a top of 8
                        // disables it.
                        if (firstView.getTop() < view.getPaddingTop()) {
                            //上へのスクロールが可能だったら
                            validUp(true);
                        } else {
                            //上へのスクロールが可能じゃなければ
                            validUp(false);
                        }
                    } else {
                        //上へのスクロールが可能じゃなければ
                        validUp(false);
                    }
                } else {
                    //上へのスクロールが可能だったら
                    validUp(true);
                }

                //リストの最後がみえていて、一番下までスクロールされて
                if (totalItemCount <= firstVisibleItem + visibleItemCount) {
                    //最後尾のViewを取得
                    View lastView = view.getChildAt(visibleItemCount - 1);
                    //リストが最下位にあるかどうか
                    if (lastView != null) {
                        // Down mirrors up: when the last row is on screen, down stays enabled only
                        // while that row's bottom passes height minus bottom padding. Example:
                        // height 600, padding 0 and a last bottom of 640 enables it, while 600
                        // disables it. A null last child leaves the button as it was.
                        if (lastView.getBottom() > view.getHeight() - view.getPaddingBottom()) {
                            //下へのスクロールが可能だったら
                            validDown(true);
                        } else {
                            //下へのスクロールが可能じゃなければ
                            validDown(false);
                        }
                    }
                } else {
                    //下へのスクロールが可能だったら
                    validDown(true);
                }
                mLog.d("onScroll end");
            } else {
                //上下のスクロールを不可にする
                validUp(false);
                // Reached when mCurrentListView is mEmpty or null, where there are no rows to
                // page.
                validDown(false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mLog.d("onScrollStateChanged start");
            mLog.d("onScrollStateChanged end");
        }
    }

    private void changeListView(int iSearchMode) {
        mLog.d("changeListView start");


        // 設定されているリストをチェック
        if (mCurrentListView == null) {
            // 未設定なら住所検索
            mCurrentListView = mListView_A;
            // With no current list the argument is ignored: the address list and the address mode
            // are chosen, and the address icon is set.
            requestSearchItemList(mCurrentListView);
            // 住所検索リスト選択状態を設定し、左リストを設定状態に変更する。
            mSearchMode = INT_SEARCH_MODE_ADDRESS;
            View mapSearchView = getView();
            if (mapSearchView != null) {
                ImageView serviceIcon = (ImageView) mapSearchView.findViewById(R.id.map_search_service_image);
                if (serviceIcon != null) {
                    serviceIcon.setImageResource(R.drawable.p4057_addresssearch_serviceicon);
                }
            }
        } else {
            // リストViewが生成済みか確認する。
            if (mListView_A != null && mListView_B != null) {
                // 選択状態の変更
                if (INT_SEARCH_MODE_POI == iSearchMode) {
                    // ＰＯＩリスト
                    mSearchMode = INT_SEARCH_MODE_POI;
                    // mSearchMode is set before requestSearchItemList, so a search it starts
                    // through onSearch takes the POI branch, and a later slideInItemList shows the
                    // POI side.
                    requestSearchItemList(mListView_B);
                } else {
                    mSearchMode = INT_SEARCH_MODE_ADDRESS;
                    // This branch also takes every value other than INT_SEARCH_MODE_POI, including
                    // INT_SEARCH_MODE_NONE, and resets the icon to the address one.
                    requestSearchItemList(mListView_A);
                    // 住所検索リスト選択状態
                    View mapSearchView = getView();
                    if (mapSearchView != null) {
                        ImageView serviceIcon = (ImageView) mapSearchView.findViewById(R.id.map_search_service_image);
                        if (serviceIcon != null) {
                            serviceIcon.setImageResource(R.drawable.p4057_addresssearch_serviceicon);
                        }
                    }
                }
            }
        }
        mLog.d("changeListView end");
    }

    private void slideInItemList(int iSearchMode) {
        // Shows the list for the given mode with a slide-in, or mEmpty when that mode has no
        // results, and hides whatever was shown before. It then rebinds the scroll controller,
        // scrolls to the top and updates the radio button and service icon. It runs from handler
        // posts after results arrive or cached results are reused.
        mLog.d("slideInItemList start");


        // 現在のリストが未設定なら住所リストを設定する。
        if (mCurrentListView == null) {
            // 現在のリストを設定
            mCurrentListView = mListView_A;
            View mapSearchView = getView();
            if (mapSearchView != null) {
                // With no current list, the address list is bound to the controller without
                // animation and requestSearchItemList is called, which can start a search or post
                // another slideInItemList for the address side.
                mListController = (ScrollControllerView) mapSearchView.findViewById(R.id.map_search_list_controller);
                mListController.setListView((ListView) mCurrentListView);
            }

            // 設定
            requestSearchItemList(mCurrentListView);
            mSearchMode = INT_SEARCH_MODE_ADDRESS;
            // リストの選択位置を先頭に設定する。
            if (mCurrentListView instanceof ListView) {
                ((ListView) mCurrentListView).setSelection(0);
            }

        } else if (mListView_A != null && mListView_B != null) {

            // POIリストを表示するかどうか
            boolean bAnimation = false;

            // ＰＯＩ検索の場合
            if (INT_SEARCH_MODE_POI == iSearchMode) {
                // Only INT_SEARCH_MODE_POI takes the POI branch; any other value shows the address
                // side.
                bAnimation = true;
            }

            // 表示リストをスライドインして切替
            if (bAnimation) {
                // POIモードのリソースを設定
                final View mapSearchView = getView();
                if (mapSearchView != null) {
                    // RadioButtonを取得する。
                    View v = mapSearchView.findViewById(R.id.map_search_right_button);
                    // The radio button is checked from code, so the toggle matches the shown list
                    // even when the switch was started by arriving results rather than by a tap.
                    if (v instanceof RadioButton) {
                        ((RadioButton) v).setChecked(true);
                    }
                }
                Animation anim = null;
                // アニメーションを後付けで設定
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // アニメーション終了処理
                        mIsAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // アニメーション開始処理
                        mIsAnimation = true;
                    }

                });

                // 設定されている元のリストを退避
                View oldListView = mCurrentListView;

                // 変更先のリストアダプタにデータが設定されている場合リストを表示。
                // 設定されていない場合空画面を表示。
                if (mPOISearchList != null && (!mPOISearchList.isEmpty())) {
                    // 変更先のリストを設定
                    mCurrentListView = mListView_B;
                    // The controller is looked up and rebound on each switch, so the page buttons
                    // act on the list being shown now.
                    mListController = (ScrollControllerView) mapSearchView.findViewById(R.id.map_search_list_controller);
                    mListController.setListView((ListView) mCurrentListView);

                    mPOISearchAdapter.notifyDataSetChanged();
                } else {
                    // 空画面を設定
                    mCurrentListView = mEmpty;
                    View view = getView();
                    if (view != null) {
                        mLog.d("NoResults (POI)");
                        float heightRatio = 16.6f;
                        // mEmpty and its text get minimum heights from LayoutUtil.getChangeHeight
                        // with 16.6f and 16; 16.6f is the same value the address rows use for
                        // their height.
                        mEmpty.setMinimumHeight(LayoutUtil.getChangeHeight(view.getContext(), heightRatio));
                        mTxtEmpty.setMinimumHeight(LayoutUtil.getChangeHeight(view.getContext(), 16));
                    }
                }
                // 変更先リストを表示
                mCurrentListView.startAnimation(anim);
                // The old view is set GONE after the animation starts on the new one. When old and
                // new are the same view, the VISIBLE call that follows undoes the GONE, so it
                // stays shown.
                oldListView.setVisibility(View.GONE);
                mCurrentListView.setVisibility(View.VISIBLE);// 変更先リストに設定


                // 変更先のリストを選択位置を先頭に設定する。
                if (mCurrentListView instanceof ListView) {
                    ((ListView) mCurrentListView).setSelection(0);
                } else {
                    // 変更先が無かった場合
                    // おまけボタンの有効性を再設定
                    validUp(false);
                    // mEmpty has no rows to page, so both page buttons are disabled here directly.
                    validDown(false);
                }

                //リソースIDを設定する。
                if (mapSearchView != null) {
                    ActionObjectEntity item = null;
                    if (mPOISearchList != null && (!mPOISearchList.isEmpty())) {
                        // The service icon is taken from the first POI result's service; with no
                        // results the icon is cleared.
                        item = mPOISearchList.get(0);
                    }
                    if (item != null) {
                        // リソース設定
                        UrlImageView urlImageView = (UrlImageView) mapSearchView.findViewById(R.id.map_search_service_image);
                        if (urlImageView != null) {
                            urlImageView.setImageUrl(item.getService().getService_icon_uri());
                        }
                    } else {
                        // アイコンをクリア
                        UrlImageView urlImageView = (UrlImageView) mapSearchView.findViewById(R.id.map_search_service_image);
                        if (urlImageView != null) {
                            urlImageView.setImageDrawable(null);
                        }
                    }
                }
            } else {
                // AddressモードのリソースIDを設定する。
                final View mapSearchView = getView();
                // Same steps as the POI branch, on the address side. The service icon is left
                // alone here; changeListView and onCreateView set the address icon.
                if (mapSearchView != null) {
                    // RadioButtonを取得する。
                    View v = mapSearchView.findViewById(R.id.map_search_left_button);
                    if (v instanceof RadioButton) {
                        ((RadioButton) v).setChecked(true);
                    }
                }
                Animation anim = null;
                // アニメーションを後付けで設定
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // アニメーション終了処理
                        mIsAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // アニメーション開始処理
                        mIsAnimation = true;
                    }
                });

                // 設定されている元のリストを退避
                View oldListView = mCurrentListView;

                // 変更先のリストアダプタにデータが設定されている場合リストを表示。
                // 設定されていない場合空画面を表示。
                if (mAddressSearchList != null && (!mAddressSearchList.isEmpty())) {
                    // 変更先のリストを設定
                    mCurrentListView = mListView_A;
                    mListController = (ScrollControllerView) mapSearchView.findViewById(R.id.map_search_list_controller);
                    mListController.setListView((ListView) mCurrentListView);
                    mAddressSerchAdapter.notifyDataSetChanged();
                } else {
                    // 空画面を設定
                    mCurrentListView = mEmpty;
                    View view = getView();
                    if (view != null) {
                        mLog.d("NoResults (Address)");
                        float heightRatio = 16.6f;
                        mEmpty.setMinimumHeight(LayoutUtil.getChangeHeight(view.getContext(), heightRatio));
                        mTxtEmpty.setMinimumHeight(LayoutUtil.getChangeHeight(view.getContext(), 16));
                    }
                }
                // 変更先のリストを表示
                mCurrentListView.startAnimation(anim);
                oldListView.setVisibility(View.GONE);
                mCurrentListView.setVisibility(View.VISIBLE);// 変更先リストに設定

                // 変更先のリストを選択位置を先頭に設定する。
                if (mCurrentListView instanceof ListView) {
                    ((ListView) mCurrentListView).setSelection(0);
                } else {
                    // 変更先が無かった場合
                    // おまけボタンの有効性を再設定
                    validUp(false);
                    validDown(false);
                }
            }
        }

        mLog.d("slideInItemList end");
    }


    // 検索結果があれば表示し、なければ検索を実行する
    private void requestSearchItemList(View list) {
        mLog.d("requestSearchItemList start");


        // Chooses between refetching and reusing for the given list. With a query and no stored
        // results it runs onSearch; with stored results it posts a slide-in and a marker refresh.
        // With no query, or a view that is neither list, it does nothing.
        if (list != null) {
            switch (list.getId()) {
                case R.id.map_search_list_a:
                    if (!TextUtils.isEmpty(mSearchText)) {
                        if (mAddressSearchList == null || mAddressSearchList.isEmpty()) {
                            onSearch(mSearchText);
                            // onSearch reads mSearchMode to pick address or POI, so callers set
                            // the mode before calling this.
                            break;
                        } else {
                            // Posted to mHandler, so the slide-in and the callback run after this
                            // call returns, on the handler's thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // リストのアニメーション
                                    slideInItemList(INT_SEARCH_MODE_ADDRESS);
                                    // 地図マーカー更新処理
                                    if (mAddressSearchCallback != null) {
                                        mAddressSearchCallback.onCompleteSearchForAddress(mAddressSearchList, false);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case R.id.map_search_list_b:
                    if (!TextUtils.isEmpty(mSearchText)) {
                        if (mPOISearchList == null || mPOISearchList.isEmpty()) {
                            onSearch(mSearchText);
                            break;
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // リストのアニメーション
                                    slideInItemList(INT_SEARCH_MODE_POI);
                                    // 地図マーカー更新処理
                                    if (mAddressSearchCallback != null) {
                                        // Passes false, so reusing stored results is never
                                        // reported as a first delivery.
                                        mAddressSearchCallback.onCompleteSearchForPOI(mPOISearchList, false);
                                    }
                                }
                            });
                        }
                    }
                    break;
                default:

                    break;
            }
        }

        mLog.d("requestSearchItemList end");
    }

    /*****************************************************************************************/
    // リスナーイベント登録(住所検索)
    /*****************************************************************************************/
    private final GeocodeManager.IMapGeocodeCallback mGeocodeCallback
            = new GeocodeManager.IMapGeocodeCallback() {
        private final String TAG = AddressSearchFragment.TAG
                + "$"
                + GeocodeManager.IMapGeocodeCallback.class.getSimpleName();
        private final Log mLog = Log.getLog(TAG);

        @Override
        public void onPostExecute(List<AddressItem> result) {
            mLog.d("onPostExecute start");

            // Finished geocode results go straight to updateAddressList, on whichever thread
            // GeocodeManager calls this callback.
            updateAddressList(result);

            mLog.d("onPostExecute end");
        }

        @Override
        public void onCancelled() {
            // A cancelled task only logs; the progress overlay and the lists are left as they
            // were.
            mLog.d("onCancelled start");

            mLog.d("onCancelled end");
        }
    };

    /*****************************************************************************************/
    // リスナーイベント登録(POI)
    /*****************************************************************************************/
    private final IPoiItemListener mIPoiItemListener = new IPoiItemListener.Stub() {

        @Override
        public void onSearchListItems(List<ActionObjectEntity> items, String query) throws RemoteException {

            // The stub ignores query. Its three callbacks all hand the list to updatePOIList, so
            // every kind of POI result delivery ends in the same path.
            Log.getLog(TAG).d("onSearchListItems start ");

            // Results that arrive while the fragment is not visible are dropped, not kept for
            // later.
            if (isVisible()) {
                final List<ActionObjectEntity> itemss = items;
                // A new Handler on the main looper moves the update onto the UI thread, because
                // updatePOIList changes the list behind the POI adapter and the views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        updatePOIList(itemss);
                    }

                });
            }

            Log.getLog(TAG).d("onSearchListItems end ");
        }

        @Override
        public void onPoiSearchListItems(List<ActionObjectEntity> items, String query) throws RemoteException {

            Log.getLog(TAG).d("onPoiSearchReslutItems start ");

            if (isVisible()) {
                final List<ActionObjectEntity> itemss = items;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        updatePOIList(itemss);
                    }

                });
            }

            Log.getLog(TAG).d("onPoiSearchReslutItems end ");
        }

        @Override
        public void onPoiListItems(List<ActionObjectEntity> items, String query) throws RemoteException {

            Log.getLog(TAG).d("onPoiReslutItems start ");

            if (isVisible()) {
                final List<ActionObjectEntity> itemss = items;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        updatePOIList(itemss);
                    }

                });
            }

            Log.getLog(TAG).d("onPoiReslutItems end ");

        }
    };

    /*****************************************************************************************/
    // 住所リストの画面更新
    /*****************************************************************************************/
    private void updateAddressList(List<AddressItem> addressItems) {
        mLog.d("updateAddressList start");


        // アダプタが生成されなければ実行しない。(値を格納するListがあること)
        if (mAddressSerchAdapter != null
                && addressItems != null) {

            // リストクリア
            mAddressSearchList.clear();
            // The backing list is refilled in place rather than replaced, because the adapter
            // holds this same list object. A null result leaves the old rows untouched.
            mAddressSearchList.addAll(addressItems);
            // リスト表示を更新
            mAddressSerchAdapter.notifyDataSetChanged();
        }

        // 住所検索の状態ならば
        if (mSearchMode == INT_SEARCH_MODE_ADDRESS) {
            // リスナーに通知
            if (mAddressSearchCallback != null) {
                // The callback and slide-in run only while address mode is current. Results
                // arriving after a switch to POI still fill the address list, but stay hidden
                // until the user switches back.
                mAddressSearchCallback.onCompleteSearchForAddress(addressItems, mIsFirstAddress);
                // 一回実行したので、次から行わないように。
                mIsFirstAddress = false;
            }

            // プログレス非表示
            setProgressVisibility(false);

            // リストを表示
            mHandler.post(
                    new Runnable() {
                        // mSearchMode is read when the runnable runs, not when it was posted, so a
                        // mode change in between decides which side slides in.
                        @Override
                        public void run() {
                            // 住所リストの場合
                            slideInItemList(mSearchMode);
                        }
                    });
        }

        mLog.d("updateAddressList end");
    }

    /*****************************************************************************************/
    // POIリストの画面更新
    /*****************************************************************************************/
    private void updatePOIList(List<ActionObjectEntity> newItems) {
        mLog.d("updatePOIList start");

        // 位置情報が無いアイテムは除外
        List<ActionObjectEntity> temp = new ArrayList<>();
        // Keeps only items with a non-null location, point and inner point. Example: of three
        // items where one has no location, two remain. A null or empty input gives an empty list.
        if (newItems != null && !newItems.isEmpty()) {
            for (ActionObjectEntity item : newItems) {
                if (item != null) {
                    LocationEntity loc = item.getLocation();
                    if (loc != null) {
                        PointEntity pt = loc.getPoint();
                        if (pt != null) {
                            if (pt.getPoint() != null)
                                temp.add(item);
                        }
                    }
                }
            }
        }


        // データの更新する
        if (mPOISearchAdapter != null) {


            // Each stored item's sub name is overwritten with mSearchText. The filtered temp list
            // holds the same objects, so the callback below sees the new sub names too.
            mPOISearchList.clear();
            mPOISearchList.addAll(temp);
            // 表示されるSubNameの差し替え
            for (ActionObjectEntity item : mPOISearchList) {
                if (item != null) {
                    item.setSubName(mSearchText);
                }
            }
        }


        // 検索結果を表示
        if (mSearchMode == INT_SEARCH_MODE_POI) {
            if (mAddressSearchCallback != null) {
                // The host gets the filtered temp list rather than mPOISearchList, but both hold
                // the same items in the same order.
                mAddressSearchCallback.onCompleteSearchForPOI(temp, mIsFirstPOI);
                // 一回実行したので、次から行わないように。
                mIsFirstPOI = false;
            }

            // プログレス非表示
            setProgressVisibility(false);

            mHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // POIリスト
                            slideInItemList(mSearchMode);
                        }
                    });
        }

        mLog.d("updatePOIList end");
    }

    /*****************************************************************************************/
    // アプリケーションクラス取得
    /*****************************************************************************************/
    private CustomApplication getCustomApplication() {
        mLog.d("getCustomApplication start");

        CustomApplication ret = null;

        // Activityを取得
        Activity item = getActivity();
        // Returns null unless the host activity is a HomeActivity whose Application is a
        // CustomApplication, so calls before attach or after detach give null.
        if (item instanceof HomeActivity) {
            // Applicationを取得
            Application app = item.getApplication();
            if (app instanceof CustomApplication) {
                ret = (CustomApplication) app;
            }
        }

        mLog.d("getCustomApplication end");
        return ret;
    }

    /*****************************************************************************************/
    // プログレス表示設定
    /*****************************************************************************************/

    private void setProgressVisibility(boolean bIsVisible) {
        mLog.d("setProgressVisibility start");


        View view = getView();
        View progress = null;
        if (view != null) {
            // プログレスリスト全体を取得
            progress = view.findViewById(R.id.map_layout_progress_search_list);
        }
        // With no view or no overlay this does nothing. Hiding uses GONE, so the overlay takes no
        // layout space while hidden.
        if (progress != null) {
            if (bIsVisible) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }

        mLog.d("setProgressVisibility end");
    }

    /**
     * ArrayAdapter over the fragment's mAddressSearchList that inflates each row with a fixed
     * height and keeps a ViewHolder in the row's tag.
     */
    private class AddressSerchAdapter extends ArrayAdapter<AddressItem> {
        private final String TAG = AddressSearchFragment.TAG
                + "$"
                + AddressSerchAdapter.class.getSimpleName();
        private final Log mLog = Log.getLog(TAG);

        public AddressSerchAdapter(Context context, int resource, List<AddressItem> objects) {
            super(context, resource, objects);

            mLog.d("AddressSerchAdapter start");

            mLog.d("AddressSerchAdapter end");
        }

        /**
         * アイテム数を取得
         */
        @Override
        public int getCount() {
            mLog.d("getCount start");


            int count = super.getCount();

            mLog.d("getCount end");

            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mLog.d("getView start");

            ViewHolder holder = null;

            // getItem reads the shared backing list, so position must be below that list's size
            // when the row is bound.
            AddressItem item = (AddressItem) getItem(position);
            if (convertView == null) {
                Context context = getContext();
                if (context != null) {

                    // 行全体のレイアウトを取得
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.map_list_item_layout_type_address, parent, false);
                    // 行の高さを設定
                    ViewGroup.LayoutParams params = convertView.getLayoutParams();
                    float heightRatio = 16.6f;
                    // Row height comes from LayoutUtil.getChangeHeight with 16.6f and replaces the
                    // height given in the layout resource.
                    params.height = LayoutUtil.getChangeHeight(getContext(), heightRatio);

                    convertView.setLayoutParams(params);

                    // ビューホルダーを設定
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            // ビューホルダーのコンポーネントにデータを設定。
            if (convertView != null) {
                // A recycled row normally carries its holder in the tag. A row without one gets a
                // fresh holder that is not stored back, so the lookup repeats next time.
                Object tag = convertView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                } else {
                    holder = new ViewHolder(convertView);
                }

                // 住所
                String adress = item.getMainText();
                // Rows are numbered from 1: position 2 with main text Shibuya shows as 3.Shibuya.
                holder.nameView.setText((position + 1) + "." + adress);
                // サブテキスト
                String subText = item.getSubText();
                // Concatenating with an empty string turns a null sub text or distance into the
                // text null instead of throwing.
                holder.ratingView.setText("" + subText);
                // 距離
                String distance = item.getDistance(getActivity());
                holder.distanceView.setText("" + distance);
            }

            mLog.d("getView end");

            return convertView;
        }

        /**
         * Caches the three text views of one row, so rebinding a recycled row does not search the
         * row again.
         */
        private class ViewHolder {
            private TextView nameView = null;
            private TextView ratingView = null;
            private TextView distanceView = null;

            public ViewHolder(View parent) {
                if (parent != null) {
                    nameView = (TextView) parent.findViewById(R.id.map_search_list_name);
                    ratingView = (TextView) parent.findViewById(R.id.map_search_list_rating_text);
                    distanceView = (TextView) parent.findViewById(R.id.map_search_list_distance);
                }
            }
        }
    }

    /*****************************************************************************************/
    // おまけボタン
    /*****************************************************************************************/
    private void listPageUp() {
        // リストビューの時のみ処理を実行
        if (!(mCurrentListView instanceof ListView)) {
            return;
        }

        // Pages up by one screen: the new top row is the first visible index minus the visible
        // span, clamped at 0. Example: rows 12 to 18 visible gives a span of 6 and a new top of 6;
        // rows 3 to 9 gives -3, clamped to 0.
        final ListView list = (ListView) mCurrentListView;

        // 表示内アイテムが0ならreturn
        if (list.getCount() <= 0) {
            return;
        }

        //表示範囲の先頭インデックスを取得
        int firstVisibleIndex = list.getFirstVisiblePosition();
        //表示範囲の数を取得
        int visibleRangeCount = list.getLastVisiblePosition() - firstVisibleIndex;
        //表示範囲の先頭からスクロールするindexを取得
        int scrollIndex = firstVisibleIndex - visibleRangeCount;
        //先頭indexがマイナスになる場合は、0を設定
        if (scrollIndex < 0) {
            scrollIndex = 0;
        }
        //スクロールするindexが利用可能な場合
        if ((0 <= scrollIndex)) {
            // リストビューの表示位置変更
            list.setSelection(scrollIndex);
        }
    }

    private void listPageDown() {
        // リストビューの時のみ処理を実行
        if (!(mCurrentListView instanceof ListView)) {
            return;
        }

        final ListView list = (ListView) mCurrentListView;

        // 表示内アイテムが0ならreturn
        if (list.getCount() <= 0) {
            return;
        }

        //表示範囲の最終インデックスを取得
        int lastVisibleIndex = list.getLastVisiblePosition();
        //タッチスクロールした時にスクロール状態になるかのチェック
        View viewLast = list.getChildAt(list.getChildCount() - 1);
        // Moves viewLast back one child at a time while its position is still past
        // lastVisibleIndex, stopping once the child index drops below 0.
        for (int itemIndex = list.getChildCount() - 1; lastVisibleIndex < list.getPositionForView(viewLast); itemIndex--) {
            if (itemIndex < 0) {
                break;
            }
            viewLast = list.getChildAt(itemIndex);
        }
        //タッチスクロールしても、スクロール状態にならなければ、lastVisibleIndex分スクロールできるようにする。
        if ((viewLast != null) && (viewLast.getBottom() <= list.getHeight() - list.getPaddingBottom())) {
            // If the last visible row ends inside the padded bottom, it is fully shown, so paging
            // moves one row past it; otherwise the partly shown row becomes the new top. Example:
            // rows 0 to 7 with row 7 fully inside gives 8; a clipped row 7 gives 7.
            lastVisibleIndex++;
        }
        //スクロールするindexを算出
        int scrollIndex = lastVisibleIndex;
        //件数を超える場合は、最終indexを設定
        if (list.getCount() <= scrollIndex) {
            // Clamped to the last row: with 9 rows and a target of 9, row 8 is selected.
            scrollIndex = list.getCount() - 1;
        }
        //スクロールするindexが利用可能な場合
        if (0 <= scrollIndex) {
            // リストビューの表示位置変更
            list.setSelection(scrollIndex);
        }
    }

    /*****************************************************************************************/
    // おまけボタンの有効化
    // 制御タイミング
    // ・選択リストを切り替え時
    // ・リストスクロール時
    //
    // ・リストに項目が存在しない場合には
    // 　おまけボタン全てを無効化する。
    /*****************************************************************************************/
    private void validUp(Boolean valid) {
        View view = getView();
        if (view != null) {
            View btn = view.findViewById(R.id.map_list_up);
            // Enables or disables the up button by id; without a view this does nothing.
            btn.setEnabled(valid);
        }
    }

    private void validDown(Boolean valid) {
        View view = getView();
        if (view != null) {
            View btn = view.findViewById(R.id.map_list_down);
            // Same as validUp for the down button.
            btn.setEnabled(valid);
        }
    }

    /*****************************************************************************************/
    // サイドマップ拡大
    /*****************************************************************************************/
    public void sidemapExpansion() {
        // Expands the side map: the transparent left space and the map block animate toward 0.8 of
        // the screen width and the result list toward 0.2. The right arrow rotates, the
        // blank-space tap target gives way to the lock button, and the list controls are hidden.
        // sideMapExp is set true at the end, before the animations finish, so the end listener
        // sees the new state.
        View v = getView();
        if (v == null) {
            return;
        }
        HomeActivity a = (HomeActivity) getActivity();
        if (a == null) {
            return;
        }
        //ナビ画面
        navi = a.mMapFragment;
        if (navi == null) {
            return;
        }
        //画面サイズの取得
        Display disp = a.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);

        View space = v.findViewById(R.id.map_search_left);
        //透明部分(サイドマップ)
        //空スペースを拡大
        int widthFrom = space.getWidth();
        // Example: widthPixels 1280 gives a target of 1024 pixels for the space.
        int widthTo = (int)(metrics.widthPixels * 0.8);
        SidemapScaling scaling = new SidemapScaling(space, widthFrom, widthTo);
        scaling.setDuration(SCALING_DURATION);

        // The map fragment is put into its expanded state here, before the animation, and again in
        // the end listener.
        navi.sidemapExpansion();
        View navi_v = navi.getView().findViewById(R.id.map_block);
        //mapの大きさ設定
        SidemapScaling scaling2 = new SidemapScaling(navi_v,widthFrom, widthTo);
        scaling2.setDuration(SCALING_DURATION);

        //address enterview.
        View addView = v.findViewById(R.id.map_layout_address_search_list);
        //address view
        widthFrom = addView.getWidth();
        // With 1280 pixels the list targets 256, so the two targets add up to the full width.
        widthTo = (int)(metrics.widthPixels * 0.2);
        SidemapScaling scaling3 = new SidemapScaling(addView, widthFrom, widthTo);
        scaling3.setDuration(SCALING_DURATION);


        space.startAnimation(scaling);
        navi_v.startAnimation(scaling);
        addView.startAnimation(scaling3);
        // The end handler reads sideMapExp when the animation ends, not when it started, so it
        // finishes whichever state is current then. The expanded branch sets the tabs and shows
        // the map's zoom controls; the reduced branch restores the list controls.
        scaling.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View v = getView();
                if (v == null) {
                    return;
                }
                //拡大文字ボタン表示・縮小文字ボタン非表示
                if (sideMapExp) {
                    // When visDetail is true, the tab buttons are left as they are.
                    if(!visDetail) {
                        changeStateScale(v, true);
                    }
                    if(navi != null) {
                        navi.sidemapExpansion();
                        View overray = navi.getView().findViewById(R.id.map_overlay_group);
                        overray.findViewById(R.id.map_btn_zoom_in).setVisibility(View.VISIBLE);
                        overray.findViewById(R.id.map_btn_zoom_out).setVisibility(View.VISIBLE);
                        overray.findViewById(R.id.zoom_bar).setVisibility(View.VISIBLE);
                    }
                } else {
                    if(!visDetail) {
                        changeStateScale(v, false);
                    }
                    if(navi != null) {
                        navi.sideMapReduction();
                        View addview = getView().findViewById(R.id.map_layout_address_search_list);
                        changeSearchVisible(addview, true);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //RightImageView
        View L = v.findViewById(R.id.map_sidemap_right_anm);
        //アニメーション
        Animation anim = AnimationUtils.loadAnimation(a, R.anim.map_sidemap_rotate_r);
        // changeStateScale(true) in the end listener clears this rotation once the side map is
        // fully expanded.
        L.startAnimation(anim);

        //Visible
        View view = v.findViewById(R.id.map_sidemap_space);
        // Swapping the space target for the lock button sends a tap on the left area to the close
        // handlers in OnClickListener instead of the open ones.
        view.setVisibility(View.GONE);
        view = v.findViewById(R.id.map_search_lock);
        view.setVisibility(View.VISIBLE);

        // List controls stay hidden and list taps detached until a reduction's end handler calls
        // changeSearchVisible with true.
        changeSearchVisible(addView, false);

        sideMapExp = true;
    }


    /*****************************************************************************************/
    // サイドマップ縮小
    /*****************************************************************************************/
    public void sidemapReduction() {
        // Reverse of sidemapExpansion: the space and the map block animate toward 0.3 of the width
        // and the list toward 0.7. The left arrow rotates, the blank-space target returns, and the
        // map zoom controls become invisible immediately rather than after the animation.
        View v = getView();
        if (v == null) {
            return;
        }
        HomeActivity a = (HomeActivity) getActivity();
        if (a == null) {
            return;
        }
        //ナビ画面
        navi = a.mMapFragment;
        if (navi == null) {
            return;
        }

        Display disp = a.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);

        View space = v.findViewById(R.id.map_search_left);
        //透明部分(サイドマップ)
        int widthFrom = space.getWidth();
        // Example: widthPixels 1280 gives 384 pixels for the space and, below, 896 for the list.
        int widthTo = (int) (metrics.widthPixels * 0.3);
        SidemapScaling scaling = new SidemapScaling(space, widthFrom, widthTo);
        scaling.setDuration(SCALING_DURATION);

        View navi_v = navi.getView().findViewById(R.id.map_block);
        //mapの大きさ設定
        SidemapScaling scaling2 = new SidemapScaling(navi_v, widthFrom, widthTo);
        scaling2.setDuration(SCALING_DURATION);

        //address enterview.
        View addView = v.findViewById(R.id.map_layout_address_search_list);
        //address view
        widthFrom = addView.getWidth();
        widthTo = (int)(metrics.widthPixels * 0.7);
        SidemapScaling scaling3 = new SidemapScaling(addView, widthFrom, widthTo);
        scaling3.setDuration(SCALING_DURATION);


        space.startAnimation(scaling);
        navi_v.startAnimation(scaling);
        addView.startAnimation(scaling3);
        scaling.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View v = getView();
                if (v == null) {
                    return;
                }
                //拡大文字ボタン表示・縮小文字ボタン非表示
                if (sideMapExp) {
                    if(!visDetail) {
                        changeStateScale(v, true);
                    }
                    if(navi != null) {
                        navi.sidemapExpansion();
                        View overray = navi.getView().findViewById(R.id.map_overlay_group);
                        overray.findViewById(R.id.map_btn_zoom_in).setVisibility(View.VISIBLE);
                        overray.findViewById(R.id.map_btn_zoom_out).setVisibility(View.VISIBLE);
                        overray.findViewById(R.id.zoom_bar).setVisibility(View.VISIBLE);
                    }
                } else {
                    if(!visDetail) {
                        changeStateScale(v, false);
                    }
                    if(navi != null) {
                        navi.sideMapReduction();
                        View addview = getView().findViewById(R.id.map_layout_address_search_list);
                        changeSearchVisible(addview, true);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //LeftImageView
        View L = v.findViewById(R.id.map_sidemap_left_anm);
        //アニメーション
        Animation anim = AnimationUtils.loadAnimation(a, R.anim.map_sidemap_rotate_l);
        L.startAnimation(anim);

        //Visible
        View right = v.findViewById(R.id.map_sidemap_space);
        right.setVisibility(View.VISIBLE);
        View left = v.findViewById(R.id.map_search_lock);
        left.setVisibility(View.GONE);

        // Zoom controls are hidden at once; only the expanded branch of an end handler shows them
        // again.
        View view = navi.getView().findViewById(R.id.map_overlay_group);
        view.findViewById(R.id.map_btn_zoom_in).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.map_btn_zoom_out).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.zoom_bar).setVisibility(View.INVISIBLE);
        // Cleared before the animation ends, so the end handler takes the reduced branch unless an
        // expansion starts first.
        sideMapExp = false;
    }

    /**
     * Shows the tab for the current state: expanded shows the left tab and hides the right,
     * reduced does the opposite, and each case clears the rotation left on the arrow that was
     * used.
     */
    private void changeStateScale(View view, boolean isExp) {
        //拡大時
        if(isExp) {
            view.findViewById(R.id.map_sidemap_left).setVisibility(View.VISIBLE);
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_right_anm).clearAnimation();
        } else {  //平時
            view.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_left_anm).clearAnimation();
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing restores only the right tab, whatever sideMapExp is; hiding removes both tabs and
     * stops both arrow animations.
     */
    public void visibileScaleButton(boolean visi) {
        View view = getView();
        if (view == null) {
            return;
        }
        if (visi) {
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            view.findViewById(R.id.map_sidemap_left_anm).clearAnimation();
            view.findViewById(R.id.map_sidemap_right_anm).clearAnimation();
        }
    }


    /**
     * Disabling hides the page buttons, makes the mode toggles INVISIBLE so the bottom row keeps
     * its size, and detaches item clicks and the scrollbar from the current list. Enabling shows
     * exactly one of the two lists or mEmpty, matching mCurrentListView, or runs slideInItemList
     * when none is set. It then shows the controls again and reattaches item clicks to both lists.
     */
    private void changeSearchVisible(View view, boolean enabled) {
        if (!enabled) {
            if (view != null) {
                View button = view.findViewById(R.id.map_list_up);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
                button = view.findViewById(R.id.map_list_down);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
                if (mBottomAreaLayout != null) {
                    button = mBottomAreaLayout.findViewById(R.id.map_search_left_button);
                    if (button != null) {
                        button.setVisibility(View.INVISIBLE);
                    }
                    button = mBottomAreaLayout.findViewById(R.id.map_search_right_button);
                    if (button != null) {
                        button.setVisibility(View.INVISIBLE);
                    }
                }

                // Only the current list loses its item listener; enabling reattaches it to both
                // lists.
                if (mCurrentListView instanceof ListView) {
                    ((ListView) mCurrentListView).setOnItemClickListener(null);
                    mCurrentListView.setVerticalScrollBarEnabled(false);
                }
            }
        } else {
            if (view != null) {
                if (mCurrentListView != null) {
                    if (mCurrentListView == mListView_A) {
                        mListView_A.setVisibility(View.VISIBLE);
                        mListView_B.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.GONE);
                        mCurrentListView.setVerticalScrollBarEnabled(true);
                    } else if (mCurrentListView == mListView_B) {
                        mListView_A.setVisibility(View.GONE);
                        mListView_B.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        mCurrentListView.setVerticalScrollBarEnabled(true);
                    } else if (mCurrentListView == mEmpty) {
                        mListView_A.setVisibility(View.GONE);
                        mListView_B.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    slideInItemList(mSearchMode);
                }
                View button = view.findViewById(R.id.map_list_up);
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }
                button = view.findViewById(R.id.map_list_down);
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }

                if (mBottomAreaLayout != null) {
                    button = mBottomAreaLayout.findViewById(R.id.map_search_left_button);
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                    }
                    button = mBottomAreaLayout.findViewById(R.id.map_search_right_button);
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                    }

                }
                mListView_A.setOnItemClickListener(mOnItemClickListener);
                mListView_B.setOnItemClickListener(mOnItemClickListener);
            }
        }
    }

    public LatLng getLatLng() {
        mLog.d("getLatLng start");

        LatLng ret = mLatLng;

        mLog.d("getLatLng end");
        return ret;
    }

    public void setLatLng(LatLng latLng) {
        mLog.d("setLatLng start");

        // Only stores the centre for the next POI search; it does not start a search.
        mLatLng = latLng;

        mLog.d("setLatLng end");
    }

    /**
     * マーカーの復元
     */
    public void restoreMarker() {
        mLog.d("restoreMarker start");

        // Resends the stored results for the current mode with false as updateCamera; in
        // INT_SEARCH_MODE_NONE nothing is sent.
        if (mSearchMode == INT_SEARCH_MODE_ADDRESS && mAddressSearchCallback != null) {
            mAddressSearchCallback.onCompleteSearchForAddress(mAddressSearchList, false);
        } else if (mSearchMode == INT_SEARCH_MODE_POI && mAddressSearchCallback != null) {
            mAddressSearchCallback.onCompleteSearchForPOI(mPOISearchList, false);
        }

        mLog.d("restoreMarker end");
    }

    /**
     * 復元
     */
    public void onRestore() {
        // Undoes onHideSearchList: replays the saved side-map state, resends markers and makes the
        // panel visible again. If backupSideMapMode never ran, mTempSideMapExp is still false and
        // the side map is reduced.
        mLog.d("onRestore start");

        // サイドマップの前の状態に戻す
        restoreSideMapMode();
        // マーカー表示を復元
        restoreMarker();
        // タブを表示する
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        mLog.d("onRestore end");
    }

    /**
     * リストの非表示
     */
    public void onHideSearchList() {
        mLog.d("onHideSearchList start");

        // サイドマップの状態を保持
        backupSideMapMode();
        // リスト本体を非表示にする
        View view = getView();
        if (view != null) {
            // INVISIBLE keeps the panel's layout space, unlike GONE, while the panel is hidden.
            view.setVisibility(View.INVISIBLE);
        }

        mLog.d("onHideSearchList end");
    }

    /**
     * サイドマップの状態を保存
     */
    public void backupSideMapMode() {
        mLog.d("backupSideMapMode start");

        mTempSideMapExp = sideMapExp;

        mLog.d("backupSideMapMode end");
    }

    /**
     * サイドマップの状態を復元
     */
    public void restoreSideMapMode() {
        mLog.d("restoreSideMapMode start");

        // Replays the saved state through the animated methods, so the panel animates to it from
        // whatever widths it has now.
        if (mTempSideMapExp) {
            sidemapExpansion();
        } else {
            sidemapReduction();
        }

        mLog.d("restoreSideMapMode end");
    }

    /**
     * タブ表示・非表示切り替え
     *
     * @param flg true:表示 false:非表示
     */
    public void setTabVisibility(boolean flg) {
        mLog.d("setTabVisibility start");

        View v = getView();
        if (v != null) {
            if (flg) {
                // Only the tab for the current side-map state changes; the other tab keeps its
                // visibility.
                if (sideMapExp) {
                    View view = v.findViewById(R.id.map_sidemap_left);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    View view = v.findViewById(R.id.map_sidemap_right);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (sideMapExp) {
                    View view = v.findViewById(R.id.map_sidemap_left);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    View view = v.findViewById(R.id.map_sidemap_right);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }

        mLog.d("setTabVisibility end");
    }

    /**
     * リストからアクションを取得する。
     *
     * @param actions actionリスト
     * @param params  入力Data
     * @return 引数のactionsのいずれか
     */
    ActionsEntity getActionsEntity(List<ActionsEntity> actions, Map<String, String> params) {
        // A null list gives null, and a single action is returned whatever params holds. With any
        // other size, params must be non-null, and the action is looked up by name through the
        // utility: search_bbox when params has a bounds key, search_geo otherwise. An empty list
        // also takes this lookup path.
        if (actions == null) {
            return null;
        }

        if (actions.size() == 1) {
            // リストに1件の場合は、そのまま返す。
            return actions.get(0);
        } else {
            // リストに複数件ある場合
            if (params.containsKey("bounds")) {
                // パラメータに "bounds" が含まれている場合は、search_bbox のアクションを返す。
                return ZyprUtility.getActionsEntityFrom(actions, "search_bbox");
            } else {
                // それ以外の場合は、search_geo のアクションを返す。
                return ZyprUtility.getActionsEntityFrom(actions, "search_geo");
            }
        }
    }

    /*****************************************************************************************/
    // コールバック処理
    /*****************************************************************************************/
    public interface IAddressSearchCallback {

        // 住所検索結果のクリック時に呼び出される。
        void onAddressItemClick(List<AddressItem> list, int selectIndex);

        // POI検索結果のクリック時に呼び出される。
        void onPOIItemClick(List<ActionObjectEntity> list, int selectIndex);

        // 住所検索完了時にコールバック
        void onCompleteSearchForAddress(List<AddressItem> list, boolean updateCamera);

        //POI検索完了時にコールバック
        void onCompleteSearchForPOI(List<ActionObjectEntity> list, boolean updateCamera);

        void onRevumeMarker();

        // 選択を行わずにリストを閉じる時にコールバックされる。
        void onListClose();
    }
}
