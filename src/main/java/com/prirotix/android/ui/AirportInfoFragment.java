/*
 * Shows the airport information screen and routes its four buttons to actions. onCreateView
 * records a page view with the hosting Main activity and inflates the layout. onActivityCreated
 * then finds the buttons through the activity and registers the fragment as their one click
 * listener, so onClick dispatches on the view id. The passenger info button swaps in
 * PassengerInfoFragment, the getting-here button starts navigation to the airport coordinates held
 * in string resources, and the two social buttons open page URLs from string resources in whatever
 * app handles them.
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
import android.widget.Toast;

import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;

/* Provides options that show the user information relating to the airport including location information, passenger related information
 * and social media links
 */
public class AirportInfoFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
			) {
		((Main) getActivity()).trackPageView("/airport info");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.airport_info, container, false);
	}

	/**
	 * The buttons are looked up on the activity, so this has to run once the view from
	 * onCreateView is attached, which is why it is done here rather than in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((Button) getActivity().findViewById(R.id.airport_info_getting_here_btn)).setOnClickListener(this);
		((Button) getActivity().findViewById(R.id.airport_info_facebook_btn)).setOnClickListener(this);
		((Button) getActivity().findViewById(R.id.airport_info_twitter_btn)).setOnClickListener(this);
		((Button) getActivity().findViewById(R.id.airport_info_passenger_info_btn)).setOnClickListener(this);

		Logger.log("Airport info loaded", getActivity());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.airport_info_passenger_info_btn:
			Logger.log("User selected the passenger info button", getActivity());
			Fragment passengerInfoFragment = new PassengerInfoFragment();
			FragmentHelper.replaceFragment(passengerInfoFragment, R.id.embedded, true, this);
			break;

		case R.id.airport_info_getting_here_btn:
			Logger.log("User selected the getting here button", getActivity());

			try {
				// Builds a URI of the form google.navigation:q=<airportLat>,<airportLong> from the
				// two string resources.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
						String.format("google.navigation:q=%s,%s", getResources().getString(R.string.airportLat),
								getResources().getString(R.string.airportLong))));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.log("User doesn't have Google Maps Navigation installed, therefore car location can't be shown", getActivity());
				Toast.makeText(getActivity(), getResources().getString(R.string.getting_here_navigation_not_installed),
						Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.airport_info_facebook_btn:
			Logger.log("User selected the Facebook button", getActivity());

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.facebook_page_url))));

			break;

		case R.id.airport_info_twitter_btn:
			Logger.log("User selected the Twitter button", getActivity());

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.twitter_page_url))));

			break;

		default:
			break;
		}
	}
}
