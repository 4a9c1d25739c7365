/*
 * Keeps, as one process-wide instance, every marker, polyline and tile overlay that the navigation
 * map draws: the two own-position markers, destination and "show here" pins, a recent-item pin,
 * the route line, the traffic overlay, incident markers, and numbered or automatic POI, event and
 * address pins. Most items are drawn as a pair of markers at one position: a blank "dummy" marker,
 * stored on the data item and used as the key of mDisplayMarkerMap, and the visible image marker
 * stored as that key's value. Each set call clears the old pairs of its kind before adding new
 * ones, and each clear call removes both markers and the map entry. After markers are added,
 * setZorderMarker runs so the own-position markers get their showInfoWindow calls last. enumMarker
 * resolves a screen touch to the nearest visible dummy or pin within MARKER_AREA pixels and
 * reports it to the fragment.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.EventMode;
import jp.selvedex.mbg.appradio.Bentobox.Map.NaviMapFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.AddressItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIMap;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseMapGet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseMapRedirectUrl;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Singleton holding the map's drawn objects; init(Context) must run before any icon is built,
 * because getIcon and getDummyIcon return null while cont is null.
 */
public final class MapOptionsManager {

    private final static String TAG = "MapOptionsManager";
    private final boolean DEBUG = false;

    /**
     * Lazily created by getInstance and dropped by reset; the next getInstance after reset starts
     * with empty incident lists and no marker references.
     */
    private static MapOptionsManager sMapOptionManager = null;
    /**
     * Set by init and used only to decode drawables in getIcon and getDummyIcon.
     */
    private Context cont = null;

    /**
     * Picks the width and height scale that getDummyIcon applies to the blank dummy bitmap for
     * each kind of pin.
     */
    private enum DummyType {

        DUMMY_POI,
        DUMMY_INCIDENT,
        DUMMY_GOAL,

    }

    // Resources
    private final static BitmapDescriptor MINE_ICON = BitmapDescriptorFactory
            .fromResource(R.drawable.p4050_myposition);

    // 各ピック画像・ダミーアイコンのアンカーの座標
    private final float dummyAnchorX = 0.5f;
    /**
     * Anchor of every dummy marker: horizontally centred, and at 105% of the image height, so the
     * dummy's bottom edge sits 5% of its height above the map position, while image pins anchor at
     * exactly 1.0.
     */
    private final float dummyAnchorY = 1.05f;

    /**
     * Scale factors for the dummy bitmap; all three kinds currently use 2.7 across and 2.2 down,
     * so a 20x20 source becomes a 54x44 blank image.
     */
    private final float scalePoiW = 2.7f;
    private final float scalePoiH = 2.2f;

    private final float scaleIncidentW = 2.7f;
    private final float scaleIncidentH = 2.2f;

    private final float scaleGoalW = 2.7f;
    private final float scaleGoalH = 2.2f;

    /**
     * Radius in screen pixels within which enumMarker counts a marker as touched; the check is
     * strict, so a distance of exactly 70 does not count.
     */
    private static final int MARKER_AREA = 70;

    // Users
    private Marker mMyPositionMarkerN = null;
    /**
     * The north-up marker (N) and the head-up marker (H) share one icon and position; only one of
     * them is meant to be visible, switched by changeHeadUp and changeNorthUp.
     */
    private Marker mMyPositionMarkerH = null;
    /**
     * Visible destination pin, taken over from mTempDestLocation by changeDestIcon.
     */
    private Marker mDestLocation = null;
    /**
     * Dummy partner of mDestLocation and the key under which mDestLocation sits in
     * mDisplayMarkerMap.
     */
    private Marker mDestLocationPos = null;
    /**
     * Pin created by setDestLocation before changeDestIcon promotes it to mDestLocation.
     */
    private Marker mTempDestLocation = null;
    /**
     * Dummy partner of mTempDestLocation; setDestLocation puts it in mDisplayMarkerMap as the key.
     */
    private Marker mTempDestLocationPos = null;
    private DestInformationItem mDestInformation = null;

    /**
     * Route polyline, replaced as a whole by setRootLine and removed by clearRootLine; its
     * nullness is what isRootLineEmpty reports.
     */
    private Polyline mRootLine = null;

    /**
     * Dummy marker of the "show here" pin; its visible image marker is reached only through
     * mDisplayMarkerMap.
     */
    private Marker mShowMapMarker = null;
    private DestInformationItem mShowMapItem = null;

    /**
     * Dummy marker of the recent-item pin; the image marker is its value in mDisplayMarkerMap.
     */
    private Marker mRecentIcon = null;

    /**
     * Incidents near the own position and incidents around the viewed area;
     * incidentCheckAndRemoveDuplication keeps an incident id from being added to one list while
     * the other holds it.
     */
    private ArrayList<InrixIncidentData> mIncidentMyPositionDatas = null;
    private ArrayList<InrixIncidentData> mIncidentArroundMapDatas = null;

    /**
     * Numbered search results; each entity holds its own dummy marker and a null list means none
     * are shown.
     */
    private List<ActionObjectEntity> mSearchPoiEntitys = null;
    private List<EventActionEntity> mSearchEventEntitys = null;
    private List<AddressItem> mSearchAddressItems = null;

    /**
     * Automatically loaded POIs and events, drawn with each entity's own pin icon and hidden in
     * search modes by enumMarker.
     */
    private List<ActionObjectEntity> mAutoPoiEntitys = null;
    private List<EventActionEntity> mAutoEventEntitys = null;

    /**
     * Runtime switches that isShowPoi and isShowEvent AND with the user preference; init sets both
     * back to true.
     */
    private boolean mIsAutoPoiShow = true;
    private boolean mIsAutoEventShow = true;

    /**
     * Traffic tile overlay created by initTraffic or initTrafficInLollipop; changeVisbleTraffic
     * needs one of those to have run first.
     */
    private TileOverlay mOverlay = null;

    /**
     * Image marker currently showing an enlarged incident icon, and the incident it belongs to;
     * mIncidentData outlives marker rebuilds so the enlargement can be reapplied by id.
     */
    private Marker mTtsMarker = null;
    private InrixIncidentData mIncidentData = null;
	
	/**
	 * When true, isShowIncident reports false regardless of preference and zoom.
	 */
	private boolean mIsHideIncident = false;

    /**
     * Maps each dummy marker to the visible image marker drawn at the same spot; every clear
     * routine looks up the dummy here, removes the image marker and then the entry.
     */
    private Map<Marker,Marker> mDisplayMarkerMap = new HashMap<>();

    // Constructor
    private MapOptionsManager(){

        // Both incident lists start empty rather than null, so the loops over them in reload,
        // visibility and touch code can run before any data arrives.
        Log.getLog(TAG).d("MapOptionManager:START ");
        mIncidentMyPositionDatas = new ArrayList<>();
        mIncidentArroundMapDatas = new ArrayList<>();
        Log.getLog(TAG).d("MapOptionManager:END ");

    }

    /**
     * Not synchronized, so the first call is expected from a single thread; later calls return the
     * same object until reset.
     */
    public static MapOptionsManager getInstance() {

        if (sMapOptionManager == null) {
            // インスタンス生成
            sMapOptionManager = new MapOptionsManager();
        }

        return sMapOptionManager;
    }

    /**
     * Re-enables automatic POIs and events and stores the Context that icon decoding depends on.
     */
    public void init(Context context) {
        mIsAutoPoiShow  = true;
        mIsAutoEventShow = true;
        cont = context;
    }

    /**
     * Only clears the static reference; markers added by the old instance are not removed here.
     */
    public static void reset() {

        sMapOptionManager = null;
    }

    /**
     * 表示優先順位(前面）を決定
     * ユーザ選択系
     */
    public void setZorderMarker() {
        // Every add routine ends here, so the own-position markers receive their showInfoWindow
        // calls after the newest markers are placed.
        moveFrontMyLocation();
    }



//===========================================================================================
// Inrix
//===========================================================================================

    public synchronized ArrayList<InrixIncidentData> getIncidentMyPositionDatas() {
        // Returns the live list, not a copy, so callers see later reloads only if they call again.
        return mIncidentMyPositionDatas;
    }

    public synchronized ArrayList<InrixIncidentData> getIncidentArroundMapDatas() {
        return mIncidentArroundMapDatas;
    }

    /**
     * Incidents are shown only when the preference is on, the camera zoom is at least 12 and
     * setHideIncident has not hidden them; at zoom 11.5 with the preference on the result is
     * false.
     */
    private boolean isShowIncident(GoogleMap googleMap) {
        Log.getLog(TAG).d("isShowConstructions:START ");
        
        /* checkbox表示設定がオンかどうか */
        boolean visible = HomeActivity.getBoolean(PreferenceConst.DISPLAY_MAP_INCIDENT);
        /* 縮尺から判断（12以上か） */
        float zoom = googleMap.getCameraPosition().zoom;
        if (zoom < 12f) {
            visible = false;
        }

        if (isHideIncident()) {
            visible = false;
        }

        Log.getLog(TAG).d("isShowConstructions:END ");
        return visible;
    }

    /**
     * Reads only the traffic preference; callers add their own on/off condition.
     */
    private boolean isShowTraffic() {
        Log.getLog(TAG).d("isShowTraffic:START ");
        
        boolean visible = false;
        visible = HomeActivity.getBoolean(PreferenceConst.DISPLAY_MAP_TRAFFIC);

        Log.getLog(TAG).d("isShowTraffic:END ");
        return visible;
    }


    /**
     * Both the stored preference and mIsAutoPoiShow must be true; for example preference on but
     * setAutoPoiShow(false) gives false.
     */
    private boolean isShowPoi() {
        Log.getLog(TAG).d("isShowPoi:START ");
        boolean visible = false;
        visible = HomeActivity.getBoolean(PreferenceConst.DISPLAY_MAP_POI);
        visible = visible && mIsAutoPoiShow;
        Log.getLog(TAG).d("isShowPoi:END ");
        return visible;
    }

    /**
     * Same rule as isShowPoi, using the event preference and mIsAutoEventShow.
     */
    private boolean isShowEvent() {
        Log.getLog(TAG).d("isShowEvent:START ");
        boolean visible = false;
        visible = HomeActivity.getBoolean(PreferenceConst.DISPLAY_MAP_EVENT);
        visible = visible && mIsAutoEventShow;
        Log.getLog(TAG).d("isShowEvent:END ");
        return visible;
    }

