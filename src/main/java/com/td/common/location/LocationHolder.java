/*
 * Process-wide static slots: a shared LocationData, created empty, and a LocationCallback
 * reference that starts null.
 */
package com.td.common.location;

public class LocationHolder {
    public static LocationData location = new LocationData();
    public static LocationCallback locator;
}
