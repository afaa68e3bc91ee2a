package com.garvevo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of the log lines.
 */
public class DateUtil {
    /** The current date and time to the millisecond, e.g. "2024-05-01 13:45:07.123 ". */
    public static String getDatatoDay() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.US).format(new Date());
    }
}
