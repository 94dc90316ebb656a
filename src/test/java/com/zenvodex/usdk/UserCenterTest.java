/*
 * Tests the floating SDK's account screens against SdkServer. They cover the pass-card bind prompt
 * that entering the game brings up, the user centre, sub-accounts, switching, game records and the
 * unbind web page. The helpers build on one another: inGame() logs in and enters a role, bound()
 * completes a bind with PHONE, and centre() opens the user centre directly through DialogManager.
 * Assertions read views by text or by resource name, toasts, started intents and the Unity
 * messages AppRun recorded. SdkServer accounts are read or changed in place.
 */
package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.view.dialog.BindPassCardDialog;
import com.syvinor.sdk.floating.view.dialog.UserCenterPage;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import sdkserver.SdkServer;

/** The floating SDK's account screens: user centre, pass card, sub-accounts, switching, game records, unbinding. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * An eleven-digit number that shows masked as 138****8000: the first three and the last four
     * digits are kept.
     */
    private static final String PHONE = "13800138000";

    /** Logged in, in the game, its prompt to bind a pass card on screen. */
    private static AppRun inGame() throws Exception {
        return AppRun.loggedIn().play("onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600");
    }

    /** Bound to a pass card, on the success screen. */
    private static AppRun bound() throws Exception {
        // The bind dialog's fields are filled in order: the phone, then the code after 获取验证码.
        return inGame().play("click 去绑定", "type " + PHONE, "click 获取验证码", "type {sms}", "click 下一步");
    }

    /** The user centre, as the menu's 个人中心 opens it. */
    private static AppRun centre(AppRun run) {
        // Opened directly through DialogManager with key_show_back set to false, then settled
        // before any lookup.
        DialogManager.show(run.host.get(), UserCenterPage.class, DialogManager.params().put("key_show_back", false));
        run.settle();
        return run;
    }

    /**
     * Looks the id up by its resource name and searches from the root of the view that holds 个人中心.
     * The user centre must therefore be on screen, or find returns null and this throws.
     */
    private static View byName(String name) {
        return AppRun.find("个人中心").getRootView().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static boolean shown(String text) {
        return AppRun.find(text) != null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the next started activity and returns its data URI for a link, or its component class
     * for an explicit launch. It throws if nothing was started.
     */
    private static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName();
    }

    private static int logins() {
        // Counts the logins of oid1. The first login counts 1, and each later re-login adds one.
        return (int) AppRun.unity().stream().filter(m -> m.startsWith("unityLogin/oid1/")).count();
    }

    @Test
    public void theUserCentreShowsTheMaskedCardTheLoginTypeAndTheCurrentAccount() throws Exception {
        AppRun run = bound().play("click 下一步");
        // The first line shows the masked phone, the second the card id.
        assertEquals("通行证(138****8000)\nPC10002", ((TextView) byName("u_float_pass_card_id_txt")).getText().toString());
        assertTrue(shown("换绑通行证"));
        assertTrue(shown("登录方式：三方账户"));
        // The list has one account, the current one, and it is marked.
        assertEquals(1, ((ListView) byName("u_float_pass_card_listview")).getCount());
        assertEquals(View.VISIBLE, byName("email_login_img_current").getVisibility());
        // Bound, the rebind entry only tells how to rebind.
        run.play("click 换绑通行证");
        assertTrue(shown("温馨提示"));
    }

    @Test
    public void anUnboundAccountsUserCentreOffersToBind() throws Exception {
        AppRun run = centre(inGame());
        assertEquals("通行证:未绑定", ((TextView) byName("u_float_pass_card_id_txt")).getText().toString());
        run.play("click 绑定通行证");
        assertTrue(shown("获取验证码"));
    }

    @Test
    public void bindingSendsACodeChecksItAndShowsTheMaskedPhone() throws Exception {
        // Ten digits are rejected with a toast before any code is sent.
        AppRun run = inGame().play("click 去绑定", "type 1380013800", "click 获取验证码");
        assertEquals("请输入正确手机号", toast());
        run.play("click 1380013800", "type 13800138000", "click 获取验证码");
        assertEquals("验证码发送成功", toast());
        assertTrue(shown("59s后重新获取"));
        run.play("type 123", "click 下一步");
        assertEquals("请输入4位验证码", toast());
        // The code differs from the one sent: 0000, or 1111 if 0000 was sent. The server's account
        // must still be unbound afterwards.
        run.play("type " + (SdkServer.lastSms.equals("0000") ? "1111" : "0000"), "click 下一步");
        assertEquals("验证码错误", toast());
        assertNull(SdkServer.account("6", "oid1").passCardPhone);
        run.play("type {sms}", "click 下一步");
        assertTrue(shown("绑定成功"));
        assertTrue(shown("手机号：138****8000"));
        assertEquals(PHONE, SdkServer.account("6", "oid1").passCardPhone);
        // A successful bind also leaves isSdkReady set.
        assertTrue(SdkConstants.isSdkReady);
    }

    @Test
    public void aPhoneThatHasACardAsksBeforeTheAccountJoinsIt() throws Exception {
        // A second account, oid2, enters the game and binds the phone that already carries oid1's
        // card, so the server asks for confirmation and names 玩家一.
        AppRun run = bound().play("click 关闭", "onLogout", "VivoUnionSDK.playLogin oid2 玩家二 vtok2", "login",
                "onEnterGame r2 法师 s1 一区 3 2 公会 1700000000 100 20 600",
                "click 去绑定", "type " + PHONE, "click 获取验证码", "type {sms}", "click 下一步");
        assertTrue(shown("该通行证已关联：玩家一"));
        // With the network down the confirmation says so and closes.
        String server = SdkConstants.currentTitle;
        // Port 1 on the loopback address gives ConnectException, so the confirmation's request
        // fails. The URL is restored before the retry, or the retry would fail too.
        SdkConstants.currentTitle = "http://127.0.0.1:1";
        run.play("click 确定");
        assertTrue(toast(), toast().contains("ConnectException"));
        assertFalse(shown("该通行证已关联：玩家一"));
        SdkConstants.currentTitle = server;
        // The failed confirmation left oid2 unbound. The next 下一步 asks again, and 确定 now binds it.
        assertNull(SdkServer.account("6", "oid2").passCardPhone);
        run.play("click 下一步", "click 确定");
        assertTrue(shown("绑定成功"));
        assertEquals(PHONE, SdkServer.account("6", "oid2").passCardPhone);
    }

    @Test
    public void anotherPhoneAfterOneWithACardIsNotAskedAboutThatCard() throws Exception {
        AppRun run = bound().play("click 关闭", "onLogout", "VivoUnionSDK.playLogin oid2 玩家二 vtok2", "login",
                "onEnterGame r2 法师 s1 一区 3 2 公会 1700000000 100 20 600", "click 去绑定", "type " + PHONE, "click 获取验证码");
        // The number is changed after the code went to PHONE, so that code is checked against
        // 13900139000 and is wrong. The question about the existing card never comes.
        run.play("click " + PHONE, "type 13900139000", "type {sms}", "click 下一步");
        assertFalse(shown("该通行证已关联：玩家一"));
        assertEquals("验证码错误", toast());
    }

    @Test
    public void reBindingVerifiesTheOldPhoneBeforeTheNewOne() throws Exception {
        AppRun run = bound().play("click 下一步", "click 关闭");
        // A bind dialog given the bound phone locks it: its code goes to that phone, then a new bind dialog opens.
        DialogManager.show(run.host.get(), BindPassCardDialog.class, DialogManager.params()
                .put("key_dialog_title", "换绑通行证").put("phone_number", PHONE));
        run.play("click 获取验证码", "type {sms}", "click 下一步");
        // Verifying the old phone keeps the first dialog open and adds a second one for the new
        // phone.
        assertEquals(2, DialogManager.getDialogCount(run.host.get()));
        run.play("type 13900139000", "click 获取验证码", "type {sms}", "click 下一步");
        assertTrue(shown("手机号：139****9000"));
        assertEquals("13900139000", SdkServer.account("6", "oid1").passCardPhone);
    }

    @Test
    public void afterLoginTheOfferBindsAfterItsCountdownAndDownloadsTheOfficialApp() throws Exception {
        AppRun run = inGame().play("login", "click 绑定通行证");
        // The confirm button starts disabled, with a five-second countdown.
        assertTrue(shown("确定(5s)"));
        assertFalse(AppRun.find("确定(5s)").isEnabled());
        // The main thread busy as the countdown ends: it still ends.
        run.busyCountdown("u_float_sure_with_time", "secondsLeft", 1, 2600);
        // Once the countdown ends, the offer leads to the usual bind and then to the 账号绑定 screen
        // with the role name.
        run.play("click 确定", "type " + PHONE, "click 获取验证码", "type {sms}", "click 下一步");
        assertTrue(shown("账号绑定"));
        assertTrue(shown("勇者"));
        run.play("click 下载官方APP");
        // With no official app installed, the offer opens the app's download link.
        assertEquals(SdkServer.base + "/download/official.apk", opened());
        run.play("click 我知道了");
        assertEquals(0, DialogManager.getDialogCount(run.host.get()));
    }

    @Test
    public void anInstalledOfficialAppIsOpened() throws Exception {
        // A launcher activity registered for this package lets a launch intent resolve, so the SDK
        // starts that activity instead of a link.
        ComponentName main = new ComponentName("com.zenvodex.official", "com.zenvodex.official.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        inGame().play("login", "click 打开官方APP");
        assertEquals(main.getClassName(), opened());
    }

    @Test
    public void subAccountsAreCreatedWithSixToSixteenCharactersUpToTheLimit() throws Exception {
        // Five characters are rejected and so is a space; abc123, with six, is accepted.
        AppRun run = bound().play("click 下一步", "click 小号管理", "click 创建子账号", "type abc12", "click 确定");
        assertEquals("请输入6-16位账号", toast());
        run.play("type abc 123", "click 确定");
        assertEquals("输入的账号不允许包含空格", toast());
        run.play("type abc123", "click 确定");
        assertEquals("创建成功", toast());
        assertTrue(shown("abc123"));
        // The count includes the account itself, so one sub-account gives 2.
        assertEquals(2, SdkConstants.userEntity.getCurSubCount());
        // At the limit (5) the entry to create one goes.
        for (String name : new String[]{"abc1234", "abc12345", "abc123456"}) {
            run.play("click 创建子账号", "type " + name, "click 确定");
        }
        assertTrue(shown("abc123456"));
        assertFalse(shown("创建子账号"));
    }

    @Test
    public void switchingPicksASubAccountAndLogsInAgain() throws Exception {
        AppRun run = bound().play("click 下一步", "click 切换小号");
        // With only one account there is nothing to pick: the core logs in again.
        assertEquals(2, logins());
        centre(run.play("onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600")).play("click 小号管理",
                "click 创建子账号", "type abc123", "click 确定", "click 返回", "click 切换小号", "click abc123", "click 确认");
        // Picking abc123 and confirming logs in once more, making 3.
        assertEquals(3, logins());
        assertFalse(shown("切换小号"));
        // The user centre lists the current account first, marked.
        centre(run.play("onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600"));
        assertEquals("abc123", ((TextView) byName("u_float_out_pass_card_item_name")).getText().toString());
        assertEquals(View.VISIBLE, byName("email_login_img_current").getVisibility());
    }

    @Test
    public void aSubAccountOfAnotherChannelMovesTheGameThereAndOutsideTheOfficialAppItIsOpened() throws Exception {
        AppRun run = centre(bound().play("click 下一步", "click 小号管理", "click 创建子账号", "type abc123", "click 确定",
                "click 返回", "click 关闭"));
        // Login type 1 makes switching offer the official app's download. It is set back to 0
        // before the channel case.
        SdkConfig.getInstance().setLoginType("1");
        run.play("click 切换小号", "click 下载官方APP");
        assertEquals(SdkServer.base + "/download/official.apk", opened());
        SdkConfig.getInstance().setLoginType("0");
        // On the server, sub-account 10003 (abc123) is moved to channel 18. Switching to it sets
        // the core's channel id to 18 and asks for a restart.
        centre(run.play("click 关闭")).play("SdkServer.markSubAccountChannel 10003 18 official 3", "click 切换");
        assertEquals(18, RalsaTec.getInstance().getCi());
        assertTrue(shown("重  启"));
    }

    @Test
    public void leavingThePassCardLogsOutAndInAgain() throws Exception {
        AppRun run = bound().play("click 下一步", "click 退出通行证");
        // Leaving logs out once and logs in again, so there are two oid1 logins, and it closes the
        // user centre.
        assertEquals(1, Collections.frequency(AppRun.unity(), "unityLogout/Success"));
        assertEquals(2, logins());
        assertFalse(shown("个人中心"));
    }

    @Test
    public void gameRecordsListTheGamesTheirAccountsAndOpenThem() throws Exception {
        AppRun run = bound().play("click 下一步", "click 游戏记录", "click 打开官方APP");
        // The record's open button leads to the game's page for HeroMainActivity.productId.
        assertEquals(SdkServer.base + "/game/" + HeroMainActivity.productId, opened());
        // The server's play time for this game. The account view shows it in yyyy.MM.dd HH:mm in
        // the default time zone.
        long played = SdkServer.account("6", "oid1").games.get(HeroMainActivity.productId);
        run.play("click 查看账号");
        assertTrue(shown("玩家一"));
        assertTrue(shown(new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm").format(played)));
        run.play("click 返回", "click 返回");
        // With the server's game list emptied, the records page shows its empty text.
        SdkServer.account("6", "oid1").games.clear();
        run.play("click 游戏记录");
        assertTrue(shown("暂无数据"));
    }

    @Test
    public void theUnbindPageGetsTheAccountAndTheUserCentreReloadsAfterIt() throws Exception {
        AppRun run = centre(bound().play("click 下一步", "click 小号管理", "click 创建子账号", "type abc123", "click 确定",
                "click 返回", "click 关闭")).play("click 解绑");
        String sent = run.js("getData");
        // The page's data is the last argument of the JS call, as a quoted string. The substring
        // starts at the quote after the last ," and JSONTokener reads just that one string, so
        // f(1,"xyz") gives xyz. That value is Base64 of UTF-8 JSON.
        String data = (String) new JSONTokener(sent.substring(sent.lastIndexOf(",\"") + 1)).nextValue();
        JSONObject account = new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"));
        assertEquals("10003 abc123 " + PHONE, account.getString("suid") + " " + account.getString("uname") + " " + account.getString("phoneNo"));
        // The server drops sub-account 10003 before the page reports success.
        SdkServer.unbindSubAccount("10003");
        run.play("js success");
        // Once the page has done its work, back no longer leaves it.
        run.pages.get(0).get().onBackPressed();
        assertFalse(run.pages.get(0).get().isFinishing());
        // goBack with status 1 closes the page, and the user centre reloads with only the main
        // account left.
        run.play("js goBack {\"status\":1,\"suid\":\"10003\"}");
        assertTrue(run.pages.isEmpty());
        assertEquals(1, ((ListView) byName("u_float_pass_card_listview")).getCount());
        // The page unbinding the current account closes the user centre and logs out.
        SdkConstants.floatingListener.onError(1, SdkConstants.userEntity.getUserId());
        run.settle();
        assertFalse(shown("个人中心"));
        assertEquals(1, Collections.frequency(AppRun.unity(), "unityLogout/Success"));
        // The game's activity gone, and the account with it, a page's late answer only reloads the list.
        run.call("lifecycle destroy");
        assertNull(SdkConstants.userEntity);
        // No assertion follows: the test passes as long as this settle completes without an
        // exception.
        SdkConstants.floatingListener.onError(1, "10003");
        run.settle();
    }
}
