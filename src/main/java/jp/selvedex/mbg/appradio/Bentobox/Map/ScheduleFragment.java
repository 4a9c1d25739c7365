/*
 * Shows one event's month, day, name, place, date and time on the map screen, together with the
 * travel time and distance of a route from a current point to a destination. The event and the
 * caller's name are read from the arguments Bundle in onAttach. onActivityCreated hands that same
 * Bundle to a direction loader, and its result fills the goto text and unlocks the goto control.
 * The back, close and goto clicks and the back key each ask the fragment control to remove a
 * fragment, passing a Bundle with the caller name and a back trigger. Goto also passes the loaded
 * route, and it sends a destination item to the host activity.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * @brief イベント詳細画面
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Object> {

    private final Log mLog = Log.getLog(ScheduleFragment.class.getSimpleName());
    /**
     * 引数
     * 表示対象イベント情報と呼び出し元
     */
    private static final String ARG_KEY_EVENT_INFO = "eventInfo";
    private static final String ARG_KEY_CALL_NAME = "callName";
    private final boolean DEBUG = false;
    /**
     * Set in onAttach when the host activity implements OnMapControl, and left null otherwise;
     * eventStartNavigation calls onDestInformationItem on it.
     */
    private OnMapControl mMapControl = null;

    /**
     * Compared with SearchFragment's simple name to decide whether the back button is shown and
     * which trigger closeWindow sends.
     */
    private String callName;
    private EventActionObject event;
    /**
     * True from onDestroyView until the next onCreateView, so a loader result that arrives while
     * no view exists is dropped rather than written into views that are gone.
     */
    private boolean mIsFinished = false;
    /**
     * Holds the last route whose distance and duration were non-empty and whose point count was
     * positive; it stays null until such a result arrives and is then sent as ROOT_INFO.
     */
    private DirectionItem mDirectionItem = null;
    private TextView txtMonth = null;
    private TextView txtDay = null;
    private TextView txtName = null;
    private TextView txtPlace = null;
    private TextView txtDate = null;
    private TextView txtTime = null;
    private ImageButton btnBack = null;
    private ImageButton btnClose = null;
    private EventGotoLayout layGoto = null;

    /**
     * event and callName are kept in the arguments Bundle, so a fragment the system recreates
     * gets them back in onAttach. The caller adds the points for the loader and navigation to it.
     */
    public static ScheduleFragment newInstance(EventActionObject event, String callName) {
        ScheduleFragment f = new ScheduleFragment();
        // setArgs always builds a fresh Bundle, so any arguments set before this call are
        // replaced.
        f.setArgs(event, callName);
        return f;
    }

    private void setArgs(EventActionObject event, String callName) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_KEY_EVENT_INFO, event);
        args.putString(ARG_KEY_CALL_NAME, callName);
        setArguments(args);
    }

    @Override
    public final void onAttach(Activity activity) {
        event = getArguments().getParcelable(ARG_KEY_EVENT_INFO);
        callName = getArguments().getString(ARG_KEY_CALL_NAME);
        try {
            // A host that does not implement OnMapControl throws ClassCastException here, which is
            // caught, so mMapControl keeps its earlier value.
            mMapControl = (OnMapControl) activity;
        } catch (ClassCastException e) {
            // activity does not implement OnMapControl
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.map_detail_schedule, container, false);
        txtMonth = (TextView)contentView.findViewById(R.id.event_detail_schedule_calender_month);
        txtDay = (TextView)contentView.findViewById(R.id.event_detail_schedule_calender_day);
        txtName = (TextView)contentView.findViewById(R.id.event_detail_schedule_name);
        txtPlace = (TextView)contentView.findViewById(R.id.event_detail_schedule_place);
        txtDate = (TextView)contentView.findViewById(R.id.event_detail_schedule_date);
        txtTime = (TextView)contentView.findViewById(R.id.event_detail_schedule_time);
        btnBack = (ImageButton)contentView.findViewById(R.id.map_btn_back);
        btnClose = (ImageButton)contentView.findViewById(R.id.event_detail_header_close_button);
        btnClose.setOnClickListener(this);
        // The back button is visible and clickable only when the caller was SearchFragment;
        // otherwise it is INVISIBLE, which hides it but keeps its space in the layout.
        if(callName.equals(SearchFragment.class.getSimpleName()) == true){
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(this);
        }else{
            btnBack.setVisibility(View.INVISIBLE);
        }
        // Reset so that a view created again after onDestroyView accepts loader results again.
        mIsFinished = false;

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader gets the whole arguments Bundle, and onCreateLoader reads CURRENT_POINT and
        // DEST_POINT from it; if a loader with this id already exists, initLoader reuses it.
        getLoaderManager().initLoader(
                R.id.map_direction_loader, getArguments(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All texts are filled again on every resume, so changed date or time preferences show up.
        // A start date of March 5 gives "Mar" and "5".
        SimpleDateFormat dataFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
        txtMonth.setText(dataFormat.format(event.getStartDate()));
        dataFormat = new SimpleDateFormat("d", Locale.ENGLISH);
        txtDay.setText(dataFormat.format(event.getStartDate()));
        txtName.setText(event.getName());
        // The place starts with the venue name, or an empty string when there is none.
        String address = TextUtils.isEmpty(event.getVenueName()) ? "" : event.getVenueName();
        EventAddressEntity addressEntity = event.getAddress();
        if(addressEntity != null){
            if(addressEntity.getCity() != null && TextUtils.isEmpty(addressEntity.getCity()) == false){
                // Parts are joined with a bare comma, e.g. venue "Hall", city "Austin" and state
                // "TX" give "Hall,Austin,TX". An empty part is skipped.
                address = address + (TextUtils.isEmpty(address) ? "" : ",") +addressEntity.getCity();
            }
            if(addressEntity.getState() != null && TextUtils.isEmpty(addressEntity.getState()) == false){
                address = address + (TextUtils.isEmpty(address) ? "" : ",") +addressEntity.getState();
            }
        }
        txtPlace.setText(address);
        // With DATEFORMAT_UNIT set, a Tuesday March 5 shows as "Tue , 5 Mar", and otherwise as
        // "Tue , Mar 5"; the space before the comma comes from the pattern.
        if(BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT) == true){
            dataFormat = new SimpleDateFormat("EEE , d MMM", Locale.ENGLISH);
        }else{
            dataFormat = new SimpleDateFormat("EEE , MMM d", Locale.ENGLISH);
        }
        txtDate.setText(dataFormat.format(event.getStartDate()));
        String format;
        // TIME_UNIT selects 24-hour time ("14:30"), and otherwise 12-hour time with a marker
        // ("2:30 PM").
        if (BaseActivity.getBoolean(PreferenceConst.TIME_UNIT) == true) {
            format = "H:mm";
        } else {
            format = "h:mm a";
        }
        dataFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        // Start and end use the same pattern, for example "from 2:30 PM to 4:00 PM".
        txtTime.setText("from " + dataFormat.format(event.getStartDate()) + " to " + dataFormat.format(event.getEndDate()));

        //event detail goto
        layGoto = (EventGotoLayout)getView().findViewById(R.id.event_detail_goto);
        // The goto control is enabled only in onLoadFinishedDirection, after a route has been
        // parsed.
        layGoto.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This guards onLoadFinishedDirection, which calls getView().
        mIsFinished = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view references are dropped so the destroyed fragment no longer holds its old views.
        txtMonth = null;
        txtDay = null;
        txtName = null;
        txtPlace = null;
        txtDate = null;
        txtTime = null;
        btnBack = null;
        btnClose = null;
        layGoto = null;
    }

    @Override
    public void onClick(View view) {
        // Each of the three ids registered as a click target maps to one action; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.map_btn_back:
                clickBack();
                break;
            case R.id.event_detail_header_close_button:
                closeWindow();
                break;
            case R.id.event_detail_goto:
                eventStartNavigation(view);
                break;
        }
    }
    private void eventStartNavigation(View view) {
        Bundle args = new Bundle();
        // The caller name is copied from the arguments under LocationFragment's CALL_NAME key, not
        // taken from the callName field.
        args.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), getArguments().getString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey()));
        args.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), "TRIGGER_NAVI");
        LatLng currentPoint = getArguments().getParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey());
        LatLng destPoint = getArguments().getParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey());
        // When a route has loaded, it is stamped with both points, the event name, the thumbnail
        // URL and the type "PRIVATE". Otherwise ROOT_INFO is put as null.
        if(mDirectionItem != null){
            mDirectionItem.setStartPoint(currentPoint);
            mDirectionItem.setEndPoint(destPoint);
            mDirectionItem.setTitle(event.getName());
            mDirectionItem.setUrl(event.getThumbnailUrl());
            mDirectionItem.setType("PRIVATE");
        }
        args.putParcelable(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey(), mDirectionItem);

        // The host receives a type-6 destination item with the destination point and the event
        // before the removal below is requested.
        DestInformationItem item = new DestInformationItem();
        item.setType(6);
        item.setLatLng(destPoint);
        item.setEvent(event);
        mMapControl.onDestInformationItem(item);

        // Here the removal is requested with PrivateEventFragment as the class and the trigger
        // "TRIGGER_NAVI".
        getFragmentControl().onRemoveFragment(PrivateEventFragment.class, args);
    }

    /**
     * @brief Backボタンクリック
     */
    private void clickBack() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Once the fragment is detached, getActivity() is null and the click does nothing.
        if (homeActivity != null) {
            Bundle args = new Bundle();
            args.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), callName);
            args.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), "TRIGGER_BACK");
            getFragmentControl().onRemoveFragment(ScheduleFragment.class, args);
        }
    }
    @Override
    public boolean onBackKey() {
        // The back key runs the same close path as the header close button.
        closeWindow();
        return false;
    }

    private void closeWindow() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        android.util.Log.i("map", "close :" + homeActivity + " " + callName.equals(SearchFragment.class.getSimpleName()));
        if (homeActivity != null) {
            Bundle args = new Bundle();
            args.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), callName);
            // When opened from SearchFragment, closing sends "TRIGGER_ESCAPE", while the back
            // button sends "TRIGGER_BACK"; from any other caller, closing sends "TRIGGER_BACK".
            if (callName.equals(SearchFragment.class.getSimpleName())) {
                args.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), "TRIGGER_ESCAPE");
            } else {
                args.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), "TRIGGER_BACK");
            }
            getFragmentControl().onRemoveFragment(ScheduleFragment.class, args);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Loader<Object> loader = null;
        // Only the direction loader id is handled; it is built from the two points in the Bundle
        // given to initLoader.
        switch (id) {
            case R.id.map_direction_loader:
                LatLng currentPoint = args.getParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey());
                LatLng destPoint = args.getParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey());
                loader = new DirectionLoader(getActivity(), currentPoint, destPoint);
                break;
        }
        // forceLoad starts the direction loading right away, without waiting for content changes.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A null result is ignored, so the goto text and its enabled state stay as they were.
        if (data == null) {
            return;
        }
        if (loader.getId() == R.id.map_direction_loader) {
            onLoadFinishedDirection((DirectionItem) data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    private void onLoadFinishedDirection(DirectionItem directionInfo) {
        if (mIsFinished) {
            return;
        }

        TextView textDistance = (TextView) getView().findViewById(R.id.event_detail_goto_text);
        // A missing route, an empty distance or duration, or a point count of zero or less each
        // show placeholders instead of numbers.
        if (directionInfo == null
                || TextUtils.isEmpty(directionInfo.getDistanceVal())
                || TextUtils.isEmpty(directionInfo.getDurationVal())
                || directionInfo.getLatLngLength() <= 0) {
            // The unit resource id from MapUtil selects the km or mile string, filled with "--min"
            // and "--"; any other unit throws IllegalArgumentException.
            int unitId = MapUtil.getSpeedUnit();
            String min = "--min";
            String dist = "--";
            String text;
            switch (unitId) {
                case R.string.map_speed_unit_km:
                    text = getString(R.string.map_location_info_unit_km, min, dist);
                    break;
                case R.string.map_speed_unit_mile:
                    text = getString(R.string.map_location_info_unit_mi, min, dist);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            textDistance.setText(text);
            return;
        } else {
            try {
                // The route is stored before parsing, so it is kept and later sent by goto even
                // when parsing below fails.
                mDirectionItem = directionInfo;

                int unitId = MapUtil.getSpeedUnit();
                int resId;
                // A value that is not an integer, such as "1.5", throws NumberFormatException.
                // That skips the rest, leaving the text, the mask and the goto control unchanged.
                int distance = Integer.valueOf(mDirectionItem.getDistanceVal());
                int duration = Integer.valueOf(mDirectionItem.getDurationVal());
                String text;
                switch (unitId) {
                    case R.string.map_speed_unit_km:
                        resId = R.string.map_location_info_unit_km;
                        // The string gets the duration from MapUtil.calcDuration first and then
                        // the distance converted by MapUtil for the chosen unit.
                        text = getResources().getString(
                                resId,
                                MapUtil.calcDuration(duration),
                                String.valueOf(MapUtil.calcDistanceKm(distance)));
                        break;
                    case R.string.map_speed_unit_mile:
                        resId = R.string.map_location_info_unit_mi;
                        text = getResources().getString(
                                resId,
                                MapUtil.calcDuration(duration),
                                String.valueOf(MapUtil.calcDistanceMi(distance)));
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                textDistance.setText(text);
                // Only a fully parsed route hides the gray mask and enables the goto control.
                getView().findViewById(R.id.event_detail_goto_gray_mask).setVisibility(View.GONE);
                getView().findViewById(R.id.event_detail_goto).setEnabled(true);
            } catch (NumberFormatException e) {
                // distance or duration not numeric: keep the disabled state
            }
        }
    }
}
