/*
 * Watches the WebView that shows the initial agreement page. It keeps a progress dialog up while a
 * page loads, and on finish enables or disables InitialFragment's agree and disagree buttons by
 * whether an error was seen. A loaded resource whose URL lacks the mode-specific key stops the
 * load and, once per load, replaces the fragment with TacFragment for that URL. InitialFragment
 * calls clear before loading and closeProgress when it discards the client.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * WebViewClientクラス
 */
public class InitWebClient extends WebViewClient {
	private static final Log mLog = Log.getLog(InitWebClient.class.getSimpleName());
	private static final String TAG = InitWebClient.class.getSimpleName();
	private static final boolean DEBUG = mLog.isDebug() & true;

	/**
	 * True unless onReceivedError ran since the last clear or followed link; passed to changeAgree
	 * when a page finishes.
	 */
	private boolean status;
	
	/**
	 * True once the current load has handed off to TacFragment.
	 */
	private boolean tacStarted = false;
	
	private InitialFragment inst = null;
	private LoginProgressDialog progress = null;
	
	InitWebClient(InitialFragment activity)
	{
		inst = activity;
	}
	
	public void clear()
	{
		// Resets the error flag so a fresh load ends with the buttons enabled unless an error
		// occurs.
		status = true;
	}
	
	public void closeProgress()
	{
		if ( progress != null ) {
			progress.dismiss();
			progress = null;
		}
	}

	// URLロード開始時に呼ばれる
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (DEBUG) android.util.Log.d("login", "start web " + url);
		tacStarted = false;
		// プログレスダイアログ生成
		if ( progress == null ) {
			progress = new LoginProgressDialog(inst.getActivity());
			progress.show();
		}
	}
	// URLロード終了時に呼ばれる
	public void onPageFinished (WebView view, String url) {
		if (DEBUG) android.util.Log.d("login", "finish web :" + url);
		
		if ( progress != null ) {
			progress.dismiss();
			progress = null;
		}
		
		if (inst != null) {
			inst.changeAgree(status);
		}
	}
	
	// URLロード要求対象となっているURL
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (DEBUG) android.util.Log.d("login", "Url Loading :" + url);
		// A followed link resets the error state, so a failure on an earlier page does not keep
		// the buttons disabled.
		status = true;
		
		return(super.shouldOverrideUrlLoading(view,url));
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if (DEBUG) android.util.Log.d("login", "Web Error :" + errorCode + ":" + failingUrl);
		
		if ( progress != null ) {
			progress.dismiss();
			progress = null;
		}
		
		// The buttons end disabled at the next onPageFinished: clear, then an error, then finish
		// gives changeAgree(false).
		status = false;
	}

	public void onLoadResource (WebView view, String url) {
		if (DEBUG) android.util.Log.d("login", "onLoadResource : " + url);
		
		String key = null;
		if (Constant.LOGIN_MODE) {
			key = "assets.login.example";
		} else {
			key = "api-dev-bb";
		}
		
		// Any loaded resource whose URL lacks the key stops this load; the first one in a load
		// hands off to TacFragment.
		int index = url.indexOf(key);
		// indexOf returns -1 when the key is absent, so the load stops; because onPageStarted
		// resets tacStarted, only the first such resource in each load opens TacFragment.
		if (-1 == index) {
			// 次の画面へ遷移
			if (DEBUG) android.util.Log.d("login", "onLoadResource stop : " + key);
			if (!tacStarted) {
				tacStarted = true;
				transitionTAC(url);
			}
			view.stopLoading();
			return;
		}
		super.onLoadResource(view, url);
	}
	
	private void transitionTAC(String url) {
		if(DEBUG) android.util.Log.d(TAG, "transitionTAC < ");
		// ----------------------------
		// 次の画面へ遷移
		// ----------------------------
		
		// フラグメント置換
		if (null != inst) {
			FragmentTransaction mFT = inst.getFragmentManager().beginTransaction();
			// フラグメントのインスタンス生成
			TacFragment mFragment = TacFragment.newInstance(url);
			// アニメーション設定
			mFT.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0, 0, R.animator.fragment_slide_out_bottom);
			// 置換処理
			mFT.replace(android.R.id.content, mFragment, TacFragment.class.getSimpleName());
			// バックスタック
			mFT.addToBackStack(inst.getString(R.string.login_fragment_tag_tac));
			// コミット
			mFT.commit();
		}
		if(DEBUG) android.util.Log.d(TAG, "transitionTAC > ");
	}

}
