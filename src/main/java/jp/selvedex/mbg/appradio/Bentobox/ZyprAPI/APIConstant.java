/*
 * Integer status codes for the API layer. Values from 200 to 503 are compared with the codes the
 * server reports, and the 900 range marks client-side outcomes: cancellation, connection failure,
 * missing token or login, and unparseable JSON.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

public class APIConstant {
    
    public static int STATUS_UNKNOWN = 0;
    public static int STATUS_SUCCESSFUL = 200;
    public static int STATUS_PARTIAL_RESPONSE = 202;
    public static int STATUS_REQUEST_NOTFOUND = 404;
    public static int STATUS_TOKEN_EXPIRE = 503;
    public static int STATUS_INTERNAL_SERVER_ERROR = 500;
    public static int STATUS_ERRORIN_PROVIDED_INFORMATION = 401;
    public static int STATUS_FORBIDDEN = 403;
    public static int STATUS_CONNECTION_CANCEL = 900;
    public static int STATUS_CONNECTION_ERROR = 904;
    public static int STATUS_NO_TOKEN = 902;
    public static int STATUS_NO_LOGIN = 903;
    /**
     * JSONResponse error code.
     */
    public static int STATUS_RESPONSE_ERROR = 905;
}
