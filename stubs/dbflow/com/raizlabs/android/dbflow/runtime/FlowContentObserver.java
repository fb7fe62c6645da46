/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.runtime;

/** Content observer settings of the database layer. */
public class FlowContentObserver {
    private static boolean forceNotify;

    public static void setShouldForceNotify(boolean force) {
        forceNotify = force;
    }
}
