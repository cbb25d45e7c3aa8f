/*
 * Runs when a SessionManager location request times out: it stops GPS updates and reports null.
 */
package com.prirotix.android;

final class LocationTimeoutTask implements Runnable
{
    public void run() {
        SessionManager.locationManager.removeUpdates(SessionManager.locationListener);
        SessionManager.locationCallback.onLocation(null);
    }
}
