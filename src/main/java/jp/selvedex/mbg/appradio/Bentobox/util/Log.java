package jp.selvedex.mbg.appradio.Bentobox.util;

import jp.selvedex.mbg.android.appradio.live.BuildConfig;

/**
 * Tagged logger. Each class keeps one, made by {@link #getLog(String)}; its lines go out
 * through android.util.Log under that tag, debug lines (request URLs among them) in a debug build only.
 */
public final class Log {

    private final String mTag;

    private Log(String tag) {
        mTag = tag;
    }

    /**
     * The logger for a tag.
     */
    public static Log getLog(String tag) {
        return new Log(tag);
    }

    /**
     * True in a debug build only; gates debug output such as toasts.
     */
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public void d(String msg) {
        if (isDebug()) android.util.Log.d(mTag, String.valueOf(msg));
    }

    public void d(String msg, Throwable tr) {
        if (isDebug()) android.util.Log.d(mTag, String.valueOf(msg), tr);
    }

    public void i(String msg) {
        android.util.Log.i(mTag, String.valueOf(msg));
    }

    public void i(String msg, Throwable tr) {
        android.util.Log.i(mTag, String.valueOf(msg), tr);
    }

    public void w(String msg) {
        android.util.Log.w(mTag, String.valueOf(msg));
    }

    public void w(String msg, Throwable tr) {
        android.util.Log.w(mTag, String.valueOf(msg), tr);
    }

    public void e(String msg) {
        android.util.Log.e(mTag, String.valueOf(msg));
    }

    public void e(String msg, Throwable tr) {
        android.util.Log.e(mTag, String.valueOf(msg), tr);
    }
}
