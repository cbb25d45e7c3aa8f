/*
 * Handles the positive button of the GPS prompt from CarManagementFragment.showGpsAlert by opening
 * the system location settings through the fragment.
 */
package com.prirotix.android.ui;

import android.content.DialogInterface;

class GpsAlertPositiveListener implements DialogInterface.OnClickListener {

	final CarManagementFragment fragment;

	GpsAlertPositiveListener(CarManagementFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		fragment.openLocationSettings();
	}
}