    /**
     * A null list leaves the current incident markers in place; a non-null one, even empty,
     * removes every current my-position marker pair before the replacement list is drawn.
     */
    public void reloadIncidentMyPosition(Context context, GoogleMap googleMap, ArrayList<InrixIncidentData> incidentDtaas) {

        Log.getLog(TAG).d("reloadIncidentMyPosition:START ");

        if(incidentDtaas == null) {
            Log.getLog(TAG).i("inrix no items");
            return;
        }
        // Holding the instance lock across removal, filtering and drawing keeps the two incident
        // lists stable while incidentCheckAndRemoveDuplication reads the other list.
        synchronized (this) {
            for (InrixIncidentData inrixIncidentData : mIncidentMyPositionDatas) {
                if (inrixIncidentData.getMarker() != null) {
                    Marker shadowMarker = inrixIncidentData.getMarker();
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Object obj = mDisplayMarkerMap.get(shadowMarker);
                        if(obj instanceof  Marker) {
                            ((Marker)obj).remove();
                            // The enlarged incident's marker is removed with this pair, so
                            // mTtsMarker is dropped, but mIncidentData is kept so
                            // showIncidentMyPosition can enlarge the rebuilt marker with the same
                            // id.
                            if (obj.equals(mTtsMarker)) {
                                mTtsMarker = null;
                            }
                        }
                        mDisplayMarkerMap.remove(shadowMarker);
                    }
                    // The dummy is removed after its partner and the map entry, and the data item
                    // is reset to null so showIncidentMyPosition treats it as not yet drawn.
                    inrixIncidentData.getMarker().remove();
                    inrixIncidentData.setMarker(null);
                }
            }
            // The filter checks new ids against the around-map list, so an incident already shown
            // there is left out of this list.
            mIncidentMyPositionDatas = incidentCheckAndRemoveDuplication(incidentDtaas,true);
            showIncidentMyPosition(context, googleMap);
        }

