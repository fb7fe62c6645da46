/*
 * Stand-in for Google Play services location (com.google.android.gms.location). The fused
 * provider is a service of the Play services app on a device, which is not here, so this is backed
 * by the platform LocationManager (GPS provider). Only the members this project calls.
 */
package com.google.android.gms.location;

/** Receives the location fixes of a request. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
