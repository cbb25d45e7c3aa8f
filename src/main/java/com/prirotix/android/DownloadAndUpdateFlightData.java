package com.prirotix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the background update alarm: downloads the flight feed when a download is due, then
 * WidgetUpdateCallback refreshes the favourites and the widgets.
 */
public class DownloadAndUpdateFlightData extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FlightDataSync.isDownloadDue(context)) {
            FlightDataSync.downloadFlightData(context, new WidgetUpdateCallback(this, context));
        }
    }
}
