/*
 * Logs page events for a WebView and drives the owning NotificationFragment's progress indicator.
 * The indicator is shown when a page starts loading and hidden when the page finishes or fails.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NotificationWebClient extends WebViewClient {

	private Log	mLog = Log.getLog( NotificationWebClient.class.getSimpleName() );
	/**
	 * Must be non-null, with its progress view set, before any page event, since each callback
	 * dereferences it.
	 */
	private NotificationFragment inst=null;

	NotificationWebClient(NotificationFragment inst){
		this.inst=inst;
	}


	public void onPageStarted(WebView view,String url,Bitmap favicon){
		mLog.d("start web "+url);
		this.inst.progress.setVisibility(View.VISIBLE);
	}


	public void onPageFinished(WebView view,String url){
		mLog.d("finish web "+url);

		
		this.inst.progress.setVisibility(View.GONE);
	}
	
	public boolean shouldOverrideUrlLoading (WebView view, String url){
		mLog.d("Url Loading :"+url);
	
		// Defers to the default, which lets the WebView load the URL itself.
		return super.shouldOverrideUrlLoading(view, url);
	}

	
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		mLog.d("error web ");
		this.inst.progress.setVisibility(View.GONE);
	}
	
}
