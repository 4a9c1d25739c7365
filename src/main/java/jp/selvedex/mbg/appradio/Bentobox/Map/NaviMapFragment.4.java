package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.graphics.Point;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * One fragment handles map, gesture, location, animation and layout callbacks. mCurrentRotation,
 * mEventMode and mMapSize together decide how the camera and the map layout react.
 */
public class NaviMapFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener,  GoogleMap.OnMapLongClickListener, Animation.AnimationListener,
        AnimationSlideListener, GoogleMap.OnCameraIdleListener,
        LoaderManager.LoaderCallbacks<Object>, LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, TextToSpeech.OnInitListener,
        MapDispatchTouchEventListener, ViewTreeObserver.OnGlobalLayoutListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        IAAMLocationListener, GoogleMap.OnMapClickListener {
    /** Debag. */
    private static final String TAG = NaviMapFragment.class.getSimpleName();

    /** Point callbacks.*/
    private View.OnTouchListener mOnClickListener = null;

    /** Map View.*/
    public GoogleMap mGoogleMap = null;

    /** CameraPosition My position.*/
    private CameraPosition mMyPosition = new CameraPosition(new LatLng(0, 0), 170, 0, 0);

    /** RotationMode current.*/
    private RotationMode mCurrentRotation = RotationMode.INIT;

    /** EventMode current.*/
    public EventMode mEventMode = EventMode.MODE_FREE;

    /** EventMode temp.*/
    private EventMode mTempEventMode = EventMode.MODE_FREE;

    /** Temp CameraPosition.*/
    private CameraPosition mTempCameraPosition = null;

    /** Temp zoom. */
    private float mTempZoom = 0.0f;

    /** Map base View. */
    private View mMapBase;

    /** Google map View. */
    private View mGoogleMapView;

    /** Animation in parent. */
    private Animation mInP = null;

    /** Direction shown by event. */
    private boolean mShownDirectionByEvent = false;

    /** Tool box with traffic and incident icons. */
    private boolean mIsToolBoxInrix = true;

    /** Map Size. */
    private int mMapSize = 1;

    /**
     * ArgumentsKeys enum.
     */
    public enum ArgumentsKeys {
        CURRENT_POINT,
        DEST_POINT;

        /**
         * The Bundle key is the constant's name, so renaming a constant changes the key that
         * readers of the Bundle must use.
         */
        public String getKey() {
            return this.name();
        }
    }

    /**
     * SideMapSize enum.
     */
    public enum SideMapSize {
        NOMAL,
        MIDDLE,
        SMALL
    }

    /**
     * RotationMode enum.
     */
    public enum RotationMode {
        /**
         * Each FREE_BEFOR_ state records which fixed mode to return to when the map re-centres on
         * my position.
         */
        INIT,
        NORTH_UP,
        HEADING_UP,
        FREE_BEFOR_NORTH_UP,
        FREE_BEFOR_HEADING_UP;
    }


    /**
     * Zoom the map to the zoom bar level.
     */
    public void eventZoom() {
        View contentView = getView();

        if (contentView == null) {
            return;
        }

        ZoomBar zoomBar = (ZoomBar) contentView.findViewById(R.id.zoom_bar);
        final float targetZoom = zoomBar.getLevel();

        switch (mCurrentRotation) {
            case FREE_BEFOR_HEADING_UP:
                // Size 2 is already applied, so only the zoom changes. Resizing again would move
                // the centre a second time.
                if(mMapSize==2){
                    mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(targetZoom));
                } else {
                    // Centre of the area covering two thirds of the view.
                    int x = contentView.getWidth() * 2 / 3 / 2;
                    // Integer division, so a 900 x 600 view gives x = 900 * 2 / 3 / 2 = 300 and y
                    // = 600 * 2 / 3 / 2 = 200. The point must be read before the map is resized
                    // below, because fromScreenLocation uses the current projection.
                    int y = contentView.getHeight() * 2 / 3 / 2;
                    // Take the ground point shown at that spot so the resized map can be
                    // re-centred on it without a visible jump.
                    LatLng target = mGoogleMap.getProjection().fromScreenLocation(new Point(x, y));
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(),
                    mMapBase.getHeight(), 2);
                    // eventZoom reads mMapSize to decide whether the size 2 layout still has to be
                    // applied, so keep it equal to the last size passed here.
                    mMapSize = 2;
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, targetZoom));

                }
                break;
            default:
                mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(targetZoom));
                break;
        }
    }

    /**
     * GoToNavi add GoToNavi fragment.
     * @param v View.
     */
    private void eventGoToNavi(View v) {
        Log.getLog(TAG).d("eventGoToNavi:START ");
        getFragmentControl().onAddFragment(OtherNaviFragment.class, null);
        if (mEventMode == EventMode.MODE_ROUTE_NAVI) {
            getMenuControl().onRequestChangeMenuVisibility(this, View.GONE, View.GONE,
                    View.GONE, View.GONE);
        }
        Log.getLog(TAG).d("eventGoToNavi:END ");
    }

    /**
     * Search add Search fragment And change slide map.
     * @param v View.
     */
    private void eventSearch(View v) {
        Log.getLog(TAG).d("eventSearch:START ");

        Bundle b = new Bundle();
        mTempZoom = mGoogleMap.getCameraPosition().zoom;

        LatLng latLng = mGoogleMap.getCameraPosition().target;
        CameraPosition.Builder builder = new CameraPosition.Builder();
        View view = getView().findViewById(R.id.map_block);
        setMapViewPosition(SideMapSize.SMALL);
        // The search screen only gets SCROLL_MODE while the map is in a free (scrolled) rotation.
        // INIT, NORTH_UP and HEADING_UP all send CURRENT_MODE.
        if (mCurrentRotation == RotationMode.FREE_BEFOR_NORTH_UP
                || mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP) {
            b.putString(SearchFragment.ArgumentsKeys.CURRENT_SCROLL_MODE.getKey(), "SCROLL_MODE");
        } else {
            b.putString(SearchFragment.ArgumentsKeys.CURRENT_SCROLL_MODE.getKey(), "CURRENT_MODE");
        }
        b.putParcelable(SearchFragment.ArgumentsKeys.CAMERA_LATLNGBOUNTDS.getKey(),
                mGoogleMap.getProjection().getVisibleRegion().latLngBounds);
        b.putParcelable(SearchFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);

        getFragmentControl().onAddFragment(SearchFragment.class, b);
        // Store the current mode before onChangeEventMode replaces it, so the previous mode can be
        // restored when the search view closes.
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_SEARCH_VIEW);

        builder.target(latLng);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);

        // Only the two north-up states keep north up. Every other state, INIT included, gets the
        // heading-up bearing.
        if(mCurrentRotation==RotationMode.FREE_BEFOR_NORTH_UP|| mCurrentRotation==RotationMode.NORTH_UP) {
            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        } else {
            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
        }
            // Read before moveCamera below, so this holds the camera as it was before the search
            // view opened, not the re-centred one.
            mTempCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        Log.getLog(TAG).d("eventSearch:END ");
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Log.getLog(TAG).d("onMapLongClick:START ");

        addLocationFragment(latLng, 0);

        /* Destination set marker. */
        MapOptionsManager.getInstance().setDestLocation(mGoogleMap, latLng,
                R.drawable.p4054_droppin);

        Log.getLog(TAG).d("onMapLongClick:END ");
    }

    /**
     * Add LocationFragment .
     * @param latLng Arg.
     * @param type Arg.
     */
    private void addLocationFragment(LatLng latLng, int type) {
        mTempZoom = mGoogleMap.getCameraPosition().zoom;
        Bundle b = new Bundle();
        View view = getView().findViewById(R.id.map_block);
        // A synthetic ACTION_CANCEL ends the gesture still in progress on the map block, such as
        // the long press that led here, before the new fragment covers it.
        view.dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        b.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);
        b.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), latLng);
        b.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), NaviMapFragment.class.getSimpleName());
        b.putInt(LocationFragment.ArgumentsKeys.TYPE_MODE.getKey(), type);
        getFragmentControl().onAddFragment(LocationFragment.class, b);
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_LOCATION_VIEW);

        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);

        if(mCurrentRotation==RotationMode.FREE_BEFOR_NORTH_UP|| mCurrentRotation==RotationMode.NORTH_UP) {
            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        } else {
            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
        }
            // Read before moveCamera, so the saved position is the camera before it is centred on
            // the chosen point.
            mTempCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
        mMapSize = 0;
        setMapViewPosition(SideMapSize.SMALL);
    }

    /**
     * Add LocationFragment .
     * @param latLng Arg.
     * @param type Arg.
     */
    private void addLocationFragmentForAddressSearch(LatLng latLng, int type) {
        mTempZoom = mGoogleMap.getCameraPosition().zoom;
        Bundle b = new Bundle();
        mInP = AnimationUtils.loadAnimation(getActivity(), R.anim.map_test_in_parent);
        // This fragment listens for the end of mInP, and onAnimationEnd runs sideMapReduction only
        // for this animation.
        mInP.setAnimationListener(this);
        setMapViewPosition(SideMapSize.SMALL);

        b.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);
        b.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), latLng);
        b.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), NaviMapFragment.class.getSimpleName());
        b.putInt(LocationFragment.ArgumentsKeys.TYPE_MODE.getKey(), type);
        getFragmentControl().onAddFragment(LocationFragment.class, b);
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_LOCATION_VIEW);

        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        // Unlike the other entry points, this always uses north up, whatever mCurrentRotation is.
        // It also leaves mTempCameraPosition unchanged.
        builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        int mapWidth = mMapBase.getWidth();
        int mapHight = mMapBase.getHeight();
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mapWidth, mapHight, 0);
        mMapSize = 0;
    }

    /**
     * Add ScheduleFragment .
     * @param event Event Item.
     * @param type Arg.
     */
    private void addScheduleFragment(DestInformationItem event, int type) {
        mTempZoom = mGoogleMap.getCameraPosition().zoom;
        View view = getView().findViewById(R.id.map_block);
        setMapViewPosition(SideMapSize.SMALL);
        CameraPosition.Builder builder = new CameraPosition.Builder();
        Fragment f;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        String name = "";
        String backName = "";
        b.putParcelable(LocationFragment.ArgumentsKeys.CURRENT_POINT.getKey(), mMyPosition.target);
        b.putParcelable(LocationFragment.ArgumentsKeys.DEST_POINT.getKey(), event.getLatLng());
        b.putBoolean(LocationFragment.ArgumentsKeys.WAKE_MODE.getKey(), false);
        b.putString(LocationFragment.ArgumentsKeys.CALL_NAME.getKey(), SearchFragment.class.getSimpleName());
        // The service string is compared with equals, so it must not be null. Any value other than
        // "calendar" or "facebook" opens PrivateEventFragment.
        if (event.getEvent().getService().equals("calendar")) {
            name = ScheduleFragment.class.getSimpleName();
            backName = ScheduleFragment.class.getSimpleName();
            f = ScheduleFragment.newInstance(event.getEvent(), NaviMapFragment.class.getSimpleName());
        } else if (event.getEvent().getService().equals("facebook")) {
            name = FacebookEventFragment.class.getSimpleName();
            backName = FacebookEventFragment.class.getSimpleName();
            f = FacebookEventFragment.newInstance(event.getEvent(), NaviMapFragment.class.getSimpleName());
        } else {
            name = PrivateEventFragment.class.getSimpleName();
            backName = PrivateEventFragment.class.getSimpleName();
            f = PrivateEventFragment.newInstance(event.getEvent(), NaviMapFragment.class.getSimpleName());
        }
        // The location bundle replaces the arguments of the new fragment, so it must be set after
        // newInstance.
        f.setArguments(b);
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right, R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.map_slide_in_locatuon_layer, f, name);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The transaction is on the back stack under the same name as its tag, so back removes the
        // detail fragment again.
        fragmentTransaction.addToBackStack(backName);
        fragmentTransaction.commit();
        mTempEventMode = mEventMode;
        onChangeEventMode(EventMode.MODE_DETAIL);


        builder.target(event.getLatLng());
        builder.zoom(mGoogleMap.getCameraPosition().zoom);

        if(mCurrentRotation==RotationMode.FREE_BEFOR_NORTH_UP|| mCurrentRotation==RotationMode.NORTH_UP) {
            builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
        } else {
            builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
        }
            // Read before moveCamera, so it keeps the camera from before the map is centred on the
            // event.
            mTempCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition cameraPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
        mMapSize = 0;

    }

    @Override
    public void onAnimationStart(Animation animation) {

        Log.getLog(TAG).d("onAnimationStart:START ");

        Log.getLog(TAG).d("onAnimationStart:END ");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.getLog(TAG).d("onAnimationEnd:START ");

        // Only the slide-in animation loaded for address search shrinks the side map. Other
        // animations reported to this listener are ignored.
        if (animation == mInP) {
            sideMapReduction();
        }
        Log.getLog(TAG).d("onAnimationEnd:END ");
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.getLog(TAG).d("onAnimationRepeat:START ");
        Log.getLog(TAG).d("onAnimationRepeat:END ");
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // In full view (type 3), or with no listener, the event is not consumed, so the map
        // handles it itself.
        if (mOnClickListener == null || getViewType() == 3) {
            return false;
        }

        Log.getLog(TAG).i("OnClickListener is not null.");
        // Any other touch is passed on as if it hit the home map container, and is then consumed.
        mOnClickListener.onTouch(getActivity().findViewById(R.id.home_frag_map), event);
        return true;
    }

    @Override
    public void setViewType(int viewType) {
        Log.getLog(TAG).d("setViewType:START ");
        // Without a map nothing is applied, and the view type is not recorded either.
        if (mGoogleMap == null) {
            return;
        }
        // The type is stored before the switch, so a value outside 0 to 4 is stored before the
        // exception is thrown.
        super.setViewType(viewType);
        switch (viewType) {
            case 0:
                Log.getLog(TAG).i("Map view is large.");
                setLargeMyPosition();
                EventMode.MODE_NOT_FULL.setEvent(mGoogleMap, this);
                break;

            case 1:
                Log.getLog(TAG).i("Map view is middle.");
                EventMode.MODE_NOT_FULL.setEvent(mGoogleMap, this);
                break;

            case 2:
                Log.getLog(TAG).i("Map view is small.");
                EventMode.MODE_NOT_FULL.setEvent(mGoogleMap, this);
                break;

            case 3:
                Log.getLog(TAG).i("Map view is full.");

                // Traffic and incident tool icons appear only when the tool box is the traffic
                // one.
                if (mIsToolBoxInrix) {
                    getMenuControl().onRequestToolMenuVisibility(this,
                            R.id.home_tool_icon_remove, R.id.home_tool_icon_poi,
                            R.id.home_tool_icon_traffic, R.id.home_tool_icon_incident);
                } else {
                    getMenuControl().onRequestToolMenuVisibility(this,
                            R.id.home_tool_icon_remove, R.id.home_tool_icon_poi);
                }
                // Only full view keeps the current event mode. The large, middle and small views
                // all fall back to MODE_NOT_FULL.
                mEventMode.setEvent(mGoogleMap, this);
                View view = getView();
                FragmentManager manager = this.getSuitableFragmentManager();

                // If the view or fragment manager is gone, the mode is still applied and only the
                // search editor update is skipped.
                if (view == null || manager == null) {
                    break;
                }

                View infoView = view.findViewById(R.id.map_navigation_info);
                boolean isMapInformationVisible = infoView != null && infoView.getVisibility() == View.VISIBLE;

                Fragment fragment = manager.findFragmentById(R.id.map_fragment_search_editor);
                if (fragment instanceof SearchEditorFragment) {
                    ((SearchEditorFragment) fragment).onVisibileChangeNavigationInfo(isMapInformationVisible);
                }
                break;

            case 4:
                Log.getLog(TAG).i("Map view is none.");
                break;

            default:
                Log.getLog(TAG).i("不正引数");
                throw new IllegalArgumentException();
        }
        Log.getLog(TAG).d("setViewType:END ");
    }

    /**
     * Set my position.
     */
    private void setLargeMyPosition() {
        Log.getLog(TAG).d("setLargeMyPosition:START ");
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(mMyPosition.target);
        builder.zoom(mGoogleMap.getCameraPosition().zoom);
        builder.tilt(mMyPosition.tilt);
        // A free state switches back to the fixed mode it came from. The button icon is updated
        // and cached search results are cleared. INIT sets no bearing, so the builder's default is
        // used.
        switch (mCurrentRotation) {
            case HEADING_UP:
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                break;
            case NORTH_UP:
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                break;
            case FREE_BEFOR_NORTH_UP:
                mCurrentRotation = RotationMode.NORTH_UP;
                ImageButton imageButton = (ImageButton) getView().findViewById(R.id.map_btn_north_up);

                imageButton.setImageResource(R.drawable.p4003_northup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeNorthUp());
                SearchFragment.onClearCache();
                break;
            case FREE_BEFOR_HEADING_UP:
                mCurrentRotation = RotationMode.HEADING_UP;
                ImageButton imageButton2 = (ImageButton) getView().findViewById(R.id.map_btn_north_up);

                imageButton2.setImageResource(R.drawable.p4002_headingup_selector);
                builder.bearing(MapOptionsManager.getInstance().changeHeadUp());
                SearchFragment.onClearCache();
                break;
        }

        // The stored position takes the current zoom, so the next re-centre on my position keeps
        // the zoom the user chose.
        mMyPosition = builder.build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mMyPosition));
        MapOptionsManager.getInstance().clearHeadUpMarkerRotation();
        Log.getLog(TAG).d("setLargeMyPosition:END ");
    }

    @Override
    public void finishSetViewSize(int width, int height) {

        switch (mCurrentRotation) {
            case HEADING_UP:
            case FREE_BEFOR_HEADING_UP:
                // During route confirmation the heading-up layout is not applied, and mMapSize
                // keeps its previous value.
                if (mEventMode != EventMode.MODE_ROUTE_CONFIRMATION) {
                    MapUtil.setMapSizeForCenterPosition(mGoogleMapView, width, height, 1);
                    mMapSize = 1;
                }
                break;
            case INIT:
            case NORTH_UP:
            case FREE_BEFOR_NORTH_UP:
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, width, height, 0);
                mMapSize = 0;
                break;
        }

        // Applied after the rotation-based sizing, so a direction shown by an event always ends
        // with size 0.
        if (mShownDirectionByEvent) {
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, width, height, 0);
        }

        // Re-centre on my position only in full view, outside route confirmation, with a fixed
        // rotation. Free rotations keep the position the user scrolled to.
        if (this.getViewType() == 3
                && mEventMode != EventMode.MODE_ROUTE_CONFIRMATION
                && (mCurrentRotation == RotationMode.NORTH_UP
                || mCurrentRotation == RotationMode.HEADING_UP)) {

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(mMyPosition.target);
            builder.zoom(mGoogleMap.getCameraPosition().zoom);
            builder.tilt(mMyPosition.tilt);
            builder.bearing(mMyPosition.bearing);
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }
}
