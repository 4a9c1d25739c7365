/*
 * Shows one Facebook-style event passed in the arguments. On each resume it fills in the name, an
 * "@"-prefixed place, the start date and the thumbnail, then geocodes the venue text on a
 * background PointGetTask; when that finishes, the goto widget is asked to load a route from the
 * activity's current point. The RSVP radio group reflects the event's attendance status. A user
 * change starts an RsvpSendTask that posts the chosen action and, on API success, opens a dialog
 * fragment through the activity. The host activity must implement LocationCallback and
 * OnFragmentControl, while OnMapControl is optional. A running RSVP task is flagged cancelled
 * before a new one starts, so a superseded task skips its success dialog.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Activity;
import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonSingleSelectDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.News.NewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEventFlow;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFRsvp;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Facebook のイベント詳細画面
 */
public class EventDetailFacebookFragment extends Fragment implements EventFragment.EventDialogListner {

    // 引数のキー
    /** イベント情報 */
    public static final String ARG_KEY_EVENT_INFO = "eventInfo";

    private static final String TAG = "EventDetailFacebookFragment";

    /** メイン画面画面に対するコールバックオブジェクト */
    private LocationCallback mLocationCallback = null;

    /** Fragmentを管理するコールバック */
    private OnFragmentControl mOnFragmentControl = null;

    /** 単一選択ダイアログ */
    private WeakReference<CommonSingleSelectDialogFragment> mDialogSelect = null;

    /** エラーダイアログ */
    private WeakReference<CommonDialogFragment> mDialogError = null;

    /** RSVP状況送信タスク */
    private RsvpSendTask mRsvpSentTask = null;

    /** 地図操作のコールバック */
    private OnMapControl mMapControl = null;

    /** @See Fragment#onAttach(Activity) */
    @Override
    public final void onAttach(Activity activity) {
        // Both interfaces are required: if either cast fails, a bare ClassCastException is thrown,
        // so the fragment cannot attach to that activity.
        try {
            mLocationCallback = (LocationCallback) activity;
            mOnFragmentControl = (OnFragmentControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("インターフェース未実装");
            throw new ClassCastException();
        }

        // OnMapControl is optional: a failed cast only logs a warning and leaves mMapControl null,
        // and that null is later handed to the goto widget as is.
        try {
            mMapControl = (OnMapControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("OnMapControl:インターフェース未実装");
        }

        // The base onAttach runs only after the required casts succeed, so a missing interface
        // throws before the base class sees the activity.
        super.onAttach(activity);
    }

    /** @See Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle) */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        final View view = inflater.inflate(R.layout.event_detail_facebook, container, false);

        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    /** @See Fragment#onResume() */
    @Override
    public final void onResume() {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();
        // Views are bound here rather than in onCreateView, so every resume redraws the screen
        // from the arguments and starts a fresh geocoding task.
        final View view = getView();

        ///////////////////////////////////////////////////////////////////////
        // View / Manager
        /** 項目名 */
        final TextView name = (TextView) view.findViewById(R.id.event_detail_facebook_name);
        /** 場所 */
        final TextView place = (TextView) view.findViewById(R.id.event_detail_facebook_place);
        /** 日付 */
        final TextView date = (TextView) view.findViewById(R.id.event_detail_facebook_date);
        /** サムネイル */
        final UrlImageView thumbnail = (UrlImageView) view.findViewById(R.id.event_detail_facebook_thumbnail);

        ((ImageButton) view.findViewById(R.id.event_detail_header_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button asks the activity to remove the fragment registered under
                // EventFullListFragment, not under this class.
                mOnFragmentControl.onRemoveFragment(EventFullListFragment.class, null);
            }
        });

        final RadioGroup rsvpGroup = (RadioGroup) view.findViewById(R.id.event_detail_facebook_rsvp);
        final RadioButton rsvpYes = (RadioButton) view.findViewById(R.id.event_detail_facebook_rsvp_yes);
        final RadioButton rsvpMaybe = (RadioButton) view.findViewById(R.id.event_detail_facebook_rsvp_maybe);
        final RadioButton rsvpNo = (RadioButton) view.findViewById(R.id.event_detail_facebook_rsvp_no);

        ///////////////////////////////////////////////////////////////////////
        // 情報表示
        Bundle b = getArguments();

        // The arguments must hold an EventActionObject under ARG_KEY_EVENT_INFO; the following
        // lines dereference it without a check.
        final EventActionObject event = b.getParcelable(ARG_KEY_EVENT_INFO);
        name.setText(event.getName());

        ///////////////////////////////////////////////////////////////////////
        // 場所
        String placeName = event.getVenueName();
        // The place text is the venue name followed by ",city" and ",state" for each non-empty
        // part. For example, venue "Hall", city "Osaka" and an empty state give "@Hall,Osaka".
        final EventAddressEntity address = event.getAddress();
        if (address != null) {
            if (!TextUtils.isEmpty(address.getCity())) {
                placeName += "," + address.getCity();
            }
            if (!TextUtils.isEmpty(address.getState())) {
                placeName += "," + address.getState();
            }
        }
        place.setText("@" + placeName);

        // The default pattern puts the month before the day; a true DATEFORMAT_UNIT preference
        // puts the day first. The English locale keeps weekday and month abbreviations in English
        // regardless of device language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE , MMM d", Locale.ENGLISH);
        if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)) {
            sdf = new SimpleDateFormat("EEE , d MMM", Locale.ENGLISH);
        }
        date.setText(sdf.format(event.getStartDate()));

