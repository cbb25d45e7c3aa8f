package com.prirotix.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;
import com.prirotix.android.ui.DashboardFragment;
import com.prirotix.android.ui.FavouritesFragment;

/**
 * Shows either the dashboard or the favourites fragment in R.id.embedded, chosen by the "DivertTo"
 * extra of the launching intent.
 */
public class Main extends SherlockFragmentActivity {

	/** Objects for Google Analytics tracking */
	public GoogleAnalyticsTracker analytics;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Start the Google Analytics session
		analytics = GoogleAnalyticsTracker.getInstance();
		analytics.startNewSession(getResources().getString(R.string.google_tracker_session_id), 20, this);
		
		setContentView(R.layout.main);

		Fragment fragment = null;
		
		// Was the fragment dashboard or favourites?
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) { 
			String fragmentName = extras.getString("DivertTo");
			if("Favourites".equals(fragmentName)) { 
				fragment = new FavouritesFragment();
			}

		}
		if (fragment == null) {
			// No extras, or none that divert to favourites, so show the dashboard
			fragment = new DashboardFragment();
		}
				
		FragmentHelper.addFragment(fragment, R.id.embedded, false, this);
		
		// Hide the up indicator on the dashboard but keep the home button clickable
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		// Home stays clickable even without the up arrow, so android.R.id.home still reaches
		// onOptionsItemSelected and navigates up.
		ab.setHomeButtonEnabled(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// When the home button is clicked, the navigate up function is called.
			FragmentHelper.navigateUp(this.getSupportFragmentManager());
			break;
		case R.id.menu_refresh:
			Logger.log(
					"User selected the manual flight update button", this);
			
			// A manual refresh downloads only when a download is due; otherwise the user is told
			// the flights are already current.
			if(!FlightDataSync.isDownloadDue(this)) {
				Toast toast = Toast.makeText(
						this,
						getResources().getString(R.string.flights_up_to_date),
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				View refreshButton = findViewById(R.id.menu_refresh);
				// findViewById can return null for a menu item, so the spin is skipped then; the
				// listener still receives the view, which may be null.
				if(refreshButton != null){

					Animation rotate = AnimationUtils.loadAnimation(this,
							R.anim.rotate);
					refreshButton.startAnimation(rotate);
					
				}
				
				Toast toast = Toast.makeText(
						this,
						getResources().getString(R.string.flights_being_updated),
						Toast.LENGTH_LONG);
				toast.show();
			
				FlightDataSync.downloadFlightData(this, new FlightSearchListener(this, refreshButton));
			}
			
			break;
		case R.id.menu_prefs:
			Logger.log(
					"User selected the preferences button", this);
			// Launch Preference activity
			Intent i = new Intent(getBaseContext(), Preferences.class);
			startActivity(i);

			break;
		}

		// Returns false for every item, whether or not it was handled.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clear the session credentials if they could not be restored
		if(!SessionManager.restoreCredentials(this)) {
			SessionManager.loggedIn = false;
			SessionManager.username = null;
			SessionManager.password = null;
		}
		
		Logger.log("--------------- User manually exited app ---------------", this);
		
		// The tracker is assigned in onCreate; this check and the one in trackPageView avoid calls
		// before that assignment.
		if(analytics != null) {
			analytics.stopSession();
		}
	}

	/**
	 * Allows fragments to report pages viewed by the user to the tracker
	 * @param viewName The name of the view to be tracked
	 */
	public void trackPageView(String viewName) {
		if(analytics != null) {
			analytics.trackPageView(viewName);
		}
		
	}
}
