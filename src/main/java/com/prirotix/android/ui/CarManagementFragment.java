/*
 * Lets the user record where the car is parked for one booking, with free-text notes, and later
 * open that spot in a map app. The record lives in BookingStorage under the orderId argument as
 * comma-separated text whose second and third fields are latitude and longitude and whose fourth
 * is the notes; 0.0 in a coordinate field means no location. onActivityCreated loads or seeds that
 * record and wires the buttons only on devices with GPS. A new fix goes through
 * SessionManager.requestLocation and CarLocationCallback, which, like CarDialogCancelListener,
 * works through this class's static fields; onDestroy writes the latest coordinates and notes
 * back.
 */
package com.prirotix.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotix.android.BookingStorage;
import com.prirotix.android.LocationCallback;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.SessionManager;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.Logger;

import java.util.regex.Pattern;

public class CarManagementFragment extends Fragment implements View.OnClickListener {

	private LocationManager locationManager;

	private String savedLocation;
	/**
	 * The stored record as split by onActivityCreated; both onClick cases read its second and
	 * third parts, so it has to be set before any click.
	 */
	private String[] savedLocationParts = null;
	
	/**
	 * Current coordinates, 0 meaning none; set from the stored record in onActivityCreated or from
	 * a new fix in CarLocationCallback, and saved again in onDestroy.
	 */
	static double carLatitude;
	static double carLongitude;

	static EditText notesEditText;

	/**
	 * These statics are shared with the helper classes and across instances, so each
	 * onActivityCreated overwrites them with the newest fragment's values.
	 */
	static Dialog gpsDialog;
	static Context context;
	
	static Fragment currentFragment;
	
	public static LocationCallback locationCallback = new CarLocationCallback();


	/**
	 * The orderId argument keys the car record and is read again in onDestroy and by
	 * CarLocationCallback.
	 */
	public static Fragment newInstance(String orderId) {
		CarManagementFragment f = new CarManagementFragment();

		Bundle args = new Bundle();
		args.putString("orderId", orderId);

		f.setArguments(args);

		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
			) {
		((Main) getActivity()).trackPageView("/booking info car management");
		return inflater.inflate(R.layout.booking_info_car_management, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		
		// Published statically so CarLocationCallback can read this fragment's orderId argument
		// when the fix arrives.
		currentFragment = this;

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Load the stored car location for this booking

		savedLocation = BookingStorage.loadCarLocation(context,getArguments().getString("orderId"));
		
		// There isn't any car location stored, set default values
		if (savedLocation == null) {
			// Seeds zero coordinates and a one-space note, the same shape onDestroy writes, then
			// reloads so savedLocation holds the stored text.
			BookingStorage.saveCarLocation(getActivity(), getArguments().getString("orderId"), 0.0, 0.0, " ");
			savedLocation = BookingStorage.loadCarLocation(context,getArguments().getString("orderId"));
		}

		notesEditText = (EditText) ((Activity) context).findViewById(R.id.booking_info_car_management_notes_edittext);

		// Pre-populate the loaded car notes
		if (!FlightUtils.isEmpty(savedLocation)) {
			// The notes are the last field and may hold commas, so the record is split into at most
			// four parts; an empty note is stored as a single space.
			savedLocationParts = Pattern.compile("\\,").split(savedLocation, 4);

			// A single space is the stored form of an empty note, so it is not copied into the
			// field.
			if (!savedLocationParts[3].equals(" ")){
				notesEditText.setText(savedLocationParts[3]);
			}
			
			// Reset first, since these statics may still hold another booking's coordinates.
			carLatitude = 0;
			carLongitude = 0;
			
			// Stored car location exists, update status in interface
			if (!savedLocationParts[1].equals(String.valueOf(0.0)) && !savedLocationParts[2].equals(String.valueOf(0.0))){
				((TextView) getActivity().findViewById(R.id.booking_info_car_management_location_saved_status_txt))
				.setText(context.getResources().getString(R.string.booking_info_car_management_location_saved));

				// Reached only when neither field is the text 0.0; for fields 51.47 and -0.45 the
				// status reads saved and the statics become those two numbers.
				carLatitude = Double.valueOf(savedLocationParts[1]);
				carLongitude = Double.valueOf(savedLocationParts[2]);
				
			}
		}

		Button saveCarLocationBtn = (Button) getActivity().findViewById(R.id.booking_info_car_management_save_car_location);
		Button loadCarLocationBtn = (Button) getActivity().findViewById(R.id.booking_info_car_management_load_car_location);

		// Only show functionality if GPS is present
		if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
			((TextView) getActivity().findViewById(R.id.booking_info_car_management_location_saved_status_header))
			.setVisibility(View.GONE);
			((TextView) getActivity().findViewById(R.id.booking_info_car_management_location_saved_status_txt)).setVisibility(View.GONE);

			// Without GPS the status header, status text and both location buttons are hidden, so
			// the click cases below are never triggered there.
			saveCarLocationBtn.setVisibility(View.GONE);
			loadCarLocationBtn.setVisibility(View.GONE);
		} else {
			// Set all listeners
			saveCarLocationBtn.setOnClickListener(this);
			loadCarLocationBtn.setOnClickListener(this);
		}
		
		Logger.log("Manage car loaded", getActivity());
	}

