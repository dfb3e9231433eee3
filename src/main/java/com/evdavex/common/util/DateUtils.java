package com.evdavex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the pickers write them: "yyyy-MM-dd" and "HH:mm".
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String formatDate(long millis) {
        // Locale.US keeps the digits ASCII whatever the device locale is. The device time zone
        // applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * The current time of day.
     */
    public static String formatTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * Compares two picker values ("2018-09-10", "2018-09", "08:30") field by field as numbers, up
     * to the field the type names: "year" compares the year only, "month" year and month, "day"
     * all three; any other type compares every field both values have.
     */
    private static int compare(String value, String bound, String type) {
        // Every run of non-digits splits the value, so "2018-09-10" gives 2018, 09, 10 and "08:30"
        // gives 08, 30.
        String[] a = value.split("\\D+");
        String[] b = bound.split("\\D+");
        // Only fields that both values have are compared, so "2018-09" against "2018-09-10"
        // compares two fields and is equal.
        int fields = Math.min(a.length, b.length);
        if ("year".equals(type)) {
            fields = Math.min(fields, 1);
        } else if ("month".equals(type)) {
            fields = Math.min(fields, 2);
        }
        for (int i = 0; i < fields; i++) {
            // Fields compare as numbers, so "9" and "09" are equal.
            int diff = Integer.compare(Integer.parseInt(a[i]), Integer.parseInt(b[i]));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    public static boolean isBefore(String value, String bound, String type) {
        return compare(value, bound, type) < 0;
    }

    public static boolean isAfter(String value, String bound, String type) {
        return compare(value, bound, type) > 0;
    }
}
