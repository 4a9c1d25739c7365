/*
 * Shows a slide-in detail panel for one map item, either a POI or an event, passed in the
 * arguments under SHOW_DATA, and offers its follow-up actions. After init() sets the default
 * button states, getDetailData() fills the text and icons and getDirection() starts a
 * DirectionLoader; its result sets the time and distance line and unlocks the routing button. A
 * listener registered with the application in onCreate (and removed in onDestroy) receives newer
 * detail items, posts them to the main thread and redraws the panel. Two static maps keyed by
 * service item id outlive single instances and let a later panel for the same POI show the entity
 * received earlier. Every way out (escape, back button, back key, routing) builds a Bundle with
 * CLASS_NAME, WAKE_MODE and a BACK_TRIGGER value and hands it to
 * getFragmentControl().onRemoveFragment.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Common.task.AddToScheduleTask;
import jp.selvedex.mbg.appradio.Bentobox.Common.task.UserCalendarLoader;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IDetailsItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEventFlow;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.DatesEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInfoEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFRsvp;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PhoneEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.RatingEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ServiceEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Acts as its own click, touch, loader and calendar-loader listener, so one instance receives the
 * taps of every button wired in init(), the touches on the panel body, the direction loader result
 * and the user calendar list.
 */
public class DetailsFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        LoaderManager.LoaderCallbacks<Object> ,UserCalendarLoader.UserCalendarLoaderListner {

    private static    final String	TAG	= DetailsFragment.class.getSimpleName();

    /**
     * getKey() returns name(), so each Bundle key is exactly the constant's name (SHOW_DATA is
     * stored under "SHOW_DATA"). The same keys are used to read this fragment's arguments and to
     * build the Bundles passed on when it closes, so renaming a constant changes the key on both
     * sides.
     */
    public enum ArgumentsKeys {
        TITLE_RES,
        BACK_TRIGGER,
        SHOW_DATA,
        CURRENT_POINT,
        DEST_POINT,
        DEST_EVENT,
        ROOT_INFO,
        CLASS_NAME,
        POI_REQUEST_ITEM,
        EVENT_REQUEST_ITEM,
        EVENTFLOW_REQUEST_ITEM,
        SCALING,
        TYPE_MODE,
        WAKE_MODE;

        public String getKey() {
            return name();
        }
    };
    /**
     * Values stored under BACK_TRIGGER that tell the receiver of onRemoveFragment how the panel
     * closed: ESCAPE from the escape button, BACK from the hardware back key, UP from the back
     * button or the return to the list, NAVI from the routing button.
     */
    public static final String TRIGGER_ESCAPE = "TRIGGER_ESCAPE";
    public static final String TRIGGER_BACK = "TRIGGER_BACK";
    public static final String TRIGGER_UP = "TRIGGER_UP";
    public static final String TRIGGER_NAVI = "TRIGGER_NAVI";

    /**
     * Assigned only in onLoadFinishedDirection once a route with distance, duration and points has
     * arrived; the routing button passes it on as ROOT_INFO, and init() keeps that button disabled
     * until then.
     */
    private DirectionItem mDirectionItem = null;
    private LocationCallback mLocationCallback = null;
    private EventFragment.EventUpdateListner mEventUpdateListner = null;
    private EventActionEntity mEventData = null;
    /**
     * Calendar ids in the same order as the names shown in the selection dialog;
     * onSingleSelectedDialog uses the chosen index to pick the calendar id from this list.
     */
    private ArrayList<Integer> mCalendarIds = null;
    private OnMapControl mMapControl = null;
    /**
     * Static, so every instance shares it. onCreateView resets it to false and sets it from
     * SCALING only when a search fragment exists; eventBackLayer and onBackKey read it to decide
     * whether to call sidemapExpansion().
     */
    private static boolean scalingMode = false;

    /**
     * The mTemp fields copy the shown entity in getPoiDetailData or getEventDetailData and are
     * later written into the DirectionItem. A value of -1 for mTempNo adds no number prefix, since
     * the title setters prefix only numbers above zero.
     */
    private int mTempNo = -1;
    private String mTempId = null;
    private String mTempTitle = null;
    private String mTempIconUrl = null;
    private String mTempType = null;
    /**
     * The event path sets only id, title, type, icon and number, so these four stay null on an
     * instance that shows only an event.
     */
    LocationEntity mTempLocation = null;
    String mTempCategory = null;
    ServiceEntity mTempService = null;
    RatingEntity mTempRating = null;


    /**
     * new instance
     *
     * @param bundle Bundle
     * @return fragment
     */
    public static DetailsFragment newInstance(Bundle bundle) {
        Log.getLog(TAG).d("newInstance:START ");

        // The Bundle is read later through getArguments() without a null check, so it must be
        // non-null; CLASS_NAME must hold a string because onActivityCreated calls equals on it,
        // and TITLE_RES must hold a string resource id.
        DetailsFragment fragment = new DetailsFragment();
        fragment.setArguments(bundle);

        Log.getLog(TAG).d("newInstance:END ");
        return fragment;
    }

