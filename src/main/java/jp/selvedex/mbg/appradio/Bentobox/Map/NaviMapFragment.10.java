package jp.selvedex.mbg.appradio.Bentobox.Map;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.OnMapControl;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NaviMapFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener,
        GoogleMap.OnMapLongClickListener,
        Animation.AnimationListener,
        AnimationSlideListener,
        GoogleMap.OnCameraIdleListener,
        LoaderManager.LoaderCallbacks<Object>,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener,
        TextToSpeech.OnInitListener, MapDispatchTouchEventListener, ViewTreeObserver.OnGlobalLayoutListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        IAAMLocationListener, GoogleMap.OnMapClickListener {

    private static final String TAG;

    private View mGoogleMapView = null;
    private View mMapBase = null;

    private OnMapControl mMapControl;
    /* 地図 */
    public GoogleMap mGoogleMap = null;

    /* 地図の回転状態 */
    private RotationMode mCurrentRotation = RotationMode.INIT;
    /* 地図モード */
    public EventMode mEventMode = EventMode.MODE_FREE;

    // 検索モード
    private CameraPosition mTempCameraPosition = null;
    private DirectionItem mTempDirectionItem = null;

    private boolean mIsToolBoxInrix = true;

    /**
     * Size mode passed to MapUtil.setMapSizeForCenterPosition. The code uses 0 for north-up or
     * search, 1 for heading-up, and keeps 2 when it is already set.
     */
    private int mMapSize = 1;

    private SearchEditorFragment mSearchEditorFragment = null;
    private SearchEditorFragmentCallBack mSearchEditorFragmentCallBack = null;
    /**
     * This is kept apart from mTempCameraPosition. It is used only by tempCameraPosition and
     * restoreCameraPosition.
     */
    private CameraPosition mTempSerchCameraPosition = null;
    private AddressSearchFragment mAddressSearchFragment = null;

    /**
     * The backup fields below are meaningful only while mIsBackup is true.
     */
    private boolean mIsBackup = false;
    private CameraPosition mBackupCamera = null;
    private int mBackupWidth = 0;
    private int mBackupHeight = 0;
    private int mBackupMapMode = 0;

    /** 地図の向き */
    public enum RotationMode {
        INIT,                   /* 初期状態 */
        NORTH_UP,               /* 北を上に固定 */
        HEADING_UP,             /* 進行方向固定 */
        FREE_BEFOR_NORTH_UP,    /* 自由な方向(north up) */
        FREE_BEFOR_HEADING_UP,  /* 自由な方向(heading up) */
    }

    /**
     * 検索モードの変更に合わせて地図の表示を切り替える。
     * @param pInt 1: キーボード非表示, 2: キーボード表示, 0: 検索終了
     */
    private void onChangeSearchMode(int pInt) {
        if (1 == pInt) {
            View v = getView();
            if (v != null) {
                changeCornersMenuVisibility(0);

                FragmentManager aFragmentManager = getSuitableFragmentManager();
                boolean isVisible = false;
                if (aFragmentManager != null) {
                    Fragment isFragment = aFragmentManager
                            .findFragmentByTag(AddressSearchFragment.class
                                    .getSimpleName());
                    if (isFragment instanceof AddressSearchFragment) {
                        // The guard is shown only when an AddressSearchFragment exists but is not
                        // visible. If no such fragment is found, the guard stays hidden.
                        isVisible = !isFragment.isVisible();
                    }
                }

                View aGuradView = (View) v
                        .findViewById(R.id.map_view_guard);
                if (aGuradView != null) {
                    if (isVisible) {
                        aGuradView.setVisibility(View.VISIBLE);
                    } else {
                        aGuradView.setVisibility(View.GONE);
                    }
                }

                setAutoPoiVisiblity(false);
                setAutoEventVisiblity(false);

                // This camera is saved when search mode 1 starts and restored when mode 0 ends.
                // mGoogleMap must be non-null here.
                mTempCameraPosition = mGoogleMap.getCameraPosition();
            }

        } else if (2 == pInt) {
            View v = getView();
            if (v != null) {
                View aGuradView = (View) v
                        .findViewById(R.id.map_view_guard);
                if (aGuradView != null) {
                    aGuradView.setVisibility(View.GONE);
                }
            }
        } else if (0 == pInt) {
            View v = getView();
            if (v != null) {
                View aGuradView = (View) v
                        .findViewById(R.id.map_view_guard);
                if (aGuradView != null) {
                    aGuradView.setVisibility(View.GONE);
                }
                setAutoPoiVisiblity(true);
                setAutoEventVisiblity(true);
                claseAddressSearchFragment();
                if (mTempCameraPosition != null) {
                    // Leaving search returns the camera to where it was when search began. If mode
                    // 1 never ran, the camera stays where it is.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mTempCameraPosition));
                }
            }
        }
    }


    /**
     * 地図上のメニューとボタンの表示を切り替える。
     *
     * @param type
     * 0 の場合は非表示にし、それ以外は表示します
     */
    public void changeCornersMenuVisibility(int type) {
        // Zero hides the corner menu and map buttons. Any other value shows them.
        if (type == 0) {
            getMenuControl().onRequestChangeMenuVisibility(this, View.GONE, View.GONE, View.GONE,
                    View.GONE);
            View v = getView();
            if (v != null) {
                View text = (View) v.findViewById(R.id.map_btn_search);
                text.setVisibility(View.GONE);
                text = (View) v.findViewById(R.id.map_btn_north_up);
                text.setVisibility(View.GONE);
                text = (View) v.findViewById(R.id.map_btn_zoom_in);
                text.setVisibility(View.GONE);
                text = (View) v.findViewById(R.id.map_btn_zoom_out);
                text.setVisibility(View.GONE);
                text = (View) v.findViewById(R.id.zoom_bar);
                text.setVisibility(View.GONE);
                text = (View) v.findViewById(R.id.map_btn_go_to_navi);
                text.setVisibility(View.GONE);
                text = (View) v.findViewById(R.id.map_navigation_info);
                text.setVisibility(View.GONE);
            }
        } else {
            getMenuControl().onRequestChangeMenuVisibility(this, View.VISIBLE,
                    View.GONE, View.VISIBLE, View.VISIBLE);
            View v = getView();
            if (v != null) {
                View text = (View) v.findViewById(R.id.map_btn_search);
                text.setVisibility(View.VISIBLE);
                text = (View) v.findViewById(R.id.map_btn_north_up);
                text.setVisibility(View.VISIBLE);
                text = (View) v.findViewById(R.id.map_btn_zoom_in);
                text.setVisibility(View.VISIBLE);
                text = (View) v.findViewById(R.id.map_btn_zoom_out);
                text.setVisibility(View.VISIBLE);
                text = (View) v.findViewById(R.id.zoom_bar);
                text.setVisibility(View.VISIBLE);
                // Outside route confirmation and navigation these two views become INVISIBLE
                // rather than GONE, so they keep their layout space.
                if (mEventMode == EventMode.MODE_ROUTE_CONFIRMATION) {
                    text = (View) v.findViewById(R.id.map_btn_go_to_navi);
                    text.setVisibility(View.VISIBLE);
                    text = (View) v.findViewById(R.id.map_navigation_info);
                    text.setVisibility(View.VISIBLE);
                } else if (mEventMode == EventMode.MODE_ROUTE_NAVI) {
                    text = (View) v.findViewById(R.id.map_btn_go_to_navi);
                    text.setVisibility(View.VISIBLE);
                    text = (View) v.findViewById(R.id.map_navigation_info);
                    text.setVisibility(View.VISIBLE);
                } else {
                    text = (View) v.findViewById(R.id.map_btn_go_to_navi);
                    text.setVisibility(View.INVISIBLE);
                    text = (View) v.findViewById(R.id.map_navigation_info);
                    text.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 住所マーカの表示を消す
     */
    private void clearAddressMarker() {
        // A null list removes every address marker.
        showAddressMarker(null);
    }


    /**
     * Opens the address search fragment.
     *
     * @param query 検索する住所・キーワード
     */
    private void openAddressSearchFragment(String query) {
        View v = getView();
        View icon = v.findViewById(R.id.map_service_icon);
        icon.setVisibility(View.GONE);

        FragmentManager aFragmentManager = getSuitableFragmentManager();
        if (aFragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = aFragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.animator.fragment_slide_in_right,
                R.animator.fragment_slide_out_right,
                R.animator.fragment_slide_in_right,
                R.animator.fragment_slide_out_right);

        boolean isShown = false;
        Fragment isFragment = aFragmentManager
                .findFragmentByTag(AddressSearchFragment.class
                        .getSimpleName());
        if (isFragment instanceof AddressSearchFragment) {
            mAddressSearchFragment = (AddressSearchFragment) isFragment;

            if (mAddressSearchFragment.isHidden()) {
                fragmentTransaction.show(mAddressSearchFragment);
                // The commit runs later, so setSearchMode and the other calls below act on the
                // fragment object before the transaction has been executed.
                fragmentTransaction.commitAllowingStateLoss();
                mAddressSearchFragment
                        .setSearchMode(1);

                // isShown is true only when the panel was newly created or unhidden. If it is
                // already visible, the map state is not backed up again and the map is not
                // resized.
                isShown = true;
            }
        } else {
            mAddressSearchFragment = new AddressSearchFragment();

            isShown = true;

            fragmentTransaction.replace(
                    R.id.map_layout_address_search_list_layer,
                    mAddressSearchFragment,
                    AddressSearchFragment.class.getSimpleName());
            // commitAllowingStateLoss does not throw after onSaveInstanceState, but this
            // transaction may then be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();

            mAddressSearchFragment
                    .setSearchMode(1);
            mAddressSearchFragment
                    .setAddressSearchCallback(mSearchEditorFragmentCallBack);
        }

        if (mAddressSearchFragment != null) {
            mAddressSearchFragment.clear();
            Activity a = getActivity();
            if (a instanceof LocationCallback) {
                LocationCallback l = (LocationCallback) a;
                CameraPosition c = l.getCurrentCamera(AddressSearchFragment.class);
                mAddressSearchFragment.setLatLng(c.target);
            }
            mAddressSearchFragment.onOpen();

            mAddressSearchFragment.onSearch(query);

            if (mSearchEditorFragment != null) {
                mSearchEditorFragment.setVisibileGoogleLogo(false);
            }
        }

        View v2 = getView();
        if (v2 != null) {
            View aGuradView = (View) v2.findViewById(R.id.map_view_guard);
            if (aGuradView != null) {
                aGuradView.setVisibility(View.GONE);
            }
        }

        if (isShown) {

            // The camera, size and size mode are backed up before the map is switched to size mode
            // 0. restoreMapStatus can then put them back.
            backupMapStatus();

            // 交通規制の表示を隠す
            MapOptionsManager aInrixManager = MapOptionsManager.getInstance();
            // Traffic incidents are hidden while the address search panel is open.
            aInrixManager.setHideIncident(true);
            aInrixManager.changeVisibleIncident(mGoogleMap, mIsToolBoxInrix);

            // Search always uses size mode 0, based on the current size of the map base.
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);

            if (v2 != null) {
                View imageView = (View) v2.findViewById(R.id.map_ic_north_up_address_search);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            sideMapReduction();
        }
    }

    /**
     * 住所・キーワード検索を隠すには
     */
    private void claseAddressSearchFragment() {
        FragmentManager aFragmentManager = getSuitableFragmentManager();
        if (aFragmentManager != null) {
            boolean isVisible = false;

            Fragment isFragment = aFragmentManager
                    .findFragmentByTag(AddressSearchFragment.class
                            .getSimpleName());
            if (isFragment instanceof AddressSearchFragment) {
                // Visibility is read before the hide is committed. onSlideOutStart then runs only
                // when the panel was actually on screen, not when hiding a panel that is already
                // hidden.
                isVisible = isFragment.isVisible();

                FragmentTransaction fragmentTransaction = aFragmentManager
                        .beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        R.animator.fragment_slide_in_right,
                        R.animator.fragment_slide_out_right,
                        R.animator.fragment_slide_in_right,
                        R.animator.fragment_slide_out_right);
                fragmentTransaction.hide(isFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            View v = getView();
            if (v != null) {
                View imageView = (View) v.findViewById(R.id.map_ic_north_up_address_search);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }

            if (mSearchEditorFragment != null) {
                mSearchEditorFragment.setVisibileGoogleLogo(true);
            }

            if (isVisible) {
                onSlideOutStart();
            }
        }
    }

    /**
     * POIのマーカーを表示する。
     * @param pActionObjectList 複数したアクションオブジェクト
     */
    private void showPOIMarker(List<ActionObjectEntity> pActionObjectList) {
        mMapControl.onShowPoiMarker(pActionObjectList );
    }


    /**
     * 住所マーカを表示する
     * @param pList 住所オブジェクト
     */
    private void showAddressMarker(List<AddressItem> pList) {
        mMapControl.onShowAddressMarker(pList);
    }


    /**
     * 複数した住所マーカーを同じ画面に表示する
     * @param pList 住所オブジェクト
     * @param pIsResetZoom ズームをリセットするかどうか
     */
    private void doAutoScaleOfAddressMarker(List<AddressItem> pList, boolean pIsResetZoom) {
        // A null or empty list, or a map or map view that is not ready, makes this a no-op.
        if (pList != null && !pList.isEmpty() && mGoogleMap != null && mGoogleMapView != null) {


            if (pList.size() == 1) {
                /*
                 * マークの地点を画面の中心と表示する。
                 * ズームをリセットしない場合、ズームレベルは変わらない。
                 */
                AddressItem aItem = pList.get(0);
                if (aItem != null && aItem.getPoint() != null) {
                    CameraPosition.Builder l = new CameraPosition.Builder();
                    l.target(aItem.getPoint());
                    if (pIsResetZoom) {
                        // Resetting zoom always gives a fixed zoom of 13 for a single marker.
                        l.zoom(13.0F);
                    } else {
                        CameraPosition c = mGoogleMap.getCameraPosition();
                        if (c != null) {
                            l.zoom(c.zoom);
                        }
                    }
                    MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                    // A single marker is always shown with the bearing returned by
                    // changeNorthUp(), whatever the current rotation mode.
                    l.bearing(aInrixOptionsManager.changeNorthUp());
                    CameraPosition aCameraPosition = l.build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(aCameraPosition));
                }
            } else {
                LatLngBounds.Builder aBuilder = LatLngBounds.builder();
                // Items without a point are skipped. At least one point must remain, or build()
                // throws.
                for (AddressItem aItem : pList) {
                    if (aItem != null && aItem.getPoint() != null) {
                        aBuilder.include(aItem.getPoint());
                    }
                }
                int aWidth = mGoogleMapView.getWidth();
                int aHeight = mGoogleMapView.getHeight();
                if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP
                        || mCurrentRotation == RotationMode.HEADING_UP) {
                    // In heading-up modes (fixed or free) the bounds are fitted into two thirds of
                    // the view. Integer division truncates, so a 1080x1920 view becomes 720x1280
                    // and a 1000 px side becomes 666.
                    aWidth = aWidth * 2 / 3;
                    aHeight = aHeight * 2 / 3;
                }
                LatLngBounds latLngBounds = aBuilder.build();

                float aZVal = 0f;
                if (!pIsResetZoom) {
                    CameraPosition c = mGoogleMap.getCameraPosition();
                    if (c != null) {
                        aZVal = c.zoom;
                    }
                }
                MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                // This is called only for its effect on the manager. The bearing it returns is not
                // applied, because newLatLngBounds keeps the current bearing.
                aInrixOptionsManager.changeNorthUp();
                // The padding is the display density truncated to an int, so a density of 2.625
                // gives 2 px. If no item had a point, build() above throws IllegalStateException,
                // because LatLngBounds.Builder needs at least one included point.
                CameraUpdate aCameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, aWidth, aHeight, (int) getResources().getDisplayMetrics().density);
                mGoogleMap.moveCamera(aCameraUpdate);
                if (!pIsResetZoom) {
                    // When the zoom is not reset, the bounds fit only decides the centre. The zoom
                    // captured before the fit is then put back, so the markers may not all be on
                    // screen.
                    mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(aZVal));
                }
            }
        }
    }

    /**
     * 自動的に複数した（POI用）マーカーをスケールする。
     * @param pList 複数したマーカー
     * @param pIsResetZoom ズームをリセットするかどうか
     */
    private void doAutoScaleOfPOIMarker(List<ActionObjectEntity> pList, boolean pIsResetZoom) {
        if (pList != null && !pList.isEmpty() && mGoogleMap != null && mGoogleMapView != null) {


            if (pList.size() == 1) {
                /*
                 * マークの地点を画面の中心と表示する。
                 * ズームをリセットしない場合、ズームレベルは変わらない。
                 */
                ActionObjectEntity aItem = pList.get(0);
                if (aItem != null && aItem.getPoint() != null) {
                    CameraPosition.Builder l = new CameraPosition.Builder();
                    l.target(aItem.getPoint());
                    if (pIsResetZoom) {
                        l.zoom(13.0F);
                    } else {
                        CameraPosition c = mGoogleMap.getCameraPosition();
                        if (c != null) {
                            l.zoom(c.zoom);
                        }
                    }
                    MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                    l.bearing(aInrixOptionsManager.changeNorthUp());
                    CameraPosition aCameraPosition = l.build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(aCameraPosition));
                }
            } else {
                LatLngBounds.Builder aBuilder = LatLngBounds.builder();
                for (ActionObjectEntity aItem : pList) {
                    // Items missing a location, point entity or LatLng at any level are left out
                    // of the bounds.
                    if (aItem == null) {
                        continue;
                    }

                    LocationEntity aLocation = aItem.getLocation();
                    if (aLocation == null) {
                        continue;
                    }

                    PointEntity aPointEntity = aLocation.getPoint();
                    if (aPointEntity == null) {
                        continue;
                    }

                    LatLng aLatLng = aPointEntity.getPoint();
                    if (aLatLng == null) {
                        continue;
                    }

                    aBuilder.include(aLatLng);
                }
                int aWidth = mGoogleMapView.getWidth();
                int aHeight = mGoogleMapView.getHeight();
                if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP
                        || mCurrentRotation == RotationMode.HEADING_UP) {
                    aWidth = aWidth * 2 / 3;
                    aHeight = aHeight * 2 / 3;
                }
                LatLngBounds latLngBounds = aBuilder.build();

                float aZVal = 0f;
                if (!pIsResetZoom) {
                    CameraPosition c = mGoogleMap.getCameraPosition();
                    if (c != null) {
                        aZVal = c.zoom;
                    }
                }
                MapOptionsManager aInrixOptionsManager = MapOptionsManager.getInstance();
                aInrixOptionsManager.changeNorthUp();
                CameraUpdate aCameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, aWidth, aHeight, (int) getResources().getDisplayMetrics().density);
                mGoogleMap.moveCamera(aCameraUpdate);
                if (!pIsResetZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(aZVal));
                }
            }
        }
    }

    /**
     * 住所検索の画面でロケーションを表示する
     * @param pItem 住所オブジェクト
     */
    private void showLocationFragmentOnAddressSearch(AddressItem pItem) {
        // The location fragment and address selection are set only when the item has a point. The
        // north-up icon is shown in either case.
        LatLng aLatLng = null;
        if (pItem != null) {
            aLatLng = pItem.getPoint();
        }
        if (aLatLng != null) {
            DestInformationItem aItem = AddressItem.convertDestInformation(pItem);
            MapOptionsManager.getInstance().setShowMapItem(aItem);
            addLocationFragmentForAddressSearch(aLatLng, 5);
            MapOptionsManager.getInstance().selectOnlyVisibleAddress(pItem);
        }
        View v = getView();
        if (v != null) {
            View imageView = (View) v.findViewById(R.id.map_ic_north_up);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 指定地点にピンを表示する。nullの場合はピンを消す
     * @param pLat 表示する地点
     */
    public void onStartShowMap(LatLng pLat) {
        Log.getLog(TAG).d("onStartShowMap start ");
        // A null point clears the pin and leaves the rotation mode unchanged.
        if (pLat == null) {
            MapOptionsManager.getInstance().clearShowMapMarker();
        } else {
            MapOptionsManager.getInstance().setShowMapMarker(mGoogleMap, pLat, R.drawable.p4054_droppin);
            View v = getView();
            if (v != null) {
                View imageButton = (View) v.findViewById(R.id.map_btn_north_up);
                if (imageButton instanceof ImageButton) {
                    ImageButton airshipBookButton = (ImageButton) imageButton;
                    airshipBookButton.setImageResource(R.drawable.p4005_currentposition_selector);
                    // Dropping a pin turns a fixed rotation mode into its matching free mode, so
                    // the earlier mode can be found again later. INIT and the free modes are left
                    // unchanged. The change is made only when the north-up button is an
                    // ImageButton.
                    switch (mCurrentRotation) {
                        case HEADING_UP:
                            mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                            break;
                        case NORTH_UP:
                            mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        Log.getLog(TAG).d("onStartShowMap end ");
    }


    /**
     * 画面の戻るボタンを応対するには
     * @return falseは、アクションが必要がないとは、trueの場合には、アクションが必要がある
     */
    @Override
    public boolean onBackKey() {
        Log.getLog(TAG).d("onBackKey start ");
        // Returns false only when this call closed a visible address search panel. In every other
        // case it returns true.
        boolean aResult = true;

        if (mAddressSearchFragment != null && mAddressSearchFragment.isVisible()) {
            View v = mAddressSearchFragment.getView();
            if (v != null && v.getVisibility() == View.VISIBLE) {
                if (mSearchEditorFragment != null) {
                    mSearchEditorFragment.changeSearchMode(0);
                }
                if (mSearchEditorFragmentCallBack != null) {
                    mSearchEditorFragmentCallBack.onClose();
                    mSearchEditorFragmentCallBack.onClear();
                }
                // After closing search, the event mode returns to route navigation if a route
                // exists, and to free mode otherwise.
                if (isRootDirection()) {
                    onChangeEventMode(EventMode.MODE_ROUTE_NAVI);
                } else {
                    onChangeEventMode(EventMode.MODE_FREE);
                }
                aResult = false;
            }

        }

        Log.getLog(TAG).d("onBackKey end ");

        return aResult;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    /**
     * マップ状態のバックアップ
     */
    private void backupMapStatus() {
        if (mGoogleMap != null && mGoogleMapView != null && mMapBase != null) {
            mBackupCamera = mGoogleMap.getCameraPosition();
            mBackupWidth = mMapBase.getWidth();
            mBackupHeight = mMapBase.getHeight();
            // The size mode is stored so that restore also sets mMapSize back.
            mBackupMapMode = mMapSize;
            mIsBackup = true;
        }
    }

    /**
     * マップ状態の復元
     */
    private void restoreMapStatus() {
        // A backup is restored at most once. If the map or its view is missing, mIsBackup stays
        // true and the backup is kept for a later call.
        if (mIsBackup) {
            if (mGoogleMap != null && mGoogleMapView != null) {
                // mBackupCamera is non-null here, because it is set together with mIsBackup in
                // backupMapStatus.
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mBackupCamera));
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mBackupWidth, mBackupHeight, mBackupMapMode);
                mMapSize = mBackupMapMode;
                mIsBackup = false;
            }
        }
    }

    public EventMode getEventMode() {
        return mEventMode;
    }

    public void setRotation() {
        CameraPosition aCameraPosition = mGoogleMap.getCameraPosition();
        CameraPosition.Builder aBuilder = new CameraPosition.Builder(aCameraPosition);
        MapOptionsManager aInrixManager = MapOptionsManager.getInstance();
        CameraUpdate aCameraUpdate = null;
        // FREE_BEFOR_HEADING_UP counts as heading-up here. INIT, NORTH_UP and FREE_BEFOR_NORTH_UP
        // all fall through to north-up.
        if (mCurrentRotation == RotationMode.FREE_BEFOR_HEADING_UP
                || mCurrentRotation == RotationMode.HEADING_UP) {
            aBuilder.bearing(aInrixManager.changeHeadUp());
            aCameraUpdate = CameraUpdateFactory.newCameraPosition(aBuilder.build());
            mGoogleMap.moveCamera(aCameraUpdate);
            // Heading-up keeps size mode 2 if it is already active, and otherwise uses 1. North-up
            // always uses size mode 0.
            if (mMapSize != 2) {
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 1);
                mMapSize = 1;
            } else {
                MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 2);
                mMapSize = 2;
            }
        } else {
            aBuilder.bearing(aInrixManager.changeNorthUp());
            aCameraUpdate = CameraUpdateFactory.newCameraPosition(aBuilder.build());
            mGoogleMap.moveCamera(aCameraUpdate);
            MapUtil.setMapSizeForCenterPosition(mGoogleMapView, mMapBase.getWidth(), mMapBase.getHeight(), 0);
            mMapSize = 0;
        }
    }

    /**
     * 地図の現状を維持にする。
     */
    public void tempCameraPosition() {
        mTempSerchCameraPosition = mGoogleMap.getCameraPosition();
    }

    /**
     * 地図の現状に回復する
     */
    public void restoreCameraPosition() {
        if (mTempSerchCameraPosition != null) {
            // Only the target and zoom are passed on. The saved bearing and tilt are not restored.
            onCameraPositionChanged(mTempSerchCameraPosition.target, mTempSerchCameraPosition.zoom);
        }
    }

    /**
     * ルートが設定されているかどうか
     * @return ルートがある場合はtrue
     */
    public boolean isRootDirection() {
        // A route counts as set exactly when mTempDirectionItem is non-null.
        boolean result = false;
        if (mTempDirectionItem != null) {
            result = true;
        }
        return result;
    }

}
