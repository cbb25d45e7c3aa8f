/*
 * Tests for the live flight search screen. openSearch first runs FlightDataSync.downloadFlightData
 * and waits until its downloading flag clears, so flight data is in place before Main is built and
 * flight info is opened. The search helper picks the arrivals or departures radio, fills the
 * autocomplete field without filtering and submits with Enter or the search button, then returns
 * the results list. The tests cover suggestions per direction, which queries match, voice input
 * through a speech recogniser intent, the contents of result rows, toggling favourites, sharing,
 * and keeping the results screen through activity recreation.
 */
package com.prirotix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotix.android.AppTestBase;
import com.prirotix.android.FlightDataSync;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.callback.SearchCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FlightSearchTest extends AppTestBase {

    /**
     * The controller is kept so a test can recreate the same activity later.
     */
    private ActivityController<Main> controller;

    /**
     * Idles the main looper before every lookup, so any click or fragment change still pending has
     * taken effect by the time the view is found; the unchecked cast trusts the caller's type.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.findViewById(id);
    }

    private void openSearch() {
        // The callbacks do nothing; the wait relies on the downloading flag instead.
        FlightDataSync.downloadFlightData(app, new SearchCallback() {
            public void onFlightsRetrieved() {}
            public void onRetrievalFailed() {}
        });
        idleUntil(() -> !FlightDataSync.downloading);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        v(R.id.home_btn_flight_info).performClick();
    }

    private ListView search(int radio, String text, boolean enter) {
        v(radio).performClick();
        AutoCompleteTextView field = v(R.id.live_flight_info_search_search_autocompletetextview);
        // Passing false to setText sets the text without filtering, so no suggestion list opens
        // over the screen.
        field.setText(text, false);
        // Both branches submit the query, one with the Enter key and one with the search button.
        if (enter) field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        else v(R.id.live_flight_info_search_search_btn).performClick();
        return v(android.R.id.list);
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        // String.valueOf turns each item, even a null one, into text for comparison.
        for (int i = 0; i < adapter.getCount(); i++) items.add(String.valueOf(adapter.getItem(i)));
        return items;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void suggestsFlightsOfTheDirectionAndSearches() {
        openSearch();
        AutoCompleteTextView field = v(R.id.live_flight_info_search_search_autocompletetextview);
        // Arrivals is checked at first, and the suggestions hold each arrival's flight number
        // followed by its destination.
        assertEquals(Arrays.asList("EI 231", "Dublin", "BA 1394", "London Heathrow", "KL 1072", "Amsterdam", "IB 3701", "Madrid"), items(field.getAdapter()));
        v(R.id.live_flight_info_search_departures_radio).performClick();
        // After switching to departures and touching the field, the adapter must hold the
        // departure flights instead.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Arrays.asList("AF 1523", "Paris", "UA 87", "New York", "LH 961", "Frankfurt", "FR 8344", "Alicante"), items(field.getAdapter()));

        // Among departures, Paris matches exactly one flight.
        ListView list = search(R.id.live_flight_info_search_departures_radio, "Paris", false);
        assertEquals("Departures", this.<TextView>v(R.id.live_flight_search_result_title).getText().toString());
        assertEquals(1, list.getCount());
        assertEquals("AF 1523", text(list.getChildAt(0), R.id.live_flight_info_list_flight_number));

        main.getSupportFragmentManager().popBackStack();
        // The arrivals button lists all 4 arrivals with no query.
        v(R.id.live_flight_info_search_arrivals_btn).performClick();
        assertEquals("Arrivals", this.<TextView>v(R.id.live_flight_search_result_title).getText().toString());
        assertEquals(4, this.<ListView>v(android.R.id.list).getCount());
        // Recreated after another results screen was made for departures
        FlightSearchResultFragment.newInstance(FlightFilterType.departures, "Paris");
        // Making a departures results fragment without showing it must not change what the
        // recreated screen shows, which stays arrivals with 4 rows.
        main = controller.recreate().get();
        assertEquals("Arrivals", this.<TextView>v(R.id.live_flight_search_result_title).getText().toString());
        assertEquals(4, this.<ListView>v(android.R.id.list).getCount());
    }

    @Test
    public void searchMatchesWholeNumberOrDestinationOfTheCheckedDirection() {
        openSearch();
        int arrivals = R.id.live_flight_info_search_arrivals_radio;
        ListView list = search(arrivals, "EI 231", true);
        assertEquals(1, list.getCount());
        assertEquals("EI 231", text(list.getChildAt(0), R.id.live_flight_info_list_flight_number));
        // Paris is a departure, so no arrival matches it; Dub is only part of a destination and
        // matches nothing; an empty query lists all 4 arrivals.
        String[] noMatch = {"Paris", "Dub", ""};
        int[] counts = {0, 0, 4};
        for (int i = 0; i < noMatch.length; i++) {
            // Popping back to the search screen before each new search keeps the radio and field
            // on screen.
            main.getSupportFragmentManager().popBackStack();
            assertEquals(counts[i], search(arrivals, noMatch[i], true).getCount());
        }
    }

    @Test
    public void voiceSearchShownOnlyWithARecogniserAndFillsTheField() {
        openSearch();
        // No activity resolves the speech intent yet, so the voice button is hidden.
        assertEquals(View.GONE, v(R.id.live_flight_info_search_voice_search_btn).getVisibility());

        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "voice";
        recogniser.activityInfo.name = "voice.Recogniser";
        // Registering a ResolveInfo for the recognise-speech intent gives the package manager a
        // recogniser; reopening the screen makes it check again and show the button.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        main.getSupportFragmentManager().popBackStack();
        v(R.id.home_btn_flight_info).performClick();
        View voice = v(R.id.live_flight_info_search_voice_search_btn);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        Intent speech = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recogniser returns two candidates, and the first one fills the search field.
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Madrid", "Madras"))));
        assertEquals("Madrid", this.<TextView>v(R.id.live_flight_info_search_search_autocompletetextview).getText().toString());
    }

    @Test
    public void resultRowsShowFlightsToggleFavouritesAndShare() {
        openSearch();
        // The departures button lists all departures; row 1 is UA 87.
        v(R.id.live_flight_info_search_departures_btn).performClick();
        ListView list = v(android.R.id.list);
        View row = list.getChildAt(1);
        assertEquals("UA 87", text(row, R.id.live_flight_info_list_flight_number));
        assertEquals("New York", text(row, R.id.live_flight_info_list_destination));
        assertEquals("16 Dec 2026 14:30", text(row, R.id.live_flight_info_list_schedule));
        assertEquals("Delayed", text(row, R.id.live_flight_info_list_status));

        View box = row.findViewById(R.id.live_flight_info_list_add_favourties);
        // The first click stores the flight as a favourite and the second removes it again.
        box.performClick();
        assertEquals("UA 87", session().getFavFlightDao().loadAll().get(0).getFlightNumber());
        box.performClick();
        assertEquals(0, session().getFavFlightDao().count());

        // A long press shares the row's flight through a chooser wrapping an ACTION_SEND intent.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Flight UA 87 departing to New York on Wednesday, 16 December 2026 at 14:30"));
        // The shared text leaves out the terminal and the status.
        assertFalse(text, text.contains("T2") || text.contains("Delayed"));
    }
}
