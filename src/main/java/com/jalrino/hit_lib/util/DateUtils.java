/*
 * Formats Calendar values into fixed day-first text patterns, parses text back into Calendar
 * objects, and does day-level arithmetic on Calendar instances. Every formatter and parser builds
 * a fresh SimpleDateFormat from one of the pattern constants, so it uses the default time zone and
 * locale unless the method sets a zone itself. The arithmetic helpers change the passed calendar
 * in place, except the overloads called with returnNewCalendar true, which clone it first. equals
 * also rewrites the time zone of both of its arguments. A null input gives an empty string from
 * most formatters and null from the ISO and toStringNoTime(Calendar) ones, and a parse failure is
 * logged and returns null.
 */
package com.jalrino.hit_lib.util;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings("UnusedReturnValue")
public class DateUtils {

    /**
     * Seconds in one day: 60 × 60 × 24 = 86400.
     */
    public static final int DAY_IN_SECONDS = 60 * 60 * 24;

    public static final String date_format_fr = "dd/MM/yyyy' 'HH:mm";
    /**
     * Same fields as date_format_fr, but with three spaces between date and time. formatPeriod
     * splits formatToDatetime output on exactly these three spaces, so changing the gap here
     * breaks that split.
     */
    public static final String date_format_fr_space = "dd/MM/yyyy'   'HH:mm";
    public static final String date_format_fr_mm_yyyy = "MM/yyyy";
    /**
     * EEEE gives the full weekday name in the default locale, followed by the day of month without
     * zero padding.
     */
    public static final String date_format_fr_day_full = "EEEE d";
    public static final String date_format_fr_day_full_and_format_fr_no_time = "EEEE dd/MM/yyyy";
    public static final String date_format_fr_month_full_and_format_fr_no_time = "dd MMMM yyyy";
    public static final String date_format_fr_notime = "dd/MM/yyyy";
    public static final String date_format_fr_notime_long = "E' 'dd/MM/yyyy";
    public static final String date_format_time = "HH:mm";
    /**
     * The trailing Z is a quoted literal, not a zone field. Formatting always writes it, and
     * parsing only matches it as text without reading any offset.
     */
    public static final String date_format_iso_short = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String date_format_rest_path = "yyyy-MM-dd";
    /**
     * XXX writes and reads an ISO offset such as +01:00, or Z for a zero offset.
     */
    public static final String date_format_iso_short_with_timezone = "yyyy-MM-dd'T'HH:mm:ssXXX";
    public static final String date_format_debug = "dd/MM/yyyy' 'HH:mm:ss.SSS";

