/*
 * Reads an activity's display cutout from its decor view and hands the result to a callback. A
 * single shared instance serves every caller.
 */
package com.syvinor.sdk.floating.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Reads the display cutout of an activity's window once it is laid out, and reports it on the UI
 * thread. Before Android 9 there is no cutout to read.
 */
public class NotchHelper {
    private static final NotchHelper instance = new NotchHelper();

    public static NotchHelper getInstance() {
        return instance;
    }

    public void getNotchInfo(Activity activity, final NotchCallbacks.NotchCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        // Posting to the decor view puts the read after the view is attached and laid out; read
        // any earlier, getRootWindowInsets can be null.
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchCallbacks.NotchResult result = new NotchCallbacks.NotchResult();
                // Below API 28 the result keeps its defaults, hasNotch false and notchRects null,
                // so a callback must allow a null list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        result.notchRects = cutout.getBoundingRects();
                        // A cutout with no bounding rects counts as no notch.
                        result.hasNotch = !result.notchRects.isEmpty();
                    }
                }
                // The callback always runs, with or without a notch, from the posted task on the
                // UI thread.
                callback.onResult(result);
            }
        });
    }
}
