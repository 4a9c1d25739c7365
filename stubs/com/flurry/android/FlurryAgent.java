// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent). Nothing is sent anywhere:
// the user id, the API key and every logged event are kept in memory, so they can be read back,
// and written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String sUserId;
    private static String sApiKey;
    private static final List<Map.Entry<String, Map<String, String>>> sEvents = new ArrayList<>();

    private FlurryAgent() {
    }

    public static void setUserId(String userId) {
        sUserId = userId;
        Log.d(TAG, "setUserId " + userId);
    }

    /**
     * Keeps the event name with a copy of its parameters.
     */
    public static synchronized void logEvent(String eventName, Map<String, String> parameters) {
        Map<String, String> params = (parameters == null) ? null : new HashMap<>(parameters);
        sEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, params));
        Log.d(TAG, "logEvent " + eventName + " " + params);
    }

    public static String getUserId() {
        return sUserId;
    }

    public static String getApiKey() {
        return sApiKey;
    }

    /** The events logged so far, oldest first, each as name and parameters. */
    public static synchronized List<Map.Entry<String, Map<String, String>>> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sEvents));
    }

    /** Starts the agent; only the API key is kept. */
    public static class Builder {
        private boolean mLogEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            mLogEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            sApiKey = apiKey;
            Log.d(TAG, "build apiKey=" + apiKey + " logEnabled=" + mLogEnabled);
        }
    }
}
