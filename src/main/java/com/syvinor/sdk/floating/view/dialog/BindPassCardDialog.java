/*
 * Runs a phone binding flow in a dialog: the user requests a verification code, types a
 * 4-character code, and the dialog asks the server to bind the phone to a pass card. Whether the
 * phone field is editable picks the branch. An editable field binds the typed number. A field
 * locked to the argument phone first checks a change code and then opens another
 * BindPassCardDialog. The cardExists and passCardInfo fields carry a server reply from the code
 * request or from verifyTel into handleBind, where they decide whether a confirmation tip comes
 * first. A Timer posts countdown ticks to the BaseDialog handler, and onClose cancels it.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.CodeListener;
import com.syvinor.sdk.floating.listener.JsonResultListener;
import com.syvinor.sdk.floating.listener.StateListener;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定通行证弹窗。
 * 提供手机号输入、验证码获取和绑定确认流程。
 */
public class BindPassCardDialog extends BaseDialog {
    /** 重发验证码等待秒数 */
    private static final int RESEND_SECONDS = 60;

    /** 手机号输入框*/
    private EditText phoneEt;
    /** 验证码输入框*/
    private EditText codeEt;
    /** 获取验证码按钮*/
    private Button getCodeButton;

    /** 下一步按钮*/
    private Button nextButton;
    /**
     * Non-null only while a countdown runs. Setting it to null is what makes ticks already posted
     * to the handler return early.
     */
    private Timer timer = null;
    /**
     * Counted down by one on each tick on the main thread. Only the tick that reaches 0 resets it
     * to RESEND_SECONDS.
     */
    private int resendSeconds = RESEND_SECONDS;
    /** 标记该手机号是否已绑定过通行证 */
    private boolean cardExists = false;
    /** 通行证详情JSON，当cardExists为true时由服务端返回 */
    private JSONObject passCardInfo;
    /**
     * Set by handleBind before any server call. It is then passed as the title to the tip dialog,
     * the success view and the next bind dialog.
     */
    private String titleText = "";
    /** 标记是否从绑定详情弹窗（PassCardDetailDialog）跳转而来 */
    private boolean fromBindDetail = false;
    /**
     * Phone taken from the arguments. When it is non-empty, the field is locked to it and
     * handleBind picks the rebind title. Local variables and parameters named phoneNumber shadow
     * this field, so handleBind reads it through this.
     */
    private String phoneNumber;

    /** 角色信息 */
    private String roleInfo;
    /** APP下载地址 */
    private String apkUrl;
    /** APP包名 */
    private String apkPkgName;

    public BindPassCardDialog(Activity activity) {
        super(activity);
    }

