package com.elritra.ailove.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists show them.
 */
public class DateUtils {

    /**
     * "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd".
     */
    public static String getDateTime(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (days == 1) {
            return "昨天";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }

    /**
     * A time in ms as "yyyy-MM-dd HH:mm".
     */
    public static String transportTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
