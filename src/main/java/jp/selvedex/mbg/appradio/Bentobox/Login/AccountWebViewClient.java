/*
 * Watches page loads inside AccountFragment's WebView, showing its progress bar when a page starts
 * and hiding it when the page finishes or fails. In creation mode, any link that leaves the
 * account host, which is picked by Constant.LOGIN_MODE, is not loaded in place but opened in a new
 * TacFragment on top of the back stack. SSL errors always cancel the load, and most other
 * callbacks only log before calling the superclass.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class AccountWebViewClient extends WebViewClient {
	
	private static final Log mLog = Log.getLog(AccountWebViewClient.class.getSimpleName());
	private static final String TAG = AccountWebViewClient.class.getSimpleName();
	private	static final boolean DEBUG = mLog.isDebug();
	
	/**
	 * The owning fragment, whose dispFlg, progress bar and FragmentManager this client uses.
	 */
	private AccountFragment inst;
	
	AccountWebViewClient(AccountFragment inst){
		this.inst = inst;
	}

	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mLog.d("start web " + url);
        
        if(DEBUG)
        	android.util.Log.d("login", "onPageStarted:" + url);

        inst.progress.setVisibility(View.VISIBLE);

    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        mLog.d( "finish web " + url);
        if(DEBUG)
        	android.util.Log.d("login", "onPageFinished:" + url);

        inst.progress.setVisibility(View.GONE);

		view.requestFocus(View.FOCUS_DOWN);
    }
    
    @Override
    
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // このメソドは、たとえばリンクをクリックしたなどの場合に呼ばれます。
        // このメソドに false を返すとWebViewはURLの読み込みを実行します。
    	
    	mLog.d("Url Loading :" + url);
    	
    	if(DEBUG)
    		android.util.Log.d("login", "shouldOverrideUrlLoading:" + url);
    	
    	// The host is chosen by Constant.LOGIN_MODE, and URLs are matched against it by plain
    	// substring search.
    	String host;
    	if(Constant.LOGIN_MODE){
    		host = "account.example";
    	}else{
    		host = "account-dev.example";
    	}
    	
    	// Only creation mode diverts links; in management mode every URL goes to the default
    	// handling.
    	if(inst.dispFlg == AccountFragment.CREATE){
    		//利用規約画面に遷移させる
    		if(-1 == url.indexOf(host)){
    			if(DEBUG)
    				android.util.Log.d("login", "shouldOverrideUrlLoading stop : " + host);
    			
    			//遷移処理
    			transitionTAC(url);
    			// Returning true tells the WebView not to load the URL itself, because
    			// transitionTAC has already shown it in another fragment.
    			return true;
    		}
    	}
    	
        // Returns the superclass result so the WebView handles the URL normally.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        
    	mLog.d("shouldOverrideUrlLoading:");
    	
    	if(DEBUG)
    		android.util.Log.d("login", "onReceivedSslError:");
    	
    	
    	// The toast is shown only when debug logging is enabled; the load is cancelled either way.
    	if(mLog.isDebug()){
    		if(view != null){
    			Toast.makeText(view.getContext(), "AccountWebViewClient - onReceivedSslError", Toast.LENGTH_LONG).show();
    		}
    	}
    	// Cancelling refuses the certificate, so the page with the SSL error is never shown.
    	handler.cancel();
    }
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    	
    	mLog.d("onReceivedError:");
    	
    	if(DEBUG)
    		android.util.Log.d("login", "onReceivedError:" + failingUrl);

        // Hides the progress bar, because a failed load does not reliably reach onPageFinished.
        inst.progress.setVisibility(View.GONE);
    	super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    	
    	if(DEBUG)
    		android.util.Log.d("login", "shouldOverrideKeyEvent" + event);
    	
    	return super.shouldOverrideKeyEvent(view, event);
    }

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		
		if(DEBUG)
			android.util.Log.d("login", "shouldInterceptRequest");
		
		return super.shouldInterceptRequest(view, url);
	}
	
    @Override
    public void onLoadResource(WebView view, String url) {
    	
    	if(DEBUG)
    		android.util.Log.d("login", "onLoadResource : " + url);
    	
    	super.onLoadResource(view, url);
    }
    
    
	/**
	 * Replaces the whole content area with a TacFragment for the given URL and adds the change to
	 * the back stack under a string-resource name. Pressing back therefore returns to the account
	 * page.
	 */
	private void transitionTAC(String url) {
		if(DEBUG)
			android.util.Log.d(TAG, "transitionTAC < ");
		
        if(inst != null){
        	FragmentTransaction ft = inst.getFragmentManager().beginTransaction();
        	TacFragment fragment = TacFragment.newInstance(url);
        	
	        
	        ft.setCustomAnimations(
	        		R.animator.fragment_slide_in_bottom, 
	                0, 
	                0, 
	                R.animator.fragment_slide_out_bottom);

	        ft.replace(android.R.id.content, fragment, TacFragment.class.getSimpleName());
	        ft.addToBackStack(inst.getString(R.string.login_fragment_tag_tac));
	        ft.commit();
        }
        
        if(DEBUG)
        	android.util.Log.d(TAG, "transitionTAC > ");
	}


}
