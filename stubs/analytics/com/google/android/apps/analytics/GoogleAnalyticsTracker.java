package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics tracker that Main reports to; the analytics service is not rebuilt
 * here. It keeps no connection and sends nothing: it writes the session and each page view to the
 * log under the tag "Analytics", where a test or the start can read them.
 */
public class GoogleAnalyticsTracker {
    private static final String TAG = "Analytics";
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    /** Starts a session for the account id, dispatching every given number of seconds. */
    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        Log.i(TAG, "session started: " + accountId);
    }

    /** Records a page view. */
    public void trackPageView(String page) {
        Log.i(TAG, "page view: " + page);
    }

    /** Stops the session. */
    public void stopSession() {
        Log.i(TAG, "session stopped");
    }
}
