/*
 * Configuration screen for the flight home-screen widget. It lists the saved favourite flights,
 * and WidgetFlightClickListener records the chosen one and completes setup. The static helpers
 * keep one chosen-flight string per widget id in the default shared preferences. EmaWidgetProvider
 * reads that string back and deletes it.
 */
package com.prirotix.android.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.prirotix.android.FavouriteFlightAdapter;
import com.prirotix.android.MyApplication;
import com.prirotix.android.R;
import com.prirotix.android.database.FavFlight;

import java.util.List;

public class EmaWidgetConfigure extends SherlockFragmentActivity {
	
	/**
	 * Package-private so WidgetFlightClickListener can read it when saving the choice and
	 * returning the result.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A result of canceled is set first, so leaving the screen before choosing a flight
		// cancels the widget setup.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_configure);
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// Get the AppWidget id from this Intent
		Bundle extra = getIntent().getExtras();
		
		if (extra != null)
			appWidgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		// Finish if no valid widget id was given
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
			finish();
		
		// Every favourite flight is loaded, and the same list backs both the adapter and the click
		// listener, so list positions match.
		List<FavFlight> flights = MyApplication.getFlightDatabase().getSession().getFavFlightDao().loadAll();
		ListView lv = (ListView) findViewById(R.id.listview);
		
		// A null or empty list shows the empty-list text view instead of rows.
		if(flights != null) {
			if(flights.size() > 0) {				
				FavouriteFlightAdapter adapter = new FavouriteFlightAdapter(this, R.layout.favourite_flight_info_list_item_widget, flights);			
				lv.setAdapter(adapter);  			
				lv.setOnItemClickListener(new WidgetFlightClickListener(this, flights));
			} else {
				TextView emptyListView = (TextView)findViewById(R.id.empty_listview);
    		emptyListView.setVisibility(TextView.VISIBLE);
			}
		} else {
			TextView emptyListView = (TextView)findViewById(R.id.empty_listview);
  		emptyListView.setVisibility(TextView.VISIBLE);
  	}
		
	}
	
	
	static void saveWidgetFlight(Context context, int widgetId, String flight) {
		// Keys are "ema_widget_" plus the widget id; widget 12, for example, uses "ema_widget_12".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putString("ema_widget_" + widgetId, flight);
    // commit writes to storage synchronously before returning.
    prefsEditor.commit();
	}
	
	static String loadWidgetFlight(Context context, int widgetId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns null when no flight was saved for this widget; updateWidgets then skips it.
    return prefs.getString("ema_widget_" + widgetId, null);
	}

	static void removeWidgetFlight(Context context, int widgetId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.remove("ema_widget_" + widgetId);
    prefsEditor.commit();
	}
	
}
