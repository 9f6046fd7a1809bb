package com.youku.util;

/**
 * Formatting helpers.
 */
public class F {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on (Util.formatTime3 of the seconds). */
    public static String formatTime(long ms) {
        return Util.formatTime3(ms / 1000);
    }
}
