/*
 * Build constants, written by hand as the Android build would generate them (there is no Gradle
 * here). BaseApplication's @AcraCore names this class.
 */
package com.jalrino.hit_clock;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jalrino.hit_clock";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
