/*
 * Gson model for a ticket order; counts such as adults and children are kept as strings exactly as
 * received.
 */
package com.prirotix.android;

import com.google.gson.annotations.SerializedName;

public class TicketOrder {

    @SerializedName("tickets")
    public String tickets;

    @SerializedName("product")
    public String product;

    @SerializedName("adults")
    public String adults;

    @SerializedName("children")
    public String children;
}
