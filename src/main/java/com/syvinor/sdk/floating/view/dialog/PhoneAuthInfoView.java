/*
 * Shows the phone number tied to the account in a toolbar dialog, along with the role name and
 * channel uid taken from SdkConfig. readArguments must run before initContent, because initContent
 * fills the phone text from the VerifyConfig read there. The change button routes by that same
 * config. ChangePhoneDialog opens only when isBored and isVerified are both true, and a toast with
 * getBoredTips appears when isBored is false.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.entity.VerifyConfig;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;

/**
 * 手机认证信息
 */
public class PhoneAuthInfoView extends BaseToolbarDialog {

    private VerifyConfig phoneAuthInfo;

    private TextView phoneText;
    private Button changePhoneButton;

    public PhoneAuthInfoView(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);

        // Null when the caller passes no config. initContent then leaves the phone text as laid
        // out, and onClick does nothing for either branch.
        phoneAuthInfo = getArgument("phone_auth_info", null);
    }

    @Override
    public void initContent() {
        super.initContent();

        setTitle(getStringByName("u_float_phone_auth_phone_auth"));

        phoneText = (TextView) findViewByName("u_float_phone_auth_tv_phone");

        TextView accountName = (TextView) findViewByName("u_float_phone_auth_tv_account_name");
        // The format string takes the role name as its single argument. The uid line below works
        // the same way with the channel uid.
        accountName.setText(String.format(getStringByName("u_float_phone_auth_account_name"), SdkConfig.getInstance().getRoleName()));

        TextView accountUid = (TextView) findViewByName("u_float_phone_auth_tv_uid");
        accountUid.setText(String.format(getStringByName("u_float_phone_auth_account_uid"), SdkConfig.getInstance().getChannelUid()));

        changePhoneButton = (Button) findViewByName("u_float_phone_auth_tv_change_phone");
        // The dialog itself is the listener, so onClick must tell this button apart by its
        // resource id.
        changePhoneButton.setOnClickListener(this);

        if (phoneAuthInfo != null) {
            phoneText.setText(phoneAuthInfo.getPhone());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getResourceId("u_float_phone_auth_tv_change_phone")) {
            // There are three outcomes. Bored and verified opens the change dialog. Not bored
            // shows the tip. Bored but not verified matches neither branch, so the click does
            // nothing.
            if (phoneAuthInfo != null && phoneAuthInfo.isBored() && phoneAuthInfo.isVerified()) {
                // Passes the current number under phone_number, with both the back and close
                // buttons shown.
                DialogManager.show(activity, ChangePhoneDialog.class, DialogManager.params()
                        .put("key_show_back", true)
                        .put("phone_number", phoneAuthInfo.getPhone())
                        .put("key_show_close", true)
                );

            } else if (phoneAuthInfo != null && phoneAuthInfo.isBored() == false) {
                UiUtil.showToast(activity, phoneAuthInfo.getBoredTips());

            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_phone_auth_info");
    }
}
