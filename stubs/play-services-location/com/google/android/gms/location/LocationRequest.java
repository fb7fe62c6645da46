/*
 * Stand-in for Google Play services location (com.google.android.gms.location). The fused
 * provider is a service of the Play services app on a device, which is not here, so this is backed
 * by the platform LocationManager (GPS provider). Only the members this project calls.
 */
package com.google.android.gms.location;

/**
 * How often and how many location fixes are wanted. Fixes come from the GPS provider, the
 * high-accuracy one, whatever the interval and priority asked for; the fastest interval is the
 * least time between two fixes.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long fastestInterval = 600000L;
    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int count) {
        numUpdates = count;
        return this;
    }

    public LocationRequest setPriority(int value) {
        return this;
    }
}
