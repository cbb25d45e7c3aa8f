/*
 * Handles a background flight feed download. On success it refreshes favourite statuses, notifying
 * the user of changes, then broadcasts an update to every EmaWidgetProvider widget. Failure is
 * ignored.
 */
package com.prirotix.android;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prirotix.android.callback.SearchCallback;
import com.prirotix.android.widgets.EmaWidgetProvider;

class WidgetUpdateCallback implements SearchCallback
{
    final DownloadAndUpdateFlightData data;
    final Context context;

    WidgetUpdateCallback(DownloadAndUpdateFlightData data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void onFlightsRetrieved() {
        FavouriteFlightManager.refreshFavourites(context, true);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, EmaWidgetProvider.class);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);

        Intent intent = new Intent(context, EmaWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // This is the same custom extra key SplashFlightCallback uses, so the widget provider
        // reads one key in both cases.
        intent.putExtra("mywidgetproviderwidgetids", appWidgetIds);
        context.sendBroadcast(intent);
    }

    /**
     * Left empty, so a failed download triggers no widget update.
     */
    public void onRetrievalFailed() {
    }
}
