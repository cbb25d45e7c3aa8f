/*
 * Persists bookings and per-order car locations as internal files through FileUtils. The bookings
 * list is one JSON string in the file "bookings". Each car location lives in a file named after
 * its order number plus "carLocation", e.g. "A12carLocation". removeStaleBookings reads the stored
 * list, so it must run before the fresh list is saved; otherwise the stored and fresh lists match
 * and nothing is removed.
 */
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

    public static boolean deleteBookings(Context context) {
        return FileUtils.deleteInternalFile(bookingsKey, context);
    }

    public static String loadCarLocation(Context context, String orderNumber) {
        return FileUtils.readInternalFile(orderNumber + carLocationKey, context);
    }

    public static void saveCarLocation(Context context, String orderNumber, double lat, double lon, String notes) {
        // Stored as comma-joined text, e.g. order "A12", 51.5, -0.1, "gate" gives
        // "A12,51.5,-0.1,gate".
        String carLocation = orderNumber + "," + lat + "," + lon + "," + notes;
        FileUtils.writeInternalFile(orderNumber + carLocationKey, carLocation, context);
    }

    public static boolean deleteCarLocation(Context context, String orderNumber) {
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
        // Each stored booking absent from the fresh list loses its car location, and an empty
        // fresh list clears them all.
        for (Booking b : bookingsResponse.bookings) {
            if (!containsBooking(bookings, b.bookingId)) {
                // b is stale, remove
                deleteCarLocation(context, b.bookingId);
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
