/*
 * Confirms a completed bind or rebind, showing the masked phone number and a success message
 * chosen by the dialog title. readArguments masks the number and reads the title before
 * initContent uses both. It also sets SdkConstants.isSdkReady to true. The next button dismisses
 * through DialogManager and opens UserCenterPage.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConstants;

import java.util.Map;

/**
 * 重新绑定成功页面
 */
public class RebindSuccessView extends BaseDialog {

    private String maskedPhone;
    private String title;

    private TextView phoneText;
    private TextView successText;
    private Button nextButton;

    public RebindSuccessView(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);

        maskedPhone = getArgument("phone_number");

        // Only 11-character numbers are masked; for example, 12345678901 becomes 123****8901. Any
        // other length is shown unchanged.
        if (maskedPhone.length() == 11) { // 保留前三位和后四位
            maskedPhone = maskedPhone.substring(0, 3) + "****" + maskedPhone.substring(7, 11);
        }

        title = getArgument("key_dialog_title");
        SdkConstants.isSdkReady = true;
    }

    @Override
    public void initContent() {
        setTitle(title);

        phoneText = (TextView) findViewByName("u_float_phone_number_txt");
        // The format string takes the masked number as its single argument.
        phoneText.setText(String.format(getStringByName("u_float_phone_number"), maskedPhone));

        successText = (TextView) findViewByName("u_float_re_bind_success");
        // The title picks the message. If it equals the u_float_bind_pass_card string, the bind
        // success text is used; any other title gets the rebind text.
        successText.setText(getStringByName(title.equals(getStringByName("u_float_bind_pass_card")) ? "u_float_bind_success" : "u_float_rebind_phone_success"));

        nextButton = (Button) findViewByName("u_float_rebind_phone_next_btn");
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getResourceId("u_float_rebind_phone_next_btn")) {
            // Dismisses first, then opens the user center with its back button hidden.
            DialogManager.dismiss(activity);

            DialogManager.show(activity, UserCenterPage.class, DialogManager.params()
                    .put("key_show_back", false)
            );
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_rebind_phone_success");
    }
}
