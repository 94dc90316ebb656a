/*
 * Drives SMS-based phone verification. The user sends a fixed message to a fixed address, either
 * through the system SMS app or by copying both, and then taps the already-sent button. That tap
 * starts a 60-second countdown whose once-a-second ticks call requestPhoneVerify. That method
 * allows only one request in flight and at least six seconds between requests. A success opens
 * PhoneAuthCompleteDialog. A failure with code 1000 is only logged so polling goes on, while other
 * failures stop the countdown. changeAuthPhone, read in readArguments, picks the title, whether
 * the number comes from the input field, and which API call is made.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.ICommonListener;
import com.syvinor.sdk.floating.util.ExceptionLogger;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;

/**
 * 手机认证短信发送
 */
public class PhoneAuthSendView extends BaseToolbarDialog {

    private String phoneNumber;
    private String bindPhoneNumber;
    private String verifyToken;
    private boolean changeAuthPhone;
    private String smsContent;
    private String smsAddress;

    private EditText phoneEditText;

    private Button sendButton;

    /**
     * Non-null only while a countdown runs; resetCountdown cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Starts at 0, so the first tick passes the six-second gate at once.
     */
    private long lastRequestTime;
    /**
     * Prevents overlapping requests: it is set before the API call and cleared in both callbacks.
     */
    private boolean requesting;
    /**
     * Keeps the latest failure message so onFinish can show it when the countdown runs out. It
     * stays null if no request has failed yet.
     */
    private String lastError;

    public PhoneAuthSendView(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);

