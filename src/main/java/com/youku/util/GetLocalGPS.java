/*
 * Tracks the device position in two static fields. startGetLL first seeds them from each enabled
 * provider's last known fix and then registers for updates from that provider. Any provider's
 * update overwrites both fields, and stopGetLL unregisters them all.
 */
package com.youku.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the last known position in mLocGPS_latitude / mLocGPS_longitude while started.
 */
public class GetLocalGPS implements LocationListener {
    /**
     * Static, so any class reads the latest fix. Both stay 0 until a first non-null location
     * arrives.
     */
    public static double mLocGPS_latitude;
    public static double mLocGPS_longitude;

    private final LocationManager mLocationManager;

    public GetLocalGPS(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startGetLL() {
        try {
            // Only providers enabled at call time are used; one enabled later is not picked up.
            for (String provider : mLocationManager.getProviders(true)) {
                // getLastKnownLocation may return null, which onLocationChanged ignores.
                onLocationChanged(mLocationManager.getLastKnownLocation(provider));
                // Updates arrive at most about every 10 s or 10 m of movement.
                mLocationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        } catch (SecurityException e) {
            Logger.e("GetLocalGPS", "startGetLL", e);
        }
    }

    public void stopGetLL() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLocGPS_latitude = location.getLatitude();
            mLocGPS_longitude = location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
