/*
 * A text view whose background doubles as a progress bar. While progress is under way, a grey
 * track is shown with a red fill drawn beneath the text; a solid red background is used when
 * progress is full or unset. setProgress picks the background and triggers a redraw, and onDraw
 * paints the fill in proportion to progress over maxProgress.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvinor.sdk.floating.util.UiUtil;

public class ProgressTextView extends TextView {

    private GradientDrawable trackDrawable;
    private GradientDrawable progressEndDrawable;
    private GradientDrawable progressDrawable;
    private GradientDrawable fullDrawable;
    private float              cornerRadius = 0;
    /**
     * -1 means no progress. Like a value equal to maxProgress, it shows the full red background,
     * and onDraw draws no fill for it.
     */
    private int                progress     = -1;
    private int                maxProgress  = 100;

    public ProgressTextView(Context context) {
        super(context);
        initDrawables(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initDrawables(context);
    }

    private void initDrawables(Context context) {
        trackDrawable = new GradientDrawable();
        progressEndDrawable = new GradientDrawable();
        progressDrawable = new GradientDrawable();
        fullDrawable = new GradientDrawable();
        // 进度条背景色 自定义
        trackDrawable.setColor(Color.parseColor("#b7b7b7"));
        progressEndDrawable.setColor(Color.parseColor("#e64b5c"));
        progressDrawable.setColor(Color.parseColor("#e64b5c"));
        fullDrawable.setColor(Color.parseColor("#e64b5c"));

        cornerRadius = UiUtil.dp2px(getContext(), 4f);

        fullDrawable.setCornerRadius(cornerRadius);
        trackDrawable.setCornerRadius(cornerRadius);
        progressEndDrawable.setCornerRadius(cornerRadius);

        // The radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the left side is rounded and the fill's right edge is square while
        // inside the track.
        progressDrawable.setCornerRadii(new float[]{cornerRadius,cornerRadius,0,0,0,0,cornerRadius,cornerRadius});
        setBackground(fullDrawable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fill is drawn only for values strictly between 0 and max. For example, 30 of 100 on a
        // 200 px view gives 60 px. The width is raised to at least two corner radii so the rounded
        // left end keeps its shape.
        if (progress > 0 && progress < maxProgress) {
            float progressWidth = (float) progress / maxProgress * getMeasuredWidth();
            if (progressWidth < cornerRadius * 2) {
                progressWidth = cornerRadius * 2;
            }
            // Within one corner radius of the right edge, the fully rounded drawable takes over so
            // the fill's end matches the track's corner. With width 200 and radius 8, fills of 192
            // px or more use it.
            boolean isEnd = getMeasuredWidth() - progressWidth <= cornerRadius;
            if (isEnd) {
                progressEndDrawable.setBounds(0, 0, (int) progressWidth, getMeasuredHeight());
                progressEndDrawable.draw(canvas);
            } else {
                progressDrawable.setBounds(0, 0, (int) progressWidth, getMeasuredHeight());
                progressDrawable.draw(canvas);
            }
        }
        // The parent draws after the fill so the text is painted on top.
        super.onDraw(canvas);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * The value is compared with maxProgress as currently set, so set the max first. The view is
     * redrawn even when the background stays the same, since the fill follows the progress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == maxProgress || progress == -1) {
            setBackground(fullDrawable);
        } else {
            setBackground(trackDrawable);
        }
        invalidate();
    }
}
