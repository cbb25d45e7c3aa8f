package com.prirotix.android.ui;

import android.widget.RadioGroup;

import com.prirotix.android.R;
import com.prirotix.android.support.Logger;

/**
 * Listener for radio button checked changes on the search page
 * Enables a user to switch between arrivals and departures, the updated state determines which flights the search suggestions are drawn from
 * 
 */
class SearchTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final FlightSearchFragment fragment;
    
    SearchTypeCheckedListener(FlightSearchFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.log("User has swapped checked radio button in the search radio group", fragment.getActivity());
        // Only records the type. Suggestions are rebuilt on the next touch of the search field,
        // not here. Other ids leave searchType unchanged.
        if (checkedId == R.id.live_flight_info_search_arrivals_radio) {
            Logger.log("Swapped to arrivals", fragment.getActivity());
            fragment.searchType = "A";
        } else if (checkedId == R.id.live_flight_info_search_departures_radio) {
            Logger.log("Swapped to departures", fragment.getActivity());
            fragment.searchType = "D";
        }
    }
}
