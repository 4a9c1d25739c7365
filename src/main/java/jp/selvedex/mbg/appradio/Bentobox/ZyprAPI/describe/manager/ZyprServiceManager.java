/*
 * Fetches and caches describe data for a fixed list of entities, then serves ServiceData by key.
 * getDescribe requests each entity's describe endpoint with the session key, token and API
 * version. On a non-200 status it falls back to a bundled raw resource, which it parses with the
 * dummy-data ServiceData constructor. Each service_verbs entry of the first data element becomes a
 * ServiceData stored under the entity id plus the service name. The single instance owns the map:
 * getService reads it, and clear empties it so the next getDescribe fetches again.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.HTTPConnector;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief ZyprServiceManager
 */
public class ZyprServiceManager {
    /// API. Entities
    private static ArrayList<String> sEntityList = new ArrayList<String>();

    /// Services
    public static final String SERVICE_POIFLOW_WCITIES = "poi_flowwcities";
    public static final String SERVICE_POIFLOW_YELP = "poi_flowyelp";
    public static final String SERVICE_WEATHERFLOW_OPENWEATHERMAP = "weather_flowopenweathermap";
    public static final String SERVICE_EVENTFLOW_WCITIES = "eventflowwcities";
    public static final String SERVICE_EVENTFLOW_FACEBOOK = "eventflowfacebook";

    public static final int API_VERSION = 504;

    private Map<String, ServiceData> mServiceDataList = null;

    /**
     * Created lazily by getInstance.
     */
    private static ZyprServiceManager mInstance = null;

    static {
        // Entities are requested in this order, and these ids are also the prefixes of the service
        // keys.
        sEntityList.add("poi_flow");
        sEntityList.add("weather_flow");
        sEntityList.add("eventflow");
    }

    /**
     * コンストラクタ
     */
    private ZyprServiceManager() {

    }

    /**
     * ZyprServiceManagerインスタンスを取得します。
     *
     * @return
     */
    public static ZyprServiceManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZyprServiceManager();
        }
        return mInstance;
    }


    /**
     * Describeからエンティリストを取得します。
     *
     * @throws JSONException
     * @throws java.io.IOException
     */
    public void getDescribe(Context context) throws IOException, JSONException {
        // The cache counts as filled only when it is non-empty, so an empty earlier result, or a
        // clear, makes this call fetch again.
        if (mServiceDataList != null && !mServiceDataList.isEmpty()) {
            // Describe実行済みの場合は処理しない
            return;
        }

        // セッション取得
        Session session = APIProtocol.getSession();

        // Filled aside and stored only when every entity has been read, so a step that throws
        // leaves the map as it was and the next call fetches again.
        Map<String, ServiceData> serviceDataList = new HashMap<String, ServiceData>();

        for (String entityId : sEntityList) {
            // For example, entity "poi_flow" gives the base URL plus
            // "poi_flow/describe/?key=…&token=…&version=504", with each value URL-encoded.
            StringBuffer sbURL = new StringBuffer(session.getBaseUrl())
                    .append(entityId + "/describe/")
                    .append("?key=")
                    .append(Uri.encode(Session.sApiKey))
                    .append("&token=")
                    .append(Uri.encode(session.token))
                    .append("&version=")
                    .append(Uri.encode(String.valueOf(API_VERSION)));

            HTTPConnector http = new HTTPConnector(
                    sbURL.toString(),
                    null);
            boolean isDummyData = false;
            HTTPConnector.HTTPReponse reponse = http.connect();
            String jsonString = null;
            // Any status other than 200 switches to bundled data, which is then parsed with the
            // token so its action URLs carry it.
            if (reponse.getHttpStatusCode() == 200) {
                jsonString = reponse.getResponse();
            } else {
                // レスポンスを取得できない場合は、ダミーデータのセットを行う。
                jsonString = setDummyServiceData(context, entityId);
                isDummyData = true;
            }
            // An entity without bundled dummy data is skipped.
            if (jsonString == null)
                continue;

            // Malformed JSON, or a missing "response" or "data", throws JSONException out of this
            // method.
            JSONObject rootObj = new JSONObject(jsonString);

            JSONObject data = rootObj.getJSONObject("response");
            JSONArray datalist = data.getJSONArray("data");

            if (datalist == null || datalist.length() == 0)
                continue;

            // Only the first element of data is read; its service_verbs array lists the services.
            JSONObject defaultplace = datalist.getJSONObject(0);
            JSONArray serviceVerbs = defaultplace.getJSONArray("service_verbs");

            for (int i = 0; i < serviceVerbs.length(); i++) {
                ServiceData servicedata = null;
                if (isDummyData) {
                    servicedata = new ServiceData(serviceVerbs.getJSONObject(i), session.token);
                } else {
                    servicedata = new ServiceData(serviceVerbs.getJSONObject(i));
                }
                // No separator is used: "poi_flow" + "yelp" gives "poi_flowyelp", the form of the
                // SERVICE_ constants. A ServiceData whose parse failed before service_name has a
                // null name and is stored under "poi_flownull".
                serviceDataList.put(entityId + servicedata.getService_name(), servicedata);
            }
        }
        mServiceDataList = serviceDataList;
    }

    /**
     * ステータスコードを取得します。
     *
     * @param spec
     * @return
     * @throws JSONException
     */
    private int getStatusCode(JSONObject spec) throws JSONException {
        JSONObject info = spec.getJSONObject("information");
        return info.getInt("code");
    }

    /**
     * describeデータからサービスデータを取得する。
     *
     * @param key
     *
     * @return
     */
    public ServiceData getService(String key) {
        // Returns null both before a describe has filled the map and for an unknown key.
        if (mServiceDataList != null) {
            return mServiceDataList.get(key);
        }

        return null;
    }


    /**
     * グローバルサービスのダミーデータをセットします。
     * <p>
     * 外部ファイル(rawリソース)から読み込み
     *
     */
    public String setDummyServiceData(Context context, String dummyDataName) {
        int resourceId = 0;
        // Only these names have a bundled resource. Any other name gives null.
        if ("poi_flow".equals(dummyDataName)) {
            resourceId = R.raw.describe_poi_flow;
        } else if ("eventflow".equals(dummyDataName)) {
            resourceId = R.raw.describe_eventflow;
        } else {
            return null;
        }
        InputStream is =
                context.getResources().openRawResource(resourceId);

        /** InputStream → String変換 */
        InputStreamReader isr = new InputStreamReader(is);
        char[] tmp = new char[1024];
        int len = 0;
        StringBuilder sb = new StringBuilder();
        try {
            // Reads 1024 characters at a time until read returns -1, decoding with the platform
            // default charset.
            while ((len = isr.read(tmp)) >= 0) {
                sb.append(tmp, 0, len);
            }
        } catch (IOException e) {
            // On a read error, the text gathered so far is returned.
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 現在保持中のServiceDataListをクリアします。
     */
    public void clear() {
        // Emptying rather than nulling the map still makes getDescribe fetch again, because it
        // checks isEmpty.
        if (mServiceDataList != null) {
            mServiceDataList.clear();
        }
    }
}
