package com.zalvania.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Util {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Radiated power in dBm of the V1 tx-power levels 0..7. */
    private static final int[] TX_LEVELS = {-30, -20, -16, -12, -8, -4, 0, 4};
    /** Radiated power in dBm of the V3 tx-power levels 0..7. */
    private static final int[] TX_LEVELS_V3 = {-40, -20, -16, -12, -8, -4, 0, 3};

    /** Drops the padding and control characters a beacon leaves in a text value (NUL, 0xFF, ...). */
    public static String MatchCode(String text) {
        // null passes through as null.
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\p{Cntrl}\\uFFFD\\u00FF]", "").trim();
    }

    /** V1 tx-power level to dBm; a value outside the levels is returned as it is. */
    public static int matchTXValue(int level) {
        // Level 7 gives 4 dBm. A value that is already dBm, such as -8, comes back unchanged.
        return level >= 0 && level < TX_LEVELS.length ? TX_LEVELS[level] : level;
    }

    /** V3 tx-power level to dBm; a value outside the levels is returned as it is. */
    public static int matchTXValueV3_NEW_Fixed(int level) {
        // Level 0 gives -40 and level 7 gives 3, unlike the V1 table.
        return level >= 0 && level < TX_LEVELS_V3.length ? TX_LEVELS_V3[level] : level;
    }

    /**
     * An id for this installation, made once and kept in the SDK's preferences (no hardware
     * identifier is read).
     */
    public static String getDeviceId(Context context) {
        // Changing the file or key name makes a new id.
        SharedPreferences prefs = context.getSharedPreferences("zalvania_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceID", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            // apply stores the id in the background; the id is returned at once.
            prefs.edit().putString("deviceID", id).apply();
        }
        return id;
    }

    public static String getTimeNow() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Uses the device
        // time zone.
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    /** Parses a time made by getTimeNow; 0 when the text is no such time. */
    public static long timeStrToMillionSeconds(String time) {
        try {
            // time must not be null; only a ParseException is turned into 0.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
