/*
 * Selects whether a flight search lists arrivals or departures.
 */
package com.prirotix.android.ui;

public enum FlightFilterType {
  arrivals,
  departures
}
