package com.prirotix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.prirotix.android.support.NotificationHelper;

/**
 * ProximityAlerter.java extends BroadcastReceiver to receive Proximity Alerts. 
 *
 */
public class ProximityAlerter extends BroadcastReceiver {
	
	
	/**
	 * Entering the area sets inOnPeakMode to true and leaving sets it to false. Preferences reads
	 * this flag to decide which frequency to compare.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//When proximity alert received, update editor, recreate alarm and set update settings
		int updateFrequency;
		String alarmStatus;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		
		//Whether the user is entering or leaving the area
		boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
		
        // If the extra is missing, it is treated as leaving.
        if(entering)
        {	
        	//When user enters proximity of airport, uses "At the Airport Update Frequency" settings
        	prefsEditor.putBoolean("inOnPeakMode", true);
    		updateFrequency = Integer.valueOf(prefs.getString("onPeakUpdateFrequency", "0"));
			alarmStatus = "You have entered the airport, switching to update settings " +
					"\"At the Airport Update Frequency\".";

        }
        else{	
        	//When user leaves proximity of airport, uses "Out of the Airport Update Frequency" settings
        	prefsEditor.putBoolean("inOnPeakMode", false);
        	updateFrequency = Integer.valueOf(prefs.getString("offPeakUpdateFrequency", "0"));
    		alarmStatus = "You have left the airport, switching to update settings " +
					"\"Out of the Airport Update Frequency\".";
		}
        // commit writes the preference synchronously, before the alarm is changed and before the
        // receiver returns.
        prefsEditor.commit();
        
    	//Alarm intent
		Intent downloadAlarmIntent =
				new Intent(context, DownloadAndUpdateFlightData.class);

		AlarmScheduler alarmScheduler = new AlarmScheduler(updateFrequency, true,
				updateFrequency, downloadAlarmIntent, context);
		alarmScheduler.createPendingIntent();

		//Changes alarm settings
		if(updateFrequency > 0) {
			//Recreates alarm to alarm manager using new set of settings
			alarmScheduler.schedule();
		} else {
			// A frequency of zero or less means manual updating, so the existing alarm is
			// cancelled; the notification is still shown.
			alarmScheduler.cancel();
		}
     
		//Shows an alarm notification
		NotificationHelper alarm = new NotificationHelper(context, 900, 
				R.drawable.notification_icon, "Proximity Alert", "Proximity Alert", 
				alarmStatus, null);
		alarm.show();
	}

}
