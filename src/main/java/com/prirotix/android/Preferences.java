/*
 * Preference screen that shows the signed-in username, attaches the log-out handler, and records
 * both sync frequencies at launch. On destroy it reads inOnPeakMode to choose the active mode and
 * compares that mode's stored frequency with the launch value. If they differ, it reschedules the
 * DownloadAndUpdateFlightData alarm at the new period, or cancels it when the new value is zero or
 * less.
 */
package com.prirotix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.prirotix.android.support.Logger;

import java.net.URLDecoder;

public class Preferences extends SherlockPreferenceActivity {

	private SharedPreferences prefs;
	/**
	 * Frequencies as stored when the screen opened, in milliseconds per the log message below; 0
	 * when the key is missing.
	 */
	private int offPeakFrequency = 0;
	private int onPeakFrequency = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.preferences_layout);
        getSupportActionBar().setTitle(R.string.preferences_title);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        //Get sync frequencies selected on launch
        offPeakFrequency = Integer.valueOf(prefs.getString("offPeakUpdateFrequency", "0"));
        // Both keys default to "0", which onDestroy treats as manual updating; a non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        onPeakFrequency = Integer.valueOf(prefs.getString("onPeakUpdateFrequency", "0"));
       
        // Assign click listener to log out button
        Button logOutButton = (Button) findViewById(R.id.logOutButton);
        TextView usernameView = (TextView) findViewById(R.id.usernameTextView);
               
        if(!SessionManager.loggedIn) {
        	logOutButton.setEnabled(false);
        	
        } else {
        	logOutButton.setEnabled(true);
        	// The stored username is URL-decoded before display.
        	usernameView.setText(URLDecoder.decode(SessionManager.username));
        }
        
        logOutButton.setOnClickListener(new LogoutClickListener(this, logOutButton, usernameView));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//Update the alarm if the update frequency has been changed
		boolean inOnPeakMode = prefs.getBoolean("inOnPeakMode", false);
		int newUpdateFrequency;
		int oldUpdateFrequency;
		
		if(inOnPeakMode) {
			newUpdateFrequency = Integer.valueOf(prefs.getString("onPeakUpdateFrequency", "0"));
			oldUpdateFrequency = onPeakFrequency;
		} else {
			newUpdateFrequency = Integer.valueOf(prefs.getString("offPeakUpdateFrequency", "0"));
			oldUpdateFrequency = offPeakFrequency;
		}
		
		// Example: the screen opens with onPeakUpdateFrequency "60000" and inOnPeakMode true, and
		// the user picks "0"; new 0 differs from old 60000, so the else branch builds a scheduler
		// with 60000 and cancels it.
		if(newUpdateFrequency != oldUpdateFrequency) {
			Logger.log("User has changed the background updating frequency to " + newUpdateFrequency + 
					" milliseconds. inOnPeakMode: " + inOnPeakMode, this);
			
			Intent alarmIntent =
					new Intent(this, DownloadAndUpdateFlightData.class);
	
			if(newUpdateFrequency > 0) {
				// Set alarm to use new frequency in place of old
				AlarmScheduler alarmScheduler = new AlarmScheduler(newUpdateFrequency, true,
						newUpdateFrequency, alarmIntent, this);
				// createPendingIntent runs before schedule here and before cancel below.
				alarmScheduler.createPendingIntent();
				alarmScheduler.schedule();
			} else {
				//The user has set the frequency to manual, cancel the alarm
				AlarmScheduler alarmScheduler = new AlarmScheduler(oldUpdateFrequency, true,
						oldUpdateFrequency, alarmIntent, this);
				// The scheduler takes the old period because the new one is not positive.
				alarmScheduler.createPendingIntent();
				alarmScheduler.cancel();
			}
		}
	}
}
