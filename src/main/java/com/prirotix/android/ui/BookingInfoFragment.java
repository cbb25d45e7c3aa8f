/*
 * Shows one booking in detail. newInstance packs the booking into the fragment arguments as JSON,
 * and onActivityCreated decodes it into the static booking field, fills the text views, derives
 * the trip length in days from the two date strings and reveals the section for each recognised
 * extra. onClick reads that same field again, either to start navigation to the booking's car
 * park, found in the reference data by id, or to open CarManagementFragment for the booking id.
 * onResume pops the back stack whenever the session is no longer logged in.
 */
package com.prirotix.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirotix.android.Booking;
import com.prirotix.android.CarPark;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.ReferenceDataLoader;
import com.prirotix.android.SessionManager;
import com.prirotix.android.TicketOrder;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/* Provides detail about a specific booking made by the user, consisting of the trip dates and duration, car registration, total
 * and specific information relating to every extra a user has bought. There is also an option to load the car management page.
 */
public class BookingInfoFragment extends Fragment implements View.OnClickListener {
	/**
	 * The booking shown. It travels in the arguments as JSON, so each instance, also one recreated
	 * after the process was killed, reads back its own booking in onActivityCreated.
	 */
	private static Booking booking;

	/**
	 * Gson turns the booking into a string because a Bundle holds strings but not arbitrary
	 * objects; the key "booking" must match the one read in onActivityCreated.
	 */
	public static Fragment newInstance(Booking thisBooking) {
		BookingInfoFragment f = new BookingInfoFragment();

		Bundle args = new Bundle();
		args.putString("booking", new Gson().toJson(thisBooking));
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
			) {
		((Main) getActivity()).trackPageView("/booking info");
		return inflater.inflate(R.layout.booking_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		booking = new Gson().fromJson(getArguments().getString("booking"), Booking.class);

		((TextView) getActivity().findViewById(R.id.booking_info_ref)).setText(getResources().getString(R.string.booking_info_referencenumber) 
				+ " " + booking.bookingId);
		((TextView) getActivity().findViewById(R.id.booking_info_start_date)).setText(booking.arrivalDate);
		((TextView) getActivity().findViewById(R.id.booking_info_return_date)).setText(booking.returnDate);

		// Both date strings must match this pattern (day name, day, month number, year, then time
		// with an AM/PM marker). If either fails to parse, the ParseException is logged and the
		// duration view keeps its layout text, while the rest of the screen is still filled.
		SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd M, yyyy - HH:mm aa");
		Calendar startDateCal = Calendar.getInstance();
		Calendar returnDateCal = Calendar.getInstance();

		try {
			startDateCal.setTime(dateFormat.parse(booking.arrivalDate));
			returnDateCal.setTime(dateFormat.parse(booking.returnDate));

			// The duration is the day count from the start date to the return date.
			long daysBetween = FlightUtils.daysBetween(startDateCal,returnDateCal);

			// The day count is narrowed to int and then written as plain digits.
			int daysBetweenInt = (int) daysBetween;

			((TextView) getActivity().findViewById(R.id.booking_info_duration)).setText(String.valueOf(daysBetweenInt));
		} catch (ParseException e) {
			Logger.log("Parse exception: " + e.getMessage(), getActivity());
			e.printStackTrace();
		}

		((TextView) getActivity().findViewById(R.id.booking_info_car_reg)).setText(booking.registration);
		((TextView) getActivity().findViewById(R.id.booking_info_total)).append(booking.total);

		// The first three entries of this array are matched in order below: index 0 reveals the T1
		// lounge section, 1 the T2 lounge section, 2 the fast-track section.
		final String[] extrasTitles = getResources().getStringArray(R.array.extras);

		LinearLayout extrasLayout = (LinearLayout) getActivity().findViewById(R.id.booking_info_extras_section);						

		if (booking.extras != null){
			
			for (TicketOrder extra: booking.extras){
				
				// The extras section is shown as soon as any extra exists, even one that matches
				// none of the three titles.
				if (extrasLayout.getVisibility() == View.GONE){
					extrasLayout.setVisibility(View.VISIBLE);
				}
				
				// compareTo returns 0 only for equal strings, so this is an exact, case-sensitive
				// match on the product name.
				if (extra.product.compareTo(extrasTitles[0])==0){

					getActivity().findViewById(R.id.booking_info_extras_t1_lounge_section).setVisibility(View.VISIBLE);

					((TextView) getActivity().findViewById(R.id.booking_info_extras_t1_lounge_adults_txt)).append(extra.adults);
					((TextView) getActivity().findViewById(R.id.booking_info_extras_t1_lounge_children_txt)).append(extra.children);
					getActivity().findViewById(R.id.booking_info_extras_t1_lounge_section_seperator).setVisibility(View.VISIBLE);

				} else if (extra.product.compareTo(extrasTitles[1])==0){

					getActivity().findViewById(R.id.booking_info_extras_t2_lounge_section).setVisibility(View.VISIBLE);

					((TextView) getActivity().findViewById(R.id.booking_info_extras_t2_lounge_adults_txt)).append(extra.adults);
					((TextView) getActivity().findViewById(R.id.booking_info_extras_t2_lounge_children_txt)).append(extra.children);
					getActivity().findViewById(R.id.booking_info_extras_t2_lounge_section_seperator).setVisibility(View.VISIBLE);

				} else if (extra.product.compareTo(extrasTitles[2])==0){

					getActivity().findViewById(R.id.booking_info_extras_fasttrack_section).setVisibility(View.VISIBLE);

					((TextView)getActivity().findViewById(R.id.booking_info_extras_fasttrack_tickets_txt)).append(" " + extra.tickets);

				}
			}

		}

		// The directions button is wired only when the booking has a car park id, so onClick's
		// directions case is reached only with carparkId set.
		Button carParkDirectionsBtn = (Button) getActivity().findViewById(R.id.booking_info_car_park_directions_btn);

		if (booking.carparkId == null){
			// Car park ID is null (it isn't a car park booking), hide the directions button
			carParkDirectionsBtn.setVisibility(View.GONE);
		} else {

			carParkDirectionsBtn.setOnClickListener(this);
		}

		((Button) getActivity().findViewById(R.id.booking_info_car_management_btn)).setOnClickListener(this);

		Logger.log("User booking " + booking.bookingId + " loaded", getActivity());
	}
	
	/**
	 * Runs on every return to this screen, so a logout elsewhere takes this booking view off the
	 * back stack when the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (!SessionManager.loggedIn){
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onClick(View v) {		

		switch (v.getId()) {
		case R.id.booking_info_car_park_directions_btn:

			// Stays false unless a car park with a matching id is found; it decides whether the
			// not-found toast below is shown.
			boolean directionsRetrieved = false;

			try {

				// Car parks are loaded on demand. Any exception from loading, or from parsing
				// booking.carparkId as an integer, ends in the general error toast.
				if (ReferenceDataLoader.carParks == null){
					// Car park data wasn't loaded previously, load it now
					ReferenceDataLoader.loadCarParks(getActivity());
				}

				// Go through all car parks looking for the correct one
				for (CarPark car_park : ReferenceDataLoader.carParks){
					// The string id is parsed again on each comparison and compared with the car
					// park's numeric id.
					if (car_park.carParkId == Integer.valueOf(booking.carparkId)){

						directionsRetrieved = true;

						Logger.log("User selected to get directions to car park for product: " + booking.bookingId, getActivity());

						try {
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
									"google.navigation:q=" + car_park.latitude + "," + car_park.longitude));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Logger.log("User doesn't have Google Maps Navigation installed, therefore navigation to the car park not possible", getActivity());
							Toast.makeText(getActivity(), getResources().getString(R.string.getting_here_navigation_not_installed),
									Toast.LENGTH_LONG).show();
						}
						// Stops at the first matching car park, even when no navigation app was
						// available.
						break;
					}
				}	

			} catch (Exception e) {
				// An exception thrown before a match leaves directionsRetrieved false, so the user
				// sees this error toast followed by the not-found toast.
				e.printStackTrace();
				Toast.makeText(getActivity(), getResources().getString(R.string.major_error),
						Toast.LENGTH_LONG).show();
			}

			if (!directionsRetrieved){
				Toast.makeText(getActivity(), getResources().getString(R.string.booking_info_car_park_location_not_found),
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.booking_info_car_management_btn:

			Logger.log("User has selected the manage car button", getActivity());
			// The booking id becomes the orderId argument that CarManagementFragment uses as its
			// storage key.
			Fragment carFragment = CarManagementFragment.newInstance(booking.bookingId);
			FragmentHelper.replaceFragment(carFragment, R.id.embedded, true, this);
			break;

		default:
			break;
		}
	}
}
