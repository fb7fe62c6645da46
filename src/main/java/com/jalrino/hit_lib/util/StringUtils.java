package com.jalrino.hit_lib.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.UUID;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * This method is used to check if two strings are equal (NULL VALUES ARE HANDLED)
     * Be careful: TextView.getText().toString() may not be NULL above all.
     * Indeed TextView.setText(null) leads to return an empty string in TextView.getText().toString()
     * @return True if both strings are equal (NULL VALUES ARE HANDLED). Otherwise false.
     */
    public static boolean equals(String str1, String str2){
        // Two nulls count as equal; null and any string, even empty, do not.
        if(str1 != null && str2 != null){
            return str1.equals(str2);
        }

        if(str1 == null && str2 == null){
            return true;
        }

        return false;
    }

    /**
     * Turns every "\n" that is preceded by a character other than "\r" into "\r\n"
     */
    public static String forceCarriageReturnAndNewLine(String text) {
        // We can't simply replace "\n" with "\r\n", because that could result in "\r\r\n".
        String crNlText = null;

        if (text != null) {
            // The preceding character is only looked at, so two "\n" in a row both change; a "\n"
            // at the very start of text has none and is left as is.
            crNlText = Pattern.compile("(?<=[^\r])\n").matcher(text).replaceAll("\r\n");
        }

        return crNlText;
    }

    public static String generateUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static String trim(String value) {
        return trim(value, false);
    }

    /**
     * The literal text "null" in any case is returned unchanged, not trimmed.
     */
    public static String trim(String value, boolean removeNewLine) {
        if (value != null && !value.toLowerCase().equals("null")) {
            if (removeNewLine) {
                value = value.replace("\r", "");
                value = value.replace("\n", "");
            }
            return value.trim();
        } else {
            return value;
        }
    }

    /**
     * This method is used to return the string representation of a value only if the value is not null
     * @param val The value we want to acquire string representation
     * @param defaultValue The default value returned if the provided value is null
     * @return The string representation of the value we want to acquire or the default value if the provided value is null
     */
    public static String coalesce(Object val, String defaultValue) {
        // A value whose text is "null" in any case is treated like null and gives defaultValue.
        if (val == null || val.toString().toLowerCase().equals("null")) {
            return defaultValue;
        } else {
            return val.toString();
        }
    }

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotNullOrEmpty(String s) { return !TextUtils.isEmpty(s); }

    /**
     * Null or empty input gives null, not ""; a null separator joins with nothing between.
     */
    public static String join(String[] strs, String separator) {
        if (strs == null || strs.length == 0) {
            return null;
        }

        if (separator == null) {
            separator = "";
        }

        StringBuilder strb = new StringBuilder();
        for (String str : strs) {
            strb.append(str);
            strb.append(separator);
        }

        String res = null;
        if (separator.isEmpty()) {
            res = strb.toString();
        } else {
            // Removes the separator appended after the last element, so ["a","b"] with "," gives
            // "a,b".
            res = strb.substring(0, strb.length() - separator.length());
        }

        return res;
    }

    public static String join(String[] strs) {
        return join(strs, ",");
    }

    /**
     * This method is used to check if the provided target is a valid e-mail address
     *
     * @param target The e-mail we want to check
     * @return True if the e-mail address is a valid one, otherwise false.
     */
    public static boolean isAValidEmail(CharSequence target) {
        // Empty or null input fails before the pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
