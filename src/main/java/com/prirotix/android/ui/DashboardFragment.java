/*
 * Home screen that routes the user to the app's main sections. onActivityCreated sets this
 * fragment as the click listener of five buttons, and onClick switches on the clicked view's id.
 * Four of the choices use FragmentHelper to swap a new fragment into the R.id.embedded container.
 * The car parking choice instead leaves the app by opening a URL from the string resources with an
 * ACTION_VIEW intent. My bookings goes to LoginFragment rather than straight to the list, because
 * BookingsFragment pops itself when no session exists.
 */
package com.prirotix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;

public class DashboardFragment extends Fragment implements View.OnClickListener {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Main) getActivity()).trackPageView("/dashboard");
        return inflater.inflate(R.layout.dashboard, container, false);
    }

    /**
     * The buttons are looked up through the activity, which only contains this fragment's inflated
     * layout once the view has been attached, so the listeners are wired here rather than in
     * onCreateView.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Button) getActivity().findViewById(R.id.home_btn_book_car_parking)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.home_btn_flight_info)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.home_btn_my_flights)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.home_btn_my_bookings)).setOnClickListener(this);
        ((Button) getActivity().findViewById(R.id.home_btn_airport_info)).setOnClickListener(this);
        Logger.log("Dashboard loaded", getActivity());
    }

    @Override
    public void onClick(View v) {
        // Any id not listed below falls through and does nothing.
        switch (v.getId()) {
            case R.id.home_btn_flight_info:
                Logger.log("User selected live flight information option", getActivity());
                FragmentHelper.replaceFragment(new FlightSearchFragment(), R.id.embedded, true, this);
                break;
            case R.id.home_btn_book_car_parking:
                Logger.log("User selected car parking option", getActivity());
                // If no installed app can handle the ACTION_VIEW intent, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.car_park_booking_url))));
                break;
            case R.id.home_btn_my_flights:
                Logger.log("User selected my flights option", getActivity());
                FragmentHelper.replaceFragment(new FavouritesFragment(), R.id.embedded, true, this);
                break;
            case R.id.home_btn_my_bookings:
                Logger.log("User selected my bookings option", getActivity());
                // LoginFragment either logs in automatically with an existing session or shows the
                // form; a successful login there opens BookingsFragment.
                FragmentHelper.replaceFragment(new LoginFragment(), R.id.embedded, true, this);
                break;
            case R.id.home_btn_airport_info:
                Logger.log("User selected airport info option", getActivity());
                FragmentHelper.replaceFragment(new AirportInfoFragment(), R.id.embedded, true, this);
                break;
        }
    }
}
