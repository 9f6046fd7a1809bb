package com.youku.util;

/**
 * Formatting helpers.
 */
public class F {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        long h = s / 3600;
        long m = s % 3600 / 60;
        s = s % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
