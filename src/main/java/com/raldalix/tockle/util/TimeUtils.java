package com.raldalix.tockle.util;

/**
 * Misc time-related tools
 */
public class TimeUtils {
    /**
     * Take a time period in text format (i.e. 5m, 1h) and convert it into milliseconds
     * @param time the time period (i.e. 5m, 1h) to be represented in milliseconds
     * @return the time period, in milliseconds (5 minutes if the period is not recognized)
     */
    public static int stringToMs(String time) {
        // Unrecognized strings keep this 5-minute default, and matching ignores case, so "1H"
        // works too.
        int ms = 300000;
        if (time.equalsIgnoreCase("1m")) {
            ms = 60000;
        } else if (time.equalsIgnoreCase("5m")) {
            ms = 300000;
        } else if (time.equalsIgnoreCase("15m")) {
            // Each minute is 60,000 ms, so 15m is 15 × 60,000 = 900,000.
            ms = 900000;
        } else if (time.equalsIgnoreCase("30m")) {
            ms = 1800000;
        } else if (time.equalsIgnoreCase("1h")) {
            ms = 3600000;
        } else if (time.equalsIgnoreCase("0h")) {
            // "0h" is the only input that yields zero.
            ms = 0;
        }
        return ms;
    }
}
