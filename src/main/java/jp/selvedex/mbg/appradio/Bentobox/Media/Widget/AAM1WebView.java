/*
 * Keeps at most one AAM1Presentation open for an activity. openPresentation dismisses any current
 * dialog, then creates and shows a new one. It caches that dialog's WebView and root layout so
 * callers can load content and add views. closePresentation dismisses the current dialog and drops
 * the reference to it.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class AAM1WebView {

    static final String CLASS = AAM1WebView.class.getSimpleName();
    static final String TAG = AAM1WebView.class.getSimpleName();
    static final Log mLog = Log.getLog(TAG);
    static final boolean DEBUG = mLog.isDebug();

    private Activity mActivity = null;
    /**
     * Holds the dialog that is open now, or null. A new open always replaces it.
     */
    private AAM1Presentation mPresentatiojn = null;

    RelativeLayout rootLayout = null;
    private WebView mWebView = null;

    public AAM1WebView(Activity activity) {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "AAM1WebView " + "< ");
        }
        mActivity = activity;
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "AAM1WebView " + "> ");
        }
    }

    public WebView openPresentation() {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "openPresentation " + "< ");
        }
        // Dismissing first keeps two presentation windows from stacking.
        if (mPresentatiojn != null) {
            mPresentatiojn.dismiss();
            mPresentatiojn = null;
        }
        mPresentatiojn = AAM1Presentation.createPresentation(mActivity);
        if (mPresentatiojn != null) {
            // show() runs the dialog's onCreate, so the getters below return the inflated views
            // rather than null.
            mPresentatiojn.show();
            rootLayout = mPresentatiojn.getRootLayout();
            mWebView = mPresentatiojn.getWebView();
        }
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "openPresentation " + "> " + mWebView);
        }
        return mWebView;
    }

    /**
     * Returns the layout cached by the last open. It is null before the first open, and
     * closePresentation does not clear it.
     */
    public RelativeLayout getPresentationRootView(){
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "getPresentationRootView" + " : " + rootLayout);
        }
        return rootLayout;
    }

    public void closePresentation() {
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "closePresentation " + "< ");
        }
        // When nothing is open this does nothing, so calling it twice is harmless.
        if (mPresentatiojn != null) {
            mPresentatiojn.dismiss();
            mPresentatiojn = null;
        }
        if (DEBUG) {
            android.util.Log.d(TAG, CLASS + "." + "closePresentation " + "> ");
        }
    }
}
