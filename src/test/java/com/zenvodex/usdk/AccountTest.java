package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.recordsdk.RecordSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sdkserver.SdkServer;

/** Login, logout, roles, pay and exit: Unity's calls through the core and the vivo channel, and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Eleven words in the argument order of onEnterGame and onPay's role part. The call below
     * checks r1 as role id, 勇者 as name, s1 and 一区 as server, and 10 as level; the ninth word, 100
     * here, must be a number, as the NumberFormatException test shows.
     */
    private static final String ROLE = "r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600";

    /**
     * Reads index size-1, so it throws when Unity has had no callback yet.
     */
    private static String last() {
        List<String> unity = AppRun.unity();
        return unity.get(unity.size() - 1);
    }

    @Test
    public void aRealNamedLoginReachesUnityWithTheSdkAccount() throws Exception {
        AppRun.loggedIn();
        String token = SdkServer.account("6", "oid1").token;
        String channelMsg = RalsaTec.getInstance().getChannelMsg();
        // The callback joins oid, name, the server's token, 6, the project id 10001, the device id
        // and the channel message with slashes; the channel message, being JSON, comes last.
        assertEquals("unityLogin/oid1/玩家一/" + token + "/6/10001/" + ConfigSDK.instance().getDeviceId() + "/" + channelMsg, last());
        // The device id inside the channel message is the ANDROID_ID that AppRun.reset put into
        // Settings.Secure.
        assertEquals("5e1f0a2b3c4d6e7f", new JSONObject(channelMsg).getString("deviceId"));
        assertEquals(channelMsg, RecordSDK.getInstance().adsJson);
        assertEquals("vtok1", RalsaTec.getInstance().getUserInfo().getChannelToken());
    }

    @Test
    public void theManifestsCpsIdReplacesTheProjectId() throws Exception {
        // The installed package's metadata is changed before the login so the app reads
        // channel_cps_id, and the pattern expects cps77 where 10001 stood.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("channel_cps_id", "cps77");
        AppRun.loggedIn();
        assertTrue(last(), last().matches("unityLogin/oid1/玩家一/\\w+/6/cps77/.*"));
    }

    @Test
    public void anAccountThatIsNotRealNamedOrACancelledLoginFails() throws Exception {
        AppRun run = AppRun.start();
        // Each play call sets what the next vivo screen answers; with the account not real-named
        // and the fill screen answering 0 and false, the first login fails with the real-name
        // prompt.
        run.call("heroInit");
        run.call("VivoUnionSDK.playLogin oid1 玩家一 vtok1");
        run.call("VivoUnionSDK.playRealName false 0");
        run.call("VivoUnionSDK.playFill 0 false");
        run.call("login");
        assertEquals("sdkLoginFailed/请先完成实名认证！", last());
        run.call("VivoUnionSDK.playRealName false 0");
        run.call("VivoUnionSDK.playFill 1 null");
        run.call("login");
        assertEquals("sdkLoginFailed/查询实名认证信息失败，请重新登录！", last());
        // A failed login leaves no account on the server under 6 and oid1.
        assertNull(SdkServer.account("6", "oid1"));
        run.call("VivoUnionSDK.playRealName false 0");
        run.call("VivoUnionSDK.playFill 1 true");
        run.call("login");
        assertTrue(last(), last().startsWith("unityLogin/oid1/"));
        // A cancelled vivo login gives only sdkLoginCancel, with no reason after it.
        run.call("VivoUnionSDK.playLoginCancel");
        run.call("login");
        assertEquals("sdkLoginCancel", last());
        // The first query failing, or the fill screen closed, fails the login too.
        run.call("VivoUnionSDK.playLogin oid1 玩家一 vtok1");
        run.call("VivoUnionSDK.playRealName null 0");
        run.call("login");
        assertEquals("sdkLoginFailed/查询实名认证信息失败，请重新登录！", last());
        run.call("VivoUnionSDK.playRealName false 0");
        run.call("VivoUnionSDK.playFill -1 null");
        run.call("login");
        assertEquals("sdkLoginFailed/请先完成实名认证！", last());
    }

    @Test
    public void thePlugInsHearOfEachLoginOutcomeAndOfTheLogout() throws Exception {
        // Configured before loggedIn so that the AFTER_INIT node of the start is recorded too.
        RecordingPlugins.configure();
        AppRun run = AppRun.loggedIn();
        run.call("onEnterGame " + ROLE);
        run.call("onLogout");
        assertEquals("unityLogout/Success", last());
        assertNull(RalsaTec.getInstance().getUserInfo());
        run.call("login");
        run.call("VivoUnionSDK.playLoginCancel");
        run.call("login");
        // Six nodes: init, first login, the role, the logout, the second login and the cancelled
        // one; a cancel still reaches AFTER_LOGIN, with its own status.
        assertEquals(List.of(PluginNode.AFTER_INIT, PluginNode.AFTER_LOGIN, PluginNode.SUBMIT_ROLE_INFO,
                PluginNode.AFTER_LOGOUT, PluginNode.AFTER_LOGIN, PluginNode.AFTER_LOGIN), RecordingPlugins.nodes());
        // Index 1 is the first AFTER_LOGIN; its params hold the status at 1 and the account JSON
        // at 3.
        Object[] first = RecordingPlugins.calls.get(1).params;
        assertEquals(PluginStatus.LOGIN_SUCCESS, first[1]);
        assertEquals("1", ((JSONObject) first[3]).getString("bindSdkUserMaster"));
        assertTrue(((JSONObject) first[3]).isNull("lastRole"));
        // Before the game hears of it.
        assertTrue(RecordingPlugins.calls.get(1).unity.get(RecordingPlugins.calls.get(1).unity.size() - 1).startsWith("unityStart"));
        Object[] again = RecordingPlugins.calls.get(4).params;
        // The second login's account JSON carries the role entered before the logout, r1.
        assertEquals("r1", ((JSONObject) again[3]).getJSONObject("lastRole").getString("roleId"));
        assertEquals(PluginStatus.LOGIN_CANCEL, RecordingPlugins.calls.get(5).params[1]);
    }

    @Test
    public void rolesReachTheChannelThePlugInsAndTheServer() throws Exception {
        RecordingPlugins.configure();
        AppRun run = AppRun.loggedIn();
        run.call("onEnterGame " + ROLE);
        // The "" word becomes an empty argument in AppRun.call, so the guild name is empty.
        run.call("onCreateNewRole r2 新人 s1 一区 1 0 \"\" 1700000001 0 0 0");
        run.call("onRoleLevelUp r2 新人 s1 一区 2 0 \"\" 1700000001 0 0 0");
        VivoRoleInfo reported = VivoUnionSDK.reportedRoles.get(0);
        assertEquals("r1/10/勇者/s1/一区", reported.toString());
        // Three reports: the enter, the new role and the level-up.
        assertEquals(3, VivoUnionSDK.reportedRoles.size());
        // The server keeps the latest role, here r2 after its level-up to 2.
        assertEquals("2", SdkServer.account("6", "oid1").lastRole.getString("roleLevel"));
        // SUBMIT_ROLE_INFO calls get the host activity first and an action number at index 3,
        // counting 1, 2, 3 for enter, create and level-up in call order.
        int action = 1;
        for (RecordingPlugins.Call call : RecordingPlugins.calls) {
            if (call.node == PluginNode.SUBMIT_ROLE_INFO) {
                assertEquals(run.host.get(), call.params[0]);
                assertEquals(action++, call.params[3]);
            }
        }
        assertEquals("勇者", ((RoleInfo) RecordingPlugins.calls.get(2).params[1]).getRoleName());
        try {
            // Called directly rather than through AppRun, whose reflective invoke would wrap the
            // exception in InvocationTargetException.
            HeroSgameSdkCenter.onEnterGame("r3", "x", "s1", "一区", "1", "0", "", "0", "很多", "0", "0");
            fail("a balance that is not a number");
        } catch (NumberFormatException expected) {
            // The failed call reported nothing to vivo, so the count stays at three.
            assertEquals(3, VivoUnionSDK.reportedRoles.size());
        }
    }

    @Test
    public void payGoesThroughTheServersOrderToVivoAndBack() throws Exception {
        AppRun run = AppRun.loggedIn();
        run.call("onEnterGame " + ROLE);
        run.call("onPay cp1 gem60 ext1 " + ROLE);
        // With no vivo answer played, the pay fails, yet the pay info and the server's order are
        // recorded.
        assertEquals("unityPayFailed/cp1/支付失败", last());
        VivoPayInfo payInfo = VivoUnionSDK.payInfos.get(0);
        JSONObject order = SdkServer.account("6", "oid1").orders.get(0);
        // Vivo's cp order number is the server's order id and its signature the server's sign, so
        // the order went through the server first.
        assertEquals(order.getString("orderId"), payInfo.cpOrderNo);
        assertEquals(order.getString("sign"), payInfo.vivoSignature);
        assertEquals("600", payInfo.orderAmount);
        assertEquals("105000001", payInfo.appId);
        assertEquals("r1 勇者 一区 oid1", payInfo.extInfo + " " + payInfo.roleName + " " + payInfo.serverName + " " + payInfo.extUid);

        run.call("VivoUnionSDK.playPayCancel");
        run.call("onPay cp2 gem60 ext2 " + ROLE);
        assertEquals("unityPayCancel/cp2", last());

        // setPaid makes the next vivo pay succeed with transaction T900, which the app then marks
        // as completed.
        VivoUnionSDK.setPaid("T900");
        run.call("onPay cp3 gem300 ext3 " + ROLE);
        assertEquals("unityPaySuccess/cp3/gem300/ext3", last());
        assertEquals(List.of("T900"), VivoUnionSDK.completedOrders);

        // An unknown product and a logged-out account both fail before vivo is asked, which the
        // payInfos count of three confirms.
        run.call("onPay cp4 nothing ext4 " + ROLE);
        assertEquals("unityPayFailed/cp4/商品不存在", last());
        run.call("onLogout");
        run.call("onPay cp5 gem60 ext5 " + ROLE);
        assertEquals("unityPayFailed/cp5/登录已失效，请重新登录", last());
        assertEquals(3, VivoUnionSDK.payInfos.size());
    }

    @Test
    public void exitRunsVivosDialogAndOnlyAConfirmReachesUnity() throws Exception {
        AppRun run = AppRun.start();
        run.call("heroInit");
        // A declined exit dialog sends nothing, so the last callback is still heroInit's
        // unityStart/6.
        run.call("VivoUnionSDK.playExit false");
        run.call("onExit");
        assertEquals("unityStart/6", last());
        run.call("VivoUnionSDK.playExit true");
        run.call("onExit");
        assertEquals("unityExit", last());
    }
}
