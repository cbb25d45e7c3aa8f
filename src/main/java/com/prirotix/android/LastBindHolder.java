/*
 * Time of the last stored flight feed; null until one is stored.
 */
package com.prirotix.android;

import java.util.Date;

public class LastBindHolder {

    public static Date lastBindDate;
}
