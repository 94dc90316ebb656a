/*
 * Shows the result of a successful bind: role text, the phone number, and two buttons.
 * readArguments fills every value from the arguments with empty-string defaults and also sets
 * SdkConstants.isSdkReady to true. One button closes the dialogs through DialogManager.dismissAll.
 * The other hands the package name and apkUrl to UiUtil.openOrDownloadApp, and its label switches
 * to the open-app text when the package is installed.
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
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;

/**
 * 绑定成功弹窗。
 * 展示角色信息和手机号，提供「我知道了」关闭，以及打开或下载官方APP的操作。
 */
public class BindSuccessDialog extends BaseDialog {

    /** 角色信息文字 */
    private TextView roleInfoView;
    /** 手机号 */
    private TextView phoneNumberView;
    /** 确定按钮*/
    private Button iKnowButton;
    /** APP下载按钮 */
    private Button downloadButton;

    /** 角色信息 */
    private String roleInfo;
    /** 手机号 */
    private String phoneNumber;
    /** APP下载地址 */
    private String apkUrl;
    /** APP包名 */
    private String apkPkgName;

    public BindSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        phoneNumber = getArgument("phone_number", "");
        roleInfo = getArgument("role_info", "");
        apkUrl = getArgument("apk_url", "");
        apkPkgName = getArgument("apk_pkg_name", "");
        // Set as soon as the arguments are read, whether or not either button is pressed later.
        SdkConstants.isSdkReady = true;
    }

    @Override
    public void initContent() {
        setTitle("账号绑定");
        roleInfoView = (TextView) findViewByName("u_float_success_role_info");
        roleInfoView.setBackground(UiUtil.createBackground("#F5F5F5", 10));
        roleInfoView.setText(roleInfo);
        phoneNumberView = (TextView) findViewByName("u_float_success_phone_number");
        // The phone is passed through UiUtil.maskPhone before it fills the u_float_phone_number
        // format string.
        phoneNumberView.setText(String.format(getStringByName("u_float_phone_number"), UiUtil.maskPhone(phoneNumber)));
        iKnowButton = (Button) findViewByName("u_float_success_i_know_btn");
        iKnowButton.setOnClickListener(BindSuccessDialog.this);
        downloadButton = (Button) findViewByName("u_float_success_download_apk_btn");
        // Only the label depends on the install check. The click handler is the same either way
        // and leaves the open-or-download choice to UiUtil.
        if (UiUtil.isAppInstalled(activity, apkPkgName)) {
            downloadButton.setText(getStringByName("u_float_open_official_app"));
        }
        downloadButton.setOnClickListener(BindSuccessDialog.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResourceId("u_float_success_i_know_btn")) {
            // Uses dismissAll rather than dismiss, so it does not close only this dialog.
            DialogManager.dismissAll(activity);
        }else if (v.getId() == getResourceId("u_float_success_download_apk_btn")) {
            UiUtil.openOrDownloadApp(activity, apkPkgName, apkUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_bind_pass_card_success");
    }

}
