/*
 * Shows the initial agreement page with agree and disagree buttons. onCreateView releases any
 * earlier WebView and InitWebClient, then loads the URL from LoginUrlManager, and the client
 * enables or disables both buttons through changeAgree when a load ends. Agree replaces this
 * fragment with LoginFragment and sets a LoginActivity flag, while disagree asks the host
 * activity, through OnFragmentControl, to show a dialog. The showDlg flag blocks repeated taps
 * until the fragment restarts or the dialog's OK click arrives.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Login.manager.LoginUrlManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * login Fragment
 */
public class InitialFragment extends Fragment implements View.OnClickListener {
	private Log mLog = Log.getLog(InitialFragment.class.getSimpleName());
	private static final boolean DEBUG = false;
	
	/** view */
	private TextView txtTitle;
	
	/** */
	private boolean showDlg;
	
	/** webview */
	private WebView webView;
	/**
	 * Package-private; holds the URL most recently loaded, as returned by LoginUrlManager.
	 */
	String url;
	
	private Button btnAgree;
	private Button btnDisagree;

	private OnFragmentControl mOnFragmentControl = null;
	
	InitWebClient mWebClient = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView can run more than once on the same fragment instance, so the old client's
		// dialog and WebView are released before new ones are made.
		if ( mWebClient != null ) {
			mWebClient.closeProgress();
			mWebClient = null;
		}
		if ( webView != null ) {
			webView.stopLoading();
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		View view = inflater.inflate(R.layout.login_initial, container, false);
		
		/*　タイトル文字列 */
		txtTitle = (TextView) view.findViewById(R.id.login_init_title);
		btnDisagree = (Button)view.findViewById(R.id.login_init_disagree);
		btnAgree = (Button)view.findViewById(R.id.login_init_agree);
		webView = (WebView)view.findViewById(R.id.login_init_webview);

		btnDisagree.setOnClickListener(this);
		btnAgree.setOnClickListener(this);
		
		/* URL取得 */
		url = LoginUrlManager.getFirstMessageUrl();
		mLog.d("initial:" + url);
		
		mWebClient = new InitWebClient(this);
		
		/* Webview設定 */
		webView.setWebViewClient(mWebClient);
		webView.setVerticalScrollbarOverlay(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setTextZoom(100);
		webView.setLongClickable(false);
		webView.clearHistory();
		webView.clearCache(true);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) 
			{
				return true; /* disable long click */
			}
		});
		
		// clear must come before loadUrl so the finished page reports the buttons enabled unless
		// an error occurs.
		mWebClient.clear();
		webView.loadUrl(url);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarting clears the guard so the buttons respond to taps again.
		showDlg = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Blocks both click handlers while the fragment is stopped.
		showDlg = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
		mLog.d("Initial Fragment Destroy");
		if ( mWebClient != null ) {
			mWebClient.closeProgress();
			mWebClient = null;
		}

		if ( webView != null ) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.clearHistory();
			webView.clearCache(true);
			webView.destroy();
		}
		
		txtTitle = null;
		btnDisagree = null;
		btnAgree = null;
		webView = null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* disagree */
		case R.id.login_init_disagree:
			clickDisagree();
			break;
		/* agree */
		case R.id.login_init_agree:
			clickAgree();
			break;
		/* ok */
		case R.id.dialog_btn_first:
			// Reached only when this fragment also receives the dialog button's clicks; it reopens
			// the agree and disagree buttons to taps.
			showDlg = false;
			break;
		}
	}
	
	private void clickDisagree() {
		if (showDlg) return;
		
		// Requires a host that implements OnFragmentControl; otherwise onAttach leaves this field
		// null.
		mOnFragmentControl.onAddDialogFragment(100, InitialFragment.class.getSimpleName(), "dialog");
		showDlg = true;
	}
	
	private void clickAgree() {
		if (showDlg) return;
		// Set before the transaction starts, so a second tap during the slide animation is
		// ignored.
		showDlg = true;
		
		mLog.d("agree initial");
		FragmentTransaction mFT = getFragmentManager().beginTransaction();
		// フラグメントのインスタンスを生成
		Fragment mFragment = new LoginFragment();
		// / アニメーション設定
		mFT.setCustomAnimations(R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom, 
				R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom);
		// / 置換処理
		mFT.replace(android.R.id.content, mFragment, LoginFragment.class.getSimpleName());
		// コミット
		mFT.commit();

		LoginActivity act = (LoginActivity)getActivity();
		LoginActivity.set(65536, true);
	}
	
	public void changeAgree(boolean status)
	{
		// Both buttons share one state, so after a load error neither choice can be made until a
		// page loads cleanly.
		btnAgree.setEnabled(status);
		btnDisagree.setEnabled(status);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is swallowed, leaving mOnFragmentControl null.
			mOnFragmentControl = (OnFragmentControl)activity;
		}
		catch(ClassCastException e)
		{}
	}

}
