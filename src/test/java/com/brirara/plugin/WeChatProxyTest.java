/*
 * Tests WeChatProxy against the real WeChat open SDK on a device with no WeChat app. registered()
 * wraps the plug-in's IWXAPI in a recording proxy, so login and pay tests can read exactly what
 * went to sendReq and what it returned. fromWeChat and deliver build the intents WeChat would open
 * the app's wxapi entry activities with, so answer tests can check what reaches
 * UnityPlayer.messages. Every test begins with AppRun.start, which clears the plug-ins and Unity's
 * messages, so indexes 0 and 1 of both lists belong to the current test.
 */
package com.brirara.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.brirara.sdk.Usdk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;
import com.zenvodex.usdk.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeChatProxyTest {
    /**
     * The AppRun line prefix that sends the rest of the line to Usdk.getPlugin with this class
     * name: the method name first, then its space-separated arguments.
     */
    private static final String PLUGIN = "plugin com.brirara.plugin.WeChatProxy ";

    /** What the plug-in hands the real WeChat API's sendReq, and what the API answers. */
    private final List<Object> sent = new CopyOnWriteArrayList<>();

    private AppRun registered() throws Exception {
        AppRun run = AppRun.start();
        run.call(PLUGIN + "callRegister wx123");
        // The plug-in holds its API in the private field wxapi, which callRegister has just
        // filled; the proxy must therefore be installed after registering, or it would be
        // replaced.
        Field field = WeChatProxy.class.getDeclaredField("wxapi");
        field.setAccessible(true);
        WeChatProxy plugin = (WeChatProxy) Usdk.getPlugin(WeChatProxy.class.getName());
        IWXAPI api = (IWXAPI) field.get(plugin);
        // Every call is forwarded to the real API so behaviour is unchanged, and only for sendReq
        // are the request and its answer appended to sent.
        field.set(plugin, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, method, args) -> {
            Object answer = method.invoke(api, args);
            if (method.getName().equals("sendReq")) {
                sent.add(args[0]);
                sent.add(answer);
            }
            return answer;
        }));
        return run;
    }

    /** The intent that WeChat opens the app's entry with: the SDK's own message channel, sent from WeChat's package. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> fromWeChat(String entry, BaseResp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = deliver(entry, resp);
        // The entry name is resolved through the manifest and the class is built from
        // targetActivity, which is set when the name is an activity-alias; setup takes it through
        // create, start and resume with WeChat's intent.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return Robolectric.buildActivity((Class<Activity>) Class.forName(info.targetActivity), intent).setup();
    }

    private static Intent deliver(String entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        // The target class is the app's package plus .wxapi. plus the entry name, the place the
        // WeChat SDK sends its answers to.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.bundle = new Bundle();
        // The response writes its fields into the bundle, from which the entry activity rebuilds
        // it.
        resp.toBundle(args.bundle);
        // A context that reports WeChat's package as its own, so the message is sent as if from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send starts an activity, which Robolectric records rather than runs; the recorded intent
        // is taken from the application's list and given the wx_token_key extra as well.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void loginSendsTheAuthRequestWhichTheSdkRefusesWithoutWeChat() throws Exception {
        AppRun run = registered();
        run.call(PLUGIN + "callLogin");
        // The request comes first and the answer second; the answer is false because the SDK sends
        // nothing without WeChat installed.
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals(false, sent.get(1));
    }

    @Test
    public void wechatsLoginAnswerReachesUnityAsStrings() throws Exception {
        registered();
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_AUTH_DENIED is the code that appears as the string "-4" in the map asserted below.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "denied";
        resp.transaction = "t1";
        resp.openId = "o1";
        ActivityController<Activity> entry = fromWeChat("WXEntryActivity", resp);
        assertEquals(WXEntryActivity.class, entry.get().getClass());
        assertTrue(entry.get().isFinishing());
        String sentToUnity = UnityPlayer.messages.get(0);
        assertTrue(sentToUnity, sentToUnity.startsWith("GameMain.handleWeChatLogin: "));
        // Every value, errCode included, must arrive as a string, or the map would not equal
        // Map.of with "-4".
        assertEquals(Map.of("errCode", "-4", "errStr", "denied", "transaction", "t1", "openId", "o1"),
                JSON.parseObject(sentToUnity.substring("GameMain.handleWeChatLogin: ".length())));

        // An intent that WeChat did not send: the entry can't read it and closes, telling Unity nothing.
        Activity unread = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(unread.isFinishing());
        // Still one message, so the empty intent added nothing for Unity.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void payBuildsThePayRequestFromTheOrderAndSendsEmptyForAMissingKey() throws Exception {
        AppRun run = registered();
        // The order has no sign key, and the assertion expects the request's sign to be the empty
        // string, not null.
        run.call(PLUGIN + "callPay {\"appid\":\"wx123\",\"partnerId\":\"p1\",\"prepayId\":\"pp1\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\"}");
        PayReq req = (PayReq) sent.get(0);
        assertEquals(List.of("wx123", "p1", "pp1", "Sign=WXPay", "n1", "1700000000", ""),
                List.of(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        assertEquals(false, sent.get(1));
    }

    @Test
    public void wechatsPayAnswerReachesUnityWhenCreatedAndOnANewIntent() throws Exception {
        registered();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        ActivityController<Activity> entry = fromWeChat("WXPayEntryActivity", resp);
        // The same response object is reused with only errCode changed, and it goes to the already
        // open entry through onNewIntent rather than a new activity.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.newIntent(deliver("WXPayEntryActivity", resp));
        // ERR_USER_CANCEL arrives as -2 and ERR_OK as 0, in delivery order; unlike the login
        // answer, errCode stays a JSON number here.
        assertEquals(List.of("GameMain.handleWeChatPay: {\"errCode\":-2}", "GameMain.handleWeChatPay: {\"errCode\":0}"),
                UnityPlayer.messages);
        assertTrue(entry.get().isFinishing());
    }
}
