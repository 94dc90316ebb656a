/*
 * Tests the floating menu's phone authentication end to end against SdkServer: which screen the
 * menu opens, verification by a sent SMS or by a code, and changing to a new phone. Each test logs
 * in through AppRun, usually enters the role in ROLE, and sets server modes or account fields
 * directly on SdkServer. It then drives the UI with text commands. Results are checked in the
 * visible texts that AppRun.showing() joins with " | ", in toasts, in the clipboard and in the
 * started intents.
 */
package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Phone authentication from the floating menu: the tips or the info, by an SMS sent or by a code, changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthTest {
    /**
     * The onEnterGame command with the role's fields. The role name 勇者 later appears on the info
     * screen.
     */
    private static final String ROLE = "onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600";

    /**
     * Drags at most twice and stops as soon as gv_menu exists, so an open menu is not dragged
     * again. The click then finds the entry by its text.
     */
    private static void openPhoneAuth(AppRun run) throws Exception {
        for (int i = 0; i < 2 && AppRun.view("gv_menu") == null; i++) {
            run.call("drag 0 0");
        }
        run.call("click 手机认证");
    }

    /**
     * Reads the first clip item as text. If nothing was ever copied, getPrimaryClip() returns null
     * and this throws, so call it only after a copy click.
     */
    private static String clip() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theMenuGivesTheTipsClosableUnlessForcedAndTheInfoOnceVerified() throws Exception {
        AppRun run = AppRun.loggedIn().play(ROLE);
        openPhoneAuth(run);
        // In the default mode the tips screen has a close button. After phoneAuthMode(false,
        // true), the forced case, the same screen comes without one.
        assertEquals("安全认证 | 关闭 | 当前账号未进行手机认证 | 账号UID：oid1 | 去认证", AppRun.showing());
        run.call("click 关闭");
        SdkServer.phoneAuthMode(false, true);
        openPhoneAuth(run);
        assertEquals("安全认证 | 当前账号未进行手机认证 | 账号UID：oid1 | 去认证", AppRun.showing());

        // Setting authPhone on the server's account makes the menu open the info screen instead of
        // the tips, showing the phone and the role name.
        SdkServer.account("6", "oid1").authPhone = "13900139000";
        openPhoneAuth(run);
        assertEquals("手机认证 | 关闭 | 当前认证手机号 | 13900139000 | 角色名：勇者 | 账号UID：oid1 | 更换手机号", AppRun.showing());
    }

    @Test
    public void sendingTheSmsOpensTheSmsAppThenPollsUntilTheGatewayHasIt() throws Exception {
        AppRun run = AppRun.loggedIn().play(ROLE);
        SdkServer.phoneAuthMode(true, false);
        openPhoneAuth(run);
        run.play("click 去认证", "type 请输入要认证的手机号 13900139000", "click 一键发送");
        String text = ((TextView) AppRun.view("u_float_phone_auth_tv_sms_msg")).getText().toString();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SMS app is opened with the gateway number as its smsto: URI and with the same body
        // that the screen shows.
        assertEquals(Intent.ACTION_SENDTO + " smsto:10690000 " + text, sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));
        AppRun.view("u_float_phone_auth_tv_copy_sms_msg").performClick();
        assertEquals(text, clip());
        AppRun.view("u_float_phone_auth_tv_copy_send_to").performClick();
        assertEquals("10690000", clip());

        run.call("click 我已发送");
        // After the user says the SMS was sent, the button counts down from 59s and stays
        // disabled. The gateway learns of the SMS only through smsReceived, and the 6000 ms wait
        // lets the polling find it.
        assertTrue(AppRun.showing().endsWith("一键发送 | 等待验证(59s) (disabled)"));
        SdkServer.smsReceived("13900139000");
        run.call("wait 6000");
        assertTrue(AppRun.showing().startsWith("认证手机号 | 关闭 | 认证成功，"));
        assertEquals("13900139000", SdkServer.account("6", "oid1").authPhone);
        // After another 3000 ms the success screen has closed on its own.
        run.call("wait 3000");
        assertNull(AppRun.view("u_float_phone_auth_tv_complete"));
    }

    @Test
    public void aForcedAuthenticationComesAfterLoginAndACodeMustBeRight() throws Exception {
        AppRun run = AppRun.start();
        // Forced mode is set before logging in, so the authentication screen comes straight after
        // login.
        SdkServer.phoneAuthMode(false, true);
        run.play(AppRun.LOGIN);
        run.play("click 去认证", "type 请输入手机号 13600136000", "click 获取验证码");
        // The main thread busy as the countdown ends: it still ends.
        run.busyCountdown("u_float_phone_auth_btn_get_code", "countdown", 1, 2600);
        TextView getCode = AppRun.view("u_float_phone_auth_btn_get_code");
        assertEquals("获取验证码 true", getCode.getText() + " " + getCode.isEnabled());
        run.play("type 请输入验证码 123", "click 下一步");
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        // Same choice as above: a four-digit code that differs from lastSms, 1111 if 0000 was
        // sent, otherwise 0000.
        run.play("type 请输入验证码 " + (SdkServer.lastSms.equals("0000") ? "1111" : "0000"), "click 下一步");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        run.play("type 请输入验证码 {sms}", "click 下一步");
        assertTrue(AppRun.showing().startsWith("认证手机号 | 关闭 | 认证成功，"));
        assertEquals("13600136000", SdkServer.account("6", "oid1").authPhone);
    }

    @Test
    public void changingThePhoneTakesTheNewPhonesCodeThenItsSmsOnceIn30Days() throws Exception {
        AppRun run = AppRun.loggedIn().play(ROLE);
        SdkServer.account("6", "oid1").authPhone = "13900139000";
        openPhoneAuth(run);
        run.play("click 更换手机号", "type 新手机号 13700137000", "click 获取验证码", "type 请输入验证码 {sms}", "click 下一步");
        // Changing verifies the new phone's code first, then asks for an SMS from the old phone
        // 13900139000.
        assertTrue(AppRun.showing().contains("13900139000 | 编辑短信 | HB"));
        run.call("click 我已发送");
        SdkServer.smsReceived("13700137000");
        run.call("wait 6000");
        assertTrue(AppRun.showing().startsWith("认证手机号 | 关闭 | 更换成功，"));
        assertEquals("13700137000", SdkServer.account("6", "oid1").authPhone);

        run.call("wait 3000");
        // Once a change has succeeded, asking to change again is refused with the 30-day toast.
        openPhoneAuth(run);
        run.call("click 更换手机号");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("30天内只能换绑一次"));
    }
}