        Log.getLog(TAG).d("reloadIncidentMyPosition:END ");
    }

    /**
     * Mirror of reloadIncidentMyPosition for the around-map list; the filter here checks against
     * the my-position list instead.
     */
    public void reloadIncidentArroundMap(Context context,GoogleMap googleMap, ArrayList<InrixIncidentData> incidentDtaas) {

        Log.getLog(TAG).d("reloadIncidentArroundMap:START ");

        if(incidentDtaas == null) {
            Log.getLog(TAG).i("inrix no items");
            return;
        }

        synchronized (this) {
            for (InrixIncidentData inrixIncidentData : mIncidentArroundMapDatas) {
                if (inrixIncidentData.getMarker() != null) {
                    Marker shadowMarker = inrixIncidentData.getMarker();
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Object obj = mDisplayMarkerMap.get(shadowMarker);
                        if(obj instanceof  Marker) {
                            ((Marker)obj).remove();
                            if (obj.equals(mTtsMarker)) {
                                mTtsMarker = null;
                            }
                        }
                        mDisplayMarkerMap.remove(shadowMarker);
                    }
                    inrixIncidentData.getMarker().remove();
                    inrixIncidentData.setMarker(null);
                }
            }
            mIncidentArroundMapDatas = incidentCheckAndRemoveDuplication(incidentDtaas,false);
            showIncidentArroundMap(context,googleMap);
        }
        Log.getLog(TAG).d("reloadIncidentArroundMap:END ");
    }


    /**
     * Returns the new incidents whose id is not in the other list; with around-map ids A and B and
     * new my-position ids A and C, only C is kept. If the other list is null or empty the input
     * list itself is returned.
     */
    private synchronized ArrayList<InrixIncidentData> incidentCheckAndRemoveDuplication(ArrayList<InrixIncidentData> incidentDtaas, boolean isMyPosition) {

        ArrayList<InrixIncidentData> incidentDatas = null;
        if(isMyPosition) {
            incidentDatas = mIncidentArroundMapDatas;
        } else {
            incidentDatas = mIncidentMyPositionDatas;
        }

        if(incidentDatas != null && incidentDatas.size() != 0) {
            ArrayList<InrixIncidentData> incidentMyPositionDatas = new ArrayList<InrixIncidentData>();
            // Nested scan, so the cost grows with the product of both list sizes; ids are compared
            // with equals, so a new incident with a null id would fail here.
            for (int i = 0; i < incidentDtaas.size(); i++) {
                String incidentId = incidentDtaas.get(i).getIncidentId();
                boolean contain = false;
                for (int j = 0; j < incidentDatas.size(); j++) {
                    if (incidentId.equals(incidentDatas.get(j).getIncidentId())) {
                        contain = true;
                        break;
                    }
                }

                if (contain == false) { // 重複していないもののみ入れる
                    incidentMyPositionDatas.add(incidentDtaas.get(i));
                }
            }
            return incidentMyPositionDatas;
        } else {
            return incidentDtaas;
        }
    }


    /**
     * Draws a dummy and an image marker for each incident that has no marker yet, hidden from the
     * start when isShowIncident is false, and re-enlarges the previously selected incident by
     * matching ids.
     */
    private void showIncidentMyPosition(Context context, GoogleMap googleMap) {

        Log.getLog(TAG).d("showIncidentMyPosition:START ");
        for (InrixIncidentData inrixIncidentData : mIncidentMyPositionDatas) {
            if(inrixIncidentData.getMarker() == null) {
                BitmapDescriptor bitmapDescriptor = getInrixIconRes(inrixIncidentData.getType());
                MarkerOptions markerOptions = new MarkerOptions();
                MarkerOptions dummyMarkerOptions = new MarkerOptions();
                // Visibility is fixed at creation; later preference or zoom changes need
                // changeVisibleIncident to update these markers.
                if (!isShowIncident(googleMap)) {
                    markerOptions.visible(false);
                    dummyMarkerOptions.visible(false);
                }

                markerOptions.icon(bitmapDescriptor);
                // getInrixIconRes returns null for an incident type other than 1 to 4, so such an
                // incident gets an image marker without a custom icon.
                dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_INCIDENT));
                markerOptions.position(inrixIncidentData.getPoint());
                dummyMarkerOptions.position(inrixIncidentData.getPoint());

                dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);


                // The dummy is added before the image marker, and the dummy is what the incident
                // stores and what enumMarker measures touches against.
                Marker dummyMarker = googleMap.addMarker(dummyMarkerOptions);
                Marker marker = googleMap.addMarker(markerOptions);
                inrixIncidentData.setMarker(dummyMarker);
                mDisplayMarkerMap.put(dummyMarker,marker);

                // If the selected incident reappears in the new data, its image marker gets the
                // large icon again and mTtsMarker points to the new marker.
                if( mIncidentData != null) {
                    if( (mIncidentData.getIncidentId()).equals(inrixIncidentData.getIncidentId())) {
                        // 選択されたIncident使っている場合は、大きくする
                        setLargeIncidentMarker(dummyMarker, inrixIncidentData);
                    }
                }
            }
        }
        setZorderMarker();

        Log.getLog(TAG).d("showIncidentMyPosition:END ");
    }

    /**
     * Same drawing steps as showIncidentMyPosition, applied to the around-map list.
     */
    private void showIncidentArroundMap(Context context, GoogleMap googleMap) {
        Log.getLog(TAG).d("showIncidentArroundMap:START ");
        for (InrixIncidentData inrixIncidentData : mIncidentArroundMapDatas) {
            if(inrixIncidentData.getMarker() == null) {
                BitmapDescriptor bitmapDescriptor = getInrixIconRes(inrixIncidentData.getType());
                MarkerOptions markerOptions = new MarkerOptions();
                MarkerOptions dummyMarkerOptions = new MarkerOptions();
                if (!isShowIncident(googleMap)) {
                    markerOptions.visible(false);
                    dummyMarkerOptions.visible(false);
                }

                markerOptions.icon(bitmapDescriptor);
                dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_INCIDENT));
                markerOptions.position(inrixIncidentData.getPoint());
                dummyMarkerOptions.position(inrixIncidentData.getPoint());

                dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);

                Marker dummyMarker = googleMap.addMarker(dummyMarkerOptions);
                Marker marker = googleMap.addMarker(markerOptions);
                inrixIncidentData.setMarker(dummyMarker);
                mDisplayMarkerMap.put(dummyMarker,marker);

                if( mIncidentData != null) {
                    if( (mIncidentData.getIncidentId()).equals(inrixIncidentData.getIncidentId())) {
                        // 選択されたIncident使っている場合は、大きくする
                        setLargeIncidentMarker(dummyMarker,inrixIncidentData);
                    }
                }
            }
        }
        setZorderMarker();
        Log.getLog(TAG).d("showIncidentArroundMap:END ");
    }

    /**
     * Maps incident type to icon: 1 construction, 2 events, 3 congestion, 4 accidents; any other
     * type yields null.
     */
    private BitmapDescriptor getInrixIconRes(int type) {
        BitmapDescriptor bitmapDescriptor = null;
        switch(type) {
            case 1:
                bitmapDescriptor = getIcon(R.drawable.construction);
                break;
            case 2:
                bitmapDescriptor = getIcon(R.drawable.events);
                break;
            case 3:
                bitmapDescriptor = getIcon(R.drawable.congestion);
                break;
            case 4:
                bitmapDescriptor = getIcon(R.drawable.accidents);
                break;
        }

        return bitmapDescriptor;
    }

    /**
     * Calls showInfoWindow on every my-position incident dummy marker; each entry must already
     * have a marker, which the show routine guarantees for reloaded lists.
     */
    public void moveFrontIncidentMyPosition() {
        Log.getLog(TAG).d("moveFrontIncidentMyPosition:START ");
        if (mIncidentMyPositionDatas != null) {
            if (mIncidentMyPositionDatas != null) {
                for(InrixIncidentData incidentData:mIncidentMyPositionDatas ) {
                    incidentData.getMarker().showInfoWindow();
                }
            }
        }
        Log.getLog(TAG).d("moveFrontIncidentMyPosition:END ");
    }

    /**
     * Same as moveFrontIncidentMyPosition for the around-map list.
     */
    public void moveFrontIncidentArroundMap() {
        Log.getLog(TAG).d("moveFrontIncidentArroundMap:START ");
        if (mIncidentArroundMapDatas != null) {
            if (mIncidentArroundMapDatas != null) {
                for(InrixIncidentData incidentData:mIncidentArroundMapDatas ) {
                    incidentData.getMarker().showInfoWindow();
                }
            }
        }
        Log.getLog(TAG).d("moveFrontIncidentArroundMap:END ");


    }

    /**
     * Both incident lists use the same test, isMyPosition and isShowIncident together, so passing
     * false hides every incident in both lists; isShowIncident is re-read for each incident.
     */
    public void changeVisibleIncident(GoogleMap googleMap,boolean isMyPosition) {

        Log.getLog(TAG).d("changeVisibleIncident:START ");
        // Each incident here must already have a dummy marker; the image marker is changed only
        // when a partner is registered for that dummy.
        for(InrixIncidentData incidentData: mIncidentMyPositionDatas) {
            if (isMyPosition && isShowIncident(googleMap)) {
                Log.getLog(TAG).i("inrix is visible");
                Marker marker = incidentData.getMarker();
                marker.setVisible(true);
                if(mDisplayMarkerMap.containsKey(marker)){
                    Marker imageMarker = mDisplayMarkerMap.get(marker);
                    if(imageMarker != null) {
                        imageMarker.setVisible(true);
                    }
                }
            } else {
                Log.getLog(TAG).i("inrix is invisible");
                Marker marker = incidentData.getMarker();
                marker.setVisible(false);
                if(mDisplayMarkerMap.containsKey(marker)){
                    Marker imageMarker = mDisplayMarkerMap.get(marker);
                    if(imageMarker != null) {
                        imageMarker.setVisible(false);
                    }
                }
            }
        }

        for(InrixIncidentData incidentData: mIncidentArroundMapDatas) {
            if (isMyPosition && isShowIncident(googleMap)) {
                Log.getLog(TAG).i("inrix is visible");
                Marker marker = incidentData.getMarker();
                marker.setVisible(true);
                if(mDisplayMarkerMap.containsKey(marker)){
                    Marker imageMarker = mDisplayMarkerMap.get(marker);
                    if(imageMarker != null) {
                        imageMarker.setVisible(true);
                    }
                }
            } else {
                Log.getLog(TAG).i("inrix is invisible");
                Marker marker = incidentData.getMarker();
                marker.setVisible(false);
                if (mDisplayMarkerMap.containsKey(marker)) {
                    Marker imageMarker = mDisplayMarkerMap.get(marker);
                    if (imageMarker != null) {
                        imageMarker.setVisible(false);
                    }
                }
            }
        }
        Log.getLog(TAG).d("changeVisibleIncident:END ");
    }


    /**
     * With true the overlay follows the traffic preference; with false it is hidden whatever the
     * preference says.
     */
    public void changeVisbleTraffic(boolean isVisible) {
        Log.getLog(TAG).d("changeVisbleTraffic:START ");

        if (isVisible) { // 表示
            mOverlay.setVisible(isShowTraffic());
        } else { // 非表示
            mOverlay.setVisible(false);
        }
        Log.getLog(TAG).d("changeVisbleTraffic:END ");
    }

    /**
     * Builds the traffic overlay from a tile URL that the map library fetches itself; it is drawn
     * at zIndex 1, below the route line's 2.
     */
    public void initTraffic(GoogleMap googleMap) {
        Log.getLog(TAG).d("initTraffic:START ");
        // Trafficの表示(背景)
        UrlTileProvider urlTileProvider = new UrlTileProvider(256, 256) {
            // Called for each 256x256 tile; on API 23 and later it first asks the service for a
            // redirect and uses the Location target for 301 or 302, otherwise the base URL; on
            // older versions it builds the URL directly.
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                Log.getLog(TAG).d("getTileUrl:START ");
                HashMap<String, String> parameterMap = new HashMap<>();
                ServiceName serviceName = ServiceName.INRIX;
                parameterMap.put("service", serviceName.getServiceName());
                parameterMap.put("type", "traffic");
                parameterMap.put("x", String.valueOf(x));
                parameterMap.put("y", String.valueOf(y));
                parameterMap.put("z", String.valueOf(zoom));
                parameterMap.put("format", "png");
                APIMap apiMap = new APIMap();
                URL url = null;
                // If the redirect request fails or its API status is not successful, url stays
                // null and no tile is supplied for that position.
                if(Build.VERSION.SDK_INT >= 23){
                    ResponseMapRedirectUrl responseMapRedirectUrl = apiMap.getRedirectsUrl(parameterMap, null);
                    if(responseMapRedirectUrl != null && responseMapRedirectUrl.getApiStatusCode() == APIConstant.STATUS_SUCCESSFUL) {
                        // Any HTTP status other than 301 or 302 falls back to the base URL
                        // returned with the response.
                        switch (responseMapRedirectUrl.getHttpStatusCode()) {
                            case HttpURLConnection.HTTP_MOVED_PERM:
                            case HttpURLConnection.HTTP_MOVED_TEMP:
                                String redirectUrlStr = responseMapRedirectUrl.getRedirectsUrl();
                                try {
                                    url = new URL(redirectUrlStr);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                String defaultUri = responseMapRedirectUrl.getBaseUrl();
                                try {
                                    url = new URL(defaultUri);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                } else {
                    url = apiMap.getUrl(parameterMap, null);
                }
                Log.getLog(TAG).d(new StringBuilder().append("getTileUrl:zoom:").append(zoom).toString());
                Log.getLog(TAG).d(new StringBuilder().append("apiMap.getUrlurl= ").append(url).toString());
                Log.getLog(TAG).d("getTileUrl:END ");
                return url;
            }
        };

        // The overlay starts visible only if the traffic preference is on.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(urlTileProvider);
        tileOverlayOptions.visible(isShowTraffic());
        tileOverlayOptions.zIndex(1f);
        mOverlay = googleMap.addTileOverlay(tileOverlayOptions);
        Log.getLog(TAG).d("initTraffic:END ");
    }

    /**
     * Alternative traffic overlay that downloads each tile itself and hands the image bytes to the
     * map, instead of giving the map a URL.
     */
    public void initTrafficInLollipop(GoogleMap googleMap) {
        /** tile **/
        Log.getLog(TAG).d("setTile start ");
        // A tile is produced only when both the HTTP status and the API status are 200 and an
        // image came back; otherwise null is returned for that tile.
        TileProvider tileProvider = new TileProvider(){

            @Override
            public com.google.android.gms.maps.model.Tile getTile(
                    int x,
                    int y,
                    int zoom) {
                HashMap<String, String> parameterMap = new HashMap<>();
                ServiceName serviceName = ServiceName.INRIX;
                parameterMap.put("service", serviceName.getServiceName());
                parameterMap.put("type", "traffic");
                parameterMap.put("x", String.valueOf(x));
                parameterMap.put("y", String.valueOf(y));
                parameterMap.put("z", String.valueOf(zoom));
                parameterMap.put("format", "png");
                APIMap apiMap = new APIMap();
                Tile t = null;
                ResponseMapGet responseMapGet = apiMap.get(parameterMap, null);
                if (responseMapGet != null) {
                    if (responseMapGet.getHttpStatusCode() == HttpURLConnection.HTTP_OK && responseMapGet.getApiStatusCode() == HttpURLConnection.HTTP_OK) {
                        Bitmap bitmap = responseMapGet.getImage();
                        if (bitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Tile needs encoded image bytes, so the decoded Bitmap is re-encoded
                            // as PNG; PNG is lossless, so the quality value 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] bitmapdata = stream.toByteArray();
                            t = new Tile(bitmap.getWidth(), bitmap.getHeight(), bitmapdata);
                        }
                    }
                }
                return t;
            }
        };

        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(tileProvider);
        tileOverlayOptions.visible(isShowTraffic());
        tileOverlayOptions.zIndex(1f);
        mOverlay = googleMap.addTileOverlay(tileOverlayOptions);
        Log.getLog(TAG).d("setTile end ");
    }

    /**
     * Makes the overlay request its tiles again, for example after the traffic data has changed.
     */
    public void clearTrafficCache() {
        Log.getLog(TAG).d("clearTrafficCache:START");
        if(mOverlay != null) {
            mOverlay.clearTileCache();
        }
        Log.getLog(TAG).d("clearTrafficCache:END");
    }

//===========================================================================================
// MyLocation
//===========================================================================================

    /**
     * 現在地を設定
     * @param loc
     * @param bearing
     */
    public void initMyLocation(GoogleMap googleMap,LatLng loc, float bearing) {

        // Creates both own-position markers from one options object: the north-up one rotated to
        // the bearing and visible, then the head-up one with rotation 0 and hidden.
        Log.getLog(TAG).d("initMyLocation:START ");

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(MINE_ICON);
        markerOptions.position(loc);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.rotation(bearing);

        mMyPositionMarkerN = googleMap.addMarker(markerOptions);
        // The options are reused for the second marker, so only rotation and visibility are
        // changed before adding it.
        markerOptions.rotation(0f);
        markerOptions.visible(false);
        mMyPositionMarkerH = googleMap.addMarker(markerOptions);

        setZorderMarker();

        Log.getLog(TAG).d("initMyLocation:END ");

    }

    /**
     * Both markers must already exist from initMyLocation; only the north-up marker is rotated,
     * since the head-up rotation is set relative to the camera in changeHeadUpMarkerRotation.
     */
    public void changeMyLocation(LatLng position,float heading){

        Log.getLog(TAG).d("changeMyLocation:START ");
        mMyPositionMarkerN.setPosition(position);
        mMyPositionMarkerH.setPosition(position);
        mMyPositionMarkerN.setRotation(heading);

        Log.getLog(TAG).d("changeMyLocation:END ");

    }

    /**
     * Moves the chosen own-position marker in a straight line over 500 ms, redrawing about every
     * 16 ms, while the other marker is moved at once and hidden. new Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    public void animateMarker(GoogleMap googleMap,final LatLng toPosition, final boolean animate,final boolean isN,float heading) {
        final Marker marker;

        if(isN == true) {
            marker = mMyPositionMarkerN;
        } else {
            marker = mMyPositionMarkerH;
        }

        // Start time and start position are captured before the first frame; each frame derives
        // its progress from the time elapsed since this moment.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();

        final Projection proj = googleMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start is the marker's position round-tripped through screen coordinates, so it is
        // snapped to the nearest screen pixel of the current projection.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;
        // The unused marker is hidden and placed at the destination, so a later mode switch shows
        // it in the right place.
        if(isN == true) {
            marker.setRotation(heading);
            mMyPositionMarkerH.setPosition(toPosition);// ヘッドアップのマーカー
            mMyPositionMarkerH.setVisible(false);// ヘッドアップのマーカー
        } else {
            mMyPositionMarkerN.setPosition(toPosition);// ノースアップのマーカー
            mMyPositionMarkerN.setVisible(false);// ノースアップのマーカー
            mMyPositionMarkerN.setRotation(heading);
        }

        final Interpolator interpolator = new LinearInterpolator();

                // Each frame interpolates linearly: after 250 of the 500 ms t is 0.5 and the
                // marker sits midway between start and target.
                handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                Log.getLog(TAG).d("<<< t is " + t );
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                Log.getLog(TAG).d("---LatLng is lat:" + lat + ",lng:" + lng );
                marker.setPosition(new LatLng(lat,lng));
                // Once t reaches 1 the last computed position may lie slightly past the target, so
                // the final frame sets the exact target and stops posting.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    marker.setPosition(toPosition);
                }
            }
        });
    }

    /**
     * Head-up rotation is the heading relative to the camera bearing, wrapped into 0 to 360;
     * heading 30 with camera bearing 90 gives -60, which becomes 300.
     */
    public void changeHeadUpMarkerRotation(GoogleMap googleMap,float heading) {
        if(googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            heading = heading - cameraPosition.bearing;
            if (heading < 0) {
                heading = heading + 360;
            }
            mMyPositionMarkerH.setRotation(heading);
        }
    }

    /**
     * Requires initMyLocation to have created the head-up marker.
     */
    public void clearHeadUpMarkerRotation() {
        mMyPositionMarkerH.setRotation(0);
    }

    /**
     * Does nothing until both own-position markers exist, so calls made before initMyLocation are
     * skipped.
     */
    public void moveFrontMyLocation() {
        Log.getLog(TAG).d("moveFrontMyLocation:START ");

        if (mMyPositionMarkerH != null && mMyPositionMarkerN != null) {
            mMyPositionMarkerH.showInfoWindow();
            mMyPositionMarkerN.showInfoWindow();
        }

        Log.getLog(TAG).d("moveFrontMyLocation:END ");
    }

    /**
     * ヘッドアップに切り替え
     */
    public float changeHeadUp() {
        // Returns the north-up marker's current rotation so the caller can turn the camera to that
        // heading when switching.
        Log.getLog(TAG).d("changeHeadUp:START ");

        float heading = mMyPositionMarkerN.getRotation();
        mMyPositionMarkerH.setVisible(true); // heading用をON
        mMyPositionMarkerN.setVisible(false); // N用をOFF

        Log.getLog(TAG).d("changeHeadUp:END ");

        return heading;
    }

    /**
     * ノースアップに切り替え
     */
    public float changeNorthUp() {
        Log.getLog(TAG).d("changeNorthUp:START ");

        // North-up always reports a heading of 0 to the caller.
        float heading = 0;
        mMyPositionMarkerH.setVisible(false); // heading用をOFF
        mMyPositionMarkerN.setVisible(true); // N用をON

        Log.getLog(TAG).d("changeNorthUp:END ");


        return heading;
    }

    /**
     * 目的地
     */
    public void setDestLocation(GoogleMap googleMap, LatLng dest, int resai) {

        // Places a temporary destination pin and its dummy; only the four destination drawables
        // are accepted, any other resource returns before anything is added.
        Log.getLog(TAG).d("setDestLocation:START ");

        clearTempDestLocation();
        if (mTempDestLocation != null) {
            changeDestIcon(resai);
            return;
        }

        MarkerOptions markerOptions = null;
        MarkerOptions dummyMarkerOptions = null;
        markerOptions = new MarkerOptions();
        dummyMarkerOptions = new MarkerOptions();
        // The pin's bottom centre marks the destination, while the dummy uses the shared dummy
        // anchor.
        markerOptions.anchor(0.5f, 1.0f);
        dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);
        switch(resai) {
            case R.drawable.p4051_homepin:
                markerOptions.icon(getIcon(R.drawable.p4051_homepin));
                break;
            case R.drawable.p4052_officepin:
                markerOptions.icon(getIcon(R.drawable.p4052_officepin));
                break;
            case R.drawable.p4053_otherdestpin:
                markerOptions.icon(getIcon(R.drawable.p4053_otherdestpin));
                break;
            case R.drawable.p4054_droppin:
                markerOptions.icon(getIcon(R.drawable.p4054_droppin));
                break;
            default:
                return;
        }
        dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_GOAL));

        markerOptions.position(dest);
        dummyMarkerOptions.position(dest);
        clearTempDestLocation();


        // The dummy is the map key and the temporary pin its value, matching how
        // clearTempDestLocation looks them up.
        mTempDestLocationPos = googleMap.addMarker(dummyMarkerOptions);
        mTempDestLocation = googleMap.addMarker(markerOptions);
        mDisplayMarkerMap.put(mTempDestLocationPos,mTempDestLocation);

        moveFrontMyLocation();

        Log.getLog(TAG).d("setDestLocation:END ");

    }

    /**
     * Removes the promoted destination pair; the dummy's map entry, its partner and the dummy
     * itself go first, then mDestLocation.
     */
    public void clearDestLocation() {

        Log.getLog(TAG).d("clearDestLocation:START ");

        if (mDestLocation != null) {
            if (mDestLocationPos != null) {
                if(mDisplayMarkerMap.containsKey(mDestLocationPos)){
                    Object obj = mDisplayMarkerMap.get(mDestLocationPos);
                    if(obj instanceof  Marker) {
                        ((Marker)obj).remove();
                    }
                    mDisplayMarkerMap.remove(mDestLocationPos);
                }
                // The dummy is removed only when mDestLocation is also set, because this whole
                // block is guarded by that check.
                mDestLocationPos.remove();
                mDestLocationPos = null;
            }
            mDestLocation.remove();
            mDestLocation = null;
        }

        Log.getLog(TAG).d("clearDestLocation:END ");

    }

    /**
     * Same removal order as clearDestLocation, applied to the temporary pair created by
     * setDestLocation.
     */
    public void clearTempDestLocation() {

        Log.getLog(TAG).d("clearTempDestLocation:START ");

        if (mTempDestLocation != null) {
            if(mTempDestLocationPos != null) {
                if(mDisplayMarkerMap.containsKey(mTempDestLocationPos)){
                    Object obj = mDisplayMarkerMap.get(mTempDestLocationPos);
                    if(obj instanceof  Marker) {
                        ((Marker)obj).remove();
                    }
                    mDisplayMarkerMap.remove(mTempDestLocationPos);
                }
                mTempDestLocationPos.remove();
                mTempDestLocationPos = null;
            }
            mTempDestLocation.remove();
            mTempDestLocation = null;
        }

        Log.getLog(TAG).d("clearTempDestLocation:END ");
    }

    /**
     * ここに表示
     */
    public void setShowMapMarker(GoogleMap googleMap,LatLng pos, int resai) {
        // Replaces the "show here" pin; only the drop-pin drawable is accepted, any other resource
        // leaves the map without the pin.
        Log.getLog(TAG).d("setShowMapMarker start ");
        clearShowMapMarker();
        if (mShowMapMarker != null) {
            changeDestIcon(resai);
            return;
        }
        MarkerOptions markerOptions = null;
        MarkerOptions dummyMarkerOptions = null;
        markerOptions = new MarkerOptions();
        dummyMarkerOptions = new MarkerOptions();
        switch(resai) {
            case R.drawable.p4054_droppin:
                markerOptions.icon(getIcon(R.drawable.p4054_droppin));
                break;
            default:
                return;
        }
        dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_GOAL));
        markerOptions.anchor(0.5f, 1.0f);
        dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);

        markerOptions.position(pos);
        dummyMarkerOptions.position(pos);
        clearShowMapMarker();

        // mShowMapMarker holds the dummy, not the image, so hiding, clearing and touch lookups all
        // start from the dummy.
        mShowMapMarker = googleMap.addMarker(dummyMarkerOptions);
        Marker marker = googleMap.addMarker(markerOptions);
        mDisplayMarkerMap.put(mShowMapMarker,marker);
        moveFrontMyLocation();
        Log.getLog(TAG).d("setShowMapMarker end ");

    }

    /**
     * The dummy is removed first; the map lookup still works afterwards because it matches on the
     * Marker object, not on whether it is still on the map.
     */
    public void clearShowMapMarker() {

        Log.getLog(TAG).d("clearShowMapMarker start ");
        if (mShowMapMarker != null) {
            mShowMapMarker.remove();
            if(mDisplayMarkerMap.containsKey(mShowMapMarker)){
                Object obj = mDisplayMarkerMap.get(mShowMapMarker);
                if(obj instanceof  Marker) {
                    ((Marker)obj).remove();
                }
                mDisplayMarkerMap.remove(mShowMapMarker);
            }
            mShowMapMarker = null;
        }

        Log.getLog(TAG).d("clearShowMapMarker end ");

    }

    /**
     * Toggles the image marker through the map first, then the dummy, so both parts of the pair
     * always end in the same state.
     */
    public void showShowMapMarker(boolean isShow) {
        Log.getLog(TAG).d("showShowMapMarker start ");
        if(mShowMapMarker != null) {
            if(mDisplayMarkerMap.containsKey(mShowMapMarker)){
                Object obj = mDisplayMarkerMap.get(mShowMapMarker);
                if(obj instanceof  Marker) {
                    ((Marker)obj).setVisible(isShow);
                }
            }

            mShowMapMarker.setVisible(isShow);
        }
        Log.getLog(TAG).d("showShowMapMarker end ");
    }

    /**
     * Destination details are guarded by the instance lock, separately from the markers that show
     * them.
     */
    public synchronized DestInformationItem getDestInformation() {
        return mDestInformation;
    }

    public synchronized void setDestInformation(DestInformationItem item) {
        mDestInformation = item;
    }

    public synchronized void clearDestInformation() {
        mDestInformation = null;
    }

    public synchronized DestInformationItem getShowMapItem() {
        return mShowMapItem;
    }

    public synchronized void setShowMapItem(DestInformationItem item) {
        mShowMapItem = item;
    }

    public synchronized void clearShowMapItem() {
        mShowMapItem = null;
    }

    /**
     * Returns the dummy marker, which is the marker enumMarker passes to MarkerClick for this pin.
     */
    public Marker getShowMapMarker() {
        Log.getLog(TAG).d("getShowMapMarker start ");
        Log.getLog(TAG).d("getShowMapMarker end ");
        return mShowMapMarker;
    }


    /**
     * 目的地のアイコン切り替え
     * @param resId
     */
    public void changeDestIcon(int resId) {

        // Turns the temporary destination into the confirmed one: the old confirmed pair is
        // cleared, the temporary pair takes its place, then its icon is set from resId.
        Log.getLog(TAG).d("changeDestIcon:START ");

        clearDestLocation();
        // Ownership moves, so clearTempDestLocation will no longer touch these markers;
        // mTempDestLocation must be non-null here because the switch below calls setIcon on it.
        mDestLocation = mTempDestLocation;
        mTempDestLocation = null;

        mDestLocationPos = mTempDestLocationPos;
        mTempDestLocationPos = null;

        switch (resId) {
            case R.drawable.p4051_homepin: {
                mDestLocation.setIcon(getIcon(R.drawable.p4051_homepin));
                break;
            }
            case R.drawable.p4052_officepin: {
                mDestLocation.setIcon(getIcon(R.drawable.p4052_officepin));
                break;
            }
            case R.drawable.p4053_otherdestpin: {
                mDestLocation.setIcon(getIcon(R.drawable.p4053_otherdestpin));
                break;
            }
            case R.drawable.p4054_droppin: {
                mDestLocation.setIcon(getIcon(R.drawable.p4054_droppin));
                break;
            }

            // An unknown resource keeps the promotion but skips the icon change and
            // setZorderMarker.
            default:
                return;
        }
        setZorderMarker();

        Log.getLog(TAG).d("changeDestIcon:END ");

    }


    /**
     * Returns the id of the visible destination pin, or null when none is confirmed.
     */
    public String getDestMarkerId() {
        String id = null;
        if(mDestLocation!= null) {
            id = mDestLocation.getId();
        }
        return id;
    }

    /**
     * Calls showInfoWindow on the destination pin and, if it is a key in mDisplayMarkerMap, on the
     * marker mapped to it.
     */
    public void moveFrontDestLocation() {

        Log.getLog(TAG).d("moveFrontDestLocation:START ");

        if (mDestLocation != null) {
            mDestLocation.showInfoWindow();
            if(mDisplayMarkerMap.containsKey(mDestLocation)){
                Marker marker = mDisplayMarkerMap.get(mDestLocation);
                if(marker != null) {
                    marker.showInfoWindow();
                }
            }
        }

        Log.getLog(TAG).d("moveFrontDestLocation:END ");

    }

    /**
     * Replaces the recent-item pin; the drop pin, POI list and event list drawables are accepted,
     * any other resource leaves the pin cleared.
     */
    public void setRecentIcon(GoogleMap googleMap,LatLng recentPos, int resai) {

        Log.getLog(TAG).d("setRecentIcon:START ");

        clearRecentIcon();
        MarkerOptions markerOptions = new MarkerOptions();
        MarkerOptions dummyMarkerOptions = new MarkerOptions();

        switch(resai) {
            case R.drawable.p4054_droppin:
                markerOptions.icon(getIcon(R.drawable.p4054_droppin));
                break;
            case R.drawable.p4300_poi_list:
                markerOptions.icon(getIcon(R.drawable.p4300_poi_list));
                break;
            case R.drawable.p4400_event_list:
                markerOptions.icon(getIcon(R.drawable.p4400_event_list));
                break;
            default:
                return;
        }
        dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_GOAL));

        markerOptions.anchor(0.5f, 1.0f);
        dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);

        markerOptions.position(recentPos);
        dummyMarkerOptions.position(recentPos);

        // mRecentIcon stores the dummy, which is the key for the image marker and the marker
        // enumMarker measures against.
        mRecentIcon = googleMap.addMarker(dummyMarkerOptions);
        Marker marker = googleMap.addMarker(markerOptions);
        mDisplayMarkerMap.put(mRecentIcon,marker);
        setZorderMarker();

        Log.getLog(TAG).d("setRecentIcon:END ");

    }


    /**
     * Removes the dummy and, through mDisplayMarkerMap, its image marker, then drops the reference
     * so a second call does nothing.
     */
    public void clearRecentIcon() {

        Log.getLog(TAG).d("clearRecentIcon:START ");

        if (mRecentIcon != null) {
            mRecentIcon.remove();
            if(mDisplayMarkerMap.containsKey(mRecentIcon)){
                Object obj = mDisplayMarkerMap.get(mRecentIcon);
                if(obj instanceof  Marker) {
                    ((Marker)obj).remove();
                }
                mDisplayMarkerMap.remove(mRecentIcon);
            }
            mRecentIcon = null;
        }

        Log.getLog(TAG).d("clearRecentIcon:END ");

    }

    /**
     * Calls showInfoWindow on the recent-item dummy and its registered image marker.
     */
    public void moveFrontRecentIcon() {

        Log.getLog(TAG).d("moveFrontRecentIcon:START ");

        if (mRecentIcon != null) {
            mRecentIcon.showInfoWindow();
            if(mDisplayMarkerMap.containsKey(mRecentIcon)){
                Marker marker = mDisplayMarkerMap.get(mRecentIcon);
                if(marker != null) {
                    marker.showInfoWindow();
                }
            }
        }

        Log.getLog(TAG).d("moveFrontRecentIcon:END ");

    }

    /**
     * Replaces the whole route line; width is 9 density-independent pixels, so on a density of 2.0
     * it is 18 pixels wide.
     */
    public void setRootLine(GoogleMap googleMap, Context cont, Iterable<LatLng> points) {

        Log.getLog(TAG).d("setRootLine:START ");

        clearRootLine();

        // Rootの線 設定
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(points);
        polylineOptions.width( 9f * cont.getResources().getDisplayMetrics().density);
        polylineOptions.color(cont.getResources().getColor(R.color.map_poly_line_color));
        // zIndex 2 places the route above the traffic overlay, which is added at zIndex 1.
        polylineOptions.zIndex(2f);
        mRootLine = googleMap.addPolyline(polylineOptions);

        Log.getLog(TAG).d("setRootLine:END ");
    }

    public void clearRootLine() {

        Log.getLog(TAG).d("clearRootLine:START ");

        if (mRootLine != null) {
            mRootLine.remove();
            mRootLine = null;
        }

        Log.getLog(TAG).d("clearRootLine:END ");

    }

    /**
     * True when no route line is held, either before setRootLine or after clearRootLine.
     */
    public boolean isRootLineEmpty() {
        Log.getLog(TAG).d("isRootLineEmpty:START ");
        boolean isEmpty = false;
        if(mRootLine == null) {
            isEmpty = true;
        }
        Log.getLog(TAG).d("isRootLineEmpty:END ");
        return isEmpty;
    }

    /**
     * Position of the confirmed destination pin, or null when none has been promoted by
     * changeDestIcon.
     */
    public LatLng getDestLocation() {

        LatLng dest = null;
        if (mDestLocation != null) {
            dest = mDestLocation.getPosition();
        }
        return dest;
    }

    /**
     * marker must be an incident dummy; the large icon is set on its image partner, which becomes
     * mTtsMarker. Any earlier enlarged incident is restored first, so at most one is enlarged at a
     * time.
     */
    public void setLargeIncidentMarker(Marker marker, InrixIncidentData incidentData) {
        Log.getLog(TAG).d("setLargeIncidentMarker:START ");

        // 既に大きく表示中のマーカーがあれば元に戻す
        if(mTtsMarker != null && mIncidentData != null) {
            setDefaultIncidentMarker();
        }

        BitmapDescriptor bitmapDescriptor = null;
        // An incident type other than 1 to 4 leaves the descriptor null, and that null is still
        // passed to setIcon.
        switch(incidentData.getType()) {
            case 1:
                bitmapDescriptor = getIcon(R.drawable.construction_tts);
                break;
            case 2:
                bitmapDescriptor = getIcon(R.drawable.events_tts);
                break;
            case 3:
                bitmapDescriptor = getIcon(R.drawable.congestion_tts);
                break;
            case 4:
                bitmapDescriptor = getIcon(R.drawable.accidents_tts);
                break;
        }
        if(mDisplayMarkerMap.containsKey(marker)){
            Marker imageMarker = mDisplayMarkerMap.get(marker);
            if(imageMarker != null) {
                imageMarker.setIcon(bitmapDescriptor);
                mTtsMarker = imageMarker;
            }
        }
        // Recorded even when the dummy has no registered partner, so reloads can still match this
        // incident by id.
        mIncidentData = incidentData;
        setZorderMarker();

        Log.getLog(TAG).d("setLargeIncidentMarker:END ");
    }

    /**
     * Restores the normal icon for the type of the recorded incident and forgets both the marker
     * and the incident; nothing happens unless both are set.
     */
    public void setDefaultIncidentMarker() {
        Log.getLog(TAG).d("setDefaultIncidentMarker:START ");

        if( mTtsMarker != null && mIncidentData != null) {
            BitmapDescriptor bitmapDescriptor = getInrixIconRes(mIncidentData.getType());
            mTtsMarker.setIcon(bitmapDescriptor);
            mTtsMarker = null;
            mIncidentData = null;
            setZorderMarker();
            Log.getLog(TAG).d("setDefaultIncidentMarker:END ");
        }
    }


