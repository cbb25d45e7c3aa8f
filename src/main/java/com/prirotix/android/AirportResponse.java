/*
 * Gson model; the airport details are read from the JSON key "a".
 */
package com.prirotix.android;

import com.google.gson.annotations.SerializedName;

public class AirportResponse {

    @SerializedName("a")
    public AirportInfo airportInfo;

}
