/*
 * Click listener for the view-all-arrivals button on the flight search screen. It logs the choice,
 * then has FragmentHelper put a FlightSearchResultFragment listing every arrival into the
 * R.id.embedded container in place of the search fragment.
 */
package com.prirotix.android.ui;

import android.view.View;

import com.prirotix.android.R;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;

class ArrivalsClickListener implements View.OnClickListener {
    final FlightSearchFragment fragment;
    
    ArrivalsClickListener(FlightSearchFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        Logger.log("User selected view all arrivals button", fragment.getActivity());
        // A null query asks FlightSearchResultFragment for all arrivals. Like performSearch,
        // this passes the "flightSearchResult" tag.
        FragmentHelper.replaceFragment(FlightSearchResultFragment.newInstance(FlightFilterType.arrivals, null), R.id.embedded, true, fragment, "flightSearchResult");
    }
}
