/*
 * Starts flight feed downloads through the shared Volley queue and decides when one is due.
 * downloadFlightData wires up FlightDataResponseListener and FlightDataErrorListener, and both of
 * them clear the static downloading flag set here.
 */
package com.prirotix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirotix.android.callback.SearchCallback;
import com.prirotix.android.support.Logger;

public class FlightDataSync {

    private static String flightDataKey = "flightData";
    private static String placeholderOne = "";
    private static String placeholderTwo = "";
    public static boolean initialized = false;
    public static boolean downloading = false;

    public static void downloadFlightData(Context context, SearchCallback callback) {
        Logger.log("Downloading flight data from: http://flightdata.example/feed/Handler.ashx", context);
        FlightDataRequest request = new FlightDataRequest(
                FlightDataResponse.class,
                new FlightDataResponseListener(context, callback),
                new FlightDataErrorListener(callback));

        MyApplication.getRequestQueue().add(request);
        // The flag is set after queueing, so isDownloadDue returns false until a listener clears
        // it.
        downloading = true;
    }

    public static boolean isDownloadDue(Context context){
        boolean should = false;
        Long lastBindTime = getLastBindTime(context);
        // at most one download every 30 seconds
        if (!downloading && lastBindTime < System.currentTimeMillis() - 30000 ) {
            should = true;
            Logger.log("Should download and bind flight data function returning true", context);
        } else {
            Logger.log("Should download and bind flight data function returning false", context);
        }
        return should;
    }

    public static Long getLastBindTime(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no feed has ever been stored.
        return prefs.getLong("lastFeedBind", 0);
    }
}
