/*
 * Volley request that sends an optional JSON body and parses the response body with Gson into a
 * given class. Volley calls parseNetworkResponse on a worker thread, then passes its result to
 * deliverResponse, which hands it to the listener. Parse failures go to the error listener
 * instead.
 */
package com.prirotix.android;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T>{

    protected final Gson gson;
    protected final Class<T> clazz;
    protected final Response.Listener<T> listener;
    protected final Map<String, String> headers;
    protected final Map<String, String> params;

    public GsonRequest(int method, String url, JSONObject jsonRequest, Class<T> clazz, Map<String, String> headers, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A null jsonRequest means the request has no body.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.headers = headers;
        this.params = params;
        this.gson = new GsonBuilder().create();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Supplied maps replace Volley's defaults entirely rather than being merged with them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, and Volley's default is
            // used when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are parsed so Volley can cache the response.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become a ParseError, which Volley hands to the error listener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

}