    /**
     * Both calendars must be non-null, or the result stays empty. If they fall on the same day by
     * equals below, only the end time follows a dash, so a 09:00 start and a 17:30 end on one day
     * give "...09:00 - 17:30". Otherwise three spaces and the full end datetime follow.
     * displayFullDate decides whether the start shows its date or only its time, which is element
     * 1 of the split on the three-space gap. Any exception is logged, and whatever was appended so
     * far is returned.
     */
    public static String formatPeriod(Calendar calendarFrom, Calendar calendarTo, boolean displayFullDate) {
        String result = "";

        try {
            if (calendarFrom != null && calendarTo != null) {
                // the datetime format separates date and time with three spaces
                result += displayFullDate ? formatToDatetime(calendarFrom) : formatToDatetime(calendarFrom).split("   ")[1];
                // As a side effect, this call switches both calendars to the default time zone.
                if (DateUtils.equals(calendarFrom, calendarTo)) {
                    result += " - ";
                    String end = formatToDatetime(calendarTo);
                    result += end.split("   ")[1];
                } else {
                    result += "   ";
                    result += formatToDatetime(calendarTo);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e, "ignored");
        }

        return result;
    }

    /**
     * A null calendar gives an empty string. Otherwise the result is a two-digit month, a slash,
     * then the four-digit year.
     */
    public static String formatToMMYYYY(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_mm_yyyy);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    public static String formatToDayFull(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_day_full);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    public static String formatToDayFullAndFormatFr(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_day_full_and_format_fr_no_time);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    public static String formatToMonthFullAndFormatFr(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_month_full_and_format_fr_no_time);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    public static String formatToDate(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_notime);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    /**
     * Dash-separated year, month and day, taken in the default time zone.
     */
    public static String formatToDateRestPath(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_rest_path);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    public static String formatToDateLong(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_notime_long);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    /**
     * Uses the three-space pattern, so the output always contains the gap that formatPeriod splits
     * on.
     */
    public static String formatToDatetime(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_space);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    /**
     * A null timestamp gives an empty string. Otherwise it goes through fromTimestamp(Long), which
     * returns null for 0, and the Calendar overload turns that null into an empty string too.
     */
    public static String formatToDatetime(Long time) {
        if (time != null) {
            return formatToDatetime(fromTimestamp(time));
        }
        return "";
    }

    public static String formatToLocalDatetime(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_space);
            sdf.setTimeZone(TimeZone.getDefault());
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    /**
     * Formats the instant in the given zone instead of the default one. A null calendar or a null
     * zone gives an empty string.
     */
    public static String formatToDatetime(Calendar calendar, TimeZone timeZone) {
        String result = "";
        if (calendar != null && timeZone != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_space);
            sdf.setTimeZone(timeZone);
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    /**
     * Writes the full ISO date-time with the default zone's offset. For example, 14:30 local time
     * at offset +01:00 ends in T14:30:00+01:00.
     */
    public static String formatToDateLocale(Calendar calendar) {
        String result = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(date_format_iso_short_with_timezone);
            sdf.setTimeZone(TimeZone.getDefault());
            result = sdf.format(calendar.getTime());
        }
        return result;
    }

    /**
     * Converts to UTC before writing, so the printed clock time matches the literal Z. A calendar
     * at 14:30 in a +01:00 zone prints its time as 13:30:00Z.
     */
    public static String formatToDateIso(Calendar calendar) {
        if (calendar == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(date_format_iso_short);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(calendar.getTime());
    }

    public static Calendar formatToDatefromStringNoTime(String string) {
        // Gives a Calendar at midnight in the default zone, or null after logging when the text
        // cannot be parsed. SimpleDateFormat is lenient by default, so out-of-range fields roll
        // over instead of failing: day 32 of month 01 becomes day 1 of month 02.
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_notime);

        Date date;
        Calendar result = null;
        try {
            date = sdf.parse(string);
            result = Calendar.getInstance();
            result.setTime(date);
        } catch (ParseException e) {
            LogUtils.e(e, "");
        }
        return result;
    }

    // -------------------------------
    // String conversion
    // -------------------------------

    public static String toStringNoTime(Calendar calendar) {
        // A null calendar returns null here, while formatToDate returns an empty string for the
        // same pattern.
        if (calendar == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_notime);
        return sdf.format(calendar.getTime());
    }

    public static String toStringNoTime(int year, int month, int day) {
        // month is zero-based as in GregorianCalendar, so month 0 prints as 01.
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr_notime);
        return sdf.format(new GregorianCalendar(year, month, day).getTime());

    }

