/*
 * Shows one event's detail panel: its name, venue line, start day, thumbnail and reply state, plus
 * a go-to button that shows travel time and distance from a route lookup. newInstance puts the
 * event and caller name in the arguments, and onAttach reads them back. onActivityCreated starts a
 * DirectionLoader using the current and destination points that the caller added to the same
 * arguments, and onResume fills the views. When a usable route arrives, onLoadFinishedDirection
 * writes the time and distance, keeps the DirectionItem and enables the go-to button; a click then
 * passes the route and a destination item on. PointGetTask geocodes the venue when the event has
 * no coordinates.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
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
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Event.widget.EventGotoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * The fragment is its own click listener for the header buttons and the go-to layout, and its own
 * callback for the single direction loader.
 */
public class FacebookEventFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object>{
	private EventActionObject event;
	private final boolean DEBUG=false;
	/**
	 * Name of the fragment that opened this one; matching SearchFragment's simple name picks the
	 * button set, the reply display and the trigger sent on close.
	 */
	private String callName;
	private Log mLog = Log.getLog(FacebookEventFragment.class.getSimpleName());
	/**
	 * Stays null if the activity does not implement OnMapControl, because onAttach ignores the
	 * failed cast.
	 */
	private OnMapControl mMapControl = null;
	/**
	 * False while a view exists (set in onCreateView) and true after onDestroyView, so a late
	 * loader result does not call getView() on a destroyed view.
	 */
	private boolean mIsFinished = false;
	/**
	 * Null until the loader returns a route with distance, duration and at least one point;
	 * eventStartNavigation then completes it and sends it as ROOT_INFO.
	 */
	private DirectionItem mDirectionItem = null;
	/**
	 * 引数
	 * 表示対象イベント情報と呼び出し元
	 */
	private static final String ARG_KEY_EVENT_INFO = "eventInfo";
	private static final String ARG_KEY_CALL_NAME = "callName";
	public static FacebookEventFragment newInstance(EventActionObject event,String callName) {
		FacebookEventFragment f=new FacebookEventFragment();
		f.setArgs(event, callName);
		return f;
	}

	/**
	 * event and callName are kept in the arguments Bundle, so a fragment the system recreates gets
	 * them back in onAttach. The caller adds the points for the loader and navigation to it.
	 */
	private void setArgs(EventActionObject event,String callName) {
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
			mMapControl = (OnMapControl) activity;
		} catch (ClassCastException ex) {
		}

