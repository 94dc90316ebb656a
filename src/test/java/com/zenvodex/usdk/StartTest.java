/*
 * Checks how the game starts: the splash hand-over, the privacy choice, heroInit with its channel,
 * RecordSDK and plug-in steps, lifecycle forwarding, and the Unity utility calls GetRam,
 * getPathsMd5 and upToRecord. Most tests start from AppRun.start(). They then read what Unity was
 * told, through AppRun.unity() or UnityPlayer.messages, or what the channel SDK and RecordSDK
 * recorded.
 */
package com.zenvodex.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsatec.common.PluginNode;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.yingxiong.recordsdk.RecordSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theSplashHandsOverToTheGameWhenItsTimeIsUp() throws Exception {
        AppRun.reset();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun run = new AppRun();
        // The splash's delay lies between these two steps: nothing has started after 1000 ms,
        // while after 2000 ms HeroMainActivity has started and the splash is finishing.
        run.idleFor(1000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        run.idleFor(1000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HeroMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void agreeingToThePrivacyTermsTellsUnityAndIsRemembered() throws Exception {
        AppRun run = AppRun.start();
        assertEquals(List.of(), AppRun.unity());
        run.click("同意");
        assertEquals(List.of("onAgree"), AppRun.unity());

        // Agreed before: the core's onCreate tells the listener that SDKCallBack set just before it.
        Robolectric.buildActivity(HeroMainActivity.class).create();
        assertEquals(List.of("onAgree", "onAgree"), AppRun.unity());
    }

    @Test
    public void refusingThePrivacyTermsClosesTheGame() throws Exception {
        AppRun run = AppRun.start();
        run.click("不同意");
        // Refusing finishes the host, leaves nothing on screen and sends Unity nothing, not even
        // onAgree.
        assertTrue(run.host.get().isFinishing());
        assertEquals("", AppRun.showing());
        assertEquals(List.of(), AppRun.unity());
    }

    @Test
    public void heroInitStartsTheChannelThenRecordSdkWithTheOaid() throws Exception {
        AppRun run = AppRun.start();
        run.call("click 同意");
        // heroInit runs after the agreement. It marks the channel SDK as agreed and reports
        // unityStart with channel id 6.
        run.call("heroInit");
        assertTrue(VivoUnionSDK.privacyAgreed);
        assertEquals(List.of("onAgree", "unityStart/6"), AppRun.unity());
        assertEquals("ServerBean{channelName=vivo, channelId=6, projectId=10001}", RecordSDK.getInstance().serverBean.toString());
        // The OAID is the device's id as the core reads it.
        assertEquals("5e1f0a2b3c4d6e7f", RecordSDK.getInstance().oaid);
    }

    @Test
    public void pluginManagersAreRegisteredOnceBeforeAfterInitRuns() throws Exception {
        RecordingPlugins.configure();
        AppRun run = AppRun.start();
        run.call("click 同意");
        run.call("heroInit");
        // heroInit is run twice: registration happens only once, but the AFTER_INIT node runs on
        // each call.
        run.call("heroInit");
        assertEquals(1, RecordingPlugins.registered);
        // Each time before the game hears of the init, with four invokeParams.
        assertEquals(List.of(PluginNode.AFTER_INIT, PluginNode.AFTER_INIT), RecordingPlugins.nodes());
        // The snapshot holds only onAgree, so the node runs before unityStart/6 is sent. Its first
        // invokeParam is the game activity.
        assertEquals(List.of("onAgree"), RecordingPlugins.calls.get(0).unity);
        assertEquals(4, RecordingPlugins.calls.get(0).params.length);
        assertEquals(run.host.get(), RecordingPlugins.calls.get(0).params[0]);
    }

    @Test
    public void theLifecycleReachesTheChannelAndRecordSdk() throws Exception {
        AppRun run = AppRun.start();
        // The log is cleared first, so only entries from these eight calls are counted.
        ShadowLog.clear();
        for (String event : new String[]{"pause", "resume", "newIntent", "result", "pause", "stop", "restart", "destroy"}) {
            run.call("lifecycle " + event);
        }
        List<String> channel = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ralsatec.vivo.lifecycle")) {
            channel.add(item.msg);
        }
        // Eight events give nine entries because restart also yields onStart.
        assertEquals(Arrays.asList("onPause", "onResume", "onNewIntent", "onActivityResult", "onPause", "onStop",
                "onRestart", "onStart", "onDestroy"), channel);
        // The events end with pause, stop and destroy, so RecordSDK is left not resumed.
        assertFalse(RecordSDK.getInstance().resumed);
    }

    @Test
    public void getRamSendsTheTotalMemoryWithoutItsUnit() throws Exception {
        AppRun run = AppRun.start();
        run.call("GetRam");
        // The message must be unityRam/ followed only by digits, dots and commas, so any unit
        // letters would fail the match.
        assertTrue(AppRun.unity().get(0), AppRun.unity().get(0).matches("unityRam/[0-9.,]+"));
    }

    @Test
    public void getPathsMd5SendsEachLibFileWithItsMd5() throws Exception {
        AppRun run = AppRun.start();
        // Native libraries not extracted: no lib folder, no entries.
        run.call("getPathsMd5");
        // With no lib folder the message is the prefix alone, ending at $.
        assertEquals("GameMain.OnHeroMD5CallBack: getPathsMd5$", com.unity3d.player.UnityPlayer.messages.get(0));
        run.makeLibFolder();
        run.call("getPathsMd5");
        String sent = com.unity3d.player.UnityPlayer.messages.get(1);
        assertTrue(sent, sent.startsWith("GameMain.OnHeroMD5CallBack: getPathsMd5$"));
        // Each entry is the file path, then &, then the file's MD5, then #.
        assertTrue(sent, sent.contains("/arm64/libmain.so&" + md5("main") + "#"));
        assertTrue(sent, sent.contains("/arm64/libunity.so&" + md5("unity") + "#"));
    }

    /**
     * BigInteger with signum 1 reads the digest as positive, and toString(16) gives lowercase hex
     * without leading zeros.
     */
    private static String md5(String text) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())).toString(16);
    }

    @Test
    public void upToRecordPairsKeysWithValuesAndDropsAMismatch() throws Exception {
        AppRun run = AppRun.start();
        // Cleared so that actions recorded during start are not counted.
        RecordSDK.getInstance().actions.clear();
        run.call("upToRecord lv#gold 5#100");
        // Two keys with one value is a mismatch and is dropped, leaving only the first call's map.
        run.call("upToRecord lv#gold 5");
        assertEquals(List.of(Map.of("lv", "5", "gold", "100")), RecordSDK.getInstance().actions);
    }
}
