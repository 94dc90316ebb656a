/*
 * Drives Unity's bridge calls through AppRun against the local SdkServer and checks what follows:
 * which VIEW intent the app starts, what the listener set on RalsaTec receives, which messages go
 * to Unity and what the server records. Each test starts its own AppRun. opened() takes started
 * activities one at a time, so each check sees only the next intent since the last check.
 */
package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsatec.RalsaTec;
import com.ralsatec.listener.IEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Unity's other bridge calls: entrances and pages, the bind-phone float, the server's events, the mini program. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Pops the next started activity from the shadow application and renders it as action, a
     * space, then the data URI, or null when nothing was started since the last pop.
     */
    private static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void entrancesOpenTheirPagesOnlyWhenTheConfigurationGivesOne() throws Exception {
        AppRun run = AppRun.start();
        // The configuration gives tactic an entrance but not spread. So the plain showEntrance
        // opens tactic's page, and spread with a path of its own starts nothing.
        assertTrue(RalsaTec.getInstance().isShowEntrance(run.host.get(), "tactic"));
        assertFalse(RalsaTec.getInstance().isShowEntrance(run.host.get(), "spread"));
        run.call("showEntrance");
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18765/page/tactic/sdk/index.html", opened());
        run.call("showEntrance spread x.html");
        assertNull(opened());
        // An entrance with a path puts the path under that entrance's page folder: activity plus
        // act/1.html gives /page/activity/act/1.html.
        run.call("showEntrance activity act/1.html");
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18765/page/activity/act/1.html", opened());
        run.call("openUrl http://127.0.0.1:18765/page/news.html");
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18765/page/news.html", opened());
    }

    @Test
    public void theBindPhoneFloatOpensTheBindPageUntilItIsHidden() throws Exception {
        AppRun run = AppRun.start();
        run.call("showBindPhoneFloat");
        // After a second show, one click still reaches the bind page and one hide leaves no view
        // with the float's tag.
        run.call("showBindPhoneFloat");
        run.call("click 绑定手机");
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18765/page/bindphone.html", opened());
        run.call("hideBindPhoneFloat");
        // The float is looked up by its tag in the host's decor view; null there means the hide
        // removed it.
        assertNull(run.host.get().getWindow().getDecorView().findViewWithTag("ralsatec.bind_phone_float"));
    }

    @Test
    public void theServersEventsReachTheGameOnlyWhenItSendsThem() throws Exception {
        AppRun run = AppRun.loggedIn();
        List<String> events = new ArrayList<>();
        RalsaTec.getInstance().setEventListener(new IEventListener() {
            @Override
            public void onEntranceChange() {
                events.add("entrances");
            }

            @Override
            public void onReceiveMessage(String msg) {
                events.add(msg);
            }
        });
        String role = "onEnterGame r1 勇者 s1 一区 10 2 公会 1700000000 100 20 600";
        run.call(role);
        // Entering the game alone sends no events; the listener stays empty until the server
        // queues some.
        assertEquals(List.of(), events);

        // With 1 in its third argument, the kick leaves unityKickPlayer out of Unity's messages
        // after the role enters again; the same kick with 0 brings it.
        run.call("SdkServer.kick 6 oid1 1 提醒");
        run.call(role);
        assertFalse(AppRun.unity().contains("unityKickPlayer"));
        run.call("SdkServer.kick 6 oid1 0 防沉迷");
        run.call(role);
        assertTrue(AppRun.unity().contains("unityKickPlayer"));
        // When the game reports result 0, the server's record for the account keyed 6 and oid1
        // holds kickResult "1".
        run.call("notifyKickResult 0");
        assertEquals("1", SdkServer.account("6", "oid1").kickResult);

        // A message and an entrance change queued on the server reach the listener on the next
        // role entry, in that order: onReceiveMessage first, then onEntranceChange.
        run.call("SdkServer.message 6 oid1 gonglvspot");
        run.call("SdkServer.changeEntrance spread http://127.0.0.1:18765/page/spread/");
        run.call(role);
        assertEquals(List.of("gonglvspot", "entrances"), events);
        assertTrue(RalsaTec.getInstance().isShowRedPot(run.host.get(), "gonglvspot"));
        assertTrue(RalsaTec.getInstance().isShowEntrance(run.host.get(), "spread"));
        // Opening the entrances clears the red dot that the gonglvspot message set.
        run.call("showEntrance");
        assertFalse(RalsaTec.getInstance().isShowRedPot(run.host.get(), "gonglvspot"));
    }

    @Test
    public void theMiniProgramGoesToWeChatWhichIsNotOnThisPhone() throws Exception {
        AppRun run = AppRun.start();
        ShadowLog.clear();
        run.call("ShowWxApp");
        // WeChat's own SDK refuses the request (sendReq answers false): no WeChat app is here to take it.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(item -> item.msg.startsWith("sendReq failed")));
        // The failed request leaves nothing opened in the app and no message sent to Unity.
        assertNull(opened());
        assertEquals(List.of(), AppRun.unity());
    }
}
