/*
 * A single plug-in, run with whatever arguments its node passes to invokePlugins.
 */
package com.ralsatec.listener;

public interface IPluginListener {
    void invokePlugin(Object... invokeParams);
}
