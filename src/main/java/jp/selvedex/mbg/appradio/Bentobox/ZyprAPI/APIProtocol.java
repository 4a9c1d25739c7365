/*
 * Base client for the remote API: it turns a protocol function name or a ready URL into one
 * blocking HTTP request and checks for status 200. It then cuts the JSON part out of the body with
 * ZyprUtility.subJSON, decodes it with JSONIC into a POJO and copies the result into a response
 * object. All instances and subclasses share one static Session, which supplies the base URL, API
 * key and token. Each instance keeps its own current HTTPConnector so that cancel() can stop it.
 * Connection and JSON failures are caught and end in an early return of the response object; only
 * a null function name throws.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.DescribeEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.SchemaEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJODescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOProtocolExecHandler;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class APIProtocol {

	/**
	 * Holds the connector of the latest request. Each request method replaces it, so cancel() only
	 * reaches the most recent one.
	 */
	protected HTTPConnector mConnector;
	/**
	 * Static, so setSession swaps the session for every instance and subclass at once. Request
	 * methods read it at call time.
	 */
	public static Session sSession = new Session();
	protected boolean mIsCancel = false;
	private Log mLog = Log.getLog(APIProtocol.class.getSimpleName());

	/** get a current session */
	public static Session getSession() {
		return sSession;
	}

	/** set a session */
	public static void setSession(Session s) {
		APIProtocol.sSession = s;
	}

	/** APIのセッションチェック */
	public boolean verifyToken() {
		Session session = APIProtocol.getSession();
		// With no session at all the token counts as invalid; otherwise Session.isValid decides.
		if (session == null) {
			return false;
		}
		return session.isValid();
	}

	/**
	 * 共通プロトコル Schema
	 */
	protected ResponseSchema schema(IBaseCallBackListaner listner,
			String protocolFunction) {

		ResponseSchema response = new ResponseSchema();

		// Uri組み立て
		Session s = APIProtocol.getSession();
		if (protocolFunction == null) {
			throw new IllegalArgumentException("entity is null...");
		}
		// The URL is base URL + function + "/schema/". For example, base B and function "user"
		// give "Buser/schema/?token=T". The token is added only when the session has one, and it
		// is percent-encoded by Uri.encode.
		String fun = protocolFunction + "/schema/";
		StringBuffer uri = new StringBuffer(s.getBaseUrl());
		uri.append(fun);
		if (s.token != null) {
			uri.append("?token=");
			uri.append(Uri.encode(s.token));
		}

		String url = uri.toString();

		// 既にコネクタがあれば、キャンセル
		if (mConnector != null) {
			mConnector.cancel();
		}
		mConnector = new HTTPConnector(url, listner);

		// 疎通
		HTTPConnector.HTTPReponse res = null;
		String jsonData = null;
		try {
			res = mConnector.connect();
		} catch (IOException e) {
			// 接続エラーかキャンセル
			return response;
		}

		// データ取得チェック
		int httpStatusCode = res.getHttpStatusCode();
		// Any non-200 reply ends here with the response as first created, and the body is not
		// parsed.
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			return response;
		}

		// JSONデータ抽出
		jsonData = ZyprUtility.subJSON(res.getResponse());
		// An empty extract means no JSON was found in the body. The HTTP status is still recorded,
		// so the caller sees 200 with no schema entity.
		if (jsonData.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setHttpStatusCode(httpStatusCode);
			return response;
		} else {
			// JSONをPOJOへのパース
			SchemaEntity schEntity;
			try {
				schEntity = JSON.decode(jsonData, SchemaEntity.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setHttpStatusCode(httpStatusCode);
				return response;
			}
			// POJOを返却用のレスポンスオブジェクトへマッピング
			response.setSchemaEntity(schEntity);
			response.setHttpStatusCode(httpStatusCode);
		}

		return response;
	}

	/**
	 * 共通プロトコル Describe
	 */
	protected ResponseDescribe describe(IBaseCallBackListaner listener,
			String protocolFunction) {
		ResponseDescribe response = new ResponseDescribe();

		// Uri組み立て
		Session s = APIProtocol.getSession();
		if (protocolFunction == null) {
			throw new IllegalArgumentException("entity is null...");
		}
		// Unlike schema, describe always sends key, token and a fixed version number, for example
		// "Buser/describe/?key=K&token=T&version=504".
		String fun = protocolFunction + "/describe/";
		StringBuffer uri = new StringBuffer(s.getBaseUrl());
		uri.append(fun);
		uri = uri.append("?key=");
		uri = uri.append(Uri.encode(s.getApiKey()));
		uri = uri.append("&token=");
		uri = uri.append(Uri.encode(APIProtocol.getSession().token));
		uri = uri.append("&version=");
        uri = uri.append(String.valueOf(504));
		String url = uri.toString();


		// 既にコネクタがあれば、キャンセル
		if (mConnector != null) {
			mConnector.cancel();
		}
		mConnector = new HTTPConnector(url, listener);

		// 疎通
		HTTPConnector.HTTPReponse res = null;
		String jsonData = null;
		try {
			res = mConnector.connect();
		} catch (IOException e) {
			// 接続エラーかキャンセル
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// データ取得チェック
		int httpStatusCode = res.getHttpStatusCode();
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// JSONデータ抽出
		jsonData = ZyprUtility.subJSON(res.getResponse());
		if (jsonData.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		} else {
			// JSONをPOJOへのパース
			POJODescribe pojo;
			try {
				pojo = JSON.decode(jsonData, POJODescribe.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}
			// POJOを返却用のレスポンスオブジェクトへマッピング
			String api_status = null;
			int api_code = 0;
			ArrayList<DescribeEntity> desc_entitys = null;
			InformationEntity inform_entity = null;
			// The JSON may lack the response block or its information block. In that case the API
			// status code stays 0 and the status text stays null, while the data list may still be
			// set.
			if (pojo.response != null) {
				desc_entitys = pojo.response.data;
				inform_entity = pojo.response.information;
			}
			if (inform_entity != null) {
				api_code = inform_entity.code;
				api_status = inform_entity.status;
			}
			response.setData(desc_entitys);
			response.setHttpStatusCode(httpStatusCode);
			response.setApiStatusCode(api_code);
			response.setInformation(inform_entity);
			response.setStatus(api_status);
		}

		return response;
	}

    /**
     * Delegates to ZyprUtility.replaceEndPoint and returns its result unchanged.
     */
    public String replaceEndPoint(String orgEndPoint) {
        return ZyprUtility.replaceEndPoint(orgEndPoint);
    }
	/**
	 * 共通プロトコル Execute用ハンドラ
	 */
	public APIResponse executeByHandler(final String requestInfo,
			final IBaseCallBackListaner listener) {
		APIResponse response = new APIResponse();

		// 接続ID存在チェック
		if ((APIProtocol.getSession().token == null)
				|| APIProtocol.getSession().token.isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// requestInfo is used as the complete request URL; nothing from the session is added here.
		mConnector = new HTTPConnector(requestInfo, listener);

		// 疎通
		HTTPConnector.HTTPReponse res = null;
		String jsonData = null;
		try {
			res = mConnector.connect();
		} catch (IOException e) {
			// 接続エラーかキャンセル
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// データ取得チェック
		int httpStatusCode = res.getHttpStatusCode();
		if (res.getHttpStatusCode() != 200) { // RESPONSE ERROR
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// JSONデータ抽出
		jsonData = ZyprUtility.subJSON(res.getResponse());
		if (jsonData.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		} else {
			// JSONをPOJOへのパース
			POJOProtocolExecHandler pojo;
			try {
				pojo = JSON.decode(jsonData,
						POJOProtocolExecHandler.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}
			// POJOを返却用のレスポンスオブジェクトへマッピング
			String api_status = null;
			int api_code = 0;
			ArrayList<ActionObjectEntity> action_entitys = null;
			InformationEntity inform_entity = null;
			// Same mapping as describe, except that the list taken is the action list.
			if (pojo.response != null) {
				action_entitys = pojo.response.action;
				inform_entity = pojo.response.information;
			}
			if (inform_entity != null) {
				api_code = inform_entity.code;
				api_status = inform_entity.status;
			}

			response.setActionList(action_entitys);
			response.setHttpStatusCode(httpStatusCode);
			response.setApiStatusCode(api_code);
			response.setInformation(inform_entity);
			response.setStatus(api_status);

		}

		return response;

	}

	/** リクエスト キャンセル */
	public void cancel() {
		// The flag is set even when no connector exists; the current connector, if there is one,
		// is told to cancel.
		mIsCancel = true;
		if (mConnector != null) {
			mConnector.cancel();
		}
	}
}
