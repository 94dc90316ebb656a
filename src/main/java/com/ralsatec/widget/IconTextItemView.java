/*
 * Builds a rounded, padded vertical card and appends rows to it, each an icon with two lines of
 * text. The constructor sets the background and padding. Each addItem call creates a horizontal
 * row holding a 36dp icon, loaded from a URL by the shared ImageLoader, and a vertical column with
 * a bold one-line title above a body of up to two lines. Sizes are given in dp and converted with
 * dpToPx.
 */
package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.sdk.floating.util.ImageLoader;

public class IconTextItemView extends LinearLayout {
    /**
     * One loader instance serves every row added to this view.
     */
    private ImageLoader imageLoader;

    public IconTextItemView(Context context) {
        super(context);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#f0f3f6"));
        shape.setStroke(dpToPx(1), Color.parseColor("#ededed"));
        shape.setCornerRadius(dpToPx(6));

        this.setBackground(shape);

        imageLoader = new ImageLoader();

        this.setOrientation(LinearLayout.VERTICAL);
        this.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 6dp gives 16.5 + 0.5 = 17.
     */
    private int dpToPx(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A width or height of 0 or less keeps WRAP_CONTENT, so 0 means wrap rather than zero size,
     * while all margins are converted from dp. For example, (36, 36, 0, 0, 12, 0) at density 2
     * gives 72x72 px with a 24 px right margin.
     */
    private LinearLayout.LayoutParams createLayoutParams(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(marginLeft), dpToPx(marginTop), dpToPx(marginRight), dpToPx(marginBottom));
        if (width > 0) {
            params.width = dpToPx(width);
        }
        if (height > 0) {
            params.height = dpToPx(height);
        }
        return params;
    }

    public void addItem(Activity context, String iconUrl, String titleText, String contentText, boolean flag) {
        // The row and its children are built on the Activity passed in, not on this view's own
        // context.
        LinearLayout hLayout = new LinearLayout(context);

        hLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iconView = new ImageView(context);
        iconView.setLayoutParams(createLayoutParams(36, 36, 0, 0, 12, 0));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setTag(iconUrl);
        imageLoader.loadInto(iconView, iconUrl);
        hLayout.addView(iconView);

        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The column is added after the icon, so the text sits to the icon's right; its children
        // are attached afterwards.
        hLayout.addView(vLayout);

        TextView titleView = new TextView(context);
        titleView.setLayoutParams(createLayoutParams(0, 0, 0, 0, 0, 0));
        titleView.setText(titleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTextColor(Color.parseColor("#212121"));
        titleView.setMaxLines(1);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        vLayout.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setLayoutParams(createLayoutParams(0, 0, 0, 4, 0, 8));
        contentView.setText(contentText);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setMaxLines(2);
        vLayout.addView(contentView);

        addView(hLayout);
    }
}
