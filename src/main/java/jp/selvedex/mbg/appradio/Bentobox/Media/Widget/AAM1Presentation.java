/*
 * Shows a full-screen, untitled dialog that hosts a WebView inflated from a layout.
 * createPresentation builds the dialog and removes its title bar, but does not show it. When the
 * dialog is first shown, onCreate inflates the layout, sizes and flags the window, and sets up
 * cookies and WebView settings. It also stores the root layout and WebView that the two getters
 * return, so both getters give null until then. The back key is ignored. Key-down events are
 * passed to the owning activity and then get the dialog's default handling.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class AAM1Presentation extends Dialog {

    static final String CLASS = AAM1Presentation.class.getSimpleName();
    static final String TAG = AAM1Presentation.class.getSimpleName();
    /**
     * DEBUG is read once from this logger at class load and gates every log call in the class.
     */
    static final Log mLog = Log.getLog(TAG);
    static final boolean DEBUG = mLog.isDebug();

    /**
     * Kept only so that onKeyDown can forward key presses to the activity.
     */
    private Activity mActivity = null;

    RelativeLayout rootLayout = null;
    private WebView mWebView = null;

    public AAM1Presentation(Activity activity) {
        super(activity);
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "AAM1Presentation " + "< ");
        }
        mActivity = activity;
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "AAM1Presentation " + "> ");
        }
    }

    /**
     * The no-title request has to come before setContentView, which runs in onCreate when the
     * dialog is first shown. Callers therefore create the dialog here and call show() afterwards.
     */
    static public AAM1Presentation createPresentation(Activity activity) {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "createPresentation " + "< ");
        }
        final AAM1Presentation presentation = new AAM1Presentation(activity);
        presentation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "createPresentation" + " > " + presentation);
        }

        return presentation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onCreate " + "< ");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_aam1_youtube_webview_layout);
        // Dialog windows wrap their content by default, so the size is forced to MATCH_PARENT in
        // both directions to fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Colour 0 is fully transparent ARGB, so any area the layout leaves uncovered shows what
        // lies behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // These lookups fill the fields that getRootLayout and getWebView return.
        rootLayout = (RelativeLayout) findViewById(R.id.media_aam1_youtube_layout);
        mWebView = (WebView) findViewById(R.id.media_aam1_youtube_webview);

        //Webviewの設定
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        WebSettings webSettings = mWebView.getSettings();
        // LocalStorageを使用する
        webSettings.setDomStorageEnabled(true);
        // ローカルコンテキストのXMLHttpRequestのアクセスを許可する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This setter exists only from API 16, hence the version check.
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        //フォーカス
        mWebView.requestFocus();

        //スクロールバーを非表示にする
        mWebView.setVerticalScrollBarEnabled(false);
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onCreate " + "> ");
        }
    }

    @Override
    protected void onStart() {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onStart " + "< ");
        }
        super.onStart();
        // Schedules a redraw of the whole window each time the dialog starts.
        getWindow().getDecorView().postInvalidate();
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onStart " + "> ");
        }
    }

    @Override
    protected void onStop() {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onStop " + "< ");
        }
        super.onStop();
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onStop " + "> ");
        }
    }

    // バックキーでは閉じない
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Dialog's default cancel-on-back never runs.
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onBackPressed " + "< ");
        }
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onBackPressed " + "> ");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onKeyDown " + "< ");
        }
        if (mActivity != null) {
            // The activity's return value is ignored. The result is decided by the dialog's own
            // handling below.
            mActivity.onKeyDown(keyCode, event);
        }
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "onKeyDown " + "> ");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null until onCreate has run, which happens on the first show().
     */
    public WebView getWebView() {
        return mWebView;

    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }
}
