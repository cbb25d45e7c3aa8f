/*
 * Loads the bundled airport details and car park list from app assets into static fields, using
 * Gson. loadAirportInfo also loads the car parks, even when the airport file fails. Any failure
 * shows a short toast with the exception message and leaves the field unchanged, or null if it was
 * never loaded.
 */
package com.prirotix.android;

import android.content.Context;
import android.widget.Toast;

import com.prirotix.android.support.FileUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class ReferenceDataLoader {

    public static AirportInfo airportInfo;
    public static List<CarPark> carParks;
    private static String airportFile = "airport-info.json";
    private static String carParkFile = "car_park_locations.txt";

    public static void loadAirportInfo(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open(airportFile);
            String json = FileUtils.readStream(is, context);
            AirportResponse response = new Gson().fromJson(json, AirportResponse.class);
            ReferenceDataLoader.airportInfo= response.airportInfo;
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        loadCarParks(context);
    }

    public static void loadCarParks(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open(carParkFile);
            String json = FileUtils.readStream(is, context);
            Type type = new CarParkListType().getType();
            // For a Collection type Gson builds an ArrayList, which is what lets the result be
            // held as a List.
            carParks = new Gson().fromJson(json, type);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
