/*
 * Checks that AlipayProxy.callPay, given an order string, ends with a single message to Unity's
 * GameMain.HandleAlipay. The test settles at most 20 times, stopping at the first message, so the
 * SDK's background work can fail and post back. Here that message is the Alipay SDK's busy answer.
 */
package com.brirara.plugin;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;
import com.zenvodex.usdk.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayProxyTest {
    @Test
    public void payTellsUnityWhatTheAlipaySdkAnswers() throws Exception {
        AppRun run = AppRun.start();
        run.call("plugin com.brirara.plugin.AlipayProxy callPay app_id=2021000000000000&method=alipay.trade.app.pay");
        for (int i = 0; i < 20 && UnityPlayer.messages.isEmpty(); i++) {
            run.settle();
        }
        // No Alipay app here, and its gateway does not answer: the SDK's own answer.
        assertEquals(List.of("GameMain.HandleAlipay: {\"resultStatus\":\"4000\",\"result\":\"\",\"memo\":\"系统繁忙，请稍后再试\"}"),
                UnityPlayer.messages);
    }
}
