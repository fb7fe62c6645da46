/*
 * Checks whether the GPS and network location providers are enabled, and measures the distance
 * between two Location points.
 */
package com.jalrino.hit_lib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
    public static boolean isGpsEnabled(Context context)
    {
        final LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    public static boolean isNetworkLocationEnabled(Context context)
    {
        final LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsAndNetworkLocationEnabled(Context context)
    {
        // True only when both providers are on; the network check is skipped when GPS is off.
        return isGpsEnabled(context) && isNetworkLocationEnabled(context);
    }


    public static float distanceBetween(Location location, Location other) {
        // Location.distanceTo gives the distance in meters.
        return location.distanceTo(other);
    }
}
