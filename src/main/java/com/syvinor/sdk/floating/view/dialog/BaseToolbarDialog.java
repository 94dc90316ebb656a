/*
 * Restyles dialogs built on BaseDialog. initContent gives the root layout a light, rounded
 * background and hides the toolbar divider. A subclass that overrides initContent has to call this
 * version to keep that styling.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.util.UiUtil;

public abstract class BaseToolbarDialog extends BaseDialog {
    public BaseToolbarDialog(Activity activity) {
        super(activity);
    }

    public BaseToolbarDialog(Activity activity, int styleId) {
        super(activity,styleId);
    }

    @Override
    public void initContent() {
        LinearLayout layout = rootLayout;
        if (layout != null) {
            layout.setBackground(UiUtil.createBackground("#F6FAFD", 10f));
        }
        // The null check lets layouts that have no divider view use this class as well.
        View divider = findViewByName("u_float_toolbar_divider");
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }
}
