/*
 * Fetches forecast and current weather for the session from the server's weather endpoint and
 * repackages the decoded JSON into response objects. forecast and current follow the same path.
 * Each checks the session token and builds a GET URL from the base URL, the token and up to five
 * optional query arguments. It then sends the URL through the connector, cuts the JSON out of the
 * body and decodes it with JSONIC into a POJO. Its information, data and (for forecast) action
 * list are copied into the response, and every failure before that returns early with only an API
 * status code set.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherForecast;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherForecast;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class APIWeather extends APIProtocol {

	/**
	 * Entity name passed to the parent's schema and describe requests; the URLs in forecast and
	 * current write the path segment out directly instead of reading this field.
	 */
	protected String ENTITY = "weather";

	private Log mLog = Log.getLog(APIAuth.class.getSimpleName());

	/**
	 * The request runs inside this call: the result of connect() is processed before returning,
	 * and the listener is only handed on to the connector.
	 */
	public ResponseWeatherForecast forecast(final Map<String, String> args,
			final IBaseCallBackListaner listaner) {

		ResponseWeatherForecast response = new ResponseWeatherForecast();
		Session session = getSession();

		// Without a token no request is sent, and a null or empty token is reported as a
		// connection error rather than a response error.
		if (session.getToken() == null || session.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// The URL-encoded token is always the first query parameter, so with base URL B and token
		// t the URL starts B + "weather/forecast/?token=t" and later arguments join with "&".
		StringBuffer url = new StringBuffer(session.getBaseUrl()).append("weather" + "/")
				.append("forecast" + "/").append("?token=")
				.append(Uri.encode(session.getToken()));

		// Only point, placename, service, lat and lng are read, always in that order whatever the
		// map order, and each value is encoded; e.g. {lng=139.7, placename="New York"} appends
		// "&placename=New%20York&lng=139.7". Other keys and null values are skipped.
		if (args != null && args.size() != 0) {
			String cur = args.get("point");
			if (cur != null) {
				url.append("&point=").append(Uri.encode(cur));
			}
			cur = args.get("placename");
			if (cur != null) {
				url.append("&placename=").append(Uri.encode(cur));
			}
			cur = args.get("service");
			if (cur != null) {
				url.append("&service=").append(Uri.encode(cur));
			}
			cur = args.get("lat");
			if (cur != null) {
				url.append("&lat=").append(Uri.encode(cur));
			}
			cur = args.get("lng");
			if (cur != null) {
				url.append("&lng=").append(Uri.encode(cur));
			}
		}

		// 通信要求
		if (mConnector != null)mConnector.cancel();
		// Any connector left in the inherited mConnector field was cancelled just above, and this
		// one replaces it.
		mConnector = new HTTPConnector(url.toString(), listaner);
		HTTPConnector.HTTPReponse reponse = null;
		try {
			reponse = mConnector.connect();
		} catch (IOException e) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		int httpStatusCode = reponse.getHttpStatusCode();
		// Any status other than 200 returns a connection error, and the HTTP status code is not
		// copied into the response in that case.
		if (reponse.getHttpStatusCode() != 200) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// An empty extracted JSON body is logged and reported as a response error, the same code
		// used when decoding fails.
		String buffer = ZyprUtility.subJSON(reponse.getResponse());
		if (buffer.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOWeatherForecast result = null;
		try {
			result = JSON.decode(buffer, POJOWeatherForecast.class);
		} catch (JSONException e) {
			mLog.e("JSONException...", e);
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		// 構造体から取り出して
		ArrayList<POJOWeatherForecast.WeatherForecastDataObject> data = null;
		InformationEntity information = null;
		ArrayList<ActionObjectEntity> action = null;
		// A missing response or information block is not treated as an error: action, data and
		// information stay null, the API status code falls back to 0 and status to null.
		POJOWeatherForecast.ZyprResponse localResponse = result.response;
		if (localResponse != null) {
			action = localResponse.action;
			information = localResponse.information;
			data = localResponse.data;
		}

		// templeteに入れなおす
		int apiStatusCode = 0;
		String status = null;
		if (information != null) {
			apiStatusCode = information.code;
			status = information.status;
		}

		response.setActionList(action);
		response.setData(data);
		response.setHttpStatusCode(httpStatusCode);
		response.setApiStatusCode(apiStatusCode);
		response.setInformation(information);
		response.setStatus(status);

		return response;
	}

	/**
	 * Same sequence as forecast against the "current" path; the decoded response is read only for
	 * information and data, so no action list is set.
	 */
	public ResponseWeatherCurrent current(final Map<String, String> args,
			final IBaseCallBackListaner listaner) {

		ResponseWeatherCurrent response = new ResponseWeatherCurrent();
		Session session = getSession();

		if (session.getToken() == null || session.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		StringBuffer url = new StringBuffer(session.getBaseUrl()).append("weather" + "/")
				.append("current" + "/").append("?token=")
				.append(Uri.encode(session.getToken()));

		if (args != null && args.size() != 0) {
			String cur = args.get("point");
			if (cur != null) {
				url.append("&point=").append(Uri.encode(cur));
			}
			cur = args.get("placename");
			if (cur != null) {
				url.append("&placename=").append(Uri.encode(cur));
			}
			cur = args.get("service");
			if (cur != null) {
				url.append("&service=").append(Uri.encode(cur));
			}
			cur = args.get("lat");
			if (cur != null) {
				url.append("&lat=").append(Uri.encode(cur));
			}
			cur = args.get("lng");
			if (cur != null) {
				url.append("&lng=").append(Uri.encode(cur));
			}
		}

		// 通信要求
		if (mConnector != null)mConnector.cancel();
		mConnector = new HTTPConnector(url.toString(), listaner);
		HTTPConnector.HTTPReponse reponse = null;
		try {
			reponse = mConnector.connect();
		} catch (IOException e) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		int httpStatusCode = reponse.getHttpStatusCode();
		if (reponse.getHttpStatusCode() != 200) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		String buffer = ZyprUtility.subJSON(reponse.getResponse());
		if (buffer.isEmpty()) {
			mLog.e("JSONdata not found...");
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		POJOWeatherCurrent result = null;
		try {
			result = JSON.decode(buffer, POJOWeatherCurrent.class);
		} catch (JSONException e) {
			mLog.e("JSONException...", e);
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		// 構造体から取り出して
		ArrayList<POJOWeatherCurrent.WeatherCurrentDataObject> data = null;
		InformationEntity information = null;
		POJOWeatherCurrent.ZyprResponse localResponse = result.response;
		if (localResponse != null) {
			information = localResponse.information;
			data = localResponse.data;
		}

		// templeteに入れなおす
		int apiStatusCode = 0;
		String status = null;
		if (information != null) {
			apiStatusCode = information.code;
			status = information.status;
		}

		response.setData(data);
		response.setHttpStatusCode(httpStatusCode);
		response.setApiStatusCode(apiStatusCode);
		response.setInformation(information);
		response.setStatus(status);

		return response;
	}

	/**
	 * schema and describe reuse the parent's generic requests, parameterised by ENTITY.
	 */
	public ResponseSchema schema(final IBaseCallBackListaner listaner) {
		return super.schema(listaner, ENTITY);
	}

	public ResponseDescribe describe(final IBaseCallBackListaner listaner) {
		return super.describe(listaner, ENTITY);
	}
}
