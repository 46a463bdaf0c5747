/*
 * Returns the current date and time as strings in the default time zone. Note that kk counts hours
 * from 1 to 24, so the hour after midnight prints as 24.
 */
package com.zenlerio.simactivator.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("kk:mm:ss");

    public static String getCurrentDateAsString() {
        return dateFormatter.format(Calendar.getInstance().getTime());
    }

    public static String getCurrentTimeAsString() {
        return timeFormatter.format(Calendar.getInstance().getTime());
    }
}
