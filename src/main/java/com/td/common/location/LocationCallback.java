/*
 * Reads a one-off position into the shared LocationHolder.location record. It checks permission,
 * picks the newest last-known fix among enabled providers, and stores latitude and longitude. When
 * a geocoder is present it also stores city and addr from the first address. No location updates
 * are started, and getFromLocation blocks the calling thread while it runs.
 */
package com.td.common.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * Fills LocationHolder.location from the platform's last known location.
 */
public class LocationCallback {
    /**
     * errorcode when no location permission is granted or no provider knows a location.
     */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 4;

    private final Context context;

    public LocationCallback(Context context) {
        // Keeps the application context, so an activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    public void requestLocation() {
        LocationData data = LocationHolder.location;
        // Either coarse or fine permission is enough; the method stops only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            data.errorcode = ERROR_NO_PERMISSION;
            // On this early return, and on the no-location one below, earlier lat, lon, city and
            // addr stay in the record.
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            // getProviders(true) lists only enabled providers, and the fix with the largest time
            // wins, e.g. 2000 over 1000.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null) {
            data.errorcode = ERROR_NO_LOCATION;
            return;
        }
        data.lat = best.getLatitude();
        data.lon = best.getLongitude();
        // errorcode is reset before geocoding, so a geocoder failure still leaves a usable
        // position.
        data.errorcode = 0;
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(data.lat, data.lon, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    data.city = addresses.get(0).getLocality();
                    data.addr = addresses.get(0).getAdminArea();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
