/*
 * Shows one calendar event passed in the arguments. On each resume it fills month and day tiles,
 * the name, a comma-joined place, the start date and a "from … to …" time range. It then
 * immediately asks the goto widget to load a route, without geocoding first. As the measured-view
 * listener, it scales a square view in proportion to the fragment's width. The host activity must
 * implement LocationCallback and OnFragmentControl, OnMapControl is optional, and both dialog
 * callbacks are ignored.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.BentoboxViewCallback;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * カレンダーのイベント詳細画面
 */
public class EventDetailScheduleFragment extends Fragment implements BentoboxViewCallback.OnMeasuredBentoboxViewListner, EventFragment.EventDialogListner {

    // 引数のキー
    /** イベント情報 */
    public static final String ARG_KEY_EVENT_INFO = "eventInfo";

    private static final String TAG = "EventDetailScheduleFragment";

    /** メイン画面画面に対するコールバックオブジェクト */
    private LocationCallback mLocationCallback = null;

    /** Fragmentを管理するコールバック */
    private OnFragmentControl mOnFragmentControl = null;

    /** 地図操作のコールバック */
    private OnMapControl mMapControl = null;

    /** カレンダー画像のサイズ */
    private static final int CALENDER_IMAGE_SIZE = 150;

    /** @See Fragment#onAttach(Activity) */
    @Override
    public final void onAttach(Activity activity) {
        // Both interfaces are required; a failed cast is rethrown as a bare ClassCastException, so
        // attaching fails.
        try {
            mLocationCallback = (LocationCallback) activity;
            mOnFragmentControl = (OnFragmentControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("インターフェース未実装");
            throw new ClassCastException();
        }

        // A missing OnMapControl only logs a warning and leaves mMapControl null for the goto
        // widget.
        try {
            mMapControl = (OnMapControl) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("OnMapControl:インターフェース未実装");
        }
        
        super.onAttach(activity);
    }

    /** @See Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle) */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        final View view = inflater.inflate(R.layout.event_detail_schedule, container, false);

        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    /** @See Fragment#onResume() */
    @Override
    public final void onResume() {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();
        final View view = getView();

        ///////////////////////////////////////////////////////////////////////
        // View / Manager

        final RelativeLayout dateLayout = (RelativeLayout) view.findViewById(R.id.event_detail_schedule_calender_date);
        /** カレンダー表示の日付(月) */
        final TextView month = (TextView) view.findViewById(R.id.event_detail_schedule_calender_month);
        /** カレンダー表示の日付(日) */
        final TextView day = (TextView) view.findViewById(R.id.event_detail_schedule_calender_day);
        /** 項目名 */
        final TextView name = (TextView) view.findViewById(R.id.event_detail_schedule_name);
        /** 場所 */
        final TextView place = (TextView) view.findViewById(R.id.event_detail_schedule_place);
        /** 日付 */
        final TextView date = (TextView) view.findViewById(R.id.event_detail_schedule_date);
        /** 期間 */
        final TextView time = (TextView) view.findViewById(R.id.event_detail_schedule_time);

        ((ImageButton) view.findViewById(R.id.event_detail_header_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnFragmentControl.onRemoveFragment(EventFullListFragment.class, null);
            }
        });

        ///////////////////////////////////////////////////////////////////////
        // 情報表示
        Bundle b = getArguments();

        // The arguments must carry an EventActionObject under ARG_KEY_EVENT_INFO; it is
        // dereferenced below without a check.
        final EventActionObject event = b.getParcelable(ARG_KEY_EVENT_INFO);

        ///////////////////////////////////////////////////////////////////////
        // カレンダー情報
        month.setText(new SimpleDateFormat("MMM", Locale.ENGLISH).format(event.getStartDate()));
        // Month ("MMM") and day ("d", with no leading zero) both come from the start date in
        // English.
        day.setText(new SimpleDateFormat("d", Locale.ENGLISH).format(event.getStartDate()));

        ///////////////////////////////////////////////////////////////////////
        // 情報表示
        name.setText(event.getName());
        
        ///////////////////////////////////////////////////////////////////////
        // 場所
        String placeName = TextUtils.isEmpty(event.getVenueName()) ? "" : event.getVenueName();
        // Unlike the Facebook screen, a null or empty venue becomes "", and commas appear only
        // between non-empty parts, with no "@". For example, an empty venue, city "Austin" and
        // state "TX" give "Austin,TX"; all parts empty give "".
        final EventAddressEntity address = event.getAddress();
        if (address != null) {
            if (!TextUtils.isEmpty(address.getCity())) {
                placeName += (TextUtils.isEmpty(placeName) ? "" : ",") + address.getCity();
            }
            if (!TextUtils.isEmpty(address.getState())) {
                placeName += (TextUtils.isEmpty(placeName) ? "" : ",") + address.getState();
            }
        }
        place.setText(placeName);

        // A true DATEFORMAT_UNIT preference switches from month-first to day-first ordering.
        SimpleDateFormat dateSDF = new SimpleDateFormat("EEE , MMM d", Locale.ENGLISH);
        if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)) {
            dateSDF = new SimpleDateFormat("EEE , d MMM", Locale.ENGLISH);
        }
        date.setText(dateSDF.format(event.getStartDate()));

        // A true TIME_UNIT preference selects 24-hour "H:mm"; otherwise 12-hour "h:mm a" is used.
        // For example, a 9:05 to 17:30 event reads "from 9:05 to 17:30" or "from 9:05 AM to 5:30
        // PM". The end date must be non-null.
        final String hh = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT) ? "H:mm" : "h:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(hh, Locale.ENGLISH);
        time.setText("from " + sdf.format(event.getStartDate()) + " to " + sdf.format(event.getEndDate()));

        final EventGotoLayout gotoButton = (EventGotoLayout) getView().findViewById(R.id.event_detail_goto);
        // The widget gets the map control, which may be null, and the fixed argument 6, and starts
        // disabled.
        gotoButton.accessSetMapDestInformation(mMapControl, 6);
        gotoButton.setEnabledGoto(false);
        // The route is requested right away from the event as given. The current point is looked
        // up with EventDetailEventFragment as the key, not this class.
        gotoButton.loadDirection(getLoaderManager(), mLocationCallback.getCurrentPoint(EventDetailEventFragment.class), event, mOnFragmentControl, getTargetFragment());
        
        Log.getLog(TAG).d("onResume:END ");
    }

    /** @See jp.selvedex.mbg.appradio.Bentobox.Common.callback.BentoboxViewCallback.OnMeasuredBentoboxViewListner#onMeasuredBentoboxView(View, int, int) */
    @Override
    public final void onMeasuredBentoboxView(View v, int widthMeasureSpec, int heightMeasureSpec) {
        if (getView() != null) {
            // 画面幅 906 を基準にカレンダー画像の大きさを拡縮する
            final int w = (int) (getView().getMeasuredWidth() / 906.0F * CALENDER_IMAGE_SIZE);
            // New LinearLayout params replace v's existing ones, so v is expected to sit inside a
            // LinearLayout.
            v.setLayoutParams(new LinearLayout.LayoutParams(w, w));
        }
    }

    /** @See jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment.EventDialogListner#onClickedDialogButton(int, String) */
    @Override
    public void onClickedDialogButton(int which, String tag) {
        // 無視
    }

    /** @See jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment.EventDialogListner#onSingleSelectedDialog(int, String) */
    @Override
    public void onSingleSelectedDialog(int which, String tag) {
        // 無視
    }
}
