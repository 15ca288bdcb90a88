/*
 * Formats a count of seconds since 1970 as year/month/day in the device's default locale and time
 * zone.
 */
package com.elnenix.protune.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Seconds since 1970 as a date, e.g. "1700000000" gives "2023/11/14" (in the phone's time
     * zone); a value that is not a number throws NumberFormatException.
     */
    public static String timeslashData(String seconds) {
        // Multiplies by 1000 to get the milliseconds that Date expects, so "60" becomes 60000.
        long millis = Long.parseLong(seconds) * 1000;
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(millis));
    }
}
