/*
 * Builds request URLs for four event endpoints (list, search, details, recc) from the session's
 * base URL, its token and optional map entries, then runs each request through
 * HTTPConnector.connect and decodes the JSON body with JSONIC into a mapping POJO. From that POJO
 * it copies the action list, the information block, its code and status, and the HTTP code into a
 * typed response object. Every request method checks the session token first and returns early
 * with only a status set when the token is missing, the connection fails, the status is not 200,
 * the body is empty or decoding fails. The four request methods share the inherited mConnector
 * field, cancelling any earlier connector before storing their own. The schema method delegates to
 * the superclass with this class's entity name.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.ListActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping.POJOEventDetail;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping.POJOEventList;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping.POJOEventRecc;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping.POJOEventSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventDetail;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventList;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventRecc;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventSearch;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.HTTPConnector;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * {@link APIEvent}クラスは、
 * イベント情報にアクセスするAPIクラスです。
 *
 */
public class APIEvent extends APIProtocol {

    /**
     * Logger tagged with the simple class name; in this class it only reports empty response
     * bodies.
     */
    private Log mLog = Log.getLog(APIEvent.class.getSimpleName());
    /**
     * Entity name handed to the superclass schema call, so the schema request is made for "event".
     */
    protected static final String ENTITY = "event";
    /**
     * イベントのサービスリストを取得します。<br>
     * 前提条件:セッションにトークンが設定されていること
     *
     * @param params HTTPパラメータ Map<String, String>{<br>
     *               service:Service Slug<br>
     *               category:Category slug<br>
     *               lat:Latitude<br>
     *               lng:Longitude<br>
     *               }<br>
     * @param listner コールバックリスナーを指定します
     * @return {@link ResponseEventList}型にマッピングした {@link ResponseSchema}クラスが返却されます。
     */
    public final ResponseEventList list(Map<String, String> params, IBaseCallBackListaner listner) {
        // Created before any check so that every early return still hands back an object; on those
        // paths only one status field is set and the rest keep their defaults.
        ResponseEventList result = new ResponseEventList();
        Session session = getSession();
        // A null or empty token stops the call before any URL is built, with
        // STATUS_CONNECTION_ERROR in the API status field; no HTTP status is recorded.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        // The path is appended directly to the base URL, so the base URL must already end with a
        // separator, e.g. base "<base>/" and token "abc" give "<base>/event/list/?token=abc".
        StringBuffer buffer = new StringBuffer(session.getBaseUrl());
        buffer.append("event/list/");
        buffer.append("?token=").append(Uri.encode(session.getToken()));
        // Each key is optional and skipped when absent or null; values go through Uri.encode so
        // spaces or '&' cannot split the query. The "category" value is sent under the query name
        // "search".
        if (params != null && params.size() != 0) {
            String service = params.get("service");
            if (service != null) buffer.append("&service=").append(Uri.encode(service));
            String category = params.get("category");
            if (category != null) buffer.append("&search=").append(Uri.encode(category));
            String lat = params.get("lat");
            if (lat != null) buffer.append("&lat=").append(Uri.encode(lat));
            String lng = params.get("lng");
            if (lng != null) buffer.append("&lng=").append(Uri.encode(lng));
        }

        final String uri = buffer.toString();
        // The connector field is shared by all request methods of this instance, so cancel is
        // called on whatever connector an earlier call left there before this call's connector
        // replaces it.
        if (mConnector != null) mConnector.cancel();
        mConnector = new HTTPConnector(uri, listner);
        HTTPConnector.HTTPReponse conectorResponse;
        try {
            conectorResponse = mConnector.connect();
        } catch (IOException e) {
            // An IOException puts the connection-error constant into the HTTP status field rather
            // than the API status field used by the token and non-200 paths.
            result.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        int httpStatusCode = conectorResponse.getHttpStatusCode();
        // Any status other than exactly 200, including other 2xx codes, is reported as a
        // connection error, and the real HTTP code is not stored on this path.
        if (conectorResponse.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        String jsonString = conectorResponse.getResponse();
        // An empty body is logged and reported as STATUS_RESPONSE_ERROR, distinct from the
        // connection-error status used above.
        if (jsonString.isEmpty()) {
            mLog.e("JSONdata not found...");
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        POJOEventList pojo;
        try {
            // JSONIC maps the body onto POJOEventList; malformed JSON raises JSONException, which
            // is turned into STATUS_RESPONSE_ERROR.
            pojo = JSON.decode(jsonString, POJOEventList.class);
        } catch (JSONException e) {
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        // Defaults used when the decoded JSON lacks a response object or its information block: a
        // 200 reply with no "response" yields API code 0, a null status and a null action list.
        int apiStatusCode = 0;
        String status = null;
        POJOEventList.APIResponse avc = pojo.response;
        ArrayList<ListActionEntity> action = null;
        EventInformationEntity information = null;
        if (avc != null) {
            action = avc.action;
            information = avc.information;
        }
        // The API-level code and status come only from the information block, independent of the
        // HTTP status.
        if (information != null) {
            apiStatusCode = information.getCode();
            status = information.getStatus();
        }
        // Success path: all five fields are filled, including the real HTTP status; the action
        // list may still be null.
        result.setActionList(action);
        result.setHttpStatusCode(httpStatusCode);
        result.setApiStatusCode(apiStatusCode);
        result.setInformation(information);
        result.setStatus(status);
        return result;
    }

    /**
     * イベントの検索結果を取得します。<br>
     * 前提条件:セッションにトークンが設定されていること
     *
     * @param params HTTPパラメータ Map<String, String>{<br>
     *               service:Service Slug<br>
     *               searchterm:Search String for name and description of event[Optional]<br>
     *               lat:Latitude<br>
     *               lng:Longitude<br>
     *               }<br>
     * @param listner コールバックリスナーを指定します
     * @return {@link ResponseEventSearch}型にマッピングした {@link ResponseSchema}クラスが返却されます。
     */
    public final ResponseEventSearch search(Map<String, String> params, IBaseCallBackListaner listner) {
        ResponseEventSearch result = new ResponseEventSearch();
        // Records whether a bounds value was supplied; when it was, the miles parameter is
        // suppressed further down.
        Boolean isNotBounds = true;
        Session session = getSession();
        if (session.getToken() == null || session.getToken().isEmpty()) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        StringBuffer buffer = new StringBuffer(session.getBaseUrl());
        buffer.append("event/search/");
        buffer.append("?token=").append(Uri.encode(session.getToken()));
        if (params != null && params.size() != 0) {
            String service = params.get("service");
            if (service != null) buffer.append("&service=").append(Uri.encode(service));
            String searchTerm = params.get("searchterm");
            // The "searchterm" map key is sent as the query name "search", while "keyword" below
            // goes out as "searchTerms".
            if (searchTerm != null) buffer.append("&search=").append(Uri.encode(searchTerm));
            String bounds = params.get("bounds");
            if (bounds != null) {
                buffer.append("&bounds=").append(Uri.encode(bounds));
                isNotBounds = false;
            }
            String placename = params.get("placename");
            if (placename != null) buffer.append("&placename=").append(Uri.encode(placename));
            // Integer.valueOf parses the limit, so a non-numeric value throws
            // NumberFormatException out of this method. A value of exactly 10 is left out: "10"
            // adds nothing, "20" adds "&limit=20" using the original string.
            String limit = params.get("limit");
            if (limit != null) {
                if (Integer.valueOf(limit) != 10) {
                    buffer.append("&limit=").append(limit);
                }
            }
            String offset = params.get("offset");
            if (offset != null) {
                // Offset is sent only when it parses to a positive number; "0" or a negative value
                // adds nothing, and a non-numeric value throws NumberFormatException.
                if (Integer.valueOf(offset) > 0) {
                    buffer.append("&offset=").append(offset);
                }
            }
            String lat = params.get("lat");
            if (lat != null) buffer.append("&lat=").append(Uri.encode(lat));
            String lng = params.get("lng");
            if (lng != null) buffer.append("&lng=").append(Uri.encode(lng));

            String start = params.get("start");
            if (start != null) buffer.append("&start=").append(Uri.encode(start));
            String end = params.get("end");
            if (end != null) buffer.append("&end=").append(Uri.encode(end));
            String keyword = params.get("keyword");
            if (keyword != null) buffer.append("&searchTerms=").append(Uri.encode(keyword));
            String miles = params.get("miles");
            if (miles != null) {
                // Miles is sent only when it is positive and no bounds were given, and it is
                // written as the parsed integer. For example, "05" without bounds adds "&miles=5",
                // while "5" together with bounds adds nothing.
                if (Integer.valueOf(miles) > 0 && isNotBounds) {
                    buffer.append("&miles=").append(Integer.valueOf(miles));
                }
            }
        }

        // All parameters are fixed at this point; the connect, status and decode steps below match
        // the list method.
        final String uri = buffer.toString();
        if (mConnector != null) mConnector.cancel();
        mConnector = new HTTPConnector(uri, listner);
        HTTPConnector.HTTPReponse conectorResponse;
        try {
            conectorResponse = mConnector.connect();
        } catch (IOException e) {
            result.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        int httpStatusCode = conectorResponse.getHttpStatusCode();
        if (conectorResponse.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        String jsonString = conectorResponse.getResponse();
        if (jsonString.isEmpty()) {
            mLog.e("JSONdata not found...");
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        POJOEventSearch pojo;
        try {
            pojo = JSON.decode(jsonString, POJOEventSearch.class);
        } catch (JSONException e) {
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        int apiStatusCode = 0;
        String status = null;
        // Search results decode into EventActionEntity items rather than the ListActionEntity
        // items used by list.
        POJOEventSearch.APIResponse avc = pojo.response;
        ArrayList<EventActionEntity> action = null;
        EventInformationEntity information = null;
        if (avc != null) {
            action = avc.action;
            information = avc.information;
        }
        if (information != null) {
            apiStatusCode = information.getCode();
            status = information.getStatus();
        }
        result.setActionList(action);
        result.setHttpStatusCode(httpStatusCode);
        result.setApiStatusCode(apiStatusCode);
        result.setInformation(information);
        result.setStatus(status);
        return result;
    }

    /**
     * イベントの詳細情報を取得します。<br>
     * 前提条件:セッションにトークンが設定されていること
     *
     * @param params HTTPパラメータ Map<String, String>{<br>
     *               service:Service Slug<br>
     *               id:Event ID<br>
     *               lat:Latitude<br>
     *               lng:Longitude<br>
     *               }<br>
     * @param listner コールバックリスナーを指定します
     * @return {@link ResponseEventDetail}型にマッピングした {@link ResponseSchema}クラスが返却されます。
     */
    public final ResponseEventDetail detail(Map<String, String> params, IBaseCallBackListaner listner) {
        ResponseEventDetail result = new ResponseEventDetail();
        Session session = getSession();
        if (session.getToken() == null || session.getToken().isEmpty()) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        StringBuffer buffer = new StringBuffer(session.getBaseUrl());
        // Only service, id, lat and lng are read for details; other map keys are ignored.
        buffer.append("event/details/");
        buffer.append("?token=").append(Uri.encode(session.getToken()));
        if (params != null && params.size() != 0) {
            String service = params.get("service");
            if (service != null) buffer.append("&service=").append(Uri.encode(service));
            String id = params.get("id");
            if (id != null) buffer.append("&id=").append(Uri.encode(id));
            String lat = params.get("lat");
            if (lat != null) buffer.append("&lat=").append(Uri.encode(lat));
            String lng = params.get("lng");
            if (lng != null) buffer.append("&lng=").append(Uri.encode(lng));
        }

        final String uri = buffer.toString();
        if (mConnector != null) mConnector.cancel();
        mConnector = new HTTPConnector(uri, listner);
        HTTPConnector.HTTPReponse conectorResponse = null;
        try {
            conectorResponse = mConnector.connect();
        } catch (IOException e) {
            // Unlike the other request methods, detail prints the stack trace before returning the
            // connection-error result.
            e.printStackTrace();
            result.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        // If connect yields no response, detail returns null instead of a result object.
        // Callers must check for null before reading any status from it.
        if (conectorResponse == null) {
            return null;
        }
        int httpStatusCode = conectorResponse.getHttpStatusCode();
        if (conectorResponse.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        String jsonString = conectorResponse.getResponse();
        if (jsonString.isEmpty()) {
            mLog.e("JSONdata not found...");
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        POJOEventDetail pojo;
        try {
            pojo = JSON.decode(jsonString, POJOEventDetail.class);
        } catch (JSONException e) {
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        int apiStatusCode = 0;
        String status = null;
        // The detail POJO's response field is assignable to POJOEventRecc.APIResponse, so details
        // and recommendations are read through the same response shape.
        POJOEventRecc.APIResponse avc = pojo.response;
        ArrayList<EventActionEntity> action = null;
        EventInformationEntity information = null;
        if (avc != null) {
            action = avc.action;
            information = avc.information;
        }
        if (information != null) {
            apiStatusCode = information.getCode();
            status = information.getStatus();
        }
        result.setActionList(action);
        result.setHttpStatusCode(httpStatusCode);
        result.setApiStatusCode(apiStatusCode);
        result.setInformation(information);
        result.setStatus(status);
        return result;
    }

    /**
     * イベントの推奨情報を取得します。<br>
     * 前提条件:セッションにトークンが設定されていること
     *
     * @param params HTTPパラメータ Map<String, String>{<br>
     *               service:Service Slug<br>
     *               searchterm:Search String for name and description of event[Optional]<br>
     *               lat:Latitude<br>
     *               lng:Longitude<br>
     *               }<br>
     * @param listner コールバックリスナーを指定します
     * @return {@link ResponseEventRecc}型にマッピングした {@link ResponseSchema}クラスが返却されます。
     */
    public final ResponseEventRecc recc(Map<String, String> params, IBaseCallBackListaner listner) {
        ResponseEventRecc result = new ResponseEventRecc();
        // Same bounds flag as in search: supplying bounds suppresses miles.
        Boolean isNotBounds = true;
        Session session = getSession();
        if (session.getToken() == null || session.getToken().isEmpty()) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        StringBuffer buffer = new StringBuffer(session.getBaseUrl());
        buffer.append("event/recc/");
        buffer.append("?token=").append(Uri.encode(session.getToken()));
        if (params != null && params.size() != 0) {
            String service = params.get("service");
            if (service != null) buffer.append("&service=").append(Uri.encode(service));
            String searchTerm = params.get("searchterm");
            // As in search, "searchterm" becomes the query name "search"; recc does not read the
            // "keyword" key.
            if (searchTerm != null) buffer.append("&search=").append(Uri.encode(searchTerm));
            String bounds = params.get("bounds");
            if (bounds != null) {
                buffer.append("&bounds=").append(Uri.encode(bounds));
                isNotBounds = false;
            }
            String placename = params.get("placename");
            if (placename != null) buffer.append("&placename=").append(Uri.encode(placename));
            String limit = params.get("limit");
            if (limit != null) {
                // Same limit rule as search: exactly 10 is omitted, other values are appended as
                // given, and non-numeric text throws NumberFormatException.
                if (Integer.valueOf(limit) != 10) {
                    buffer.append("&limit=").append(limit);
                }
            }
            String offset = params.get("offset");
            if (offset != null) {
                // Offset is appended only when it parses to a number greater than zero.
                if (Integer.valueOf(offset) > 0) {
                    buffer.append("&offset=").append(offset);
                }
            }
            String lat = params.get("lat");
            if (lat != null) buffer.append("&lat=").append(Uri.encode(lat));
            String lng = params.get("lng");
            if (lng != null) buffer.append("&lng=").append(Uri.encode(lng));

            String start = params.get("start");
            if (start != null) buffer.append("&start=").append(Uri.encode(start));
            String end = params.get("end");
            if (end != null) buffer.append("&end=").append(Uri.encode(end));

            String personalized = params.get("personalized");
            if (personalized != null) {
                // The personalized value is passed through encoded exactly as given, with no
                // parsing; this parameter exists only on recc.
                buffer.append("&personalized=").append(Uri.encode(personalized));
            }

            String miles = params.get("miles");
            if (miles != null) {
                // Same miles rule as search, e.g. "3" without bounds adds "&miles=3", and with
                // bounds present nothing is added.
                if (Integer.valueOf(miles) > 0 && isNotBounds) {
                    buffer.append("&miles=").append(Integer.valueOf(miles));
                }
            }
        }

        // From here on the request, status checks and decoding follow the same sequence as list,
        // with POJOEventRecc as the mapping type.
        final String uri = buffer.toString();
        if (mConnector != null) mConnector.cancel();
        mConnector = new HTTPConnector(uri, listner);
        HTTPConnector.HTTPReponse conectorResponse;
        try {
            conectorResponse = mConnector.connect();
        } catch (IOException e) {
            result.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        int httpStatusCode = conectorResponse.getHttpStatusCode();
        if (conectorResponse.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
            result.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return result;
        }
        String jsonString = conectorResponse.getResponse();
        if (jsonString.isEmpty()) {
            mLog.e("JSONdata not found...");
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        POJOEventRecc pojo;
        try {
            pojo = JSON.decode(jsonString, POJOEventRecc.class);
        } catch (JSONException e) {
            result.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return result;
        }
        int apiStatusCode = 0;
        String status = null;
        POJOEventRecc.APIResponse avc = pojo.response;
        ArrayList<EventActionEntity> action = null;
        EventInformationEntity information = null;
        if (avc != null) {
            action = avc.action;
            information = avc.information;
        }
        if (information != null) {
            apiStatusCode = information.getCode();
            status = information.getStatus();
        }
        result.setActionList(action);
        result.setHttpStatusCode(httpStatusCode);
        result.setApiStatusCode(apiStatusCode);
        result.setInformation(information);
        result.setStatus(status);
        return result;
    }

    /**
     * イベント情報APIのAPIスキーマ情報を取得します。<br>
     * 前提条件:特になし<br>
     *
     * @param listner コールバックリスナーを指定します
     * @return {@link ResponseSchema}クラスが返却されます。
     */
    public ResponseSchema schema(IBaseCallBackListaner listner) {
        // No token check happens here; the superclass receives the listener and the "event" entity
        // name and produces the response.
        return super.schema(listner, ENTITY);
    }
}
