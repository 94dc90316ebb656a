/*
 * Prompts the user to verify a phone for the account. From the go-auth button, it opens the next
 * step chosen by the VerifyConfig passed as phone_auth_info. When isActive is true, it opens
 * PhoneAuthSendView in the bind flow with the SMS address and content from that config; otherwise
 * it opens PhoneAuthDialog. In both cases isForced hides the close button. The channel uid is
 * shown under the prompt.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.entity.VerifyConfig;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;

import java.util.Map;

/**
 * 手机认证提示
 */
public class PhoneAuthTipsView extends BaseToolbarDialog {

    private VerifyConfig phoneAuthInfo;

    public PhoneAuthTipsView(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);

        // With no config, the go-auth button does nothing.
        phoneAuthInfo = getArgument("phone_auth_info", null);
    }

    @Override
    public void initContent() {
        super.initContent();

        setTitle(getStringByName("u_float_phone_auth_safe_authenticate"));

        View goAuth = findViewByName("u_float_phone_auth_btn_go_auth");
        goAuth.setOnClickListener(this);

        TextView accountUid = (TextView) findViewByName("u_float_phone_auth_tv_uid");
        // The format string takes the channel uid as its single argument.
        accountUid.setText(String.format(getStringByName("u_float_phone_auth_account_uid"), SdkConfig.getInstance().getChannelUid()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getResourceId("u_float_phone_auth_btn_go_auth")) {
            if (phoneAuthInfo != null) {
                // isActive decides whether the SMS send step or PhoneAuthDialog comes next.
                if (phoneAuthInfo.isActive()) {
                    // change_auth_phone false makes the send view show its input field and read
                    // the number from it, so no phone_number is passed. The back button is hidden,
                    // and close follows isForced.
                    DialogManager.show(activity, PhoneAuthSendView.class,
                            DialogManager.params()
                                    .put("change_auth_phone", false)
                                    .put("sms_address", phoneAuthInfo.getSmsPhone())
                                    .put("sms_content", phoneAuthInfo.getSmsContent())
                                    .put("key_show_back", false)
                                    .put("key_show_close", !phoneAuthInfo.isForced()),
                            true);

                } else {
                    // Only the back and close flags are passed here; the SMS address and content
                    // are not.
                    DialogManager.show(activity, PhoneAuthDialog.class,
                            DialogManager.params()
                                    .put("key_show_back", false)
                                    .put("key_show_close", !phoneAuthInfo.isForced()),
                            true);

                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_phone_auth_tips");
    }
}
