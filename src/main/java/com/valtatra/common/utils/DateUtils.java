package com.valtatra.common.utils;

import java.util.Calendar;
import java.util.Date;

/** Calendar-day helpers. */
public final class DateUtils {

    private DateUtils() {
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        // Both calendars use the default time zone, so "same day" means the same local date.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** Midnight of today, local time, in milliseconds. */
    public static long getTodayStartTime() {
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY rather than HOUR, so the result is 00:00 and not noon.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
