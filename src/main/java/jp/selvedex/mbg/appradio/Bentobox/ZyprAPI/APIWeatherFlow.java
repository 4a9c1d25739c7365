/*
 * Runs a multi-step weather lookup in which later steps take their URLs from data returned by
 * earlier ones. location resolves a place from latitude and longitude or from a place name. It
 * uses URL templates from the service description in ZyprServiceManager when one is registered,
 * and a fixed endpoint otherwise. Its response carries ActionObjectEntity items whose named
 * actions can supply the URLs that dailyForecast, hourlyForecast and current fetch unchanged. Each
 * method cancels the previous request held in the inherited mConnector before starting its own.
 * Each decodes the JSON body with JSONIC into a POJO whose information block yields the API status
 * code and status text.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherFlowCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherFlowForecast;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherFlowLocation;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherFlowCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherFlowForecast;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherFlowLocation;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActions;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActionsArgments;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class APIWeatherFlow extends APIProtocol {

	/**
	 * Entity name for the parent's schema and describe requests.
	 */
	protected String ENTITY = "weather_flow";

	private Log mLog = Log.getLog(APIAuth.class.getSimpleName());

	/**
	 * With null or empty args, or args holding neither lat with lng nor placename, no URL is
	 * built, no request is sent and the freshly created response is returned with nothing set.
	 */
	public ResponseWeatherFlowLocation location(final Map<String, String> args,
			final IBaseCallBackListaner listaner) {

		ResponseWeatherFlowLocation response = new ResponseWeatherFlowLocation();
		Session session = getSession();
		String url = null;
		StringBuffer buf = new StringBuffer();

		// A missing token stops here with a connection error, before any service lookup or
		// request.
		if (session.getToken() == null || session.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		if (args != null && args.size() != 0) {
			// The service description is looked up under this fixed key; when it is registered,
			// URL templates and argument prefixes come from it, otherwise the fixed endpoints
			// below are used.
			ServiceData serviceData = ZyprServiceManager.getInstance()
					.getService("weather_flowopenweathermap");
			if (serviceData != null) {

				Map<String, ServiceDataActions> actionMap = serviceData.getActions();
				// lat together with lng takes precedence over placename; lat alone falls through
				// to the placename check.
				if (args.containsKey("lat") && args.containsKey("lng")) {
					// The description must define this action with lat and lng arguments; the URL
					// is the action URL followed by each argument's command string and the value
					// as given, e.g. U + lat.getArgCmd() + "35.6" + lng.getArgCmd() + "139.7",
					// without Uri.encode.
					ServiceDataActions action = actionMap.get("location_by_geo");
					Map<String, ServiceDataActionsArgments> argMap = action.getArguments();
					ServiceDataActionsArgments lat = argMap.get("lat");
					ServiceDataActionsArgments lng = argMap.get("lng");

					url = buf.append(action.getUrl())
							.append(lat.getArgCmd())
							.append(args.get("lat"))
							.append(lng.getArgCmd())
							.append(args.get("lng")).toString();
				} else if (args.containsKey("placename")) {
					// Same composition with the single placename argument.
					ServiceDataActions action = actionMap.get("location_by_placename");
					Map<String, ServiceDataActionsArgments> argMap = action.getArguments();
					ServiceDataActionsArgments placename = argMap.get("placename");
					url = buf.append(action.getUrl())
							.append(placename.getArgCmd())
							.append(args.get("placename")).toString();
				}
			} else {
				if (args.containsKey("lat") && args.containsKey("lng")) {
					// The fixed URL is first passed through replaceEndPoint of a fresh
					// APIProtocol; token, lat and lng follow as raw values, giving a tail like
					// "&locationType=geo&token=t&lat=35.6&lng=139.7".
					url = buf.append(new APIProtocol().replaceEndPoint(
									"https://api-bb.zypr.net/weather_flow/location/?service=openweathermap&locationType=geo"))
							.append("&token=")
							.append(session.getToken())
							.append("&lat=")
							.append(args.get("lat"))
							.append("&lng=")
							.append(args.get("lng")).toString();
				} else if (args.containsKey("placename")) {
					url = buf.append(new APIProtocol().replaceEndPoint(
									"https://api-bb.zypr.net/weather_flow/location/?service=openweathermap&locationType=placename"))
							.append("&token=")
							.append(session.getToken())
							.append("&placename=")
							.append(args.get("placename")).toString();
				}
			}
		}

		// 通信要求
		if (mConnector != null)mConnector.cancel();
		// The earlier request is cancelled just above even when no URL was built; the request and
		// everything after it run only when url is non-empty.
		if (!TextUtils.isEmpty(url)) {
			mConnector = new HTTPConnector(url, listaner);
			HTTPConnector.HTTPReponse reponse = null;
			try {
				reponse = mConnector.connect();
			} catch (IOException e) {
				response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
				return response;
			}

			// httpStatusCode reaches the response only when the request returns 200.
			int httpStatusCode = reponse.getHttpStatusCode();
			if (reponse.getHttpStatusCode() != 200) {
				response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
				return response;
			}

			// An empty extracted body and a JSONIC decode failure are both reported as a response
			// error.
			String buffer = ZyprUtility.subJSON(reponse.getResponse());
			if (buffer.isEmpty()) {
				mLog.e("JSONdata not found...");
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}

			POJOWeatherFlowLocation result = null;
			try {
				result = JSON.decode(buffer, POJOWeatherFlowLocation.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}

			// 構造体から取り出して
			ArrayList<POJOWeatherFlowLocation.WeatherLocationDataObject> data = null;
			InformationEntity information = null;
			ArrayList<ActionObjectEntity> action = null;
			// The action list here holds ActionObjectEntity items; one of them can be passed to
			// dailyForecast, hourlyForecast or current, whose actions are searched there for the
			// request URL.
			POJOWeatherFlowLocation.ZyprResponse localResponse = result.response;
			if (localResponse != null) {
				action = localResponse.action;
				information = localResponse.information;
				data = localResponse.data;
			}

			// templeteに入れなおす
			int apiStatusCode = 0;
			String status = null;
			// Without an information block the API status code stays 0 and status stays null.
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
		}

		return response;
	}

	/**
	 * Fetches the daily forecast from the URL of the first action named "get_daily_forecast" in
	 * args; that URL is used exactly as given, with no token or arguments appended.
	 */
	public ResponseWeatherFlowForecast dailyForecast(
			final ActionObjectEntity args, final IBaseCallBackListaner listaner) {

		ResponseWeatherFlowForecast response = new ResponseWeatherFlowForecast();
		Session session = getSession();
		String url = null;
		StringBuffer buf = new StringBuffer();

		if (session.getToken() == null || session.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// url取りだし
		if (args != null && args.getActions() != null) {
			// Only the first matching name is used; if args is null, has no actions or none
			// matches, url stays null and no request is sent.
			ArrayList<ActionsEntity> action = args.getActions();
			for (ActionsEntity actionEntity : action) {
				String name = actionEntity.getName();
				if ("get_daily_forecast".equals(name)) {
					url = actionEntity.getUrl();
					break;
				}
			}
		}
		// 通信要求
		if (mConnector != null)mConnector.cancel();
		if (!TextUtils.isEmpty(url)) {
			mConnector = new HTTPConnector(url, listaner);
			HTTPConnector.HTTPReponse reponse = null;
			try {
				reponse = mConnector.connect();
			} catch (IOException e) {
				response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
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

			POJOWeatherFlowForecast result = null;
			try {
				result = JSON.decode(buffer, POJOWeatherFlowForecast.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}

			// 構造体から取り出して
			InformationEntity information = null;
			// For this endpoint the forecast entries arrive in the decoded action field and are
			// stored as the daily list.
			ArrayList<WeatherCurrentEntity> actionOfDaily = null;
			POJOWeatherFlowForecast.ZyprResponse localResponse = result.response;
			if (localResponse != null) {
				actionOfDaily = localResponse.action;
				information = localResponse.information;
			}

			// templeteに入れなおす
			int apiStatusCode = 0;
			String status = null;
			if (information != null) {
				apiStatusCode = information.code;
				status = information.status;
			}

			response.setActionOfDaily(actionOfDaily);
			response.setHttpStatusCode(httpStatusCode);
			response.setApiStatusCode(apiStatusCode);
			response.setInformation(information);
			response.setStatus(status);
		}

		return response;
	}

	/**
	 * Same as dailyForecast, but it searches for "get_hourly_forecast" and stores the entries as
	 * the hourly list; both share the same POJO and response types.
	 */
	public ResponseWeatherFlowForecast hourlyForecast(
			final ActionObjectEntity args, final IBaseCallBackListaner listaner) {

		ResponseWeatherFlowForecast response = new ResponseWeatherFlowForecast();
		Session session = getSession();
		String url = null;

		if (session.getToken() == null || session.getToken().isEmpty()) {
			response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
			return response;
		}

		// url取りだし
		if (args != null && args.getActions() != null) {
			ArrayList<ActionsEntity> action = args.getActions();
			for (ActionsEntity actionEntity : action) {
				String name = actionEntity.getName();
				if ("get_hourly_forecast".equals(name)) {
					url = actionEntity.getUrl();
					break;
				}
			}
		}
		// 通信要求
		if (mConnector != null)mConnector.cancel();
		if (!TextUtils.isEmpty(url)) {
			mConnector = new HTTPConnector(url, listaner);
			HTTPConnector.HTTPReponse reponse = null;
			try {
				reponse = mConnector.connect();
			} catch (IOException e) {
				response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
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

			POJOWeatherFlowForecast result = null;
			try {
				result = JSON.decode(buffer, POJOWeatherFlowForecast.class);
			} catch (JSONException e) {
				mLog.e("JSONException...", e);
				response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
				return response;
			}

			// 構造体から取り出して
			InformationEntity information = null;
			ArrayList<WeatherCurrentEntity> actionOfHourly = null;
			POJOWeatherFlowForecast.ZyprResponse localResponse = result.response;
			if (localResponse != null) {
				actionOfHourly = localResponse.action;
				information = localResponse.information;
			}

			// templeteに入れなおす
			int apiStatusCode = 0;
			String status = null;
			if (information != null) {
				apiStatusCode = information.code;
				status = information.status;
			}

			response.setActionOfHourly(actionOfHourly);
			response.setHttpStatusCode(httpStatusCode);
			response.setApiStatusCode(apiStatusCode);
			response.setInformation(information);
			response.setStatus(status);
		}

		return response;
	}

	/**
	 * Fetches current conditions from the URL of the first "get_current" action in args. There is
	 * no token check and no empty-URL guard here, so args must carry a "get_current" action.
	 */
	public ResponseWeatherFlowCurrent current(final ActionObjectEntity args,
			final IBaseCallBackListaner listaner) {

		ResponseWeatherFlowCurrent response = new ResponseWeatherFlowCurrent();
		String url = null;

		// url取りだし
		if (args != null && args.getActions() != null) {
			ArrayList<ActionsEntity> action = args.getActions();
			for (ActionsEntity actionEntity : action) {
				String name = actionEntity.getName();
				if ("get_current".equals(name)) {
					url = actionEntity.getUrl();
					break;
				}
			}
		}
		// 通信要求
		if (mConnector != null)mConnector.cancel();
		mConnector = new HTTPConnector(url, listaner);
		HTTPConnector.HTTPReponse reponse = null;
		try {
			reponse = mConnector.connect();
		} catch (IOException e) {
			response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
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

		POJOWeatherFlowCurrent result = null;
		try {
			result = JSON.decode(buffer, POJOWeatherFlowCurrent.class);
		} catch (JSONException e) {
			mLog.e("JSONException...", e);
			response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
			return response;
		}

		// 構造体から取り出して
		InformationEntity information = null;
		ArrayList<WeatherCurrentEntity> action = null;
		// The current-conditions entries also come from the decoded action field and are stored
		// through setAction.
		POJOWeatherFlowCurrent.ZyprResponse localResponse = result.response;
		if (localResponse != null) {
			action = localResponse.action;
			information = localResponse.information;
		}

		// templeteに入れなおす
		int apiStatusCode = 0;
		String status = null;
		if (information != null) {
			apiStatusCode = information.code;
			status = information.status;
		}

		response.setAction(action);
		response.setHttpStatusCode(httpStatusCode);
		response.setApiStatusCode(apiStatusCode);
		response.setInformation(information);
		response.setStatus(status);

		return response;
	}

	/**
	 * schema and describe are the parent's generic requests for ENTITY.
	 */
	public ResponseSchema schema(final IBaseCallBackListaner listaner) {
		return super.schema(listaner, ENTITY);
	}

	public ResponseDescribe describe(final IBaseCallBackListaner listaner) {
		return super.describe(listaner, ENTITY);
	}
}
