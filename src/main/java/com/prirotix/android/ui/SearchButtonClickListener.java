/*
 * Handles a tap on the search button by hiding the soft keyboard from the tapped view's window and
 * then asking the owning FlightSearchFragment to search with the text in the given field.
 */
package com.prirotix.android.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

class SearchButtonClickListener implements View.OnClickListener {
    final FlightSearchFragment fragment;
    final AutoCompleteTextView searchField;

    SearchButtonClickListener(FlightSearchFragment fragment, AutoCompleteTextView searchField) {
        this.fragment = fragment;
        this.searchField = searchField;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        fragment.performSearch(searchField);
    }
}
