/*
 * The WebView client for the YouTube page, which also holds audio focus for it. On the first page
 * finish it calls startToJS on the manager, but only if that URL equals YoutubeManager.youtubeUrl.
 * startAudio requests music focus once and keeps the listener as a marker that focus was
 * requested. stopAudio abandons the focus and clears that marker so a later startAudio requests
 * focus again.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solrelio.weblinkserver.WLPWebViewClient;

import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class YoutubeWebViewClient extends WLPWebViewClient {

    static final String CLASS = "YoutubeWebViewClient";
    static final String TAG = "YoutubeWebViewClient";
    static final Log mLog = Log.getLog(TAG);
    static final boolean DEBUG = mLog.isDebug();

    /**
     * Set after the first onPageFinished, whatever its URL. If the first finished page is a
     * different URL, startToJS is never called by this client.
     */
    private boolean called = false;

    private AudioManager mAudioManager = null;
    private YoutubeOnAudioFocusChangeListener mYtAudioListner = null;

    YoutubeManager mParent;

    public YoutubeWebViewClient(YoutubeManager manager) {
        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".YoutubeWebViewClient <");

        mParent = manager;
        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".YoutubeWebViewClient >");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".onPageFinished < " + url);

        super.onPageFinished(view, url);

        if(called){
            if (DEBUG) android.util.Log.d(TAG, CLASS+ ".onPageFinished > Already been executed");
            return;
        }

        if (url.contentEquals(YoutubeManager.youtubeUrl)) {
            mParent.startToJS();
        }
        called = true;

        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".onPageFinished >");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".onReceivedError <");

        super.onReceivedError(view, errorCode, description, failingUrl);
        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".onReceivedError >");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".onReceivedError <");

        super.onReceivedError(view, request, error);
        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".onReceivedError >");
    }

    /**
     * Audioフォーカス取得処理
     */
    public void startAudio() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startAudio <");

        // A non-null listener means focus was already requested, so repeated calls do nothing
        // until stopAudio resets it.
        if ( mYtAudioListner == null ) {

            HomeActivity activity = mParent.getActivity();
            // Returns before creating a listener, so a later call retries the request.
            if ( activity == null ) {
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".startAudio > Activity is null");
                return;
            }

            if ( mAudioManager == null ) {
                mAudioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            }

            mYtAudioListner = new YoutubeOnAudioFocusChangeListener( activity, mParent );

            // Audioフォーカスを取得する
            int result = mAudioManager.requestAudioFocus(
                    mYtAudioListner,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // The result is only logged. The listener is kept even when the request is refused, so
            // startAudio makes no new request until stopAudio runs.
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".startAudio AudioManager : " + result);
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".startAudio >");
    }

    /**
     * Audioフォーカス開放処理
     */
    public void stopAudio() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".stopAudio <");

        // Focus is abandoned only while the manager still has an activity and an AudioManager
        // exists. The fields are cleared in every case, so the next startAudio builds a new
        // listener and requests focus again.
        if (mParent.getActivity() != null) {
            // Audioフォーカス開放
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(mYtAudioListner);
            }
        }

        mAudioManager = null;
        mYtAudioListner = null;

        if (DEBUG) android.util.Log.d(TAG, CLASS+ ".stopAudio >");
    }

}
