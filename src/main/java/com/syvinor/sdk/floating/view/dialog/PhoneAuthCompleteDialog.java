/*
 * Confirms a successful phone binding or rebinding and closes itself after a three-second
 * countdown. The "change_auth_phone" argument, false by default, chooses which success icon and
 * message are shown. initContent sets up the views and starts a CountDownTimer whose ticks rewrite
 * the message and whose finish calls onCloseClicked, while onClose cancels it.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.syvinor.sdk.floating.util.ResourceUtil;

import java.util.Map;

public class PhoneAuthCompleteDialog extends BaseToolbarDialog {
    private boolean changeAuth;
    private TextView completeText;
    private CountDownTimer countDownTimer;

    public PhoneAuthCompleteDialog(Activity activity) {
        super(activity);
    }

    private void startCountdown() {
        // Runs for 3000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (completeText != null) {
                    // Rounds instead of truncating: a tick at 2996 ms left shows 3, where integer
                    // division would show 2.
                    long sec = Math.round(millisUntilFinished / 1000.0);
                    if (changeAuth)
                        completeText.setText(String.format(getStringByName("u_float_phone_auth_change_phone_success"), sec));
                    else
                        completeText.setText(String.format(getStringByName("u_float_phone_auth_auth_phone_success"), sec));

                }
            }

            public void onFinish() {
                // Closes the dialog the same way the close button would.
                onCloseClicked();
            }
        }.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);
        changeAuth = getArgument("change_auth_phone", false);
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitle(getStringByName("u_float_phone_auth_auth_phone_num"));
        completeText = (TextView) findViewByName("u_float_phone_auth_tv_complete");
        View changeIcon = findViewByName("u_float_phone_auth_iv_change_success");
        View authIcon = findViewByName("u_float_phone_auth_fl_auth_success");
        if (changeAuth) {
            changeIcon.setVisibility(View.VISIBLE);
            authIcon.setVisibility(View.GONE);
        } else {
            changeIcon.setVisibility(View.GONE);
            authIcon.setVisibility(View.VISIBLE);
        }

        startCountdown();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Cancelling keeps onFinish from closing the dialog a second time once it is already gone.
        cancelCountdown();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_phone_auth_complete");
    }
}
