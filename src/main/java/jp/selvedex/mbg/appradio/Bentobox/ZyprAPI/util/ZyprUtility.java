package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ArgumentsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActions;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the Zypr API calls: response bodies, end points, request URLs and the JSON
 * parameter values the API takes.
 */
public final class ZyprUtility {

    private static final String TAG = "ZyprUtility";
    private static final Log mLog = Log.getLog(TAG);

    private ZyprUtility() {}

    /**
     * The JSON object text inside a response body: from the first '{' to the last '}'.
     * @return "" (never null) when the body holds no object
     */
    public static String subJSON(String body) {
        if (body == null) return "";
        int start = body.indexOf('{');
        int end = body.lastIndexOf('}');
        if (start < 0 || end < start) {
            return "";
        }
        return body.substring(start, end + 1);
    }

    /**
     * Puts Constant.getRootUri() in place of whatever host the URL names, then the session's end
     * point in place of the root once one is set (MediaHttpManager.replaceEndPoint).
     * @return "" for null or empty input
     */
    public static String replaceEndPoint(String url) {
        if (url == null || url.isEmpty()) return "";
        return MediaHttpManager.replaceEndPoint(url.replaceFirst("^https?://[^/]+/", Constant.getRootUri()));
    }

    /** The News "point" value: {"lat":"..","lng":".."}. */
    public static String createPoint(double lat, double lng) {
        return "{\"lat\":\"" + lat + "\",\"lng\":\"" + lng + "\"}";
    }

    /**
     * The "bounds" value, the shape APIMap's incident search writes:
     * {"bbox":{"ne_point":{"lat":"..","lng":".."},"sw_point":{"lat":"..","lng":".."}}}.
     */
    public static String createBounds(double swLat, double swLng, double neLat, double neLng) {
        return "{\"bbox\":{\"ne_point\":" + createPoint(neLat, neLng)
                + ",\"sw_point\":" + createPoint(swLat, swLng) + "}}";
    }

    /**
     * Swaps the value of the URL's "bounds=" parameter (up to the next '&') for bounds.
     * A URL without that parameter, or null bounds, comes back as given.
     */
    public static String replaceBbox(String url, String bounds) {
        if (url == null || bounds == null) return url;
        int start = url.indexOf("bounds=");
        if (start < 0) return url;
        start += "bounds=".length();
        int end = url.indexOf('&', start);
        return url.substring(0, start) + bounds + (end < 0 ? "" : url.substring(end));
    }

    /**
     * The action's url followed by each argument's argCmd and, when present and not empty, the
     * value of args under the argument's name. Arguments without argCmd are skipped; values are
     * appended as given.
     */
    public static String getRequestUrl(ActionsEntity action, HashMap<String, String> args) {
        StringBuilder url = new StringBuilder(action.getUrl());
        if (action.getArguments() != null) {
            for (ArgumentsEntity arg : action.getArguments()) {
                if (arg == null || arg.getArgCmd() == null) continue;
                url.append(arg.getArgCmd());
                String value = args == null ? null : args.get(arg.getArgName());
                if (value != null && !value.isEmpty()) url.append(value);
            }
        }
        mLog.d("getRequestUrl " + url);
        return url.toString();
    }

    /** The same for a describe action, through ServiceData.getActionUrl. */
    public static String getRequestUrl(ServiceDataActions action, Map<String, String> args) {
        ServiceData data = new ServiceData();
        data.setActions(Collections.singletonMap(action.getName(), action));
        return data.getActionUrl(action.getName(), args == null ? null : new HashMap<String, String>(args));
    }

    /** The first action named name, or null. */
    public static ActionsEntity getActionsEntityFrom(List<ActionsEntity> list, String name) {
        if (list == null) return null;
        for (ActionsEntity entity : list) {
            if (entity != null && name != null && name.equals(entity.getName())) return entity;
        }
        return null;
    }

    /** The user/info_set "parameters" for the agreed versions, named as UserInfoEntity names them. */
    public static String createInfoVersion(String tos, String pp, String eula) {
        JSONObject json = new JSONObject();
        try {
            json.put("tosVersion", tos);
            json.put("ppVersion", pp);
            json.put("eulaVersion", eula);
        } catch (JSONException e) {
            mLog.e("createInfoVersion", e);
        }
        return json.toString();
    }

    /**
     * The probe "parameters" for user/info_set: {"probe":{..}} with the ProbeEntity fields, added
     * to base (null: a new object). speed is in m/s (Location.getSpeed) and is sent as mph.
     */
    public static String createParameters(JSONObject base, double lat, double lng, String time, int heading, float speed) {
        JSONObject json = base != null ? base : new JSONObject();
        try {
            JSONObject probe = new JSONObject();
            probe.put("lat", lat);
            probe.put("lng", lng);
            probe.put("timestamp", time);
            probe.put("heading", heading);
            probe.put("speed_mph", speed * 2.2369363);
            json.put("probe", probe);
        } catch (JSONException e) {
            mLog.e("createParameters", e);
        }
        return json.toString();
    }
}
