/*
 * Shows a full-screen WebView for either creating or managing an account, chosen by the dispFlg
 * passed to newInstance, and decides where to go when the user closes it. onCreateView inflates
 * the layout and calls openCreate or openManagement, which attach an AccountWebViewClient and load
 * the page; that client drives the public progress bar and may divert links. Tapping the close
 * label runs checkAccount on a worker thread, then posts back to the main thread through a
 * Handler. If the server reports that no account exists, the token is cleared and the whole back
 * stack is replaced by LoginFragment; otherwise one back-stack entry is popped.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Login.manager.LoginUrlManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthCheckUserEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthCheckUser;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class AccountFragment extends Fragment implements View.OnClickListener,IBaseCallBackListaner{

	public static final int CREATE  = 0;
	public static final int MANAGEMENT = 1;
	
	private static Log mLog = Log.getLog(AccountFragment.class.getSimpleName());
	private static final boolean DEBUG = false;

	
	/**
	 * Holds CREATE or MANAGEMENT. It is set only through newInstance, not an arguments Bundle, so
	 * it survives configuration changes only because the instance is retained in onCreate.
	 * AccountWebViewClient also reads it to decide whether to divert links.
	 */
	public int dispFlg;
	
	private TextView txtTitle;
	private TextView txtBack;
	private TextView txtClose;
	
	
	private LoginWebView webView;
	/**
	 * Public because AccountWebViewClient shows it when a page starts and hides it when the page
	 * finishes or fails.
	 */
	public ProgressBar progress ;

	private AccountWebViewClient webClient;
	
	/**
	 * Written by the worker thread in clickClose and read by the runnable it posts afterwards, so
	 * the value is in place before that runnable reads it.
	 */
	boolean chk_ret;
	
	public AccountFragment(){
		;
	}
    private void setArgs(int dispFlg) {
    	this.dispFlg = dispFlg;
    }
    /**
     * Preferred way to create the fragment, because the no-argument constructor leaves dispFlg at
     * 0, which equals CREATE.
     */
    public static AccountFragment newInstance(int dispFlg) {
    
    	AccountFragment fragment = new AccountFragment();
    	fragment.setArgs(dispFlg);
        return fragment;
    }
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this instance, and therefore dispFlg, across activity recreation.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mLog.d("onCreateView");
		View view = inflater.inflate(R.layout.login_account, container, false);
		
		txtTitle = (TextView)view.findViewById(R.id.login_account_title);
		txtBack = (TextView)view.findViewById(R.id.login_account_title_left);
		txtClose = (TextView)view.findViewById(R.id.login_account_title_right);
		
		webView = (LoginWebView) view.findViewById(R.id.login_web_account);
        final WebSettings webSettings = webView.getSettings();
        
        webSettings.setBuiltInZoomControls(true);
        webSettings.setTextZoom(100);

        // Clears history and cache so each opening starts from a fresh page, with no earlier
        // session content left to go back to.
        webView.clearHistory();
        webView.clearCache(true);
        progress = (ProgressBar)view.findViewById(R.id.login_account_progress);
        
        txtClose.setOnClickListener(this);
		
		// Any value other than CREATE or MANAGEMENT leaves the title unchanged and loads no page.
		switch(dispFlg){
		case CREATE:
			txtTitle.setText(getText(R.string.login_account_create));
			openCreate();
			break;
		case MANAGEMENT:
			txtTitle.setText(getText(R.string.login_account_management));
			openManagement();
			break;
		}
		return view;
	}

   	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mLog.d( "Account Fragment Destroy");
		
		// Detaches both clients before destroy, so late page callbacks no longer reach this
		// fragment or its nulled progress bar.
		if(webView != null){
			webView.stopLoading();
			webView.setWebChromeClient(null);
	        webView.setWebViewClient(null);
	
	        webView.clearHistory();
	        webView.clearCache(true);
	        webView.destroy();
		}
        
        Activity activity = getActivity();
		if(activity != null){
			View iview = activity.getCurrentFocus();
	        if ( iview != null ) {
	            InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	            // Flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard hides unless
	            // it was shown explicitly.
	            im.hideSoftInputFromWindow(iview.getWindowToken(), 2);
	        }
		}
        
		
		txtTitle = null;
		txtBack = null;
		txtClose = null;
		
		webClient = null;
		webView = null;
        progress = null;
        
        
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.login_account_title_right:
			clickClose();
			break;
		}
	}
	
	
	
	/**
	 * Shows the progress bar while the account check runs, then navigates according to its result.
	 */
	private void clickClose(){
		mLog.d("account Close");
	
		progress.setVisibility(View.GONE);
		
		// Created on the main thread during the click, so showProgressTask posted to it runs on
		// the main thread, where fragment transactions and view changes are allowed.
		final Handler handler = new Handler();
		final Runnable showProgressTask = new Runnable(){
			public void run(){
				
				if(progress != null)
					progress.setVisibility(View.GONE);
				
				FragmentManager fm = getFragmentManager();
				if(fm != null){
				
					// True only when checkAccount found that no account exists. For example, a
					// user who closes the creation page without finishing has the token reset and
					// is sent back to login.
					if(chk_ret){
						//BaseActivityの情報初期化
						LoginActivity activity = (LoginActivity)getActivity();
						if ( activity != null ){
							LoginActivity.set(PreferenceConst.TOKEN, "");
						} 
						FragmentTransaction ft = fm.beginTransaction();
				         
				        LoginFragment fragment = new LoginFragment();
				        
				        // Flag value 1 is POP_BACK_STACK_INCLUSIVE with a null name, so every
				        // entry is popped. LoginFragment then becomes the only screen and is not
				        // added to the back stack.
				        fm.popBackStack(null, 1); 
				        
				        ft.setCustomAnimations(
				        		R.animator.fragment_slide_in_bottom, 
				                0, 
				                0, 
				                R.animator.fragment_slide_out_bottom);
				        ft.replace(android.R.id.content, fragment, LoginFragment.class.getSimpleName());
				        ft.commit();
					}else{
						// With an existing account, one entry is popped to return to the previous
						// screen.
						fm.popBackStack();
					}
				}
			}
		};
		
	    progress.setVisibility(View.VISIBLE);
	    // The network check runs off the main thread; only its result is handed back through the
	    // handler.
	    new Thread(new Runnable(){
			@Override
			public void run() {
				chk_ret = checkAccount().booleanValue();
				handler.post(showProgressTask);
			}
		}).start();

	}

	@Override
	public void onPause() {
		super.onPause();
	}


	/**
	 * Returns true only when the response is non-null, its API status is successful, its status is
	 * "OK" and exists converts to 0. A null response, any other status or exists of 1 all give
	 * false.
	 */
	private Boolean checkAccount(){
		APIAuth api = new APIAuth();
		ResponseAuthCheckUser checkUserRes = api.checkUser(this);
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
	

	/**
	 * These listener callbacks are required by IBaseCallBackListaner and do nothing here; the
	 * fragment is passed to checkUser as that listener.
	 */
	@Override
	public void startNotify() {
		
	}
	@Override
	public void tokenExpireNotify() {
		
	}
	@Override
	public void endNotify() {
		
	}
	@Override
	public void cancelNotify() {
		
	}
	
	/*
	 *  アカウント作成Webview表示
	 */
	private void openCreate(){

		// Configures the WebView for the account-creation URL. The settings match openManagement;
		// only the URL and log text differ.
		LoginActivity activity = (LoginActivity)getActivity();
		String url = LoginUrlManager.getCreateAccountUrl();
		mLog.d("account create: " + url);
		
		webClient = new AccountWebViewClient(this);
        webView.setWebViewClient(webClient);

        LoginWebChromeClient chromeClient = new LoginWebChromeClient(activity);
        webView.setWebChromeClient(chromeClient);
        
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setLongClickable(false);
    	// Consuming every long press stops the WebView from showing its selection or context menu.
    	webView.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				return true;
			}
		});
    	webView.setBackgroundColor(0xFF000000);
    	
    	// Remote WebView debugging is turned on only on KitKat or later and only when the app is
    	// built debuggable.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    			&& (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { 
    		  WebView.setWebContentsDebuggingEnabled(true);
    		}

        webView.loadUrl(url);
        webView.requestFocus(View.FOCUS_DOWN);
	}
	
	/*
	 *  アカウント管理Webview表示
	 */
	private void openManagement(){

		// Same WebView setup as openCreate, but loads the account-management URL.
		LoginActivity activity = (LoginActivity)getActivity();
		String url = LoginUrlManager.getManagementAccountUrl();
		mLog.d("account management: " + url);
		
		webClient = new AccountWebViewClient(this);
        webView.setWebViewClient(webClient);

        LoginWebChromeClient chromeClient = new LoginWebChromeClient(activity);
        webView.setWebChromeClient(chromeClient);
        
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setLongClickable(false);
    	webView.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				return true;
			}
		});
    	webView.setBackgroundColor(0xFF000000);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    			&& (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { 
  		  WebView.setWebContentsDebuggingEnabled(true);
  		}

    	webView.loadUrl(url);
        webView.requestFocus(View.FOCUS_DOWN);
	}

	
	/**
	 * Exposes the current WebView, which is null once onDestroy has run.
	 */
	public WebView getWebView(){
		return webView;
	}
	
}
