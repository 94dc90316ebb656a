/*
 * Collects a sub-account name, checks it locally, and asks the server to create it. On success it
 * raises the cached sub-account count in SdkConstants.userEntity, starts a sub-account info
 * request whose outcome is only logged, sets the DialogManager refresh flag and dismisses. A
 * server failure shows its message as a toast and leaves the dialog open for another try.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.entity.LoginAccount;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.CodeListener;
import com.syvinor.sdk.floating.listener.ProfileListener;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.util.UiUtil;

/**
 * 创建子账号弹窗。
 * 仅含账号输入框和确定按钮。
 */
public class CreateSubAccountDialog extends BaseDialog {

    /** 账号输入框*/
    private EditText accountEt;
    /** 确定按钮*/
    private Button sureButton;

    public CreateSubAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initContent() {
        setTitle(getStringByName("u_float_create_sub_account"));
        accountEt = (EditText) findViewByName("u_float_input_account_et");
        sureButton = (Button) findViewByName("u_float_input_account_sure_btn");
        sureButton.setOnClickListener(CreateSubAccountDialog.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResourceId("u_float_input_account_sure_btn")) {
            String account = accountEt.getText().toString();
            // Checks run in this order: empty, then any space, then length. For example, "ab c"
            // fails on the space before its length is looked at.
            if (TextUtils.isEmpty(account)) {
                UiUtil.showToast(activity, "请输入账号");
                return;
            }else if (account.contains(" ")) {
                UiUtil.showToast(activity, "输入的账号不允许包含空格");
                return;
            }else {
                // Length 6 to 16 inclusive. "abcde" (5) is rejected, while "abcdef" (6) and any
                // 16-character name without spaces go to the server.
                if (account.length() >= 6 && account.length() <= 16) {
                    FloatingApiClient.getInstance().createSubAccount(activity, account, new CodeListener() {
                        @Override
                        public void onSuccess(int code) {
                            // The local count is raised right away from the create result. When
                            // userEntity is null, this step is skipped and the rest still runs.
                            if (SdkConstants.userEntity != null) {
                                SdkConstants.userEntity.setCurSubCount(SdkConstants.userEntity.getCurSubCount() + 1);
                            }
                            // The toast, refresh flag and dismiss below do not wait for this
                            // request, and its result is only logged.
                            FloatingApiClient.getInstance().getSubAccountInfo(activity, new ProfileListener() {
                                @Override
                                public void onSuccess(LoginAccount loginAccount) {
                                    Logger.log("sdk.f", "getPassCardInfo success");
                                }
                                @Override
                                public void onFail(int code, String msg) {
                                    Logger.log("sdk.f", "getPassCardInfo fail, code:" + code + ",msg:" + msg);
                                }
                            });
                            UiUtil.showToast(activity, getStringByName("u_float_sub_account_create_success"));
                            // The refresh flag is set before this dialog is dismissed.
                            DialogManager.setNeedsRefresh(true);
                            DialogManager.dismiss(activity);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            UiUtil.showToast(activity, msg);
                        }
                    });
                }else {
                    // Any non-empty, space-free name outside 6 to 16 characters ends here with a
                    // toast and no server call.
                    UiUtil.showToast(activity, getStringByName("u_float_input_sub_account"));
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_create_sub_account");
    }
}
