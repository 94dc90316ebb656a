/*
 * Holds the notch callback interface and its result: a flag and the cutout rects, which stay false
 * and null when nothing was found.
 */
package com.syvinor.sdk.floating.notch;

import android.graphics.Rect;

import java.util.List;

/**
 * What NotchHelper reports: whether the screen has a cutout, and its bounding rects.
 */
public class NotchCallbacks {
    public interface NotchCallback {
        void onResult(NotchResult result);
    }

    public static class NotchResult {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }
}
