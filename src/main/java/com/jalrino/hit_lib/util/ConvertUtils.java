package com.jalrino.hit_lib.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class ConvertUtils {

    /**
     * The full printStackTrace text of the exception.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Decimal hours to whole seconds, e.g. 1.5 h gives 5400.
     */
    public static int decimalHoursToSeconds(double hours) {
        return (int) Math.round(hours * 3600);
    }

    public static long millisToSec(long millis) {
        return millis / 1000;
    }

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives 01:02:05; hours go past 24.
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
