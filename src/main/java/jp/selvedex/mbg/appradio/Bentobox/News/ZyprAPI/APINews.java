/*
 * Calls the news endpoints of the Zypr service and turns each reply into a typed response object.
 * Most request methods follow one path: check the session token, build a query URL from the
 * session base URL, an endpoint path and percent-encoded parameters, then connect through the
 * shared mConnector field. After that the method requires HTTP 200, extracts the JSON text with
 * ZyprUtility.subJSON, decodes it with JSONIC into a mapping class, and copies its information and
 * action parts into the result. Missing tokens, connection errors, non-200 replies and undecodable
 * bodies come back as status codes on the result object, not as exceptions. getFeedGetUrl only
 * builds a URL, execute rewrites the token inside a URL it is given, and schema delegates to the
 * superclass.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI;

import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping.POJOExecuteByHandlerr;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping.POJONewsItemGet;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping.POJONewsList;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping.POJONewsSearchCategories;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping.POJONewsSubscribe;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping.POJONewsUnsubscribe;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseExecuteByHander;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsItemGet;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsList;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsSearchCategories;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsSubscribe;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsUnsubscribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.HTTPConnector;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;
import jp.selvedex.mbg.appradio.Bentobox.util.UrlUtils;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * Zypr News API
 *
 */
public class APINews extends APIProtocol {

    /**
     * Logger tagged with the simple class name; the only message it writes here is the error for
     * an empty JSON extraction.
     */
    private Log mLog = Log.getLog(APINews.class.getSimpleName());
    /**
     * Entity name that schema passes to APIProtocol.schema, so the schema request is made for the
     * news entity.
     */
    private String ENTITY = "news";

