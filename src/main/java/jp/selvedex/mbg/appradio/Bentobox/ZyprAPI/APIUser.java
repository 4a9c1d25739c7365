/*
 * Client for the user endpoints setting_set, info_set and info_get, plus schema and describe for
 * the "user" function through the base class. Each request method needs a non-empty token from the
 * shared session and builds a URL from the token and any values in the caller's map. It stores a
 * new HTTPConnector in mConnector so that cancel() can reach it, and it requires HTTP 200. It then
 * extracts and decodes the JSON into the POJO for that call and copies the information code and
 * status onto the response. setting_set builds on the session's base URL, while info_set and
 * info_get build on its root URI.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOUserInfoGet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOUserInfoSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOUserSettingSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseUserInfoGet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseUserInfoSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseUserSettingSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class APIUser extends APIProtocol {

	/**
	 * Passed as the function name to the base schema and describe, which gives paths such as
	 * user/schema/. It is a plain protected field, so a subclass that assigns it changes those
	 * paths.
	 */
	protected String ENTITY = "user";

	private Log mLog = Log.getLog(APIUser.class.getSimpleName());

	/**
	 * User/Setting_Set API リクエスト.
	 * 
	 * @param values
	 *            Userのオプション
	 * @param listaner
	 *            共通 CallBack Interface
	 * @return レスポンス(Information Entity以外はnull)
	 */
	public ResponseUserSettingSet settingSet(Map<String, String> values,
			IBaseCallBackListaner listaner) {

		ResponseUserSettingSet response = new ResponseUserSettingSet();

		Session s = APIProtocol.getSession();

		// A missing or empty token ends the call before any URL is built, with the
		// connection-error constant in the API status field.
		if (s.getToken() == null || s.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		StringBuffer uri = new StringBuffer(s.getBaseUrl());
		uri.append("user/setting_set/");
		uri.append(("?token="));
		uri.append(Uri.encode(s.getToken()));

		// The option entry is sent as name and the value entry as value, each percent-encoded. For
		// example, {option: "mode", value: "on"} gives
		// "user/setting_set/?token=T&name=mode&value=on". A null or empty map, or a missing key,
		// leaves that part out, so the request may carry only the token.
		if (values != null && values.size() != 0) {
			String com = values.get(APIParameter.KEY_USER_OPTION);
			if (com != null) {
				uri.append(("&name="));
				uri.append(Uri.encode(com));
			}
			com = values.get(APIParameter.KEY_USER_VALUE);
			if (com != null) {
				uri.append(("&value="));
				uri.append(Uri.encode(com));
			}
		}

		String url = uri.toString();
		// The new connector replaces the one in mConnector, which is what cancel() acts on while
		// connect() blocks.
		mConnector = new HTTPConnector(url, listaner);

		HTTPConnector.HTTPReponse res = null;
		try {
			res = mConnector.connect();
		} catch (IOException e) {
			// 接続エラーかキャンセル
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		int httpStatusCode = res.getHttpStatusCode();
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// HTTPステータスコードが200以外の場合はnull
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			return null;
		}

		// JSONデータ抽出
		String jsonData = ZyprUtility.subJSON(res.getResponse());
		if (jsonData.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		} else {
			// JSONをPOJOへのパース
			POJOUserSettingSet pojo;
			try {
				pojo = JSON.decode(jsonData, POJOUserSettingSet.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}
			// POJOを返却用のレスポンスオブジェクトへマッピング
			String api_status = null;
			int api_code = 0;
			InformationEntity inform_entity = null;
			// The setting_set reply is mapped only through its information block. If that block is
			// absent, the API code stays 0 and the status stays null.
			if (pojo.response != null) {
				inform_entity = pojo.response.information;
			}
			if (inform_entity != null) {
				api_code = inform_entity.code;
				api_status = inform_entity.status;
			}
			response.setHttpStatusCode(httpStatusCode);
			response.setApiStatusCode(api_code);
			response.setInformation(inform_entity);
			response.setStatus(api_status);
		}

		return response;
	}

	/**
	 * User/Info_Set API リクエスト.
	 * 
	 * @param values
	 *            ユーザーの設定情報
	 * @param listaner
	 *            共通 CallBack Interface
	 * @return レスポンス(Information Entity以外はnull)
	 */
	public ResponseUserInfoSet infoSet(Map<String, String> values,
			IBaseCallBackListaner listaner) {

		ResponseUserInfoSet response = new ResponseUserInfoSet();

		Session s = APIProtocol.getSession();

		if (s.getToken() == null || s.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// Built on the session's root URI, not on the base URL that settingSet, schema and
		// describe use.
		StringBuffer uri = new StringBuffer(s.getRootUri());
		uri.append("user/info_set/");
		uri = uri.append(("?token="));
		uri = uri.append(Uri.encode(s.getToken()));

		// Parameters are appended in the order parameters, lng, lat. For example, {parameters:
		// "p", lat: "1", lng: "2"} gives "?token=T&parameters=p&lng=2&lat=1". Missing keys are
		// left out.
		if (values != null && values.size() != 0) {
			String com = values.get(APIParameter.KEY_USER_PARAMETERS);
			if (com != null) {
				uri = uri.append(("&parameters="));
				uri = uri.append(Uri.encode(com));
			}

			com = values.get(APIParameter.KEY_USER_LNG);
			if (com != null) {
				uri = uri.append(("&lng="));
				uri = uri.append(Uri.encode(com));
			}

			com = values.get(APIParameter.KEY_USER_LAT);
			if (com != null) {
				uri = uri.append(("&lat="));
				uri = uri.append(Uri.encode(com));
			}
		}

		String url = uri.toString();
		mConnector = new HTTPConnector(url, listaner);

		HTTPConnector.HTTPReponse res = null;
		try {
			res = mConnector.connect();
		} catch (IOException e) {
			// 接続エラーかキャンセル
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// A non-200 reply returns the response with only the API status set to the
		// connection-error constant, and nothing is parsed.
		int httpStatusCode = res.getHttpStatusCode();
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// HTTPステータスコードが200以外の場合はnull
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			return null;
		}

		// JSONデータ抽出
		String jsonData = ZyprUtility.subJSON(res.getResponse());
		if (jsonData.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		} else {
			// JSONをPOJOへのパース
			POJOUserInfoSet pojo;
			try {
				pojo = JSON.decode(jsonData, POJOUserInfoSet.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}
			// POJOを返却用のレスポンスオブジェクトへマッピング
			String api_status = null;
			int api_code = 0;
			InformationEntity inform_entity = null;
			// Only the information block is copied; no other part of the info_set reply is mapped
			// onto the response.
			if (pojo.response != null) {
				inform_entity = pojo.response.information;
			}
			if (inform_entity != null) {
				api_code = inform_entity.code;
				api_status = inform_entity.status;
			}
			response.setHttpStatusCode(httpStatusCode);
			response.setApiStatusCode(api_code);
			response.setInformation(inform_entity);
			response.setStatus(api_status);
		}

		return response;
	}

	/**
	 * User/Info_Get API リクエスト.
	 * 
	 * @param values
	 *            未使用
	 * @param listaner
	 *            共通 CallBack Interface
	 * @return レスポンス
	 */
	public ResponseUserInfoGet infoGet(Map<String, String> values,
			IBaseCallBackListaner listaner) {

		ResponseUserInfoGet response = new ResponseUserInfoGet();

		Session s = APIProtocol.getSession();

		if (s.getToken() == null || s.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// The values argument is not read. The URL holds only the token, for example
		// "user/info_get/?token=T" after the root URI.
		StringBuffer uri = new StringBuffer(s.getRootUri());
		uri.append("user/info_get/");
		uri = uri.append(("?token="));
		uri = uri.append(Uri.encode(s.getToken()));

		String url = uri.toString();
		mConnector = new HTTPConnector(url, listaner);

		HTTPConnector.HTTPReponse res = null;
		try {
			res = mConnector.connect();
		} catch (IOException e) {
			// 接続エラーかキャンセル
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		int httpStatusCode = res.getHttpStatusCode();
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// HTTPステータスコードが200以外の場合はnull
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			return null;
		}

		// JSONデータ抽出
		String jsonData = ZyprUtility.subJSON(res.getResponse());
		if (jsonData.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		} else {
			// JSONをPOJOへのパース
			POJOUserInfoGet pojo;
			try {
				pojo = JSON.decode(jsonData, POJOUserInfoGet.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}
			// POJOを返却用のレスポンスオブジェクトへマッピング
			String api_status = null;
			int api_code = 0;
			InformationEntity inform_entity = null; 
			ArrayList<POJOUserInfoGet.UserInfoGetDataObject> data = null;
			// Both data and information come from the response block. If that block is missing,
			// both stay null and the API code stays 0.
			if (pojo.response != null) {
				inform_entity = pojo.response.information;
				data = pojo.response.data;
			}
			if (inform_entity != null) {
				api_code = inform_entity.code;
				api_status = inform_entity.status;
			}
			// Unlike the two set calls, info_get also passes the data list to the response.
			response.setData(data);
			response.setHttpStatusCode(httpStatusCode);
			response.setApiStatusCode(api_code);
			response.setInformation(inform_entity);
			response.setStatus(api_status);
		}

		return response;
	}

	public ResponseSchema schema(IBaseCallBackListaner mlistaner) {

		// Asks the base class for the schema of the user function. The base class first cancels
		// any request still running on this instance.
		return super.schema(mlistaner, ENTITY);
	}

	public ResponseDescribe describe(IBaseCallBackListaner mlistaner) {

		// Asks the base class for the user describe data, which it requests with the session's key
		// and token.
		return super.describe(mlistaner, ENTITY);
	}

}
