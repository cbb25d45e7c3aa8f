/*
 * List adapter for favourite flights whose rows carry a checkbox for multi-selection. Each row
 * gets a FavouriteCheckListener that edits selectedPositions and toggles the bottom bar, reading
 * both from this adapter's package-private fields. Selection is kept by row index, not by flight,
 * so it stays meaningful only while the list order is unchanged.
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

import com.prirotix.android.database.FavFlight;

import java.util.ArrayList;
import java.util.List;

public class SelectableFlightAdapter extends ArrayAdapter<FavFlight> {

    /**
     * Row indices that are currently checked; shared with FavouriteCheckListener and returned live
     * by getSelectedPositions, not as a copy.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    Context context;

    private int layoutResource;

    View bottomBar = null;

    public SelectableFlightAdapter(Context context, int layoutResource, List<FavFlight> flights, View bottomBar) {
        super(context, layoutResource, flights);
        this.layoutResource = layoutResource;
        this.bottomBar = bottomBar;
        this.context = context;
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
        terminal.setImageResource(R.drawable.t1_icon_large);

        TextView flightNumber = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_flight_number);
        flightNumber.setText(flight.getFlightNumber());

        TextView destination = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_destination);
        destination.setText(flight.getDestination());

        TextView schedule = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_schedule);
        // Unlike FavouriteFlightAdapter, this adapter takes the schedule text already formatted
        // from the flight.
        schedule.setText(flight.getFormattedSchedule());

        TextView status = (TextView) flightView.findViewById(R.id.favourite_flight_info_list_status);
        status.setText(flight.getStatus());

        CheckBox checkbox = (CheckBox)flightView.findViewById(R.id.favourite_flight_info_list_checkbox);
        // The listener is replaced before the box is set, so if the state change fires it, a
        // listener holding this row's position handles it rather than one left on a recycled view.
        checkbox.setOnCheckedChangeListener(new FavouriteCheckListener(this, position));

        // Restores the box from the selection, because a recycled view may still show another
        // row's state.
        checkbox.setChecked(selectedPositions.contains(position));

        return flightView;
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }
}
