/*
 * Passes player errors reported on the page's JavaScript console to YoutubeManager. A message
 * containing "onPlayerError" is split on commas, and its second field is parsed as the error
 * number passed to errorNo.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class YoutubeWebChromeClient extends WebChromeClient {

    static final String CLASS = "YoutubeWebChromeClient";
    static final String TAG = "YoutubeWebChromeClient";
    static final Log mLog = Log.getLog(TAG);
    static final boolean DEBUG = mLog.isDebug();

    private YoutubeManager mParentManager = null;

    public YoutubeWebChromeClient(YoutubeManager manager) {
        mParentManager = manager;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        if (DEBUG) android.util.Log.d(TAG, cmsg.message() + "--From line "
                + cmsg.lineNumber() + " of "
                + cmsg.sourceId() );


        String msg = cmsg.message();

        // 動画確認
        if(null != msg && (msg.indexOf("onPlayerError") != -1)) {
            String delims = ",";
            String[] tokens = msg.split(delims, 0);

            if (null != tokens && 2 <= tokens.length) {
                // For example, "onPlayerError,150" yields 150. A field that is not a plain
                // integer, such as one with a leading space, makes Integer.valueOf throw
                // NumberFormatException.
                int curError = Integer.valueOf(tokens[1]);
                mParentManager.errorNo(curError);
                if(DEBUG) android.util.Log.d(TAG, "onConsoleMessage :" + curError);
            }
        }
        // Returning true reports every console message as handled by the app.
        return true;
    }
}
