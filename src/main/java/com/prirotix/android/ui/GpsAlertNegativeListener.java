/*
 * Handles the negative button of the GPS prompt from CarManagementFragment.showGpsAlert by
 * cancelling that dialog.
 */
package com.prirotix.android.ui;

import android.content.DialogInterface;

class GpsAlertNegativeListener implements DialogInterface.OnClickListener {

	final CarManagementFragment fragment;

	GpsAlertNegativeListener(CarManagementFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
