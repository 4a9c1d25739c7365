// Stand-in for the head-unit link SDK's WLWebVideoPresentation, the WebView shown on the head
// unit's display. No head-unit display exists here, so createPresentation gives none.
package com.solrelio.weblinkserver;

import android.app.Activity;
import android.app.Presentation;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class WLWebVideoPresentation extends Presentation {

    private WLWebVideoPresentation(Activity activity, Display display) {
        super(activity, display);
    }

    /** @return null: there is no head-unit display to present on. */
    public static WLWebVideoPresentation createPresentation(Activity activity) {
        return null;
    }

    public void setShowDefaultOverlay(boolean show) {
    }

    public void setLockScreenView(View view) {
    }

    public void setTextEditor(EditText editText) {
    }

    public WebView getWebView() {
        return null;
    }

    public RelativeLayout getRootView() {
        return null;
    }

    public void onWebViewClientChanged(WLPWebViewClient client) {
    }
}