	@Override
	public void onDestroy(){
		// Saves on each destroy, so notes typed and a fix gathered after loading are kept; an
		// empty note is written as a single space, as in the seeded record.
		super.onDestroy();
		
		String notes = "";
		
		if (!FlightUtils.isEmpty(notesEditText.getText().toString())) {
			notes = notesEditText.getText().toString();	
		} else {
			notes = " ";
		}
		
		BookingStorage.saveCarLocation(getActivity(), getArguments().getString("orderId"), carLatitude, carLongitude, notes);

	}
	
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
		case R.id.booking_info_car_management_save_car_location:

			Logger.log("User has selected the save car location button", getActivity());


			// There isn't an existing car location
			if (Double.valueOf(savedLocationParts[1]) == 0 && Double.valueOf(savedLocationParts[2]) == 0 &&
					carLatitude == 0 && carLongitude == 0){
				// A fix is gathered only when both the stored and the current coordinates are
				// zero; otherwise the already-present toast is shown and nothing is replaced.
				Logger.log("Car location doesn't exist, gather location", getActivity());

				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Show GPS not enabled alert to prompt the user to enable GPS
					showGpsAlert();
				} else {

					// Show dialogue for user so that they know location is being gathered
					gpsDialog = new Dialog(getActivity());
					gpsDialog.setTitle(getResources().getString(R.string.booking_info_car_dialog_title));
					gpsDialog.setContentView(R.layout.booking_info_car_dialog_layout);
					Button cancelationBtn = (Button) gpsDialog.findViewById(R.id.booking_info_car_dialog_cancel_btn);
					cancelationBtn.setOnClickListener(new CarDialogCancelListener(this));
					// Shown before the request, so gpsDialog exists by the time
					// CarLocationCallback or CarDialogCancelListener dismisses it.
					gpsDialog.show();

					// Request the location, the result is delivered to the callback
					SessionManager.requestLocation(getActivity(), locationCallback);
				}
			} else {
				Logger.log("Car location exists", getActivity());
				// Location is already present
				Toast.makeText(getActivity(),
						getResources().getString(R.string.booking_info_car_management_saved_car_location_present), Toast.LENGTH_LONG)
						.show();
			}


			break;
		case R.id.booking_info_car_management_load_car_location:

			Logger.log("User has selected the load car location button ", getActivity());

			// Initial check to see if the user has loaded a car location before, if not then tell the user
			if ((savedLocationParts[1].equals(String.valueOf(0.0)) || savedLocationParts[2].equals(String.valueOf(0.0))) &&
					(carLatitude == 0 || carLongitude == 0)) {

				// Treated as no location when a stored coordinate is 0.0 and a current coordinate
				// is zero too; a fix gathered in this session still counts even if the stored
				// record has none.
				Logger.log("Car location doesn't exist", getActivity());

				Toast.makeText(getActivity(), getResources().getString(R.string.booking_info_car_management_no_saved_car_location),
						Toast.LENGTH_LONG).show();
			} else {

				// GPS must be enabled before the car location is shown
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					showGpsAlert();
				} else {

					// Attempt to load Google Maps
					Logger.log("Car location exists, boot up maps", getActivity());
					try {
						
						// Set a default location just in case
						String carUri = "geo:" + getResources().getString(R.string.airportLat) + ","
								+ getResources().getString(R.string.airportLong) + "?q=" + getResources().getString(R.string.airportLat) + "," +
								getResources().getString(R.string.airportLong);

						
						// Stored fields win when both differ from 0.0; otherwise the current
						// coordinates are used if both are nonzero, and failing that the airport
						// default stays. For example, stored 0.0,0.0 with a fix of 51.47,-0.45
						// gives geo:51.47,-0.45?q=51.47,-0.45.
						if (savedLocationParts[1].equals(String.valueOf(0.0)) || savedLocationParts[2].equals(String.valueOf(0.0))){
							// Current car location exists, no saved car location, set info
							if (carLatitude != 0 && carLongitude != 0){
								carUri = "geo:" + carLatitude + "," + carLongitude + "?q=" + carLatitude + "," + carLongitude;
							}

						} else {
							// Saved car location exists
							carUri = "geo:" + savedLocationParts[1] + "," + savedLocationParts[2]
									+ "?q=" + savedLocationParts[1] + "," + savedLocationParts[2];
						}

						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(carUri));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.log("User doesn't have Google Maps installed, therefore car location can't be shown", getActivity());
						Toast.makeText(getActivity(),
								getResources().getString(R.string.booking_info_car_management_map_activity_not_found), Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the user to turn on GPS; setCancelable(false) means only the two buttons close the
	 * dialog.
	 */
	private void showGpsAlert() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

		alertBuilder.setMessage(getResources().getString(R.string.booking_info_car_management_gpsalert_title))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.booking_info_car_management_gpsalert_positive_btn),
				new GpsAlertPositiveListener(this));

		alertBuilder.setNegativeButton(getResources().getString(R.string.booking_info_car_management_gpsalert_negative_btn),
				new GpsAlertNegativeListener(this));

		AlertDialog alert = alertBuilder.create();
		alert.show();
	}
	
	/**
	 * Called by GpsAlertPositiveListener to open the system location source settings.
	 */
	final void openLocationSettings(){
		Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(myIntent);
	}
}
