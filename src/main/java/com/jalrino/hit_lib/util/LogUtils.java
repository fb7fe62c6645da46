/*
 * Wraps the Logger library for the whole app. init registers a logcat adapter and a CSV disk
 * adapter, both filtered by the same minimum priority, and the static v, d, i, w, e and wtf
 * methods pass through to Logger after that. makeLogTag builds prefixed tags capped at the logcat
 * tag limit. writeLog separately appends timestamped lines to a file in the external storage
 * "hitlog" folder, and arrayToString renders string arrays for log messages.
 */
package com.jalrino.hit_lib.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtils {

    private static final String LOG_PREFIX = "hitmobile_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Logcat's tag length limit; tags built by makeLogTag stay within it.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static void init(String tag, boolean debug) {
    	// Release builds log INFO and above; debug builds also let DEBUG through, and VERBOSE
    	// never passes either filter.
    	int minLevel = Logger.INFO;
    	
    	if(debug)
    		minLevel = Logger.DEBUG;

    	PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().tag(tag).build();
	    // Each call to init adds two more adapters to Logger, so it belongs in a single startup
	    // call.
	    Logger.addLogAdapter(new MyAndroidLogAdapter(minLevel, formatStrategy));

	    CsvFormatStrategy csvStrategy = CsvFormatStrategy.newBuilder().tag(tag).build();
	    Logger.addLogAdapter(new MyDiskLogAdapter(minLevel, csvStrategy));
	    
	    Logger.i("Logger initialized");


    }

    public static String makeLogTag(String str) {
        // The room left after the 10-character prefix is 13; a 17-character name keeps its first
        // 12 characters, giving a 22-character tag, and names of up to 13 are kept whole.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static String getTag(String str) {
        return makeLogTag(str);
    }

    public static String getTag(Class cls) {
        return makeLogTag(cls);
    }

    public static void v(String message, Object... args) {
        Logger.v(message, args);
    }

    public static void d(Object message) {
    	Logger.d(message);
    }
    
	public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.w(message, args);
    }
    
    public static void e(Throwable throwable, String message, Object... args) {
        // A null message is replaced with "" before it reaches Logger.
        Logger.e(throwable, message != null ? message : "", args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void wtf(String message, Object... args) {
        Logger.wtf(message, args);
    }
    
    /**
     * Disk adapter whose isLoggable applies the minimum priority from init instead of the
     * adapter's own default.
     */
    static class MyDiskLogAdapter extends DiskLogAdapter {
    	
    	private int minLevelPriority;
		
    	MyDiskLogAdapter(int minLevelPriority, FormatStrategy formatStrategy) {
	        super(formatStrategy);
	        this.minLevelPriority = minLevelPriority;
	    }
    	
    	@Override
    	public boolean isLoggable(int priority, String tag) {
    		// Priorities follow android.util.Log order, so a higher value means more severe.
    		return priority >= this.minLevelPriority;
    	}
    }

    /**
     * Logcat adapter with the same priority filter as the disk adapter.
     */
    static class MyAndroidLogAdapter extends AndroidLogAdapter {
        private int minLevelPriority;

        MyAndroidLogAdapter(int minLevelPriority, FormatStrategy formatStrategy) {
            super(formatStrategy);
            this.minLevelPriority = minLevelPriority;
        }

        @Override
        public boolean isLoggable(int priority, String tag) {
            return priority >= this.minLevelPriority;
        }
    }
    
    /**
     * Turns the full stack trace into text so it is written to the file as one entry.
     */
    private static void writeLog(Context context, String logfileName, Exception ex) {
    	StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    ex.printStackTrace(pw);
	    writeLog(context, logfileName, sw.toString());
    }
    
    
    public static void writeLog(Context context, String logfileName, String text) {
    	// Each line starts with day/month/year and 24-hour time, followed by ": " and the text.
    	SimpleDateFormat dateformatter = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");
    	
	    try {
	        File direct = new File(Environment.getExternalStorageDirectory()
	                + "/hitlog/");
	        boolean success = true;
	        // The folder is created only when missing; if creation fails, nothing is written and a
	        // Toast reports it.
	        if (!direct.exists()) {
	            success = direct.mkdirs();
	        }
	        if(success) {
		        File log = new File(direct, logfileName);
	
		
		        PrintWriter oos = new PrintWriter(new BufferedWriter(
		                new FileWriter(log, true)));
		        oos.println(dateformatter.format(Calendar.getInstance().getTime()) +": "+text);
		        oos.flush();
		        oos.close();
	        } else {
	            Toast.makeText(context, "create folder failed !",
	            Toast.LENGTH_LONG).show();
	        }
	    } catch (Exception ex) {
            // Write errors go to Logger, and the exception message is shown in a Toast.
            e(ex ,"");
	        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
	    }
    }

    public static String arrayToString(String[] a) {
        // Null gives null and an empty array gives "[]"; otherwise every item is followed by ";",
        // so {"a","b"} becomes "[a;b;]".
        if (a == null)
            return null;

        if(a.length == 0) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append("[");
        for (String s : a) {
            b.append(s).append(";");
        }
        b.append("]");
        return b.toString();
    }
}
