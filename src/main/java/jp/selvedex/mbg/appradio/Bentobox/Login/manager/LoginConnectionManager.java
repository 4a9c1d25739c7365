/*
 * Talks to the login server for the user account. getVersion reads the tos, pp and eula version
 * numbers from a JSON file. The send and get methods push those versions or the language, or pull
 * the user name, through APIUser. Whenever the server answers HTTP 200 but the API reports
 * failure, clearLogin blanks the stored credentials, resets the saved fragment preferences and
 * caches, and installs a new Session in APIProtocol built by clearSession from those preferences.
 * All members are static and share state only through BaseActivity preferences and the installed
 * Session.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.manager;

import java.io.IOException;
import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIUser;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOUserInfoGet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.HTTPConnector2;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseUserInfoGet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseUserInfoSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseUserSettingSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginConnectionManager {
	private final static boolean DEBUG = false;
	private final static String TAG = LoginConnectionManager.class.getSimpleName();
	
	/**
	 * Holds the three version numbers parsed by getVersion; each stays 0 until set.
	 */
	public static class Versions{
		public float mmTosVer;
		public float mmEulaVer;
		public float mmPpVer;
		public Versions(){
			mmTosVer = 0;
			mmEulaVer = 0;
			mmPpVer = 0;
		}
	}
	
	/**
	 * @return If version data is not gotten, return null. 
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public static Versions getVersion() throws IOException, JSONException{
		String url = LoginUrlManager.getVersionsUrl();

		HTTPConnector2 connector = HTTPConnector2.getInstance(HTTPConnector2.Method.GET, url, null, null, 60000, 60000);
		HTTPConnector2.HTTPResponse response = connector.connect();
		Versions ret = null;
		// Any status other than 200 leaves ret null, so callers must check for null before reading
		// the versions.
		if(response.getHttpStatusCode() == 200){//OK
			String body = response.getResponse();
			JSONObject obj = new JSONObject(body);
			JSONObject versions = (JSONObject)obj.get("versions");
			// Each value is read through toString before parsing, so both a JSON number and a
			// numeric string work; e.g. "tos": 1.5 or "tos": "1.5" gives 1.5f. A missing key
			// throws JSONException and non-numeric text throws NumberFormatException out of this
			// method.
			float tos = Float.valueOf(versions.get("tos").toString());
			float pp = Float.valueOf(versions.get("pp").toString());
			float eula = Float.valueOf(versions.get("eula").toString());
			ret = new Versions();
			ret.mmTosVer = tos;
			ret.mmPpVer = pp;
			ret.mmEulaVer = eula;
		}
		return ret;
	}

	/**
	 * 機能：version情報を送る
	 * @param tos
	 * @param pp
	 * @param eula
	 * @param latitude
	 * @param longitude
	 * @return
	 * <ul>
	 * <li>true:成功
	 * <li>false:失敗
	 * </ul>
	 */
	public static boolean sendVersion(BaseActivity activity, float tos, float pp, float eula, String latitude, String longitude){
		// The three versions are passed as Float.toString text, e.g. 1.0f becomes "1.0", and
		// ZyprUtility builds the single "parameters" value from them.
		String str = ZyprUtility.createInfoVersion(Float.toString(tos),Float.toString(pp),Float.toString(eula));
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("parameters", str);
		param.put("lat", latitude);
		param.put("lng", longitude);
		boolean ret = false;
		// Up to five attempts, stopping at the first answer that is HTTP 200, API-successful and
		// status "OK". A non-200 answer does nothing and moves to the next attempt. A 200 answer
		// that fails either check calls clearLogin before retrying. After five failures the method
		// returns false.
		for (int i = 0; 5 > i; i++) {
			ResponseUserInfoSet response = new APIUser().infoSet(param,
					null);
			// HTTPステータスコード取得
			if (response.getHttpStatusCode() != 200) {
			}else{
				if (response.getApiStatusCode() == APIConstant.STATUS_SUCCESSFUL) {
					if (response.getStatus().equals("OK")) {
						ret =  true;
						break;
					}
				}
				clearLogin(activity);
			}
		}
		return ret;
	}

	/**
	 * 言語をサーバーに登録する
	 * @return
	 */
	public static boolean sendLanguage(BaseActivity activity){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("option", "language");
		param.put("value", LoginData.getLanguage());
		boolean ret = false;
		// Same five-attempt loop as sendVersion: a non-200 answer skips straight to the next
		// attempt, and a 200 answer that is not API-successful with status "OK" clears the login
		// and retries.
		for (int i = 0; 5 > i; i++) {
			ResponseUserSettingSet response = new APIUser().settingSet(param,
					null);
			// HTTPステータスコード取得
			if (response.getHttpStatusCode() != 200) {
				continue;
			}
			if (response.getApiStatusCode() == APIConstant.STATUS_SUCCESSFUL) {
				if (response.getStatus().equals("OK")) {
					ret = true;
					break;
				}
			}
			clearLogin(activity);
		}
		return ret;
	}

	/**
	 * ユーザーネームを更新する
	 */
	public static boolean getUserInfo(BaseActivity activity){
		boolean ret = false;
		// Single request with no retry; a non-200 answer returns false without touching the stored
		// login.
		ResponseUserInfoGet response = new APIUser().infoGet(null, null);
		if (response.getHttpStatusCode() == 200) {
			int statusCode = response.getApiStatusCode();
			if(statusCode == APIConstant.STATUS_SUCCESSFUL){
				// Only the first data element is read, and its info.name becomes the stored user
				// name.
				POJOUserInfoGet.UserInfoGetDataObject obj = (POJOUserInfoGet.UserInfoGetDataObject)response.getData().get(0);
				LoginData.setUserName(CustomApplication.getApplication(), obj.info.name);
				ret = true;
			}else{
				clearLogin(activity);
			}
		}
		return ret;
	}

    /**
     * ログアウトに準ずる文字列のクリアと通信回復処理を同時に行う。 
     * MMアプリをログアウトか表現する際には、この関数を介す。 
     */
	private static void clearLogin(BaseActivity activity) {
        // The four credential keys are blanked before clearSession runs, because clearSession
        // builds the new Session from these same preferences.
        BaseActivity.set(PreferenceConst.USER_NAME, "");
        BaseActivity.set(PreferenceConst.PASSWORD, "");
        BaseActivity.set(PreferenceConst.ENDPOINT, "");
        BaseActivity.set(PreferenceConst.TOKEN, "");
        activity.set(PreferenceConst.FULL_SCREEN_FRAGMENT, 0);
        activity.set(PreferenceConst.CURRENT_FRAGMENT, 1);
        CustomApplication.getApplication().clearTempData();
        SearchFragment.onClearCacheAll();
        clearSession();
        MediaYtUtil.setLoginChange(activity, true);
    }

    /**
     * 通信に集ってるセッション情報をクリアする。
     * MMアプリでログイン情報保持に関しては、この関数で消える。 
     */

    private static void clearSession(){
    	Session session = new Session();
    	String strName = (String)BaseActivity.get(PreferenceConst.USER_NAME);
    	String strPassword = (String)BaseActivity.get(PreferenceConst.PASSWORD);
    	String strEndPoint = (String)BaseActivity.get(PreferenceConst.ENDPOINT);
    	String strToken = (String)BaseActivity.get(PreferenceConst.TOKEN);
    	// Credentials are copied into the Session only if all four stored strings are non-empty;
    	// otherwise the Session is installed as the constructor left it. Each value must be
    	// non-null, since equals is called on it.
    	if(
    		!strName.equals("")
    		&&
    		!strPassword.equals("")
    		&&
    		!strEndPoint.equals("")
    		&&
    		!strToken.equals("")    		    		
    	){
    		session.setUserName(strName);
    		session.setPassword(strPassword);
    		session.setEndPoint(strEndPoint);
    		session.setToken(strToken);
    	}
		APIProtocol.setSession(session);
    }
}
