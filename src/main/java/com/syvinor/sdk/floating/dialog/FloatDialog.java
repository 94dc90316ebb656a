/*
 * Extends Android's Dialog with the resume and close hooks that DialogManager calls, and with size
 * helpers: dp to px through UiUtil, the screen width in pixels, and a default height of
 * WRAP_CONTENT that a subclass can override.
 */
package com.syvinor.sdk.floating.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.syvinor.sdk.floating.util.UiUtil;

/**
 * The Android dialog under BaseDialog, with the hooks DialogManager drives.
 */
public abstract class FloatDialog extends Dialog {

    public FloatDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /** Called by DialogManager when the dialog is on top again after the one above it closed. */
    public void onResume() {
    }

    public void close() {
        // Closing here is just a dismiss; a subclass can override it to release more.
        dismiss();
    }

    public int dpToPx(float dp) {
        return UiUtil.dp2px(getContext(), dp);
    }

    public int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
