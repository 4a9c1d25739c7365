/*
 * Handles WebView page events for ServiceFragment. It shows the fragment's progress bar while a
 * page loads and hides it on finish or error. Once the WebView can go back, it shows the back
 * label and image and makes the fragment their click listener. SSL errors are always cancelled,
 * with a toast only when debug logging is on. The remaining overrides just call the WebViewClient
 * defaults.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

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

public class ServiceWebViewClient extends WebViewClient {

    private Log mLog = Log.getLog(ServiceWebViewClient.class.getSimpleName());
    private final boolean DEBUG = false;

    private ImageView imgBack;
    private TextView txtBack;
    /**
     * Each page callback reads inst.progress, so the fragment's view must exist before pages load.
     */
    private ServiceFragment inst;

    ServiceWebViewClient(ServiceFragment inst, TextView txtBack, ImageView imgBack) {
        this.inst = inst;
        this.txtBack = txtBack;
        this.imgBack = imgBack;
    }
    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        inst.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
        inst.progress.setVisibility(View.GONE);
        // canGoBack is true once an earlier page is in history. Listeners are attached only in
        // this branch, so the back controls do nothing until a second page has finished.
        if(view.canGoBack()) {
            mLog.d("next page");
            // A null label returns before requestFocus, so focus is not moved either.
            if(txtBack == null) return;
            txtBack.setText(inst.getString(R.string.login_title_back));
            imgBack.setVisibility(View.VISIBLE);
            txtBack.setOnClickListener(inst);
            imgBack.setOnClickListener(inst);
        } else {
            mLog.d("start page");
            if(txtBack == null) return;
            imgBack.setVisibility(View.INVISIBLE);
            txtBack.setText("");
        }
        // Moves focus into the page so key input goes to it.
        view.requestFocus(View.FOCUS_DOWN);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if(mLog.isDebug()) {
            if (view != null) {
                Toast.makeText(view.getContext(), "ServiceWebViewClient - onReceivedSslError", Toast.LENGTH_LONG).show();
            }
        }
        // cancel stops the load rather than proceeding past the certificate error.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Hides the progress bar because a failed load may not reach onPageFinished.
        inst.progress.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }


    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

}
