/*
 * Small flight helpers: a null-or-empty string test, a day count between two calendars, and a
 * share chooser describing a flight.
 */
package com.prirotix.android.support;

import android.content.Context;
import android.content.Intent;

import com.prirotix.android.R;

import java.util.Calendar;

public class FlightUtils {
    public static boolean isEmpty(String test) {
        // quick way to check whether a string is empty
        return ((test == null) || (test.length() == 0));
    }

    // Returns the number of days between two calendar objects
    public static long daysBetween(Calendar d1, Calendar d2) {
        // Steps a clone of d1 forward one day at a time, leaving the caller's d1 untouched, so the
        // time of day counts. For example, Mon 10:00 to Wed 09:00 goes to Tue 10:00 (1), then Wed
        // 10:00 (2), then stops at 2. The result is 0 when d1 is not before d2.
        long count = 0;
        Calendar date = (Calendar) d1.clone();
        while (date.before(d2)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            count++;
        }
        return count;
    }

    public static void shareFlight(Context context, String flightNumber, String destination, String date, String time, String flight_type) {
        String typestr = "departing to " + destination;
        // Only "A" reads as an arrival; any other type text reads as a departure.
        if (flight_type.equals("A")) {
            typestr = "arriving from " + destination;
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        // share_text takes the flight number, direction phrase, date and time in that order. After
        // a blank line, a second block is formatted with the flight number and type.
        String shareString = String.format(context.getResources().getString(R.string.share_text), flightNumber, typestr, date, time);
        shareString = shareString + System.getProperty("line.separator") + System.getProperty("line.separator");
        shareString = shareString + String.format(context.getResources().getString(R.string.live_flight_search), flightNumber, flight_type);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);

        context.startActivity(Intent.createChooser(sendIntent, "Share using"));

    }
}
