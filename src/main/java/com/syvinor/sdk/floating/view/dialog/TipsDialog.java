/*
 * Shows a tip built from the argument map: a title, a main text, an optional sub text and up to
 * two buttons. readArguments fills the fields, using empty-string defaults for the texts, and
 * initContent hides the sub text and either button when its text is empty. The left button calls
 * the listener's onStart and the right one calls onStop. Back press is ignored while forbidClose
 * is set.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.listener.StateListener;
import com.syvinor.sdk.floating.util.ResourceUtil;

import java.util.Map;

/**
 * 小贴士弹窗
 */
public class TipsDialog extends BaseDialog {
    private String title;

    private String leftText, rightText;

    private String tipsColor;

    //是否禁止关闭窗口
    private boolean forbidClose;

    private CharSequence tipsText, subTipsText;

    /**
     * Optional. When it is absent, button taps do nothing.
     */
    private StateListener clickListener;

    private Button leftButton, rightButton;

    private TextView tipsView, subTipsView;

    public TipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        this.title = getArgument("key_dialog_title", "");
        this.tipsText = getArgument("key_dialog_tips", "");
        this.subTipsText = getArgument("key_dialog_sub_tips", "");
        this.tipsColor = getArgument("key_dialog_tips_color", "");
        this.leftText = getArgument("key_dialog_left_btn_text", "");
        this.rightText = getArgument("key_dialog_right_btn_text", "");
        // Defaults to false, so back closes the dialog unless the caller passes true.
        this.forbidClose = getArgument("dialog_forbid_close", Boolean.FALSE).booleanValue();
        this.clickListener = getArgument("dialog_button_click_listener");
    }

    @Override
    public void initContent() {
        setTitle(title);
        tipsView = (TextView) findViewByName("u_float_tips_txt");
        tipsView.setText(tipsText);

        // Only a non-empty color string is parsed; otherwise the layout's own text color stays.
        if (!TextUtils.isEmpty(tipsColor)) {
            tipsView.setTextColor(Color.parseColor(tipsColor));
        }

        subTipsView = (TextView) findViewByName("u_float_tips_sub_txt");
        subTipsView.setText(subTipsText);
        // Visibility is set in both branches, so the view follows the current text rather than
        // whatever state it was in before.
        if (TextUtils.isEmpty(subTipsText)) {
            subTipsView.setVisibility(View.GONE);
        } else {
            subTipsView.setVisibility(View.VISIBLE);
        }

        leftButton = (Button) findViewByName("u_float_tips_left_btn");
        // An empty label only hides the button; it is still given its text and this click
        // listener.
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        }
        leftButton.setText(leftText);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewByName("u_float_tips_right_btn");
        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        }
        rightButton.setText(rightText);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // With forbidClose set, the back press is dropped and the dialog stays open.
        if (!forbidClose) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // This method does not dismiss the dialog itself; each button only forwards to the
        // listener.
        if (v.getId() == getResourceId("u_float_tips_left_btn")) {
            if (clickListener == null) {
                return;
            }
            clickListener.onStart();
        } else if (v.getId() == getResourceId("u_float_tips_right_btn")) {
            if (clickListener == null) {
                return;
            }
            clickListener.onStop();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_tips");
    }
}
