/*
 * Gates four log levels behind one static switch, off until setEnabled(true); each level maps to
 * the matching android.util.Log call.
 */
package com.syvinor.sdk.floating.util;

import android.util.Log;

/**
 * The floating SDK's log, written to android.util.Log while enabled.
 */
public class Logger {
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
