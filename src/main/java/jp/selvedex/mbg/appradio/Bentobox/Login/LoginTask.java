/*
 * Runs a login request off the main thread. The constructor stores the user name and password.
 * doInBackground then clears the application's temporary data and the search cache, builds a
 * parameter map and returns whatever APIAuth.login gives back. The APIAuth instance is kept in a
 * field so that onCancelled, which runs on the main thread, can cancel it. onPostExecute only logs
 * and does nothing with the result.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.os.AsyncTask;

import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ログインタスク
 */
public class LoginTask extends AsyncTask<String, Integer, ResponseAuthLogin> {

    /***************************************************************************
     * 変数
     **************************************************************************/
    /** 認証インタフェース */
	APIAuth mAuthAPI  = null;

	/** Logger */
	private Log mLog = Log.getLog(LoginTask.class.getSimpleName());

    /** ユーザー名 */
    private String mUserName = "";

	/** パスワード */
	private String mPassWord = "";

    /***************************************************************************
     * メソッド
     **************************************************************************/
	//--------------------------------------------------------------------------
	// コンストラクタ
	//--------------------------------------------------------------------------
    public LoginTask( String username, String password ) {
    	// Credentials come only from here. doInBackground ignores the String arguments passed to
    	// execute.
    	mUserName = username;
    	mPassWord = password;
    }

	//--------------------------------------------------------------------------
	// 別スレッドを実行するメソッド
	// バックグラウンド処理（通信処理）
	//--------------------------------------------------------------------------
	@Override
	protected ResponseAuthLogin doInBackground(String... param) {
		mLog.d("LoginTask doInBackground in");

		// A null user name or password returns null before any cache is cleared or request made.
		// Empty strings pass this check.
		if (
				( mUserName == null ) ||
				( mPassWord == null )) {
			mLog.d("LoginTask doInBackground out");
			return null;
		}

		// Temporary data and the search cache are cleared before the request is sent, so they are
		// gone even when the login then returns null.
		CustomApplication.getApplication().clearTempData();
		SearchFragment.onClearCacheAll();
		
	    // Stored in the field before the call so that onCancelled can reach the request while it
	    // is still running.
	    mAuthAPI = new APIAuth();
	    // パラメータセット
	    HashMap<String, String> paramMap = new HashMap<String, String>();

	    paramMap.put("username", mUserName);
	    paramMap.put("password", mPassWord );
	    paramMap.put("lat", "");
	    paramMap.put("lng", "");
	    ResponseAuthLogin response =
	        mAuthAPI.login(paramMap,null);
	        // Null and non-null responses both reach the caller unchanged. This branch only adds
	        // the exit log.
	        if(response == null){
	        	mLog.d("LoginTask doInBackground out");
	        	return null;
	        }

        mLog.d("LoginTask doInBackground out");
	    return response;
	}

	//--------------------------------------------------------------------------
	//メインスレッドで実行されるメソッド
	//--------------------------------------------------------------------------
    @Override
    protected void onPostExecute(ResponseAuthLogin result) {
    	mLog.d("LoginTask onPostExecute in");

    	mLog.d("LoginTask onPostExecute out");
    }

    @Override
    protected void onCancelled() {
    	mLog.d("LoginTask onCancelled in");

        // After AsyncTask's own handling, the API object is cancelled only if doInBackground got
        // far enough to create it.
        super.onCancelled();
        if (mAuthAPI != null) {
            mAuthAPI.cancel();
        }

        mLog.d("LoginTask onCancelled out");
    }
}
