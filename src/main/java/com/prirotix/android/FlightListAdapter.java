/*
 * Renders each Flight as a row inflated from layoutResource. It fills in an icon, the flight
 * number, destination, formatted schedule and status, then wires the favourite checkbox. A fresh
 * FavouriteToggleListener is set on the checkbox before its checked state is taken from
 * FavouriteFlightManager. Because of that order, the setChecked call reaches the listener for the
 * current flight, which skips the insert when the flight is already a favourite.
 */
package com.prirotix.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotix.android.database.Flight;

import java.util.List;

public class FlightListAdapter extends ArrayAdapter<Flight> {

    Context context;
    int layoutResource;

    public FlightListAdapter(Context context, int layoutResource, List<Flight> flights) {
        super(context, layoutResource, flights);
        this.layoutResource = layoutResource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout flightholder = null;

        final Flight flight = getItem(position);

        // A new row wraps the inflated layout in a LinearLayout. A recycled convertView is cast
        // back to LinearLayout, which holds only because every view this adapter returns is such a
        // wrapper.
        if (convertView == null) {
            flightholder = new LinearLayout(getContext());

            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(layoutResource, flightholder);
        } else {
            flightholder = (LinearLayout) convertView;
        }

        ImageView terminal = (ImageView) flightholder.findViewById(R.id.live_flight_info_list_terminal);
        // Every row gets the same terminal icon, whatever the flight's terminal value is.
        terminal.setImageResource(R.drawable.t1_icon_large);

        TextView number = (TextView) flightholder.findViewById(R.id.live_flight_info_list_flight_number);
        number.setText(flight.getFlightNumber());

        TextView destination = (TextView) flightholder.findViewById(R.id.live_flight_info_list_destination);
        destination.setText(flight.getDestination());

        TextView time = (TextView) flightholder.findViewById(R.id.live_flight_info_list_schedule);
        time.setText(flight.getFormattedSchedule());

        TextView status = (TextView) flightholder.findViewById(R.id.live_flight_info_list_status);
        status.setText(flight.getStatus());

        CheckBox chkbox = (CheckBox) flightholder.findViewById(R.id.live_flight_info_list_add_favourties);
        // The listener is replaced on every bind so that a recycled checkbox refers to this
        // flight. If setChecked ran first, the previous flight's listener would fire and change
        // that flight's favourite instead.
        chkbox.setOnCheckedChangeListener(new FavouriteToggleListener(this, flight));
        chkbox.setChecked(FavouriteFlightManager.isFavourite(flight));

        return flightholder;
    }
}
