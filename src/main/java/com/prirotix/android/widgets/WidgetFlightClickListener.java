/*
 * Completes widget setup when a favourite flight is tapped. It composes that flight's key, saves
 * it for the widget, draws the widget at once, and returns the widget id as a success result.
 */
package com.prirotix.android.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirotix.android.database.FavFlight;

import java.util.List;

// User selected a flight from the list of favourite flights
class WidgetFlightClickListener implements AdapterView.OnItemClickListener {
	final EmaWidgetConfigure configureActivity;
	/**
	 * The same list the adapter shows, so an adapter position indexes it directly.
	 */
	final List<FavFlight> flights;
	WidgetFlightClickListener(EmaWidgetConfigure configureActivity, List<FavFlight> flights) {
		this.configureActivity = configureActivity;
		this.flights = flights;
	}

	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// This key format must match the one EmaWidgetProvider.updateWidget composes, or the
		// widget will show no flight details.
		final String flightInfo = flights.get(position).getFlightNumber() + "-" + flights.get(position).getSchdDate() + " " + 
				flights.get(position).getSchdTime() + "-" + flights.get(position).getAOrD();
		
		// Save selected flight
		EmaWidgetConfigure.saveWidgetFlight(configureActivity, configureActivity.appWidgetId, flightInfo);
		
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(configureActivity);
		
		// Update widget display
		EmaWidgetProvider.updateWidget(configureActivity, appWidgetManager, configureActivity.appWidgetId, flights, flightInfo);

		final Intent resultValue = new Intent();
		// The widget id must go back with the OK result for the widget to be placed.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configureActivity.appWidgetId);
		configureActivity.setResult(Activity.RESULT_OK, resultValue);
		configureActivity.finish();
	}
	 
}
