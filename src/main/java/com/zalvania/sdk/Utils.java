package com.zalvania.sdk;

/** Distance estimate from an advertisement. */
public class Utils {

    /**
     * Distance in metres from the received signal and the 1 m measured power (both dBm), by the
     * usual log-distance fit; NaN when either is unknown (0).
     */
    public static double computeAccuracy(ZalvaNia beacon) {
        int rssi = beacon.getRssi();
        int measuredPower = beacon.getMeasuredPower();
        if (rssi == 0 || measuredPower == 0) {
            return Double.NaN;
        }
        // Both values are negative dBm, so the ratio is positive. A signal stronger than the 1 m
        // power gives a ratio below 1, which means under a metre.
        double ratio = rssi * 1.0 / measuredPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }
}
