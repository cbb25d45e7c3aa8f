/*
 * Gson-mapped holder for one booking: each public field takes the JSON value under the key in its
 * SerializedName annotation, and extras takes a list of ticket orders.
 */
package com.prirotix.android;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Booking {

	@SerializedName("product")
	public String product;
	
	@SerializedName("total")
	public String total;
	
	@SerializedName("arrivalDate")
	public String arrivalDate;
	
	@SerializedName("returnDate")
	public String returnDate;
	
	@SerializedName("carparkid")
	public String carparkId;
	
	/**
	 * The JSON key "id" fills bookingId, so the field name and key differ.
	 */
	@SerializedName("id")
	public String bookingId;
	
	@SerializedName("registration")
	public String registration;
	
	@SerializedName("extras")
	public List<TicketOrder> extras;
	
}
