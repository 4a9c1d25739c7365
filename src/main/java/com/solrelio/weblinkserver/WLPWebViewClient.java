/*
 * WebViewClient that, after each page load, injects a viewport meta tag sized to the WebView's
 * current pixel dimensions, then passes the event to an optional page-finished listener.
 */
package com.solrelio.weblinkserver;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WLPWebViewClient extends WebViewClient
{
	/**
	 * Listener that is called when a page is finished loading.
	 *
	 */
	public interface OnPageFinishedListener
	{
		// Called when a page loading is finished.
		public void onPageFinished(WebView view, String url);
	}
	
	/**
	 * Optional; when null, no listener is notified.
	 */
	private OnPageFinishedListener m_onPageFinishedListener;
	
	public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener)
	{
		m_onPageFinishedListener = onPageFinishedListener;
	}
	

    @Override
    @SuppressLint("DefaultLocale")
	public void onPageFinished(WebView view, String url)
    {
            super.onPageFinished(view, url);
            // Inject a viewport meta tag sized to the WebView
            String meta = "javascript:" + String
            .format("var meta = document.createElement('meta');\n" +
            		"meta.id = 'viewport';\n" +
            		"meta.name='viewport';\n" +
            		"meta.content = 'width=%d, height=%d, target-densitydpi=device-dpi, user-scalable=no';\n" +
            		"document.getElementsByTagName('head')[0].appendChild(meta);", view.getWidth(), view.getHeight());
            view.loadUrl(meta);
            
            // The listener is called only after the meta injection has been issued.
            if (m_onPageFinishedListener != null)
            {
            	m_onPageFinishedListener.onPageFinished(view, url);
            }
    }
}
