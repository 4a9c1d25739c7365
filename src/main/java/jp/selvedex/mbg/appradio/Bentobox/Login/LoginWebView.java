package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that the account and terms layouts inflate.
 */
public class LoginWebView extends WebView {

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
