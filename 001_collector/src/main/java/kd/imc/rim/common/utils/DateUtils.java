/*
 * Formats a date with a pattern, yyyy-MM-dd by default; a null date gives null, and a new
 * SimpleDateFormat is made for each call, so threads never share a formatter.
 */
package kd.imc.rim.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
