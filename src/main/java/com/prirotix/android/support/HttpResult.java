package com.prirotix.android.support;

/**
 * A class representing the result of an HTTP GET request.
 */
public class HttpResult {

    /**
     * The status code of the response
     */
    public int statusCode;

    /**
     * The body of the response
     */
    public String body;
}
