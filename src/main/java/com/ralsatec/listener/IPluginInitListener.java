/*
 * Gets a PluginUtils in which to register plug-ins, one addPlugin call per node.
 */
package com.ralsatec.listener;

import com.ralsatec.common.PluginUtils;

public interface IPluginInitListener {
    void registerPlugins(PluginUtils pu);
}
