/*
 * Shows one event, passed in as a parcelable argument, and lets the user add it to a device
 * calendar. onResume fills the name, place, date, time and images, and it wires the close button,
 * the Go To section and the Add to schedule row. Adding first shows a gray mask. When
 * isAuthWcities is true, a favorite RSVP is sent in a background task before the user calendars
 * load; otherwise loading starts at once. The loader's listener shows an error dialog or a
 * calendar picker and stores the calendar ids. The picker's answer then reaches
 * onSingleSelectedDialog, which starts AddToScheduleTask and reports the added event to the host
 * activity.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonSingleSelectDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Common.task.AddToScheduleTask;
import jp.selvedex.mbg.appradio.Bentobox.Common.task.UserCalendarLoader;
import jp.selvedex.mbg.appradio.Bentobox.Event.util.EventUtilDate;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEventFlow;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFRsvp;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * イベント画面イベントタブ
 */
public class EventDetailEventFragment extends Fragment implements EventFragment.EventDialogListner {

    /**
     * Log
     */
    private static final String TAG = "EventDetailEventFragment";

    /**
     * 引数
     * 表示対象イベント情報
     */
    public static final String ARG_KEY_EVENT_INFO = "eventInfo";
    
    /**
     * フラグメント機能制御クラス
     */
    private LocationCallback mLocationCallback = null;
    /**
     * The host activity, held after a successful cast in onAttach. It is used to close this screen
     * and to show every dialog.
     */
    private OnFragmentControl mOnFragmentControl = null;
    /**
     * Told about each event that AddToScheduleTask adds to a calendar.
     */
    private EventFragment.EventUpdateListner mEventUpdateListner = null;

    /**
     *  ダイアログ
     *  選択
     */
    private WeakReference<CommonSingleSelectDialogFragment> mDialogSelect = null;
    /**
     *  ダイアログ
     *  エラー
     */
    private WeakReference<CommonDialogFragment> mDialogError = null;

    /**
     * The RSVP task started most recently. It is replaced on each Add to schedule tap while
     * isAuthWcities is true.
     */
    private AddCalendarTask mAddCalendarTask = null;

    /**
     * Optional: it stays null when the activity lacks OnMapControl, and it is then handed to the
     * Go To layout as null.
     */
    private OnMapControl mMapControl = null;
    /**
     * Calendar ids from the latest successful calendar load, kept in the order of the names shown
     * in the picker and indexed by the picker's chosen position.
     */
    private ArrayList<Integer> mCalendarIds = null;

