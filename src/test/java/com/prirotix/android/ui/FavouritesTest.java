/*
 * Tests for stored favourite flights: the favourites screen, which Main opens at launch through
 * the DivertTo extra, its checkbox-driven bottom bar with delete and share, and
 * FavouriteFlightManager.refreshFavourites, which copies status changes from flight rows onto
 * matching favourites and may post notifications. Rows are inserted straight through the DAOs from
 * session(). stored() reloads them and refreshes each one, so assertions see what is in the
 * database rather than entities held from earlier. The second test runs refreshFavourites twice to
 * show a status change is applied both times but only one notification is posted.
 */
package com.prirotix.android.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotix.android.AppTestBase;
import com.prirotix.android.FavouriteFlightManager;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.database.FavFlight;
import com.prirotix.android.database.Flight;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends AppTestBase {
    /**
     * Most rows share this date, so favourites and flights can match on it.
     */
    private static final String WED = "Wednesday, 16 December 2026";

    /**
     * Every favourite is built with a null id and terminal T1; the last argument goes to the aOrD
     * field unchanged.
     */
    private static FavFlight fav(String number, String destination, String date, String time, String status, String aOrD) {
        return new FavFlight(null, number, destination, "T1", date, time, status, aOrD);
    }

    private static List<FavFlight> stored() {
        List<FavFlight> rows = session().getFavFlightDao().loadAll();
        // refresh re-reads each entity from its row, so status changes written by other code are
        // what the assertions see.
        rows.forEach(session().getFavFlightDao()::refresh);
        return rows;
    }

    @Test
    public void checkedFavouritesShowTheBarAndAreDeletedOrShared() {
        session().getFavFlightDao().insertInTx(fav("EI 231", "Dublin", "Tuesday, 15 December 2026", "07:45", "Landed", "A"),
                fav("UA 87", "New York", WED, "14:30", "Delayed", "D"), fav("KL 1072", "Amsterdam", WED, "16:05", "On Time", "A"));
        // The DivertTo extra set to Favourites makes Main open the favourites screen straight
        // away.
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class).putExtra("DivertTo", "Favourites")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        View bar = main.findViewById(R.id.favourites_action_bar_view);
        assertEquals(3, list.getChildCount());
        // Row 2 is the last inserted flight, which is also the latest by date and time.
        assertEquals("KL 1072", ((TextView) list.getChildAt(2).findViewById(R.id.favourite_flight_info_list_flight_number)).getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
        View first = list.getChildAt(0).findViewById(R.id.favourite_flight_info_list_checkbox);
        View last = list.getChildAt(2).findViewById(R.id.favourite_flight_info_list_checkbox);
        // The bar stays visible while any box is checked: first on, last on, last off (first still
        // on), first off hides it, then first and last on again show it.
        int[] visibility = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
        View[] clicks = {first, last, last, first, first, last};
        for (int i = 0; i < clicks.length; i++) {
            clicks[i].performClick();
            assertEquals(visibility[i], bar.getVisibility());
        }

        // A long press on row 0 shares that favourite; an A row is worded as arriving from its
        // destination.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Flight EI 231 arriving from Dublin on Tuesday, 15 December 2026 at 07:45"));

        // Delete removes the two checked rows, hides the bar and leaves only UA 87, on screen and
        // in the database.
        bar.findViewById(R.id.favourite_bottom_actionbar_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(1, list.getCount());
        assertEquals(1, session().getFavFlightDao().count());
        assertEquals("UA 87", stored().get(0).getFlightNumber());
    }

    @Test
    public void refreshUpdatesMatchingFavouritesAndNotifiesChangedOnes() {
        // Only the flight rows' data can change favourites; the second flight row has the same
        // values as the first favourite.
        session().getFlightDao().insertInTx(new Flight(null, "UA 87", "New York", "T2", WED, "14:30", "Delayed", "D"),
                new Flight(null, "EI 231", "Dublin", "T1", WED, "07:45", "Landed", "A"));
        // The UA 87 D favourite on the same day matches its flight with an old status; the one
        // marked A and the one on the next day differ in one field each and must stay unchanged.
        session().getFavFlightDao().insertInTx(fav("EI 231", "Dublin", WED, "07:45", "Landed", "A"),
                fav("UA 87", "New York", WED, "14:30", "On Time", "D"), fav("UA 87", "New York", WED, "14:30", "On Time", "A"),
                fav("UA 87", "New York", "Thursday, 17 December 2026", "14:30", "On Time", "D"));
        // Passing true here posts a notification for the changed favourite only.
        FavouriteFlightManager.refreshFavourites(app, true);

        List<FavFlight> stored = stored();
        // Index 1 is the matching UA 87 favourite, now Delayed; indexes 2 and 3 keep On Time.
        assertEquals("Delayed", stored.get(1).getStatus());
        assertEquals("On Time", stored.get(2).getStatus());
        assertEquals("On Time", stored.get(3).getStatus());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("UA 87 | Delayed", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // get(0) is UA 87, the first flight inserted.
        Flight ua = session().getFlightDao().loadAll().get(0);
        ua.setStatus("Cancelled");
        session().getFlightDao().update(ua);
        // With false the status is still copied, but no new notification is posted, so the count
        // stays at 1.
        FavouriteFlightManager.refreshFavourites(app, false);
        assertEquals("Cancelled", stored().get(1).getStatus());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
