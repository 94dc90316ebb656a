/*
 * Binds a phone number to the current account: the user requests an SMS code for the number,
 * enters the four-character code and submits it, and a successful bind opens
 * PhoneAuthCompleteDialog in its plain-binding mode. A successful code request starts a one-second
 * Timer whose ticks are posted to the handler to count the get-code label down from 60 before
 * re-enabling it. countDownTimer and countdown are shared by startCountdown, the posted ticks and
 * cancelCountdown. A number passed in as "phone_number" is shown and locked.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.ICommonListener;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 认证手机号码窗口
 */
public class PhoneAuthDialog extends BaseToolbarDialog {


    private static final int COUNTDOWN_SECONDS = 60;
    private String phoneNumber;
    private Timer countDownTimer = null;
    private int countdown = COUNTDOWN_SECONDS;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private Button nextButton;
    private Button getCodeButton;


    public PhoneAuthDialog(Activity activity) {
        super(activity);
    }

    /**
     * A failure toasts the server's message; on success the reply text is not read, and only the
     * completion dialog is opened.
     */
    private void submitPhoneAuth(String phone, String code) {
        FloatingApiClient.getInstance().bindPhone(activity, phone, code, new ICommonListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                UiUtil.showToast(activity, errorMsg);
            }

            @Override
            public void onSuccess(String msg) {
                // change_auth_phone false makes the completion dialog show the binding icon and
                // message; its back button is hidden and its close button is shown.
                DialogManager.show(activity, PhoneAuthCompleteDialog.class,
                        getGlobalCache().put("change_auth_phone", false)
                                .put("key_show_back", false)
                                .put("key_show_close", true),
                        true);
            }
        });
    }

    private void startCountdown() {
        // Stops any earlier timer so only one ever decrements countdown.
        cancelCountdown();
        getCodeButton.setEnabled(false);
        TimerTask countDownTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement happens in the posted update, on the main thread where the count is
                // checked; a tick queued behind the last one does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTimer == null) {
                            return;
                        }
                        // The first tick runs with no delay and turns 60 into 59, so the label
                        // counts 59 down to 0, and the 60th tick, about 59 seconds after the send,
                        // re-enables the button.
                        countdown -= 1;
                        try {
                            getCodeButton.setText(String.format(
                                    getStringByName("u_float_phone_auth_count_down_get_code"), countdown));
                            if (countdown == 0) {
                                // Cancelling before the reset nulls countDownTimer, so a tick
                                // already posted returns early instead of decrementing the reset
                                // count.
                                cancelCountdown();
                                getCodeButton.setText(getStringByName("u_float_phone_auth_get_sms_code"));
                                getCodeButton.setEnabled(true);
                                countdown = COUNTDOWN_SECONDS;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        countDownTimer = new Timer();
        countDownTimer.schedule(countDownTask, 0, 1000);
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startCountdown builds a
            // new one each time.
            countDownTimer.purge();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);
        phoneNumber = getArgument("phone_number");
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitle(getStringByName("u_float_phone_auth_auth_phone_num"));
        TextView uidText = (TextView) findViewByName("u_float_phone_auth_tv_uid");
        uidText.setText(String.format(getStringByName("u_float_phone_auth_current"), SdkConfig.getInstance().getChannelUid()));
        phoneInput = (EditText) findViewByName("u_float_phone_auth_et_phone_num");
        smsCodeInput = (EditText) findViewByName("u_float_phone_auth_et_sms_code");
        getCodeButton = (Button) findViewByName("u_float_phone_auth_btn_get_code");
        getCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewByName("u_float_phone_auth_btn_next");
        nextButton.setOnClickListener(this);
        // Without a passed-in number the field stays editable; with one, it is shown and locked.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            phoneInput.setEnabled(false);
        }
    }

    @Override
    public void onClose() {
        // Stops the countdown so no tick updates the button after the dialog closes.
        cancelCountdown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResourceId("u_float_phone_auth_btn_get_code")) {
            String phone = phoneInput.getText().toString();
            // The countdown starts only after sendSms succeeds, so a failed send leaves the button
            // enabled for another try.
            if (UiUtil.isValidPhone(phone)) {
                FloatingApiClient.getInstance().sendSms(activity, phone, new ICommonListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        UiUtil.showToast(activity, errorMsg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        startCountdown();
                    }
                });
            } else {
                UiUtil.showToast(activity, "请输入正确手机号");
            }
        } else if (v.getId() == getResourceId("u_float_phone_auth_btn_next")) {
            String phone = phoneInput.getText().toString();
            // When the field is locked with the passed-in number, the format check is skipped and
            // that number is submitted as given.
            if (phoneInput.isEnabled() && !UiUtil.isValidPhone(phone)) {
                UiUtil.showToast(activity, "请输入正确手机号");
                return;
            }
            String code = smsCodeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                UiUtil.showToast(activity, "请输入验证码");
                return;
            }
            // The code must be exactly four characters; the characters themselves are not checked.
            if (code.length() != 4) {
                UiUtil.showToast(activity, "请输入4位验证码");
                return;
            }
            submitPhoneAuth(phone, code);
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_phone_auth_code");
    }
}
