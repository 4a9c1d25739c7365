// Stand-in for the head-unit link SDK's logger (com.solrelio.mcs.logger.MCSLogger): writes to logcat.
package com.solrelio.mcs.logger;

public final class MCSLogger {

    private MCSLogger() {
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
