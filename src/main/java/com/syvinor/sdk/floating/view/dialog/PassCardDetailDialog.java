/*
 * Shows role info with a confirm button that starts disabled and grey. A short countdown enables
 * it, and a click then opens BindPassCardDialog in its from-detail mode. initContent finds the
 * views before startTimer runs, because the ticks write to sureButton. The last tick re-enables
 * the button and swaps in a ripple background. The role and app arguments are not used here except
 * to pass them to BindPassCardDialog.
 */
package com.syvinor.sdk.floating.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvinor.sdk.floating.dialog.BaseDialog;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定通行证前置提示弹窗。
 * 显示角色信息，倒计时结束后点击"确定"跳转到绑定通行证流程。
 */
public class PassCardDetailDialog extends BaseDialog {
    /** 按钮可点前的倒计时秒数 */
    private static final int COUNTDOWN_SECONDS = 6;

    /** 角色信息文字 */
    private TextView roleInfoView;
    /** 确定按钮*/
    private Button sureButton;
    /**
     * Non-null only while counting. Posted ticks return early once it is null.
     */
    private Timer timer = null;
    /**
     * Reset to COUNTDOWN_SECONDS only when it reaches 0; startTimer does not reset it.
     */
    private int secondsLeft = COUNTDOWN_SECONDS;

    /** 角色信息 */
    private String roleInfo;
    /** APP下载地址 */
    private String apkUrl;
    /** APP包名 */
    private String apkPkgName;

    public PassCardDetailDialog(Activity activity) {
        super(activity);
    }

    /**
     * 启动按钮倒计时。
     * 每秒更新按钮文案（显示剩余秒数），倒计时结束后启用按钮。
     */
    private void startTimer() {
        // Cancelling any earlier timer first means two timers never decrement secondsLeft
        // together.
        cancelTimer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement and all view work are posted to the handler, on the main thread
                // where the count is checked; a tick queued behind the last one does nothing. With
                // a 0 ms first delay and 6 seconds, the ticks show 5, 4, 3, 2 and 1. On the sixth
                // tick, about 5 s after start, the count reaches 0 and the button is enabled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer == null) {
                            return;
                        }
                        secondsLeft--;
                        try {
                            sureButton.setText(String.format(getStringByName("u_float_sure_with_time"), secondsLeft));
                            if (secondsLeft == 0) {
                                cancelTimer();
                                sureButton.setText(getStringByName("u_float_sure"));
                                sureButton.setEnabled(true);
                                // The ripple drawable replaces the grey background that
                                // initContent set.
                                sureButton.setBackgroundResource(ResourceUtil.getDrawableId(activity,"u_float_ripple_button_view"));
                                secondsLeft = COUNTDOWN_SECONDS;
                            }
                        }catch (Exception e) {}
                    }
                });
            }
        };
        // TimerTask.run executes on the Timer's own thread, which is why each tick only posts its
        // work to handler.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 取消倒计时
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        roleInfo = getArgument("role_info", "");
        apkUrl = getArgument("apk_url", "");
        apkPkgName = getArgument("apk_pkg_name", "");
    }

    @Override
    public void initContent() {
        setTitle("重要提示");
        roleInfoView = (TextView) findViewByName("u_float_role_info");
        roleInfoView.setBackground(UiUtil.createBackground("#F5F5F5", 10));
        roleInfoView.setText(roleInfo);
        // The button's view id shares its name with the text resource u_float_sure_with_time, and
        // onClick matches on this id.
        sureButton = (Button) findViewByName("u_float_sure_with_time");
        sureButton.setEnabled(false);
        // The grey background marks the disabled state until the last tick swaps it out.
        sureButton.setBackground(UiUtil.createBackground("#B7B7B7", 8));
        sureButton.setOnClickListener(this);
        startTimer();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResourceId("u_float_sure_with_time")) {
            // Opens the bind flow with an empty phone_number. The phone field therefore stays
            // editable, the bind title is used, and is_from_bind_detail_dialog set to true leads
            // to BindSuccessDialog on success. This dialog is not dismissed here.
            DialogManager.show(activity, BindPassCardDialog.class,
                    getGlobalCache()
                            .put("key_show_close",getArgument("key_show_close"))
                            .put("key_dialog_title",getStringByName("u_float_bind_pass_card"))
                            .put("phone_number","")
                            .put("is_from_bind_detail_dialog", true)
                            .put("role_info", roleInfo)
                            .put("apk_url", apkUrl)
                            .put("apk_pkg_name", apkPkgName));
        }
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name through ResourceUtil at runtime.
        return ResourceUtil.getLayoutId(activity, "u_float_dialog_bind_pass_card_detail");
    }
}
