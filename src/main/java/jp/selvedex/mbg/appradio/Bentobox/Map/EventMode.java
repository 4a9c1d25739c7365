/*
 * Configures a Google map and its host fragment's overlay views for one screen state, chosen by
 * calling setEvent on a constant. Each constant's setEvent first runs the shared base version,
 * which clears the map listeners, turns off every gesture and UI control, hides the overlay views,
 * zeroes the padding and hides the search editor. The constant then turns back on only what its
 * state needs. Each constant also sets the touch-dispatch listener of the underlying
 * TouchableMapFragment and the side-map size of the NaviMapFragment, because the base version
 * leaves both alone. The fragment passed in must be both a BaseFragment and a NaviMapFragment with
 * a created view. Modes that register it as a map listener also need it to implement those
 * callback interfaces.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;

/**
 * マップの状態.
 * <ul>
 * <li> Fragment切り替え</li>
 * <li> ホームボタン表示</li>
 * <li> 左右ボタン表示</li>
 * <li> オプションメニュー表示</li>
 * <li> 戻るボタン表示</li>
 * <li> ボタン表示/非表示</li>
 * <li> マップ上のイベント処理</li>
 * </ul>
 */
public enum EventMode{
	/**
	 * Free browsing. It restores the menu, scroll and zoom gestures, the long-click, camera-idle
	 * and click listeners, the search, north-up and zoom buttons and the zoom bar. It shows the
	 * search editor with its list cleared and uses the NOMAL side-map size.
	 */
	MODE_FREE{
		@Override
		protected void setEvent(GoogleMap googleMap, Fragment fragment){
			// This must come first: the base method resets everything, so any setting made before
			// this call would be undone by it.
			super.setEvent(googleMap, fragment);
			// Throws ClassCastException if the fragment is not a BaseFragment; the base method has
			// already made the same cast on entry.
			BaseFragment fragment1 = (BaseFragment)fragment;

            // ヘッダの非表示設定
            fragment1.getMenuControl().onRequestChangeMenuVisibility(
                    fragment1, View.VISIBLE, View.GONE,
                    View.VISIBLE, View.VISIBLE);

            // The listeners must be bound again because the base method set all three to null. The
            // casts require the fragment to implement both callback interfaces.
            UiSettings sets = googleMap.getUiSettings();
            googleMap.setOnMapLongClickListener((GoogleMap.OnMapLongClickListener)fragment);
            googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener)fragment);
            // Only scroll and zoom gestures come back. Rotate, tilt, compass, zoom controls and
            // the my-location button stay off from the base method.
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);
            // The base method has already dereferenced this view, so it is non-null by here.
            View viewFragment = fragment.getView();
            // These views were set INVISIBLE by the base method. map_btn_go_to_navi and
            // map_button_group stay INVISIBLE in this mode.
            viewFragment.findViewById(R.id.map_btn_search).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_north_up).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_zoom_in).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_zoom_out).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.zoom_bar).setVisibility(View.VISIBLE);

            // ///////////////////////////////
            // サービスICON切り替え(inrix/G-Book)
            // ///////////////////////////////
            boolean isInrix = true;
            // isInrix starts as true, and only a NaviMapFragment can change it. The base method
            // has already cast the fragment to NaviMapFragment.
            if( fragment instanceof  NaviMapFragment){
                NaviMapFragment mapFragment = (NaviMapFragment) fragment;
                isInrix = mapFragment.isToolBoxInrix();
            }

            // The service icon shows only when isInrix holds and at least one of the traffic or
            // incident preferences is on. For example, isInrix true, traffic false and incident
            // true gives VISIBLE, while isInrix false gives GONE whatever the preferences say.
            if( isInrix && (BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_TRAFFIC)
                    || BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_INCIDENT))){
                viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.VISIBLE);
            }
            else{
                viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.GONE);
            }

            // The manager is used here without a null check, so it must be non-null whenever this
            // mode is set.
            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            // The cast requires the fragment at map_fragment_googlemap to be a
            // TouchableMapFragment. Every mode sets this dispatch listener because the base method
            // never touches it, so a value could otherwise carry over from the previous mode.
            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);
            // The host fragment handles map clicks itself; it is passed without a cast, so
            // NaviMapFragment is an OnMapClickListener.
            googleMap.setOnMapClickListener(mapFragment);

            // findFragmentById may return null or a fragment of another type, and the instanceof
            // check skips the editor update in both cases.
            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            // Shows the editor, passing this constant as the mode, then empties its search list.
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,true);
                ((SearchEditorFragment) searchEditorFragment).clearSearchList();
            }
            // NOMAL is the side-map size used by MODE_FREE, MODE_ROUTE_CONFIRMATION,
            // MODE_ROUTE_NAVI and MODE_NOT_FULL; every other mode uses SMALL.
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.NOMAL);
		}
	},

    /**
     * 位置表示のみ
     */
    MODE_LOCATION_VIEW{
        // Brings back only the scroll and zoom gestures and the click listener. The long-click and
        // camera-idle listeners stay null from the base method, and every overlay button stays
        // INVISIBLE.
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);

            UiSettings sets = googleMap.getUiSettings();
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);

            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            // Null turns off raw touch dispatch to the host fragment, so the previous mode's
            // listener does not carry over.
            mapFragmentUnderLay.setOnMapDiapatchTouchListener(null);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            // Repeats the base method's hiding of the editor; this mode does not clear its search
            // list.
            if(searchEditorFragment instanceof SearchEditorFragment) {
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this, false);
            }

            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.SMALL);
        }
    },
    /**
     * マップからの検索
     */
    MODE_SEARCH_VIEW{
        // Scroll and zoom gestures are not re-enabled here, so they stay off from the base method,
        // yet raw touches still reach the host through the dispatch listener set below.
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            NaviMapFragment mapFragment = (NaviMapFragment) fragment;

            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);

            // Incident visibility follows isToolBoxInrix here, whereas MODE_SEARCH always passes
            // false.
            MapOptionsManager.getInstance().changeVisibleIncident(googleMap,mapFragment.isToolBoxInrix());

            if(fragment instanceof NaviMapFragment) {
                // Moves the camera to the default angle before the camera-idle listener is bound
                // again.
                mapFragment.cameraPoiDefaultAngle();
            }
            googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener) fragment);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,false);
            }
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.SMALL);
        }
    },
    /**
     * Shows the go-to-navi button, zoom controls, button group, navigation info and north-up icon,
     * but not the search or north-up buttons. No long-click listener is bound, and raw touch
     * dispatch is off.
     */
    MODE_ROUTE_CONFIRMATION {
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            UiSettings sets = googleMap.getUiSettings();
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);

            View viewFragment = fragment.getView();
            viewFragment.findViewById(R.id.map_btn_go_to_navi).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_zoom_in).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_zoom_out).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.zoom_bar).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_button_group).setVisibility(View.VISIBLE);

            viewFragment.findViewById(R.id.map_navigation_info).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_ic_north_up).setVisibility(View.VISIBLE);

            // 設定値がTRUEなら2行目を表示 FALSEなら3行目を表示
            boolean infoLine1Visible = BaseActivity.getBoolean(PreferenceConst.MAP_INFORMATION_WINDOW_MODE);
            // Both lines are looked up inside the info container, which the base method set GONE
            // and which is made VISIBLE just above.
            View infoContainerView = viewFragment.findViewById(R.id.map_navigation_info);
            View infoLine2View = infoContainerView.findViewById(R.id.map_navigation_info_line2);
            View infoLine3View = infoContainerView.findViewById(R.id.map_navigation_info_line3);

            if (infoLine1Visible) {
                infoLine2View.setVisibility(View.VISIBLE);
                infoLine3View.setVisibility(View.GONE);
            } else {
                infoLine2View.setVisibility(View.GONE);
                infoLine3View.setVisibility(View.VISIBLE);
            }
            // Here the idle listener is bound before the camera turns north-up, the reverse of the
            // order in MODE_SEARCH_VIEW.
            googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener) fragment);
            if(fragment instanceof NaviMapFragment ) {
                ((NaviMapFragment) fragment).cameraPoiNorthUP();
            }

            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener(null);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            // Besides hiding the editor, this clears its search list, as MODE_FREE,
            // MODE_ROUTE_NAVI and MODE_NOT_FULL also do.
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,false);
                ((SearchEditorFragment) searchEditorFragment).clearSearchList();
            }
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.NOMAL);
        }
    },
    /**
     * Same setup as MODE_FREE, plus the go-to-navi button, the navigation info and its line
     * choice.
     */
    MODE_ROUTE_NAVI {
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            BaseFragment fragment1 = (BaseFragment)fragment;

            // ヘッダの非表示設定
            fragment1.getMenuControl().onRequestChangeMenuVisibility(
                    fragment1, View.VISIBLE, View.GONE,
                    View.VISIBLE, View.VISIBLE);

            UiSettings sets = googleMap.getUiSettings();
            googleMap.setOnMapLongClickListener((GoogleMap.OnMapLongClickListener)fragment);
            googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener)fragment);
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);
            View viewFragment = fragment.getView();
            viewFragment.findViewById(R.id.map_btn_go_to_navi).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_search).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_north_up).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_zoom_in).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_btn_zoom_out).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.zoom_bar).setVisibility(View.VISIBLE);
            viewFragment.findViewById(R.id.map_navigation_info).setVisibility(View.VISIBLE);

            // The preference is read again on each call, so a changed setting takes effect the
            // next time this mode is set.
            boolean infoLine1Visible = BaseActivity.getBoolean(PreferenceConst.MAP_INFORMATION_WINDOW_MODE);
            View infoContainerView = viewFragment.findViewById(R.id.map_navigation_info);
            View infoLine2View = infoContainerView.findViewById(R.id.map_navigation_info_line2);
            View infoLine3View = infoContainerView.findViewById(R.id.map_navigation_info_line3);

            if (infoLine1Visible) {
                infoLine2View.setVisibility(View.VISIBLE);
                infoLine3View.setVisibility(View.GONE);
            } else {
                infoLine2View.setVisibility(View.GONE);
                infoLine3View.setVisibility(View.VISIBLE);
            }

            // ///////////////////////////////
            // サービスICON切り替え(inrix/G-Book)
            // ///////////////////////////////
            boolean isInrix = true;
            if( fragment instanceof  NaviMapFragment){
                NaviMapFragment mapFragment = (NaviMapFragment) fragment;
                isInrix = mapFragment.isToolBoxInrix();
            }

            // Same rule as in MODE_FREE: the icon needs isInrix and at least one of the traffic or
            // incident preferences.
            if( isInrix && (BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_TRAFFIC)
                    || BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_INCIDENT))){
                viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.VISIBLE);
            }
            else{
                viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.GONE);
            }

            // Cast again because the earlier mapFragment variable was scoped to the if block
            // above.
            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,true);
                ((SearchEditorFragment) searchEditorFragment).clearSearchList();
            }
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.NOMAL);
        }
    },
    /**
     * Brings back scroll and zoom gestures and the north-up icon, passes false for incidents,
     * turns the camera north-up and keeps the search editor hidden, using the SMALL side-map size.
     */
    MODE_SEARCH {
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            UiSettings sets = googleMap.getUiSettings();
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);

            View viewFragment = fragment.getView();
            viewFragment.findViewById(R.id.map_ic_north_up).setVisibility(View.VISIBLE);

            // Passes a fixed false rather than the isToolBoxInrix result that MODE_SEARCH_VIEW
            // uses.
            MapOptionsManager.getInstance().changeVisibleIncident(googleMap,false);

            googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener) fragment);
            if(fragment instanceof NaviMapFragment ){
                ((NaviMapFragment)fragment).cameraPoiNorthUP();
            }

            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,false);
            }
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.SMALL);
        }
    },
    /**
     * Same body as MODE_DETAIL_SEARCH. Scroll and zoom gestures, the click listener and raw touch
     * dispatch come back, while every overlay button stays hidden and the camera is not moved.
     */
    MODE_DETAIL {
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            UiSettings sets = googleMap.getUiSettings();
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);

            @SuppressWarnings("unused")
            View viewFragment = fragment.getView();

            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,false);
            }
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.SMALL);
        }
    },
    /**
     * Identical to MODE_DETAIL. The two constants differ only in identity, which reaches the
     * search editor as the mode argument.
     */
    MODE_DETAIL_SEARCH {
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            UiSettings sets = googleMap.getUiSettings();
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);

            @SuppressWarnings("unused")
            View viewFragment = fragment.getView();

            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,false);
            }
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.SMALL);
        }
    },
    /**
     * Framed layout. Gestures and all three map listeners stay off from the base method, and the
     * large navigation overlay is shown instead of the small buttons.
     */
    MODE_NOT_FULL{
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap,fragment);
            View viewFragment = fragment.getView();
            // The base method resets padding but not the background, so only the padding is undone
            // when another mode is set.
            viewFragment.setBackgroundResource(R.drawable.map_background_type_large);

            // getDimension returns pixels as a float, which is rounded to the nearest int here.
            int frameSize = Math.round(fragment.getResources().getDimension(R.dimen.home_large_frame_size));
            int shadowRadius = Math.round(fragment.getResources().getDimension(R.dimen.home_large_shadow_radius));
            // The map is inset 2 px less than the frame on the left and top, and by frame plus
            // shadow on the right and bottom. With a 10 px frame and a 4 px shadow the padding is
            // 8, 8, 14, 14.
            viewFragment.setPadding((frameSize-2), (frameSize-2), frameSize + shadowRadius, frameSize+shadowRadius);

            // The cast requires the view at this id to be a MiddleLargeMapLayout. The base method
            // set it INVISIBLE, so it is made visible before being refreshed and its left view
            // faded out.
            MiddleLargeMapLayout middleLargeMapLayout = (MiddleLargeMapLayout)viewFragment.findViewById(R.id.map_overlay_navigation_info_large);
            middleLargeMapLayout.setVisibility(View.VISIBLE);
            middleLargeMapLayout.updateViews();
            middleLargeMapLayout.fadeoutLeftView();

            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();
            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            // Unlike most modes, no map click listener is bound here, so it stays null from the
            // base method.
            mapFragmentUnderLay.setOnMapDiapatchTouchListener(null);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,false);
                ((SearchEditorFragment) searchEditorFragment).clearSearchList();
            }
            // Uses NOMAL with the editor hidden and its list cleared, matching
            // MODE_ROUTE_CONFIRMATION.
            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.NOMAL);
        }
    },
    /**
     * Hides the menu items, the search, north-up and zoom controls and the zoom bar. It keeps
     * scroll and zoom gestures and the long-click and camera-idle listeners and shows the search
     * editor, but binds no map click listener.
     */
    MODE_ADDRESS_SEARCH_LOCATION{
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            BaseFragment fragment1 =    (BaseFragment)fragment;

            // ヘッダの非表示設定
            fragment1.getMenuControl().onRequestChangeMenuVisibility(
                    fragment1, View.GONE, View.GONE,
                    View.GONE, View.GONE);

            UiSettings sets = googleMap.getUiSettings();
            googleMap.setOnMapLongClickListener((GoogleMap.OnMapLongClickListener)fragment);
            googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener)fragment);
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);
            View viewFragment = fragment.getView();
            // GONE removes these views from layout, while the base method's INVISIBLE only hides
            // them and keeps their space.
            viewFragment.findViewById(R.id.map_btn_search).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.map_btn_north_up).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.map_btn_zoom_in).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.map_btn_zoom_out).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.zoom_bar).setVisibility(View.GONE);

            // ///////////////////////////////
            // サービスICON切り替え(inrix/G-Book)
            // ///////////////////////////////
            boolean isInrix = true;
            if( fragment instanceof  NaviMapFragment){
                NaviMapFragment mapFragment = (NaviMapFragment) fragment;
                isInrix = mapFragment.isToolBoxInrix();
            }

            if( isInrix && (BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_TRAFFIC)
                    || BaseActivity.getBoolean(PreferenceConst.DISPLAY_MAP_INCIDENT))){
                viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.VISIBLE);
            }
            else{
                viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.GONE);
            }

            // Cast again because the earlier mapFragment variable was scoped to the if block
            // above.
            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,true);
            }

            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.SMALL);
        }
    },
    /**
     * Like MODE_ADDRESS_SEARCH_LOCATION, but it also binds the map click listener, hides the
     * service icon outright and calls changeSearchMode on the editor.
     */
    MODE_ADDRESS_SEARCH{
        @Override
        protected void setEvent(GoogleMap googleMap, Fragment fragment) {
            super.setEvent(googleMap, fragment);
            // ヘッダの非表示設定
            BaseFragment fragment1 =    (BaseFragment)fragment;
            // Passes the same four GONE values as the base method, so this call repeats that
            // result.
            fragment1.getMenuControl().onRequestChangeMenuVisibility(
                    fragment1, View.GONE, View.GONE,
                    View.GONE, View.GONE);

            UiSettings sets = googleMap.getUiSettings();
            googleMap.setOnMapLongClickListener((GoogleMap.OnMapLongClickListener)fragment);
            googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener)fragment);
            sets.setScrollGesturesEnabled(true);
            sets.setZoomGesturesEnabled(true);
            View viewFragment = fragment.getView();
            viewFragment.findViewById(R.id.map_btn_search).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.map_btn_north_up).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.map_btn_zoom_in).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.map_btn_zoom_out).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.zoom_bar).setVisibility(View.GONE);
            // Hidden without the isInrix and preference check that MODE_ADDRESS_SEARCH_LOCATION
            // applies.
            viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.GONE);

            NaviMapFragment mapFragment = (NaviMapFragment)fragment;
            FragmentManager fm = mapFragment.getSuitableFragmentManager();

            TouchableMapFragment mapFragmentUnderLay = (TouchableMapFragment)fm.findFragmentById(R.id.map_fragment_googlemap);
            mapFragmentUnderLay.setOnMapDiapatchTouchListener((MapDispatchTouchEventListener) fragment);
            googleMap.setOnMapClickListener(mapFragment);

            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            // The editor is shown first and then given search mode 1. changeSearchMode is called
            // only in this mode.
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,true);
                ((SearchEditorFragment) searchEditorFragment).changeSearchMode(1);
            }

            mapFragment.setMapViewPosition(NaviMapFragment.SideMapSize.SMALL);
        }
    };

	/**
	 * Shared reset that every constant's override runs first. It casts the fragment to
	 * BaseFragment and NaviMapFragment and dereferences getView, so any other fragment type or a
	 * missing view throws here before any mode-specific step runs.
	 */
	protected void setEvent(GoogleMap googleMap, Fragment fragment){
        UiSettings sets = googleMap.getUiSettings();

        // ヘッダの非表示設定

        BaseFragment fragment1 =    (BaseFragment)fragment;
        fragment1.getMenuControl().onRequestChangeMenuVisibility(
                fragment1, View.GONE, View.GONE,
                View.GONE, View.GONE);

		// Clearing these stops the previous mode's handlers from firing. Each mode that needs them
		// binds them again after this call.
		googleMap.setOnMapLongClickListener(null);
		googleMap.setOnMapClickListener(null);
		googleMap.setOnCameraIdleListener(null);
		// No constant turns the compass, zoom controls, my-location button, rotate or tilt back
		// on, so they stay off in every mode.
		sets.setCompassEnabled(false);
		sets.setZoomControlsEnabled(false);

		sets.setMyLocationButtonEnabled(false);
        sets.setRotateGesturesEnabled(false);
        sets.setScrollGesturesEnabled(false);//マップスクロール許可(スワイプ)
        sets.setTiltGesturesEnabled(false);
        sets.setZoomGesturesEnabled(false);

        View viewFragment = fragment.getView();
        // INVISIBLE keeps each view's layout space. map_navigation_info is the only one set GONE,
        // which removes it from layout.
        viewFragment.findViewById(R.id.map_btn_go_to_navi).setVisibility(View.INVISIBLE);
        viewFragment.findViewById(R.id.map_btn_search).setVisibility(View.INVISIBLE);
        viewFragment.findViewById(R.id.map_btn_north_up).setVisibility(View.INVISIBLE);
        viewFragment.findViewById(R.id.map_btn_zoom_in).setVisibility(View.INVISIBLE);
        viewFragment.findViewById(R.id.map_btn_zoom_out).setVisibility(View.INVISIBLE);
        viewFragment.findViewById(R.id.zoom_bar).setVisibility(View.INVISIBLE);
        viewFragment.findViewById(R.id.map_button_group).setVisibility(View.INVISIBLE);

        viewFragment.findViewById(R.id.map_navigation_info).setVisibility(View.GONE);
        viewFragment.findViewById(R.id.map_overlay_navigation_info_large).setVisibility(View.INVISIBLE);
        viewFragment.findViewById(R.id.map_ic_north_up).setVisibility(View.INVISIBLE);

        viewFragment.findViewById(R.id.map_service_icon).setVisibility(View.INVISIBLE);

        // Undoes the padding that MODE_NOT_FULL applies, so no other mode keeps that frame inset.
        viewFragment.setPadding(0, 0, 0, 0);

        // A null manager skips the search editor update here instead of throwing.
        FragmentManager fm = ((NaviMapFragment)fragment).getSuitableFragmentManager();
        if(fm != null){
            Fragment searchEditorFragment = fm.findFragmentById(R.id.map_fragment_search_editor);
            if(searchEditorFragment instanceof SearchEditorFragment){
                ((SearchEditorFragment) searchEditorFragment).onVisibileChangeSearchEditor(this,false);
            }
        }

	}
}
