/*
 * Robolectric tests of Main: dashboard navigation and the back path through the home item, the
 * refresh menu item with and without a due download, the rule for when a download is due, and the
 * analytics page names written to the log. click() with an id of 0 clicks nothing; it only settles
 * the main looper and returns the fragment in R.id.embedded, which is how the tests read the
 * current screen.
 */
package com.prirotix.android;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotix.android.database.FavFlight;
import com.prirotix.android.ui.AirportInfoFragment;
import com.prirotix.android.ui.DashboardFragment;
import com.prirotix.android.ui.FavouritesFragment;
import com.prirotix.android.ui.FlightSearchFragment;
import com.prirotix.android.ui.LoginFragment;
import com.prirotix.android.widgets.EmaWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {

    private Fragment click(int id) {
        if (id != 0) main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.embedded);
    }

    private void open() {
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to idleUntil's 10 s limit for the given toast to become the latest one.
     */
    private void refresh(String toast) {
        menu(R.id.menu_refresh);
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dashboardButtonsOpenTheirScreensAndHomeGoesBack() {
        open();
        assertTrue(click(0) instanceof DashboardFragment);
        // The two arrays are paired by index: each dashboard button must open the screen at the
        // same position.
        int[] buttons = {R.id.home_btn_flight_info, R.id.home_btn_my_flights, R.id.home_btn_my_bookings, R.id.home_btn_airport_info};
        Class<?>[] screens = {FlightSearchFragment.class, FavouritesFragment.class, LoginFragment.class, AirportInfoFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], click(buttons[i]).getClass());
            // The action bar's home item must return to the dashboard before the next button is
            // tried.
            menu(android.R.id.home);
            assertTrue(click(0) instanceof DashboardFragment);
        }
        // Car parking opens an ACTION_VIEW intent for the booking page instead of showing a
        // fragment.
        click(R.id.home_btn_book_car_parking);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://parking.example/book", web.getDataString());
        // Both a DivertTo of Dashboard and an unrelated extra must start on the dashboard.
        for (Intent extras : new Intent[]{new Intent().putExtra("DivertTo", "Dashboard"), new Intent().putExtra("Other", 1)}) {
            main = Robolectric.buildActivity(Main.class, extras.setClass(app, Main.class)).setup().get();
            assertTrue(click(0) instanceof DashboardFragment);
        }
    }

    @Test
    public void refreshWhenDueUpdatesFavouritesResultsAndWidgets() {
        // The stub feed changes this favourite's status from On Time to Delayed.
        session().getFavFlightDao().insert(new FavFlight(null, "UA 87", "New York", "T2", "Wednesday, 16 December 2026", "14:30", "On Time", "D"));
        open();
        click(R.id.home_btn_my_flights);
        refresh("Flights retrieved: 8");
        TextView status = (TextView) main.findViewById(R.id.favourite_flight_info_list_status);
        assertEquals("Delayed", status.getText().toString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                && new ComponentName(app, EmaWidgetProvider.class).equals(i.getComponent())));

        // Clearing lastFeedBind and the stored flights makes a second download due and leaves the
        // search with nothing to find.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastFeedBind", 0).commit();
        session().getFlightDao().deleteAll();
        menu(android.R.id.home);
        click(R.id.home_btn_flight_info);
        ((TextView) main.findViewById(R.id.live_flight_info_search_search_autocompletetextview)).setText("Dublin");
        click(R.id.live_flight_info_search_search_btn);
        ListView results = (ListView) main.findViewById(android.R.id.list);
        // Searching an empty table lists no rows; after the refresh the same visible list shows
        // the one Dublin match, so the open result screen is refreshed in place.
        assertEquals(0, results.getCount());
        refresh("Flights retrieved: 8");
        assertEquals(1, results.getCount());

        // menu_prefs starts the Preferences activity instead of swapping a fragment.
        menu(R.id.menu_prefs);
        assertEquals(Preferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshNotDueOrFailingTellsTheUser() {
        open();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastFeedBind", System.currentTimeMillis()).commit();
        // With lastFeedBind set to now, refresh only shows a toast and never sets downloading.
        menu(R.id.menu_refresh);
        assertEquals("Flights are up to date", ShadowToast.getTextOfLatestToast());
        assertFalse(FlightDataSync.downloading);
        // With a null second argument both callbacks show the failure toast, making 3 toasts in
        // all with the up-to-date one.
        new FlightSearchListener(main, null).onRetrievalFailed();
        assertEquals("Unable to get flight data at this time", ShadowToast.getTextOfLatestToast());
        new FlightSearchListener(main, null).onFlightsRetrieved();
        assertEquals("Unable to get flight data at this time", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /**
     * lastFeedBind unset (0) is due, 20 s old is not due and 40 s old is due again; a running
     * download blocks all of them.
     */
    @Test
    public void downloadIsDueWhenLastBindIsOver30sOldAndNoneRuns() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(FlightDataSync.isDownloadDue(app));
        prefs.edit().putLong("lastFeedBind", System.currentTimeMillis() - 20000).commit();
        assertFalse(FlightDataSync.isDownloadDue(app));
        prefs.edit().putLong("lastFeedBind", System.currentTimeMillis() - 40000).commit();
        assertTrue(FlightDataSync.isDownloadDue(app));
        FlightDataSync.downloading = true;
        assertFalse(FlightDataSync.isDownloadDue(app));
    }

    @Test
    public void screensReportTheirPageNames() {
        ActivityController<Main> favourites = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("DivertTo", "Favourites")).setup();
        assertTrue(favourites.get().getSupportFragmentManager().findFragmentById(R.id.embedded) instanceof FavouritesFragment);
        favourites.destroy();
        open();
        click(R.id.home_btn_flight_info);
        click(R.id.live_flight_info_search_departures_btn);
        // Opening straight to favourites logs a session start and its page, and destroying it logs
        // the stop; a new Main then logs the dashboard, the flight search and, after departures is
        // tapped, the search result page.
        String start = "session started: UA-00000000-1", view = "page view: /";
        assertEquals(Arrays.asList(start, view + "favourite flights", "session stopped", start,
                        view + "dashboard", view + "flight search", view + "flight search result"),
                ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
