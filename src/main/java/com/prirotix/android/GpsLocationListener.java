package com.prirotix.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes the first GPS fix for SessionManager.requestLocation: stops the updates and the timeout,
 * then hands the fix to the waiting callback.
 */
final class GpsLocationListener implements LocationListener {

    public void onLocationChanged(Location location) {
        SessionManager.locationManager.removeUpdates(this);
        SessionManager.handler.removeCallbacks(SessionManager.timeoutRunnable);
        SessionManager.locationCallback.onLocation(location);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
