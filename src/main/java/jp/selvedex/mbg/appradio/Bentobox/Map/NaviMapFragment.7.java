package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.SortType;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.BtBoxLocationManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActions;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NaviMapFragment extends BaseFragment implements
		View.OnClickListener, 
		View.OnTouchListener,
		GoogleMap.OnMapLongClickListener, 
		Animation.AnimationListener, 
		AnimationSlideListener,
		GoogleMap.OnCameraIdleListener, 
		LoaderManager.LoaderCallbacks<Object>,
		LocationListener, 
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMarkerClickListener,
		TextToSpeech.OnInitListener,
		MapDispatchTouchEventListener,
		ViewTreeObserver.OnGlobalLayoutListener,
		GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener,
		IAAMLocationListener,
		GoogleMap.OnMapClickListener {

	private static final String TAG;
	
	public enum ArgumentsKeys {
		CURRENT_POINT, DEST_POINT;

		/**
		 * The key is the constant's name, for example "CURRENT_POINT".
		 */
		public String getKey() {
			return name();
		}
	}
	
	public enum SideMapSize {
		NOMAL,
		MIDDLE,
		SMALL
	}
	
	private InrixIncidentData mData;
	private Marker mTtsMarker;
	public GoogleMap mGoogleMap = null;
	/**
	 * Initial position, used until a current camera position is known.
	 */
	private CameraPosition mMyPosition = new CameraPosition(new LatLng(0, 0), 170f, 0f, 0f);
	private CameraPosition mCurrentPosition = null;
	public EventMode mEventMode = EventMode.MODE_FREE;
	

	/**
	 * Mode in effect before a detail view was opened.
	 */
	private EventMode mTempEventMode = EventMode.MODE_FREE;
	
	private CameraPosition mTempCameraPosition = null;
	private TextToSpeech mSpeech = null;

	private LatLng mCurrentPoint = null;
	private float mTempZoom = 0;
	

	private Animation mInP = null;
	private Location mCurrentLocation = null;
	
	private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
	private TextToSpeech.OnUtteranceCompletedListener mOnUtteranceCompletedListener = null;
	private UtteranceProgressListener mOnUtteranceProgressListener = null;
	
	private AddressSearchFragment mAddressSearchFragment = null;
	
	/**
	 * Returning true tells the map the click is consumed, so it neither centers on the marker nor
	 * opens its info window. Marker handling happens in MarkerClick.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.getLog(TAG).d("onMarkerClick:START ");
		
		CameraPosition myPosition = mGoogleMap.getCameraPosition();
		Log.getLog(TAG).d("onMarkerClick :" + marker.getId()+"->"+ myPosition.target.latitude +" "+ myPosition.target.longitude);
		return true;
	}
	
	/**
	 * Returns false only when an auto POI, auto event, destination or shown-map marker opens a
	 * detail view. Every other path returns true. mSpeech must already be created, because it is
	 * used unchecked.
	 */
	public boolean MarkerClick(Marker marker) {
	
		Log.getLog(TAG).d(" MarkerClick :" + marker.getId());
		if(mSpeech.isSpeaking()){
			mSpeech.stop();
		}
		// In search mode only SearchFragment POIs and events are consumed here. Any other marker
		// falls through to the common path below, where onDestMarkerClick always refuses it.
		if (mEventMode == EventMode.MODE_SEARCH) {
			HomeActivity parentActivity = (HomeActivity) getActivity();
			if (parentActivity == null) return true;
			
			SearchFragment searchFragment = parentActivity.getSearchFragmet();
			if (searchFragment == null) return true;
			
			boolean poiEntity = searchFragment.getPoiEntity(marker);
			boolean eventEntitys = false;
			if (!poiEntity) {
				eventEntitys = searchFragment.getEventEntity(marker);
			}
			if (poiEntity || eventEntitys) {
				stopCenteringIcon();
				lockCentering();
				return true;
			}
		} else {
			// While the address search fragment is visible, every click ends here. A matching
			// address or POI opens its item, and any other marker only recenters. Incidents and
			// auto markers are never checked in this branch.
			if(mAddressSearchFragment != null && mAddressSearchFragment.isVisible()){
				List<AddressItem> addressItems = MapOptionsManager.getInstance().getSearchAddressItems();
				if(addressItems != null && !addressItems.isEmpty()){
					if( onAddressMarkerClick(marker, addressItems) ){
						stopCenteringIcon();
						lockCentering();
						return true;
					}
				}
				List<ActionObjectEntity> poiItems = MapOptionsManager.getInstance().getSearchPOIEntity();

				if(poiItems != null && !poiItems.isEmpty()){
					if( onPOIMarkerClick(marker, poiItems) ){
						stopCenteringIcon();
						lockCentering();
						return true;
					}
				}
				
				mapCentering(marker.getPosition(), true);
						
				return true;
			}
			
			
			// onInrixMarkerClick returns false on a match, so the test is inverted. Incidents near
			// my position are checked before those around the map.
			ArrayList<InrixIncidentData> arroundMapData = MapOptionsManager.getInstance().getIncidentMyPositionDatas();
			if(arroundMapData != null){
				if(onInrixMarkerClick(marker, arroundMapData) == false){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			arroundMapData = MapOptionsManager.getInstance().getIncidentArroundMapDatas();
			if(arroundMapData != null){
				if(onInrixMarkerClick(marker, arroundMapData) == false){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			
			List<AddressItem> addressItems = MapOptionsManager.getInstance().getSearchAddressItems();
			if(addressItems != null && !addressItems.isEmpty()){
				if( onAddressMarkerClick(marker, addressItems) ){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			
			
			List<ActionObjectEntity> poiItems = MapOptionsManager.getInstance().getSearchPOIEntity();

			if(poiItems != null && !poiItems.isEmpty()){
				if( onPOIMarkerClick(marker, poiItems) ){
					stopCenteringIcon();
					lockCentering();
					return true;
				}
			}
			
					
			// In modes other than FREE and ROUTE_NAVI an unmatched marker is swallowed here,
			// without recentering and without touching mTempCameraPosition.
			if(mEventMode != EventMode.MODE_FREE && mEventMode != EventMode.MODE_ROUTE_NAVI){
				return true;
			}
		}
		
		// The camera is captured before any detail view below moves it, so this must stay ahead of
		// the auto POI, event and destination checks.
		mTempCameraPosition = mGoogleMap.getCameraPosition();
		
		List<ActionObjectEntity> poiEntitys = MapOptionsManager.getInstance().getAutoPoiEntitys();
		if (poiEntitys != null) {
			if ( onPoiMarkerClick(marker, poiEntitys) ) {
				stopCenteringIcon();
				lockCentering();
				return false;
			}
		}
		List<EventActionEntity> eventEntitys	= MapOptionsManager.getInstance().getAutoEventEntitys();
		if (eventEntitys != null) {
			if ( onEventMarkerClick(marker, eventEntitys) ) {
				stopCenteringIcon();
				lockCentering();
				return false;
			}
		}
		if ( onDestMarkerClick(marker) ) {
			stopCenteringIcon();
			lockCentering();
			return false;
		}
		if(onAddressMarkerClick(marker)){
			stopCenteringIcon();
			lockCentering();
			return false;
		}
		mapCentering(marker.getPosition(), true);
		
		Log.getLog(TAG).d("onMarkerClick:END ");
		return true;
	}
	
	/**
	 * Returns true for any matching destination marker with information, whatever its type, even
	 * when no view is opened. Returns false in search mode, with no destination marker id, or with
	 * no destination information.
	 */
	private boolean onDestMarkerClick(Marker marker) {
		
		if (mEventMode == EventMode.MODE_SEARCH) return false;
		
		boolean ret = false; 
		String markerId = MapOptionsManager.getInstance().getDestMarkerId();
		if (markerId != null) {
			String id = marker.getId();
			if ( markerId.equals(id) ) {
				DestInformationItem shareItem = MapOptionsManager.getInstance().getDestInformation();
				if ( shareItem != null) {
					int itemType = shareItem.getType();
					switch(itemType) {
					case 0:
						addLocationFragment(shareItem.getLatLng(), 0);
						ret = true;
						break;
					case 1:
						addLocationFragment(shareItem.getLatLng(), 1);
						ret = true;
						break;
					case 2:
						addLocationFragment(shareItem.getLatLng(), 2);
						ret = true;
						break;
					case 3:
						addSearchPoi(shareItem.getActionObjectEntity());
						ret = true;
						break;
					case 4:
						addSearchEvent(shareItem.getEventActionEntity());
						ret = true;
						break;
					case 6:
						addScheduleFragment(shareItem, 6);
						ret = true;
						break;
					case 7:
						addScheduleFragment(shareItem, 7);
						ret = true;
						break;
					default:
						// Any other type still counts as a handled destination marker
						ret = true;
					}
				}
			}
		}
		return ret;		
	}
	
	// Returns false when the marker belongs to one of the given incidents and its description is spoken
	private boolean onInrixMarkerClick(Marker marker, ArrayList<InrixIncidentData> arrayList) {
		Log.getLog(TAG).d("onInrixMarkerClick:START ");
		boolean ret = true; 
		for(InrixIncidentData data :arrayList){
			// Every incident in the list must have a non-null marker. The first match wins.
			if(marker.getId().equals(data.getMarker().getId())){
			    mTtsMarker = marker;
			    mData = data;
				MapOptionsManager.getInstance().setLargeIncidentMarker(marker, data);
				AudioManager audioManager = getAudioManager();
				
				Activity context = getContext();
				if (context instanceof HomeActivity) {
					HomeActivity homeActivity = (HomeActivity) context;
					homeActivity.setSoundActiveInMap(true);
				}
				if (audioManager != null) {
					// Transient focus that may duck lets other audio keep playing at lower volume
					// while the description is spoken.
					audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
				}
					
				HashMap<String, String> myHashAlarm = new HashMap<>();
				// UtteranceProgressListener exists from ICE_CREAM_SANDWICH_MR1 on. Older platforms
				// only have the completion listener.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					this.setProgressListener(mSpeech);
				}else{
					this.setUttCompletedListener(mSpeech);
					MapOptionsManager.getInstance().setLargeIncidentMarker(mTtsMarker, mData);
				}
				// Progress and completion callbacks fire only for utterances that carry an
				// utterance id.
				myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
						"BENTOBOX_NAVI_TTS_UTTERANCE_ID");
				// QUEUE_FLUSH drops anything still queued, so only the latest clicked incident is
				// spoken.
				mSpeech.speak(data.getFullDescription(), TextToSpeech.QUEUE_FLUSH, myHashAlarm);

				Log.getLog(TAG).d("onMarkerClick:END ");
				return false;
			}
		}

		
		Log.getLog(TAG).d("onInrixMarkerClick:END ");
		return ret;
	}
	
	/**
	 * Matches only the single marker from getShowMapMarker and opens it as location type 0.
	 */
	private boolean onAddressMarkerClick(Marker marker) {
		Log.getLog(TAG).d("onAddressMarkerClick start");
		boolean result = false;
		Marker itemMarker =  MapOptionsManager.getInstance().getShowMapMarker();
		if(marker !=null && itemMarker != null && marker.getId().equals(itemMarker.getId())){
			addLocationFragment(marker.getPosition(), 0);
			result = true;
		}
		Log.getLog(TAG).d("onAddressMarkerClick end");
		return result;

	}
	
	
	/**
	 * Null items and items without a marker are skipped. A match returns true even when there is
	 * no address search fragment to notify.
	 */
	private boolean onAddressMarkerClick(Marker marker, List<AddressItem> addressItems) {
		Log.getLog(TAG).d("onAddressMarkerClick start");
		boolean result = false;
		if(marker !=null && addressItems != null && !addressItems.isEmpty()){
			for(AddressItem item : addressItems){
				if(item != null){
					Marker itemMarker =  item.getMarker();
					if(itemMarker != null && itemMarker.getId().equals(marker.getId())){
						if(mAddressSearchFragment != null){
							mAddressSearchFragment.onMarkerClick(item);
						}
						result = true;
						break;
					}
				}
			}
		}
		Log.getLog(TAG).d("onAddressMarkerClick end");
		return result;
	}
	
	/**
	 * Same matching rules as the address list lookup, applied to POI entities.
	 */
	private boolean onPOIMarkerClick(Marker marker, List<ActionObjectEntity> poiItems) {
		Log.getLog(TAG).d("onPOIMarkerClick start");
		boolean result = false;
		if(marker !=null && poiItems != null && !poiItems.isEmpty()){
			for(ActionObjectEntity item : poiItems){
				if(item != null){
					Marker itemMarker =  item.getMarker();
					if(itemMarker != null && itemMarker.getId().equals(marker.getId())){
						if(mAddressSearchFragment != null){
							mAddressSearchFragment.onMarkerClick(item);
						}
						result = true;
						break;
					}
				}
			}
		}
		Log.getLog(TAG).d("onPOIMarkerClick end");
		return result;
	}
	
	/**
	 * Only reached behind the SDK check in onInrixMarkerClick.
	 */
	@SuppressLint("NewApi")
	private void setProgressListener(TextToSpeech tts) {
	    tts.setOnUtteranceProgressListener(mOnUtteranceProgressListener);
	}
	
	private void setUttCompletedListener(TextToSpeech tts) {
	    mSpeech.setOnUtteranceCompletedListener(mOnUtteranceCompletedListener);
	}

	/**
	 * Unlike the list lookups used while searching, this expects every entity and its marker to be
	 * non-null.
	 */
	private boolean onPoiMarkerClick(Marker marker, List<ActionObjectEntity> param) {
		Log.getLog(TAG).d("onPoiMarkerClick:START ");
		for (ActionObjectEntity entity : param) {
			if ( marker.getId().equals(entity.getMarker().getId()) ) {
				addSearchPoi(entity);
				return true;
			}
		}
		Log.getLog(TAG).d("onPoiMarkerClick:END ");
		return false;
	}
	
	private void addSearchPoi(ActionObjectEntity entity) {
		// Zoom is saved before onCameraPositionChanged can move the camera.
		mTempZoom = mGoogleMap.getCameraPosition().zoom;
		Bundle args = new Bundle();
		args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_poi_details);
		args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
		args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), NaviMapFragment.class.getSimpleName());
    	args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);
		LocationEntity locationEntity = entity.getLocation();
		// The camera moves only when the entity has a location, a point and a LatLng. Otherwise
		// the map stays where it is.
		if ( locationEntity != null ) {
			PointEntity pointEntity = locationEntity.getPoint();
			if ( pointEntity != null ) {
				LatLng latLng = pointEntity.getPoint();
				if ( latLng != null ) {
					onCameraPositionChanged(latLng, mGoogleMap.getCameraPosition().zoom);
				}
			}
		}
		onSelectedPoiItem(entity);
		// The current mode is kept before switching, so it must be saved before onChangeEventMode.
		mTempEventMode = mEventMode;
		onChangeEventMode(EventMode.MODE_DETAIL);
		getView().findViewById(R.id.map_block);
		setMapViewPosition(SideMapSize.SMALL);
		getFragmentControl().onAddFragment(DetailsFragment.class, args);
	}
	
	/**
	 * Unlike addSearchPoi, this moves the camera directly and switches to MODE_DETAIL_SEARCH.
	 */
	private void addSearchPoiForSearch(ActionObjectEntity entity) {
		mTempZoom = mGoogleMap.getCameraPosition().zoom;
		Bundle args = new Bundle();
		args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(), R.string.map_header_title_poi_details);
		args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(), entity);
		args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(), NaviMapFragment.class.getSimpleName());
		args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);
		PoiSearchListRequestItem listRequestItem = new PoiSearchListRequestItem();
    	listRequestItem.setServiceName(ServiceName.YELP);
		listRequestItem.setSubName(entity.getSubName());
		listRequestItem.setSortType(SortType.DISTANCE);
		// The bounding box is added only when the activity implements LocationCallback. It is
		// built around the current camera target with a size of 10000.
		if(getActivity() instanceof LocationCallback){
			listRequestItem.setLatLngBounds(BtBoxLocationManager.getMapBBoxAroundCurrentLocation(getCurrentCameraPosition().target, 10000));
		}
		ServiceData searchService = ZyprServiceManager.getInstance().getService("poi_flowyelp");
		Map<String, String> mapRequestData = listRequestItem.getRequestData();
		HashMap<String, String> mapNestRequestData = new HashMap<String, String>();
		for (String key : mapRequestData.keySet()) {
			mapNestRequestData.put(key, mapRequestData.get(key));
		}
		// The request URL is set only when the service exists and offers the "search_dialog_bbox"
		// action. Otherwise the item carries no URL.
		if (searchService != null) {
			Map<String, ServiceDataActions> mapActions = searchService.getActions();
			if (mapActions.containsKey("search_dialog_bbox")) {
				listRequestItem.setRequestUrl(ZyprUtility.getRequestUrl(
						mapActions.get("search_dialog_bbox"),
						mapNestRequestData));
			}
		}

    	args.putParcelable(DetailsFragment.ArgumentsKeys.POI_REQUEST_ITEM.getKey(), listRequestItem);
    	args.putInt(DetailsFragment.ArgumentsKeys.TYPE_MODE.getKey(), 6);
		 // When the entity has no point, the builder gets no target.
		 final CameraPosition.Builder parBuilder  = new CameraPosition.Builder();
		LocationEntity locationEntity = entity.getLocation();
		if ( locationEntity != null ) {
			PointEntity pointEntity = locationEntity.getPoint();
			if ( pointEntity != null ) {
				LatLng latLng = pointEntity.getPoint();
				if ( latLng != null ) {
					parBuilder.target(latLng);
				}
			}
		}
		
		parBuilder.zoom(mGoogleMap.getCameraPosition().zoom);
		parBuilder.bearing(MapOptionsManager.getInstance().changeNorthUp());
		 final CameraPosition nextPosition = parBuilder.build();
		mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(nextPosition));
		
		MapOptionsManager.getInstance().setZorderMarker();
		
		onSelectedPoiItem(entity);
		mTempEventMode = mEventMode;
		onChangeEventMode(EventMode.MODE_DETAIL_SEARCH);
		setMapViewPosition(SideMapSize.SMALL);
		getFragmentControl().onAddFragment(DetailsFragment.class, args);
		
		// Skipped when the fragment has no view.
		View myView = getView();
		if (myView != null) {
			View ivNorth = myView.findViewById(R.id.map_ic_north_up);
			if (ivNorth != null) {
				ivNorth.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private boolean onEventMarkerClick(Marker marker,
			List<EventActionEntity> param) {
		Log.getLog(TAG).d("onEventMarkerClick:START ");

		for (EventActionEntity entity : param) {
			if (marker.getId().equals(entity.getMarker().getId())) {
				addSearchEvent(entity);
				return true;
			}
		}
		Log.getLog(TAG).d("onEventMarkerClick:END ");

		return false;
	}
	
	private void addSearchEvent(EventActionEntity entity) {
		mTempZoom = mGoogleMap.getCameraPosition().zoom;

		Bundle args = new Bundle();
		args.putInt(DetailsFragment.ArgumentsKeys.TITLE_RES.getKey(),
				R.string.map_header_title_event_detail);
		args.putParcelable(DetailsFragment.ArgumentsKeys.SHOW_DATA.getKey(),
				entity);
		args.putString(DetailsFragment.ArgumentsKeys.CLASS_NAME.getKey(),
				NaviMapFragment.class.getSimpleName());
		args.putBoolean(DetailsFragment.ArgumentsKeys.WAKE_MODE.getKey(), true);

		// The event point is passed without the null checks used for POIs.
		onCameraPositionChanged(entity.getPoint(), mGoogleMap
				.getCameraPosition().zoom);

		onSelectedEventItem(entity);
		mTempEventMode = mEventMode;
		onChangeEventMode(EventMode.MODE_DETAIL);
		getView().findViewById(R.id.map_block);
		setMapViewPosition(SideMapSize.SMALL);
		
		getFragmentControl().onAddFragment(DetailsFragment.class, args);
	}
	
	@Override
	public void onInit(int status) {
		Log.getLog(TAG).d("onInit:START ");
		if (status == TextToSpeech.SUCCESS) {
			Locale locale = Locale.ENGLISH;
			try {
				int result = mSpeech.isLanguageAvailable(locale);
				// Available results are LANG_AVAILABLE (0) and above, with COUNTRY_AVAILABLE = 1
				// and COUNTRY_VAR_AVAILABLE = 2. Missing data and unsupported languages are
				// negative and leave the engine language unchanged.
				if (result >= TextToSpeech.LANG_AVAILABLE) {
					mSpeech.setLanguage(locale);
				}
			} catch (Exception e) {
				Log.getLog(TAG).e("onInit:Error " + e);
			}
		}
		Log.getLog(TAG).d("onInit:END ");

	}
	
	public final synchronized LatLng getCurrentPoint() {
		return mCurrentPoint;
	}

	public final synchronized CameraPosition getMyCameraPosition() {
		return mMyPosition;
	}
	
	/**
	 * Before a current position is set, this falls back to the initial position at (0, 0).
	 */
	public final synchronized CameraPosition getCurrentCameraPosition() {
		if (mCurrentPosition != null) {
			return mCurrentPosition;
		}

		return mMyPosition;
	}
	
	public final synchronized Location getCurrentGps() {
		return mCurrentLocation;
	}
	
	
}
