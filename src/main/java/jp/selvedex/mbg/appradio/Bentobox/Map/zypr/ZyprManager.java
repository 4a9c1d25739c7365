/*
 * Acts as the single shared entry point that turns request items into calls on the POI, event, map
 * and event-flow API objects and returns their typed responses. getInstance creates one instance
 * on first use. Its constructor fills the static API fields and takes the ZyprServiceManager
 * instance. Because that constructor is private, every instance method runs after those fields are
 * set. Most methods get either a ready URL (getUrl) or a parameter map (getRequestData) from the
 * item and pass it to the matching API call with null as the second argument. No method catches
 * exceptions or checks the result, so whatever the API call returns goes straight back to the
 * caller.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEvent;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEventFlow;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventDetail;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventList;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseWcities;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIMap;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIPOIFlow;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOIDetail;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOIList;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOISearch;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public final class ZyprManager {
    /****************************************************************
     * Constant
     ****************************************************************/
    private static final String TAG = ZyprManager.class.getSimpleName();

    /****************************************************************
     * Data field
     ****************************************************************/
    private static APIPOIFlow sApFlowiPoi;
    private static APIEvent sApiEvent;
    private static APIMap sApiMap;
    private static APIEventFlow sApiEventFlow;
    /**
     * Holds the one instance; it stays null until the first getInstance call.
     */
    private static ZyprManager sZyprManager = null;

    /**
     * Although it is an instance field, it holds the value returned by
     * ZyprServiceManager.getInstance(). It is used only to look up the event-flow category URL.
     */
    private ZyprServiceManager sDescManager = null;

    /**
     * Sets the static API fields on each construction. getInstance constructs only while the
     * holder is null, so each field is assigned once.
     */
    private ZyprManager() {
        sApFlowiPoi = new APIPOIFlow();
        sApiEvent = new APIEvent();
        sApiMap = new APIMap();
        sApiEventFlow = new APIEventFlow();
        sDescManager = ZyprServiceManager.getInstance();
    }

    /**
     * Creates the instance lazily the first time it is asked for, then returns that same object on
     * every later call.
     */
    public static ZyprManager getInstance() {
        if (sZyprManager == null) {
            sZyprManager = new ZyprManager();
        }
        return sZyprManager;
    }

    /**
     * The item builds the full request URL itself, so this method only forwards that URL to the
     * POI flow list call.
     */
    public ResponsePOIList getPoiList(PoiListRequestItem item) {
        Log.getLog(TAG).d("getPoiList:START ");
        ResponsePOIList res;
        String url = item.getUrl();
        res = sApFlowiPoi.list(url, null);
        Log.getLog(TAG).d("getPoiList:END ");
        return res;
    }

    /**
     * Takes a handler string instead of a request item and runs it directly through the POI flow.
     * The result is returned as the general APIResponse type, not a typed list response.
     */
    public APIResponse getPoiSubList(String handler) {
        Log.getLog(TAG).d("getPoiSubList:START ");
        APIResponse res;
        res = sApFlowiPoi.executeByHandler(handler, null);
        Log.getLog(TAG).d("getPoiSubList:END ");
        return res;
    }

    public ResponsePOISearch getPoiSearchList(PoiSearchListRequestItem item) {
        Log.getLog(TAG).d("getPoiSearchList:START ");
        ResponsePOISearch res;
        String url = item.getUrl();
        res = sApFlowiPoi.search(url, null);
        Log.getLog(TAG).d("getPoiSearchList:END ");
        return res;
    }

    /**
     * Unlike the list and search calls, this one passes the item's parameter map instead of a URL.
     */
    public ResponsePOIDetail getPoiDetails(PoiDetailsRequestItem item) {
        ResponsePOIDetail res;
        res = sApFlowiPoi.details(item.getRequestData(), null);
        Log.getLog(TAG).d("getPoiDetails:END ");
        return res;
    }

    /**
     * Builds its own one-entry map, "service" set to "wcities", and needs no request item. No
     * bounds, dates or search term are sent.
     */
    public ResponseEventList getEventList() {
        Log.getLog(TAG).d("getEventList:START ");
        ResponseEventList res;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(EventSearchListParam.SERVICE.getParamName(), ServiceName.WCITIES.getServiceName());
        res = sApiEvent.list(param, null);
        Log.getLog(TAG).d("getEventList:END ");
        return res;
    }

    /**
     * Forwards the item's full parameter map, including any null values it holds, to the event
     * search call.
     */
    public ResponseEventSearch getEventSearchList(EventSearchListRequestItem item) {
        Log.getLog(TAG).d("getEventSearchList:START ");
        ResponseEventSearch res;
        res = sApiEvent.search(item.getRequestData(), null);
        Log.getLog(TAG).d("getEventSearchList:END ");
        return res;
    }

    public ResponseEventDetail getEventDetails(EventDetailsRequestItem item) {
        Log.getLog(TAG).d("getEventDetails:START ");
        ResponseEventDetail res;
        res = sApiEvent.detail(item.getRequestData(), null);
        Log.getLog(TAG).d("getEventDetails:END ");
        return res;
    }

    /**
     * Calls describe on the map API with no request data at all.
     */
    public ResponseDescribe getServiceIcon() {
        Log.getLog(TAG).d("getServiceIcon:START ");
        ResponseDescribe res;
        res = sApiMap.describe(null);
        Log.getLog(TAG).d("getServiceIcon:END ");
        return res;
    }

    public ResponseWcities getEventFlowSerchCategory() {
        Log.getLog(TAG).d("getEventFlowSerchCategory:START ");
        ResponseWcities res;
        HashMap<String, String> param = new HashMap<String, String>();
        // Looks up the service registered as "eventflowwcities" and asks it for the URL of its
        // "search_categories" action, passing an empty parameter map. If getService returns null
        // for that name, this line throws NullPointerException.
        String url = sDescManager.getService("eventflowwcities").getActionUrl("search_categories", param);
        res = sApiEventFlow.searchCategories(url, null);
        Log.getLog(TAG).d("getEventFlowSerchCategory:END ");
        return res;
    }

    /**
     * The item resolves its own action name against its action list. If nothing matches, the URL
     * is null and is passed on unchanged.
     */
    public ResponseEFSearch getEventFlowSerch(EventFlowSearchListRequestItem item) {
        Log.getLog(TAG).d("getEventFlowSerch:START ");
        ResponseEFSearch res;
        String url = item.getUrl();
        res = sApiEventFlow.search(url, null);
        Log.getLog(TAG).d("getEventFlowSerch:END ");
        return res;
    }

}
