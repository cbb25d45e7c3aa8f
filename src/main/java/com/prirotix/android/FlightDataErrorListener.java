/*
 * Volley error handler for the flight feed. It clears FlightDataSync's downloading flag so
 * isDownloadDue can allow a retry, then reports failure to the callback.
 */
package com.prirotix.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prirotix.android.callback.SearchCallback;

final class FlightDataErrorListener implements Response.ErrorListener
{
    final SearchCallback callback;

    FlightDataErrorListener(SearchCallback callback) {
        this.callback = callback;
    }

    public void onErrorResponse(VolleyError volleyError) {
        FlightDataSync.downloading = false;
        callback.onRetrievalFailed();
    }
}
