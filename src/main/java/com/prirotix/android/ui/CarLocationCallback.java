/*
 * Receives the result of the car location request started from CarManagementFragment, and works
 * only through that fragment's static fields: context, currentFragment, notesEditText, gpsDialog
 * and the car coordinates. With a location it stores the coordinates in those fields, saves them
 * with the current notes under the fragment's orderId argument and marks the status text as saved.
 * With null it only logs and shows a not-gained toast. In both cases the progress dialog is
 * dismissed last.
 */
package com.prirotix.android.ui;

import android.app.Activity;
import android.location.Location;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotix.android.LocationCallback;
import com.prirotix.android.R;
import com.prirotix.android.BookingStorage;
import com.prirotix.android.support.Logger;

final class CarLocationCallback extends LocationCallback {
	
	@Override
	public void onLocation(Location location) {
		if (location != null){
		
			Logger.log("Location of car gathered: Latitude: " + location.getLatitude() + ", Longitude: " + location.getLongitude(), CarManagementFragment.context);
			
			Toast.makeText(CarManagementFragment.context,
					CarManagementFragment.context.getResources().getString(R.string.booking_info_car_management_location_gained),
					Toast.LENGTH_LONG).show();
			
			CarManagementFragment.carLatitude = location.getLatitude();
			CarManagementFragment.carLongitude = location.getLongitude();
			
			// The notes come from the live EditText, so the saved record carries any note text
			// typed so far together with the new coordinates.
			BookingStorage.saveCarLocation(CarManagementFragment.context, CarManagementFragment.currentFragment.getArguments().getString("orderId"), CarManagementFragment.carLatitude, CarManagementFragment.carLongitude, CarManagementFragment.notesEditText.getText().toString());
			
			// The status view is gone when the user left the screen before the fix arrived.
			TextView status = (TextView) ((Activity) CarManagementFragment.context).findViewById(R.id.booking_info_car_management_location_saved_status_txt);
			if (status != null) {
				status.setText(CarManagementFragment.context.getResources().getString(R.string.booking_info_car_management_location_saved));
			}
		
		} else {
			Logger.log("Unable to gather location", CarManagementFragment.context);
			Toast.makeText(CarManagementFragment.context,
					CarManagementFragment.context.getResources().getString(R.string.booking_info_car_management_location_not_gained),
					Toast.LENGTH_LONG).show();
		}
		// Relies on gpsDialog having been created and shown by the save button before the location
		// was requested.
		CarManagementFragment.gpsDialog.dismiss();
	}

		
}
