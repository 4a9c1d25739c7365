/*
 * Builds the URLs of the account HTML pages and of the versions file by appending a page path and
 * a query string to a base address. getBaseLoginUrl picks that base from string resources: the
 * production address when Constant.LOGIN_MODE is true and the dev address otherwise. The same flag
 * decides whether a key parameter is added. Query values are read from LoginData,
 * Constant.getRootUri and the TOKEN and ENDPOINT preferences at call time, so pages that pass the
 * token reflect whatever is stored when the URL is built.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.manager;

import android.content.Context;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;

/**
 * 機能：ログイン関連のURLリンク取得クラス
 */
public class LoginUrlManager {
	private final static boolean DEBUG = false;
	private final static String TAG = LoginUrlManager.class.getSimpleName();
	/**
	 * アカウント作成画面のURLを取得
	 * @return URL
	 */
	public static String getFirstMessageUrl() {
		StringBuilder sb = new StringBuilder();
		Context context = CustomApplication.getApplication();
		sb.append(getBaseLoginUrl());

		// Paths are appended directly after the base, so the base resource must end with the path
		// separator for the result to be a well-formed path.
		sb.append("en/createaccount0.html");
		sb.append("?GTU=true");
		sb.append("&YT=true");
		return sb.toString();
	}

	/**
	 * アカウント作成画面のURLを取得
	 * @return URL
	 */
	public static String getCreateAccountUrl() {
		StringBuilder sb = new StringBuilder();
		Context context = CustomApplication.getApplication();
		sb.append(getBaseLoginUrl());

		sb.append("en/createaccount1.html");
		sb.append("?privacy=");
		// Versions go in as Float.toString text; e.g. a stored pp of 2.0 gives privacy=2.0.
		sb.append(Float.toString(LoginData.getPP(context)));
		sb.append("&tos=");
		sb.append(Float.toString(LoginData.getTOS(context)));
		sb.append("&eula=");
		sb.append(Float.toString(LoginData.getEULA(context)));
		sb.append("&HTML5=");
		sb.append("false");
		sb.append("&language=");
		sb.append(LoginData.getLanguage());
		sb.append("&masterEndpoint=");
		sb.append(Constant.getRootUri());
		// In production mode nothing is added here; only the non-production mode sends the key
		// parameter.
		if(Constant.LOGIN_MODE){//本番モード
			
		}else{
			sb.append("&key=LOGIN_PAGE_KEY");
		}
		sb.append("&GTU=true");
		sb.append("&YT=true");

		return sb.toString();
	}

	/**
	 * ユーザーアカウント管理画面のURLを取得
	 * @return URL
	 */
	public static String getManagementAccountUrl() {
		StringBuilder sb = new StringBuilder();
		Context context = CustomApplication.getApplication();
		sb.append(getBaseLoginUrl());

		sb.append("accountpage.html");
		sb.append("?token=");
		// The stored token and endpoint are appended as they are, with no URL encoding, so the
		// stored strings must already be URL-safe.
		sb.append(BaseActivity.get(PreferenceConst.TOKEN));
		sb.append("&language=");
		sb.append(LoginData.getLanguage());
		sb.append("&masterEndpoint=");
		sb.append(Constant.getRootUri());
		sb.append("&userEndpoint=");
		sb.append(BaseActivity.get(PreferenceConst.ENDPOINT));
		if(Constant.LOGIN_MODE){//本番モード
			
		}else{
			sb.append("&key=LOGIN_PAGE_KEY");
		}
		sb.append("&GTU=true");

		return sb.toString();
	}

	/**
	 * 言語別ヘルプのURLを取得
	 * @return URL
	 */
	public static String getHelpUrl() {
		StringBuilder sb = new StringBuilder();
		Context context = CustomApplication.getApplication();
		sb.append(getBaseLoginUrl());
		// Here the page path comes from the login_help_url string resource rather than a literal,
		// so it can differ between resource configurations.
		sb.append(context.getString(R.string.login_help_url));
		sb.append("?GTU=true");
		sb.append("&YT=true");
		return sb.toString();
	}

	/**
	 * サービス画面のURLを取得
	 * @return URL
	 */
	public static String getServiceUrl() {
		StringBuilder sb = new StringBuilder();
		Context context = CustomApplication.getApplication();
		sb.append(getBaseLoginUrl());
		sb.append("services.html");
		sb.append("?HTML5=");
		sb.append("false");
		sb.append("&token=");
		sb.append(BaseActivity.get(PreferenceConst.TOKEN));
		sb.append("&masterEndpoint=");
		sb.append(Constant.getRootUri());
		sb.append("&userEndpoint=");
		sb.append(BaseActivity.get(PreferenceConst.ENDPOINT));
		sb.append("&language=");
		sb.append(LoginData.getLanguage());
		sb.append("&version=");
		sb.append("504");
		return sb.toString();
	}

	/**
	 * サービスチューとリアルURLを取得
	 * @return URL
	 */
	public static String getServiceTutorialUrl() {
		StringBuilder sb = new StringBuilder();
		Context context = CustomApplication.getApplication();
		sb.append(getBaseLoginUrl());
		sb.append("services.html");
		// Same query as getServiceUrl, but preceded by guidedSetup=true and currentGuide=0.
		sb.append("?guidedSetup=true");
		sb.append("&currentGuide=0");
		sb.append("&HTML5=");
		sb.append("false");
		sb.append("&token=");
		sb.append(BaseActivity.get(PreferenceConst.TOKEN));
		sb.append("&masterEndpoint=");
		sb.append(Constant.getRootUri());
		sb.append("&userEndpoint=");
		sb.append(BaseActivity.get(PreferenceConst.ENDPOINT));
		sb.append("&language=");
		sb.append(LoginData.getLanguage());
		sb.append("&version=");
		sb.append("504");
		return sb.toString();
	}

	/**
	 * Gives the address that LoginConnectionManager.getVersion downloads: the base plus
	 * versions.json.
	 */
	public static String getVersionsUrl(){
		StringBuilder sb = new StringBuilder();
		sb.append(getBaseLoginUrl());
		sb.append("versions.json");
		return sb.toString();
	}
	private static String getBaseLoginUrl(){
		StringBuilder sb = new StringBuilder();
		Context context = CustomApplication.getApplication();
		if(Constant.LOGIN_MODE){//本番モード
			sb.append(context.getResources().getString(R.string.login_zypr_address));
		}else{
			sb.append(context.getResources().getString(R.string.login_zypr_dev_address));
		}
		return sb.toString();
	}
}
