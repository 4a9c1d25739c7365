// Stands in for the head-unit SDK's logger (MCSLogger): writes to android.util.Log.
package com.solrelio.mcs.logger;

public class MCSLogger {
	public static void log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
