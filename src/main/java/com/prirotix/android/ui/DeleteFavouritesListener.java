/*
 * Handles the delete button on the favourites action bar. It removes each selected favourite from
 * the in-memory list and from the database, refreshes the list view and slides the action bar out.
 * items is the same list FavouritesFragment gave the adapter, so removals here are what
 * notifyDataSetChanged shows.
 */
package com.prirotix.android.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prirotix.android.MyApplication;
import com.prirotix.android.R;
import com.prirotix.android.database.FavFlight;
import com.prirotix.android.support.Logger;

import java.util.ArrayList;
import java.util.List;

class DeleteFavouritesListener implements View.OnClickListener {
    final FavouritesFragment fragment;
    final List<FavFlight> items;
    final View actionBar;
    
    DeleteFavouritesListener(FavouritesFragment fragment, List<FavFlight> items, View actionBar) {
        this.fragment = fragment;
        this.items = items;
        this.actionBar = actionBar;
    }
    
    @Override
    public void onClick(View v) {
        List<FavFlight> itemsToDelete = new ArrayList<FavFlight>();
        Logger.log("User selected delete button", fragment.getActivity());
        // Walking from the end keeps the indexes of unvisited items valid while earlier ones are
        // removed. For example, with 3 items and positions 0 and 2 selected, index 2 is removed
        // first, and index 0 still names the first item.
        for (int i = items.size(); i > 0; i--) { // iterate over the list of favourites
            if (fragment.adapter.getSelectedPositions().contains(i - 1)) { // if this position is selected
                itemsToDelete.add(items.get(i - 1));
                items.remove(i - 1);
            }
        }
        // The stored positions no longer match the shortened list, so they are cleared.
        fragment.adapter.getSelectedPositions().clear();
        MyApplication.getFlightDatabase().getSession().getFavFlightDao().deleteInTx(itemsToDelete); // remove deleted items from database
        fragment.adapter.notifyDataSetChanged(); // update listview to account for removed items
        
        // hide bottom action bar
        actionBar.setVisibility(View.GONE);
        Animation slideout =
                AnimationUtils.loadAnimation(fragment.getActivity(),
                        R.anim.slide_out_bottom);
        // The bar is already GONE when the slide-out animation starts.
        actionBar.startAnimation(slideout);
    }
}
