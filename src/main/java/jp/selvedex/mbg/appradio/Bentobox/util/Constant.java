package jp.selvedex.mbg.appradio.Bentobox.util;

/**
 * App-wide modes, status codes and server addresses.
 */
public final class Constant {

    private Constant() {}

    /** The in-car product mode. */
    public static final boolean APP_MODE = true;

    /** Production login pages (no page key appended). */
    public static final boolean LOGIN_MODE = true;

    /** When false, Home needs a token and a live login screen. */
    public static final boolean HOME_EXEC = false;

    /** Test purchase: off, so the purchase check stays in force. */
    public static final boolean sTestPurchaseFlg = false;

    /* Status codes, the same values as ZyprAPI.APIConstant. */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_SUCCESSFUL = 200;
    public static final int STATUS_CONNECTION_CANCEL = 900;
    public static final int STATUS_CONNECTION_ERROR = 904;
    public static final int STATUS_RESPONSE_ERROR = 905;

    /** The API root; every Zypr URL is built on it. */
    private static final String ROOT_URI = "https://api-bb.zypr.net/";

    /** The partner key sent as "key". No real key exists here: a placeholder. */
    private static final String API_KEY = "NO_API_KEY";

    /** The player page that YoutubeManager loads into its web view. */
    private static final String YOUTUBE_URI = ROOT_URI + "_assets/youtube/player.html";

    public static String getRootUri() {
        return ROOT_URI;
    }

    public static String getApiKey() {
        return API_KEY;
    }

    public static String getYoutubeUri() {
        return YOUTUBE_URI;
    }
}
