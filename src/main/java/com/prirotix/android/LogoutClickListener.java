/*
 * Click handler for the preferences screen's log-out button. It logs the click, clears the saved
 * credentials, deletes stored bookings, then disables the button and empties the username text.
 */
package com.prirotix.android;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirotix.android.support.Logger;

class LogoutClickListener implements View.OnClickListener {

	final Preferences activity;
	final Button logoutButton;
	final TextView usernameView;
	
	LogoutClickListener(Preferences activity, Button logoutButton, TextView usernameView) {
		
		this.activity = activity;
		this.logoutButton = logoutButton;
		this.usernameView = usernameView;
		
	}
	
	@Override
	public void onClick(View v) {

		Logger.log("User selected the log out button", activity);
		
		// Credentials are cleared before bookings are deleted, both using the activity as the
		// context.
		SessionManager.clearCredentials(activity);
		
		BookingStorage.deleteBookings(activity);
		
		// Disable the log out button as the person is now logged out
		logoutButton.setEnabled(false);
		usernameView.setText("");
		
	}

}