    /**
     * Get the list of categories
     * 
     * <pre>
     * {@code
     * APINews.searchCategories(parameter, new IBaseCallBackListaner() {});
     * }
     * </pre>
     * 
     * @param parameter
     *            parameter
     * @param listener
     *            callBackListener
     * @return response of search categories api
     */
    public ResponseNewsSearchCategories searchCategories(Map<String, String> parameter,
            IBaseCallBackListaner listener){
        // Instance for return value
        ResponseNewsSearchCategories response_ = new ResponseNewsSearchCategories();
        // Current session
        Session session = APIProtocol.getSession();
        // With no token, no URL is built and no connection is made. Only the API status is set to
        // STATUS_CONNECTION_ERROR, so callers must read the API code rather than the HTTP code to
        // detect this case.
        if(session.getToken() == null || session.getToken().isEmpty()){
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // The endpoint path is appended straight after the base URL, with no separator added
        // between them.
        StringBuffer query = new StringBuffer(session.getBaseUrl());
        // API path
        query.append("news/search_categories/");
        // token
        query.append("?token=");
        // The token is percent-encoded so characters such as '&' or '=' inside it cannot end the
        // token value early or start a new parameter.
        query.append(Uri.encode(session.getToken()));
        // parameter
        if (parameter != null && parameter.size() != 0) {
            // service
            String param;
            // Service is sent only when it is non-null and non-empty; an empty string is treated
            // the same as an absent key.
            param = parameter.get(APINewsParameter.KEY_SERVICE);
            if (param != null && !param.isEmpty()) {
                query.append("&service=");
                query.append(Uri.encode(param));
            }
            // point
            param = parameter.get(APINewsParameter.KEY_POINT);
            // Unlike service, point is only checked for null, so an empty string still produces
            // "&point=" with an empty value.
            if (param != null) {
                query.append("&point=");
                query.append(Uri.encode(param));
            }
        }
        String url = query.toString();

        // Cancel
        if (mConnector != null) {
            // Each APINews instance tracks one connector, so starting a request cancels whatever
            // connector an earlier call on this same instance left behind.
            mConnector.cancel();
        }
        // The listener goes to the connector, not to this method, so any callbacks come from
        // HTTPConnector while the parsed result is the return value.
        mConnector = new HTTPConnector(url, listener);
        // Response, Exception
        HTTPConnector.HTTPReponse httpReponse = null;
        // Connection
        try {
            // The reply is used right after this call, so this method produces its result
            // synchronously on the caller's thread and should not be called where blocking is not
            // allowed.
            httpReponse = mConnector.connect_SingleThread();
        } catch (IOException e) {
            // On an I/O failure the HTTP status field, not the API status, receives
            // STATUS_CONNECTION_ERROR, and nothing is parsed.
            response_.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Set HTTP statusCode
        int httpStatusCode = httpReponse.getHttpStatusCode();
        // Stays 0 when the decoded body carries no information block, so 0 with HTTP 200 means a
        // reply without an API code.
        int apiStatusCode = 0;
        // Any code other than exactly 200 is reported as a connection error, including other 2xx
        // codes, and the real HTTP code read just above is not stored on this path.
        if (httpReponse.getHttpStatusCode() != 200) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Deserialize

        String json = ZyprUtility.subJSON(httpReponse.getResponse());

        // An empty extraction means the body held no JSON the utility could find; this is logged
        // and reported as a response error.
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        POJONewsSearchCategories pojoNewsSearchCategory = null;
        try {
            // JSONIC maps the JSON fields onto the public fields of the mapping class; malformed
            // text raises JSONException and becomes a response error.
            pojoNewsSearchCategory = JSON.decode(json, POJONewsSearchCategories.class);
        } catch (JSONException e) {
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        // |Info| and |Action|
        ArrayList<ActionEntity> actionList = null;
        InformationEntity informationEntity = null;
        // The response wrapper can be absent even after a successful decode; then the action list
        // and information stay null while the HTTP status is still recorded as 200.
        if (pojoNewsSearchCategory.response != null) {
            actionList = pojoNewsSearchCategory.response.action;
            informationEntity = pojoNewsSearchCategory.response.information;
        }
        String status = null;
        if (informationEntity != null) {
            apiStatusCode = informationEntity.code;
            status = informationEntity.status;
        }
        // Response
        response_.setActionList(actionList);
        // All five fields are set only on the success path; every early return above sets a single
        // status field.
        response_.setHttpStatusCode(httpStatusCode);
        response_.setApiStatusCode(apiStatusCode);
        response_.setInformation(informationEntity);
        response_.setStatus(status);
        return response_;
    }

    /**
     * Gets the news list
     * 
     * <pre>
     * {@code
     * APINews.list(parameter, new IBaseCallBackListaner() {});
     * }
     * </pre>
     * 
     * @param parameter
     *            parameter
     * @param listener
     *            callBackListener
     * @return response of news list api
     */
    @Deprecated
    public final ResponseNewsList list(Map<String, String> parameter, IBaseCallBackListaner listener) {
        // Instance for return value
        ResponseNewsList response_ = new ResponseNewsList();
        // Current session
        Session session = APIProtocol.getSession();
        // Same token guard as searchCategories: without a token, this method returns before any
        // request is built.
        if(session.getToken() == null || session.getToken().isEmpty()){
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        String param;
        // Apart from the "news/list/" path and the mapping class, this method builds the same
        // service and point query as searchCategories.
        StringBuffer query = new StringBuffer(session.getBaseUrl());
        // API path
        query.append("news/list/");
        // token
        query.append("?token=");
        query.append(Uri.encode(session.getToken()));
        // parameter
        if (parameter != null && parameter.size() != 0) {
            // service
            param = parameter.get(APINewsParameter.KEY_SERVICE);
            if (param != null && !param.isEmpty()) {
                query.append("&service=");
                query.append(Uri.encode(param));
            }
            // point

            param = parameter.get(APINewsParameter.KEY_POINT);
            if (param != null) {
                query.append("&point=");
                query.append(Uri.encode(param));
            }
        }

        String url = query.toString();

        // Cancel
        if (mConnector != null) {
            mConnector.cancel();
        }
        // Replaces the shared connector after cancelling the old one, so a later call on this
        // instance can cancel this request.
        mConnector = new HTTPConnector(url, listener);
        // Response, Exception
        HTTPConnector.HTTPReponse httpReponse = null;
        // Connection
        try {
            httpReponse = mConnector.connect_SingleThread();

        } catch (IOException e) {
            response_.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }

        // Set HTTP statusCode
        int httpStatusCode = httpReponse.getHttpStatusCode();
        int apiStatusCode = 0;
        // Any code other than exactly 200 is treated as a connection failure, and the real HTTP
        // code is not copied to the result.
        if (httpReponse.getHttpStatusCode() != 200) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Deserialize
        String json = ZyprUtility.subJSON(httpReponse.getResponse());
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }
        POJONewsList pojoNews = null;
        try {
            // Decodes into POJONewsList, whose action entries are ActionEntity, matching the list
            // type the result accepts.
            pojoNews = JSON.decode(json, POJONewsList.class);
        } catch (JSONException e) {
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        // |Info| and |Action|
        ArrayList<ActionEntity> actionList = null;
        InformationEntity informationEntity = null;
        // A decoded body without a response wrapper leaves both the action list and the
        // information null.
        if (pojoNews.response != null) {
            actionList = pojoNews.response.action;
            informationEntity = pojoNews.response.information;
        }
        String status = null;
        if (informationEntity != null) {
            apiStatusCode = informationEntity.code;
            status = informationEntity.status;
            
        }
        // Response
        response_.setActionList(actionList);
        response_.setHttpStatusCode(httpStatusCode);
        response_.setApiStatusCode(apiStatusCode);
        response_.setInformation(informationEntity);
        response_.setStatus(status);
        return response_;
    }

    /**
     * Builds the URL for getting the specified feed
     *
     * @param feedId
     *            feed ID
     * @return url of news feed, or null without feed ID or token
     */
    @Deprecated
    public static final String getFeedGetUrl(String feedId) {

        // Only builds a URL and makes no connection; null is returned when either the feed ID or
        // the session token is missing, so callers must check for null.
        if (feedId == null || feedId.length() == 0) {
            return null;
        }
        Session session = APIProtocol.getSession();
        // Being static, this method never touches mConnector and cannot cancel a request in
        // flight.
        if(session.getToken() == null || session.getToken().isEmpty()){
            return null;
        }
        // The service is fixed to "feedly" instead of coming from a parameter; only the token and
        // the feed ID are encoded, so feed ID "a/b" is sent as "id=a%2Fb".
        StringBuffer buffer = new StringBuffer(session.getBaseUrl())
                .append("news/feed_get/")
                .append("?token=")
                .append(Uri.encode(session.getToken()))
                .append("&service=")
                .append("feedly")
                .append("&id=")
                .append(Uri.encode(feedId));

        // For token "t1" and feed ID "f" this returns base +
        // "news/feed_get/?token=t1&service=feedly&id=f".
        return buffer.toString();
    }

    /**
     * Get the information about the specified ID of the article
     *
     * <pre>
     * {@code
     * APINews.getItem(parameter, new IBaseCallBackListaner() {});
     * }
     * </pre>
     *
     * @param parameter
     *            parameter
     * @param listener
     *            callBackListener
     * @return response of item get api
     */
    public final ResponseNewsItemGet getItem(Map<String, String> parameter,
                                             IBaseCallBackListaner listener) {

        // Instance for return value
        ResponseNewsItemGet response_ = new ResponseNewsItemGet();

        // Current session
        Session session = APIProtocol.getSession();

        // Same token guard as the other request methods.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        String param;
        // Builds "news/item_get/" with service and id; point is not read here, even when the map
        // contains it.
        StringBuffer query = new StringBuffer(session.getBaseUrl());
        // API path
        query.append("news/item_get/");
        // token
        query.append("?token=");
        query.append(Uri.encode(session.getToken()));
        // parameter
        if (parameter != null && parameter.size() != 0) {
            // service
            param = parameter.get(APINewsParameter.KEY_SERVICE);
            if (param != null && !param.isEmpty()) {
                query.append("&service=");
                query.append(Uri.encode(param));
            }

            // id
            param = parameter.get(APINewsParameter.KEY_ID);
            // Id is only null-checked, so an empty string still sends "&id=" with no value.
            if (param != null) {
                query.append("&id=");
                query.append(Uri.encode(param));
            }
        }

        String url = query.toString();

        // Cancel
        if (mConnector != null) {
            mConnector.cancel();
        }
        // Cancels and replaces the shared connector in the same way as the other request methods.
        mConnector = new HTTPConnector(url, listener);
        // Response, Exception
        HTTPConnector.HTTPReponse httpReponse = null;
        // Connection
        try {
            httpReponse = mConnector.connect_SingleThread();
        } catch (IOException e) {
            response_.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Set HTTP statusCode
        int httpStatusCode = httpReponse.getHttpStatusCode();
        int apiStatusCode = 0;
        // Any code other than exactly 200 yields STATUS_CONNECTION_ERROR with no body parsing.
        if (httpReponse.getHttpStatusCode() != 200) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Deserialize
        String json = ZyprUtility.subJSON(httpReponse.getResponse());
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }
        POJONewsItemGet pojoNews = null;
        try {
            // Item replies decode into POJONewsItemGet, whose actions are ItemActionEntity rather
            // than ActionEntity.
            pojoNews = JSON.decode(json, POJONewsItemGet.class);
        } catch (JSONException e) {
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        // |Info| and |Action|
        ArrayList<ItemActionEntity> actionList = null;
        InformationEntity informationEntity = null;
        // A null response wrapper leaves both the actions and the information null.
        if (pojoNews.response != null) {
            actionList = pojoNews.response.action;
            informationEntity = pojoNews.response.information;
        }
        String status = null;
        if (informationEntity != null) {
            apiStatusCode = informationEntity.code;
            status = informationEntity.status;
        }
        // Response
        response_.setActionList(actionList);
        response_.setHttpStatusCode(httpStatusCode);
        response_.setApiStatusCode(apiStatusCode);
        response_.setInformation(informationEntity);
        response_.setStatus(status);
        return response_;
    }

    /**
     * Adds a feed to your list of the news
     * 
     * <pre>
     * {@code
     * APINews.subscribe(parameter, new IBaseCallBackListaner() {});
     * }
     * </pre>
     * 
     * @param parameter
     *            parameter
     * @param listener
     *            callBackListener
     * @return response of subscribe api
     */
    public final ResponseNewsSubscribe subscribe(Map<String, String> parameter, IBaseCallBackListaner listener) {

        // Instance for return value
        ResponseNewsSubscribe response_ = new ResponseNewsSubscribe();
        // Current session
        Session session = APIProtocol.getSession();
        // Same token guard; no subscription request is attempted without a token.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        String param;
        // The query has the same shape as getItem, with service and id, but the path is
        // "news/subscribe/".
        StringBuffer query = new StringBuffer(session.getBaseUrl());
        // API path
        query.append("news/subscribe/");
        // token
        query.append("?token=");
        query.append(Uri.encode(session.getToken()));
        // parameter
        if (parameter != null && parameter.size() != 0) {
            // service
            param = parameter.get(APINewsParameter.KEY_SERVICE);
            if (param != null && !param.isEmpty()) {
                query.append("&service=");
                query.append(Uri.encode(param));
            }

            // id
            param = parameter.get(APINewsParameter.KEY_ID);
            if (param != null) {
                query.append("&id=");
                query.append(Uri.encode(param));
            }
        }
        String url = query.toString();
        // Cancel
        if (mConnector != null) {
            mConnector.cancel();
        }
        // Starting a subscribe on this instance cancels any earlier request made through it.
        mConnector = new HTTPConnector(url, listener);
        // Response, Exception
        HTTPConnector.HTTPReponse httpReponse = null;
        // Connection
        try {
            httpReponse = mConnector.connect_SingleThread();
        } catch (IOException e) {
            response_.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Set HTTP statusCode
        int httpStatusCode = httpReponse.getHttpStatusCode();
        int apiStatusCode = 0;
        // Any code other than exactly 200 is reported as a connection error.
        if (httpReponse.getHttpStatusCode() != 200) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Deserialize
        String json = ZyprUtility.subJSON(httpReponse.getResponse());
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }
        POJONewsSubscribe pojoNews = null;
        try {
            // Subscribe replies are decoded only for their information block; no action list is
            // read.
            pojoNews = JSON.decode(json, POJONewsSubscribe.class);
        } catch (JSONException e) {
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        // |Info|
        InformationEntity informationEntity = null;
        // Only information is taken from the reply, so the result's action list is never set by
        // this method.
        if (pojoNews.response != null) {
            informationEntity = pojoNews.response.information;
        }
        String status = null;
        if (informationEntity != null) {
            apiStatusCode = informationEntity.code;
            status = informationEntity.status;
        }
        // Response
        response_.setHttpStatusCode(httpStatusCode);
        // The API code from the information block is the only sign of whether the subscription
        // took effect.
        response_.setApiStatusCode(apiStatusCode);
        response_.setInformation(informationEntity);
        response_.setStatus(status);
        return response_;
    }

    /**
     * Unregister the feed from your news list
     * <pre>
     * {@code
     * APINews.unsubscribe(parameter, new IBaseCallBackListaner() {});
     * }
     * </pre>
     * @see APINewsParameter#KEY_SERVICE
     * @see APINewsParameter#KEY_ID
     * @param parameter
     *            parameter
     * @param listener
     *            callBackListener
     * @return response of unsubscribe api
     */
    public ResponseNewsUnsubscribe unsubscribe(Map<String, String> parameter, IBaseCallBackListaner listener) {

        // Instance for return value
        ResponseNewsUnsubscribe response_ = new ResponseNewsUnsubscribe();
        // Current session
        Session session = APIProtocol.getSession();
        // Same token guard as subscribe.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }

        String param;
        // Same query as subscribe except the path is "news/unsubscribe/"; the map keys used are
        // KEY_SERVICE and KEY_ID.
        StringBuffer query = new StringBuffer(session.getBaseUrl());
        // API path
        query.append("news/unsubscribe/");
        // token
        query.append("?token=");
        query.append(Uri.encode(session.getToken()));
        // parameter
        if (parameter != null && parameter.size() != 0) {
            // service
            param = parameter.get(APINewsParameter.KEY_SERVICE);
            if (param != null && !param.isEmpty()) {
                query.append("&service=");
                query.append(Uri.encode(param));
            }

            // id
            param = parameter.get(APINewsParameter.KEY_ID);
            if (param != null) {
                query.append("&id=");
                query.append(Uri.encode(param));
            }
        }
        String url = query.toString();
        // Cancel
        if (mConnector != null) {
            mConnector.cancel();
        }
        // Cancels and replaces the shared connector in the same way as subscribe.
        mConnector = new HTTPConnector(url, listener);
        // Response, Exception
        HTTPConnector.HTTPReponse httpReponse = null;
        // Connection
        try {
            httpReponse = mConnector.connect_SingleThread();
        } catch (IOException e) {

            // A failed connection sets only the HTTP status field; the API status is left as the
            // response object initialised it.
            response_.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Set HTTP statusCode
        int httpStatusCode = httpReponse.getHttpStatusCode();
        int apiStatusCode = 0;
        if (httpReponse.getHttpStatusCode() != 200) {
            // Any code other than exactly 200 yields STATUS_CONNECTION_ERROR.
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Deserialize
        String json = ZyprUtility.subJSON(httpReponse.getResponse());
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        POJONewsUnsubscribe pojoNews = null;
        try {
            // Like subscribe, the reply is read only for its information block.
            pojoNews = JSON.decode(json, POJONewsUnsubscribe.class);
        } catch (JSONException e) {
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        // |Info|
        InformationEntity informationEntity = null;
        // A null response wrapper leaves the information null and the API code at 0.
        if (pojoNews.response != null) {
            informationEntity = pojoNews.response.information;
        }
        String status = null;
        if (informationEntity != null) {
            apiStatusCode = informationEntity.code;
            status = informationEntity.status;
        }
        // Response
        response_.setHttpStatusCode(httpStatusCode);
        // Reports the server's API code and status text; no actions are attached to an unsubscribe
        // result.
        response_.setApiStatusCode(apiStatusCode);
        response_.setInformation(informationEntity);
        response_.setStatus(status);
        return response_;
    }

    /**
     * Execute the specified URL was passed as an argument
     * <pre>
     * {@code
     * APINews.execute(url, new IBaseCallBackListaner() {});
     * }
     * </pre>
     * @param url
     *            news url
     * @param listener
     *            callBackListener
     * @return response of executed url
     */
    public ResponseExecuteByHander execute(String url, IBaseCallBackListaner listener) {
        // Passing null for search skips the search step entirely, so the URL is sent with only its
        // token rewritten.
        return execute(url, null, listener);
    }


    /**
     * Execute the specified URL was passed as an argument
     * <pre>
     * {@code
     * APINews.execute(url, search, new IBaseCallBackListaner() {});
     * }
     * </pre>
     * @param url
     *       news url
     * @param search
     *       word which you want to search
     * @param listener
     *            callBackListener
     * @return response of executed url
     */
    public ResponseExecuteByHander execute(String url, String search, IBaseCallBackListaner listener) {

        // Takes a full URL, such as one handed out by an earlier reply, instead of building one
        // from a parameter map.
        ResponseExecuteByHander response_ = new ResponseExecuteByHander();
        // Current session
        Session session = APIProtocol.getSession();
        // Without a session token there is nothing to insert into the URL, so the method returns
        // before any request.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }

        // Holds the URL after token rewriting and the optional search append; the caller's string
        // is left as it was.
        String _url;

        // Put the current session token into the url
        if(url.indexOf("token=") == -1){
            // The session token is appended raw, not percent-encoded, and always after '&', so the
            // given URL is expected to already carry a query.
            _url = new StringBuffer(url).append("&token=")
                                        .append(session.getToken())
                                        .toString();
        }else{
            // Six is the length of "token=", so index points at the first character of the old
            // token value.
            int index = url.indexOf("token=") + 6;
            // The old value runs up to the next '&' or, if there is none, to the end of the URL.
            int endIndex = url.indexOf("&", index);
            // For "…?id=5&token=abc&search=" the old token is "abc"; for "…?token=abc" with
            // nothing after it, the old token is also "abc" and the tail after it is empty.
            String token = endIndex == -1
                            ? url.substring(index, url.length())
                            : url.substring(index, endIndex);
            // Only the old value right after "token=" is swapped; the rest of the URL is kept.
            _url= url.substring(0, index) + session.getToken() + url.substring(index + token.length());
        }

        // A search word is used only when the URL ends with "search="; otherwise it is dropped
        // without any error.
        if(search != null){
            String encodeSearch = "";
            try {
                // If encoding fails, encodeSearch stays empty, so a trailing "search=" is sent
                // with no value.
                encodeSearch =  UrlUtils.urlEncodeString(search);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // Continuing the earlier example with search "a b", the URL ends "token=<session
            // token>&search=" followed by the encoded word.
            if(_url.endsWith("search=")){
                _url = new StringBuilder(_url).append(encodeSearch).toString();
            }
        }

        // Unlike the other request methods, this one replaces mConnector without first cancelling
        // the previous connector.
        mConnector = new HTTPConnector(_url, listener);
        // Response, Exception
        HTTPConnector.HTTPReponse httpReponse = null;
        // Connection
        try {
            // Blocks until the reply is ready, as in the other request methods.
            httpReponse = mConnector.connect_SingleThread();

        } catch (IOException e) {
            response_.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }
        // Set HTTP statusCode
        int httpStatusCode = httpReponse.getHttpStatusCode();
        int apiStatusCode = 0;
        // Any code other than exactly 200 is reported as a connection error, and the reply body is
        // not parsed.
        if (httpReponse.getHttpStatusCode() != 200) {
            response_.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response_;
        }

        // Deserialize
        String json = ZyprUtility.subJSON(httpReponse.getResponse());
        if (json.isEmpty()) {
            mLog.e("JSONdata not found...");
            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }
        POJOExecuteByHandlerr pojoNews = null;
        try {
            // Replies decode into POJOExecuteByHandlerr, whose actions are ItemActionEntity
            // entries like those of getItem.
            pojoNews = JSON.decode(json, POJOExecuteByHandlerr.class);
        } catch (JSONException e) {

            response_.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response_;
        }

        // |Info| and |Action|
        ArrayList<ItemActionEntity> actionList = null;
        InformationEntity informationEntity = null;
        // A null response wrapper leaves the actions and information null while the HTTP code is
        // still recorded.
        if (pojoNews.response != null) {
            actionList = pojoNews.response.action;
            informationEntity = pojoNews.response.information;
        }
        String status = null;
        if (informationEntity != null) {
            apiStatusCode = informationEntity.code;
            status = informationEntity.status;
        }
        // Response
        response_.setActionList(actionList);
        // On success the result carries the HTTP code, the API code and status text from
        // information, and any actions.
        response_.setHttpStatusCode(httpStatusCode);
        response_.setApiStatusCode(apiStatusCode);
        response_.setInformation(informationEntity);
        response_.setStatus(status);
        return response_;
    }

    /**
     * Get the schema of the news entity
     * <pre>
     * {@code
     * APINews.schema(new IBaseCallBackListaner() {});
     * }
     * </pre>
     * @param listener
     *            callBackListener
     * @return response of schema api
     */
    public final ResponseSchema schema(IBaseCallBackListaner listener) {
        // The schema request, including its connection handling, is done by APIProtocol with this
        // class's entity name.
        return super.schema(listener, ENTITY);
    }

}
