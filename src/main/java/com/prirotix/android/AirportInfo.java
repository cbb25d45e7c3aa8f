/*
 * Empty public class with no fields or methods.
 */
package com.prirotix.android;

public class AirportInfo {

}
