/*
 * Rebuilds the search suggestions for the current searchType on every touch event in the search
 * box, whether down, move or up. Returning false leaves the touch to the text field.
 */
package com.prirotix.android.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final FlightSearchFragment fragment;
    
    SearchTouchListener(FlightSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.updateSuggestions(fragment.searchType);
        return false;
    }
}
