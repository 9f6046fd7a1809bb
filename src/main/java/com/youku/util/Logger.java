package com.youku.util;

import android.util.Log;

/**
 * Debug and error logging under a tag: the base library's Logger, plus d(tag, Throwable).
 */
public class Logger extends com.baseproject.utils.Logger {

    public static void d(String tag, Throwable tr) {
        Log.d(tag, "", tr);
    }
}