//===========================================================================================
// リスト表示
//===========================================================================================

    /**
     * オートPOI表示制御
     * @param visiblity
     */
    public synchronized void setAutoPoiShow(boolean visiblity) {
        // Holds the instance lock while changing the switch and reapplying visibility to the
        // current automatic POIs.
        mIsAutoPoiShow = visiblity;

        changeAutoPoiVisiblity();
    }

    /**
     * Replaces the numbered search POIs; a null list just clears them. Each entity gets a pin
     * drawable looked up by name with a running number, and getIdentifier returns 0 when no
     * drawable of that name exists.
     */
    public void setSearchPoiDatas(Context context,GoogleMap googleMap, List<ActionObjectEntity> entityList) {

        Log.getLog(TAG).d("setSearchPoiDatas:START ");

        clearSearchPoiDatas();

        mSearchPoiEntitys = entityList;
        synchronized (this) {
            if(mSearchPoiEntitys == null) {
                return;
            }
            // The number advances before the location checks, so a skipped entity still uses a
            // number: if the first entity has no location, the second one gets pin 2.
            int number = 1;
            for( ActionObjectEntity entity:mSearchPoiEntitys ) {
                Resources resources = context.getResources();
                int id = resources.getIdentifier("p4055_poinumberpin_" + number, "drawable" , context.getPackageName());
                number++;// 第2引数defTypeはdrawableを指定
                BitmapDescriptor bitmapDescriptor = getIcon(id);
                MarkerOptions markerOptions = new MarkerOptions();
                MarkerOptions dummyMarkerOptions = new MarkerOptions();
                markerOptions.icon(bitmapDescriptor);
                dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_POI));

                markerOptions.anchor(0.5f, 1.0f);
                dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);

                // Entities without a location, point or coordinate are skipped and keep a null
                // marker, which the clear and selection routines allow for.
                LocationEntity location = entity.getLocation();
                if(location == null) {
                    continue;
                }
                PointEntity pointEntity = location.getPoint();
                if(pointEntity == null) {
                    continue;
                }
                LatLng latLng = pointEntity.getPoint();
                if(latLng == null) {
                    continue;
                }

                markerOptions.position(latLng);
                Marker marker = googleMap.addMarker(markerOptions);
                dummyMarkerOptions.position(latLng);
                Marker dummyMarker = googleMap.addMarker(dummyMarkerOptions);
                // The entity keeps the dummy; the image marker is reachable only through
                // mDisplayMarkerMap.
                entity.setMarker(dummyMarker);
                mDisplayMarkerMap.put(dummyMarker,marker);
            }
            setZorderMarker();
        }
        Log.getLog(TAG).d("setSearchPoiDatas:END ");
    }

    /**
     * Removes each search POI dummy, clears it from the entity and removes the paired image
     * marker, skipping entities that never got a marker.
     */
    public void clearSearchPoiDatas() {

        Log.getLog(TAG).d("clearSearchPoiDatas:START ");


        if(mSearchPoiEntitys != null) {
            for (ActionObjectEntity entity : mSearchPoiEntitys) {
                Marker shadowMarker = entity.getMarker();
                if(shadowMarker != null) {
                    shadowMarker.remove();
                    entity.setMarker(null);
                    if (mDisplayMarkerMap.containsKey(shadowMarker)) {
                        Object obj = mDisplayMarkerMap.get(shadowMarker);
                        if(obj instanceof  Marker) {
                            ((Marker)obj).remove();
                        }
                        mDisplayMarkerMap.remove(shadowMarker);
                    }
                }
            }
        }

        // Set to null even when it already was, so the list counts as empty for enumMarker and the
        // selection routines.
        mSearchPoiEntitys = null;

        Log.getLog(TAG).d("clearSearchPoiDatas:END ");
    }

    /**
     * Shows only the pair for the given entity, matched with equals, and hides every other search
     * and automatic POI pair.
     */
    public void selectOnlyVisiblePoi(ActionObjectEntity entity) {

        Log.getLog(TAG).d("selectOnlyVisiblePoi:START ");

        if(mSearchPoiEntitys != null) {

            for(ActionObjectEntity entityOrg:mSearchPoiEntitys) {
                Marker shadowMarker = entityOrg.getMarker();
                if(shadowMarker == null) {
                    continue;
                }
                if(entityOrg.equals(entity)) {

                    shadowMarker.setVisible(true);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(true);
                        }
                    }
                } else {
                    shadowMarker.setVisible(false);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(false);
                        }
                    }
                }

            }

        }
        // Automatic POIs are used without a null-marker check; setAutoPoiDatas only keeps entities
        // with a coordinate, so each one there got a marker.
        if(mAutoPoiEntitys != null) {
            for(ActionObjectEntity entityAuto:mAutoPoiEntitys) {
                Marker shadowMarker = entityAuto.getMarker();

                if(entityAuto.equals(entity)) {
                    shadowMarker.setVisible(true);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(true);
                        }
                    }
                } else {
                    shadowMarker.setVisible(false);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(false);
                        }
                    }
                }

            }
        }

        Log.getLog(TAG).d("selectOnlyVisiblePoi:END ");
    }

    /**
     * Shows or hides all search POI pairs at once, skipping entities without a marker; automatic
     * POIs are not affected.
     */
    public void allVisiblePoi(boolean isVisible) {

        Log.getLog(TAG).d("allVisiblePoi:START ");

        if(mSearchPoiEntitys != null) {

            for(ActionObjectEntity entityOrg:mSearchPoiEntitys) {
                Marker shadowMarker = entityOrg.getMarker();
                if(shadowMarker == null) {
                    continue;
                }
                shadowMarker.setVisible(isVisible);
                if(mDisplayMarkerMap.containsKey(shadowMarker)){
                    Marker marker = mDisplayMarkerMap.get(shadowMarker);
                    if(marker != null) {
                        marker.setVisible(isVisible);
                    }
                }

            }
        }


        Log.getLog(TAG).d("allVisiblePoi:END ");
    }

    /**
     * A null list returns before clearing, so the previous automatic POIs stay on the map; any
     * other list replaces them.
     */
    public void setAutoPoiDatas(Context context,GoogleMap googleMap, List<ActionObjectEntity> entityList) {

        Log.getLog(TAG).d("setAutoPoiDatas:START ");

        if(entityList == null) {
            return;
        }

        // 前のは不要なので消す
        clearAutoPoiDatas();

        // Entities without a location, point or coordinate are filtered out first, so the stored
        // list only holds entities that can be drawn.
        List<ActionObjectEntity> workList = new ArrayList<>();
        for (ActionObjectEntity entity : entityList) {
            LocationEntity location = entity.getLocation();
            if (location == null) {
                continue;
            }
            PointEntity point = location.getPoint();

            if (point == null) {
                continue;
            }
            if (point.getPoint() == null) {
                continue;
            }
            workList.add(entity);
        }

        mAutoPoiEntitys = workList;
        // Locks on the new list object, the same lock clearAutoPoiDatas takes while the list is
        // current.
        synchronized (mAutoPoiEntitys) {
            for (ActionObjectEntity entity : mAutoPoiEntitys) {
                MarkerOptions markerOptions = new MarkerOptions();
                MarkerOptions dummyMarkerOptions = new MarkerOptions();
                // New pairs start hidden when isShowPoi is false; changeAutoPoiVisiblity updates
                // them later.
                if (!isShowPoi()) {
                    markerOptions.visible(false);
                        dummyMarkerOptions.visible(false);
                }
                dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_POI));
                // Automatic POIs use the entity's own pin icon rather than a numbered drawable.
                BitmapDescriptor bitmapDescriptor = entity.getPinIcon();
                markerOptions.icon(bitmapDescriptor);
                dummyMarkerOptions.anchor(dummyAnchorX, dummyAnchorY);
                markerOptions.anchor(0.5f, 1.0f);

                LocationEntity location = entity.getLocation();
                if (location == null) {
                    continue;
                }
                PointEntity pointEntity = location.getPoint();
                if (pointEntity == null) {
                    continue;
                }
                LatLng latLng = pointEntity.getPoint();
                if (latLng == null) {
                    continue;
                }

                dummyMarkerOptions.position(latLng);
                markerOptions.position(latLng);

                Marker dummyMarker = googleMap.addMarker(dummyMarkerOptions);
                Marker marker = googleMap.addMarker(markerOptions);
                entity.setMarker(dummyMarker);
                mDisplayMarkerMap.put(dummyMarker,marker);
            }
            setZorderMarker();
        }
        Log.getLog(TAG).d("setAutoPoiDatas:END ");
    }


    /**
     * Removes every automatic POI pair while holding the list's lock, then sets the list to null.
     */
    public void clearAutoPoiDatas() {

        Log.getLog(TAG).d("clearAutoPoiDatas:START ");

        if(mAutoPoiEntitys != null) {
            synchronized (mAutoPoiEntitys) {
                for (ActionObjectEntity entity : mAutoPoiEntitys) {
                    Marker shadowMarker = entity.getMarker();
                    if(shadowMarker != null) {
                        shadowMarker.remove();
                        entity.setMarker(null);
                        if (mDisplayMarkerMap.containsKey(shadowMarker)) {
                            Object obj = mDisplayMarkerMap.get(shadowMarker);
                            if(obj instanceof  Marker) {
                                ((Marker)obj).remove();
                            }
                            mDisplayMarkerMap.remove(shadowMarker);
                        }
                    }
                }
                mAutoPoiEntitys = null;
            }
        }

        Log.getLog(TAG).d("clearAutoPoiDatas:END ");
    }

    /**
     * Returns the live list under the instance lock; it is null after clearAutoPoiDatas.
     */
    public synchronized List<ActionObjectEntity> getAutoPoiEntitys() {
        return mAutoPoiEntitys;
    }

    /**
     * Applies isShowPoi, the preference together with mIsAutoPoiShow, to every automatic POI pair
     * that has a marker.
     */
    public void changeAutoPoiVisiblity() {

        Log.getLog(TAG).d("changeAutoPoiVisiblity:START ");

        if(mAutoPoiEntitys == null) {
            return;
        }

        for (ActionObjectEntity entity : mAutoPoiEntitys) {
            Marker shadowMarker = entity.getMarker();

            if(shadowMarker != null) {

                boolean visible = isShowPoi();
                shadowMarker.setVisible(visible);
                if (mDisplayMarkerMap.containsKey(shadowMarker)) {
                    Marker marker = mDisplayMarkerMap.get(shadowMarker);
                    if (marker != null) {
                        marker.setVisible(visible);
                    }
                }
            }
        }

        Log.getLog(TAG).d("changeAutoPoiVisiblity:END ");
    }


    /**
     * オートEvent表示制御
     * @param visiblity
     */
    public synchronized void setAutoEventShow(boolean visiblity) {
        // Updates the switch under the instance lock and reapplies it to the current automatic
        // events.
        mIsAutoEventShow = visiblity;

        changeAutoEventVisiblity();

    }

    /**
     * Replaces the numbered search events using the same numbering as search POIs, but with no
     * location checks; each entity's point is used directly.
     */
    public void setSearchEventDatas(Context context,GoogleMap googleMap, List<EventActionEntity> entityList) {

        Log.getLog(TAG).d("setSearchEventDatas:START ");


        clearSearchEventDatas();


        mSearchEventEntitys = entityList;
        synchronized (this) {
            if (mSearchEventEntitys == null) {
                return;
            }

            int number = 1;
            for( EventActionEntity entity : mSearchEventEntitys ) {
                Resources resources = context.getResources();
                // Event pins are looked up by name with the running number, so the third event
                // uses the drawable ending in 3.
                int id = resources.getIdentifier("p4056_eventnumberpin_" + number, "drawable" , context.getPackageName());
                number++;// 第2引数defTypeはdrawableを指定
                BitmapDescriptor bitmapDescriptor = getIcon(id);
                MarkerOptions markerOptions = new MarkerOptions();
                MarkerOptions dummyMarkerOptions = new MarkerOptions();

                markerOptions.icon(bitmapDescriptor);
                dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_POI));
                markerOptions.anchor(0.5f, 1.0f);

                dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);

                markerOptions.position(entity.getPoint());
                dummyMarkerOptions.position(entity.getPoint());

                Marker dummyMarker = googleMap.addMarker(dummyMarkerOptions);
                Marker marker = googleMap.addMarker(markerOptions);
                entity.setMarker(dummyMarker);
                mDisplayMarkerMap.put(dummyMarker,marker);
            }
            setZorderMarker();
        }


        Log.getLog(TAG).d("setSearchEventDatas:END ");
    }

    /**
     * Removes each search event pair and clears it from the entity, then drops the list.
     */
    public void clearSearchEventDatas() {

        Log.getLog(TAG).d("clearSearchEventDatas:START ");

        if(mSearchEventEntitys != null) {
            for (EventActionEntity entity : mSearchEventEntitys) {
                Marker shadowMarker = entity.getMarker();
                if (shadowMarker != null) {
                    shadowMarker.remove();
                    entity.setMarker(null);
                    if (mDisplayMarkerMap.containsKey(shadowMarker)) {
                        Object obj = mDisplayMarkerMap.get(shadowMarker);
                        if(obj instanceof  Marker) {
                            ((Marker)obj).remove();
                        }
                        mDisplayMarkerMap.remove(shadowMarker);
                    }
                }
            }
        }

        mSearchEventEntitys = null;

        Log.getLog(TAG).d("clearSearchEventDatas:END ");
    }

    /**
     * Shows only the pair for the given event, matched with equals, and hides every other search
     * and automatic event pair; each entity here is expected to have a marker.
     */
    public void selectOnlyVisibleEvent(EventActionEntity entity) {

        Log.getLog(TAG).d("selectOnlyVisibleEvent:START ");

        if(mSearchEventEntitys != null) {

            for(EventActionEntity entityOrg:mSearchEventEntitys) {
                Marker shadowMarker = entityOrg.getMarker();
                if(entityOrg.equals(entity)) {

                    shadowMarker.setVisible(true);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(true);
                        }
                    }
                } else {
                    shadowMarker.setVisible(false);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(false);
                        }
                    }
                }

            }

        }
        // Automatic events are not filtered by location, so each one relies on having been drawn
        // by setAutoEventDatas.
        if(mAutoEventEntitys != null) {
            for(EventActionEntity entityAuto:mAutoEventEntitys) {
                Marker shadowMarker = entityAuto.getMarker();
                if(entityAuto.equals(entity)) {
                    shadowMarker.setVisible(true);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(true);
                        }
                    }
                } else {
                    shadowMarker.setVisible(false);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(false);
                        }
                    }
                }
            }
        }

        Log.getLog(TAG).d("selectOnlyVisibleEvent:END ");
    }

    /**
     * Shows or hides every search event pair; automatic events keep their own visibility.
     */
    public void allVisibleEvent(boolean isVisible) {

        Log.getLog(TAG).d("allVisibleEvent:START ");

        if(mSearchEventEntitys != null) {

            for(EventActionEntity entityOrg:mSearchEventEntitys) {
                Marker shadowMarker = entityOrg.getMarker();
                shadowMarker.setVisible(isVisible);
                if(mDisplayMarkerMap.containsKey(shadowMarker)){
                    Marker marker = mDisplayMarkerMap.get(shadowMarker);
                    if(marker != null) {
                        marker.setVisible(isVisible);
                    }
                }

            }
        }

        Log.getLog(TAG).d("allVisibleEvent:END ");
    }

    /**
     * A null list returns before clearing, so old automatic events stay; otherwise the caller's
     * list is stored directly and every entity is drawn from its own point.
     */
    public void setAutoEventDatas(Context context,GoogleMap googleMap, List<EventActionEntity> entityList) {

        Log.getLog(TAG).d("setAutoEventDatas:START ");

        if(entityList == null) {
            return;
        }

        // 前のは不要なので消す
        clearAutoEventDatas();

        // The caller's list object becomes both the stored list and the lock used here and in
        // clearAutoEventDatas.
        mAutoEventEntitys = entityList;
        synchronized (mAutoEventEntitys) {
            for( EventActionEntity entity:mAutoEventEntitys ) {
                MarkerOptions markerOptions = new MarkerOptions();
                MarkerOptions dummyMarkerOptions = new MarkerOptions();
                if (!isShowEvent()) {
                    markerOptions.visible(false);
                    dummyMarkerOptions.visible(false);
                }

                dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_POI));
                BitmapDescriptor bitmapDescriptor = entity.getPinIcon();
                markerOptions.icon(bitmapDescriptor);
                dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);
                markerOptions.anchor(0.5f, 1.0f);


                // Dummy and image are placed at the same point, so a touch near the dummy stands
                // for the visible pin.
                dummyMarkerOptions.position(entity.getPoint());
                markerOptions.position(entity.getPoint());

                Marker dummyMarker = googleMap.addMarker(dummyMarkerOptions);
                Marker marker = googleMap.addMarker(markerOptions);
                entity.setMarker(dummyMarker);
                mDisplayMarkerMap.put(dummyMarker,marker);
            }
            setZorderMarker();
        }


        Log.getLog(TAG).d("setAutoEventDatas:END ");
    }


    /**
     * Removes every automatic event pair while holding the list's lock, then sets the list to
     * null.
     */
    public void clearAutoEventDatas() {

        Log.getLog(TAG).d("clearAutoEventDatas:START ");

        if(mAutoEventEntitys != null) {
            synchronized (mAutoEventEntitys) {
                for (EventActionEntity entity : mAutoEventEntitys) {
                    Marker shadowMarker = entity.getMarker();
                    if (shadowMarker != null) {
                        shadowMarker.remove();
                        entity.setMarker(null);
                        if (mDisplayMarkerMap.containsKey(shadowMarker)) {
                            Object obj = mDisplayMarkerMap.get(shadowMarker);
                            if(obj instanceof  Marker) {
                                ((Marker)obj).remove();
                            }
                            mDisplayMarkerMap.remove(shadowMarker);
                        }
                    }
                }
                mAutoEventEntitys = null;
            }
        }
        Log.getLog(TAG).d("clearAutoEventDatas:END ");
    }

    /**
     * Returns the live list under the instance lock; null after clearAutoEventDatas.
     */
    public synchronized List<EventActionEntity> getAutoEventEntitys() {
        return mAutoEventEntitys;
    }

    /**
     * Applies isShowEvent, the preference together with mIsAutoEventShow, to every automatic event
     * pair that has a marker.
     */
    public void changeAutoEventVisiblity() {

        Log.getLog(TAG).d("changeAutoEventVisiblity:START ");

        if(mAutoEventEntitys == null) {
            return;
        }

        for (EventActionEntity entity : mAutoEventEntitys) {
            Marker shadowMarker = entity.getMarker();
            if(shadowMarker != null) {

                boolean visible = isShowEvent();
                shadowMarker.setVisible(visible);
                if (mDisplayMarkerMap.containsKey(shadowMarker)) {
                    Marker marker = mDisplayMarkerMap.get(shadowMarker);
                    if (marker != null) {
                        marker.setVisible(visible);
                    }
                }
            }

        }

        Log.getLog(TAG).d("changeAutoEventVisiblity:END ");
    }


    // SearchAddressItems
    public void setSearchAddressItems(Context context,GoogleMap googleMap, List<AddressItem> itemsList) {

        // Replaces the numbered search address pins; a null list only clears them, and pin
        // drawables are looked up by name with a running number as for POIs and events.
        Log.getLog(TAG).d("setSearchAddressItems start");
        clearSearchAddressItems();

        mSearchAddressItems = itemsList;
        synchronized (this) {
            if(mSearchAddressItems == null) {
                return;
            }
            int number = 1;
            for( AddressItem item : mSearchAddressItems ) {
                Resources resources = context.getResources();
                // Addresses use the POI dummy size, as search events also do.
                int id = resources.getIdentifier("p4057_addressnumberpin_" + number, "drawable" , context.getPackageName());
                number++;// 第2引数defTypeはdrawableを指定
                BitmapDescriptor bitmapDescriptor = getIcon(id);
                MarkerOptions markerOptions = new MarkerOptions();
                MarkerOptions dummyMarkerOptions = new MarkerOptions();

                markerOptions.icon(bitmapDescriptor);
                dummyMarkerOptions.icon(getDummyIcon(DummyType.DUMMY_POI));
                markerOptions.anchor(0.5f, 1.0f );
                dummyMarkerOptions.anchor(dummyAnchorX,dummyAnchorY);

                markerOptions.position(item.getPoint());
                dummyMarkerOptions.position(item.getPoint());
                Marker dummyMarker = googleMap.addMarker(dummyMarkerOptions);
                Marker marker = googleMap.addMarker(markerOptions);
                item.setMarker(dummyMarker);
                mDisplayMarkerMap.put(dummyMarker,marker);
            }
            setZorderMarker();
        }

        Log.getLog(TAG).d("setSearchAddressItems end ");
    }

    /**
     * Unlike the other clear routines this one also skips null items in the list.
     */
    public void clearSearchAddressItems() {

        Log.getLog(TAG).d("clearSearchAddressItems start");

        if(mSearchAddressItems != null) {
            for (AddressItem item : mSearchAddressItems) {
                // Each non-null item's dummy is removed, detached from the item and its image
                // partner removed through the map.
                if (item != null) {
                    Marker shadowMarker = item.getMarker();
                    if (shadowMarker != null) {
                        shadowMarker.remove();
                        item.setMarker(null);
                        if (mDisplayMarkerMap.containsKey(shadowMarker)) {
                            Object obj = mDisplayMarkerMap.get(shadowMarker);
                            if(obj instanceof  Marker) {
                                ((Marker)obj).remove();
                            }
                            mDisplayMarkerMap.remove(shadowMarker);
                        }
                    }
                }
            }
        }
        mSearchAddressItems = null;

        Log.getLog(TAG).d("clearSearchAddressItems end ");
    }

    /**
     * Shows only the pair for the given address, matched with equals, and hides every other
     * address pair.
     */
    public void selectOnlyVisibleAddress(AddressItem item) {

        Log.getLog(TAG).d("selectOnlyVisibleAddress start");

        if(mSearchAddressItems != null) {
            for(AddressItem itemOrg:mSearchAddressItems) {
                Marker shadowMarker = itemOrg.getMarker();
                if(itemOrg.equals(item)) {

                    shadowMarker.setVisible(true);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(true);
                        }
                    }
                } else {
                    shadowMarker.setVisible(false);
                    if(mDisplayMarkerMap.containsKey(shadowMarker)){
                        Marker marker = mDisplayMarkerMap.get(shadowMarker);
                        if(marker != null) {
                            marker.setVisible(false);
                        }
                    }
                }

            }
        }

        Log.getLog(TAG).d("selectOnlyVisibleAddress end ");
    }

    /**
     * Shows or hides all address pairs; each item is expected to have a marker.
     */
    public void allVisibleAddress(boolean isVisible) {

        Log.getLog(TAG).d("allVisibleAddress start");
        if(mSearchAddressItems != null) {
            for(AddressItem item:mSearchAddressItems) {
                Marker shadowMarker = item.getMarker();
                shadowMarker.setVisible(isVisible);
                if(mDisplayMarkerMap.containsKey(shadowMarker)){
                    Marker marker = mDisplayMarkerMap.get(shadowMarker);
                    if(marker != null) {
                        marker.setVisible(isVisible);
                    }
                }
            }
        }

        Log.getLog(TAG).d("allVisibleAddress end ");
    }

    /**
     * Returns the live list, null when no address search is shown.
     */
    public List<AddressItem> getSearchAddressItems() {
        Log.getLog(TAG).d("getSearchAddressItems start ");
        Log.getLog(TAG).d("getSearchAddressItems end ");
        return mSearchAddressItems;
    }

    /**
     * Returns the live search POI list, null when none is shown.
     */
    public List<ActionObjectEntity> getSearchPOIEntity() {
        Log.getLog(TAG).d("getSearchPOIEntity start ");
        Log.getLog(TAG).d("getSearchPOIEntity end ");
        return mSearchPoiEntitys;
    }

    /**
     * Prefers the head-up marker's position and falls back to the north-up one; both are moved
     * together, so either gives the same point once both exist.
     */
    public LatLng getCurrentPosition() {
        Log.getLog(TAG).d("getCurrentPosition start ");
        LatLng pos = null;
        if(mMyPositionMarkerH != null) {
            pos = mMyPositionMarkerH.getPosition();
        } else if (mMyPositionMarkerN != null) {
            pos = mMyPositionMarkerN.getPosition();
        }

        Log.getLog(TAG).d("getCurrentPosition end ");

        return pos;
    }

