/*
 * Receives a location result; null is passed on timeout or cancellation.
 */
package com.prirotix.android;

import android.location.Location;

public abstract class LocationCallback {

    public abstract void onLocation(Location location);

}
