/*
 * Formats numbers as text with '.' for grouping and ',' for decimals, returning "" for null, and
 * rounds values. round sets the decimal places with HALF_UP, and roundHours snaps a duration to
 * the nearest quarter hour.
 */
package com.jalrino.hit_lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberUtils {
	
	/**
	 * Every formatter returns this for null input, and formatDecimal's two-argument form compares
	 * against it to know when to fall back.
	 */
	private static final String NULL_DEFAULT_VALUE = "";
	
	/**
	 * Always two decimals: 1234567.891 becomes "1.234.567,89" once the separators below are
	 * applied.
	 */
	static final String format = "#,###,##0.00";

	public static String formatDecimal(Double d) {

		if (d == null) {
			return NULL_DEFAULT_VALUE;
		}

		DecimalFormat formatter = new DecimalFormat(format);
		DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		formatter.setDecimalFormatSymbols(symbols);
		return formatter.format(d);
	}
	
	public static String formatDecimal(Double d, Double defaultIfReturnEmptyValue) {
		String result = formatDecimal(d);
		 if(NULL_DEFAULT_VALUE.equals(result)) {
			 // Formats the fallback instead; if that is null too, the result is still "".
			 return formatDecimal(defaultIfReturnEmptyValue);
		 }
		return result;
	}

	public static String formatInteger(Double d) {
		DecimalFormat formatter = new DecimalFormat(format);
		DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		formatter.setDecimalFormatSymbols(symbols);
		
		if(d == null) {
			return NULL_DEFAULT_VALUE;
		} 
		
		// The value is formatted to two decimals first and the part before ',' is kept, so 1234.5
		// gives "1.234" and 1234.999 gives "1.235".
		return formatter.format(d).split(",")[0];
	}
	
	public static String formatInteger(Integer i) {
		if(i == null) {
			return NULL_DEFAULT_VALUE;
		}
		
		return String.valueOf(i);
	}

	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    // BigDecimal(double) keeps the exact binary value, so 2.675, stored just under that,
	    // rounds to 2.67 at two places.
	    BigDecimal bd = new BigDecimal(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}

	/**
	 * Rounds to the nearest quarter hour; leftover minutes of 8 or more round up, e.g. 1.13 h (67
	 * min, extra 7) to 1.0 and 68 min (extra 8) to 1.25.
	 */
	public static double roundHours(double hours) {
        //round hour to the nearest quarter
        int totalSeconds = ConvertUtils.decimalHoursToSeconds(hours);
        // Integer division drops leftover seconds, so only whole minutes count.
        int m = totalSeconds / 60;
        int extra = m % 15;
        int quotient = m / 15;
        // From 5820 seconds: 97 minutes, extra 7, quotient 6, so 90 minutes and a result of 1.5.
        if(extra >= 8) quotient++;

        totalSeconds = quotient * 15 * 60;
        // Quarter hours are exact at two decimals (.00, .25, .50, .75), so this rounding only
        // drops floating-point noise.
        return NumberUtils.round(totalSeconds / 3600d, 2);
    }


}
