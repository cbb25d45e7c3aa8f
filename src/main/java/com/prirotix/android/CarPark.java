/*
 * Gson model for one car park entry: its numeric id and coordinates.
 */
package com.prirotix.android;

import com.google.gson.annotations.SerializedName;

public class CarPark {

    @SerializedName("id")
    public int carParkId;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;
}
