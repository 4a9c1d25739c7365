/*
 * Drives the help fragment's chrome from WebView page events: it shows the fragment's progress bar
 * when a page starts and hides it when the page finishes or fails. On finish it either labels and
 * shows the back controls and routes their clicks to HelpFragment, or hides them when there is no
 * history. SSL errors cancel the load, and the remaining overrides only log before deferring to
 * WebViewClient.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * WebViewClientクラス
 */
public class HelpWebViewClient extends WebViewClient {
	/**
	 * Static fields are initialized before instance fields, so TAG already holds the class name
	 * here even though it is declared below.
	 */
	private Log mLog = Log.getLog(TAG);
	private static final String TAG = HelpWebViewClient.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private HelpFragment inst;
	private TextView txtBack;
	private ImageView imgBack;
	
	/**
	 * The fragment's progress field must be set before any page event, since each page callback
	 * dereferences it.
	 */
	HelpWebViewClient(HelpFragment activity, TextView txtBack, ImageView img) {
		inst = activity;
		this.txtBack = txtBack;
		this.imgBack = img;
	}

	// URLロード開始時に呼ばれる
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mLog.d("start web " + url);
		if (DEBUG) android.util.Log.d("login", "onPageStarted:" + url);

		inst.progress.setVisibility(View.VISIBLE);
	}

	// URLロード終了時に呼ばれる
	public void onPageFinished (WebView view, String url) {
		super.onPageFinished(view, url);
		mLog.d("finish web " + url);
		if (DEBUG) android.util.Log.d("login", "onPageFinished:" + url);
		
		// プログレスバー非表示
		inst.progress.setVisibility(View.GONE);
		// 戻れる時
		if (view.canGoBack()) {
			mLog.d("next page");
			// A null back text returns early, so requestFocus is skipped in that case.
			if ( this.txtBack == null ) return;
			// テキスト更新
			txtBack.setText(inst.getString(R.string.login_title_back));
			imgBack.setVisibility(View.VISIBLE);
			// 戻るイベントを追加
			txtBack.setOnClickListener(inst);
			imgBack.setOnClickListener(inst);

		} else {
			mLog.d("start page");
			if ( this.txtBack == null ) return;
			// INVISIBLE rather than GONE keeps the icon's space, so the title layout does not
			// shift between pages.
			imgBack.setVisibility(View.INVISIBLE);
			txtBack.setText("");
		}
		// Gives the WebView focus after each load so key input reaches the page.
		view.requestFocus(View.FOCUS_DOWN);
		
	}
	
	// URLロード要求対象となっているURL
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		mLog.d("Url Loading :" + url);
		if (DEBUG) android.util.Log.d("login", "shouldOverrideUrlLoading:" + url);

		return(super.shouldOverrideUrlLoading(view,url));
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		mLog.d("shouldOverrideUrlLoading:");
		if (DEBUG) android.util.Log.d("login", "onReceivedSslError:");
		if ( mLog.isDebug() && view != null) {
			Toast.makeText(view.getContext(), "HelpWebViewClient - onReceivedSslError", Toast.LENGTH_LONG).show();
		}
		/* stop error page */
		handler.cancel();
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		mLog.d("onReceivedError:");
		if (DEBUG) android.util.Log.d("login", "onReceivedError:" + failingUrl);

		// Hides the progress bar on failure in case no finish event hides it.
		inst.progress.setVisibility(View.GONE);

		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		if (DEBUG) android.util.Log.d("login", "shouldOverrideKeyEvent");

		return super.shouldOverrideKeyEvent(view, event);
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (DEBUG) android.util.Log.d("login", "shouldInterceptRequest");
		return super.shouldInterceptRequest(view, url);
	}
	
	public void onLoadResource (WebView view, String url) {
		if (DEBUG) android.util.Log.d("login", "onLoadResource : " + url);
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
