/*
 * Keeps the favourites table in step with a list row's checkbox. Checking copies the row's flight
 * fields into a new FavFlight and inserts it. Unchecking deletes the stored favourite that
 * FavouriteFlightManager finds for the flight.
 */
package com.prirotix.android;

import android.widget.CompoundButton;

import com.prirotix.android.database.Flight;
import com.prirotix.android.database.FavFlight;

class FavouriteToggleListener implements CompoundButton.OnCheckedChangeListener {

    final FlightListAdapter adapter;
    final Flight flight;

    FavouriteToggleListener(FlightListAdapter adapter, final Flight flight) {
        this.adapter = adapter;
        this.flight = flight;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            FavFlight existingFavourite = FavouriteFlightManager.findFavourite(flight);
            // If no stored favourite matches, unchecking changes nothing.
            if (existingFavourite != null) /* remove from favourites */ {
                MyApplication.getFlightDatabase().getSession().getFavFlightDao().deleteInTx(existingFavourite);
            }
        } else /* add to favourites */ {
            // This check stops the adapter's own setChecked(true) on a row that is already a
            // favourite from inserting a second record for the same flight.
            if (FavouriteFlightManager.isFavourite(flight)) {
                // already present -- pointless doing anything
            } else {
                // Fields are copied one by one, so a field added to both types has to be added
                // here too, or new favourites will lack it.
                FavFlight newFavourite = new FavFlight();
                newFavourite.setFlightNumber(flight.getFlightNumber());
                newFavourite.setDestination(flight.getDestination());
                newFavourite.setTerminal(flight.getTerminal());
                newFavourite.setSchdDate(flight.getSchdDate());
                newFavourite.setSchdTime(flight.getSchdTime());
                newFavourite.setStatus(flight.getStatus());
                newFavourite.setAOrD(flight.getAOrD());
                MyApplication.getFlightDatabase().getSession().getFavFlightDao().insertInTx(newFavourite);
            }

        }
    }
}
