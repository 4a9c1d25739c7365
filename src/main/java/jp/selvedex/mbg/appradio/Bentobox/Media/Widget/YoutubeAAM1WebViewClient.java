/*
 * Injects a viewport meta tag into the WebView page, sized from the screen's aspect ratio, and
 * manages the app's audio focus for YouTube playback. The viewport is injected on the first page
 * that finishes while an activity exists. If that page's URL equals YoutubeManager.youtubeUrl, the
 * manager is told to start its JavaScript side. startAudio creates a
 * YoutubeOnAudioFocusChangeListener and requests focus, and stopAudio abandons focus and clears
 * both fields, so the next startAudio requests focus again. Both error callbacks only log and
 * delegate to the base class.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.Display;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class YoutubeAAM1WebViewClient extends WebViewClient {

    static final String CLASS = "YoutubeAAM1WebViewClient";
    static final String TAG = CLASS;
    static final Log mLog = Log.getLog(TAG);
    static final boolean DEBUG = mLog.isDebug();

    /**
     * Source of the hosting activity, the start trigger for the page script, and the manager
     * passed to the focus listener.
     */
    private YoutubeManager mParent;

    // The viewport is injected only on the first finished page
    private boolean called = false;

    /**
     * Fetched lazily in startAudio and reset to null by stopAudio.
     */
    private AudioManager mAudioManager = null;
    /**
     * A non-null listener means focus has already been requested, and startAudio then does
     * nothing.
     */
    private YoutubeOnAudioFocusChangeListener mYtAudioListner = null; // Audio focus change listener

    public YoutubeAAM1WebViewClient(YoutubeManager youtubeManager) {
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.YoutubeAAM1WebViewClient <");
        this.mParent = youtubeManager;
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.YoutubeAAM1WebViewClient >");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onPageFinished < " + url);
        super.onPageFinished(view, url);
        if (called) {
            if (DEBUG)
                android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onPageFinished > Already been executed");
            return;
        }
        // Returning here leaves called false, so a later finished page retries the injection.
        HomeActivity act = mParent.getActivity();
        if (act == null) {
            if (DEBUG)
                android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onPageFinished > Activity is dead");
            return;
        }

        // Set viewport
        Point p = new Point();
        Point pReal = new Point();
        Display disp = act.getWindowManager().getDefaultDisplay();
        disp.getSize(p);
        disp.getRealSize(pReal);
        // Float division, so a 1280x720 size gives a ratio of about 1.7778 rather than a truncated
        // 1.
        float ratio = (float) p.x / (float) p.y;
        // The page width is fixed at 640 and the height follows the screen ratio, so the page
        // keeps the display's shape.
        int W = 640;
        int H = 0;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 640 /
        // 1.7778 = 360.0, plus 0.5 gives 360.5, which casts to 360.
        H = (int) (W / ratio + 0.5); // rounding to Integer
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onPageFinished " +
                    " W:" + p.x + " (" + W + ")" +
                    " H:" + p.y + " (" + H + ")" +
                    " ratio:" + ratio);

        // A "javascript:" URL passed to loadUrl runs the script in the current page instead of
        // navigating away.
        String script = "javascript:";
        script += String.format(
                  "var meta = document.createElement('meta');\n"
                + "meta.id = 'viewport';\n"
                + "meta.name='viewport';\n"
                + "meta.content = 'width=%d, height=%d, target-densitydpi=device-dpi, user-scalable=no';\n"
                + "document.getElementsByTagName('head')[0].appendChild(meta);"
                , W, H);
        view.loadUrl(script);

        // This is an exact string comparison, so a redirected or otherwise different URL does not
        // start the script.
        if (url.contentEquals(YoutubeManager.youtubeUrl)) {
            mParent.startToJS();
        }
        // Set even when the URL did not match, so startToJS can only fire on the first page that
        // is handled.
        called = true;
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onPageFinished >");

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onReceivedError <");
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onReceivedError >");
    }

    @SuppressWarnings("all") // Ignore lint
    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onReceivedError <");
        super.onReceivedError(view, request, error);
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.onReceivedError >");
    }

    public void startAudio() {

        // Request audio focus once
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.startAudio <");
        if (null == mYtAudioListner) {
            HomeActivity ytActivity = mParent.getActivity();
            if (null == ytActivity) {
                if (DEBUG)
                    android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.startAudio > Activity is null");
                return;
            }

            if (null == mAudioManager) {
                mAudioManager = (AudioManager) ytActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            }
            mYtAudioListner = new YoutubeOnAudioFocusChangeListener(ytActivity, mParent);
            // The listener is stored whatever the result, so a denied request is not retried until
            // stopAudio clears it.
            int result = mAudioManager.requestAudioFocus(mYtAudioListner, AudioManager.STREAM_MUSIC,
                                                         AudioManager.AUDIOFOCUS_GAIN);
            if (DEBUG)
                android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.startAudio" + " AudioManager : " + result);
        }
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.startAudio >");

    }

    public void stopAudio() {

        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.stopAudio <");
        // Focus is abandoned only while the activity exists and a manager was fetched.
        if (null != mParent.getActivity()) {
            if (null != mAudioManager)
                mAudioManager.abandonAudioFocus(mYtAudioListner);
        }

        // Both fields are cleared either way, which re-arms startAudio.
        mAudioManager = null;
        mYtAudioListner = null;
        if (DEBUG)
            android.util.Log.d(TAG, "YoutubeAAM1WebViewClient.stopAudio >");

    }
}
