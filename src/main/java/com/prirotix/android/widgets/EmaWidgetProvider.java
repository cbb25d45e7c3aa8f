/*
 * App-widget provider that draws the chosen favourite flight for each widget. onReceive accepts a
 * custom extra holding widget ids and runs onUpdate for them directly; other broadcasts go to the
 * standard provider handling. updateWidgets loads all favourites once and, for each widget with a
 * saved choice, calls updateWidget. updateWidget finds the favourite whose composed key equals the
 * saved string and fills the remote views from it. onDeleted removes the saved choice of each
 * deleted widget.
 */
package com.prirotix.android.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.prirotix.android.FlightDataSync;
import com.prirotix.android.MyApplication;
import com.prirotix.android.R;
import com.prirotix.android.database.FavFlight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmaWidgetProvider extends AppWidgetProvider {
	
  @Override
  public void onReceive(Context context, Intent intent) {
    // Any intent carrying the "mywidgetproviderwidgetids" extra bypasses the standard dispatch.
    if (intent.hasExtra("mywidgetproviderwidgetids")) {
    	int[] appWidgetIds = intent.getExtras().getIntArray("mywidgetproviderwidgetids");
      onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
    } else {
      super.onReceive(context, intent);
    }
  }
  
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
  	updateWidgets(context, appWidgetManager, appWidgetIds);
  }
  
  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			EmaWidgetConfigure.removeWidgetFlight(context, appWidgetId);
		}
  }
      
  public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		List<FavFlight> favouriteFlights = MyApplication.getFlightDatabase().getSession().getFavFlightDao().loadAll();
		for (int currentWidgetId : appWidgetIds) {
  		String selectedFlightInfo = EmaWidgetConfigure.loadWidgetFlight(context, currentWidgetId);
  		// A widget with no saved choice is not pushed an update at all.
  		if(selectedFlightInfo != null) {  			
  			updateWidget(context, appWidgetManager, currentWidgetId, favouriteFlights, selectedFlightInfo);
  		}
    }
	}
  
	/**
	 * The remote views start from the plain layout on each call, so anything not set here shows
	 * the layout's defaults.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, List<FavFlight> flights, String selectedFlightInfo) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
    
		Long lastUpdateTime = FlightDataSync.getLastBindTime(context);
		// A value of 0 or less leaves the last-updated text as the layout defines it.
		if(lastUpdateTime > 0) {
			String timeStr = (String)DateFormat.format("kk:mm", new Date(lastUpdateTime));
			remoteViews.setTextViewText(R.id.widget_last_updated_txt, String.format(context.getResources().getString(R.string.widget_last_updated), timeStr));		
		}
    
		if(flights != null && flights.size() > 0) {
			for (FavFlight f : flights) {				
				// The key is flight number, "-", date, a space, time, "-", direction. It must be
				// built the same way as in WidgetFlightClickListener, or no favourite will match.
				String flightInfo = f.getFlightNumber() + "-" + f.getSchdDate() + " " + f.getSchdTime() + "-" + f.getAOrD();
				// If several favourites match, the last one in the list overwrites the others'
				// values.
				if(selectedFlightInfo.equals(flightInfo)) {					
					remoteViews.setViewVisibility(R.id.widget_no_flights, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_flight_details_container, View.VISIBLE);
					remoteViews.setTextViewText(R.id.widget_destination, f.getDestination());
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm");
						// Date and time are joined and parsed as one full date-time string, then
						// only the time is shown. If parsing fails, the stack trace is printed and
						// the schedule text is left unset.
						remoteViews.setTextViewText(R.id.widget_schedule, DateFormat.format("kk:mm", sdf.parse(f.getSchdDate() + " " + f.getSchdTime())));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					remoteViews.setTextViewText(R.id.widget_flight_number, f.getFlightNumber());
					remoteViews.setTextViewText(R.id.widget_status, f.getStatus());
					// A direction other than "A" or "D" leaves the direction icon as the layout
					// defines it.
					if(f.getAOrD().equals("A")) {
						remoteViews.setImageViewResource(R.id.widget_inbound_outbound, R.drawable.arrivals_icon);
					} else if(f.getAOrD().equals("D")) {
						remoteViews.setImageViewResource(R.id.widget_inbound_outbound, R.drawable.departures_icon);
					}
					// The terminal icon is the same for every flight.
					remoteViews.setImageViewResource(R.id.widget_terminal, R.drawable.t1_icon_large);
				}
			}
		}
		
	  // The update is pushed even when no favourite matched; the view then shows only the layout
	  // defaults and the last-updated text.
	  appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}
	
}