        phoneNumber = getArgument("phone_number", "");
        bindPhoneNumber = getArgument("bind_phone_number", "");
        verifyToken = getArgument("verify_token", "");
        smsContent = getArgument("sms_content", "");
        smsAddress = getArgument("sms_address", "");
        // True selects the change flow: the number is fixed, the input stays as laid out, and
        // rebindVerify is sent with the verify token.
        changeAuthPhone = getArgument("change_auth_phone", false);
    }

    @Override
    public void initContent() {
        super.initContent();

        setTitle(getStringByName(changeAuthPhone ? "u_float_phone_auth_change_auth_phone" : "u_float_phone_auth_auth_phone_num"));

        View btnOneKeySend = findViewByName("u_float_phone_auth_btn_one_key_send");
        btnOneKeySend.setOnClickListener(this);

        sendButton = (Button) findViewByName("u_float_phone_auth_btn_already_send");
        sendButton.setOnClickListener(this);

        View tvCopy = findViewByName("u_float_phone_auth_tv_copy_sms_msg");
        tvCopy.setOnClickListener(this);

        View tvCopySend = findViewByName("u_float_phone_auth_tv_copy_send_to");
        tvCopySend.setOnClickListener(this);

        TextView tvBindPhone = (TextView) findViewByName("u_float_phone_auth_tv_phone");
        tvBindPhone.setText(bindPhoneNumber);

        TextView tvContent = (TextView) findViewByName("u_float_phone_auth_tv_sms_msg");
        tvContent.setText(smsContent);

        TextView tvTo = (TextView) findViewByName("u_float_phone_auth_tv_send_to");
        tvTo.setText(smsAddress);

        phoneEditText = (EditText) findViewByName("u_float_phone_auth_et_phone_num");
        // In the bind flow the input field is made visible so the user can type the number. In the
        // change flow it keeps its layout visibility, and phoneNumber stays as passed in.
        if (changeAuthPhone == false) {
            phoneEditText.setVisibility(View.VISIBLE);
        }

        TextView accountUid = (TextView) findViewByName("u_float_phone_auth_tv_uid");
        accountUid.setText(String.format(getStringByName("u_float_phone_auth_current"), SdkConfig.getInstance().getChannelUid()));
    }

    @Override
    public void onClose() {
        super.onClose();

        // Cancels any running countdown so its ticks stop calling the API after the dialog closes.
        // Passing false leaves the button untouched.
        resetCountdown(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getResourceId("u_float_phone_auth_btn_one_key_send")) {
            if (changeAuthPhone == false) {
                // Re-read on every tap so the latest typed number is the one validated here and
                // later sent in the verify request.
                phoneNumber = phoneEditText.getText().toString();
            }

            if (UiUtil.isValidPhone(phoneNumber)) {
                // Opens the SMS composer addressed to smsAddress with smsContent as the body.
                // phoneNumber is only validated at this point, not used in the message.
                sendSmsMessage(activity, smsAddress, smsContent);

            } else {
                UiUtil.showToast(activity, "请输入正确手机号");
            }

        } else if (view.getId() == getResourceId("u_float_phone_auth_btn_already_send")) {
            if (changeAuthPhone == false) {
                phoneNumber = phoneEditText.getText().toString();
            }

            if (UiUtil.isValidPhone(phoneNumber)) {
                // Only the countdown starts here; the verify calls themselves come from its ticks.
                startCountdown();

            } else {
                UiUtil.showToast(activity, "请输入正确手机号");
            }

        } else if (view.getId() == getResourceId("u_float_phone_auth_tv_copy_sms_msg")) {
            // Copying is offered alongside the composer so the user can send the message from
            // another app.
            UiUtil.copyToClipboard(activity, smsContent);

            UiUtil.showToast(activity, "短信内容已复制");

        } else if (view.getId() == getResourceId("u_float_phone_auth_tv_copy_send_to")) {
            UiUtil.copyToClipboard(activity, smsAddress);

            UiUtil.showToast(activity, "地址已复制");
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_phone_auth_send");
    }

    private void requestPhoneVerify() {
        // Two gates apply: no request in flight, and at least 6000 ms since the last one started.
        // With ticks every 1000 ms, this allows at most one request per six ticks, so a 60-second
        // countdown makes about ten attempts.
        if (requesting == false && System.currentTimeMillis() - lastRequestTime >= 6000) {
            requesting = true;
            lastRequestTime = System.currentTimeMillis();

            ICommonListener listener = new ICommonListener() {
                @Override
                public void onSuccess(String data) {
                    requesting = false;

                    try {
                        // Adds change_auth_phone and the button flags to the global cache params
                        // for the completion dialog, hiding back and showing close. Any exception
                        // from showing it is logged instead of thrown.
                        DialogManager.show(activity, PhoneAuthCompleteDialog.class,
                                getGlobalCache().put("change_auth_phone", changeAuthPhone)
                                        .put("key_show_back", false)
                                        .put("key_show_close", true),
                                true);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    requesting = false;

                    lastError = error;

                    // Code 1000 is only logged, so the countdown keeps running and later ticks try
                    // again. Any other code stops the countdown, re-enables the button and shows
                    // the error.
                    if (code == 1000) {
                        Logger.log("sdk.f", "pas doVerify, code:" + code + ",msg:" + error);
                    } else {
                        resetCountdown(true);

                        UiUtil.showToast(activity, error);
                    }
                }
            };

            if (changeAuthPhone) {
                // The change flow adds verifyToken to the same number and SMS content that the
                // bind flow sends.
                FloatingApiClient.getInstance().rebindVerify(activity, phoneNumber, verifyToken, smsContent, listener);
            } else {
                FloatingApiClient.getInstance().bindVerify(activity, phoneNumber, smsContent, listener);
            }
        }
    }

    private void sendSmsMessage(Activity activity, String phone, String content) {
        try {
            // smsto with ACTION_SENDTO opens an SMS composer for that address, and sms_body
            // prefills the message. A failure, such as no app handling the intent, is caught and
            // only printed.
            Uri smsToUri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", content);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCountdown() {
        // Disabled so another tap cannot start a second timer while this one runs.
        // resetCountdown(true) enables it again.
        sendButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendButton != null) {
                    // Rounds rather than truncates so the label does not jump a second early. For
                    // example, 58995 ms left gives 58.995, shown as 59.
                    long time = Math.round(millisUntilFinished / (double) 1000);
                    sendButton.setText(String.format(getStringByName("u_float_phone_auth_wait_verify"), time));
                }

                requestPhoneVerify();

            }

            @Override
            public void onFinish() {
                // Shows the last failure message once the 60 seconds run out, then restores the
                // button so the user can try again.
                UiUtil.showToast(activity, lastError);

                resetCountdown(true);
            }
        };
        countDownTimer.start();
    }

    private void resetCountdown(boolean resetButton) {
        // Does nothing to the timer when none is running, so onClose and the failure paths can
        // call it without checking.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (resetButton && sendButton != null) {
            sendButton.setEnabled(true);
            sendButton.setText(getStringByName("u_float_phone_auth_already_send"));
        }
    }
}
