/*
 * Stores a successful flight feed and signals completion. The Flight table is emptied first, so it
 * holds only the latest feed's arrivals and departures, and it ends up empty if both are absent.
 * The bind time is kept in LastBindHolder and under the "lastFeedBind" preference, which
 * FlightDataSync reads to space out downloads.
 */
package com.prirotix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Response;
import com.prirotix.android.callback.SearchCallback;

import java.util.Date;

final class FlightDataResponseListener implements Response.Listener<FlightDataResponse>
{
    final Context context;
    final SearchCallback callback;

    FlightDataResponseListener(Context context, SearchCallback callback) {
        this.context = context;
        this.callback= callback;
    }

    public void onResponse(FlightDataResponse response) {
        handleResponse(response);
    }

    public void handleResponse(FlightDataResponse response) {
        MyApplication.getFlightDatabase().getSession().getFlightDao().deleteAll();
        Log.e("DEBUG", response.arrivals == null ? "Arrivals is Null!" : "Arrivals is fine: " + String.valueOf(response.arrivals.flights != null ? response.arrivals.flights.size() : "Flights is null"));
        // A feed may omit one direction; the other is still stored.
        if (response.arrivals != null) MyApplication.getFlightDatabase().getSession().getFlightDao().insertInTx(response.arrivals.flights);
        if (response.departures != null) MyApplication.getFlightDatabase().getSession().getFlightDao().insertInTx(response.departures.flights);
        LastBindHolder.lastBindDate = new Date();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the saved time is visible before the callback runs.
        editor.putLong("lastFeedBind", LastBindHolder.lastBindDate.getTime());
        editor.commit();
        // The flag is cleared before the callback so that the callback is free to start another
        // download.
        FlightDataSync.downloading = false;
        callback.onFlightsRetrieved();
    }
}