        ///////////////////////////////////////////////////////////////////////
        // サムネイル
        if (event.getService().equals("calendar")) {
            thumbnail.setImageResource(R.drawable.p6032_schedule_icon);
        } else {
            thumbnail.setImageResource(R.drawable.p1206_defaultevent);
            final String url = event.getThumbnailUrl();
            if (!TextUtils.isEmpty(url)) {
                thumbnail.setImageUrl(url);
            }
        }

        // Geocoding runs off the main thread; its result reaches the goto widget only in
        // PointGetTask.onPostExecute.
        new PointGetTask().execute(event);

        final EventGotoLayout gotoButton = (EventGotoLayout) getView().findViewById(R.id.event_detail_goto);
        gotoButton.accessSetMapDestInformation(mMapControl, 7);
        // The button starts disabled; no other line in this class enables it directly.
        gotoButton.setEnabledGoto(false);

        final String status = event.getEFActionEntity().getAttendanceStatus();
        // The listener is detached before the stored status is checked programmatically, so
        // restoring the status does not send an RSVP. It is re-attached afterwards.
        rsvpGroup.setOnCheckedChangeListener(null);
        // "attending" and "creator" both map to Yes, "unsure" to Maybe and "declined" to No.
        // "not_replied" or any other value leaves the group's current selection unchanged.
        if ("attending".equals(status)) {
            rsvpYes.setChecked(true);
        } else if ("creator".equals(status)) {
            rsvpYes.setChecked(true);
        } else if ("unsure".equals(status)) {
            rsvpMaybe.setChecked(true);
        } else if ("declined".equals(status)) {
            rsvpNo.setChecked(true);
        } else if ("not_replied".equals(status)) {
        }

        rsvpGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group's checked id is read instead of the checkedId parameter. Each button
                // maps to an action name, and any other id, such as a cleared selection, sends
                // nothing.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.event_detail_facebook_rsvp_yes:
                        sendRsvpEvent("rsvp_attending", event.getEFActionEntity());
                        break;
                    case R.id.event_detail_facebook_rsvp_maybe:
                        sendRsvpEvent("rsvp_unsure", event.getEFActionEntity());
                        break;
                    case R.id.event_detail_facebook_rsvp_no:
                        sendRsvpEvent("rsvp_declined", event.getEFActionEntity());
                        break;
                }
                
            }
        });

        Log.getLog(TAG).d("onResume:END ");
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        
        // The dialogs are held only by weak references, so each one is checked for having been
        // collected before it is dismissed when the fragment pauses.
        if (mDialogSelect != null && mDialogSelect.get() != null) {
            mDialogSelect.get().dismiss();
        }
        
        if (mDialogError != null && mDialogError.get() != null) {
            mDialogError.get().dismiss();
        }
    }

    /** @See jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment.EventDialogListner#onClickedDialogButton(int, String) */
    @Override
    public final void onClickedDialogButton(int which, String tag) {
        Log.getLog(TAG).d("onClickedDialogButton:START ");
        Log.getLog(TAG).d("onClickedDialogButton:END ");
    }

    /** @See jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment.EventDialogListner#onSingleSelectedDialog(int, String) */
    @Override
    public void onSingleSelectedDialog(int which, String tag) {
        // 無視
    }

    /**
     * Builds the same "venue,city,state" text as the place label, without the "@", and geocodes
     * it, asking for at most one match. It returns null when the fragment is detached, when
     * nothing matches or when an IOException occurs. It is called from PointGetTask's background
     * thread.
     */
    private LatLng getLatLng(EventActionObject event) {
        String venuName = event.getVenueName();
        final EventAddressEntity address = event.getAddress();
        if (address != null) {
            if (!TextUtils.isEmpty(address.getCity())) {
                venuName += "," + address.getCity();
            }
            if (!TextUtils.isEmpty(address.getState())) {
                venuName += "," + address.getState();
            }
        }

        // The task runs asynchronously, so the fragment may already be detached here; in that case
        // no Geocoder is created and null is returned.
        if (getActivity() != null) {
            Geocoder geocoder = new Geocoder(getActivity());
            try {
                final List<Address> locals = geocoder.getFromLocationName(venuName, 1);
                if (locals != null && locals.size() != 0) {
                    final Address local = locals.get(0);

                    final LatLng point = new LatLng(local.getLatitude(), local.getLongitude());
                    Log.getLog("test").e(point.toString());
                    return point;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * <pre>
     * 取得ポイントAsyncTask
     * </pre>
     */
    class PointGetTask extends AsyncTask<EventActionObject, EventActionObject, EventActionObject> {

        /** キャンセルが実行された */
        private boolean mmIsCancel = false;

        /** @See AsyncTask#onPreExecute() */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }
        
        /** @See android.os.AsyncTask#doInBackground(Params[]) */
        @Override
        protected EventActionObject doInBackground(EventActionObject... params) {
            final EventActionObject event;
            // Only the first parameter is used. A found point is written into both the event and
            // its action entity, mutating the object this task was given.
            if (params != null && 0 != params.length) {
                event = params[0];
                final LatLng point = getLatLng(event);
                if (point != null) {
                    event.setLatLng(point);
                    event.getEFActionEntity().setLatLng(point);
                }
            } else {
                event = null;
            }
            return event;
        }

        /** @See android.os.AsyncTask#onPostExecute(Object) */
        @Override
        protected void onPostExecute(EventActionObject event) {
            super.onPostExecute(event);
            // This runs on the main thread after geocoding, and by then the view may be gone. A
            // route is still requested when geocoding found no point, because only a null event is
            // rejected.
            if (getView() != null) {
                final EventGotoLayout gotoButton = (EventGotoLayout) getView().findViewById(R.id.event_detail_goto);
                if (event != null && gotoButton != null && mLocationCallback != null && mOnFragmentControl != null) {
                    // The current position is requested with this class as the key.
                    final LatLng arg1 = mLocationCallback.getCurrentPoint(EventDetailFacebookFragment.class);

                    gotoButton.loadDirection(getLoaderManager(), arg1, event, mOnFragmentControl, getTargetFragment());
                }
            }
        }
    }
    
    
    // RsvpSendTask
    class RsvpSendTask extends AsyncTask<Void, Void, ResponseEFRsvp> {

        /** キャンセルが実行された */
        private boolean mmIsCancel = false;

        /** アクション名 */
        String mmActionName = null;

        /** セットアクション */
        EFActionEntity mmEvent = null;

        /**
         * コンストラクタ
         * @param actionName アクション名
         * @param event セットアクション
         * */
        public RsvpSendTask(final String actionName, final EFActionEntity event) {
            // The action name is one of the "rsvp_..." strings chosen in the radio listener; the
            // entity is the event's action entity.
            mmActionName = actionName;
            mmEvent = event;
        }

        /** @See AsyncTask#onPreExecute() */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress overlay is shown and made clickable so it consumes touches on the
            // controls behind it while the request runs.
            if (getView() != null) {
                final View progress = getView().findViewById(R.id.event_detail_facebook_progress);
                if (progress != null) {
                    progress.setClickable(true);
                    progress.setVisibility(View.VISIBLE);
                }
            }
        }

        /** @See android.os.AsyncTask#doInBackground(Params[]) */
        @Override
        protected ResponseEFRsvp doInBackground(Void... params) {
            // The network call runs on the background thread with the stored action name, for
            // example "rsvp_attending", and entity.
            return new APIEventFlow().sendRSVP(mmActionName, mmEvent, null);
        }

        /** @See android.os.AsyncTask#onPostExecute(Object) */
        @Override
        protected void onPostExecute(ResponseEFRsvp result) {
            super.onPostExecute(result);

            // The overlay is hidden before the cancellation check, so a superseded task hides it
            // too.
            if (getView() != null) {
                final View progress = getView().findViewById(R.id.event_detail_facebook_progress);
                if (progress != null) {
                    progress.setClickable(false);
                    progress.setVisibility(View.INVISIBLE);
                }
            }

            if (mmIsCancel) {
                return;
            }

            // Success requires HTTP 200 together with API status 1001. Only then does the activity
            // add the dialog fragment with code 307, tagged with NewsFragment's simple name.
            if (result.getHttpStatusCode() == HttpURLConnection.HTTP_OK && result.getApiStatusCode() == 1001) {
                mOnFragmentControl.onAddDialogFragment(307, NewsFragment.class.getSimpleName(), "dialog");
            }
        }

        /** 処理をキャンセルする */
        public void cancel() {
            // This only sets the flag. The request keeps running and onPostExecute still executes,
            // but it returns before the success check.
            mmIsCancel = true;
        }
    }

    /**
     * Each radio change replaces the previous task. For example, tapping Yes then quickly No flags
     * the Yes task, so only the No response can open the success dialog.
     */
    private void sendRsvpEvent(final String attendance, final EFActionEntity event) {
        if (mRsvpSentTask != null) {
            mRsvpSentTask.cancel();
            mRsvpSentTask = null;
        }

        mRsvpSentTask = new RsvpSendTask(attendance, event);
        mRsvpSentTask.execute();
    }
}
