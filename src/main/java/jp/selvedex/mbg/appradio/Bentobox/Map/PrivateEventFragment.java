/*
 * Shows a map-screen detail card for a private event and offers a GOTO action once a route to it
 * is known. onAttach reads the event and caller name back from the arguments Bundle, and
 * onActivityCreated starts the direction loader with that same Bundle, which must also hold the
 * current and destination points. onResume fills the text and images from the event.
 * onLoadFinished keeps the loaded DirectionItem, shows its distance and duration, and unmasks and
 * enables GOTO. Clicks on GOTO, back or close, and the back key, each ask getFragmentControl() to
 * remove this fragment with a Bundle that holds the caller name and a trigger string.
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
import jp.selvedex.mbg.appradio.Bentobox.Map.LocationFragment.ArgumentsKeys;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.task.DirectionLoader;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class PrivateEventFragment extends BaseFragment implements View.OnClickListener, 
	LoaderManager.LoaderCallbacks<Object>{

	private Log mLog = Log.getLog(PrivateEventFragment.class.getSimpleName());
	private final boolean DEBUG = false;
	private final String TAG = PrivateEventFragment.class.getSimpleName();
	/**
	 * 引数
	 * 表示対象イベント情報と呼び出し元
	 */
	private static final String ARG_KEY_EVENT_INFO = "eventInfo";
	private static final String ARG_KEY_CALL_NAME = "callName";
	
	/**
	 * The arguments are set before the fragment is attached, because onAttach reads them back and
	 * nothing else supplies the event.
	 */
	public static PrivateEventFragment newInstance(EventActionObject event,
			String callName) {
		PrivateEventFragment instance = new PrivateEventFragment();
		instance.setArgs(event, callName);
		return instance;
	}

	/**
	 * event and callName are kept in the arguments Bundle, so a fragment the system recreates gets
	 * them back in onAttach. The caller adds the points for the loader and navigation to it.
	 */
	private void setArgs(EventActionObject event, String callName) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_KEY_EVENT_INFO, event);
		args.putString(ARG_KEY_CALL_NAME, callName);
		setArguments(args);
	}

	/**
	 * Both are copied from the arguments in onAttach. callName must be non-null, because
	 * onCreateView and closeWindow call equals on it.
	 */
	private EventActionObject event;
	private String callName;
	/**
	 * Set in onAttach only when the hosting activity implements OnMapControl; otherwise the cast
	 * failure is swallowed and this stays null.
	 */
	private OnMapControl mMapControl = null;
	/**
	 * Reset to false in onCreateView and set to true in onDestroyView, so a loader result that
	 * arrives after the view is gone is dropped before onLoadFinishedDirection calls getView().
	 */
	private boolean mIsFinished = false;
	/**
	 * Null until a route loads with distance, duration and points; eventStartNavigation passes
	 * whatever it holds as ROOT_INFO.
	 */
	private DirectionItem mDirectionItem = null;
	private UrlImageView imgThumbnail = null;
	private UrlImageView imgServicer = null;
	private TextView txtName = null;
	private TextView txtPlace = null;
	private TextView txtDate = null;
	private TextView txtTime = null;
	private ImageButton btnBack = null, btnClose = null;
	private EventGotoLayout layGoto = null;

	@Override
	public final void onAttach(Activity activity) {
		event = getArguments().getParcelable(ARG_KEY_EVENT_INFO);
		callName = getArguments().getString(ARG_KEY_CALL_NAME);
		try {
			mMapControl = (OnMapControl) activity;
		} catch (ClassCastException e) {
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_detail_event, container, false);

		imgThumbnail = (UrlImageView) view
				.findViewById(R.id.event_detail_event_thumbnail);
		imgServicer = (UrlImageView) view
				.findViewById(R.id.event_detail_event_servicer);
		txtName = (TextView) view.findViewById(R.id.event_detail_event_name);
		txtPlace = (TextView) view.findViewById(R.id.event_detail_event_place);
		txtDate = (TextView) view.findViewById(R.id.event_detail_event_date);
		txtTime = (TextView) view.findViewById(R.id.event_detail_event_time);
		// In this view the add-to-schedule control is always disabled and covered by its gray
		// mask.
		view.findViewById(R.id.event_detail_add_to_schedule).setEnabled(false);
		view.findViewById(R.id.event_detail_add_to_schedule_gray_mask).setVisibility(
				View.VISIBLE);
		btnBack = (ImageButton) view.findViewById(R.id.map_btn_back);
		btnClose = (ImageButton) view.findViewById(R.id.event_detail_header_close_button);
		btnClose.setOnClickListener(this);
		// Only a SearchFragment caller gets a working back button. For any other caller it is
		// INVISIBLE, which keeps its layout space, and it gets no click listener.
		if(callName.equals(SearchFragment.class.getSimpleName())){
			// SearchFragmentからの遷移はバックボタン表示
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(this);
		} else{
			btnBack.setVisibility(View.INVISIBLE);
		}
		mIsFinished = false;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The whole arguments Bundle goes to onCreateLoader, which takes CURRENT_POINT and
		// DEST_POINT from it. initLoader reuses an existing loader with this id instead of
		// creating a new one.
		getLoaderManager().initLoader(R.id.map_direction_loader,getArguments(),this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// イベントのThumbnail画像を設定
		imgThumbnail.setImageResource(R.drawable.p1206_defaultevent);
		// The default thumbnail is set first, so it is what shows whenever the event has no
		// thumbnail URL.
		String url = event.getThumbnailUrl();
		if(!TextUtils.isEmpty(url)){
			imgThumbnail.setImageUrl(url);
		}

		// イベントのServicerアイコンを設定
		imgServicer.setImageBitmap(null);		
		// The servicer icon is cleared first and stays blank when the event has no icon URL.
		url = event.getServicerIconUrl();
		if(!TextUtils.isEmpty(url)){
			imgServicer.setImageUrl(url);
		}

		txtName.setText(event.getName()); 		// イベント名を設定
		
		// 場所を設定
		//   Venue名, City, State
		String place = event.getVenueName();
		// City and state are each appended only when non-empty. For example, venue "Hall" with
		// city "Austin" and state "TX" gives "Hall,Austin,TX", and with no city it gives
		// "Hall,TX".
		EventAddressEntity address = event.getAddress();
		if(address!=null){
			String city = address.getCity();
			String state = address.getState();
			if(!TextUtils.isEmpty(city)){
				place = place + "," + city;
			}
			if(!TextUtils.isEmpty(state)){
				place = place + "," + state;
			}
		}
		txtPlace.setText(place);

		// 日付を設定
		SimpleDateFormat sdfDate = new SimpleDateFormat("EEE , MMM d",Locale.ENGLISH); 
		// When DATEFORMAT_UNIT is true, the day number comes before the month abbreviation instead
		// of after it. Locale.ENGLISH keeps day and month names in English whatever the device
		// locale.
		if(BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)){
			sdfDate = new SimpleDateFormat("EEE , d MMM", Locale.ENGLISH);
		}
		txtDate.setText(sdfDate.format(event.getStartDate()));

		// 時刻を設定
		final String TIME_FORMAT_PATTERN_24HOUR = "H:mm";
		final String TIME_FORMAT_PATTERN_12HOUR = "h:mm a";
		String pattern = TIME_FORMAT_PATTERN_12HOUR;
		// When TIME_UNIT is true, "H:mm" gives 24-hour text such as 14:05; otherwise "h:mm a"
		// gives 2:05 PM.
		if(BaseActivity.getBoolean(PreferenceConst.TIME_UNIT)){
			pattern = TIME_FORMAT_PATTERN_24HOUR;
		}
		SimpleDateFormat sdfTime = new SimpleDateFormat(pattern, Locale.ENGLISH);
		// 時刻文字列
		String txtStartTime = sdfTime.format(event.getStartDate());
		String txtEndTime = sdfTime.format(event.getEndDate());
		// Only clock times are shown, so the date of the end time does not appear in this text.
		txtTime.setText("from "+txtStartTime+" to "+txtEndTime);
		
		// GOTOレイアウト
		layGoto = (EventGotoLayout) getView().findViewById(R.id.event_detail_goto);
		// The GOTO listener is attached here rather than in onCreateView. It is attached again on
		// every resume, replacing the previous one.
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
		mIsFinished = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The view references are dropped so that they no longer hold on to the destroyed view
		// hierarchy.
		imgThumbnail = null;
		imgServicer = null;
		txtName = null;
		txtPlace = null;
		txtDate = null;
		txtTime = null;
		btnBack = null;
		btnClose = null;
		layGoto = null;
	}

	@Override
	public void onClick(View v) {
		// The back button reaches this switch only when it was given a listener, which
		// onCreateView does for a SearchFragment caller.
		switch (v.getId()) {
		case R.id.event_detail_goto:
			eventStartNavigation(v);
			break;
		case R.id.map_btn_back:
			clickBack();
			break;
		case R.id.event_detail_header_close_button:
			closeWindow();
			break;
		}
	}

	/**
	 * 本画面のGOTOボタンが押下された際の処理
	 * @param v クリックされたViewオブジェクト
	 */
	private void eventStartNavigation(View v) {
		Bundle args = new Bundle();
		// The caller name is read from the arguments under the ArgumentsKeys.CALL_NAME key, not
		// from the callName field that clickBack and closeWindow use.
		args.putString(ArgumentsKeys.CALL_NAME.getKey(), getArguments()
				.getString(ArgumentsKeys.CALL_NAME.getKey()));
		args.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), "TRIGGER_NAVI");

		// 引数の取得
		LatLng startPoint = (LatLng) getArguments().getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());
		LatLng endPoint = (LatLng) getArguments().getParcelable(ArgumentsKeys.DEST_POINT.getKey());

		// ルート情報を作成
		if (mDirectionItem != null) {
			// The route fields are filled only if a route has loaded; otherwise ROOT_INFO is
			// stored as null.
			mDirectionItem.setStartPoint(startPoint);
			mDirectionItem.setEndPoint(endPoint);
			mDirectionItem.setTitle(event.getName());
			mDirectionItem.setUrl(event.getThumbnailUrl());
			mDirectionItem.setType("PRIVATE");
		}
		args.putParcelable(ArgumentsKeys.ROOT_INFO.getKey(),mDirectionItem);

		// 目的地情報を生成して通知
		DestInformationItem item = new DestInformationItem();
		item.setType(6);
		item.setLatLng(endPoint);
		item.setEvent(event);
		// The activity receives the destination item before this fragment asks to be removed with
		// TRIGGER_NAVI.
		mMapControl.onDestInformationItem(item);
		getFragmentControl().onRemoveFragment(PrivateEventFragment.class, args);
	}

	/**
	 * 戻るボタンが押下された際の処理
	 */
	private void clickBack() {
		Bundle args = new Bundle();
		args.putString(ArgumentsKeys.CALL_NAME.getKey(), callName); 
		// The back button always sends TRIGGER_BACK, while closeWindow can send TRIGGER_ESCAPE
		// instead.
		args.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), "TRIGGER_BACK");
		getFragmentControl().onRemoveFragment(PrivateEventFragment.class, args);
	}

	/**
	 * ユーザ操作でBackKeyが押下された場合
	 */
	@Override
	public boolean onBackKey() {
		// The back key is handled the same way as the close button, so a Search caller gets
		// TRIGGER_ESCAPE here too.
		closeWindow();
		return false;
	}

	/**
	 * 本ウィンドウを閉じる
	 */
	private void closeWindow() {
		Bundle args = new Bundle();
		args.putString(ArgumentsKeys.CALL_NAME.getKey(), callName);
		// A SearchFragment caller gets TRIGGER_ESCAPE and any other caller gets TRIGGER_BACK,
		// while the caller name is passed on either way.
		if(callName.equals(SearchFragment.class.getSimpleName())){
			// Search画面からの遷移であれば、ESCAPEトリガを指定
			args.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), 
					"TRIGGER_ESCAPE");
		} else {
			args.putString(ArgumentsKeys.BACK_TRIGGER.getKey(), 
					"TRIGGER_BACK");
		}
		getFragmentControl().onRemoveFragment(PrivateEventFragment.class, args);
	}

	/**
	 * Loaderの生成 
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		Loader<Object> loader = null;
		// Only the map_direction_loader id is built, as a DirectionLoader between the current
		// point and the destination point from the Bundle.
		switch(id){
			case R.id.map_direction_loader:
				LatLng startPoint = (LatLng) args.getParcelable(ArgumentsKeys.CURRENT_POINT.getKey());
				LatLng endPoint = (LatLng) args.getParcelable(ArgumentsKeys.DEST_POINT.getKey());
				loader = new DirectionLoader(getActivity(),startPoint,endPoint);
		}
		// forceLoad starts the route query at once instead of waiting for the loader to be
		// started.
		loader.forceLoad();
		return loader;
	}
	
	/**
	 * Loader処理終了後のコールバック
	 */
	@Override
	public void onLoadFinished(Loader<Object> loader, Object result) {
		// A null result is ignored, which leaves the GOTO text and its mask as they were.
		if(result==null){
			return;
		}
		if(loader.getId()==R.id.map_direction_loader){
			onLoadFinishedDirection((DirectionItem)result);			
		}
	}

	/**
	 * Directionローダ終了後のコールバック
	 * @param result Directionローダの取得結果
	 */
	private void onLoadFinishedDirection(DirectionItem result) {
		// The fragment's view may already be destroyed while the loader is still running, so the
		// result is dropped in that case.
		if(mIsFinished){
			return;
		}
		TextView txtGoto = (TextView)getView().findViewById(R.id.event_detail_goto_text);
		// The route counts as failed when distance or duration is empty or there are no route
		// points. The failure text uses "--min" and "--" in the unit that MapUtil.getSpeedUnit()
		// reports.
		if(result == null 
				|| TextUtils.isEmpty(result.getDistanceVal())
				|| TextUtils.isEmpty(result.getDurationVal())
				|| result.getLatLngLength()<=0){
		    // 経路検索エラー
			String locationInfo = "";
			switch(MapUtil.getSpeedUnit()){
			case R.string.map_speed_unit_km: // km
				locationInfo = getString(
						R.string.map_location_info_unit_km,"--min","--");
				break;
			case R.string.map_speed_unit_mile: // mile
				locationInfo = getString(
						R.string.map_location_info_unit_mi,"--min","--");
				break;
			default:
			   // Any speed unit other than km or mile throws.
			   throw new IllegalArgumentException();
			}
			txtGoto.setText(locationInfo);
		} else {
		    // 経路検索結果取得OK
			try{
				// mDirectionItem is assigned before parsing, so it is kept even if parsing then
				// fails.
				mDirectionItem = result;
				String locationInfo = "";
				int unit = MapUtil.getSpeedUnit();
				// Distance and duration must be integer strings. If they are not, the
				// NumberFormatException is caught, and GOTO keeps its old text and stays masked
				// and disabled.
				int distance = Integer.valueOf(mDirectionItem.getDistanceVal());
				int duration = Integer.valueOf(mDirectionItem.getDurationVal());
				// The chosen unit selects both the format string and the conversion used:
				// calcDistanceKm for km or calcDistanceMi for mile. calcDuration handles the
				// duration in both cases.
				switch(unit){
				case R.string.map_speed_unit_km: // km
					locationInfo = getResources().getString(
							R.string.map_location_info_unit_km,
							MapUtil.calcDuration(duration),
							String.valueOf(MapUtil.calcDistanceKm(distance)));
					break;
				case R.string.map_speed_unit_mile: // mile
					locationInfo = getResources().getString(R.string.map_location_info_unit_mi,
							MapUtil.calcDuration(duration),
							String.valueOf(MapUtil.calcDistanceMi(distance)));
					break;
				default:
					throw new IllegalArgumentException();
				}
				txtGoto.setText(locationInfo);

				// GOTOレイアウトのGrayMaskをOFFした上でClick有効化する
				getView().findViewById(R.id.event_detail_goto_gray_mask).setVisibility(
						View.GONE);
				// This is the only place where GOTO is enabled, so eventStartNavigation can only
				// run after a successful route load.
				getView().findViewById(R.id.event_detail_goto).setEnabled(true);
 			} catch(NumberFormatException e){
			}
		}
	}

	/**
	 * Loader解放時のコールバック
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {
		// Do Nothing.
	}
}
