/*
 * Sends a notification list request for the current session and decodes the reply into a
 * NotificationListResponse. The URL is built from the session base URL, the entity name, the
 * session token and the caller's parameters. An HTTPConnector fetches it, and the JSON body is
 * decoded with JSONIC. Every failure path returns a response object rather than throwing: a
 * missing token, an I/O error, a non-200 status or an empty body each set an error code. The
 * schema method reuses the same entity name through the parent class.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.HTTPConnector;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;

import net.arnx.jsonic.JSON;

public class APINotification extends APIProtocol {

    /**
     * Query keys that callers such as GetNotifyTask put into the params map passed to list.
     */
    public final static String PARAM_TIMESTAMP	= "ts";
    public final static String PARAM_LAT		= "lat";
    public final static String PARAM_LNG		= "lng";

    /**
     * Used both as the URL path segment and as the entity name passed to the parent schema lookup.
     */
    protected String ENTITY = "notification";

    /**
     *
     * 通知受信
     *
     * @param params
     * @param listaner
     * @return
     */
    public NotificationListResponse list(final Map<String, String> params, final IBaseCallBackListaner listaner) {

        NotificationListResponse res =  new NotificationListResponse();
        Session session = this.getSession();

        // 有効なトークンがない場合にはstart or resumeを使用して取得すること
        if (null == session.getToken() || true == session.getToken().isEmpty()) {

            // Without a token, no request is sent and the API status is set to a connection error.
            res.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return res;
        }

        StringBuffer urlBuffer = new StringBuffer(session.getBaseUrl());
        // The entity name is appended directly after the base URL, so the base URL must supply its
        // own trailing separator.
        urlBuffer.append(ENTITY);
        urlBuffer.append("/");
        urlBuffer.append("list");
        urlBuffer.append("/");

        // The resulting URL is the base URL + "notification/list/?token=<encoded token>" followed by the encoded params.
        urlBuffer.append("?");

        // The token and each key and value are percent-encoded with Uri.encode. Extra parameters
        // follow in the map's iteration order. For example, token "a b" with {lat: "35.6"} gives
        // "?token=a%20b&lat=35.6".
        urlBuffer.append("token=").append(Uri.encode(session.getToken()));
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuffer.append("&").append(Uri.encode(entry.getKey()));
                urlBuffer.append("=").append(Uri.encode(entry.getValue()));
            }
        }

        String url = urlBuffer.toString();
        mConnector = new HTTPConnector(url, listaner);

        HTTPConnector.HTTPReponse httpRes;
        try {
            // An IOException is recorded in the HTTP status code, not the API status code, so the
            // API status keeps its default.
            httpRes = mConnector.connect();
        }
        catch (IOException e) {
            res.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return res;
        }

        int httpStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
        // Any status other than 200 is reported as a connection error in the API status code.
        if (httpRes.getHttpStatusCode() != 200) {
            int st = APIConstant.STATUS_CONNECTION_ERROR;
            res.setApiStatusCode(st);
            return res;
        }

        httpStatusCode = httpRes.getHttpStatusCode();
        if (httpRes.getHttpStatusCode() == 200) {

            ArrayList<NotificationObject> notifyList = null;

            String retJson = ZyprUtility.subJSON(httpRes.getResponse());
            // An empty result after ZyprUtility.subJSON counts as a response error, and nothing is
            // decoded.
            if (true == retJson.isEmpty()) {
                res.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
                return res;
            }

            InformationEntity informationEntity = null;
            // If the decoded body has no response object, the action list and information both
            // stay null.
            POJONotificationList.ZyprResponse zyprResponse = JSON.decode(retJson, POJONotificationList.class).response;

            if (zyprResponse != null) {
                notifyList = zyprResponse.action;
                informationEntity = zyprResponse.information;
            }

            // With no information entity, the API code stays 0 and the status stays null.
            // GetNotifyTask treats that as a failure because it only accepts the status "OK".
            int    apiStatusCode = 0;
            String status = null;
            if (null != informationEntity) {
                apiStatusCode = informationEntity.code;
                status = informationEntity.status;
            }

            res.setActionList(notifyList);
            res.setHttpStatusCode(httpStatusCode);
            res.setApiStatusCode(apiStatusCode);
            res.setInformation(informationEntity);
            res.setStatus(status);
        }

        return res;
    }

    /**
     * スキーマ情報取得
     * @param listaner
     * @return スキーマ取得結果
     */
    public ResponseSchema schema(final IBaseCallBackListaner listaner) {

        // Delegates to the parent schema request, using the notification entity name.
        return super.schema(listaner, ENTITY );
    }
}
