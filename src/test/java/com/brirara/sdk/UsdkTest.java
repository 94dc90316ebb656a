/*
 * Checks that Usdk.getPlugin, called from a background thread as Unity calls it, returns once the
 * plug-in is built. A second call must give the same instance, bound to the host HeroMainActivity,
 * and an unknown class name must give null.
 */
package com.brirara.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brirara.plugin.AlipayProxy;
import com.zenvodex.usdk.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class UsdkTest {
    @Test
    public void unityGetsOnePluginPerClassMadeOnTheMainThreadWithTheGamesActivity() throws Exception {
        AppRun run = AppRun.start();
        // Unity asks from its own thread; AlipayProxy makes a Handler as it is built.
        FutureTask<UsdkBase> fromUnity = new FutureTask<>(() -> Usdk.getPlugin(AlipayProxy.class.getName()));
        new Thread(fromUnity).start();
        // The main looper is driven while waiting; the background call only finishes once the main
        // thread has built the plug-in.
        while (!fromUnity.isDone()) {
            run.settle();
        }
        UsdkBase plugin = fromUnity.get();
        assertSame(plugin, Usdk.getPlugin(AlipayProxy.class.getName()));
        assertSame(run.host.get(), plugin.mActivity);
        assertNull(Usdk.getPlugin("com.brirara.plugin.NoSuchProxy"));
    }
}
