/*
 * Logs a throwable at error level under one fixed tag, with its text as the message and its stack
 * trace attached.
 */
package com.ralsatec.error;

import android.util.Log;

public class ErrorUtils {
    public static void printExceptionInfo(Throwable e) {
        Log.e("ralsatec.error", String.valueOf(e), e);
    }
}
