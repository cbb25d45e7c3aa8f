/*
 * List adapter that renders stored favourite flights into rows from a given layout. Each row shows
 * a terminal icon, the flight number, destination, a reformatted schedule and the status. A
 * recycled row view is reused as it is. Otherwise a new LinearLayout is created and the layout is
 * inflated into it.
 */
package com.prirotix.android;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotix.android.database.FavFlight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FavouriteFlightAdapter extends ArrayAdapter<FavFlight> {

    private int layoutResource;

    public FavouriteFlightAdapter(Context context, int layoutResource, List<FavFlight> messages) {
        super(context, layoutResource, messages);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FavFlight flight = getItem(position);

        LinearLayout flightView;
        if (convertView == null) {

            flightView = new LinearLayout(getContext());
            LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(layoutResource, flightView);
        } else {
            flightView =(LinearLayout) convertView;
        }

        ImageView terminal = (ImageView) flightView.findViewById(R.id.favourite_flight_info_list_terminal);
        // Every row gets the same terminal icon regardless of the flight.
        terminal.setImageResource(R.drawable.t1_icon_large);

        TextView flightNumber = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_flight_number);
        flightNumber.setText(flight.getFlightNumber());

        TextView destination = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_destination);
        destination.setText(flight.getDestination());

        TextView schedule = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_schedule);
        // The stored date and time are joined with a space and parsed as a full weekday name, a
        // comma, a two-digit day, a full month name, a four-digit year, then 24-hour time, in the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm");
        try {
            Date d = sdf.parse(flight.getSchdDate() +" " + flight.getSchdTime());
            schedule.setText(DateFormat.format("d MMM yyyy kk:mm", d));
        } catch (ParseException e) {
            e.printStackTrace();
            schedule.setText("");
        }

        TextView status = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_status);
        status.setText(flight.getStatus());

        return flightView;
    }
}
