/*
 * List adapter that renders Booking objects as rows showing the product and labelled arrival and
 * return dates, reusing recycled row views where given.
 */
package com.prirotix.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FlightBookingAdapter extends ArrayAdapter<Booking> {

    private int layoutResource;
    private Context context;

    public FlightBookingAdapter(Context context, int layoutResource, List<Booking> bookings) {
        super(context, layoutResource, bookings);
        this.layoutResource = layoutResource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Booking item = getItem(position);
        LinearLayout bookingView;
        if (convertView == null) {
            // A fresh row wraps the inflated layout in a new LinearLayout, which matches the cast
            // used when a row is recycled.
            bookingView = new LinearLayout(getContext());
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(layoutResource, bookingView);
        } else {
            bookingView = (LinearLayout) convertView;
        }

        TextView title = (TextView) bookingView.findViewById(R.id.booking_info_list_product);
        title.setText(item.product);

        TextView arrivalDate = (TextView) bookingView.findViewById(R.id.booking_info_list_arrival_date);
        if(item.arrivalDate != null) {
            // The text is the resource label, a space, then the date string as received.
            arrivalDate.setText(context.getResources().getString(R.string.booking_info_listview_item_arrival_date) + " " + item.arrivalDate);
        } else {
            // A missing date blanks the field, because a recycled row would otherwise keep the
            // previous booking's date.
            arrivalDate.setText("");
        }

        TextView departureDate = (TextView) bookingView.findViewById(R.id.booking_info_list_return_date);
        if(item.returnDate != null) {
            departureDate.setText(context.getResources().getString(R.string.booking_info_listview_item_return_date) + " " + item.returnDate);
        } else {
            departureDate.setText("");
        }

        return bookingView;
    }
}
