/*
 * Runs a login in the background. It clears temporary data and search caches, fetches a public key
 * unless the user is "anonymous" with an empty password, then calls the login API and returns its
 * response. Every failed step returns null from doInBackground. onPostExecute only logs.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.os.AsyncTask;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIPCSAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthGetPubkeyDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthGetPubkey;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class PcsAuthLoginTask extends AsyncTask<String, Integer, ResponsePcsAuthLogin> {

    APIAuth mAuthAPI = null;
    private Log mLog = Log.getLog(PcsAuthLoginTask.class.getSimpleName());

    private String mUserName = "";
    private String mPassWord = "";

    public PcsAuthLoginTask(String userName, String passWord){
        mUserName = userName;
        mPassWord = passWord;
    }

    @Override
	protected ResponsePcsAuthLogin doInBackground(String... urls) {

        mLog.d("PcsAuthLoginTask doInBackground in");

        // Null credentials return null before any cache is cleared or any request is made.
        if (mUserName == null || mPassWord == null){
            mLog.d("PcsAuthLoginTask doInBackground out");
            return null;
        }

        // 一時データと検索キャッシュを削除する
        CustomApplication.getApplication().clearTempData();
        SearchFragment.onClearCacheAll();

        APIPCSAuth pcsAuthApi = new APIPCSAuth();

        // Stays null only for the anonymous case, where the user name is "anonymous" and the
        // password is empty. Example: "anonymous" with password "x" still fetches a key.
        String publicKey = null;

        // 匿名な場合は、publickey問い合わせ処理をなくす。
        if (!"anonymous".equals(mUserName) || !"".equals(mPassWord)) {

            // API実行
            ResponsePcsAuthGetPubkey responseGetPubkey = pcsAuthApi.getPubkey(Constant.getApiKey());

            // A non-200 status, no data, or a null or empty key each return null without calling
            // login.
            if(responseGetPubkey.getHttpStatusCode() != 200) {
                return null;
            }

            if((responseGetPubkey.getData() != null) && (responseGetPubkey.getData().size() != 0)) {
                PcsAuthGetPubkeyDataEntity data = (PcsAuthGetPubkeyDataEntity) responseGetPubkey.getData().get(0);
                publicKey = data.pubkey;
            }

            if(publicKey == null || publicKey.equals("")) {
                return null;
            }
        }

        //call pcs auth login api
        ResponsePcsAuthLogin responsePcsAuth = pcsAuthApi.login(Constant.getApiKey(), mUserName, mPassWord, publicKey);

        // A non-null response is returned whatever its status codes, leaving their handling to the
        // caller.
        if(responsePcsAuth == null) {
            mLog.d("PcsAuthLoginTask doInBackground out");
            return null;
        }

        mLog.d("PcsAuthLoginTask doInBackground out");
        return responsePcsAuth;
    }

	@Override
	protected void onPostExecute(ResponsePcsAuthLogin result) {

        mLog.d("PcsAuthLoginTask onPostExecute in");

        mLog.d("PcsAuthLoginTask onPostExecute out");
	}

	/**
	 * AsyncTask calls this on the UI thread after cancel(); it also cancels mAuthAPI when it is
	 * set.
	 */
	@Override
	protected void onCancelled() {
        mLog.d("PcsAuthLoginTask onCancelled in");
		super.onCancelled();
		if (mAuthAPI != null) {
			mAuthAPI.cancel();
		}
        mLog.d("PcsAuthLoginTask onCancelled out");
	}

}
