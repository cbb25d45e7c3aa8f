/*
 * Callback pair telling a caller whether a flight retrieval succeeded or failed.
 */
package com.prirotix.android.callback;

public interface SearchCallback {
    public void onFlightsRetrieved();

    public void onRetrievalFailed();
}
