/*
 * Calls the eventflow endpoints of the server and turns each JSON reply into a typed response
 * object. The request methods share one path: build or take a URL, open it through a new
 * HTTPConnector held in the inherited mConnector, check for HTTP 200, decode the body with JSONIC
 * into a mapping POJO, then copy any action list plus the information block's code and status into
 * the response. A failure at any step returns early with only an error code set, so callers check
 * the status codes before using the lists.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping.POJOEFRsvp;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping.POJOEFSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping.POJOWcities;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.WcitiesActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFRsvp;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseWcities;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.HTTPConnector;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class APIEventFlow extends APIProtocol{

	/**
	 * Entity segment of the search path and the name passed to the base schema request; it gives
	 * paths such as base URL + "eventflow/search/".
	 */
	protected static final String ENTITY = "eventflow";
	private Log mLog = Log.getLog(APIEventFlow.class.getSimpleName());

	/**
	 * Only the "service" and "category" keys of params are read, and other keys are dropped. A
	 * null or empty map gives a query with the token alone.
	 */
	public final ResponseEFSearch search(Map<String, String> params,IBaseCallBackListaner callback){
		ResponseEFSearch response = new ResponseEFSearch();
		int httpStatus;
		int apiStatusCode = 0;
		String status = null;
		ArrayList<EFActionEntity> actionList = null;
		EventInformationEntity info = null;

		Session session = getSession();

		// No request is made without a session token; the response carries only the API connection
		// error and no HTTP status.
		if(session.getToken() == null || session.getToken().isEmpty()){
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// For base URL B, token T and params {service=s, category=c} the query becomes B +
		// "eventflow/search/?token=T&service=s&category=c". Each value goes through Uri.encode, so
		// a space, for example, becomes %20.
		StringBuffer url = new StringBuffer(session.getBaseUrl());

		url.append(ENTITY + "/" + "search/");
		url.append("?token=");
		url.append(Uri.encode(session.getToken()));
		if (params != null && params.size() != 0){
			String value;
			value = params.get("service");
			if (value != null){
				url.append("&service=");
				url.append(Uri.encode(value));
			}
			value = params.get("category");
			if (value != null){
				url.append("&category=");
				url.append(Uri.encode(value));
			}

		}

		String query = url.toString();
		// the token is masked so it does not end up in the log
		mLog.e(query.replace(Uri.encode(session.getToken()), "****"));
		// A connector left from an earlier request on this instance is cancelled before mConnector
		// is replaced.
		if (mConnector != null){
			mConnector.cancel();
		}
		mConnector = new HTTPConnector(query,callback);

		HTTPConnector.HTTPReponse resp;
		try {
			resp = mConnector.connect();
		} catch (IOException e) {
			// An I/O failure is recorded as the HTTP status code; the API status is not set on
			// this path.
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		httpStatus = resp.getHttpStatusCode();

		// Any code other than 200, even another 2xx, counts as a connection error, and the actual
		// HTTP code is not copied into the response.
		if (resp.getHttpStatusCode() != HttpURLConnection.HTTP_OK){
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		String json = resp.getResponse();

		// An empty body counts as a response error and is not passed to the decoder.
		if (json.isEmpty()){
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOEFSearch result;

		try{
			// A body that does not fit POJOEFSearch raises JSONException and becomes a response
			// error.
			result= JSON.decode(json,POJOEFSearch.class);
		}catch(JSONException e){
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		// The response, action and information parts may each be absent. The list and info then
		// stay null, the API code stays 0 and the status stays null, so a code of 0 can also mean
		// that no information came back.
		POJOEFSearch.APIResponse action = result.response;
		if (action != null){
			actionList = action.action;
			info = action.information;
		}
		if (info != null){
			apiStatusCode = info.getCode();
			status = info.getStatus();
		}

		// Reached only on HTTP 200 with a decodable body, and this is the only path that stores
		// the HTTP status.
		response.setActionList(actionList);
		response.setHttpStatusCode(httpStatus);
		response.setApiStatusCode(apiStatusCode);
		response.setInformation(info);
		response.setStatus(status);
		return response;
	}

	/**
	 * Uses the same decode path as the other search, but for a complete URL from the caller. No
	 * token is checked or added and nothing is logged, so any query parameters must already be in
	 * url.
	 */
	public final ResponseEFSearch search(String url,IBaseCallBackListaner callback){
		ResponseEFSearch response = new ResponseEFSearch();
		int httpStatus;
		int apiStatusCode = 0;
		String status = null;
		ArrayList<EFActionEntity> actionList = null;
		EventInformationEntity info = null;

		// As in the other search, a pending request from this instance is cancelled first.
		if (mConnector != null){
			mConnector.cancel();
		}
		mConnector = new HTTPConnector(url,callback);

		HTTPConnector.HTTPReponse resp;
		try {
			resp = mConnector.connect();
		} catch (IOException e) {
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		httpStatus = resp.getHttpStatusCode();

		if (resp.getHttpStatusCode() != HttpURLConnection.HTTP_OK){
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		String json = resp.getResponse();

		if (json.isEmpty()){
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOEFSearch result;

		try{
			result= JSON.decode(json,POJOEFSearch.class);
		}catch(JSONException e){
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOEFSearch.APIResponse action = result.response;
		if (action != null){
			actionList = action.action;
			info = action.information;
		}
		if (info != null){
			apiStatusCode = info.getCode();
			status = info.getStatus();
		}

		response.setActionList(actionList);
		response.setHttpStatusCode(httpStatus);
		response.setApiStatusCode(apiStatusCode);
		response.setInformation(info);
		response.setStatus(status);
		return response;
	}

	/**
	 * Finds the URL of the action in entity.getActions() whose name equals action and requests it.
	 * The reply holds only an information block, so no action list is set.
	 */
	public ResponseEFRsvp sendRSVP(String action, EventActionEntity entity, IBaseCallBackListaner callback){
		ResponseEFRsvp response = new ResponseEFRsvp();
		int httpStatus;
		int apiStatusCode = 0;
		String status = null;
		EventInformationEntity info = null;

		ArrayList<EFActionsEntity> actions = entity.getActions();
		String url = null;
		if (actions != null && actions.size() != 0){
			// The loop does not stop at a match, so when several entries share the name, the last
			// one's URL is used. With no match, url stays null and is still passed to
			// HTTPConnector.
			for(EFActionsEntity next : actions){
				if (next.getName().equals(action)){
					url = next.getUrl();
				}
			}
		}
		mConnector = new HTTPConnector(url,callback);

		HTTPConnector.HTTPReponse resp;
		try {
			resp = mConnector.connect();
		} catch (IOException e) {
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		httpStatus = resp.getHttpStatusCode();

		if (resp.getHttpStatusCode() != HttpURLConnection.HTTP_OK){
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		String json = resp.getResponse();

		if (json.isEmpty()){
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOEFRsvp result;

		try{
			result= JSON.decode(json,POJOEFRsvp.class);
		}catch(JSONException e){
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		// Only the information block is read; its code and status become the API status code and
		// status.
		POJOEFRsvp.APIResponse eventInfo = result.response;
		if (eventInfo != null){
			info = eventInfo.information;
		}
		if (info != null){
			apiStatusCode = info.getCode();
			status = info.getStatus();
		}

		response.setHttpStatusCode(httpStatus);
		response.setApiStatusCode(apiStatusCode);
		response.setInformation(info);
		response.setStatus(status);
		return response;
	}

	/**
	 * Requests a URL from the caller and decodes the reply as POJOWcities, which yields
	 * WcitiesActionEntity items. Error handling matches search, except that a decode failure also
	 * prints its stack trace.
	 */
	public ResponseWcities searchCategories(String url,IBaseCallBackListaner callback){
		ResponseWcities response = new ResponseWcities();
		int httpStatus;
		int apiStatusCode = 0;
		String status = null;
		ArrayList<WcitiesActionEntity> actionList = null;
		EventInformationEntity info = null;

		mConnector = new HTTPConnector(url,callback);

		HTTPConnector.HTTPReponse resp;
		try {
			resp = mConnector.connect();
		} catch (IOException e) {
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		httpStatus = resp.getHttpStatusCode();

		if (resp.getHttpStatusCode() != HttpURLConnection.HTTP_OK){
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		String json = resp.getResponse();

		if (json.isEmpty()){
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOWcities result;

		try{
			result= JSON.decode(json,POJOWcities.class);
		}catch(JSONException e){
			e.printStackTrace();
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOWcities.APIResponse action = result.response;
		if (action != null){
			actionList = action.action;
			info = action.information;
		}
		if (info != null){
			apiStatusCode = info.getCode();
			status = info.getStatus();
		}

		response.setActionList(actionList);
		response.setHttpStatusCode(httpStatus);
		response.setApiStatusCode(apiStatusCode);
		response.setInformation(info);
		response.setStatus(status);
		return response;
	}
	
	/**
	*
	* スキーマ情報の取得
	*
	*/
	public ResponseSchema schema(IBaseCallBackListaner callback){
		// Passes ENTITY to the base class so that the schema request targets the eventflow entity.
		return super.schema(callback, ENTITY);
	}

}
