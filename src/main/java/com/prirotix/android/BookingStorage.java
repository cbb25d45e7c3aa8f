package com.prirotix.android;

import android.content.Context;

import com.prirotix.android.support.FileUtils;
import com.google.gson.Gson;

import java.util.List;

public class BookingStorage {

    private static String bookingsKey = "bookings";
    private static String carLocationKey = "carLocation";

    public static String loadBookings(Context context) {
        return FileUtils.readInternalFile(bookingsKey, context);
    }

    public static void saveBookings(Context context, String bookingsJSON) {
        FileUtils.writeInternalFile(bookingsKey, bookingsJSON, context);
    }

    public static boolean hasBookings(Context context) {
        return FileUtils.deleteInternalFile(bookingsKey, context);
    }

    public static String loadCarLocation(Context context, String orderNumber) {
        return FileUtils.readInternalFile(orderNumber + carLocationKey, context);
    }

    public static void saveCarLocation(Context context, String orderNumber, double lat, double lon, String access) {
        String accessTimeLatLongTuple = orderNumber + "," + lat + "," + lon + "," + access;
        FileUtils.writeInternalFile(orderNumber + carLocationKey, accessTimeLatLongTuple, context);
    }

    public static boolean hasCarLocation(Context context, String orderNumber) {
        return FileUtils.deleteInternalFile(orderNumber + carLocationKey, context);
    }

    public static void removeStaleBookings(Context context, List<Booking> bookings) {
        String json =  BookingStorage.loadBookings(context);
        Gson gson = new Gson();
        BookingsResponse bookingsResponse = gson.fromJson(json, BookingsResponse.class);
        // Nothing is stored before the first fetch, so nothing can be stale.
        if (bookingsResponse == null || bookingsResponse.bookings == null) {
            return;
        }
        List<Booking> temp = bookingsResponse.bookings;
        for (Booking b : temp) {
            if (!containsBooking(bookings, b.bookingId)) {
                // b is stale, remove
                hasCarLocation(context, b.bookingId);
            }
        }
    }

    private static boolean containsBooking(List<Booking> bookings, String bookingId) {
        for (Booking b : bookings) {
            if (b.bookingId != null && b.bookingId.equals(bookingId)) {
                return true;
            }
        }
        return false;
    }
}
