/*
 * Calls the POI endpoints "poi/list/", "poi/search/" and "poi/details/" over HTTP and turns each
 * JSON reply into a typed response object. Each request method builds its URL from the session's
 * base URL and token plus a fixed set of optional query keys, then cancels any connector already
 * held in mConnector before creating and running a new one. Failures are reported through the API
 * status code rather than exceptions. A thrown IOException or an HTTP status other than 200 gives
 * STATUS_CONNECTION_ERROR, as does a missing token in list and details. An empty or undecodable
 * body gives STATUS_RESPONSE_ERROR. Otherwise the code comes from the reply's information block.
 * schema and describe pass the entity name "poi" to the inherited implementations.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntityForDetails;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOPOIDetails;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOPOIList;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOIDetail;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOIList;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOISearch;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * API (POI)
 */
public class APIPOI extends APIProtocol {
    /**
     * Entity name given to the inherited schema and describe calls; the constructor sets it to
     * "poi".
     */
    protected String ENTITY;
    /**
     * Logger tagged with the simple class name; used only to report missing or undecodable JSON.
     */
    Log mLog = Log.getLog(APIPOI.class.getSimpleName());

    /**
     * GET /poi/list
     * Get a list of POIs (Points of Interest).
     * 
     * @param params
     * @param listener
     * @return
     */
    public ResponsePOIList list(Map<String, String> params, IBaseCallBackListaner listener) {
        ResponsePOIList response = new ResponsePOIList();
        Session session = getSession();
        // Returns before any network work when there is no token. Only the API status is set, so
        // the HTTP status, action list and information stay at the response object's defaults.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        //ポイントリスト取得
        StringBuffer bufUrl = new StringBuffer(session.getBaseUrl());
        // The path is appended with no separator, so the session base URL must already end in "/".
        bufUrl.append("poi/list/");
        bufUrl.append("?token=");
        bufUrl.append(Uri.encode(session.getToken()));
        // A null or empty map sends only the token. Keys are read in the fixed order service,
        // category, lat, lng, whatever order the map has, and any other keys are ignored. Each
        // value is percent-encoded with Uri.encode so reserved characters cannot split the query.
        if (params != null && params.size() != 0) {
            String keyService = params.get("service");
            if (keyService != null) {
                bufUrl.append("&service=");
                bufUrl.append(Uri.encode(keyService));
            }
            String keyCategory = params.get("category");
            if (keyCategory != null) {
                bufUrl.append("&category=");
                bufUrl.append(Uri.encode(keyCategory));
            }
            String keyLat = params.get("lat");
            if (keyLat != null) {
                bufUrl.append("&lat=");
                bufUrl.append(Uri.encode(keyLat));
            }
            String keyLng = params.get("lng");
            if (keyLng != null) {
                bufUrl.append("&lng=").append(Uri.encode(keyLng));
            }
        }
        // URL取得
        String reqUrl = bufUrl.toString();
        // Cancels the connector from an earlier call on this instance before it is replaced, so
        // the field always refers to the latest request.
        if (mConnector != null) {
            mConnector.cancel();
        }
        mConnector = new HTTPConnector(reqUrl, listener);
        HTTPConnector.HTTPReponse result = null;
        try {
            // The reply is taken from connect's return value; an IOException is mapped to a
            // connection error and not rethrown.
            result = mConnector.connect();
        } catch (IOException e) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        int httpStatusCode = result.getHttpStatusCode();
        // Any non-200 status, including other 2xx codes, counts as a connection error. The HTTP
        // status is recorded on the response only when the status is 200.
        if (result.getHttpStatusCode() != 200) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        String json = result.getResponse();
        // The body is passed through ZyprUtility.subJSON, and an empty result is treated as a
        // reply with no JSON.
        json = ZyprUtility.subJSON(json);
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }
        POJOPOIList pojo = null;
        try {
            // JSONIC maps the JSON onto POJOPOIList; malformed input throws JSONException, which
            // becomes a response error.
            pojo = JSON.decode(json, POJOPOIList.class);
        } catch (JSONException e) {
            mLog.e("JSONException...", e);
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }
        InformationEntity information = null;
        int status = 0;
        String mess = null;
        POJOPOIList.ZyprResponse pojoResponse;
        ArrayList<ActionObjectEntity> actionList = null;
        // A reply without a "response" object leaves both the action list and the information
        // block null.
        pojoResponse = pojo.response;
        if (pojoResponse != null) {
            actionList = pojoResponse.action;
            information = pojoResponse.information;
        }
        // With no information block the API status stays 0 and the message stays null, even though
        // the HTTP call succeeded.
        if (information != null) {
            status = information.code;
            mess = information.status;
        }
        // The decoded action list is stored as is and may be null.
        response.setActionList(actionList);
        response.setHttpStatusCode(httpStatusCode);
        response.setApiStatusCode(status);
        response.setInformation(information);
        response.setStatus(mess);
        return response;
    }

    /**
     * GET /poi/search
     * POIs (Points of Interest).
     * 
     * @param params
     * @param listener
     * @return
     */
    public ResponsePOISearch search(Map<String, String> params, IBaseCallBackListaner listener) {
        ResponsePOISearch response = new ResponsePOISearch();
        // session
        Session session = getSession();
        // URL作成
        StringBuffer bufUrl = new StringBuffer(session.getBaseUrl());
        bufUrl.append("poi/search/");
        bufUrl.append("?token=");
        // The token is encoded like the other values so it is safe inside the query string.
        bufUrl.append(Uri.encode(session.getToken()));
        if (params != null && params.size() != 0) {
            // パラメータ
            String keyService = params.get("service");
            if (keyService != null) {
                bufUrl.append("&service=");
                bufUrl.append(Uri.encode(keyService));
            }
            String keySearch = params.get("search");
            if (keySearch != null) {
                bufUrl.append("&search=");
                bufUrl.append(Uri.encode(keySearch));
            }
            String keyBounds = params.get("bounds");
            if (keyBounds != null) {
                bufUrl.append("&bounds=");
                bufUrl.append(Uri.encode(keyBounds));
            }
            String keyPlaceName = params.get("placename");
            if (keyPlaceName != null) {
                bufUrl.append("&placename=");
                bufUrl.append(Uri.encode(keyPlaceName));
            }
            String keyLine = params.get("line");
            if (keyLine != null) {
                bufUrl.append("&line=");
                bufUrl.append(Uri.encode(keyLine));
            }
            String keyLimit = params.get("limit");
            if (keyLimit != null) {
                bufUrl.append("&limit=");
                bufUrl.append(Uri.encode(keyLimit));
            }
            String keyOffset = params.get("offset");
            if (keyOffset != null) {
                bufUrl.append("&offset=");
                bufUrl.append(Uri.encode(keyOffset));
            }
            String keyFilters = params.get("filter");
            if (keyFilters != null) {
                bufUrl.append("&filter=");
                bufUrl.append(Uri.encode(keyFilters));
            }
            String keyLat = params.get("lat");
            if (keyLat != null) {
                bufUrl.append("&lat=");
                bufUrl.append(Uri.encode(keyLat));
            }
            String keyLng = params.get("lng");
            if (keyLng != null) {
                bufUrl.append("&lng=");
                bufUrl.append(Uri.encode(keyLng));
            }
            String keySortBy = params.get("sortby");
            if (keySortBy != null) {
                // The caller's "sortby" key is sent under the query name "sort".
                bufUrl.append("&sort=").append(Uri.encode(keySortBy));
            }
        }
        // URL取得
        String reqUrl = bufUrl.toString();
        // As in list, any earlier connector is cancelled before the new request starts.
        if (mConnector != null) {
            mConnector.cancel();
        }
        mConnector = new HTTPConnector(reqUrl, listener);
        HTTPConnector.HTTPReponse result = null;
        try {
            result = mConnector.connect();
        } catch (IOException e) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        int httpStatusCode = result.getHttpStatusCode();
        // Non-200 replies are reported as a connection error, and the HTTP status field is left
        // unset.
        if (result.getHttpStatusCode() != 200) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        String json = result.getResponse();
        json = ZyprUtility.subJSON(json);
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }
        POJOPOIList pojo = null;
        try {
            // Search replies are decoded with the same POJO type as list replies.
            pojo = JSON.decode(json, POJOPOIList.class);
        } catch (JSONException e) {
            mLog.e("JSONException...", e);
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }
        InformationEntity information = null;
        int status = 0;
        String mess = null;
        POJOPOIList.ZyprResponse pojoResponse;
        ArrayList<ActionObjectEntity> actionList = null;
        pojoResponse = pojo.response;
        if (pojoResponse != null) {
            actionList = pojoResponse.action;
            information = pojoResponse.information;
        }
        if (information != null) {
            status = information.code;
            mess = information.status;
        }
        response.setActionList(actionList);
        // Data is set to null explicitly, so search results reach callers only through the action
        // list.
        response.setData(null);
        response.setHttpStatusCode(httpStatusCode);
        response.setApiStatusCode(status);
        response.setInformation(information);
        response.setStatus(mess);
        return response;
    }

    /**
     * GET /poi/details
     * Get detailed information about a specified POI (Points of Interest).
     * 
     * @param params
     * @param listener
     * @return
     */
    public ResponsePOIDetail details(Map<String, String> params, IBaseCallBackListaner listener) {
        ResponsePOIDetail response = new ResponsePOIDetail();
        Session session = getSession();
        // Same token guard as list: there is no network call, and only the API status is set.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        // URL作成
        StringBuffer bufUrl = new StringBuffer(session.getBaseUrl());
        bufUrl.append("poi/details/");
        bufUrl.append("?token=");
        bufUrl.append(Uri.encode(session.getToken()));
        if (params != null && params.size() != 0) {
            // パラメータ
            String keyService = params.get("service");
            if (keyService != null) {
                bufUrl.append("&service=");
                bufUrl.append(Uri.encode(keyService));
            }
            String keyId = params.get("id");
            if (keyId != null) {
                bufUrl.append("&id=");
                bufUrl.append(Uri.encode(keyId));
            }
            String keyLat = params.get("lat");
            if (keyLat != null) {
                bufUrl.append("&lat=");
                bufUrl.append(Uri.encode(keyLat));
            }
            String keyLng = params.get("lng");
            if (keyLng != null) {
                bufUrl.append("&lng=");
                bufUrl.append(Uri.encode(keyLng));
            }
        }
        // URL取得
        String reqUrl = bufUrl.toString();
        if (mConnector != null) {
            mConnector.cancel();
        }
        mConnector = new HTTPConnector(reqUrl, listener);
        HTTPConnector.HTTPReponse result = null;
        try {
            result = mConnector.connect();
        } catch (IOException e) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        int httpStatusCode = result.getHttpStatusCode();
        if (result.getHttpStatusCode() != 200) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        String json = result.getResponse();
        json = ZyprUtility.subJSON(json);
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }
        POJOPOIDetails pojo = null;
        try {
            // Decode failure is logged and mapped to a response error, as in the other endpoints.
            pojo = JSON.decode(json, POJOPOIDetails.class);
        } catch (JSONException e) {
            mLog.e("JSONException...", e);
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }
        InformationEntity information = null;
        int status = 0;
        String mess = null;
        POJOPOIDetails.ZyprResponse pojoResponse;
        ArrayList<ActionObjectEntityForDetails> actionList = null;
        pojoResponse = pojo.response;
        if (pojoResponse != null) {
            actionList = pojoResponse.action;
            information = pojoResponse.information;
        }
        if (information != null) {
            status = information.code;
            mess = information.status;
        }
        // Convert detail actions to plain action entities
        ArrayList<ActionObjectEntity> retList = new ArrayList<ActionObjectEntity>();
        // The converted list is never null. It is empty when the reply has no actions, and null
        // elements are skipped. For example, three entries with one null give two converted
        // actions.
        if (actionList != null) {
            for (ActionObjectEntityForDetails action : actionList) {
                if (action == null) {
                    continue;
                }
                ActionObjectEntity retdata = action.toActionObjectEntity();
                retList.add(retdata);
            }
        }
        response.setActionList(retList);
        response.setHttpStatusCode(httpStatusCode);
        response.setApiStatusCode(status);
        response.setInformation(information);
        response.setStatus(mess);

        return response;
    }

    /**
     * Delegates to the inherited schema request for the entity held in ENTITY.
     */
    public ResponseSchema schema(IBaseCallBackListaner listaner) {
        return super.schema(listaner, ENTITY);
    }

    /**
     * Delegates to the inherited describe request for the same entity.
     */
    public ResponseDescribe describe(IBaseCallBackListaner listaner) {
        return super.describe(listaner, ENTITY);
    }

    /**
     * Sets ENTITY after the superclass constructor, so schema and describe use "poi".
     */
    public APIPOI() {
        super();
        ENTITY = "poi";
    }
}
