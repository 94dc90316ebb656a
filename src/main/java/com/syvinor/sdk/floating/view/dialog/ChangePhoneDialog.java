/*
 * Replaces the account's bound phone number in two steps: the user requests an SMS code for a new
 * number, then submits the number with that code. A successful rebind request opens
 * PhoneAuthSendView with values taken from the server's JSON reply. A successful code request
 * starts a one-second Timer, and its ticks are posted to the dialog's handler to count the
 * get-code label down from 60 before the button is re-enabled. countDownTimer and countdown are
 * shared by startCountdown, the posted ticks and cancelCountdown, and onClose stops the timer when
 * the dialog goes away.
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
import com.syvinor.sdk.floating.util.ExceptionLogger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChangePhoneDialog extends BaseToolbarDialog {

    /**
     * Seconds the get-code button stays disabled after a code is sent; countdown is reset to this
     * value only when a run reaches zero.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    private String phoneNumber;
    /**
     * Non-null only while a countdown runs, which is what the posted ticks test before touching
     * the button.
     */
    private Timer countDownTimer = null;
    private int countdown = COUNTDOWN_SECONDS;

    private EditText oldPhoneInput;
    private EditText newPhoneInput;
    private EditText smsCodeInput;
    private Button nextButton;
    private Button getCodeButton;

    public ChangePhoneDialog(Activity activity) {
        super(activity);
    }

    /**
     * Sends the new number and the four-character code to the rebind API; a failure toasts the
     * server's message, and a success parses the reply and moves on to the next dialog.
     */
    private void submitChangePhone(String newPhone, String smsCode) {
        FloatingApiClient.getInstance().rebindApply(activity, newPhone, smsCode, new ICommonListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                UiUtil.showToast(activity, errorMsg);
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    // A reply that is not valid JSON throws here and is only logged below, so the
                    // user stays on this dialog with no toast.
                    JSONObject json = new JSONObject(msg);
                    // optString yields an empty string for any missing field, so PhoneAuthSendView
                    // still opens; phone_number carries the new number and bind_phone_number the
                    // old one read from the arguments.
                    DialogManager.show(activity, PhoneAuthSendView.class,
                            getGlobalCache().put("key_show_back", true)
                                    .put("key_show_close", true)
                                    .put("change_auth_phone", true)
                                    .put("sms_address", json.optString("sms_phone"))
                                    .put("sms_content", json.optString("sms_content"))
                                    .put("verify_token", json.optString("verify_token"))
                                    .put("phone_number", newPhone)
                                    .put("bind_phone_number", phoneNumber));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    private void startCountdown() {
        // Stops any earlier timer first, so two timers never decrement the same counter.
        cancelCountdown();
        getCodeButton.setEnabled(false);
        TimerTask countDownTask = new TimerTask() {
            @Override
            public void run() {
                // The count changes in the posted update, on the main thread where it is checked;
                // a tick queued behind the last one does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTimer == null) {
                            return;
                        }
                        // Scheduled with no delay, the first tick runs at once and turns 60 into
                        // 59, so the label shows 59 down to 0; the 60th tick, about 59 seconds
                        // after the send, reaches zero.
                        countdown -= 1;
                        try {
                            getCodeButton.setText(String.format(
                                    getStringByName("u_float_phone_auth_count_down_get_code"), countdown));
                            if (countdown == 0) {
                                // Cancelling here nulls countDownTimer, so any tick already posted
                                // stops at the null check instead of decrementing the freshly
                                // reset count.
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
            // purge drops cancelled tasks from the queue and cancel ends the timer thread; a
            // cancelled Timer cannot be scheduled again, so startCountdown always creates a new
            // one.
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
        setTitle(getStringByName("u_float_phone_auth_change_auth_phone"));
        TextView uidText = (TextView) findViewByName("u_float_phone_auth_tv_uid");
        uidText.setText(String.format(getStringByName("u_float_phone_auth_change_phone_tips"), SdkConfig.getInstance().getChannelUid()));
        oldPhoneInput = (EditText) findViewByName("u_float_phone_auth_et_phone_num_old");
        newPhoneInput = (EditText) findViewByName("u_float_phone_auth_et_phone_num_new");
        nextButton = (Button) findViewByName("u_float_phone_auth_btn_next");
        nextButton.setOnClickListener(this);
        smsCodeInput = (EditText) findViewByName("u_float_phone_auth_et_sms_code");
        getCodeButton = (Button) findViewByName("u_float_phone_auth_btn_get_code");
        getCodeButton.setOnClickListener(this);
        // Without a passed-in number the old-number field stays editable; with one, it shows that
        // number and cannot be changed.
        if (!TextUtils.isEmpty(phoneNumber)) {
            oldPhoneInput.setText(phoneNumber);
            oldPhoneInput.setEnabled(false);
        }
    }

    @Override
    public void onClose() {
        // Stops the countdown so no tick updates the button after the dialog closes.
        cancelCountdown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResourceId("u_float_phone_auth_btn_next")) {
            String newPhone = newPhoneInput.getText().toString();
            // The format check runs only while the new-number field is enabled.
            if (newPhoneInput.isEnabled() && !UiUtil.isValidPhone(newPhone)) {
                UiUtil.showToast(activity, "请输入正确的新手机号");
                return;
            }
            String code = smsCodeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                UiUtil.showToast(activity, "请输入验证码");
                return;
            }
            // The code must be exactly four characters, so "123" and "12345" are both rejected;
            // the characters themselves are not checked.
            if (code.length() != 4) {
                UiUtil.showToast(activity, "请输入4位验证码");
                return;
            }
            submitChangePhone(newPhone, code);
        } else if (v.getId() == getResourceId("u_float_phone_auth_btn_get_code")) {
            String newPhone = newPhoneInput.getText().toString();
            // resendSms is called, and the countdown starts only after the server accepts, so a
            // failed send leaves the button enabled for another try.
            if (UiUtil.isValidPhone(newPhone)) {
                FloatingApiClient.getInstance().resendSms(activity, newPhone, new ICommonListener() {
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
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_phone_auth_change");
    }
}
