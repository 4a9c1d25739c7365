/*
 * A TimerTask that checks the current account on its timer thread and, if the server reports that
 * it no longer exists, resets the session to an anonymous one. run calls checkUserMain. If that
 * returns true, auth logs out, wipes the stored user data through initUserInfo, logs in as
 * "anonymous" with empty credentials, stores the new token and endpoint, and shows LoginFragment.
 * Network calls stay on the timer thread; only the fragment commit is sent to the UI thread.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.FragmentTransaction;

import java.util.HashMap;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIPCSAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthCheckUserEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthLoginEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthGetPubkeyDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthLoginDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthCheckUser;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogout;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthGetPubkey;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthLogout;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class CheckUserTask extends TimerTask{
	
	private static Log mLog = Log.getLog(CheckUserTask.class.getSimpleName());
	private static final boolean DEBUG = false;
	
	
	/**
	 * The activity whose logout routine, preferences and FragmentManager are used during the
	 * reset.
	 */
	private LoginActivity activity;
	
	CheckUserTask(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// A true result means the account does not exist, which is treated here as invalid.
		boolean validity = checkUserMain();
		if(validity){
			mLog.e("Account Invalidity");
			
			auth();
		}
	}
	private void pcsAuth(){
		APIPCSAuth pcsApi = new APIPCSAuth();
		
		ResponsePcsAuthLogout responsePcsAuthLogout = pcsApi.logout(null);
		if(responsePcsAuthLogout != null && APIConstant.STATUS_SUCCESSFUL == responsePcsAuthLogout.getApiStatusCode()
				&& responsePcsAuthLogout.getStatus().equals("OK")){
			initUserInfo();
			String pubKey = null;
			
			pcsApi = new APIPCSAuth();
			ResponsePcsAuthGetPubkey responsePcsAuthGetPubkey = pcsApi.getPubkey(Constant.getApiKey());
			if(responsePcsAuthGetPubkey.getHttpStatusCode() == 200){
				if(responsePcsAuthGetPubkey.getData() != null && responsePcsAuthGetPubkey.getData().size() != 0)
					pubKey = ((PcsAuthGetPubkeyDataEntity) responsePcsAuthGetPubkey.getData().get(0)).pubkey;
				if(pubKey != null && !pubKey.equals("")){
					
					ResponsePcsAuthLogin responsePcsAuthLogin = pcsApi.login(Constant.getApiKey(),"anonymous","",pubKey);
					if(responsePcsAuthLogin.getHttpStatusCode() == 200 && 
							responsePcsAuthLogin.getData() != null && 
							responsePcsAuthLogin.getData().size() != 0){
						
						PcsAuthLoginDataEntity pcsAuthLoginDataEntity = (PcsAuthLoginDataEntity) responsePcsAuthLogin.getData().get(0);
						
						LoginActivity.set(PreferenceConst.TOKEN, pcsAuthLoginDataEntity.token);
						LoginActivity.set(PreferenceConst.ENDPOINT, pcsAuthLoginDataEntity.endpoint);
						
						forwardLoginFragment();
					}
				}
			}
		}else{
			mLog.d("Logout NG");
		}
	}
	/**
	 * Each step runs only if the one before succeeded. If logout fails nothing is cleared, and if
	 * the anonymous login fails the data is already cleared but no new token is stored and no
	 * screen change happens.
	 */
	private void auth(){
		APIAuth auth = new APIAuth();
		
		ResponseAuthLogout responseAuthLogout = auth.logout(null);
		if(responseAuthLogout != null && APIConstant.STATUS_SUCCESSFUL == responseAuthLogout.getApiStatusCode()
				&& responseAuthLogout.getStatus().equals("OK")){
			initUserInfo();
			
			// Anonymous login parameters: the user name is "anonymous" and the password and
			// coordinates are empty strings.
			HashMap<String, String> params = new HashMap<String, String>();
    		params.put("username", "anonymous");
    		params.put("password", "");
    		params.put("lat", "");
    		params.put("lng", "");
    	
    		ResponseAuthLogin responseAuthLogin =  auth.login(params, activity);
			
    		if(responseAuthLogin != null && APIConstant.STATUS_SUCCESSFUL == responseAuthLogin.getApiStatusCode()
    				&& responseAuthLogin.getStatus().equals("OK")){
				// Uses the first data entry; the token and endpoint it carries replace the values
				// cleared in initUserInfo.
				AuthLoginEntity authLoginEntity = (AuthLoginEntity) responseAuthLogin.getData().get(0);

				BaseActivity.set(PreferenceConst.TOKEN, authLoginEntity.token);
				BaseActivity.set(PreferenceConst.ENDPOINT, authLoginEntity.endpoint);
				
				mLog.d("Login OK");
				
				forwardLoginFragment();
			}
		}else{
			mLog.d("Logout NG");
		}
	}
	/**
	 * Does nothing when activity is null. Otherwise it runs the activity's logout, blanks the
	 * token, user name, password and endpoint, resets the fragment preferences, and clears the
	 * application's temporary data and the search cache.
	 */
	private void initUserInfo(){
		if ( activity != null ){
			activity.logoutProc();
			
			BaseActivity.set(PreferenceConst.TOKEN, "");
			BaseActivity.set(PreferenceConst.USER_NAME, "");
			BaseActivity.set(PreferenceConst.PASSWORD, "");
			BaseActivity.set(PreferenceConst.ENDPOINT, "");
			BaseActivity.set(PreferenceConst.TOKEN, "");
			
			// Sets the full-screen fragment preference to 0 and the current fragment to 1, so
			// stored navigation state starts again.
			activity.set(PreferenceConst.FULL_SCREEN_FRAGMENT, 0);
			activity.set(PreferenceConst.CURRENT_FRAGMENT, 1);			
			
			CustomApplication customApplication = CustomApplication.getApplication();
			customApplication.clearTempData();
			SearchFragment.onClearCacheAll();
		}
	}
	/**
	 * Builds the transaction on the timer thread but commits it on the UI thread.
	 */
	private void forwardLoginFragment() {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		LoginFragment fragment = new LoginFragment();
		
		ft.setCustomAnimations(
				R.animator.fragment_slide_in_bottom,
				R.animator.fragment_slide_out_bottom,
				R.animator.fragment_slide_in_bottom,
				R.animator.fragment_slide_out_bottom);

		ft.replace(android.R.id.content, fragment, LoginFragment.class.getSimpleName());
		ft.addToBackStack(LoginFragment.class.getSimpleName());
		// Uses commitAllowingStateLoss because the timer can fire after the activity has saved its
		// state, when a plain commit would throw.
		activity.runOnUiThread(ft::commitAllowingStateLoss);
	}
	
	
	
	
	
	
	/**
	 * Returns true only for a non-null, successful "OK" response whose exists converts to 0; every
	 * other outcome gives false.
	 */
	private boolean checkUserMain(){//アカウントの有効性
		APIAuth api = new APIAuth();
		ResponseAuthCheckUser checkUserRes = api.checkUser(null);
		if(checkUserRes != null && APIConstant.STATUS_SUCCESSFUL == checkUserRes.getApiStatusCode()){
			if(checkUserRes.getStatus().equals("OK")){
				                                                 
                AuthCheckUserEntity checkUserDataEntity = (AuthCheckUserEntity)checkUserRes.getData();
				
				int exists = Integer.valueOf(checkUserDataEntity.exists).intValue();
				int validated = Integer.valueOf(checkUserDataEntity.validated).intValue();
				if(0 == exists){
					// 初期状態（アカウントが存在しない）
					return true;
				}
			}
		}
		return false;
	}
}
