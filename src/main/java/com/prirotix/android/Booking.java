package com.prirotix.android;

import com.a.b.a.c;

import java.util.List;

public class Booking {

	@c(a = "product")
	public String product;
	
	@c(a = "total")
	public String total;
	
	@c(a = "arrivalDate")
	public String arrivalDate;
	
	@c(a = "returnDate")
	public String returnDate;
	
	@c(a = "carparkid")
	public String carparkId;
	
	@c(a = "id")
	public String bookingId;
	
	@c(a = "registration")
	public String registration;
	
	@c(a = "extras")
	public List<TicketOrder> extras;
	
}
