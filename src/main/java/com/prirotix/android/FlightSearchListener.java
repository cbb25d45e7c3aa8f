/*
 * Handles the outcome of a flight retrieval on behalf of Main. On success it refreshes favourites
 * through FavouriteFlightManager and broadcasts a widget update carrying the ids of every
 * EmaWidgetProvider widget. It then stops the view's animation, reloads the favourites list and
 * the result fragment if their views are on screen, and toasts the stored flight count. On failure
 * it only stops the animation and shows an error toast.
 */
package com.prirotix.android;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.prirotix.android.callback.SearchCallback;
import com.prirotix.android.database.FavFlight;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.ui.FlightSearchResultFragment;
import com.prirotix.android.widgets.EmaWidgetProvider;

import java.util.List;

class FlightSearchListener implements SearchCallback {
    final View view;
    final Main main;

    FlightSearchListener(final Main main, final View view) {
        this.main = main;
        this.view = view;
    }

    @Override
    public void onFlightsRetrieved() {

        FavouriteFlightManager.refreshFavourites(main, true);

        AppWidgetManager manager = AppWidgetManager.getInstance(main);
        int[] ids = manager.getAppWidgetIds(new ComponentName(main, EmaWidgetProvider.class));

        Intent intent = new Intent(main, EmaWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The ids go under this custom key rather than AppWidgetManager.EXTRA_APPWIDGET_IDS.
        intent.putExtra("mywidgetproviderwidgetids", ids);
        main.sendBroadcast(intent);

        if (view != null) {
            view.clearAnimation();
        }
        refreshFavourites();

        refreshSearchResults();
        // This counts the whole Flight table after the reload, so a count of 0 shows the "Unable
        // to get flight data" toast even though the callback reported success.
        long count = MyApplication.getFlightDatabase().getSession().getFlightDao().count();
        if (count > 0) {
            Toast.makeText(main, "Flights retrieved: " + count, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(main, "Unable to get flight data at this time", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the favourites list only when favourites_action_bar_view is present. It copies
     * every FavFlight into the SelectableFlightAdapter, then clears the selected positions, since
     * they would point at the wrong rows after the reload. A missing list or adapter ends the
     * refresh silently through the caught NullPointerException.
     */
    public void refreshFavourites() {
        View v = main.findViewById(R.id.favourites_action_bar_view);
        try {
            if (v != null) {
                List<FavFlight> flightsList = MyApplication.getFlightDatabase().getSession().getFavFlightDao().loadAll();
                ListView listView = (ListView) main.findViewById(android.R.id.list);
                SelectableFlightAdapter adapter = (SelectableFlightAdapter) listView.getAdapter();
                adapter.clear();
                for (FavFlight favourite : flightsList) {
                    adapter.add(favourite);
                }
                adapter.getSelectedPositions().clear();
                adapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
        }

    }

    /**
     * Reloads the result fragment only when the search result title is on screen. If
     * FragmentHelper returns no fragment, the NullPointerException is caught and nothing is
     * reloaded.
     */
    public void refreshSearchResults() {
        View v = main.findViewById(R.id.live_flight_search_result_title);
        if (v != null)
            try {
                FlightSearchResultFragment f = (FlightSearchResultFragment) FragmentHelper
                        .getResultFragment(main.getSupportFragmentManager());
                f.loadFlights();
            } catch (NullPointerException e) {
            }

    }

    @Override
    public void onRetrievalFailed() {
        if (view != null) {
            view.clearAnimation();
        }
        Toast.makeText(
                main,
                main.getResources().getString(R.string.unable_to_get_flights),
                Toast.LENGTH_LONG).show();
    }
}
