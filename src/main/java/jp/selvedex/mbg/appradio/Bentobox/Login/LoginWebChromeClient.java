/*
 * Supplies the WebView browser callbacks for the login screens. Most overrides simply defer to
 * WebChromeClient. onCreateWindow builds a new WebView on the stored activity and hands it back
 * for the page's window request. onJsConfirm cancels every confirm dialog without showing it.
 * onJsTimeout returns true.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebViewのクロームクライアントクラス
 */
public class LoginWebChromeClient extends WebChromeClient {

    /**
     * Context for any WebView made by onCreateWindow. It is set once by the package-private
     * constructor.
     */
    Activity activity;
    @SuppressWarnings("unused")
	private final boolean DEBUG = false;

    LoginWebChromeClient(Activity a) {
        activity = a;
    }

    /**
     * Webview アラート
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result){
    	return super.onJsAlert(view, url, message, result);
    }

    /**
     * Webview 別ウィンドウ生成
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg){
    	// The new view is never attached to a layout here. It travels back through the
    	// WebViewTransport in resultMsg.obj, and sendToTarget delivers it. Returning true tells
    	// WebView that a window was supplied.
    	WebView newview = new WebView(activity);
        ((WebView.WebViewTransport)resultMsg.obj).setWebView(newview);
        resultMsg.sendToTarget();
    	return true;
    }

    /**
     * Webview ロード進捗変更
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Webview メッセージ（コンソール）
     */
    @Override
    public boolean onConsoleMessage (ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Webview
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
    		final JsResult result){
    	return super.onJsBeforeUnload(view, url, message, result);
    }

    /**
     * Webview
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result){
    	// Cancelling answers every JavaScript confirm as if the user declined, so confirm()
    	// returns false. Returning true keeps the default dialog from appearing.
    	result.cancel();
    	return true;
    }

    /**
     * Webview
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result){
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Webview Timeout
     */
    @Override
    public boolean onJsTimeout(){
    	// Returning true lets a long-running script keep going instead of being interrupted.
    	return true;
    }
}
