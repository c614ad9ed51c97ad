/*
 * Reads the device's last known position once on construction and again on each getLocation call.
 * The GPS provider is tried first, when fine permission is granted, and the network provider is
 * the fallback, with fine or coarse permission. The result is cached in location; canGetLocation
 * and the coordinate getters read that cache, and the getters give 0 latitude and longitude when
 * no position was found. No updates are requested, so the position is only as recent as the
 * providers' last fix.
 */
package com.belladex.kikuubo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position from the GPS or the network provider, as far as the location
 * permissions allow.
 */
public class GPSTracker {

    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine permission also allows the network provider, so coarse is true when either
        // permission is granted.
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Cleared first so a lookup that finds nothing does not leave an earlier position behind.
        location = null;
        if (lm != null) {
            if (fine && lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null && coarse && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
