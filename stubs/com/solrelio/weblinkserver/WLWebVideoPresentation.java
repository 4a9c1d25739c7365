// Stands in for the head-unit SDK's video presentation (the unit's second screen): a plain dialog
// on the default display holding a WebView in a RelativeLayout.
package com.solrelio.weblinkserver;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class WLWebVideoPresentation extends Dialog {

	private final Activity mActivity;
	private final RelativeLayout mRootView;
	private final WebView mWebView;

	private WLWebVideoPresentation(Activity activity) {
		super(activity);
		mActivity = activity;
		mRootView = new RelativeLayout(activity);
		mWebView = new WebView(activity);
		mRootView.addView(mWebView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(mRootView);
	}

	public static WLWebVideoPresentation createPresentation(Activity activity) {
		return new WLWebVideoPresentation(activity);
	}

	/** The stand-in draws no overlay of its own. */
	public void setShowDefaultOverlay(boolean show) {
	}

	public void setLockScreenView(View lockView) {
	}

	public void setTextEditor(EditText editText) {
	}

	public WebView getWebView() {
		return mWebView;
	}

	public RelativeLayout getRootView() {
		return mRootView;
	}

	public Display getDisplay() {
		return mActivity.getWindowManager().getDefaultDisplay();
	}

	public void onWebViewClientChanged(WLPWebViewClient client) {
		mWebView.setWebViewClient(client);
	}
}