//===========================================================================================
// utility
//===========================================================================================


    public BitmapDescriptor getIcon(int resId) {

        // Returns null until init has set a Context or when the resource cannot be decoded.
        if (cont == null) {
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeResource(cont.getResources(), resId);
        if (bmp == null) {
            return null;
        }
        Rect rect;

        // 通常の画像は左右1/8ずつ余白を持っているので、それを除外し、上寄せで切り取ることで大きさを合わせている
        int horizontalOffset = (int)Math.floor((double)bmp.getWidth() / 8.0d);
        // Crops the pin: for an 80x120 bitmap the offset is floor(80/8)=10, the width 6 eighths
        // =60 and the height round(120/1.7)=71, so the default crop is the rectangle 10,0 to
        // 70,71.
        int horizontalWidth = horizontalOffset * 6;
        int verticalWidth = (int)Math.round((double)bmp.getHeight() * 1.0 / 1.7);
        // The other-destination pin keeps its full width but the same top-aligned height; incident
        // icons, including their large variants, keep the whole bitmap.
        switch (resId) {
            case R.drawable.p4053_otherdestpin:
                // 横の余白がないので幅はそのまま
                rect = new Rect(0, 0, bmp.getWidth(), verticalWidth);
                break;
            case R.drawable.congestion_icon:
            case R.drawable.construction_icon:
            case R.drawable.events_icon:
            case R.drawable.accidents_icon:
            // icon 画像
            case R.drawable.accidents:
            case R.drawable.construction:
            case R.drawable.events:
            case R.drawable.congestion:
            // tts 画像
            case R.drawable.accidents_tts:
            case R.drawable.construction_tts:
            case R.drawable.events_tts:
            case R.drawable.congestion_tts:
                //余白がないのでそのまま
                rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                break;
            default:
                rect = new Rect(horizontalOffset, 0, horizontalWidth + horizontalOffset, verticalWidth);
                break;
        }
        
        // The crop is drawn at 85% of its size, truncated: the default 60x71 crop becomes 51x60, a
        // full 80x120 incident icon 68x102.
        int rectWidth = (int) (0.85d * (rect.right - rect.left));
        int rectHeight = (int) (0.85d * (rect.bottom - rect.top));
        Bitmap dest = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Rect rect2 = new Rect(0, 0, rectWidth, rectHeight);
        canvas.drawBitmap(bmp, rect, rect2, null);

        return BitmapDescriptorFactory.fromBitmap(dest);
    }

    /**
     * Builds the dummy image: a new bitmap sized from the dummy resource times the kind's scale,
     * onto which nothing is drawn, so only its size matters. Returns null while cont is null or if
     * decoding fails.
     */
    public BitmapDescriptor getDummyIcon(DummyType type) {

        if (cont == null) {
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeResource(cont.getResources(), R.drawable.p9999_dummy_icon);
        if (bmp == null) {
            return null;
        }

        Rect rect = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
        float width;
        float height = 1.0f;

        switch (type) {
            case DUMMY_GOAL:
                width = scaleGoalW;
                height = scaleGoalH;
                break;
            case DUMMY_INCIDENT:
                width = scaleIncidentW;
                height = scaleIncidentH;
                break;
            case DUMMY_POI:
                width = scalePoiW;
                height = scalePoiH;
                break;
            default:
                width = 1.0f;
                height = 1.0f;
                break;
        }
        // Sizes are truncated to int, so a 21-pixel-wide source times 2.7 gives 56.
        int rectWidth = (int) (width * (rect.right - rect.left));
        int rectHeight = (int) (height * (rect.bottom - rect.top));
        Bitmap dest = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);

        return BitmapDescriptorFactory.fromBitmap(dest);
    }
	
	/**
	 * Read by isShowIncident; setting it takes effect on the next incident draw or
	 * changeVisibleIncident call.
	 */
	public boolean isHideIncident() {
        return mIsHideIncident;
    }

    public void setHideIncident(boolean isHide) {
            mIsHideIncident = isHide;
    }

    /**
     * One touch candidate: a marker and its pixel distance from the touch point.
     */
    private class MarkerList {
        double distance;
        Marker mk;
    }

    /**
     * Collects every visible marker within MARKER_AREA pixels of the touch, from incidents, search
     * and automatic POIs, search and automatic events, addresses, destination, "show here" and
     * recent pins, and passes the nearest one to MarkerClick. Returns true when a marker was hit.
     */
    public boolean enumMarker(Point touchPoint, GoogleMap gmap, NaviMapFragment nmf) {

        List<MarkerList> markerList = new ArrayList<>();
        // Incident entries must already hold a marker; hidden markers are skipped, so incidents
        // below zoom 12 cannot be touched.
        for( InrixIncidentData idt:mIncidentMyPositionDatas ) {
            Marker mk = idt.getMarker();
            if (!mk.isVisible()) {
                continue;
            }
            LatLng pos = mk.getPosition();
            Projection proj = gmap.getProjection();
            Point markerPoint = proj.toScreenLocation(pos);
            // Screen distance truncated to int: a touch at 100,100 and a marker at 130,140 gives
            // sqrt(900+1600)=50, which is within 70.
            int distance = (int) Math.sqrt(Math.pow(touchPoint.x - markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
            if (MARKER_AREA > distance) {
                MarkerList ml = new MarkerList();
                ml.distance = distance;
                ml.mk = mk;
                markerList.add(ml);
            }
        }
        for( InrixIncidentData idt:mIncidentArroundMapDatas ) {
            Marker mk = idt.getMarker();
            if (!mk.isVisible()) {
                continue;
            }
            LatLng pos = mk.getPosition();
            Projection proj = gmap.getProjection();
            Point markerPoint = proj.toScreenLocation(pos);
            int distance = (int) Math.sqrt(Math.pow(touchPoint.x - markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
            if (MARKER_AREA > distance) {
                MarkerList ml = new MarkerList();
                ml.distance = distance;
                ml.mk = mk;
                markerList.add(ml);
            }
        }
        // Only the search POI list checks for a null marker, since entities without a coordinate
        // were never drawn.
        if (mSearchPoiEntitys != null) {
           for( ActionObjectEntity aoe:mSearchPoiEntitys ) {
                Marker mk = aoe.getMarker(); 
                if (mk == null || !mk.isVisible()) {
                    continue;
                }
                LatLng pos = mk.getPosition();
                Projection proj = gmap.getProjection();
                Point markerPoint = proj.toScreenLocation(pos);
                int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                if (MARKER_AREA > distance) {
                    MarkerList ml = new MarkerList();
                    ml.distance = distance;
                    ml.mk = mk;
                    markerList.add(ml);
                }
            }
        } 
        if (mAutoPoiEntitys != null) {
            // Automatic POIs, automatic events, the destination and the "show here" pin are left
            // out while the fragment is in a search mode, so only search results can be hit there.
            if ((EventMode.MODE_SEARCH_VIEW != nmf.mEventMode) && (EventMode.MODE_SEARCH != nmf.mEventMode)) {
                for( ActionObjectEntity aoe:mAutoPoiEntitys ) {
                    Marker mk = aoe.getMarker(); 
                    if (!mk.isVisible()) {
                        continue;
                    }
                    LatLng pos = mk.getPosition();
                    Projection proj = gmap.getProjection();
                    Point markerPoint = proj.toScreenLocation(pos);
                    int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                    if (MARKER_AREA > distance) {
                        MarkerList ml = new MarkerList();
                        ml.distance = distance;
                        ml.mk = mk;
                        markerList.add(ml);
                    }
                }
            }    
        }
        if (mSearchEventEntitys != null) {
            for( EventActionEntity aoe:mSearchEventEntitys ) {
                Marker mk = aoe.getMarker();
                if (!mk.isVisible()) {
                    continue;
                }
                LatLng pos = mk.getPosition();
                Projection proj = gmap.getProjection();
                Point markerPoint = proj.toScreenLocation(pos);
                int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                if (MARKER_AREA > distance) {
                    MarkerList ml = new MarkerList();
                    ml.distance = distance;
                    ml.mk = mk;
                    markerList.add(ml);
                }
            }
        }   
        if (mAutoEventEntitys != null) {
            if ((EventMode.MODE_SEARCH_VIEW != nmf.mEventMode) && (EventMode.MODE_SEARCH != nmf.mEventMode)) {
                for( EventActionEntity aoe:mAutoEventEntitys ) {
                    Marker mk = aoe.getMarker();
                    if (!mk.isVisible()) {
                        continue;
                    }
                    LatLng pos = mk.getPosition();
                    Projection proj = gmap.getProjection();
                    Point markerPoint = proj.toScreenLocation(pos);
                    int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                    if (MARKER_AREA > distance) {
                        MarkerList ml = new MarkerList();
                        ml.distance = distance;
                        ml.mk = mk;
                        markerList.add(ml);
                    }
                }
            }
        }
        if (mSearchAddressItems != null) {
            for( AddressItem ai:mSearchAddressItems ) {
                Marker mk = ai.getMarker();
                if (!mk.isVisible()) {
                    continue;
                }
                LatLng pos = mk.getPosition();
                Projection proj = gmap.getProjection();
                Point markerPoint = proj.toScreenLocation(pos);
                int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                if (MARKER_AREA > distance) {
                    MarkerList ml = new MarkerList();
                    ml.distance = distance;
                    ml.mk = mk;
                    markerList.add(ml);
                }
            }
        }
        // The destination test measures the visible pin, while the other pins are measured through
        // their dummy markers.
        if (mDestLocation != null) {
            if(mDestLocation.isVisible()) {
                if ((EventMode.MODE_SEARCH_VIEW != nmf.mEventMode) && (EventMode.MODE_SEARCH != nmf.mEventMode)) {
                    LatLng pos = mDestLocation.getPosition();
                    Projection proj = gmap.getProjection();
                    Point markerPoint = proj.toScreenLocation(pos);
                    int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                    if (MARKER_AREA > distance) {
                        MarkerList ml = new MarkerList();
                        ml.distance = distance;
                        ml.mk = mDestLocation;
                        markerList.add(ml);
                    }
                }
            }
        }
        if (mShowMapMarker != null) {
            if(mShowMapMarker.isVisible()) {
                if ((EventMode.MODE_SEARCH_VIEW != nmf.mEventMode) && (EventMode.MODE_SEARCH != nmf.mEventMode)) {
                    LatLng pos = mShowMapMarker.getPosition();
                    Projection proj = gmap.getProjection();
                    Point markerPoint = proj.toScreenLocation(pos);
                    int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                    if (MARKER_AREA > distance) {
                        MarkerList ml = new MarkerList();
                        ml.distance = distance;
                        ml.mk = mShowMapMarker;
                        markerList.add(ml);
                    }
                }
            }
        }
        // The recent-item pin is checked in every mode.
        if (mRecentIcon != null) {
            if(mRecentIcon.isVisible()) {
                LatLng pos = mRecentIcon.getPosition();
                Projection proj = gmap.getProjection();
                Point markerPoint = proj.toScreenLocation(pos);
                int distance = (int) Math.sqrt(Math.pow(touchPoint.x -markerPoint.x, 2) + Math.pow(touchPoint.y - markerPoint.y, 2));
                if (MARKER_AREA > distance) {
                    MarkerList ml = new MarkerList();
                    ml.distance = distance;
                    ml.mk = mRecentIcon;
                    markerList.add(ml);
                }
            }
        }
        // The chosen marker is handed to the fragment and the touch counts as handled; with no
        // candidate the caller gets false.
        if(markerList.size() != 0) {
            nmf.MarkerClick(getNear(markerList).mk);
            return true;
        } 
        return false;
    }

    /**
     * Linear scan for the smallest distance; because ties replace the current choice, the last of
     * equal candidates wins, so for distances 30, 20, 20 the third is returned. An empty list
     * gives null.
     */
    private MarkerList getNear(List<MarkerList> markerList)
    {
       MarkerList marker = null;
       for(MarkerList ml:markerList) {
           if((marker == null) || (marker.distance >= ml.distance)) {
               marker = ml;
           } else {
               continue;
           }
        }
        return marker;
    }
}
