/*
 * Downloads the user's bookings in the background and applies the result to BookingsFragment's
 * shared static state on the UI thread. doInBackground calls SessionManager.login with the
 * bookings URL and no credentials, so it relies on an existing session, and onPostExecute passes
 * the HttpResult to handleResponse. A 200 with a non-empty body is parsed, shown in the list and
 * written to BookingStorage. A 401 or 500 shows an error toast and pops the back stack. Any other
 * status code or a null result changes nothing, so the progress bar stays on screen.
 */
package com.prirotix.android.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirotix.android.BookingStorage;
import com.prirotix.android.BookingsResponse;
import com.prirotix.android.FlightBookingAdapter;
import com.prirotix.android.R;
import com.prirotix.android.SessionManager;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.HttpResult;
import com.prirotix.android.support.Logger;

/**
 * Task in charge of finding and listing the user's bookings
 * 
 */
class BookingsTask extends AsyncTask<Void, Void, HttpResult> {
    private BookingsFragment fragment;
    private Context context;

    public BookingsTask(Context ctx, BookingsFragment fragment) {
        this.context = ctx;
        this.fragment = fragment;
    }

    protected HttpResult loadBookings(Void... v) {
        // Null username and password with false for the remember flag is the same call LoginTask
        // makes when the user is already logged in.
        return SessionManager.login(context.getResources().getString(R.string.bookings_url), context, null, null, false);
    }

    protected void handleResponse(HttpResult response) {
        if (response != null) {
            switch (response.statusCode) {
                case 200: // success
                    Logger.log("Bookings downloaded successfully, populating listview", context);
                    // An empty body skips parsing entirely and leaves the progress bar showing.
                    if (!FlightUtils.isEmpty(response.body)) {
                        BookingsFragment.bookingsJson = response.body;
                        try {
                            // Parsing, view updates and storage writes share one try block, so a
                            // JSON error or any failing step is logged and the remaining steps,
                            // including saving, are skipped.
                            BookingsFragment.bookings = new Gson().fromJson(BookingsFragment.bookingsJson, BookingsResponse.class);
                            fragment.getActivity().findViewById(R.id.booking_listview_progress_bar).setVisibility(View.GONE);
                            fragment.getActivity().findViewById(R.id.booking_listview_container).setVisibility(View.VISIBLE);
                            BookingsFragment.bookingAdapter = new FlightBookingAdapter(context, R.layout.booking_info_list_item, BookingsFragment.bookings.bookings);
                            fragment.setListAdapter(BookingsFragment.bookingAdapter);
                            
                            // Stored bookings absent from the fresh list are removed before the
                            // new JSON is saved, which is the JSON BookingsFragment parses when
                            // its static bookings is null.
                            BookingStorage.removeStaleBookings(context, BookingsFragment.bookings.bookings);
                            BookingStorage.saveBookings(context, BookingsFragment.bookingsJson);
                        } catch (Exception e) {
                            Logger.log("Error in converting from Json: " + e.getMessage(), context);
                            e.printStackTrace();
                        }
                    }
                    break;
                case 401: // authentication failed, return to host fragment
                    Logger.log("Authentication failed in trying to gather the user's bookings: " + response.body, context);
                    Toast.makeText(context, context.getString(R.string.major_error), Toast.LENGTH_LONG).show();
                    // Leaves the bookings screen after telling the user something went wrong.
                    fragment.getFragmentManager().popBackStack();
                    break;
                case 500: // listing failed, return to host fragment
                    Logger.log("failure to gather users bookings: " + response.body, context);
                    Toast.makeText(context, context.getString(R.string.major_error), Toast.LENGTH_LONG).show();
                    fragment.getFragmentManager().popBackStack();
                    break;
            }
        }
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        // Runs on a worker thread, keeping the network call off the UI thread.
        return loadBookings(params);
    }

    @Override
    protected void onPostExecute(HttpResult response) {
        // Runs on the UI thread, which is why handleResponse may change views and the adapter.
        handleResponse(response);
    }
}