    /**
     * month is zero-based and hour uses the 24-hour clock, so (…, 0, 5, 14, 30) prints month 01,
     * day 05 and time 14:30.
     */
    public static String toStringWithTime(int year, int month, int day, int hour, int minute) {
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr);
        return sdf.format(new GregorianCalendar(year, month, day, hour, minute).getTime());
    }

    public static String toDebugString(Calendar calendar) {
        // calendar must not be null, because it is dereferenced without a check.
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_debug);
        return sdf.format(calendar.getTime());
    }

    public static String nowToDebugString() {
        return toDebugString(now());
    }

    public static String toStringWithTime(Calendar calendar) {
        // Unlike formatToDatetime, this uses a single space between date and time, and calendar
        // must not be null.
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_fr);
        return sdf.format(calendar.getTime());
    }

    // -------------------------------
    // Basic conversions
    // -------------------------------

    public static Calendar stringToCalendarIso(String strDate) {
        // The quoted Z is only matched as text; it marks UTC, so the clock time is read in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_iso_short);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date;
        Calendar result = null;
        try {
            date = sdf.parse(strDate);
            result = Calendar.getInstance();
            result.setTime(date);
        } catch (ParseException e) {
            LogUtils.e(e, "");
        }
        return result;

    }

    public static Calendar stringToCalendarWithTimezone(String strDate) {
        // The XXX field reads the offset, so the instant follows the offset in the text. The
        // returned Calendar is still in the default zone: T12:00:00+00:00 read in a +01:00 zone
        // shows 13:00.
        SimpleDateFormat sdf = new SimpleDateFormat(date_format_iso_short_with_timezone);

        Date date;
        Calendar result = null;
        try {
            date = sdf.parse(strDate);
            result = Calendar.getInstance();
            result.setTime(date);
        } catch (ParseException e) {
            LogUtils.e(e, "");
        }
        return result;

    }

    /**
     * Mutates and returns the same instance, moved to midnight of its current day in the
     * calendar's own zone.
     */
    public static Calendar setTimeToZero(@NonNull Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * With returnNewCalendar true, the input is cloned and left untouched. calendar must be
     * non-null in both branches.
     */
    public static Calendar setTimeToZero(Calendar calendar, boolean returnNewCalendar) {
        if (!returnNewCalendar) {
            return setTimeToZero(calendar);
        }
        return setTimeToZero((Calendar) calendar.clone());
    }

    /**
     * Sets the last millisecond of the day, 23:59:59.999, so an end-of-day bound still falls on
     * the same day.
     */
    public static Calendar setTimeToEnd(@NonNull Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    public static Calendar setTimeToEnd(Calendar calendar, boolean returnNewCalendar) {
        if (!returnNewCalendar) {
            return setTimeToEnd(calendar);
        }
        return setTimeToEnd((Calendar) calendar.clone());
    }

    /**
     * Both results are clones, so source is not changed, and both keep the time of day from
     * source. The last day comes from getActualMaximum: 30 for a 30-day month, 29 for a leap-year
     * February.
     */
    public static Calendar[] getMonthFirstAndLastDays(Calendar source) {
        Calendar c_first, c_last;
        c_first = (Calendar) source.clone();
        c_first.set(Calendar.DAY_OF_MONTH, 1);
        c_last = (Calendar) c_first.clone();
        c_last.set(Calendar.DAY_OF_MONTH, c_last.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Calendar[]{c_first, c_last};

    }

    /**
     * DAY_OF_WEEK is set to Monday inside source's current week, as the calendar's locale-based
     * week defines it. Seven single days are then added, so c_last lands on the Monday after
     * c_first, at the same time of day.
     */
    public static Calendar[] getWeekFirstAndLastDays(Calendar source) {
        Calendar c_first, c_last;
        c_first = (Calendar) source.clone();
        c_first.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c_last = (Calendar) c_first.clone();
        for (int i = 0; i < 7; i++) {
            c_last.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new Calendar[]{c_first, c_last};
    }

    /**
     * Collects a clone for each day from from to to, inclusive, one day at a time. from itself is
     * advanced and ends one day past the last collected day; if from is already after to, it stays
     * unchanged and the list is empty. From the 1st at 10:00 to the 3rd at 09:00, only the 1st and
     * the 2nd are collected, because the 3rd at 10:00 is after to.
     */
    public static List<Calendar> getCalendarRange(Calendar from, Calendar to) {
        List<Calendar> result = new ArrayList<>();
        while (!from.after(to)) {
            result.add((Calendar) from.clone());
            addDays(from, 1);
        }
        return result;
    }

    /**
     * Same-day test: year, month and day of month must match, and the time of day is ignored. Two
     * nulls count as equal. One null and one non-null do not. Both calendars have their zone
     * reset to the default before the fields are read.
     */
    public static boolean equals(Calendar c1, Calendar c2) {
        boolean result = false;
        if (c1 == null) {
            result = c2 == null;

        } else if (c2 != null) {
            // add some safety
            c1.setTimeZone(TimeZone.getDefault());
            c2.setTimeZone(TimeZone.getDefault());
            result = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                    && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
        }

        return result;
    }

    /**
     * Calendar.add clamps the day of month, so adding one month to day 31 gives day 30 in a 30-day
     * month.
     */
    public static void addMonths(@NonNull Calendar source, int months) {
        source.add(Calendar.MONTH, months);
    }

    public static Calendar addHours(@NonNull Calendar calendar, int hours) {
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar;
    }

    // if true, return new object do not modify original
    public static Calendar addHours(Calendar calendar, int hours, boolean returnNewCalendar) {
        if (!returnNewCalendar) {
            return addHours(calendar, hours);
        }
        return addHours((Calendar) calendar.clone(), hours);
    }

    /**
     * Adds in place and returns the same object. Negative values go backwards, and the month and
     * year roll over as needed.
     */
    public static Calendar addDays(@NonNull Calendar source, int days) {
        source.add(Calendar.DAY_OF_MONTH, days);
        return source;
    }

    // if true, return new object do not modify original
    public static Calendar addDays(Calendar calendar, int days, boolean returnNewCalendar) {
        if (!returnNewCalendar) {
            return addDays(calendar, days);
        }
        return addDays((Calendar) calendar.clone(), days);
    }

    /**
     * Negates and delegates, so substractDays(c, 2) is the same as addDays(c, -2).
     */
    public static void substractDays(@NonNull Calendar source, int days) {
        addDays(source, days * -1);
    }

    /**
     * Get Calendar current instance which might be in the default timezone
     * if specified timezone parameter convert to this timezone
     *
     * @param timeZone  target timezone, may be null
     * @param zeroTime  if true set Hours/Minutes/seconds/millis to zero
     * @return calendar object
     */
    public static Calendar now(TimeZone timeZone, boolean zeroTime) {
        Calendar calendar;
        // The zone only changes how the calendar fields read. The instant is the current time
        // either way.
        if (timeZone != null) {
            calendar = Calendar.getInstance(timeZone);
        } else {
            calendar = Calendar.getInstance();
        }

        if (zeroTime) {
            setTimeToZero(calendar);
        }

        return calendar;
    }

    public static Calendar now() {
        return now(null, false);
    }

    public static Calendar nowUtc() {
        // convert the calendar now returned in another timezone to utc time
        return now(TimeZone.getTimeZone("UTC"), false);
    }

    public static long nowUtcTimestamp() {
        return nowUtcTimestamp(false);
    }

    /**
     * Epoch milliseconds do not depend on the zone, so without zeroTime this is simply the current
     * instant. With zeroTime it is the instant of today's midnight in the default zone, not
     * midnight in UTC.
     */
    public static long nowUtcTimestamp(boolean zeroTime) {
        if (zeroTime) {
            return setTimeToZero(Calendar.getInstance()).getTime().getTime();
        } else {
            return Calendar.getInstance().getTime().getTime();
        }
    }


    /**
     * Accepts the Calendar day constants, SUNDAY 1 through SATURDAY 7. Any other value returns
     * null.
     */
    public static Integer getWeekIndexFromDayOfWeek(int dowi) {
        // 0:monday 6:sunday
        switch (dowi) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
        }
        return null;
    }

    public static Integer getWeekIndex(Calendar calendar) {
        // Calendar.get(DAY_OF_WEEK) always gives 1 to 7, so the mapping below never returns null
        // here.
        int dowi = calendar.get(Calendar.DAY_OF_WEEK);
        return getWeekIndexFromDayOfWeek(dowi);
    }

    /**
     * The check !(!zeroIsNull && timestamp == 0) fails only when zeroIsNull is false and timestamp
     * is 0. So with zeroIsNull false, 0 gives null, and with zeroIsNull true, 0 gives the epoch
     * instant. Any other non-null value becomes a default-zone Calendar, and a null timestamp
     * always gives null.
     */
    public static Calendar fromTimestamp(Long timestamp, boolean zeroIsNull) {
        Calendar result = null;
        if (timestamp != null) {
            if (!(!zeroIsNull && timestamp == 0)) {
                result = Calendar.getInstance();
                result.setTime(new Date(timestamp));
            }
        }
        return result;
    }

    public static Calendar fromTimestamp(Long timestamp) {
        return fromTimestamp(timestamp, false);
    }

    /**
     * Get time stamp difference in seconds
     *
     * @param start
     * @param end
     * @return return time difference or null if start or end is null
     */
    public static Long deltaSeconds(Calendar start, Calendar end) {
        if (start == null || end == null) {
            return null;
        }

        long startTimeMillis = start.getTimeInMillis();
        long endTimeMillis = end.getTimeInMillis();
        // Start minus end, so the value is positive when start is later. Integer division
        // truncates toward zero: 2500 ms gives 2 and −2500 ms gives −2.
        return (startTimeMillis - endTimeMillis) / 1000;
    }

}
