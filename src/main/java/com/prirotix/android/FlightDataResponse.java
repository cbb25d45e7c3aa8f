/*
 * Gson model for the flight feed: separate arrival and departure flight lists.
 */
package com.prirotix.android;

import com.google.gson.annotations.SerializedName;

public class FlightDataResponse {

    @SerializedName("arrivals")
    FlightsResponse arrivals;

    @SerializedName("departures")
    FlightsResponse departures;

}
