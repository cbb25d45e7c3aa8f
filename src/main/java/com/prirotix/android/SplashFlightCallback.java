/*
 * Splash screen handler for the first flight feed download. On success it refreshes favourites
 * with notifications and asks every EmaWidgetProvider widget to update. On failure it shows a
 * toast. Both paths set flightDataLoaded before calling proceedIfReady, so the splash screen
 * learns the load has ended either way.
 */
package com.prirotix.android;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.prirotix.android.callback.SearchCallback;
import com.prirotix.android.widgets.EmaWidgetProvider;

class SplashFlightCallback implements SearchCallback
{
    final SplashScreen splashScreen;

    SplashFlightCallback(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public void onFlightsRetrieved() {
        FavouriteFlightManager.refreshFavourites(splashScreen, true);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(splashScreen);
        ComponentName componentName = new ComponentName(splashScreen, EmaWidgetProvider.class);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);
        Intent intent = new Intent(splashScreen, EmaWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The IDs go under this custom key, not AppWidgetManager's standard extra, so the provider
        // must read the same key.
        intent.putExtra("mywidgetproviderwidgetids", appWidgetIds);
        splashScreen.sendBroadcast(intent);
        splashScreen.flightDataLoaded = true;
        splashScreen.proceedIfReady();
    }

    public void onRetrievalFailed() {
        Toast.makeText(splashScreen, splashScreen.getResources().getString(R.string.unable_to_get_flights), Toast.LENGTH_LONG).show();
        splashScreen.flightDataLoaded = true;
        splashScreen.proceedIfReady();
    }
}
