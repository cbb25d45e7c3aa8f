package com.prirotix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirotix.android.support.Logger;

/**
 * Extends BroadCast receiver - allows app to receive "boot occurred intent" notifications and 
 * re-creates the alarm (called after phone reboot or re-install of app)
 */
public class ReCreateAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Ignore package replaced broadcasts that are about another package
		if(!intent.getAction().equals("android.intent.action.PACKAGE_REPLACED") || 
				intent.getData().getSchemeSpecificPart().equals(context.getPackageName())) {

			// Any other action continues. For PACKAGE_REPLACED, the data URI's scheme-specific
			// part is the package name, so only this app's own replacement continues.
			int updateFrequency;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			//Determines which update frequency to use
			if(!prefs.getBoolean("inOnPeakMode", false)) {
				// A default of -1 marks a frequency that was never saved, and nothing is scheduled
				// in that case.
				updateFrequency = Integer.valueOf(prefs.getString("offPeakUpdateFrequency", "-1"));
			} else {
				updateFrequency = Integer.valueOf(prefs.getString("onPeakUpdateFrequency", "-1"));
			}


			if(updateFrequency != -1) {

				Intent downloadAlarmIntent =
						new Intent(context, DownloadAndUpdateFlightData.class);

				// A frequency of zero means manual updating, so no alarm is created.
				if(updateFrequency > 0) {

					AlarmScheduler alarmScheduler = new AlarmScheduler(updateFrequency, true,
							updateFrequency, downloadAlarmIntent, context);
					alarmScheduler.createPendingIntent();
					alarmScheduler.schedule();
					Logger.log("Phone bootup detected, background updating re-started. Set to every " + 
							updateFrequency + " milliseconds", context);

				} 
			}
		}
	}
}
