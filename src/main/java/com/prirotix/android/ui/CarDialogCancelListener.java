/*
 * Cancel button of the progress dialog shown while a car location is gathered: it dismisses
 * CarManagementFragment.gpsDialog, then calls SessionManager.cancelLocation.
 */
package com.prirotix.android.ui;

import android.view.View;

import com.prirotix.android.SessionManager;

class CarDialogCancelListener implements View.OnClickListener {

	final CarManagementFragment fragment;

	CarDialogCancelListener(CarManagementFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		CarManagementFragment.gpsDialog.dismiss();

		SessionManager.cancelLocation();

	}
}
