package com.prirotix.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.prirotix.android.support.Logger;

import java.util.Date;

/**
 * When the app launches this activity is the first to be loaded on app startup.
 * It stays until the startup work and the flight data download are done.
 */
public class SplashScreen extends Activity {

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	boolean alarmSet = false;

	private long startTime;
	
	private final int splashDelaySeconds = 3;
	private Handler handler = new Handler(); 
	private Runnable timeoutTask = new SplashDelayTask(this); 
    /**
     * openDashboard returns without doing anything while this is false.
     */
    boolean canProceed = false;

    /** Set once the splash delay is over, and once the flight data is in or no download was due. */
    boolean delayFinished = false;
    boolean flightDataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.splash_screen);
        
    	//Start a 3 second timer for showing the splash window
        handler.postDelayed(timeoutTask, splashDelaySeconds*1000);  
        
        // Logging is switched on or off before the first log call, so the start message follows
        // the resource setting.
        Logger.enabled = getResources().getBoolean(R.bool.logger_enabled);
        Logger.log("--------------- App started ---------------", this);

        //Start time to see how long background work takes
        startTime = System.currentTimeMillis();

		//Get the preference object so preferences can be checked and then updated if
		//necessary
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

        SessionManager.restoreCredentials(this);
        
        //Register for ProximityAlerts
        if(!prefs.getBoolean("proximityReceiverSet", false))
        	registerProximityAlert();
        
        //Create alarm to schedule background data update
        scheduleUpdateAlarm();

        ReferenceDataLoader.loadAirportInfo(this);

		requestFlightDataOrProceed();

    }

	/**
	 * Downloads the flight data if an update is due, otherwise tries to open the dashboard.
	 * */
	public void requestFlightDataOrProceed() {
		// When no download is due, the flight data counts as loaded, so the dashboard opens as
		// soon as the splash delay is over.
		if (FlightDataSync.isDownloadDue(this)){
			FlightDataSync.downloadFlightData(this, new SplashFlightCallback(this));
		} else {
			flightDataLoaded = true;
			proceedIfReady();
		}
	}

	/**
	 * Opens the dashboard once both the splash delay and the flight data are done.
	 */
	void proceedIfReady() {
		if (delayFinished && flightDataLoaded) {
			canProceed = true;
			openDashboard();
		}
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
	/**
	 * Loads the dashboard once canProceed has been set.
	 */
	final void openDashboard() {
		
		if(canProceed) {

			try {

				long endTime = System.currentTimeMillis();
				long timeTaken = endTime - startTime;

				Log.d("DEBUG", "Total time = " + timeTaken);
				
				// If no flights are stored, a failure message is shown, but Main is still started.
				long flightTotal = MyApplication.getFlightDatabase().getSession().getFlightDao().count();
				
				if(flightTotal > 0) {
					Toast toast = Toast.makeText(this, "Flights retrieved: " + flightTotal, Toast.LENGTH_LONG);
					toast.show();

				} else {
					Toast toast = Toast.makeText(this, "Unable to get flight data at this time", 
							Toast.LENGTH_LONG);
					toast.show();
				}

				// Launch main activity
				Logger.log("Splash screen work complete in " + timeTaken + " milliseconds, loading dashboard", this);
				
				// Main is started without extras, so it shows the dashboard.
				Intent i = new Intent(this, Main.class);
				startActivity(i);
				
			} catch(Exception e) {
				// Any exception here is only logged, and Main is then not started.
				Logger.log("Exception occured after asunc tasks: " + e.getMessage(), this);
			}
		}

	}
    
	/**
	 * Schedules the background update alarm when it is due. On first launch the default
	 * update frequencies from the resource arrays are stored.
	 */
	private void scheduleUpdateAlarm() {

		// A value of -1 means the frequency has never been saved.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int offPeakUpdateFrequency = Integer.valueOf(prefs.getString("offPeakUpdateFrequency", "-1"));
		int onPeakUpdateFrequency = Integer.valueOf(prefs.getString("onPeakUpdateFrequency", "-1"));
		Intent downloadAlarmIntent =
				new Intent(this, DownloadAndUpdateFlightData.class);
		
		//Array of values
		String[] offPeakList = getResources().getStringArray(R.array.offPeakListReturnValue);
		String[] onPeakList = getResources().getStringArray(R.array.onPeakListReturnValue);
		
		//Start up values
		AlarmScheduler alarmScheduler = new AlarmScheduler(Integer.valueOf(offPeakList[getResources().getInteger(R.integer.default_off_peak_update_fregquency_index)]), true,
				Integer.valueOf(offPeakList[getResources().getInteger(R.integer.default_off_peak_update_fregquency_index)]), downloadAlarmIntent, this);

		boolean createAlarm = false;

		//If both settings have never been set (default condition setting at app start)
		if(offPeakUpdateFrequency == -1 && onPeakUpdateFrequency == -1) {
			// Both frequencies at -1 means this is the first launch, so the alarm is created
			// whatever lastAlarmRun holds.
			createAlarm = true;
		}
	
		//Schedule an alarm if the last run is older than the current update frequency
        if(!prefs.getBoolean("inOnPeakMode", false)) {
        	// Obtain the frequency from preferences
        	offPeakUpdateFrequency = Integer.valueOf(prefs.getString("offPeakUpdateFrequency", "-1"));
        	
    		// If update frequency isn't set to manual mode and the last alarm run is old enough
        	if(offPeakUpdateFrequency > 0 && tryClaimAlarmSlot(offPeakUpdateFrequency)) {
        		// tryClaimAlarmSlot writes lastAlarmRun when it returns true, so a relaunch within
        		// one period does not reschedule. For example, with 3600000 ms and a last run 30
        		// minutes ago, no alarm is created.
        		createAlarm = true;
        	}
        } else {
        	// Obtain the frequency from preferences
        	onPeakUpdateFrequency = Integer.valueOf(prefs.getString("onPeakUpdateFrequency", "-1"));
        	
    		// If update frequency isn't set to manual mode and the last alarm run is old enough
        	if(onPeakUpdateFrequency > 0 && tryClaimAlarmSlot(onPeakUpdateFrequency)) {
        		createAlarm = true;
        	}
        }
		
		if(createAlarm) {

			//Record the first alarm run time
			long lastAlarmRun = prefs.getLong("lastAlarmRun", 0);
	        // Only the first run time is recorded here; later run times are written by
	        // tryClaimAlarmSlot.
	        if(lastAlarmRun == 0) {
	        	
	        	prefsEditor.putLong("lastAlarmRun", new Date().getTime());
	        	prefsEditor.commit();
	        	
	        }
	        
			// The active mode's saved frequency; the start-up values serve only the first launch.
			int activeFrequency = prefs.getBoolean("inOnPeakMode", false) ? onPeakUpdateFrequency : offPeakUpdateFrequency;
			if(activeFrequency > 0) {
				alarmScheduler = new AlarmScheduler(activeFrequency, true, activeFrequency, downloadAlarmIntent, this);
			}
			alarmScheduler.createPendingIntent();
			alarmScheduler.schedule();
		
			//If default settings make these default settings at first startup
			if(offPeakUpdateFrequency == -1 && onPeakUpdateFrequency == -1) {
				// The local values are still -1 only on first launch. Saving the defaults here
				// keeps the first-launch branch from running again.
				prefsEditor.putBoolean("inOnPeakMode", false);
				prefsEditor.putString("offPeakUpdateFrequency", offPeakList[getResources().getInteger(R.integer.default_off_peak_update_fregquency_index)]);
				prefsEditor.putString("onPeakUpdateFrequency", onPeakList[getResources().getInteger(R.integer.default_on_peak_update_fregquency_index)]);
				prefsEditor.commit();
			}
			Logger.log("Alarm created", this);
		} 
	}
	
	/**
	 * Registers a proximity alert with a radius of 1609 metres around the airport position.
	 */
    public void registerProximityAlert()
    {
    	try {
        	
    		Log.d("DEBUG", "Creating Proximity Alert");

        	// The PendingIntent and the receiver filter use the same action string, and they must
        	// match for the alert to arrive.
        	Intent i = new Intent("com.example.android.ProximityAlerter");
        	PendingIntent pi = PendingIntent.getBroadcast(this, 0,i, 0);

        	// The alert below uses a 1609 metre radius and an expiration of -1, so it does not
        	// expire.
        	LocationManager service = (LocationManager)getSystemService(LOCATION_SERVICE);

        	// Use Airport position
        	service.addProximityAlert(53.359824, -2.277174, 1609, -1, pi);

    		IntentFilter filter = new IntentFilter("com.example.android.ProximityAlerter");
    		getApplicationContext().registerReceiver(new ProximityAlerter(), filter);

    		// This flag stops later launches from registering again. It is set only if nothing
    		// above threw.
    		prefsEditor.putBoolean("proximityReceiverSet", true);
    		prefsEditor.commit();

    	} catch(Exception e) {
    		Logger.log("Exception occured creating proxy alarm: " + e.getMessage(), this);
    	}
        
    }
    
    /**
     * Records the current time as the last alarm run if the previous run was more than
     * waitTime milliseconds ago.
     * @param waitTime
     * @return true if the last alarm run was long enough ago
     */
	public boolean tryClaimAlarmSlot(int waitTime) {
        
		// Example: with waitTime 900000 (15 minutes) and a last run 20 minutes ago, the slot is
		// claimed and lastAlarmRun becomes now. An unset lastAlarmRun reads as 0.
		boolean claimed = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		
		// If the last run of the alarm based updating was done at least waitTime 
		// milliseconds ago it is fine to schedule a new one.
		if(prefs.getLong("lastAlarmRun", 0) < (System.currentTimeMillis()- waitTime)) {
			
			// Mark down the alarm run time
			prefsEditor.putLong("lastAlarmRun", new Date().getTime());
			prefsEditor.commit();

			claimed = true;
		}

		return claimed;
	}

}