    /**
     * 启动验证码重发倒计时。
     * 获取验证码按钮在倒计时结束前禁用，按钮文字显示剩余秒数。
     */
    private void startResendCountdown() {
        // Stopping any earlier timer first means two timers never tick together and decrement
        // resendSeconds twice per second.
        cancelResendCountdown();
        getCodeButton.setEnabled(false);
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The first tick runs immediately, so the label shows 59 first. The button is
                // re-enabled about 59 s later, when the count reaches 0. The count changes on the
                // main thread, where it is checked; a tick queued behind the last one does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer == null) {
                            return;
                        }
                        resendSeconds--;
                        try {
                            getCodeButton.setText(String.format(getStringByName("u_float_reset_second_operation"), resendSeconds));
                            if (resendSeconds == 0) {
                                cancelResendCountdown();
                                getCodeButton.setText(getStringByName("u_float_get_verification_code"));
                                getCodeButton.setEnabled(true);
                                // startResendCountdown does not reset the count itself, so this
                                // reset is what lets the next countdown begin from 60 again.
                                resendSeconds = RESEND_SECONDS;
                            }
                        }catch (Exception e) {}
                    }
                });
            }
        };
        // TimerTask.run executes on the Timer's own background thread, which is why each tick only
        // posts its view work to handler.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Does nothing when no countdown runs, so onClose and startResendCountdown can call it at any
     * time.
     */
    private void cancelResendCountdown() {
        if (null != timer) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // Read without a default, unlike the other arguments. The later checks use
        // TextUtils.isEmpty, which treats null and empty alike.
        phoneNumber = getArgument("phone_number");
        // PassCardDetailDialog passes true here. The flag later chooses BindSuccessDialog over
        // RebindSuccessView after a successful bind.
        fromBindDetail = getArgument("is_from_bind_detail_dialog", false);
        // role_info, apk_url and apk_pkg_name are not used in this class except to be forwarded to
        // BindSuccessDialog.
        roleInfo = getArgument("role_info", "");
        apkUrl = getArgument("apk_url", "");
        apkPkgName = getArgument("apk_pkg_name", "");
    }

    @Override
    public void initContent() {
        // The same title argument is compared again in onClick to choose between handleBind and
        // verifyTel.
        setTitle(getArgument("key_dialog_title"));
        phoneEt = (EditText) findViewByName("u_float_phone_number_et");
        codeEt = (EditText) findViewByName("u_float_verification_code_et");
        getCodeButton = (Button) findViewByName("u_float_get_verification_code_btn");
        // Both buttons send their clicks to this dialog's onClick, which tells them apart by
        // resource id.
        getCodeButton.setOnClickListener(BindPassCardDialog.this);
        nextButton = (Button) findViewByName("u_float_bind_pass_card_next_btn");
        nextButton.setOnClickListener(BindPassCardDialog.this);
        // A prefilled phone locks the field. From then on, the field's enabled state is the flag
        // that onClick and handleBind test to pick the change-code path over the bind path.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEt.setText(phoneNumber);
            phoneEt.setEnabled(false);
        }
    }

    @Override
    public void onClose() {
        // Stops the resend countdown when the dialog closes, so no further ticks touch
        // getCodeButton.
        cancelResendCountdown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResourceId("u_float_get_verification_code_btn")) {
            final String phoneNumber = phoneEt.getText().toString();
            // Editable field: ask for a bind code for the typed phone. Locked field: ask for a
            // change code through getChangeCode, which is given no phone number.
            if (phoneEt.isEnabled()) {
                if (UiUtil.isValidPhone(phoneNumber)) {
                    FloatingApiClient.getInstance().getBindPhoneCode(activity, phoneNumber, new JsonResultListener() {
                        @Override
                        public void onResult(int code, JSONObject data) {
                            // 1000：该手机号已存在通行证，保存返回的通行证信息；其他手机号则没有
                            if (code == 1000) {
                                cardExists = true;
                                passCardInfo = data;
                            } else {
                                cardExists = false;
                            }
                            // The countdown starts only when the server returns a result. On
                            // onFail the button stays enabled, so the user can ask again at once.
                            startResendCountdown();
                        }
                        @Override
                        public void onFail(int code, String msg) {
                            UiUtil.showToast(activity, msg);
                        }
                    });
                }else {
                    UiUtil.showToast(activity, "请输入正确手机号");
                }
            }else {
                FloatingApiClient.getInstance().getChangeCode(activity, new CodeListener() {
                    @Override
                    public void onSuccess(int code) {
                        startResendCountdown();
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        UiUtil.showToast(activity, msg);
                    }
                });
            }
        }else if (v.getId() == getResourceId("u_float_bind_pass_card_next_btn")){
            final String phoneNumber = phoneEt.getText().toString();
            // The phone is re-checked only while the field is editable. A locked field holds the
            // phone from the arguments and is not validated again.
            if (phoneEt.isEnabled() && !UiUtil.isValidPhone(phoneNumber)) {
                UiUtil.showToast(activity, "请输入正确手机号");
                return;
            }
            final String code = codeEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                UiUtil.showToast(activity, "请输入验证码");
                return;
            }else {
                // The code must be exactly 4 characters long. For example, "123" and "12345" both
                // stop here with a toast.
                if (code.length() != 4) {
                    UiUtil.showToast(activity, "请输入4位验证码");
                    return;
                }
            }
            // The argument title picks the path. The verify title goes straight to handleBind,
            // using any cardExists flag set by getBindPhoneCode. Other titles first call
            // verifyTel, which can also flag an existing card.
            if (getArgument("key_dialog_title").equals(getStringByName("u_float_verify_pass_card"))) {
                handleBind(phoneNumber, code);
            }else {
                FloatingApiClient.getInstance().verifyTel(activity, phoneNumber, new JsonResultListener() {
                    @Override
                    public void onResult(int resultCode, JSONObject data) {
                        // 1000：该手机号已存在通行证，保存返回的通行证信息；其他手机号则没有
                        if (resultCode == 1000) {
                            cardExists = true;
                            passCardInfo = data;
                        } else {
                            cardExists = false;
                        }
                        // handleBind runs only after verifyTel returns a result. On failure the
                        // flow ends at the toast, and cardExists keeps its earlier value.
                        handleBind(phoneNumber, code);
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        UiUtil.showToast(activity, msg);
                    }
                });
            }
        }
    }

    /**
     * 处理绑定流程分支。
     * 手机号可编辑时绑定该手机号：若已存在通行证先弹出确认对话框，否则直接调用verifyAccount；
     * 手机号不可编辑时先校验验证码，再打开新的绑定弹窗（换绑流程）。
     */
    private void handleBind(final String phoneNumber, final String code) {
        // The title depends on the argument phone (this.phoneNumber), not the typed one. An empty
        // argument phone gives the bind title; a non-empty one gives the rebind title.
        titleText = getStringByName(TextUtils.isEmpty(this.phoneNumber)?"u_float_bind_pass_card":"u_float_rebind_pass_card");
        if (phoneEt.isEnabled()) {
            // This listener is handed to TipsDialog as its button click listener. verifyAccount
            // runs from its onStop, so on this path the bind waits until the tip dialog calls
            // back. onStart does nothing.
            StateListener listener = new StateListener() {
                @Override
                public void onStart() {}

                @Override
                public void onStop() {
                    FloatingApiClient.getInstance().verifyAccount(activity, phoneNumber, code, new CodeListener() {
                        @Override
                        public void onSuccess(int code) {
                            // When the dialog came from PassCardDetailDialog, success shows
                            // BindSuccessDialog with the role and app data. Otherwise it shows
                            // RebindSuccessView with titleText.
                            if (fromBindDetail) {
                                DialogManager.show(activity, BindSuccessDialog.class,
                                        getGlobalCache()
                                                .put("key_show_back",false)
                                                .put("phone_number",phoneNumber)
                                                .put("role_info", roleInfo)
                                                .put("apk_url", apkUrl)
                                                .put("apk_pkg_name", apkPkgName));
                            }else {
                                DialogManager.show(activity, RebindSuccessView.class,
                                        getGlobalCache()
                                        .put("key_dialog_title",titleText)
                                        .put("phone_number",phoneNumber)
                                        .put("key_show_back",false));
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            UiUtil.showToast(activity, msg);
                            // On this confirm path a failure also calls DialogManager.dismiss
                            // after the toast. The direct path below only shows the toast.
                            DialogManager.dismiss(activity);
                        }
                    });
                }
            };
            // cardExists holds the last getBindPhoneCode or verifyTel result. True means the phone
            // already has a pass card, so a tip is shown before binding.
            if (cardExists) {
                String tip = getStringByName("u_float_pass_card_exist_tip");
                String subTip = getStringByName("u_float_pass_card_exist_sub_tip");
                // When passCardInfo is null, both tip strings are used unformatted.
                if (null != passCardInfo) {
                    // The tip gets loginName and the phone from the JSON. If the JSON has no
                    // phone, the typed phone is used instead.
                    tip = String.format(tip, passCardInfo.optString("loginName"), passCardInfo.optString("phone", phoneNumber));
                    // The data array is joined with 、 and no separator after the last item. For
                    // example, ["A","B","C"] gives "A、B、C"; a missing array gives an empty string.
                    JSONArray dataJSONArray = passCardInfo.optJSONArray("data");
                    StringBuilder sb = new StringBuilder();
                    if (null != dataJSONArray) {
                        for (int i = 0; i < dataJSONArray.length(); i++) {
                            try {
                                sb.append(dataJSONArray.getString(i));
                                if (i < dataJSONArray.length() - 1) {
                                    sb.append("、");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    subTip = String.format(subTip, sb.toString());
                }
                DialogManager.show(activity, TipsDialog.class,
                        getGlobalCache()
                                .put("key_dialog_title",titleText)
                                .put("key_dialog_tips", Html.fromHtml(tip))
                                .put("key_dialog_sub_tips", subTip)
                                .put("key_dialog_right_btn_text",getStringByName("u_float_sure"))
                                .put("dialog_button_click_listener",listener)
                                .put("key_show_close",getArgument("key_show_close")));
            }else {
                // No existing card: bind right away. A failure only shows a toast and leaves this
                // dialog open for another try.
                FloatingApiClient.getInstance().verifyAccount(activity, phoneNumber, code, new CodeListener() {
                    @Override
                    public void onSuccess(int code) {
                        if (fromBindDetail) {
                            DialogManager.show(activity, BindSuccessDialog.class,
                                    getGlobalCache()
                                            .put("key_show_back",false)
                                            .put("phone_number",phoneNumber)
                                            .put("role_info", roleInfo)
                                            .put("apk_url", apkUrl)
                                            .put("apk_pkg_name", apkPkgName));
                        }else {
                            DialogManager.show(activity, RebindSuccessView.class,
                                    getGlobalCache()
                                            .put("key_dialog_title",titleText)
                                            .put("phone_number",phoneNumber)
                                            .put("key_show_back",false));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        UiUtil.showToast(activity, msg);
                    }
                });
            }
        }else {
            // Locked phone: only the change code is checked here. Success opens another
            // BindPassCardDialog with titleText and key_show_close; no phone_number is put for it
            // here.
            FloatingApiClient.getInstance().verifyChangeCode(activity, code, new CodeListener() {
                @Override
                public void onSuccess(int code) {
                    DialogManager.show(activity, BindPassCardDialog.class,
                            getGlobalCache()
                                    .put("key_dialog_title",titleText)
                                    .put("key_show_close",getArgument("key_show_close")));
                }

                @Override
                public void onFail(int code, String msg) {
                    UiUtil.showToast(activity, msg);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name at runtime through ResourceUtil.
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_bind_pass_card");
    }
}