    /**
     * The first three interfaces are required, and a missing one logs a warning and fails
     * attachment with a new ClassCastException. OnMapControl is only tried, so its absence is
     * logged and ignored.
     */
    @Override
    public final void onAttach(Activity activity) {
        try {
            mLocationCallback = (LocationCallback) activity;
            mOnFragmentControl = (OnFragmentControl) activity;
            mEventUpdateListner = (EventFragment.EventUpdateListner) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("インタフェース未実装");
            throw new ClassCastException();
        }
        try {
            mMapControl = (OnMapControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("OnMapControl:インタフェース未実装");
        }
        super.onAttach(activity);
    }

    /**
     * Only inflates the layout. All data binding happens in onResume, so it is redone each time
     * the screen resumes.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");

        View view = inflater.inflate(R.layout.event_detail_event, container, false);

        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public final void onResume() {

        Log.getLog(TAG).d("onResume:START ");

        super.onResume();
        
        View view = getView();
        
        // 画面データ設定
        // 名称
        TextView event_detail_event_name = (TextView) view.findViewById(R.id.event_detail_event_name);
        // 開催場所
        TextView event_detail_event_place = (TextView) view.findViewById(R.id.event_detail_event_place);
        // 開催日
        TextView event_detail_event_date = (TextView) view.findViewById(R.id.event_detail_event_date);
        // 開催時間
        TextView event_detail_event_time = (TextView) view.findViewById(R.id.event_detail_event_time);
        // サムネイル
        UrlImageView event_detail_event_thumbnail = (UrlImageView) view.findViewById(R.id.event_detail_event_thumbnail);
        // サービサーアイコン
        UrlImageView event_detail_event_servicer = (UrlImageView) view.findViewById(R.id.event_detail_event_servicer);

        // 閉じるボタン
        ImageButton event_detail_close_button = (ImageButton) view.findViewById(R.id.event_detail_header_close_button);
        event_detail_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // フラグメント削除
                mOnFragmentControl.onRemoveFragment(EventFullListFragment.class, null);
            }
        });

        // フラグメントの引数取得
        final EventActionObject event = getArguments().getParcelable(ARG_KEY_EVENT_INFO);
        
        // The event read from ARG_KEY_EVENT_INFO just above is the only data source for every view
        // on the screen.
        event_detail_event_name.setText(event.getName());
        
        // 開催場所
        String venueName = event.getVenueName();
        EventAddressEntity addr = event.getAddress();
        // City and state are appended only when non-empty, each after a comma with no space. For
        // venue Hall, city Central and an empty state, the place reads Hall,Central.
        if (addr != null) {
        	if (!TextUtils.isEmpty(addr.getCity())) {
            	venueName += "," + addr.getCity();
            }
            if (!TextUtils.isEmpty(addr.getState())) {
            	venueName += "," + addr.getState();
            }
        }
        event_detail_event_place.setText(venueName);
        
        // 開催月
        SimpleDateFormat sdf;
        // The DATEFORMAT_UNIT preference puts the day before the month when true and the month
        // before the day when false. Both formats use English weekday and month names whatever the
        // device locale is.
        if(BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)){
            sdf = new SimpleDateFormat("EEE , d MMM", Locale.ENGLISH);
        }else{
            sdf = new SimpleDateFormat("EEE , MMM d", Locale.ENGLISH);
        }

        // Only the start date is shown. The time row is filled by EventUtilDate from the same
        // start date.
        event_detail_event_date.setText(sdf.format(event.getStartDate()));
        
        // 開催時間
        EventUtilDate.setTimeView(event.getStartDate(), event_detail_event_time, null, true);

        // Calendar events always get the fixed schedule icon and never load a URL. Other events
        // show the default image until the thumbnail URL, if there is one, loads.
        if (event.getService().equals("calendar")) {
            event_detail_event_thumbnail.setImageResource(R.drawable.p6032_schedule_icon);
        } else {
            event_detail_event_thumbnail.setImageResource(R.drawable.p1206_defaultevent);

            // 画像作成
            String thumbnailUrl = event.getThumbnailUrl();
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                event_detail_event_thumbnail.setImageUrl(thumbnailUrl);
            }
        }

        // サービサーアイコンに空Bitmapをセット
        event_detail_event_servicer.setImageBitmap(null);
        // Clearing first means an icon set on an earlier resume does not remain when this event
        // has no icon URL.
        String servicerIconUrl = event.getServicerIconUrl();
        if (!TextUtils.isEmpty(servicerIconUrl)) {
            // サービサーアイコン画像作成
            event_detail_event_servicer.setImageUrl(servicerIconUrl);
        }

        // Go To
        EventGotoLayout gotoLayout = (EventGotoLayout) getView().findViewById(R.id.event_detail_goto);
        // Go To starts disabled. loadDirection receives the current point from mLocationCallback,
        // this fragment's LoaderManager, the event, the host control and the target fragment.
        gotoLayout.accessSetMapDestInformation(mMapControl, 4);
        gotoLayout.setEnabledGoto(false);
        gotoLayout.loadDirection(getLoaderManager(), mLocationCallback.getCurrentPoint(EventDetailEventFragment.class),
                event, mOnFragmentControl, getTargetFragment());
        
        // Add to schedule
        LinearLayout addScheduleLayout = (LinearLayout) getView().findViewById(R.id.event_detail_add_to_schedule);
        // onResume sets this listener again on each resume, and setOnClickListener replaces the
        // old one. Each tap shows the gray mask, which the error paths and a cancelled selection
        // hide again.
        addScheduleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                Log.getLog(TAG).d("onClick:START ");

                setVisibilityAddToScheduleGrayMask(View.VISIBLE);

                // Calendar利用ユーザか否かのフラグでタスクを分岐
                if(CustomApplication.getApplication().isAuthWcities()) {
                    // The RSVP task, once finished, starts the same calendar load that other users
                    // get directly in the branch below.
                    sendAddCalendar("favorite", event.getEFActionEntity());
                } else {
                    // wCities連携無しのユーザ
                    new UserCalendarLoader(getActivity(), new CalendarLoaderListner()).load(getLoaderManager());
                }

                Log.getLog(TAG).d("onClick:END ");

			}
        	
        });

        Log.getLog(TAG).d("onResume:END ");

    }

    /**
     * Dismisses any picker or error dialog still open so that none outlives the paused screen. A
     * weak reference yields null once its dialog has been collected, and that case is skipped.
     */
    @Override
    public final void onPause() {
        super.onPause();

        // 存在すれば破棄
        if ((mDialogSelect != null) && (mDialogSelect.get() != null)) {
            mDialogSelect.get().dismiss();
        }
        if ((mDialogError != null) && (mDialogError.get() != null)) {
            mDialogError.get().dismiss();
        }
    }

    /**
     * No dialog button needs handling here; the call is only logged.
     */
    @Override
    public final void onClickedDialogButton(int buttonId, String tag) {
        Log.getLog(TAG).d("onClickedDialogButton:START ");
        Log.getLog(TAG).d("onClickedDialogButton:END ");
    }

    /**
     * Receives the calendar picker's answer. A which of -1 adds nothing. Any other value indexes
     * mCalendarIds, which the loader listener filled before it showed the picker.
     */
    @Override
    public final void onSingleSelectedDialog(int which, String tag) {
        Log.getLog(TAG).d("onSingleSelectedDialog:START ");

        if (which != -1) {

            // フラグメントの引数取得
            final EventActionObject event = getArguments().getParcelable(ARG_KEY_EVENT_INFO);

            // タスク生成
            LatLng latLng = new LatLng(event.getLat(), event.getLng());

            // Start and end are passed as getTime milliseconds, along with the name, venue,
            // coordinates and all-day flag. The chosen calendar id is the task's only execute
            // argument.
            new AddToScheduleTask(getActivity(),
            		event.getStartDate().getTime(),
                    event.getEndDate().getTime(),
            		event.getName(),
            		event.getVenueName(),
                    latLng,
                    event.isAllDay(),
            		new AddToScheduleTask.AddToScheduleTaskListner() {

                // Each event the task reports as added is forwarded to the host through
                // mEventUpdateListner.
                @Override
                public void onUserCalendarAdded(
                        EventActionObject event) {

                    mEventUpdateListner.onAddEvent(event);

                }

            }).execute(mCalendarIds.get(which));

        } else {
            // With no calendar chosen, no task runs, so the mask is hidden here.
            setVisibilityAddToScheduleGrayMask(View.GONE);
        }

        Log.getLog(TAG).d("onSingleSelectedDialog:END ");
    }

    /**
     * Shared by the click handler, the picker answer and the loader listener to show or hide the
     * gray mask view.
     */
    private void setVisibilityAddToScheduleGrayMask(int visibility) {
        // 初期表示の場合viewが取得できない場合があるためViewがnullなら何もしない
        View v = getView();
        if(v == null) {
            return;
        }

        View vAddToScheduleGrayMask = v.findViewById(R.id.event_detail_add_to_schedule_gray_mask);
        vAddToScheduleGrayMask.setVisibility(visibility);
    }

    /**
     * スケジュール登録処理.
     *
     * @param actionName
     * @param eventAction
     */
    private void sendAddCalendar(String actionName, EFActionEntity eventAction) {
        // キャンセル
        if(mAddCalendarTask != null) {
            // Cancelling only sets the old task's flag. Its request still completes, but its
            // onPostExecute stops before loading calendars, so only the newest task goes on to the
            // calendar load.
            mAddCalendarTask.cancel();
            mAddCalendarTask = null;
        }
        mAddCalendarTask = new AddCalendarTask(actionName, eventAction);
        mAddCalendarTask.execute();
    }

    /**
     * wCities関連用.
     */
    class AddCalendarTask extends AsyncTask<Void, Void, ResponseEFRsvp> {

        /**
         * Set by cancel from the click path on the main thread and read only in onPostExecute,
         * which also runs on the main thread.
         */
        private boolean mmIsCancel = false;

        String mmActionName = null;
        EFActionEntity mmEvent = null;

        public AddCalendarTask(String actionName, EFActionEntity event) {
            mmActionName = actionName;
            mmEvent = event;
        }

        /**
         * Shows the progress view and makes it clickable so that it takes the taps meant for the
         * views beneath while the request runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(getView() != null) {
                View progressView = getView().findViewById(R.id.event_detail_event_progress);
                if(progressView != null) {
                    progressView.setClickable(true);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected ResponseEFRsvp doInBackground(Void... params) {
            // Runs on a background thread. The response goes to onPostExecute, which moves on to
            // loading calendars without examining it.
            APIEventFlow api = new APIEventFlow();
            return api.sendRSVP(mmActionName, mmEvent, null);
        }

        @Override
        protected void onPostExecute(ResponseEFRsvp result) {
            super.onPostExecute(result);

            // The progress view is hidden before the cancel check, so a superseded task still
            // clears it.
            if(getView() != null) {
                View progressView = getView().findViewById(R.id.event_detail_event_progress);
                if(progressView != null) {
                    progressView.setClickable(false);
                    progressView.setVisibility(View.INVISIBLE);
                }
            }

            // A screen closed meanwhile has no loader manager, so its result is dropped too.
            if(mmIsCancel || !isAdded()) {
                return;
            }

            // ユーザーカレンダー読み込み
            UserCalendarLoader loader = new UserCalendarLoader(
                    EventDetailEventFragment.this.getActivity(),
                    new CalendarLoaderListner());
            // Loading through this fragment's LoaderManager reports back to a new
            // CalendarLoaderListner, just as the direct path from the click does.
            loader.load(getLoaderManager());

        }

        public void cancel() {
            mmIsCancel = true;
        }

    }

    /**
     * カレンダー読み込み結果リスナー.
     */
    private class CalendarLoaderListner implements UserCalendarLoader.UserCalendarLoaderListner {

        @Override
        public void onUserCalendarLoaded(UserCalendarLoader loader, CalendarLoaderResult result,
                                         ArrayList<Integer> calendarIds, ArrayList<String> calendarNames) {

            Log.getLog(TAG).d("onUserCalendarLoaded:START ");

            // A denied permission and a load error each hide the mask and show a dialog through
            // the host, 15 and 46 respectively. The dialog is kept weakly in mDialogError so that
            // onPause can dismiss it.
            if (result == CalendarLoaderResult.PERMISSION_DENIED) {

                setVisibilityAddToScheduleGrayMask(View.GONE);

                Log.getLog(TAG).d("onLoadFinished:Permission denied ");
                CommonDialogFragment mDialog = (CommonDialogFragment) mOnFragmentControl.onAddDialogFragment(
                        15, EventDetailEventFragment.class.getSimpleName(), "dialog");
                mDialogError = new WeakReference<>(mDialog);

            } else if (result == CalendarLoaderResult.ERROR) {

                setVisibilityAddToScheduleGrayMask(View.GONE);

                Log.getLog(TAG).d("onLoadFinished:Error ");
                CommonDialogFragment mDialog = (CommonDialogFragment) mOnFragmentControl.onAddDialogFragment(
                        46, EventDetailEventFragment.class.getSimpleName(), "dialog");
                mDialogError = new WeakReference<>(mDialog);

            } else {

                // A null or empty name list is handled like an error, with dialog 46, and it
                // leaves mCalendarIds as it was.
                if ((calendarNames == null) || (calendarNames.size() <= 0)) {
                    Log.getLog(TAG).d("onLoadFinished:No exist calendar ");
                    setVisibilityAddToScheduleGrayMask(View.GONE);
                    CommonDialogFragment mDialog = (CommonDialogFragment) mOnFragmentControl.onAddDialogFragment(
                            46, EventDetailEventFragment.class.getSimpleName(), "dialog");
                    mDialogError = new WeakReference<>(mDialog);
                    return;
                }

                // Stored before the picker opens, because onSingleSelectedDialog indexes this list
                // with the chosen position.
                mCalendarIds = calendarIds;

                // イベントカレンダー選択ダイアログ
                CommonSingleSelectDialogFragment mDialog
                        = UserCalendarLoader.showSelectDialog(calendarNames, EventDetailEventFragment.class.getSimpleName(),
                        mOnFragmentControl);
                mDialogSelect = new WeakReference<>(mDialog);
                // Not cancelable, so back presses and touches outside the picker do not close it.
                mDialogSelect.get().setCancelable(false);

            }

            Log.getLog(TAG).d("onUserCalendarLoaded:END ");

        }

    }

}
