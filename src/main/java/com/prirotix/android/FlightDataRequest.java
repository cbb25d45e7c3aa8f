/*
 * GET request for the flight feed, parsed by GsonRequest into a FlightDataResponse. The
 * constructor passes no URL, body, headers or params; the fixed feed URL comes from the getUrl
 * override instead.
 */
package com.prirotix.android;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class FlightDataRequest extends GsonRequest<FlightDataResponse>
{
    public FlightDataRequest(Class<FlightDataResponse> responseClass, Response.Listener<FlightDataResponse> responseListener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, null, null, responseClass, null, null, responseListener, errorListener);
    }

    @Override
    public String getUrl() {
        return "http://flightdata.example/feed/Handler.ashx";
    }

    @Override
    protected Response<FlightDataResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return super.parseNetworkResponse(networkResponse);
    }
}
