/*
 * Hosts a help page in a WebView and lets the user step back through its history or close the
 * fragment. newInstance stores the URL, and onCreateView configures the WebView with a
 * HelpWebViewClient that shares the back text and icon. As pages finish, that client shows or
 * hides progress and wires the back controls to this fragment's onClick. onDestroy tears the
 * WebView down and drops each view reference.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * login help Fragment
 */
public class HelpFragment extends Fragment implements View.OnClickListener {
	private Log mLog = Log.getLog(HelpFragment.class.getSimpleName());

	private TextView txtTitle;
	private TextView txtBack;
	private ImageView imgBack;
	private TextView txtClose;
	private WebView webView;
	/**
	 * Public because HelpWebViewClient changes its visibility on page start, finish and error.
	 */
	public ProgressBar progress;
	/**
	 * Held in a plain field rather than fragment arguments, so it lasts only as long as this
	 * fragment object does.
	 */
	private String helpUrl;
	
	private HelpWebViewClient webClient;

	private void setArgs(String url) {
		helpUrl = url;
	}
	
	/**
	 * The URL is not checked here; it reaches loadUrl unchanged in onCreateView.
	 */
	public static HelpFragment newInstance(String url) {
		HelpFragment fragment = new HelpFragment();
		fragment.setArgs(url);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Retaining the instance keeps helpUrl, which is never saved in a Bundle, across activity
		// recreation.
		this.setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/* Inflate the layout for this fragment */
		View view = inflater.inflate(R.layout.login_help, container, false);
		
		/* Title */
		txtTitle = (TextView) view.findViewById(R.id.login_help_title);
		txtBack  = (TextView) view.findViewById(R.id.login_help_title_left);
		imgBack = (ImageView) view.findViewById(R.id.login_help_title_left_m);
		txtClose = (TextView) view.findViewById(R.id.login_help_title_right);
		webView = (WebView)view.findViewById(R.id.login_web_help);
		progress = (ProgressBar)view.findViewById(R.id.login_help_progress);

		/* close touch */
		txtClose.setOnClickListener(this);
		
		/* set web view */
		webClient = new HelpWebViewClient(this, txtBack, imgBack);
		webView.setWebViewClient(webClient);
		webView.setVerticalScrollbarOverlay(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setTextZoom(100);
		webView.setLongClickable(false);
		// Clearing history before the first load makes canGoBack false on the first page, so the
		// back controls stay hidden there.
		webView.clearHistory();
		webView.clearCache(true);
		webView.setBackgroundColor(Color.BLACK);
		// Remote debugging of web content is turned on only for debuggable builds on API 19 and
		// later, where this static method exists.
		if (Build.VERSION.SDK_INT >= 19
				&& (inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) 
			{
				return true; /* disable long click */
			}
		});
		
		/* load url */
		webView.loadUrl(helpUrl);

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
		mLog.d("Help Fragment Destroy");
		// webView is null if onCreateView never ran; the clients are removed before destroy so no
		// callback reaches views being released.
		if ( webView != null ) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.clearHistory();
			webView.clearCache(true);
			webView.destroy();
		}
		/* close keyboard */
		Activity activity = this.getActivity();
		if (null != activity) {
			View view = activity.getCurrentFocus();
			if (view != null) {
				InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
				mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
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
		switch (v.getId()) {
		/* back */
		case R.id.login_help_title_left:
		case R.id.login_help_title_left_m:
			clickBack();
			break;
		/* close */
		case R.id.login_help_title_right:
			clickClose();
			break;
		}
	}
	
	/**
	 * close touch
	 */
	private void clickClose() {
		mLog.d("help Close");
		// Pops the top back-stack entry, which removes this fragment when it was added with
		// addToBackStack.
		getFragmentManager().popBackStack();
	}

	/**
	 * back touch
	 */
	private void clickBack() {
		// Reachable only after HelpWebViewClient attached this listener, which it does when the
		// WebView can go back.
		webView.goBack();
	}
	
	public WebView getWebView()
	{
		return webView;
	}

}
