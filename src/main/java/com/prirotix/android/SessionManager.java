/*
 * Holds app-wide login state and a single GPS location request in static fields. login sends
 * credentials to a server and updates the stored state on HTTP 200 or 401. restoreCredentials,
 * saveCredentials and clearCredentials move credentials between these fields and the default
 * preferences. requestLocation and cancelLocation share the callback, manager and listener fields
 * with LocationTimeoutTask, so only one request is tracked at a time and a new call replaces the
 * earlier one.
 */
package com.prirotix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.prirotix.android.support.Base64Strings;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.HttpFetcher;
import com.prirotix.android.support.HttpResult;

public class SessionManager {
    static LocationCallback locationCallback;
    static LocationManager locationManager;
    static LocationListener locationListener ;
    public static boolean loggedIn = false;
    public static String username = null;
    public static String password = null;
    /**
     * Created at class initialisation, so it uses the Looper of the thread that first touches this
     * class.
     */
    static Handler handler = new Handler();
    /**
     * A single shared timeout instance, so removeCallbacks always removes whichever timeout is
     * pending.
     */
    static Runnable timeoutRunnable = new LocationTimeoutTask();

    public static HttpResult login(String url, Context context, String login, String password, boolean remember) {
        HttpResult result = null;
        // without explicit credentials the stored ones are sent
        if (login == null && password == null) {
            // Credentials are appended as query parameters, so url must already contain a query
            // string; e.g. a url ending in "?a=1" becomes "?a=1&username=...&password=...".
            url = url + "&username=" + SessionManager.username + "&password=" + SessionManager.password;
        } else {
            url = url + "&username=" + login + "&password=" + password;
        }

        result = HttpFetcher.fetch(url, null, null, null, 0);
        if (result != null) {
            switch (result.statusCode) {
                case 200:
                    // Credentials are recorded only on the first successful login; a session that
                    // is already logged in keeps its stored ones.
                    if (!loggedIn) {
                        SessionManager.username = login;
                        SessionManager.password = password;
                        if (remember)
                            SessionManager.saveCredentials(context);
                    }
                    loggedIn = true;
                    break;
                // A rejection wipes both the in-memory and the saved credentials. Other status
                // codes and a null result leave the state as it is.
                case 401:
                    loggedIn = false;
                    SessionManager.clearCredentials(context);
                    break;
            }
        }
        return result;
    }

    public static boolean restoreCredentials(Context context) {
        boolean restored = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String login = Base64Strings.decodeString(prefs.getString("username", null));
        String password = Base64Strings.decodeString(prefs.getString("password", null));
        // Both decoded values must be non-empty, and restoring marks the session logged in without
        // contacting the server.
        if (!FlightUtils.isEmpty(login) && !FlightUtils.isEmpty(password)) {
            username = login;
            SessionManager.password = password;
            loggedIn = true;
        } else restored = false;
        return restored;
    }

    public static void saveCredentials(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", Base64Strings.encodeString(username));
        editor.putString("password", Base64Strings.encodeString(password));
        editor.commit();
    }

    public static void clearCredentials(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("username");
        editor.remove("password");
        editor.commit();
        username = null;
        password = null;
        loggedIn = false;
    }

    public static void requestLocation(Context context, LocationCallback callback) {
        locationCallback = callback;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new GpsLocationListener();
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        // The timeout, in milliseconds taken from a resource, triggers LocationTimeoutTask, which
        // stops updates and reports null.
        handler.postDelayed(timeoutRunnable, context.getResources().getInteger(R.integer.location_gathering_timeout));
    }

    public static void cancelLocation() {
        handler.removeCallbacks(timeoutRunnable);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (locationCallback != null) {
            // The callback gets null here too, so it cannot tell cancellation from timeout.
            locationCallback.onLocation(null);
        }
    }

}
