/*
 * Shows the logged-in user's bookings as a list and shares three static fields with BookingsTask.
 * The task fills bookingsJson, bookings and bookingAdapter after a successful download, and these
 * fields outlive any one fragment instance. onDestroy resets bookingAdapter to null, so a newly
 * created fragment fetches from the feed on its first resume. Later resumes of the same instance
 * rebuild the list from the bookings in memory, or from BookingStorage when none are in memory.
 * Tapping a row opens BookingInfoFragment for that booking.
 */
package com.prirotix.android.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prirotix.android.BookingStorage;
import com.prirotix.android.BookingsResponse;
import com.prirotix.android.FlightBookingAdapter;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.SessionManager;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;

public class BookingsFragment extends ListFragment {
    private BookingsTask loadTask;
    static FlightBookingAdapter bookingAdapter = null;
    static String bookingsJson;
    static BookingsResponse bookings;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Main) getActivity()).trackPageView("/bookings list");
        return inflater.inflate(R.layout.booking_listview, container, false);
    }
    
    public void onResume() {
        super.onResume();
        // Without a session nothing is loaded and the back stack is popped instead.
        if(!SessionManager.loggedIn) {
            getFragmentManager().popBackStack();
        } else {
            if(bookingAdapter == null) {
                Logger.log("Gather bookings for the user from feed", getActivity());
                loadTask = new BookingsTask(getActivity(), this);
                loadTask.execute();
            } else {
                Logger.log("Gather bookings for the user from file", getActivity());
                // The stored JSON is only parsed when the static copy is missing; BookingsTask
                // saves that JSON after each successful download.
                if(bookings == null) {
                    bookings = new Gson().fromJson(BookingStorage.loadBookings(getActivity()),BookingsResponse.class);
                }
                getActivity().findViewById(R.id.booking_listview_progress_bar).setVisibility(View.GONE);
                getActivity().findViewById(R.id.booking_listview_container).setVisibility(View.VISIBLE);
                // A fresh adapter is built on each of these resumes, over the same bookings list.
                bookingAdapter = new FlightBookingAdapter(getActivity(), R.layout.booking_info_list_item, bookings.bookings);
                setListAdapter(bookingAdapter);
            }
        }
    }
    
    public void onDestroy() {
        bookingAdapter = null;
        // A cancelled AsyncTask does not call onPostExecute, so a pending download will not touch
        // this fragment's views after it is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes bookings.bookings directly, which lines up with the rows because the
        // adapter was built from that same list.
        Logger.log("User has selected one of their bookings, booking: "+bookings.bookings.get(position).bookingId, getActivity());
        FragmentHelper.replaceFragment(BookingInfoFragment.newInstance(bookings.bookings.get(position)), R.id.embedded, true, this);
    }
}
