/*
 * Runs a search when the Enter key is pressed in the search box. It first hides the soft keyboard,
 * then calls FlightSearchFragment.performSearch with the box.
 */
package com.prirotix.android.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FlightSearchFragment fragment;
    final AutoCompleteTextView searchField;
    
    SearchEditorActionListener(FlightSearchFragment fragment, AutoCompleteTextView searchField) {
        this.fragment = fragment;
        this.searchField = searchField;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL with a key-down event is what the Enter key produces; other action ids, such as
        // a soft keyboard's search action, start no search.
        if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            fragment.performSearch(searchField);
        }
        // Returns true for every action, including the key-up after Enter, so none is passed on.
        return true;
    }
}