    /**
     * Static POI cache keyed by service item id. getPoiDetailData shows the cached entity when the
     * id is already present, and onPoiDetailItem replaces the entry with each newly received item.
     */
    private static HashMap<String, ActionObjectEntity> sPoiEntity = null;
    private ActionObjectEntity mPoiData = null;
    /**
     * Holds the only RSVP task this fragment tracks; sendAddCalendar flags the previous one as
     * cancelled before it starts a new one.
     */
    private AddCalendarTask mAddCalendarTask= null;
    /**
     * Static event map keyed by service item id; onEventDetailItem stores every non-null event it
     * receives here.
     */
    private static HashMap<String, EventActionEntity> sEventEntity = null;
    /**
     * Creates the static maps only on the first construction; later instances reuse the same maps,
     * so entries persist across panels for as long as the class stays loaded.
     */
    public DetailsFragment() {
        if (sPoiEntity == null) {
            sPoiEntity = new HashMap<String, ActionObjectEntity>();
        }
        if (sEventEntity == null) {
            sEventEntity = new HashMap<String, EventActionEntity>();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreate:START ");
        super.onCreate(savedInstanceState);

        // コマンドコールバックを登録
        try {
            // Lets the application push detail items to mDetailsItemListener; the matching
            // unregister is in onDestroy. A RemoteException is only logged, so the panel still
            // shows the data it was opened with.
            getCustomApplication().registerDetailsItemCallback(mDetailsItemListener);
        } catch (RemoteException e) {
            Log.getLog(TAG).e("RemoteException", e);
        }

        Log.getLog(TAG).d("onCreate:END ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Log.getLog(TAG).d("onCreateView:START ");

        // Reset on each view creation so a value left by an earlier instance in the shared static
        // field does not carry over when no search fragment is present.
        scalingMode = false;

        // The host must be a HomeActivity; the cast throws ClassCastException for any other
        // activity.
        HomeActivity activity = (HomeActivity) getActivity();
        if(activity != null) {
            SearchFragment fragment = activity.getSearchFragmet();
            if (fragment != null) {
                // Hides the scale button and marks the detail window as open; eventBackLayer and
                // onBackKey reverse both calls when the panel closes.
                fragment.visibileScaleButton(false);
                scalingMode = getArguments().getBoolean(ArgumentsKeys.SCALING.getKey());
                fragment.detailWindow(true);
            }
        }

        // レイアウト作成
        final View view = inflater.inflate(R.layout.map_details_layout, container, false);
        // Setting a click listener makes the spacer clickable, so taps on it are consumed here;
        // onClick treats this id as a no-op.
        view.findViewById(R.id.map_detail_space).setOnClickListener(this);


        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        Log.getLog(TAG).d("onAttach:START ");
        super.onAttach(activity);

        // コールバックインターフェースを取得
        try {
            // Both casts share one try, so if the activity does not implement EventUpdateListner,
            // mLocationCallback is still set but mEventUpdateListner stays null. getDirection
            // calls mLocationCallback without a null check, so the host must implement
            // LocationCallback.
            mLocationCallback = (LocationCallback) activity;
            mEventUpdateListner = (EventFragment.EventUpdateListner) activity;
        }
        catch (ClassCastException e) {
            Log.getLog(TAG).w("ClassCastException", e); // スルー
        }

        try {
            // Kept in its own try so a missing OnMapControl leaves the other callbacks intact;
            // mMapControl then stays null, and the routing and escape paths call it without
            // checking.
            mMapControl = (OnMapControl) activity;
        }
        catch (ClassCastException e) {
            Log.getLog(TAG).w("OnMapControl:インタフェース未実装"); // スルー
        }

        Log.getLog(TAG).d("onAttach:END ");
    }

    @Override
    public void onDestroyView() {
        // クチコミ開放
        final View view = getView();
        if(view != null) {
            // Teardown runs before super.onDestroyView while the view tree still exists. Removing
            // the clients stops page callbacks into this fragment, and destroy() releases the
            // WebView.
            WebView web = (WebView) view.findViewById(R.id.map_details_web_view);
            if(web != null) {
                web.setWebChromeClient(null);
                web.setWebViewClient(null);
                web.clearHistory(); // 履歴クリア
                web.clearCache(true); // キャッシュクリア
                web.destroy();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.getLog(TAG).d("onDestroy:START ");
        super.onDestroy();

        // コマンドコールバックを解除
        try {
            // Paired with the registration in onCreate, so no pushed items reach this fragment
            // after it is destroyed.
            getCustomApplication().unregisterDetailsItemCallback(mDetailsItemListener);
        } catch (RemoteException e) {
            Log.getLog(TAG).e("RemoteException", e);
        }

        Log.getLog(TAG).d("onDestroy:END ");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onActivityCreated:START ");
        // init() runs first because it resets button states (routing disabled, reviews masked),
        // and getDetailData, called last, may enable them again from the loaded data.
        super.onActivityCreated(savedInstanceState);


        //初期化
        init();

        //別画面のバックエンドで表示
        if(getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()).equals(NaviMapFragment.class.getSimpleName())) {
            final View view = getView();
            if (view != null){
                // Opened from NaviMapFragment, the back button is shown only for TYPE_MODE 6;
                // otherwise it is INVISIBLE, which keeps its layout space. From any other screen
                // it is always visible. eventBackLayer repeats this rule when the web view closes.
                int type = getArguments().getInt(ArgumentsKeys.TYPE_MODE.getKey());
                if (type == 6) {
                    View backBtn = view.findViewById(R.id.map_btn_back);
                    if(backBtn != null){
                        backBtn.setVisibility(View.VISIBLE);
                    }
                }else{
                    View backBtn = view.findViewById(R.id.map_btn_back);
                    if(backBtn != null){
                        backBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }else{
            getView().findViewById(R.id.map_btn_back).setVisibility(View.VISIBLE);
        }

        // When WAKE_MODE is false both masks are shown. setPoiReviews, called afterwards from
        // getDetailData, sets the reviews mask again by its own rules.
        if(!getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey())) {
            getView().findViewById(R.id.map_details_schedule_mask).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.map_details_reviews_mask).setVisibility(View.VISIBLE);
        }

        //詳細データ取得
        getDetailData();

        Log.getLog(TAG).d("onActivityCreated:END ");
    }

    /**
     * 経路取得
     *
     * @param showData
     */
    private void getDirection(Parcelable showData) {
        // Reads the current position from mLocationCallback, picks a destination by the type of
        // showData, and starts the direction loader with both points. initLoader reuses a loader
        // that already has this id instead of creating a new one.
        Log.getLog(TAG).d("getDirection:START ");

        LatLng current;
        LatLng dest;

        //引数
        Bundle item = new Bundle();

        // 現在地取得
        current = mLocationCallback.getCurrentPoint(DetailsFragment.class);

        // With no data the panel is removed, and the code below still runs with dest null and
        // starts the loader.
        if(showData == null) {
            getFragmentControl().onRemoveFragment(DetailsFragment.class, null);
            dest = null;
        } else if(showData instanceof ActionObjectEntity) {
            ActionObjectEntity poiEntity = (ActionObjectEntity) showData;
            // 目的地取得
            LocationEntity location = poiEntity.getLocation();
            // A POI without a LocationEntity falls back to getPoint(). If that also fails, the
            // method returns without a loader, which leaves the routing button disabled and the
            // time and distance line empty.
            if(location == null) {
                LatLng ll = poiEntity.getPoint();
                if(ll == null) {
                    return;
                }
                //目的地を引数へ
                item.putParcelable(ArgumentsKeys.CURRENT_POINT.getKey(), current);
                item.putParcelable(ArgumentsKeys.DEST_POINT.getKey(), ll);
                //ローダにて取得
                getLoaderManager().initLoader(R.id.map_direction_loader, item, this);
                // Returns early because the loader was already started with the fallback point;
                // the shared code below would otherwise start it a second time.
                return;
            }
            else {
                // A LocationEntity without a point, or a point without a LatLng, ends the method
                // with no loader started.
                PointEntity p = location.getPoint();
                if(p == null) {
                    return;
                }
                dest = p.getPoint();
                if(dest == null) {
                    return;
                }
            }
        }
        else if(showData  instanceof EventActionEntity) {
            EventActionEntity event = (EventActionEntity)showData ;
            // An event uses its own point, which may be null; it is passed to the loader
            // unchanged.
            dest = event .getPoint();

        } else {
            // Any other Parcelable type still starts the loader, with a null destination.
            dest = null;
        }



        //目的地を引数へ
        item.putParcelable(ArgumentsKeys.CURRENT_POINT.getKey(), current);
        // CURRENT_POINT and DEST_POINT are the keys onCreateLoader reads back from this Bundle.
        item.putParcelable(ArgumentsKeys.DEST_POINT.getKey(), dest);
        //ローダにて取得
        getLoaderManager().initLoader(R.id.map_direction_loader, item, this);

        Log.getLog(TAG).d("getDirection:END ");
    }

    /**
     * 初期化
     *
     */
    private void init() {
        // Wires every button to this fragment and sets default states. getView() must be non-null,
        // so this may only run after onCreateView, as it does from onActivityCreated.
        Log.getLog(TAG).d("init:START ");
        final Bundle argument = getArguments();
        // onTouch always returns true, so touches on the panel body are consumed and never reach
        // the views behind it.
        getView().findViewById(R.id.map_detail).setOnTouchListener(this);
        final TextView title = (TextView) getView().findViewById(R.id.map_title_text);
        // setText(int) resolves a string resource; getInt returns 0 for a missing key, and
        // resolving 0 throws Resources.NotFoundException, so TITLE_RES is required.
        title.setText(argument.getInt(ArgumentsKeys.TITLE_RES.getKey()));
        final View escapeButton = getView().findViewById(R.id.map_btn_escape);
        escapeButton.setOnClickListener(this);
        final View backButton = getView().findViewById(R.id.map_btn_back);
        backButton.setOnClickListener(this);
        final View reviewsButton = getView().findViewById(R.id.map_details_reviews_button);
        View rMask = getView().findViewById(R.id.map_details_reviews_mask);
        // Reviews start disabled and masked until setPoiReviews or onReceiveDriveStopping enables
        // them.
        reviewsButton.setEnabled(false);
        rMask.setVisibility(View.VISIBLE);
        reviewsButton.setOnClickListener(this);
        final View schedule = getView().findViewById(R.id.map_add_schedule);
        schedule.setOnClickListener(this);
        final View routingButton = getView().findViewById(R.id.map_details_routing_button);
        // Routing stays disabled until onLoadFinishedDirection has a usable route and
        // mDirectionItem is set.
        routingButton.setEnabled(false);
        routingButton.setOnClickListener(this);
        View emptyView = getView().findViewById(R.id.map_empty);
        // The empty view is hidden here and shown only by setEmptyView when the application pushes
        // a null item.
        emptyView.setVisibility(View.GONE);


        Log.getLog(TAG).d("init:END ");
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // The superclass result is discarded; the returned animator depends only on enter, with
        // one slide resource for entering and another for leaving.
        super.onCreateAnimator(0, enter, nextAnim);

        if(enter){
            return AnimatorInflater.loadAnimator(getActivity(), R.animator.map_slide_in_rigth_to_left);
        }else{
            return AnimatorInflater.loadAnimator(getActivity(), R.animator.map_slide_out_left_to_rigth);
        }
    }

    @Override
    public void onClick(View view) {
        // If the BaseActivity reports the tap lock, the click is dropped; otherwise the lock is
        // set with 500 before handling, so a second quick tap on any button here is ignored. The
        // host must be a BaseActivity.
        Log.getLog(TAG).d("onClick:START ");

        //タップロック取得
        if(((BaseActivity)getActivity()).isTapLock()) {
            return;
        }else{
            //タップロックセット
            ((BaseActivity)getActivity()).setTapLockTimer(500);
        }
        // Only ids given this listener in onCreateView and init() arrive here; any other id
        // reaches default and throws.
        switch (view.getId()) {
            case R.id.map_btn_escape:
                eventEscape(view);
                break;

            case R.id.map_btn_back:
                final Bundle argument = getArguments();
                int type = argument.getInt(ArgumentsKeys.TYPE_MODE.getKey());
                // For type 6 the back button depends on the web view: if it is hidden, the panel
                // returns to the list with TRIGGER_UP; if it is visible, eventBackLayer closes
                // only the web page. If the web view is not found, reviewInfo stays false and
                // eventBackLayer runs.
                if (type == 6) {
                    boolean reviewInfo = false;
                    View vi =  getView();
                    if (vi != null){
                        View webView = vi.findViewById(R.id.map_details_web_view);
                        if (webView != null){
                            if ( webView.getVisibility() == View.VISIBLE) {
                                reviewInfo = false;
                            } else {
                                reviewInfo = true;
                            }
                        }
                    }
                    if (reviewInfo){
                        eventBackToList(view);
                    }else{
                        eventBackLayer(view);
                    }
                }else{
                    eventBackLayer(view);
                }
                break;

            // Passes the loaded route as ROOT_INFO, tells the map control the destination, then
            // removes the panel with TRIGGER_NAVI. The button is enabled only after
            // onLoadFinishedDirection, so mDirectionItem is set by then.
            case R.id.map_details_routing_button: {
                //ルーティングをAPPに予約する
                //引数
                Bundle item = new Bundle();
                //経路情報
                item.putParcelable(ArgumentsKeys.ROOT_INFO.getKey(),mDirectionItem);
                //BACK
                item.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_NAVI);
                //遷移元クラス
                item.putString(ArgumentsKeys.CLASS_NAME.getKey(), getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()));
                //目的地情報セット
                DestInformationItem item2 = new DestInformationItem();
                // The destination type is chosen by class: ActionObjectEntity gives 3,
                // EventActionEntity gives 4 and EFActionEntity gives 7. Any other class leaves
                // item2 without a type or entity.
                Parcelable showData  = getArguments().getParcelable(ArgumentsKeys.SHOW_DATA.getKey());
                if(showData instanceof ActionObjectEntity) {
                    item2.setType(3);
                    item2.setActionObjectEntity((ActionObjectEntity)showData);
                } else if(showData  instanceof EventActionEntity) {
                    item2.setType(4);
                    item2.setEventActionEntity((EventActionEntity)showData);
                } else if(showData  instanceof EFActionEntity) {
                    item2.setType(7);
                    item2.setEFActionObject((EFActionEntity)showData);
                }
                // mMapControl must be non-null here; onAttach leaves it null when the activity
                // does not implement OnMapControl.
                mMapControl.onDestInformationItem(item2);

                getFragmentControl().onRemoveFragment(DetailsFragment.class, item);
                break;
            }

            case R.id.map_details_reviews_button:
                eventReviewView(view);
                break;

            case R.id.map_detail_space:
                //NOP
                break;

            // The mask is shown first so the button cannot be pressed again while the request
            // runs; it is removed in onSingleSelectedDialog on cancel and in onUserCalendarLoaded
            // on error or when no calendar exists.
            case R.id.map_add_schedule:
                getView().findViewById(R.id.map_details_schedule_mask).setVisibility(View.VISIBLE);
                // With isAuthWcities true, an RSVP named "favorite" is sent first and
                // AddCalendarTask loads the calendars when it completes; otherwise the calendars
                // are loaded at once. Both paths end in onUserCalendarLoaded.
                if(CustomApplication.getApplication().isAuthWcities()) {
                    Parcelable showData  = getArguments().getParcelable(ArgumentsKeys.SHOW_DATA.getKey());
                    if(showData  instanceof EFActionEntity) {
                        sendAddCalendar("favorite",(EFActionEntity)showData);
                    } else if(showData  instanceof EventActionEntity) {
                        sendAddCalendar("favorite",(EventActionEntity)showData);
                    }
                } else {
                    UserCalendarLoader loader = new UserCalendarLoader(getActivity(), this);
                    loader.load(getLoaderManager());
                }
                break;

            default:
                throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("onClick:END ");
    }

    /**
     * カレンダー
     */
    public final void onSingleSelectedDialog(int index,String during) {
        // Called with the index chosen in the calendar dialog; -1 means nothing was chosen and
        // only the schedule mask is removed. The event path needs mEventData and mCalendarIds to
        // be set, which happens in setEventDetailItem and onUserCalendarLoaded.
        Log.getLog(TAG).d("onSingleSelectedDialog:START ");
        if (index != -1) {
            // Only the first dates entry is used; its start string and the event time are joined
            // with no separator and parsed by EventScheduleManager.toDate.
            String dates = ((DatesEntity) mEventData.getSchedule().getDates().get(0)).getStart();
            String eventTime = mEventData.getSchedule().getEventTime();
            //時間設定されていないので、固定値
            if (TextUtils.isEmpty(eventTime) == true) {
                // An event without a time is placed at "00:00:00" on its start date.
                eventTime = "00:00:00";
            }
            String dateStr = dates + eventTime;
            Date date = EventScheduleManager.toDate(dateStr);

            LatLng point = null;
            // Copies the coordinates into a new LatLng; an event without a point is added with a
            // null location.
            if(mEventData.getPoint() != null) {
                point = new LatLng(mEventData.getPoint().latitude,
                        mEventData.getPoint().longitude);
            }

            // Start and end both get the same millisecond value, so the entry has no duration. The
            // chosen calendar id is passed to execute(), and the added event is reported through
            // mEventUpdateListner.onAddEvent.
            new AddToScheduleTask(getActivity(), date.getTime(), date.getTime(),
                    mEventData.getName(),
                    mEventData.getVenueName(), point, false,
                    new AddToScheduleTask.AddToScheduleTaskListner() {
                        @Override
                        public void onUserCalendarAdded(EventActionObject event) {
                            mEventUpdateListner.onAddEvent(event);
                        }
                    }).execute(mCalendarIds.get(index));

        } else {
            getView().findViewById(R.id.map_details_schedule_mask).setVisibility(View.GONE);
        }
        Log.getLog(TAG).d("onSingleSelectedDialog:END ");
    }

    /**
     * WEBView
     */
    @SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
    private void eventReviewView(View view) {
        // Opens the reviews page in the embedded WebView, only when the view is currently GONE; if
        // the page is already showing, the method does nothing.
        Log.getLog(TAG).d("eventReviewView:START ");


        // Returns quietly when the view is gone, for example after the panel has been removed.
        if (getView() == null){
            return;
        }
        WebView webView = (WebView) getView().findViewById(R.id.map_details_web_view);
        webView.setBackgroundColor(getResources().getColor(R.color.map_web_backbround));

        if (webView.getVisibility() == View.GONE) {
            getView().findViewById(R.id.map_btn_back).setVisibility(View.VISIBLE);

            // The progress dialog added here is removed in onPageFinished, and
            // isShowProgressDialog makes onBackKey ignore the back key while it is up.
            showProgressDialog();

            webView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_in));
            // A new client is set on each opening, so each opening gets its own timeout flag,
            // which starts as true.
            webView.setWebViewClient(new WebViewClient() {
                // タイムアウトフラグ.
                private boolean mWebTimeout = true;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Each page start runs its own background thread that sleeps 1 * 60 * 1000 =
                    // 60,000 ms (one minute). If onPageFinished has not cleared mWebTimeout by
                    // then, stopLoading() is posted to the main looper, because WebView methods
                    // must run on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //タイムアウト
                            try {
                                Thread.sleep(1 * 60 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (mWebTimeout) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.stopLoading();
                                    }
                                });
                            }
                        }
                    }).start();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Removes the progress dialog and clears the flag, so any pending timeout
                    // thread skips stopLoading.
                    hideProgressDialog();
                    mWebTimeout = false;
                }
            });

            webView.setOverScrollMode(WebView.OVER_SCROLL_ALWAYS);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent arg1) {
                    // Returning true for ACTION_UP consumes it before the WebView sees it, while
                    // DOWN and MOVE pass through. Scrolling still works, but taps that complete on
                    // the up event do not reach the page.
                    switch(arg1.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
            // Long presses are consumed as well, so no text selection or context menu appears.
            webView.setLongClickable(false);
            webView.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // JavaScript is enabled for the review page. setTextZoom(100) fixes page text at 100
            // percent regardless of the system font size.
            webView.getSettings().setJavaScriptEnabled(true);
            // ズーム無効
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setTextZoom(100);
            // The URL comes from mPoiData, which setPoiDetailItem sets; an event panel hides the
            // reviews section in getDetailData.
            if (mPoiData != null){
                webView.loadUrl(mPoiData.getServiceActionUri());
            }
            //履歴クリア
            webView.clearHistory();
            //キャッシュクリア
            webView.clearCache(true);
            // The view is made visible only after the client, listeners and URL are set up;
            // eventBackLayer and closeRevewView hide it again.
            webView.setVisibility(View.VISIBLE);
            return;
        }

        Log.getLog(TAG).d("eventReviewView:END ");
    }

    /**
     * 詳細を閉じる
     * @param view
     */

    private void eventEscape(View view) {
        // Closes the panel with TRIGGER_ESCAPE and turns the map's automatic POI and event display
        // back on. It then replays the stored search requests so the map results are fetched
        // again.
        Log.getLog(TAG).d("eventEscape:START ");

        MapOptionsManager.getInstance().setAutoPoiShow(true);
        MapOptionsManager.getInstance().setAutoEventShow(true);
        Bundle item = new Bundle();
        item.putString(ArgumentsKeys.CLASS_NAME.getKey(), getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()));
        item.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
        //BACK
        item.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_ESCAPE);

        // The removal is requested before the searches are refreshed; the arguments stay readable
        // afterwards through getArguments().
        getFragmentControl().onRemoveFragment(DetailsFragment.class, item);
        //再検索をさせる
        PoiSearchListRequestItem pItem = getArguments().getParcelable(ArgumentsKeys.POI_REQUEST_ITEM.getKey());
        // The search is refreshed only if the panel was opened with a request item; the matching
        // display preference is switched on first. mMapControl must be non-null here.
        if(pItem != null) {
            BaseActivity.set(PreferenceConst.DISPLAY_MAP_POI, true);
            mMapControl.onRefreshPoiRequestItem(pItem);
        }
        //イベント情報の再検索をさせる
        EventFlowSearchListRequestItem item2 = getArguments().getParcelable(ArgumentsKeys.EVENTFLOW_REQUEST_ITEM.getKey());
        if(item2 != null) {
            BaseActivity.set(PreferenceConst.DISPLAY_MAP_EVENT, true);
            mMapControl.onRefreshEventFlowRequestItem(item2);
        }
        // Incidents are shown again as part of leaving the detail view.
        MapOptionsManager.getInstance().setHideIncident(false);

        Log.getLog(TAG).d("eventEscape:END ");
    }

    private void eventBackToList(View view) {
        Log.getLog(TAG).d("eventBackToList start");
        // Returns to the list with TRIGGER_UP. Unlike eventBackLayer, it leaves the search
        // fragment's buttons and the map options untouched; the view parameter is not read, so
        // onBackKey passes null.
        Bundle item = new Bundle();
        item.putString(ArgumentsKeys.CLASS_NAME.getKey(), getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()));
        item.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
        //BACK
        item.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_UP);

        getFragmentControl().onRemoveFragment(DetailsFragment.class, item);
        Log.getLog(TAG).d("eventBackToList end ");
    }

    /**
     * レイヤーを戻る
     * @param view
     */
    private void eventBackLayer(View view) {
        // Works in two stages. If the review page is open, only the page closes and the panel
        // stays; otherwise the search fragment is restored and the panel is removed with
        // TRIGGER_UP.
        Log.getLog(TAG).d("eventBacke:START ");

        final View webView = getView().findViewById(R.id.map_details_web_view);
        //WEB
        if (webView.getVisibility() == View.VISIBLE) {
            // Applies the same back-button rule as onActivityCreated, so closing the web view
            // restores the button the panel opened with.
            if(getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()).equals(NaviMapFragment.class.getSimpleName())) {
                View vi = getView();
                if (vi != null) {
                    int type = getArguments().getInt(ArgumentsKeys.TYPE_MODE.getKey());
                    if (type == 6) {
                        vi.findViewById(R.id.map_btn_back).setVisibility(View.VISIBLE);
                    } else {
                        vi.findViewById(R.id.map_btn_back).setVisibility(View.INVISIBLE);
                    }
                }
            }else {
                getView().findViewById(R.id.map_btn_back).setVisibility(View.VISIBLE);
            }

            webView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_out));
            webView.setVisibility(View.GONE);
            return;
            //Detail
        } else {
            // Undoes the onCreateView changes to the search fragment; when scalingMode was set at
            // open time, the side map is expanded again.
            HomeActivity activity = (HomeActivity) getActivity();
            if(activity != null) {
                SearchFragment fragment = activity.getSearchFragmet();
                if (fragment != null) {
                    fragment.visibileScaleButton(true);
                    fragment.detailWindow(false);

                    if(scalingMode) {
                        fragment.sidemapExpansion();
                    }
                }
            }

            Bundle item = new Bundle();
            item.putString(ArgumentsKeys.CLASS_NAME.getKey(), getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()));
            item.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
            item.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_UP);

            getFragmentControl().onRemoveFragment(DetailsFragment.class, item);
        }
        Log.getLog(TAG).d("eventBacke:END ");
    }

    /**
     * プログレスダイアログ表示
     */
    private void showProgressDialog() {
        //進捗ダイアログ
        Bundle item = new Bundle();
        // The dialog is added through the fragment control with this dialog id; hideProgressDialog
        // removes it by class.
        item.putInt(CommonProgressDialogFragment.DialogParams.DIALOG_ID.getKey(), R.id.map_progress_type_a);
        getFragmentControl().onAddFragment(CommonProgressDialogFragment.class, item);
    }

    /**
     * プログレスダイアログ表示中かどうか
     *
     * @return レスポンス待ち中ならtrue
     */
    private boolean isShowProgressDialog() {
        // executePendingTransactions flushes a dialog add that is only queued, so a dialog shown
        // moments earlier is found. The lookup uses the dialog class's simple name as the tag.
        FragmentManager manager = getFragmentManager();
        manager.executePendingTransactions();
        Fragment fragment = manager.findFragmentByTag(CommonProgressDialogFragment.class.getSimpleName());
        if(fragment != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * プログレスダイアログ非表示
     */
    private void hideProgressDialog() {
        getFragmentControl().onRemoveFragment(CommonProgressDialogFragment.class, null);
    }

    /**
     * 詳細データ取得
     *
     */
    private void getDetailData() {
        // Fills the panel by the class of SHOW_DATA: a POI hides the schedule button, and an event
        // hides the reviews section. The route request runs for every case, including null.
        Log.getLog(TAG).d("getDetailData:START ");

        Parcelable showData  = getArguments().getParcelable(ArgumentsKeys.SHOW_DATA.getKey());
        //設定されていない
        if(showData == null) {
            // Missing data removes the panel right away; getDirection below repeats the removal
            // and still starts the loader.
            getFragmentControl().onRemoveFragment(DetailsFragment.class, null);
            //POI
        } else if(showData  instanceof ActionObjectEntity) {
            ActionObjectEntity poiEntity = (ActionObjectEntity) showData;
            getPoiDetailData(poiEntity);
            getView().findViewById(R.id.map_add_schedule).setVisibility(View.GONE);
            //イベント
        } else if(showData  instanceof EventActionEntity) {
            EventActionEntity eventEntity = (EventActionEntity) showData;
            getEventDetailData(eventEntity);
            getView().findViewById(R.id.map_add_reviews).setVisibility(View.GONE);
        }

        //Direction
        getDirection(showData);

        Log.getLog(TAG).d("getDetailData:END ");
    }



    /**
     * Poi詳細情報取得
     *
     * @param poiEntity
     */
    private void getPoiDetailData(ActionObjectEntity poiEntity) {
        // Records the argument entity's fields for the DirectionItem, then shows either this
        // entity or the cached one with the same id.
        Log.getLog(TAG).d("getPoiDetailData:START ");

        //ID
        final String id = poiEntity.getServiceItemId();
        // The mTemp fields always come from the argument entity, even when a cached entity is
        // shown below, so the route item carries the values the panel was opened with.
        mTempId = id;
        mTempTitle = poiEntity.getName();
        mTempType = "POI";
        mTempIconUrl = poiEntity.getIconUri();
        mTempNo = poiEntity.getListPriority();
        mTempLocation = poiEntity.getLocation();
        mTempCategory = poiEntity.getCategory();
        mTempService  = poiEntity.getService();

        mTempRating = poiEntity.getRating();




        //リストになければ
        if(!sPoiEntity.containsKey(id)) {
            // First visit of this id: the argument entity is cached and shown. On later visits the
            // cached entity is shown instead, which may be a newer item stored by onPoiDetailItem.
            // For example, opening id "A" caches the argument; a pushed item for "A" replaces it;
            // opening "A" again shows the pushed item.
            sPoiEntity.put(id, poiEntity);
            setPoiDetailItem(poiEntity);

        }
        else {
            setPoiDetailItem(sPoiEntity.get(id));
        }
    }

    private void getEventDetailData(EventActionEntity eventEntity) {
        // Events skip the sEventEntity lookup and always show the entity passed in. Only id,
        // title, type, icon and number are recorded.
        Log.getLog(TAG).d("getEventDetailData:START ");

        //ID
        final String id = eventEntity.getServiceItemId();
        mTempId = id;
        mTempTitle = eventEntity.getName();
        mTempType = "EVENT";
        mTempIconUrl = eventEntity.getIconUri();
        mTempNo = eventEntity.getListPriority();
        setEventDetailItem(eventEntity);

        Log.getLog(TAG).d("getEventDetailData:END ");
    }

    /**
     * POI詳細情報セット
     *
     * @param poiEntity
     */
    private void setPoiDetailItem(ActionObjectEntity poiEntity) {
        Log.getLog(TAG).d("setPoiDetailIteART ");
        // mPoiData is set before the setters run because eventReviewView takes the page URL from
        // it and onReceiveDriveStopping reads its service name.
        mPoiData = poiEntity;

        setPoiDetailIcon(poiEntity);

        setPoiServiceIcon(poiEntity);

        setPoiTitle(poiEntity);

        setPoiCategory(poiEntity);

        setPoiPhone(poiEntity);

        setPoiAddress(poiEntity);

        setPoiReviews(poiEntity);

        Log.getLog(TAG).d("setPoiDetailItem:END ");
    }

    private void setEventDetailItem(EventActionEntity eventEntity) {
        Log.getLog(TAG).d("setEventDetailItem:START ");


        // mEventData is what onSingleSelectedDialog reads when the event is added to a calendar.
        mEventData = eventEntity;

        setEventDetailIcon(eventEntity);

        setEventServiceIcon(eventEntity);

        setEventTitle(eventEntity);

        setEventPlace(eventEntity);

        setEventDate(eventEntity);

        Log.getLog(TAG).d("setEventDetailItem:END ");
    }

    private void setEventDate(EventActionEntity eventEntity) {
        Log.getLog(TAG).d("setEventDate:START ");

        // Requires a schedule with at least one dates entry, since get(0) on an empty list throws
        // IndexOutOfBoundsException. The displayed text is produced by
        // MapUtil.getDateTimeforDetail.
        String dates = ((DatesEntity) eventEntity.getSchedule().getDates().get(0)).getStart();
        String eventTime = eventEntity.getSchedule().getEventTime();
        // A missing time is replaced with "00:00:00", the same default used when adding to a
        // calendar.
        if (TextUtils.isEmpty(eventTime) == true) {
            eventTime = "00:00:00";
        }
        TextView textView = (TextView) getView().findViewById(R.id.map_detail_content_event_date);
        textView.setText(MapUtil.getDateTimeforDetail(dates, eventTime));

        textView.setVisibility(View.VISIBLE);
        Log.getLog(TAG).d("setEventDate:END ");

    }

    /**
     * クチコミ情報セット
     *
     * @param poiEntity
     */
    private void setPoiReviews(ActionObjectEntity poiEntity) {
        // Sets the rating and decides whether the reviews button works. A POI whose service name
        // equals "wcities" always keeps it disabled and masked.
        Log.getLog(TAG).d("setPoiReviews:START ");

        boolean wcitiesService = false;
        // getService() or its service name may be null.
        if (poiEntity.getService() != null && poiEntity.getService().getService() != null){
            if (poiEntity.getService().getService().equals("wcities")){
                wcitiesService = true;
            }
        }
        TextView ratingText = (TextView) getView().findViewById(R.id.map_detail_reviews_text);
        UrlImageView ratingIcon = (UrlImageView) getView().findViewById(R.id.map_detail_rationg_image);
        View reviewsButton = getView().findViewById(R.id.map_details_reviews_button);
        View rMask = getView().findViewById(R.id.map_details_reviews_mask);
        // レビュー
        if(poiEntity.getRating() != null) {
            // A rating icon is set whenever a rating exists, but the rating count text is set only
            // for non-"wcities" services.
            int ratingCount = poiEntity.getRating().getRating_count();
            String url = poiEntity.getRating().getRating_icon_uri();
            if(!wcitiesService) {
                ratingText.setText(getResources().getString(R.string.map_detail_content_reviews_text, ratingCount));
            }
            ratingIcon.setImageUrl(url);
        }

        if(!wcitiesService) {
            // For other services the button is disabled while advanced app mode is on and the car
            // is not stopped. For example, isAdvancedAppMode true and isDriveStopping false
            // disables it; the same mode while stopped enables it. onReceiveDriveStopping updates
            // it when the state changes.
            if(AAMConnection.isAdvancedAppMode() && !AAMConnection.isDriveStopping()) {
                //走行時のCMモードかつ、走行中
                reviewsButton.setEnabled(false);
                rMask.setVisibility(View.VISIBLE);
            } else {
                if(mPoiData == null){
                    reviewsButton.setEnabled(false);
                    rMask.setVisibility(View.VISIBLE);
                }else{
                    reviewsButton.setEnabled(true);
                    rMask.setVisibility(View.GONE);
                }
            }
        } else {
            // The early return skips the END log only.
            reviewsButton.setEnabled(false);
            rMask.setVisibility(View.VISIBLE);
            return;
        }
        Log.getLog(TAG).d("setPoiReviews:END ");
    }

    /**
     * address情報セット
     *
     * @param poiEntity
     */
    private void setPoiAddress(ActionObjectEntity poiEntity) {
        // Joins the address parts in order: number plus a space, then street, city and state each
        // followed by a comma, then postal code. Empty parts are skipped with their separators.
        // For example, number "12", street "Main St", city "Springfield" and an empty state and
        // postal code give "12 Main St,Springfield,".
        Log.getLog(TAG).d("setPoiAddress:START ");

        LocationEntity location = poiEntity.getLocation();
        // Without a location or an address, the address text keeps its layout visibility.
        if(location == null) {
            return;
        }

        final AddressEntity address = location.getAddress();
        if(address == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String str;
        //number
        str = address.getNumber();
        if(!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
            stringBuilder.append(" ");
        }
        //street
        str = address.getStreet();
        if(!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
            stringBuilder.append(",");
        }
        //city
        str = address.getCity();
        if(!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
            stringBuilder.append(",");
        }
        //state
        str = address.getState();
        if(!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
            stringBuilder.append(",");
        }
        //postal
        str = address.getPostal();
        if(!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
        }
        str = stringBuilder.toString();
        if(!TextUtils.isEmpty(str)) {
            // The view is checked only here, so a removed panel stops before touching any widget.
            if(getView() == null){
                return;
            }
            TextView text = (TextView) getView().findViewById(R.id.map_detail_content_poi_address);
            text.setVisibility(View.VISIBLE);
            text.setText(str);
        }
        else {
            Log.getLog(TAG).w("not set address text");
        }

        Log.getLog(TAG).d("setPoiAddress:END ");
    }

    /**
     * phone情報セット
     *
     * @param poiEntity
     */
    private void setPoiPhone(ActionObjectEntity poiEntity) {
        // Shows the phone value through a string format resource. A missing location or phone
        // entity returns before the text is touched, so it keeps its layout visibility.
        Log.getLog(TAG).d("setPoiPhone:START ");

        LocationEntity location = poiEntity.getLocation();
        if(location == null) {
            return;
        }
        final PhoneEntity phone = location.getPhones();
        if(phone == null) {
            return;
        }
        View view =  getView();
        if(view != null){
            TextView phoneText =  (TextView)(view.findViewById(R.id.map_detail_content_poi_phone));
            if(phoneText != null) {
                if(phone != null) {
                    phoneText.setText(getResources().getString(R.string.map_detail_content_phone, phone.getValue()));
                }
                else {
                    phoneText.setText(getResources().getString(R.string.map_detail_content_phone));
                    Log.getLog(TAG).w("not set phone text");
                }

                phoneText.setVisibility(View.VISIBLE);
            }
        }

        Log.getLog(TAG).d("setPoiPhone:END ");
    }

    private void setPoiCategory(ActionObjectEntity poiEntity) {
        // Delegates to setPoiCategory2.
        setPoiCategory2(poiEntity);
    }

    private void setPoiCategory2(ActionObjectEntity poiEntity) {

        // Every space becomes a comma, so "cafe bakery" is shown as "cafe,bakery" and a double
        // space gives two commas. A null category leaves the text hidden.
        String category = poiEntity.getCategory();
        if(category != null) {
            // 半角スペースを「,」に置換する
            category = category.replace(" ", ",");
        }else{
            return;
        }

        View view =  getView();
        if(view == null){
            return;
        }

        TextView categoryText =  (TextView)(view.findViewById(R.id.map_detail_content_poi_category));
        if(categoryText == null) {
            return;
        }
        if(category != null) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(category);
        }
    }

    private void setEventPlace(EventActionEntity eventEntity) {
        // Builds "@" plus the venue name and a comma, followed by the city from the event's info
        // address. For example, venue "Hall" and city "Osaka" give "@Hall,Osaka", and a venue
        // without a city gives "@Hall,". With neither, the text stays hidden.
        Log.getLog(TAG).d("setCategory:START ");


        //場所のセット
        StringBuilder stringBuilder = new StringBuilder();
        String venueName = eventEntity.getVenueName();
        if(!TextUtils.isEmpty(venueName)){
            stringBuilder.append("@");
            stringBuilder.append(venueName);
            stringBuilder.append(",");
        }
        // info and its address are both optional; either one missing simply leaves the city out.
        EventAddressEntity address = null;
        EventInfoEntity info =  eventEntity.getInfo();
        if(info != null){
            address = info.getAddress();
        }
        String city = null;
        if(address != null){
            city = address.getCity();
        }
        if(!TextUtils.isEmpty(city)){
            stringBuilder.append(city);
        }
        String place = stringBuilder.toString();
        if(!TextUtils.isEmpty(place)) {
            TextView text = (TextView) getView().findViewById(R.id.map_detail_content_event_place);
            text.setVisibility(View.VISIBLE);
            text.setText(place);
        }else{
            Log.getLog(TAG).w("not set place text");
        }
        Log.getLog(TAG).d("setCategory:END ");
    }

    /**
     * PoiDetailタイトル情報セット
     *
     * @param poiEntity
     */
    private void setPoiTitle(ActionObjectEntity poiEntity) {
        // Prefixes the list number when mTempNo is above zero, so number 3 and name "Cafe" give
        // "3.Cafe". mTempNo comes from the argument entity, so a pushed item keeps the original
        // number.
        Log.getLog(TAG).d("setPoiTitle:START ");

        final String name = poiEntity.getName();
        if(getView() == null || TextUtils.isEmpty(name)) {
            Log.getLog(TAG).w("not set title text");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (mTempNo > 0){
                stringBuilder.append(mTempNo);
                stringBuilder.append(".");
            }

            stringBuilder.append(name);
            TextView text = (TextView) getView().findViewById(R.id.map_detail_content_poi_title);
            text.setVisibility(View.VISIBLE);

            Log.getLog(TAG).i("set title name :" + stringBuilder.toString());
            text.setText(stringBuilder.toString());
        }

        Log.getLog(TAG).d("setPoiTitle:END ");
    }

    private void setEventTitle(EventActionEntity eventEntity) {
        // Same numbering rule as setPoiTitle, but without the getView() check, so it must run
        // while the view exists.
        Log.getLog(TAG).d("setEventTitle:START ");

        final String name = eventEntity.getName();
        if(TextUtils.isEmpty(name)) {
            Log.getLog(TAG).w("not set title text");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (mTempNo > 0){
                stringBuilder.append(mTempNo);
                stringBuilder.append(".");
            }

            stringBuilder.append(name);
            TextView text = (TextView) getView().findViewById(R.id.map_detail_content_event_title);
            text.setVisibility(View.VISIBLE);

            Log.getLog(TAG).i("set title name :" + stringBuilder.toString());
            text.setText(stringBuilder.toString());
        }

        Log.getLog(TAG).d("setEventTitle:END ");
    }

    /**
     * サービスアイコン情報セット
     *
     * @param poiEntity
     */
    private void setPoiServiceIcon(ActionObjectEntity poiEntity) {
        // The service icon URL comes from the service entity; a missing service or an empty URL
        // leaves the icon unchanged and only logs.
        Log.getLog(TAG).d("setServiceIcon:START ");

        String url = null;
        if(poiEntity.getService() != null) {
            url = poiEntity.getService().getService_icon_uri();
        }

        if(getView() == null || TextUtils.isEmpty(url)) {
            Log.getLog(TAG).w("not set service icon");
        } else {
            UrlImageView icon = (UrlImageView) getView().findViewById(R.id.map_detail_service_icon);
            icon.setImageUrl(url);
        }

        Log.getLog(TAG).d("setServiceIcon:END ");
    }
    private void setEventServiceIcon(EventActionEntity eventEntity) {
        Log.getLog(TAG).d("setServiceIcon:START ");

        // Events carry their service icon URL directly rather than in a service entity.
        String url = eventEntity.getServiceIconUri();
        if(TextUtils.isEmpty(url)) {
            Log.getLog(TAG).w("not set service icon");
        } else {
            UrlImageView icon = (UrlImageView) getView().findViewById(R.id.map_detail_service_icon);
            icon.setImageUrl(url);
        }

        Log.getLog(TAG).d("setServiceIcon:END ");
    }

    /**
     * 詳細情報アイコンセット
     *
     * @param poiEntity
     */
    private void setPoiDetailIcon(ActionObjectEntity poiEntity) {
        // Skipped when the view is gone or the URL is empty; the icon then keeps whatever the
        // layout shows.
        Log.getLog(TAG).d("setDetailIcon:START ");
        View view = getView();
        if(view == null) {
            return;
        }

        final String url = poiEntity.getIconUri();
        if(TextUtils.isEmpty(url)) {
            Log.getLog(TAG).w("not set detail icon");
        } else {
            UrlImageView icon = (UrlImageView) view.findViewById(R.id.map_detail_icon);
            icon.setImageUrl(url);
        }

        Log.getLog(TAG).d("enclosing_method:END ");
    }

    private void setEventDetailIcon(EventActionEntity eventEntity) {
        // onEventDetailItem sets the pushed item's icon URL from mTempIconUrl before this runs, so
        // the icon matches the one the panel opened with.
        Log.getLog(TAG).d("setEventDetailIcon:START ");
        final String url = eventEntity.getIconUri();
        if(TextUtils.isEmpty(url)) {
            Log.getLog(TAG).w("not set detail icon");
        } else {
            UrlImageView icon = (UrlImageView) getView().findViewById(R.id.map_detail_icon);
            icon.setImageUrl(url);
        }
        Log.getLog(TAG).d("setEventDetailIcon:END ");
    }

    /**
     * 空表示セット
     *
     */
    private void setEmptyView() {
        // Called when the application pushes a null item; init() hides this view at start.
        Log.getLog(TAG).d("setEmptyView:START ");
        View view = getView();
        if(view != null){
            View empty = view.findViewById(R.id.map_empty);
            if(empty != null){
                empty.setVisibility(View.VISIBLE);
            }
        }
        Log.getLog(TAG).d("setEmptyView:END ");
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Only the direction loader id is handled; it builds a DirectionLoader from the two points
        // getDirection stored in args.
        Log.getLog(TAG).d("onCreateLoader:START ");

        Loader<Object> loader = null;
        if (id == R.id.map_direction_loader) {
            //目的地の取得
            LatLng current = (LatLng) args.getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());
            LatLng dest = (LatLng) args.getParcelable(ArgumentsKeys.DEST_POINT.getKey());
            loader = new DirectionLoader(getActivity(), current, dest);
        }
        // forceLoad starts the background work right away rather than relying on the loader's
        // start hook.
        loader.forceLoad();
        Log.getLog(TAG).d("onCreateLoader:END ");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        Log.getLog(TAG).d("onLoadFinished:START ");

        // Data from any other loader id is ignored.
        if (loader.getId() == R.id.map_direction_loader) {
            onLoadFinishedDirection((DirectionItem)data);
        }
        Log.getLog(TAG).d("onLoadFinished:END ");
    }

    private void onLoadFinishedDirection(DirectionItem directionItem) {
        // Shows travel time and distance in the user's speed unit and unlocks routing when the
        // route is usable.
        Log.getLog(TAG).d("onLoadFinishedDirection:START ");

        // The result can arrive after the fragment has been detached; then nothing is updated.
        if(isDetached()) {
            Log.getLog(TAG).d("fragment finished");
            return;
        }

        String locationInfo = null;

        TextView locationText = ((TextView) getView().findViewById(R.id.map_location_info));

        // A null item, an empty distance or duration, or a route with no points shows placeholders
        // ("--min" and "--") in the current unit and leaves routing disabled. A unit other than km
        // or mile throws.
        if(directionItem == null || TextUtils.isEmpty(directionItem.getDistanceVal()) || TextUtils.isEmpty(directionItem.getDurationVal()) || directionItem.getLatLngLength() <= 0) {
            switch (MapUtil.getSpeedUnit()) {
                case R.string.map_speed_unit_km:
                    locationInfo = getString(R.string.map_location_info_unit_km, "--min", "--");
                    break;

                case R.string.map_speed_unit_mile:
                    locationInfo = getString(R.string.map_location_info_unit_mi, "--min", "--");
                    break;

                default:
                    throw new IllegalArgumentException();
            }
            locationText.setText(locationInfo);
            Log.getLog(TAG).i("not get item");
            return;
        } else {
            try {
                // mDirectionItem is assigned before parsing, so if a value is not an integer it
                // stays set while the text stays unchanged and the routing button stays disabled.
                mDirectionItem = directionItem;

                int	speedUnit = MapUtil.getSpeedUnit();
                int	distance = Integer.valueOf(mDirectionItem.getDistanceVal());
                int	duration = Integer.valueOf(mDirectionItem.getDurationVal());

                // Copies the shown entity's id, icon, title, type and POI fields into the route
                // item, so the routing screen can present the destination.
                mDirectionItem.setId(mTempId);
                mDirectionItem.setUrl(mTempIconUrl);
                mDirectionItem.setTitle(mTempTitle);
                mDirectionItem.setType(mTempType);
                mDirectionItem.setLocation(mTempLocation);
                mDirectionItem.setCategory(mTempCategory);
                mDirectionItem.setService(mTempService);
                mDirectionItem.setRating(mTempRating);


                // MapUtil.calcDuration formats the duration, and the distance is converted by
                // calcDistanceKm or calcDistanceMi to match the string resource for the unit.
                switch (speedUnit) {
                    case	R.string.map_speed_unit_km:
                        locationInfo =	getResources().getString(R.string.map_location_info_unit_km, MapUtil.calcDuration(duration), String.valueOf(MapUtil.calcDistanceKm(distance)));
                        break;
                    case	R.string.map_speed_unit_mile:
                        locationInfo =	getResources().getString(R.string.map_location_info_unit_mi, MapUtil.calcDuration(duration), String.valueOf(MapUtil.calcDistanceMi(distance)));
                        break;
                    default:
                        throw new IllegalArgumentException();
                }

                locationText.setText(locationInfo);

                // The routing mask is lifted and the button enabled only on this success path.
                getView().findViewById(R.id.map_details_routing_mask).setVisibility(View.GONE);
                getView().findViewById(R.id.map_details_routing_button).setEnabled(true);

                Log.getLog(TAG).i(locationInfo);
            }
            catch (NumberFormatException e) {
                // A non-numeric distance or duration is only logged.
                Log.getLog(TAG).i("NumberFormatException");

            }
        }

        Log.getLog(TAG).d("onLoadFinishedDirection:END ");
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        // Nothing is released here; mDirectionItem keeps the last route.
        Log.getLog(TAG).d("onLoaderReset:START ");
        Log.getLog(TAG).d("onLoaderReset:END ");
    }

    /**
     * BACK処理
     */
    @Override
    public boolean onBackKey() {
        // プログレスダイアログ中ならば無視
        if(isShowProgressDialog() == true) {
            // While a progress dialog is in the fragment manager the back key is ignored and
            // nothing changes.
            return false;
        }

        HomeActivity activity = (HomeActivity) getActivity();
        if(activity != null) {
            SearchFragment fragment = activity.getSearchFragmet();
            if (fragment != null) {
                // The search fragment is restored only if it still reports an open detail window,
                // which keeps a second restore from happening.
                if (fragment.isDetail()){
                    fragment.visibileScaleButton(true);
                    fragment.detailWindow(false);

                    if(scalingMode) {
                        fragment.sidemapExpansion();
                    }
                }
            }
        }

        int type = getArguments().getInt(ArgumentsKeys.TYPE_MODE.getKey());
        // For type 6 the web view decides: if it is hidden, the panel returns to the list with
        // TRIGGER_UP; if it is visible, the whole panel closes with TRIGGER_BACK instead of only
        // the page.
        if (type == 6){
            boolean reviewInfo = false;
            View vi =  getView();
            if (vi != null){
                View webView = vi.findViewById(R.id.map_details_web_view);
                if (webView != null){
                    if ( webView.getVisibility() == View.VISIBLE) {
                        reviewInfo = false;
                    } else {
                        reviewInfo = true;
                    }
                }
            }
            if (reviewInfo){
                eventBackToList(null);
            }else {
                Bundle item = new Bundle();
                item.putString(ArgumentsKeys.CLASS_NAME.getKey(), getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()));
                item.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
                //BACK
                item.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_BACK);
                getFragmentControl().onRemoveFragment(DetailsFragment.class, item);
            }
        }else {

            // Other types turn automatic POI and event display back on and close with
            // TRIGGER_BACK; unlike eventEscape, no search request is replayed.
            MapOptionsManager.getInstance().setAutoPoiShow(true);
            MapOptionsManager.getInstance().setAutoEventShow(true);
            Bundle item = new Bundle();
            item.putString(ArgumentsKeys.CLASS_NAME.getKey(), getArguments().getString(ArgumentsKeys.CLASS_NAME.getKey()));
            item.putBoolean(ArgumentsKeys.WAKE_MODE.getKey(),getArguments().getBoolean(ArgumentsKeys.WAKE_MODE.getKey()));
            //BACK
            item.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), TRIGGER_BACK);

            getFragmentControl().onRemoveFragment(DetailsFragment.class, item);
        }
        // All paths return false.
        return false;
    }

    /**
     * 運転規制状態受信
     */
    @Override
    public void onReceiveDriveStopping(boolean status) {
        // Updates the reviews button when the driving state changes: status true enables it and
        // false disables it. A "wcities" service keeps it disabled either way, and false also
        // closes an open review page.
        Log.getLog(TAG).d("onReceiveDriveStopping:START");
        if(getView() == null){
            return;
        }
        // mPoiData is null on an event panel, so the service check yields false and only status
        // decides.
        boolean wcitiesService = false;
        if (mPoiData != null){
            if (mPoiData.getService() != null){
                if (mPoiData.getService().getService() != null){
                    if (mPoiData.getService().getService().equals("wcities")){
                        wcitiesService = true;
                    }
                }
            }
        }
        View btn = getView().findViewById(R.id.map_details_reviews_button);
        View mask = getView().findViewById(R.id.map_details_reviews_mask);
        if(btn != null && mask != null) {
            if(wcitiesService){
                btn.setEnabled(false);
                mask.setVisibility(View.VISIBLE);
            }else{
                if(!status) {
                    btn.setEnabled(false);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    btn.setEnabled(true);
                    mask.setVisibility(View.GONE);
                }
            }
        }

        // Webを閉じる
        if (!status) {
            // closeRevewView reads getView() without a check; the early return above keeps it
            // non-null here.
            closeRevewView();
        }
        Log.getLog(TAG).d("onReceiveDriveStopping:END");
    }

    /**
     * WEBViewをクローズ
     */
    private void closeRevewView(){
        // Hides the review page with the slide-out animation only if it is showing; unlike
        // eventBackLayer, the back button's visibility is not changed.
        View vi = getView();
        View webView = vi.findViewById(R.id.map_details_web_view);
        if ( webView.getVisibility() == View.VISIBLE) {
            webView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_slide_out));
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserCalendarLoaded(UserCalendarLoader caller,
                                     UserCalendarLoader.UserCalendarLoaderListner.CalendarLoaderResult result, ArrayList<Integer> uCalIds,
                                     ArrayList<String> uCalNames) {
        // Handles the calendar query: PERMISSION_DENIED shows dialog 15, ERROR shows dialog 46,
        // and success with no calendars also shows 46. Each of these clears the schedule mask
        // first.
        Log.getLog(TAG).d("onUserCalendarLoaded:START ");
        if (result == UserCalendarLoader.UserCalendarLoaderListner.CalendarLoaderResult.PERMISSION_DENIED) {
            getView().findViewById(R.id.map_details_schedule_mask).setVisibility(View.GONE);
            getFragmentControl().onAddDialogFragment(15,DetailsFragment.class.getSimpleName(),"dialog");
        }else if(result == UserCalendarLoader.UserCalendarLoaderListner.CalendarLoaderResult.ERROR){
            getView().findViewById(R.id.map_details_schedule_mask).setVisibility(View.GONE);
            getFragmentControl().onAddDialogFragment(46,DetailsFragment.class.getSimpleName(),"dialog");
        }
        else {
            if (uCalNames != null && uCalNames.size() > 0) {
                // The ids are kept because the dialog returns only an index;
                // onSingleSelectedDialog resolves it against this list.
                mCalendarIds = uCalIds;
                //ダイアログ表示
                UserCalendarLoader.showSelectDialog(uCalNames,DetailsFragment.class.getSimpleName(),getFragmentControl()).setCancelable(false);
            }
            else {
                // Named onLoadFinished in the log but reached from the empty-calendar branch; the
                // return skips the END log only.
                Log.getLog(TAG).d("onLoadFinished:No exist calendar ");
                getView().findViewById(R.id.map_details_schedule_mask).setVisibility(View.GONE);
                getFragmentControl().onAddDialogFragment(46,DetailsFragment.class.getSimpleName(),"dialog");
                return;
            }
        }
        Log.getLog(TAG).d("onUserCalendarLoaded:END ");
    }
    /**
     * EF通知
     * @param actionName
     * @param event
     */
    private void sendAddCalendar(final String actionName,final EventActionEntity event) {

        // cancel() only sets a flag; the earlier task's request still runs to the end, but its
        // onPostExecute will not start a calendar load.
        if(mAddCalendarTask != null) {
            mAddCalendarTask.cancel();
            mAddCalendarTask = null;
        }

        // A new task per call, since an AsyncTask can be executed only once.
        mAddCalendarTask = new AddCalendarTask(actionName, event);

        mAddCalendarTask.execute();
    }

    /**
     * イベント通知タスク
     *
     */
    class AddCalendarTask extends AsyncTask<Void, Void, ResponseEFRsvp > {

        /**
         * Sends the RSVP off the main thread, then starts the user calendar load on the main
         * thread. mmIsCancel is written and read only on the main thread, by cancel() and
         * onPostExecute.
         */
        private boolean mmIsCancel = false;
        String mmActionName = null;
        EventActionEntity mmEvent = null;

        /**
         * The action name and event are stored for doInBackground; onClick passes "favorite".
         */
        public AddCalendarTask(String actionName,EventActionEntity event) {
            mmActionName = actionName;
            mmEvent = event;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getView() == null){
                return;
            }
            // インジケータ(回転)を設定
            View progress = getView().findViewById(R.id.map_detail_progress);
            if(progress !=null) {
                // The progress overlay is made clickable so it takes taps on the panel while the
                // request runs.
                progress.setClickable(true);
                progress.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected ResponseEFRsvp doInBackground(Void... params) {
            //イベント情報送信
            APIEventFlow api = new APIEventFlow();
            // The response is returned but not inspected; onPostExecute continues to the calendar
            // load whatever it contains.
            ResponseEFRsvp result =api.sendRSVP(mmActionName,mmEvent,null);
            return result;
        }

        @Override
        protected void onPostExecute(ResponseEFRsvp resEventFlow) {
            super.onPostExecute(resEventFlow);
            // インジケータ(回転)を解除
            if (getView() != null){
                // The overlay is hidden even for a cancelled task, so a replaced task cannot leave
                // it stuck.
                View progress = getView().findViewById(R.id.map_detail_progress);
                if(progress !=null) {
                    progress.setClickable(false);
                    progress.setVisibility(View.INVISIBLE);
                }
            }

            //キャンセル
            // A screen closed meanwhile has no loader manager, so its result is dropped too.
            if(mmIsCancel || !isAdded()) {
                return;
            }

            // DetailsFragment.this is passed as the listener, so the result arrives in
            // onUserCalendarLoaded.
            UserCalendarLoader loader = new UserCalendarLoader(getActivity(), DetailsFragment.this);
            loader.load(getLoaderManager());
        }

        /**
         * 処理キャンセル
         */
        public void cancel() {
            // Read by onPostExecute, which then skips the calendar load.
            mmIsCancel = true;
        }
    }

    /**
     * レイアウト無効化
     *
     * @param view
     * @param event
     * @return
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always true, so every touch on the panel body is consumed.
        return true;
    }
    /**
     * コマンドコールバック取得
     */
    private final IDetailsItemListener mDetailsItemListener = new IDetailsItemListener.Stub()  {

        /**
         * POI詳細情報を取得
         */
        @Override
        public void onPoiDetailItem(final ActionObjectEntity item) throws RemoteException {
            // Calls may arrive off the main thread, so the work is posted to the main looper
            // before any cache or view is touched.
            Log.getLog(TAG).d("onPoiDetailItem:START item["+item+"]");

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                        if(item != null) {

                            // The pushed item replaces the cached entry, so the next panel for
                            // this id shows it; a null item shows the empty view instead. The
                            // progress dialog is removed in both cases.
                            sPoiEntity.put(item.getServiceItemId(), item);
                            //セット
                            setPoiDetailItem(item);
                        }
                        else {
                            setEmptyView();
                        }
                    // 進捗ダイアログを非表示
                    hideProgressDialog();
                }
            });

            Log.getLog(TAG).d("onPoiDetailItem:END ");
        }

        @Override
        public void onEventDetailItem(EventActionEntity item) throws RemoteException {
            Log.getLog(TAG).d("onEventDetailItem:START ");
            // Copied into a final local so the posted Runnable can read it.
            final EventActionEntity finalItem = item;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(finalItem != null) {
                        // The pushed event is stored in the shared event map; a null item shows
                        // the empty view.
                        sEventEntity.put(finalItem.getServiceItemId(), finalItem);
                        // The pushed item takes the icon URL recorded from the argument entity
                        // before it is drawn, so the detail icon does not change.
                        finalItem.setIconUri(mTempIconUrl);
                        setEventDetailItem(finalItem);
                    }
                    else {
                        setEmptyView();
                    }
                    // 進捗ダイアログを非表示
                    hideProgressDialog();
                }
            });

            Log.getLog(TAG).d("onEventDetailItem:END ");
        }
    };
}
