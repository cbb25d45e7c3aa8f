/*
 * Gson model for the bookings JSON; the list sits under the key "orders".
 */
package com.prirotix.android;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingsResponse {

    @SerializedName("orders")
    public List<Booking> bookings;
}
