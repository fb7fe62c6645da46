/*
 * Stand-in for Google Play services location (com.google.android.gms.location). The fused
 * provider is a service of the Play services app on a device, which is not here, so this is backed
 * by the platform LocationManager (GPS provider). Only the members this project calls.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/** The fixes delivered at once, oldest first. */
public class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
