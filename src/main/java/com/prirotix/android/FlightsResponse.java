/*
 * Gson model holding one direction's flights under the key "flights".
 */
package com.prirotix.android;

import com.prirotix.android.database.Flight;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlightsResponse {

    @SerializedName("flights")
    List<Flight> flights;

}
