/*
 * Turns a Throwable's stack trace into a string and writes it to the error log between fixed start
 * and end marker lines.
 */
package com.syvinor.sdk.floating.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionLogger {

    private static final String LOG_TAG = "sdk.f.EU";
    public static String getStackTraceString(Throwable tr) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also prints the cause chain, so wrapped exceptions show where they
        // started.
        tr.printStackTrace(pw);
        String stack = sw.toString();
        return stack;
    }

    public static void logException(Throwable exception) {
        Logger.error(LOG_TAG,"=>printExceptionInfo");
        Logger.error(LOG_TAG,getStackTraceString(exception));
        Logger.error(LOG_TAG,"<=printExceptionInfo");
    }
}
