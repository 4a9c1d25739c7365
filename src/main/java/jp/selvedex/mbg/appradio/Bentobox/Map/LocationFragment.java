/*
 * Shows a chosen destination as a panel over the map, with its address and the route distance and
 * time, and lets the user start navigation, save the point as work or home, switch to show-map
 * mode, escape, or go back. Everything it needs comes from the arguments bundle: CALL_NAME and
 * TYPE_MODE decide which buttons appear, and CURRENT_POINT and DEST_POINT feed two loaders started
 * in onActivityCreated. The two loaders can finish in either order, so the address and the route
 * meet through the shared mDirectionItem and mAddress fields. Every exit goes through
 * getFragmentControl().onRemoveFragment with a BACK_TRIGGER value that tells the receiver why the
 * panel closed.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.PointAddressLoader;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 位置選択画面.
 */

public final class LocationFragment
        extends BaseFragment
        implements View.OnTouchListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {

    /**
     * ログ.
     */
    private static final String TAG = LocationFragment.class.getSimpleName();

    /**
     * 引数キー.
     */
    public enum ArgumentsKeys {
        /**
         * 取得地点.
         */
        CURRENT_POINT,
        /**
         * 戻るタイミング.
         */
        BACK_TRIGGER,
        /**
         * 目的地点.
         */
        DEST_POINT,
        /**
         * 目的地点イベントモード.
         */
        DEST_EVENT,
        /**
         * 経路情報.
         */
        ROOT_INFO,
        /**
         * 呼び出し元種別.
         */
        CALL_NAME,
        /**
         * Wakeモード.
         */
        WAKE_MODE,
        /**
         * 呼び出しモード.
         */
        TYPE_MODE;

        /**
         * キー取得.
         *
         * @return key
         */
        public String getKey() {
            // The key is the constant's own name, so ArgumentsKeys.CALL_NAME.getKey() yields
            // "CALL_NAME"; the same string is used both to build and to read every bundle in this
            // class.
            return name();
        }
    }

    /**
     * Trigger x escape.
     */
    public static final String TRIGGER_ESCAPE = "TRIGGER_ESCAPE";
    /**
     * Trigger x up.
     */
    public static final String TRIGGER_UP = "TRIGGER_UP";
    /**
     * Trigger x back.
     */
    public static final String TRIGGER_BACK = "TRIGGER_BACK";
    /**
     * Trigger x navi.
     */
    public static final String TRIGGER_NAVI = "TRIGGER_NAVI";
    /**
     * Trigger x showmap.
     */
    public static final String TRIGGER_SHOWMAP = "TRIGGER_SHOWMAP";

    /**
     * アイテム.
     */
    private DirectionItem mDirectionItem = null;

    /**
     * 終了フラグ.
     */
    private boolean mIsFinished = false;

    /**
     * ルート情報取得前に取得した住所.
     */
    private String mAddress = null;
    /**
     * 地図操作コールバック.
     */
    private OnMapControl mMapControl = null;

    /**
     * new instance.
     *
     * @param bundle bundle
     * @return the location fragment
     */
    public static LocationFragment newInstance(Bundle bundle) {

        Log.getLog(TAG).d("newInstance:START ");

        LocationFragment fragment = new LocationFragment();

        // This bundle becomes the arguments read by every handler. onActivityCreated calls equals
        // on CALL_NAME, so callers must supply it, and the loaders read DEST_POINT and
        // CURRENT_POINT from it.
        fragment.setArguments(bundle);

        Log.getLog(TAG).d("newInstance:END ");

        return fragment;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.getLog(TAG).d("onCreateView:START ");

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.map_location_layout, container, false);

        // 透過ボタンを無効化
        view.findViewById(R.id.map_location_space).setOnClickListener(this);

        // The flag is cleared here and set in onDestroyView, so a route result that arrives after
        // the view is gone is dropped in onLoadFinishedDirection, while a recreated view accepts
        // results again.
        mIsFinished = false;

        Log.getLog(TAG).d("onCreateView:END ");

        return view;
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onAttach(Activity activity) {

        Log.getLog(TAG).d("onAttach:START ");

        super.onAttach(activity);
        try {
            // If the host activity does not implement OnMapControl, only a warning is logged and
            // mMapControl stays null; startShowMap and eventStartNavigation call it without
            // checking.
            mMapControl = (OnMapControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("OnMapControl:インタフェース未実装");
        }

        Log.getLog(TAG).d("onAttach:END ");
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Log.getLog(TAG).d("onActivityCreated:START ");

        super.onActivityCreated(savedInstanceState);

        // イベント設定
        getView().findViewById(R.id.map_location).setOnTouchListener(this);

        Bundle bundle = getArguments();

        String callName = bundle.getString(ArgumentsKeys.CALL_NAME.getKey());
        // Callers are told apart by the simple class name they pass. A CALL_NAME that matches
        // neither NaviMapFragment nor SearchFragment leaves the title, back, save and show-map
        // views as the layout defines them.
        if (callName.equals(NaviMapFragment.class.getSimpleName())) {
            // 戻るボタン・サブタイトルを非表示
            getView().findViewById(R.id.map_btn_back).setVisibility(View.GONE);
            getView().findViewById(R.id.map_sub_title_text).setVisibility(View.GONE);

            // 呼び出しモードを参照して保存ボタン有効化
            int typeMode = bundle.getInt(ArgumentsKeys.TYPE_MODE.getKey());
            // The show-map button is hidden first so that only TYPE_MODE 5 turns it back on below;
            // hiding it also gives the detail area weight 4 instead of 3.
            setVisibileShowMapBtn(false);
            // getInt returns 0 when TYPE_MODE is absent. Mode 0 shows both save buttons. Mode 5
            // also shows the show-map button and the back button and subtitle, and hides the
            // title. Any other mode hides both save buttons, and modes 1 and 2 retitle the panel
            // "Home" or "Work".
            if (typeMode == 0) {
                initSaveAsButton();
            } else if (typeMode == 5) {
                initSaveAsButton();
                // 地図表示ボタン
                setVisibileShowMapBtn(true);

                View view = getView();
                if (view != null) {
                    View vTitle = view.findViewById(R.id.map_title_text);
                    if (vTitle != null) {
                        vTitle.setVisibility(View.GONE);
                    }

                    View vBack = view.findViewById(R.id.map_btn_back);
                    if (vBack != null) {
                        vBack.setVisibility(View.VISIBLE);
                        vBack.setOnClickListener(this);
                    }

                    View vSubTitle = view.findViewById(R.id.map_sub_title_text);
                    if (vSubTitle != null) {
                        vSubTitle.setVisibility(View.VISIBLE);
                    }

                    View vShow_map = view.findViewById(R.id.map_show_map);
                    if (vShow_map != null) {
                        vShow_map.setOnClickListener(this);
                    }
                }
            } else {
                getView().findViewById(R.id.map_save_as_button_company).setVisibility(View.GONE);
                getView().findViewById(R.id.map_save_as_button_home).setVisibility(View.GONE);

                if (typeMode == 1) {
                    TextView tv = (TextView) getView().findViewById(R.id.map_title_text);
                    tv.setText("Home");
                } else if (typeMode == 2) {
                    TextView tv = (TextView) getView().findViewById(R.id.map_title_text);
                    tv.setText("Work");
                }

            }

        } else if (callName.equals(SearchFragment.class.getSimpleName())) {
            // From search, the back button stays visible and is wired to onClick, which returns
            // with TRIGGER_UP; the title and both save buttons are hidden.
            setVisibileShowMapBtn(false);
            getView().findViewById(R.id.map_title_text).setVisibility(View.GONE);
            getView().findViewById(R.id.map_btn_back).setOnClickListener(this);
            getView().findViewById(R.id.map_save_as_button_company).setVisibility(View.GONE);
            getView().findViewById(R.id.map_save_as_button_home).setVisibility(View.GONE);
        }
        // エスケープボタン設定
        getView().findViewById(R.id.map_btn_escape).setOnClickListener(this);
        // ルート探索ボタン設定
        getView().findViewById(R.id.map_details_routing_button).setEnabled(false);
        // The routing button stays disabled until onLoadFinishedDirection receives a route with
        // distance, duration and points. Both loaders below get the fragment arguments, and
        // initLoader reuses an existing loader with the same id instead of starting another.
        getView().findViewById(R.id.map_details_routing_button).setOnClickListener(this);
        // 住所名取得Loader
        getLoaderManager().initLoader(R.id.map_address_loader_type_a, getArguments(), LocationFragment.this);
        // ルート探索取得Loader
        getLoaderManager().initLoader(R.id.map_direction_loader, getArguments(), LocationFragment.this);

        Log.getLog(TAG).d("onActivityCreated:END ");
    }


    /**
     * 職場・自宅保存ボタン初期化.
     */
    private void initSaveAsButton() {

        Log.getLog(TAG).d("initSaveAsButton:START ");
        // 職場
        View companyButton = getView().findViewById(R.id.map_save_as_button_company);
        // Each button holds a child with the same id map_save_as_icon, so the icon is looked up
        // inside that button rather than in the whole view.
        companyButton.setOnClickListener(this);
        ImageView companyIcon = (ImageView) companyButton.findViewById(R.id.map_save_as_icon);
        // The icon reflects the state stored by MapUtil, and this method runs again after a
        // successful save, so the icon switches to the saved look right away.
        if (MapUtil.isSaveAsWork()) {
            // 保存済み
            companyIcon.setImageResource(R.drawable.p4041_saveoffice_3fcs);
        } else {
            // 未保存
            companyIcon.setImageResource(R.drawable.p4041_saveoffice_1nrm);
        }

        // 自宅
        View homeButton = getView().findViewById(R.id.map_save_as_button_home);
        homeButton.setOnClickListener(this);
        ImageView homeIcon = (ImageView) homeButton.findViewById(R.id.map_save_as_icon);
        if (MapUtil.isSaveAsHome()) {
            // 保存済み
            homeIcon.setImageResource(R.drawable.p4040_savehome_3fcs);
        } else {
            // 未保存
            homeIcon.setImageResource(R.drawable.p4040_savehome_1nrm);
        }
        Log.getLog(TAG).d("initSaveAsButton:END ");
    }

    /**
     * 地図表示モード ボタン/スペース領域の表示/非表示の切り替え.
     *
     * @param visibility 表示フラグ
     */
    private void setVisibileShowMapBtn(boolean visibility) {
        Log.getLog(TAG).d("setVisibileShowMapBtn start");

        View view = getView();
        if (view == null) {
            return;
        }
        View vShowMapBtn = view.findViewById(R.id.map_show_map);
        // The detail area is a RelativeLayout inside a LinearLayout, so new
        // LinearLayout.LayoutParams are built from its current width and height and given a
        // weight: 3 leaves room for the visible show-map button, 4 fills that room when the button
        // is gone.
        RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id.map_layout_location_detail);
        if (vShowMapBtn == null || rlLayout == null) {
            return;
        }

        if (visibility == true) {
            // 表示
            vShowMapBtn.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = rlLayout.getLayoutParams();
            LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(layoutParams);
            newParam.weight = 3.0f;
            rlLayout.setLayoutParams(newParam);
        } else {
            // 非表示
            vShowMapBtn.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = rlLayout.getLayoutParams();
            LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(layoutParams);
            newParam.weight = 4.0f;
            rlLayout.setLayoutParams(newParam);
        }

        Log.getLog(TAG).d("setVisibileShowMapBtn end");
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // The real transit is replaced with TRANSIT_NONE and the superclass result is discarded;
        // this fragment always supplies its own slide animators, entering from the right and
        // leaving toward the right.
        super.onCreateAnimator(FragmentTransaction.TRANSIT_NONE, enter, nextAnim);

        if (enter) {
            // アニメーション Right To Left
            return AnimatorInflater
                    .loadAnimator(getActivity(), R.animator.map_slide_in_rigth_to_left);
        } else {
            // アニメーション Left To Right
            return AnimatorInflater.loadAnimator(getActivity(), R.animator.map_slide_out_left_to_rigth);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onClick(View view) {
        Log.getLog(TAG).d("onClick:START ");

        int id = view.getId();
        // The tag is read for every click but used only by the dialog button case, where it must
        // be a String.
        String tag = (String) view.getTag();

        switch (id) {
            case R.id.map_location_space: // 透過部
                break;
            case R.id.map_btn_escape: // エスケープボタン
                eventEscape(view);
                break;
            case R.id.dialog_btn_first: // ダイアログの左ボタン
                // The tag is compared with the same DialogTags values that eventSaveAsWork and
                // eventSaveAsHome pass to onAddDialogFragment; any other tag throws.
                if (tag.equals(CommonSimpleDialogFragment.DialogTags.WORK.getTag())) {
                    eventSaveAsWorkYesButton(view);
                } else if (tag.equals(CommonSimpleDialogFragment.DialogTags.HOME.getTag())) {
                    eventSaveAsHomeYesButton(view);
                } else {
                    throw new IllegalArgumentException();
                }
            // The dialog's first-button case has no break of its own, so after saving, execution
            // runs into this case and stops at its break.
            case R.id.dialog_btn_second: // ダイアログの右ボタン
                break;
            case R.id.map_save_as_button_company: // 職場保存
                eventSaveAsWork(view);
                break;
            case R.id.map_save_as_button_home: // 自宅保存
                eventSaveAsHome(view);
                break;
            case R.id.map_details_routing_button: // ルート探索ボタン
                eventStartNavigation(view);
                break;
            case R.id.map_show_map:
                // 地図表示ボタン
                startShowMap(view);
                break;
            case R.id.map_btn_back: // BACKボタン
                // 引数セット
                Bundle bundle = new Bundle();
                bundle.putString(ArgumentsKeys.CALL_NAME.getKey(),
                        getArguments().getString(ArgumentsKeys.CALL_NAME.getKey()));

                // The back button reports TRIGGER_UP and forwards CALL_NAME and WAKE_MODE, the
                // same bundle onBackKey builds in TYPE_MODE 5.
                bundle.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_UP);

                bundle.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),
                        getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
                getFragmentControl().onRemoveFragment(LocationFragment.class, bundle);
                break;
            default:
                // Any view that is given this listener must have a case above, or its click
                // throws.
                throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("onClick:END ");
    }

    /**
     * エスケープ時のイベント処理.
     *
     * @param view the view
     */
    private void eventEscape(View view) {

        Log.getLog(TAG).d("eventEscape:START ");

        // 引数セット
        Bundle bundle = new Bundle();
        bundle.putString(ArgumentsKeys.CALL_NAME.getKey(),
                getArguments().getString(ArgumentsKeys.CALL_NAME.getKey()));

        bundle.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_ESCAPE);
        // Escape reports TRIGGER_ESCAPE and, unlike back, forwards no WAKE_MODE.
        getFragmentControl().onRemoveFragment(LocationFragment.class, bundle);

        HomeActivity homeActivity = (HomeActivity) getActivity();
        if (homeActivity != null) {
            NaviMapFragment mapFragment = homeActivity.mMapFragment;

            // After the panel is removed, the map's event mode is reset: to route guidance when
            // the map says a route is being shown, otherwise to free mode.
            if (mapFragment.isRootDirection()) {
                // ルート候補表示フラグ有効時はイベントモードを誘導に切り変更
                mapFragment.onChangeEventMode(EventMode.MODE_ROUTE_NAVI);
            } else {
                // イベントモードをフリーに切り変更
                mapFragment.onChangeEventMode(EventMode.MODE_FREE);
            }
        }

        // インシデント非表示を解除
        MapOptionsManager.getInstance().setHideIncident(false);

        Log.getLog(TAG).d("eventEscape:END ");
    }

    /**
     * 職場としてセーブボタン.
     *
     * @param view ビュー
     */
    @SuppressWarnings("UnusedParameters")
    private void eventSaveAsWork(View view) {

        Log.getLog(TAG).d("eventSaveAsWork:START ");

        // This only opens a confirmation dialog tagged WORK; the save happens when its first
        // button comes back through onClick as eventSaveAsWorkYesButton.
        getFragmentControl().onAddDialogFragment(4, LocationFragment.class.getSimpleName(),
                CommonSimpleDialogFragment.DialogTags.WORK.getTag());

        Log.getLog(TAG).d("eventSaveAsWork:END ");
    }

    /**
     * 職場としてセーブYESボタン.
     *
     * @param view ビュー
     */
    @SuppressWarnings("UnusedParameters")
    private void eventSaveAsWorkYesButton(View view) {

        Log.getLog(TAG).d("eventSaveAsWorkYesButton:START ");

        final LatLng defPoint = getArguments().getParcelable(ArgumentsKeys.DEST_POINT.getKey());
        // The point saved is DEST_POINT from the arguments. When saveAsWork returns false, the
        // failure is only logged and the icons keep their old state.
        final boolean ret = MapUtil.saveAsWork(defPoint);
        if (!ret) {
            // 保存エラーログ
            Log.getLog(TAG).i("eventSaveAsCompany: save error");
        } else {
            initSaveAsButton();
        }

        Log.getLog(TAG).d("eventSaveAsWorkYesButton:END ");
    }

    /**
     * 自宅としてセーブボタン.
     *
     * @param view ビュー
     */
    @SuppressWarnings("UnusedParameters")
    private void eventSaveAsHome(View view) {

        Log.getLog(TAG).d("eventSaveAsHome:START ");

        // This opens the confirmation dialog tagged HOME; saving waits for
        // eventSaveAsHomeYesButton.
        getFragmentControl().onAddDialogFragment(3, LocationFragment.class.getSimpleName(),
                CommonSimpleDialogFragment.DialogTags.HOME.getTag());

        Log.getLog(TAG).d("eventSaveAsHome:END ");
    }

    /**
     * 自宅としてセーブYESボタン.
     *
     * @param view ビュー
     */
    @SuppressWarnings("UnusedParameters")
    private void eventSaveAsHomeYesButton(View view) {

        Log.getLog(TAG).d("eventSaveAsHomeYesButton:START ");

        final LatLng defPoint = getArguments().getParcelable(ArgumentsKeys.DEST_POINT.getKey());
        // Same flow as the work save, but the point is stored as home.
        final boolean ret = MapUtil.saveAsHome(defPoint);
        if (!ret) {
            // 保存エラーログ
            Log.getLog(TAG).i("eventSaveAsHome: save error");
        } else {
            initSaveAsButton();
        }

        Log.getLog(TAG).d("eventSaveAsHomeYesButton:END ");
    }

    /**
     * 地図表示モード.
     *
     * @param view ビュー
     */
    @SuppressWarnings("UnusedParameters")
    private void startShowMap(View view) {
        Log.getLog(TAG).d("startShowMap start");

        // 引数セット
        Bundle bundle = new Bundle();
        bundle.putString(ArgumentsKeys.CALL_NAME.getKey(),
                getArguments().getString(ArgumentsKeys.CALL_NAME.getKey()));

        // TRIGGER_SHOWMAP goes out with the destination point, so the receiver gets the point
        // through the bundle as well as through onStartShowMap.
        bundle.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_SHOWMAP);
        final LatLng defPoint = getArguments().getParcelable(ArgumentsKeys.DEST_POINT.getKey());
        bundle.putParcelable(ArgumentsKeys.DEST_POINT.getKey(), defPoint);

        final DestInformationItem item = new DestInformationItem();
        item.setType(0);
        item.setLatLng(defPoint);

        // 地図表示モードの開始を通知する(fragmentの削除前)
        mMapControl.onStartShowMap(defPoint);

        getFragmentControl().onRemoveFragment(LocationFragment.class, bundle);

        Log.getLog(TAG).d("startShowMap end");
    }


    /**
     * ナビゲーション開始.
     *
     * @param view ビュー
     */
    @SuppressWarnings("UnusedParameters")
    private void eventStartNavigation(View view) {

        Log.getLog(TAG).d("eventStartNavigation:START ");

        // 引数セット
        Bundle bundle = new Bundle();
        bundle.putString(ArgumentsKeys.CALL_NAME.getKey(),
                getArguments().getString(ArgumentsKeys.CALL_NAME.getKey()));

        bundle.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_NAVI);

        // 現在地を取得
        LatLng currentPoint = getArguments().getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());

        // 選択された地点を取得
        LatLng defPoint = getArguments().getParcelable(ArgumentsKeys.DEST_POINT.getKey());

        // ルートオブジェクトに候補地点をセット
        if (mDirectionItem != null) {
            // mDirectionItem is set only once a route has loaded, and the routing button that
            // calls this method is enabled only after that, so here the loaded route gets its
            // endpoints and the "LOCATION" type.
            mDirectionItem.setStartPoint(currentPoint);
            mDirectionItem.setEndPoint(defPoint);
            // 種別をセット
            mDirectionItem.setType("LOCATION");
        }

        // If no route was loaded, ROOT_INFO goes out as null.
        bundle.putParcelable(ArgumentsKeys.ROOT_INFO.getKey(), mDirectionItem);

        DestInformationItem item = new DestInformationItem();
        item.setType(0);
        item.setLatLng(defPoint);

        // The map controller receives the destination (type 0 with the chosen point) before the
        // panel is removed.
        mMapControl.onDestInformationItem(item);

        getFragmentControl().onRemoveFragment(LocationFragment.class, bundle);

        // The fragment control is cast to HomeActivity only to log the map's event mode after
        // removal.
        HomeActivity homeActivity = (HomeActivity) getFragmentControl();
        android.util.Log.i("map", "Mode : " + homeActivity.mMapFragment.getEventMode());

        Log.getLog(TAG).d("eventStartNavigation:END ");
    }


    @Override
    public void onDestroyView() {

        Log.getLog(TAG).d("onDestroyView:START ");

        super.onDestroyView();

        // From here on, late route results are ignored; address results are not checked against
        // this flag.
        mIsFinished = true;

        Log.getLog(TAG).d("onDestroyView:END ");
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle args) {

        Log.getLog(TAG).d("onCreateLoader:START ");

        Loader<Object> loader = null;
        switch (loaderId) {
            // The address loader gets its own id as well, alongside the destination point.
            case R.id.map_address_loader_type_a: // 選択された地点の住所を取得
                // 選択された地点を取得
                LatLng defPoint = args.getParcelable(ArgumentsKeys.DEST_POINT.getKey());
                loader = new PointAddressLoader(getActivity(), defPoint,
                        R.id.map_address_loader_type_a);
                break;
            case R.id.map_direction_loader: // ルートを取得
                // 経路検索
                LatLng startPoint = args.getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());
                LatLng endPoint = args.getParcelable(ArgumentsKeys.DEST_POINT.getKey());
                // The route is searched from CURRENT_POINT to DEST_POINT.
                loader = new DirectionLoader(getActivity(), startPoint, endPoint);
                break;
        }

        // forceLoad starts the work as soon as the loader is created. Only the two ids passed to
        // initLoader in onActivityCreated are handled above.
        loader.forceLoad();

        Log.getLog(TAG).d("onCreateLoader:END ");

        return loader;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {

        Log.getLog(TAG).d("onLoadFinished:START ");

        // Null results are dropped here, so the panel keeps whatever it already shows.
        if (data == null) {
            return;
        }
        switch (loader.getId()) {
            case R.id.map_address_loader_type_a:
                // The address result is used through toString, whatever its type.
                onLoadFinishedAddress(data.toString());
                break;
            case R.id.map_direction_loader:
                onLoadFinishedDirection((DirectionItem) data);
                break;
        }
        Log.getLog(TAG).d("onLoadFinished:END ");
    }

    /**
     * アドレス取得.
     *
     * @param address 住所名
     */
    private void onLoadFinishedAddress(String address) {
        // 住所を表示する
        ((TextView) getView().findViewById(R.id.map_selected_addess)).setText(address);

        // タイトル設定
        if (mDirectionItem != null) {
            // Whichever loader finishes second links the address to the route: if the route is
            // already here, the title is set now; otherwise the address waits in mAddress until
            // onLoadFinishedDirection copies it in.
            mDirectionItem.setTitle(address);
        } else {
            mAddress = address;
        }
    }

    /**
     * ルート検索完了処理.
     *
     * @param item ルート情報
     */
    private void onLoadFinishedDirection(DirectionItem item) {
        // A route that arrives after onDestroyView is ignored, so the detached view is never
        // touched.
        if (mIsFinished) {
            // 処理終了
            Log.getLog(TAG).i("fragment finished");
            return;
        }

        String text;
        TextView location = (TextView) getView().findViewById(R.id.map_location_info);

        // Placeholder "--" values are shown when the route lacks a distance, a duration or any
        // points; the format follows the km or mile unit from MapUtil, and any other unit throws.
        if (item == null
                || TextUtils.isEmpty(item.getDistanceVal())
                || TextUtils.isEmpty(item.getDurationVal())
                || item.getLatLngLength() <= 0) {
            switch (MapUtil.getSpeedUnit()) {
                case R.string.map_speed_unit_km:
                    text = getString(R.string.map_location_info_unit_km, "--min", "--");
                    break;
                case R.string.map_speed_unit_mile:
                    text = getString(R.string.map_location_info_unit_mi, "--min", "--");
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            location.setText(text);

            Log.getLog(TAG).i("not get item");

            return;
        }

        try {
            // ディレクションアイテムにタイトル設定
            mDirectionItem = item;
            // mAddress is still null if the address has not arrived yet; in that case
            // onLoadFinishedAddress sets the title later, because mDirectionItem is no longer
            // null.
            mDirectionItem.setTitle(mAddress);

            int speedUnit = MapUtil.getSpeedUnit();
            // Distance and duration come as strings and are parsed as ints. A non-numeric value
            // jumps to the catch, which only logs; mDirectionItem is already set by then, but the
            // routing button stays disabled.
            int distance = Integer.valueOf(mDirectionItem.getDistanceVal());
            int duration = Integer.valueOf(mDirectionItem.getDurationVal());

            switch (speedUnit) {
                case R.string.map_speed_unit_km:
                    text = getResources().getString(R.string.map_location_info_unit_km,
                            MapUtil.calcDuration(duration),
                            String.valueOf(MapUtil.calcDistanceKm(distance)));
                    break;
                case R.string.map_speed_unit_mile:
                    text = getResources().getString(R.string.map_location_info_unit_mi,
                            MapUtil.calcDuration(duration),
                            String.valueOf(MapUtil.calcDistanceMi(distance)));
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            location.setText(text);

            // ボタンを活性化
            getView().findViewById(R.id.map_details_routing_mask)
                    .setVisibility(View.GONE);
            // Hiding the mask and enabling the button is the only way navigation becomes possible
            // from this panel.
            getView().findViewById(R.id.map_details_routing_button)
                    .setEnabled(true);

            Log.getLog(TAG).i(text);
        } catch (NumberFormatException ex) {
            Log.getLog(TAG).i("NumberFormatException");

        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {

        // Nothing is held from loader results, so a reset needs no cleanup.
        Log.getLog(TAG).d("onLoaderReset:START ");
        Log.getLog(TAG).d("onLoaderReset:END ");
    }

    /**
     * ハードキーのBACKキー押下されたときの処理を行う.
     *
     * @return false
     */
    @Override
    public boolean onBackKey() {
        // TYPE_MODE 5 leaves with TRIGGER_UP, matching the on-screen back button; every other mode
        // reports TRIGGER_BACK. Both forward CALL_NAME and WAKE_MODE, and the method returns false
        // after asking for removal.
        if (getArguments().getInt(ArgumentsKeys.TYPE_MODE.getKey()) == 5) {
            Bundle bundle = new Bundle();
            bundle.putString(ArgumentsKeys.CALL_NAME.getKey(),
                    getArguments().getString(ArgumentsKeys.CALL_NAME.getKey()));
            bundle.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_UP);
            bundle.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),
                    getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
            getFragmentControl().onRemoveFragment(LocationFragment.class, bundle);
        } else {
            // 引数セット
            Bundle bundle = new Bundle();
            bundle.putString(ArgumentsKeys.CALL_NAME.getKey(),
                    getArguments().getString(ArgumentsKeys.CALL_NAME.getKey()));
            bundle.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_BACK);
            bundle.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),
                    getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
            getFragmentControl().onRemoveFragment(LocationFragment.class, bundle);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the panel, so touches do not reach the map
        // beneath.
        return true;
    }
}
