/*
 * Builds one Volley request queue and one flight database manager from the application context
 * when the process starts, and hands both out through static getters.
 */
package com.prirotix.android;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prirotix.android.database.DaoManager;

public class MyApplication extends Application {
	 
    private static RequestQueue requestQueue;
    private static DaoManager flightDatabase;
 
    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        flightDatabase = new DaoManager(getApplicationContext());
    }
 
    /**
     * Returns null if called before onCreate has run.
     */
    public static RequestQueue getRequestQueue(){
        return  requestQueue;
    }
    public static DaoManager getFlightDatabase(){
        return  flightDatabase;
    }
 
}
