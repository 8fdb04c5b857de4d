/*
 * Writes to the Android log under one fixed tag, and gates only debug lines on a static flag.
 */
package com.cocos.analytics.util;

import android.util.Log;

/**
 * Debug lines show only after CAAgent.enableDebug(true); warnings and exceptions always show.
 */
public class Logger {

    private static final String TAG = "CocosAnalytics";

    /**
     * Process-wide and off by default; setDebug changes it for every caller.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logException(Throwable e) {
        // Passing the throwable as well puts its stack trace in the log, not just its message.
        Log.e(TAG, e.toString(), e);
    }
}
