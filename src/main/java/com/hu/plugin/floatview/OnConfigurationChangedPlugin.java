/*
 * Forwards configuration changes, such as rotation, to the floating SDK. invokeParams[0] is the
 * Activity and invokeParams[1] the new Configuration.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.syvinor.sdk.floating.FloatingManager;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnConfigurationChangedPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... invokeParams) {
        try {
            Log.d(PluginManager.TAG, "=>OnConfigurationChangedPlugin");
            final Activity activity = (Activity) invokeParams[0];
            Log.d(PluginManager.TAG, "call OnConfigurationChangedPlugin, activity = " + activity);
            // A non-Configuration value in invokeParams[1] throws ClassCastException, which the
            // catch reports. A null value passes the cast unchanged.
            FloatingManager.onConfigurationChanged(activity, (Configuration) invokeParams[1]);
            Log.d(PluginManager.TAG, "<=OnConfigurationChangedPlugin");
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }
}
