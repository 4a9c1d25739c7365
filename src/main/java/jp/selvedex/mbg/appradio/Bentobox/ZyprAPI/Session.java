package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.text.TextUtils;

import jp.selvedex.mbg.appradio.Bentobox.util.Constant;

/**
 * User name, password, token, endPoint and deviceId belong to each instance. API key, root URI and
 * service are static, so their setters change them for every Session.
 */
public class Session {
    public String userName = null;
    public String password = null;
    public String token = null;
    public String endPoint = null;
    public String deviceId = null;

    // ZYPRサーバ情報の為、ここに記載
    public static String sApiKey = Constant.getApiKey();
    public static String sRootUri = Constant.getRootUri();
    public static String sService = "";

    /**
     * Default constructor, set user name and password anonymously
     */
    public Session() {
        // The anonymous login uses "anonymous" and an empty password. Token stays null, so
        // isValid() is false.
        this.userName = "anonymous";
        this.password = "";
    }

    /**
     * Constructor， set user name and password respectively
     *
     * @param userName
     *            : user name
     * @param password
     *            : user password
     */
    public Session(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Reset username, password, token, deviceId to "".
     */
    public void reset()
    {
        // endPoint is left untouched, so getBaseUrl() still prefers it after a reset. The empty
        // token makes isValid() false.
        this.userName = "";
        this.password = "";
        this.token = "";
        this.deviceId = "";
    }

    /**
     * Reset username, token, deviceId to "", and password to "".
     */
    public void resetByAnonymous() {
        this.userName = "";
        this.password = "";
        this.token = "";
        this.deviceId = "";
    }

    /**
     * Checks only the shared API key and root URI, not the user's credentials or token.
     */
    public boolean verify() {
        if (sApiKey == null || sApiKey.isEmpty() || sRootUri == null || sRootUri.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Check whether token is valid.
     *
     * @return : valid return true, else return false.
     */
    public boolean isValid() {
        // Null and "" both count as no token.
        if ((token != null) && (!token.isEmpty())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return user name.
     *
     * @return: user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Set user name respectively
     * @param userName: user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Return password
     *
     * @return: password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set password respectively
     * @param password: password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Return reserved token
     *
     * @return: token
     */
    public String getToken() {
        return this.token;
    }

    /**
     * Set token
     *
     * @param token :token
     */
    public void setToken(String token) {
        this.token = token;
    }
    /**
     * Return the specified endPoint of the user
     *
     * @return :endPoint
     */
    public String getEndPoint() {
        return this.endPoint;
    }

    /**
     * Set the specified endPoint which will be used to generate complete API URI.
     * @param endPoint
     */
    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }


    /**
     * Return device id
     *
     * @return device Id
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Set device id
     *
     * @param deviceId device Id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Return API key.
     *
     * @return: API key
     */
    public String getApiKey() {
        return sApiKey;
    }

    /**
     * Set API key
     *
     * @param apiKey
     *            : API key
     */
    public void setApiKey(String apiKey) {
        Session.sApiKey = apiKey;
    }

    /**
     * Get root URI
     * @return: Root URI
     */
    public String getRootUri() {
        return sRootUri;
    }

    /**
     * Set root uri
     * @param rootUri : root URI
     */
    public void setRootUri(String rootUri) {
        Session.sRootUri = rootUri;
    }

    /**
     * Return service name
     * @return: service name
     */
    public String getService() {
        return sService;
    }

    /**
     * Set service name
     * @param serviceName : service name
     */
    public void setService(String serviceName) {
        Session.sService = serviceName;
    }

    /**
     * Return the base URL which can be used to generate other URLs:
     * the endPoint if set, otherwise the root URI.
     * @return
     */
    public String getBaseUrl() {
        // A null or empty endPoint falls back to the shared root URI.
        if (!TextUtils.isEmpty(endPoint)) {
            return endPoint;
        } else {
            return sRootUri;
        }
    }
}
