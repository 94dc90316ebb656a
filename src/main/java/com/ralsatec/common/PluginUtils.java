/*
 * Registers plug-in listeners per node in an EnumMap of lists and runs them for one node. Each
 * listener's exception is caught and logged, so the listeners after it still run.
 */
package com.ralsatec.common;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The plug-ins registered for each node, run in the order they were added.
 */
public class PluginUtils {
    private final Map<PluginNode, List<IPluginListener>> plugins = new EnumMap<>(PluginNode.class);

    public void addPlugin(PluginNode node, IPluginListener listener) {
        List<IPluginListener> list = plugins.get(node);
        // A node's list is created on its first add, so a node with no plug-ins has no entry; the
        // same listener added twice runs twice.
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(listener);
    }

    public void invokePlugins(PluginNode node, Object... invokeParams) {
        List<IPluginListener> list = plugins.get(node);
        // For a node nobody registered for, the call returns without doing anything.
        if (list == null) {
            return;
        }
        for (IPluginListener listener : list) {
            try {
                listener.invokePlugin(invokeParams);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }
}
