/*
 * Registers one listener instance per plugin node with PluginUtils, so each event node is served
 * by its own class. TAG is the shared log tag that every plugin in this package uses.
 */
package com.hu.plugin.floatview;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

public class PluginManager implements IPluginInitListener {
    public final static String TAG = "plugin.floatview";

    @Override
    public void registerPlugins(PluginUtils pu) {
        Log.d(TAG, "=>registerPlugins");
        // Each addPlugin call creates a fresh instance. None of the plugin classes keep fields, so
        // no state is shared between the nodes.
        pu.addPlugin(PluginNode.AFTER_INIT, new AfterInitPlugin());
        pu.addPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        pu.addPlugin(PluginNode.SUBMIT_ROLE_INFO, new SubmitRoleInfoPlugin());
        pu.addPlugin(PluginNode.AFTER_LOGOUT, new AfterLogoutPlugin());
        pu.addPlugin(PluginNode.ON_CONFIGURATION_CHANGED, new OnConfigurationChangedPlugin());
        pu.addPlugin(PluginNode.ON_DESTROY, new OnDestroyPlugin());
        Log.d(TAG, "<=registerPlugins");
    }
}
