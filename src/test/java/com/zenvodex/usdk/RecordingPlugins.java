/*
 * Lets tests see when, and with what arguments, the core runs its plug-in nodes. configure()
 * clears the record and names this class in the app's ralsatec_plugins metadata, so the core
 * builds it. registerPlugins then attaches a recorder to every PluginNode. Each run of a node
 * appends a Call to the shared static list, which tests read through calls and nodes().
 */
package com.zenvodex.usdk;

import static org.robolectric.Shadows.shadowOf;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A plug-in manager for tests: records each node the core runs, its invokeParams and what Unity had got by then. */
public class RecordingPlugins implements IPluginInitListener {
    public static class Call {
        public final PluginNode node;
        public final Object[] params;
        /**
         * Evaluated as each Call is built, which is when its node runs, so it reflects what Unity
         * had been told at that moment.
         */
        public final List<String> unity = AppRun.unity();

        Call(PluginNode node, Object[] params) {
            this.node = node;
            this.params = params;
        }
    }

    /**
     * Counts registerPlugins calls across all instances. Only configure() resets it.
     */
    static int registered;
    public static final List<Call> calls = new ArrayList<>();

    /** Names this manager (alone) in the core's configuration; call before AppRun.start(). */
    public static void configure() {
        registered = 0;
        calls.clear();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("ralsatec_plugins", RecordingPlugins.class.getName());
    }

    public static List<PluginNode> nodes() {
        List<PluginNode> nodes = new ArrayList<>();
        for (Call call : calls) {
            nodes.add(call.node);
        }
        return nodes;
    }

    @Override
    public void registerPlugins(PluginUtils pu) {
        registered++;
        for (PluginNode node : PluginNode.values()) {
            // Each lambda captures its own node, so the recorded Call names the node that actually
            // ran.
            pu.addPlugin(node, params -> calls.add(new Call(node, params)));
        }
    }
}