        super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_detail_facebook, container, false);
		mIsFinished = false;

        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The whole arguments Bundle is the loader args, so onCreateLoader reads CURRENT_POINT and
		// DEST_POINT from it. initLoader reconnects to a running loader with the same id instead
		// of starting a second one.
		getLoaderManager().initLoader(R.id.map_direction_loader, getArguments(), this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so all texts, checks and listeners are set again from the
		// event each time the fragment returns.
		View v=getView();

		TextView callview=(TextView) v.findViewById(R.id.event_detail_facebook_name);
		TextView placeview=(TextView) v.findViewById(R.id.event_detail_facebook_place);
		TextView dateview=(TextView) v.findViewById(R.id.event_detail_facebook_date);
		UrlImageView iconview=(UrlImageView) v.findViewById(R.id.event_detail_facebook_thumbnail);

		ImageButton btn_Close=(ImageButton) v.findViewById(R.id.event_detail_header_close_button);
		ImageButton btn_Escape=(ImageButton) v.findViewById(R.id.event_detail_header_escpe_button);
		View rsvpMask = getView().findViewById(R.id.event_detail_facebook_rsvp_mask);
		RadioButton rsvpYes= (RadioButton) v.findViewById(R.id.event_detail_facebook_rsvp_yes);
		RadioButton rsvpMaybe= (RadioButton) v.findViewById(R.id.event_detail_facebook_rsvp_maybe);
		RadioButton rsvpNo= (RadioButton) v.findViewById(R.id.event_detail_facebook_rsvp_no);

		String name=null;

		name=event.getName();
		callview.setText(name);

		String place=event.getVenueName();
		EventAddressEntity addr = event.getAddress();

		if (addr != null) {
			if (TextUtils.isEmpty(addr.getCity()) == false) {
				// For venue "Hall", city "Osaka" and an empty state, the line becomes
				// "@Hall,Osaka"; empty parts are skipped, so no empty fields appear between the
				// commas.
				place += ("," + addr.getCity());
			}
			if (TextUtils.isEmpty(addr.getState()) == false) {
				place += ("," + addr.getState());
			}
		}
		placeview.setText("@" + place);

		SimpleDateFormat formatter=new SimpleDateFormat("EEE , MMM d",Locale.ENGLISH);
		// Day-before-month date order when this setting flag is on
		if(BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)){
			formatter=new SimpleDateFormat("EEE , d MMM",Locale.ENGLISH);
		}

		dateview.setText(formatter.format(event.getStartDate()));

		// Calendar events always show the fixed schedule icon. Other events show the default
		// image, which a non-empty thumbnail URL then replaces.
		if (event.getService().equals("calendar")) {
			iconview.setImageResource(R.drawable.p6032_schedule_icon);
		} else {
			iconview.setImageResource(R.drawable.p1206_defaultevent);

			String url=event.getThumbnailUrl();
			if(!TextUtils.isEmpty(url)){

				iconview.setImageUrl(url);
			}
		}
		if (event.getLatLng() == null) {
			// Geocode only once per event, off the UI thread. A null result leaves the field null,
			// so the next resume tries again.
			new PointGetTask().execute(event);
		}

        EventGotoLayout gotoLayout = (EventGotoLayout) getView().findViewById(R.id.event_detail_goto);
		((EventGotoLayout) getView().findViewById(R.id.event_detail_goto)).setOnClickListener(this);

		// Opened from search, all three reply buttons are cleared. Otherwise "attending" and
		// "creator" both check Yes, "unsure" checks Maybe, "declined" checks No, and "not_replied"
		// or an unknown status leaves the current checks as they are.
		if ( callName.equals(SearchFragment.class.getSimpleName())) {
			rsvpYes.setChecked(false);
			rsvpMaybe.setChecked(false);
			rsvpNo.setChecked(false);
		} else if (event.getEFActionEntity() != null && event.getEFActionEntity().getAttendanceStatus() != null) {
			String attendanceStatus = event.getEFActionEntity().getAttendanceStatus();
			if ("attending".equals(attendanceStatus)) {
				rsvpYes.setChecked(true);
			} else if ("creator".equals(attendanceStatus)) {
				rsvpYes.setChecked(true);
			} else if ("unsure".equals(attendanceStatus)) {
				rsvpMaybe.setChecked(true);
			} else if ("declined".equals(attendanceStatus)) {
				rsvpNo.setChecked(true);
			} else if ("not_replied".equals(attendanceStatus)) {
			}
		}
		// The mask is shown in every case, whatever the reply state.
		rsvpMask.setVisibility(View.VISIBLE);

		// Only the search caller gets the escape button and its listener. Other callers get close
		// alone, with escape invisible but still taking up its space.
		if ( callName.equals(SearchFragment.class.getSimpleName())) {
			btn_Close.setVisibility(View.VISIBLE);
			btn_Escape.setVisibility(View.VISIBLE);
			btn_Close.setOnClickListener(this);
			btn_Escape.setOnClickListener(this);
		} else {
			btn_Close.setVisibility(View.VISIBLE);
			btn_Escape.setVisibility(View.INVISIBLE);
			btn_Close.setOnClickListener(this);
		}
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
		mIsFinished = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.event_detail_goto:
				eventStartNavigation(view);
				break;
			case R.id.event_detail_header_close_button:
				// 閉じるボタンクリック
				closeWindow();
				break;
			case R.id.event_detail_header_escpe_button:
				// 戻るボタンクリック
				clickBack();
				break;
            default:
                break;
		}
	}
	private void eventStartNavigation(final View view) {
        Bundle bundle = new Bundle();
        // The caller name is copied from the arguments under LocationFragment's key, not from the
        // callName field, so it stays whatever the caller put there.
        bundle.putString(LocationFragment.ArgumentsKeys.CALL_NAME .getKey(), getArguments().getString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey()));
        bundle.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), LocationFragment.TRIGGER_NAVI);

        LatLng currentPoint = getArguments().getParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey());
        LatLng destPoint = getArguments().getParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey());
        // Without a finished route, ROOT_INFO is sent as null. When a route exists, it gets the
        // two points, the event's name, the thumbnail URL and the type "PRIVATE" before it is
        // passed on.
        if (mDirectionItem != null) {
            mDirectionItem.setStartPoint(currentPoint);
            mDirectionItem.setEndPoint(destPoint);
            mDirectionItem.setTitle(event.getName());
            mDirectionItem.setUrl(event.getThumbnailUrl());
            mDirectionItem.setType("PRIVATE");
        }
        bundle.putParcelable(LocationFragment.ArgumentsKeys.ROOT_INFO.getKey(), mDirectionItem);

        DestInformationItem item = new DestInformationItem();
        item.setType(7);
        item.setLatLng(destPoint);
        item.setEvent(event);
        // The destination item, carrying the point and the whole event, goes to the activity
        // before the fragment is removed.
        mMapControl.onDestInformationItem(item);

		getFragmentControl().onRemoveFragment(PrivateEventFragment.class, bundle);
	}
	/*
	 * 戻るボタンクリック
	 */
	private void clickBack() {
		HomeActivity ac = (HomeActivity) getActivity();
		if (ac != null) {
				// Sends TRIGGER_BACK together with the caller name, so the receiver can return to
				// the caller rather than close everything.
				Bundle bundle = new Bundle();
				bundle.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), callName);
				bundle.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), LocationFragment.TRIGGER_BACK);

				getFragmentControl().onRemoveFragment(FacebookEventFragment.class, bundle);
			}
	}

	@Override
	public boolean onBackKey() {
		// The hardware back key takes the same path as the close button, so the trigger again
		// depends on the caller.
		closeWindow();
		return false;
	}
	/*
	 * 閉じるボタンクリック
	 */
	private void closeWindow() {
		HomeActivity ac = (HomeActivity) getActivity();
		if (ac != null) {
						Bundle bundle = new Bundle();
						bundle.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), callName);
				        // Opened from search, close sends TRIGGER_ESCAPE and the escape button
				        // sends TRIGGER_BACK. From any other caller, close sends TRIGGER_BACK.
				        if( callName.equals(SearchFragment.class.getSimpleName())) {
							bundle.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), LocationFragment.TRIGGER_ESCAPE);
				        } else {
							bundle.putString(LocationFragment.ArgumentsKeys.BACK_TRIGGER.getKey(), LocationFragment.TRIGGER_BACK);
				        }
						getFragmentControl().onRemoveFragment(FacebookEventFragment.class, bundle);

		}
	}
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		Loader<Object> loader = null;
		switch (id) {
			case R.id.map_direction_loader:
				LatLng currentPoint = args.getParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey());
				LatLng destPoint = args.getParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey());

				loader = new DirectionLoader(getActivity(), currentPoint, destPoint);
				break;
		}
		// forceLoad starts the route request at once instead of waiting for the loader's own
		// start.
		loader.forceLoad();
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// A null result leaves the go-to text and mask as the layout defined them.
		if (data == null) {
			return;
		}
		switch (loader.getId()) {
			case R.id.map_direction_loader:
				onLoadFinishedDirection((DirectionItem)data);
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}
	/*
	 * DirectionのLoader終了
	 */
	private void onLoadFinishedDirection(DirectionItem item) {
		if (mIsFinished) {
			return;
		}
		TextView text = (TextView) getView().findViewById(R.id.event_detail_goto_text);
		// A route with no distance, no duration or no points shows the "--min" and "--"
		// placeholders in the user's unit. The go-to mask stays, and mDirectionItem is not set.
		if (item == null
				|| TextUtils.isEmpty(item.getDistanceVal())
				|| TextUtils.isEmpty(item.getDurationVal())
				|| item.getLatLngLength() <= 0) {
			switch (MapUtil.getSpeedUnit()) {
				case R.string.map_speed_unit_km:
					text.setText(getString(R.string.map_location_info_unit_km, "--min", "--"));
					break;
				case R.string.map_speed_unit_mile:
					text.setText(getString(R.string.map_location_info_unit_mi, "--min", "--"));
					break;
				default:
					throw new IllegalArgumentException();
			}
			return;
		}

		try {
			// The item is stored before parsing. A distance or duration that is not an integer
			// throws NumberFormatException, which leaves the route stored but the text and mask
			// unchanged.
			mDirectionItem = item;
			switch (MapUtil.getSpeedUnit()) {
				case R.string.map_speed_unit_km:
					text.setText(getResources().getString(R.string.map_location_info_unit_km, MapUtil.calcDuration(Integer.valueOf(mDirectionItem.getDurationVal())), String.valueOf(MapUtil.calcDistanceKm(Integer.valueOf(mDirectionItem.getDistanceVal())))));
					break;
				case R.string.map_speed_unit_mile:
					text.setText(getResources().getString(R.string.map_location_info_unit_mi, MapUtil.calcDuration(Integer.valueOf(mDirectionItem.getDurationVal())), String.valueOf(MapUtil.calcDistanceMi(Integer.valueOf(mDirectionItem.getDistanceVal())))));
					break;
				default:
					throw new IllegalArgumentException();
			}

			// The mask is removed and the go-to layout enabled only after both values have been
			// parsed and shown.
			getView().findViewById(R.id.event_detail_goto_gray_mask).setVisibility(View.GONE);
			getView().findViewById(R.id.event_detail_goto).setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}
	/**
	 * 目的地情報から業態名の住所でGeoCodeしてもらう
	 */
	private LatLng getLatLng(EventActionObject event) {

		LatLng latLng = null;

		// Builds the same "venue,city,state" string that onResume displays, without the "@", so
		// the lookup matches what the user sees.
		String address = event.getVenueName();
		EventAddressEntity addr = event.getAddress();

		if (addr != null) {
			if (TextUtils.isEmpty(addr.getCity()) == false) {
				address += ("," + addr.getCity());
			}

			if (TextUtils.isEmpty(addr.getState()) == false) {
				address += ("," + addr.getState());
			}
		}

		Address rAddress;
		// The application context, as this runs on PointGetTask's thread after the fragment may
		// have been detached.
		Geocoder geocoder = new Geocoder(CustomApplication.getApplication());
		try {
			// At most one match is requested. No match, or an IOException from the geocoding
			// service, returns null.
			List<Address> addresses  = geocoder.getFromLocationName(address,1);
			if(addresses != null && addresses.size() != 0) {
				rAddress=addresses.get(0);
				latLng = new LatLng(rAddress.getLatitude(), rAddress.getLongitude());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return latLng;
	}

	/**
	 * 取得ポイントAsyncTask
	 * Geocodes the event's venue off the UI thread and stores the point on the event.
	 */
	class PointGetTask extends AsyncTask<EventActionObject, Void, LatLng> {

		private EventActionObject mmEvent = null;

		@Override
		protected LatLng doInBackground(EventActionObject... params) {
			// The event is kept so that onPostExecute, on the UI thread, can write the result to
			// the same object the fragment holds.
			mmEvent = params[0];
			return getLatLng(mmEvent);
		}

		@Override
		protected void onPostExecute(LatLng latLng) {
			super.onPostExecute(latLng);
			// Writes even a null result, which leaves the event without coordinates, so onResume
			// starts another lookup next time.
			mmEvent.setLatLng(latLng);
		}
	}
}
