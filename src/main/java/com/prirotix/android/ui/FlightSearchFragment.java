/*
 * Search screen for live arrivals and departures. searchType holds the chosen direction as "A" or
 * "D", SearchTypeCheckedListener updates it, and SearchTouchListener passes it to
 * updateSuggestions so the autocomplete list is rebuilt from the flight table. A search starts
 * from the keyboard action or the search button, while voice input only fills the box with the
 * first recognised phrase. performSearch then opens FlightSearchResultFragment with the typed
 * text, reading the direction from the arrivals radio button rather than from searchType. The two
 * view-all buttons open the same result screen with a null query.
 */
package com.prirotix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.prirotix.android.Main;
import com.prirotix.android.MyApplication;
import com.prirotix.android.R;
import com.prirotix.android.database.Flight;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;

import java.util.ArrayList;
import java.util.List;

public class FlightSearchFragment extends SherlockFragment {
    /**
     * Used as a switch label in onActivityResult, so it must stay a compile-time constant; results
     * with any other code go straight to the superclass.
     */
    final int voiceRequestCode = 0; // constant used to lookup the request code associated with voice input
    /**
     * Holds the AOrD value updateSuggestions filters on; SearchTypeCheckedListener sets it to "A"
     * or "D".
     */
    String searchType = "A"; // default to arrivals search

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Main) getActivity()).trackPageView("/flight search");
        return inflater.inflate(R.layout.live_flight_info_search, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // listen for changes on the radio group so the user can decide to search for arrivals or departures
        ((RadioGroup) getActivity().findViewById(R.id.live_flight_info_search_radiogroup)).setOnCheckedChangeListener(new SearchTypeCheckedListener(this));

        // Fills the suggestions once for the default type, before the search box has been touched.
        updateSuggestions(searchType);
        AutoCompleteTextView searchField = (AutoCompleteTextView) getActivity().findViewById(R.id.live_flight_info_search_search_autocompletetextview);
        searchField.setOnTouchListener(new SearchTouchListener(this));
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this, searchField));
        
        ((Button) getActivity().findViewById(R.id.live_flight_info_search_search_btn)).setOnClickListener(new SearchButtonClickListener(this, searchField));
        Button voiceSearchBtn = ((Button) getActivity().findViewById(R.id.live_flight_info_search_voice_search_btn));
        // check if any activities can respond to speech recognition
        if (getActivity().getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
            voiceSearchBtn.setOnClickListener(new VoiceSearchClickListener(this));
        } else {
            voiceSearchBtn.setVisibility(View.GONE);
        }
        ((Button) getActivity().findViewById(R.id.live_flight_info_search_arrivals_btn)).setOnClickListener(new ArrivalsClickListener(this));
        ((Button) getActivity().findViewById(R.id.live_flight_info_search_departures_btn)).setOnClickListener(new DeparturesClickListener(this));
        Logger.log("Live flight info search page loaded", getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case voiceRequestCode:
                if(resultCode == Activity.RESULT_OK) {
                    // Only the first entry of the recognizer's phrase list is used.
                    ArrayList<String> searchResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    AutoCompleteTextView searchField = (AutoCompleteTextView) getActivity().findViewById(R.id.live_flight_info_search_search_autocompletetextview);
                    // The view is looked up again, so a result arriving while this layout is
                    // absent does not set text.
                    if(searchField != null) {
                        searchField.setText(searchResults.get(0));
                    }
                    Logger.log("Voice input complete, user said: "+searchResults.get(0), getActivity());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Populate the search box's suggestion dropdown using the DB's unique flight numbers and destinations
     * @param filterVal String; arrivals 'A', departures 'D'
     */
    public void updateSuggestions(String filterVal) {
        // items also serves as the duplicate check, so each value appears once in first-seen
        // order. For example, arrivals BA12 to Paris and BA14 to Paris give BA12, Paris, BA14.
        // Flight numbers and destinations share the one list, and contains is a linear scan, so
        // the work grows with the square of the number of distinct values.
        ArrayList<String> items = new ArrayList<String>();
        List<Flight> dbItems = MyApplication.getFlightDatabase().getSession().getFlightDao().loadAll();
        for(Flight flight : dbItems) {
            if(flight.getAOrD().equals(filterVal)) {
                if(!items.contains(flight.getFlightNumber())) {
                    items.add(flight.getFlightNumber());
                }
                if(!items.contains(flight.getDestination())) {
                    items.add(flight.getDestination());
                }
            }
        }
        // R.layout.filter_list is the row layout for each suggestion in the dropdown.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.filter_list, items);
        AutoCompleteTextView searchField = (AutoCompleteTextView) getActivity().findViewById(R.id.live_flight_info_search_search_autocompletetextview);
        searchField.setAdapter(adapter);
    }

    /**
     * Start a search for the text in the search box, as arrivals or departures depending on the selected radio button
     * @param searchField the search box
     */
    void performSearch(AutoCompleteTextView searchField) {
        Logger.log("User started a search via the search box with query: "+searchField.getText(), getActivity());
        // The radio button and searchType change together through SearchTypeCheckedListener, but
        // only the radio decides the direction here.
        RadioButton arrivalsRadio = ((RadioButton) getActivity().findViewById(R.id.live_flight_info_search_arrivals_radio));
        // Refers to the same view as the searchField parameter whenever this is called from the
        // listeners set up in onActivityCreated.
        AutoCompleteTextView searchText = ((AutoCompleteTextView) getActivity().findViewById(R.id.live_flight_info_search_search_autocompletetextview));
        if (arrivalsRadio.isChecked()) {
            Logger.log("Searching arrivals", getActivity());
            // The search text goes to FlightSearchResultFragment as its query, tagged
            // "flightSearchResult" like the view-all buttons.
            FragmentHelper.replaceFragment(FlightSearchResultFragment.newInstance(FlightFilterType.arrivals, searchText.getText().toString()), R.id.embedded, true, this, "flightSearchResult");
        } else {
            Logger.log("Searching departures", getActivity());
            FragmentHelper.replaceFragment(FlightSearchResultFragment.newInstance(FlightFilterType.departures, searchText.getText().toString()), R.id.embedded, true, this, "flightSearchResult");
        }
    }
}
