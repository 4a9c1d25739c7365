/*
 * Shows a web page filling the screen. It loads the service URL, or the tutorial URL with a
 * different title if setParam gave any value other than NORMAL before the view was created.
 * ServiceWebViewClient shows and hides the progress bar as pages load. Once there is history, the
 * client shows the back label and image and routes their clicks to onClick, which steps back in
 * the WebView. The close label pops the back stack. onDestroy stops and destroys the WebView and
 * restores the soft input mode set in onCreate.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.manager.LoginUrlManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class ServiceFragment extends Fragment implements View.OnClickListener {
	private Log mLog = Log.getLog(ServiceFragment.class.getSimpleName());
	private static final boolean DEBUG = false;
	public static final int VERSION = 504;
	private TextView txtTitle;
	private TextView txtBack;
	private ImageView imgBack;
	private TextView txtClose;
	private WebView webView;
	private ServiceWebViewClient webClient;
	/**
	 * Read only in onCreateView, so setParam must come before the view is created.
	 */
	private int mode = NORMAL;
	public static final int NORMAL = 0;
	public static final int TUTORIAL = 1;
	/**
	 * Public because ServiceWebViewClient shows and hides it from its page callbacks.
	 */
	public ProgressBar progress;
	public void setParam(int data) {
		mLog.d("setParam start");
		mode = data;
		mLog.d("setParam end");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ADJUST_RESIZE keeps the page's input fields above the keyboard; onDestroy sets
		// ADJUST_NOTHING again.
		Activity activity = getActivity();
		if(activity != null) {
			Window window = activity.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_service, container, false);

		txtTitle = (TextView)view.findViewById(R.id.login_service_title);
		txtBack = (TextView)view.findViewById(R.id.login_service_title_left);
		imgBack = (ImageView)view.findViewById(R.id.login_service_title_left_m);
		txtClose = (TextView)view.findViewById(R.id.login_service_title_right);
		webView = (WebView)view.findViewById(R.id.login_service_web);
		progress = (ProgressBar)view.findViewById(R.id.login_service_progress);

		txtClose.setOnClickListener(this);
		// The host must be a BaseActivity, or this cast throws; it is handed to
		// LoginWebChromeClient.
		final BaseActivity activity = (BaseActivity)getActivity();

		String url;

		if(mode == NORMAL) {
			url = getServiceUrl(getActivity());
		} else {
			txtTitle.setText(getResources().getText(R.string.login_service_manage));
			url = getServiceTutorialUrl(getActivity());
		}
		
		// The client gets the back label and image so it can show them once the WebView has
		// history.
		webClient = new ServiceWebViewClient(ServiceFragment.this, txtBack, imgBack);
		webView.setWebViewClient(webClient);
		LoginWebChromeClient client = new LoginWebChromeClient(activity);
		webView.setWebChromeClient(client);
		webView.clearHistory();
		webView.clearCache(false);
		webView.setVerticalScrollbarOverlay(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportMultipleWindows(true);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setTextZoom(100); // ユーザー設定で表示サイズが変更されても表示が崩れないようにする
		webView.setLongClickable(false);
		webView.clearHistory();
		webView.clearCache(true);
		// Returning true consumes every long press, which together with setLongClickable(false)
		// turns off the WebView's default long-press handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setBackgroundColor(Color.BLACK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of page contents follows the log's debug flag; this static call
			// exists only from KitKat on.
			WebView.setWebContentsDebuggingEnabled(mLog.isDebug());
		}
		webView.loadUrl(url);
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
		mLog.d("Service Fragment Destroy");

		// webView is null if onCreateView never ran. The clients are detached before destroy, so
		// no later callback reaches this fragment's progress field after it is nulled.
		if(webView != null) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.clearHistory();
			webView.clearCache(true);
			webView.destroy();
		}

		Activity activity = getActivity();
		if(activity != null) {
			// Hides the keyboard if a view in the activity still has focus.
			View view = activity.getCurrentFocus();
			if(view != null) {
				InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			Window window = activity.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

		// Dropping the view references lets the views be collected even while the fragment object
		// itself is still referenced.
		txtTitle = null;
		txtBack = null;
		imgBack = null;
		txtClose = null;
		webView = null;
		webClient = null;
		progress = null;
	}


	@Override
	public void onClick(View v) {

		// The back label and image (shown by ServiceWebViewClient on later pages) go back a page;
		// clicks on other ids do nothing.
		switch(v.getId()) {
			case R.id.login_service_title_left:
			case R.id.login_service_title_left_m:
				webView.goBack();
				break;
			case R.id.login_service_title_right:
				clickClose();
				break;
		}
	}

	private void clickClose() {
		// Hidden first because a page may still be loading; popBackStack then removes the top back
		// stack entry.
		progress.setVisibility(View.GONE);
		mLog.d("service_main Close");
		getFragmentManager().popBackStack();
	}
	/**
	 * context is unused; the URL comes from LoginUrlManager.
	 */
	public static final String getServiceUrl(Context context) {
		return LoginUrlManager.getServiceUrl();
	}
	public static final String getServiceTutorialUrl(Context context) {
		return LoginUrlManager.getServiceTutorialUrl();
	}
}
