/*
 * Tears down the floating window when the host activity is destroyed. Errors are reported through
 * ErrorUtils and never rethrown.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.syvinor.sdk.floating.FloatingManager;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnDestroyPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... invokeParams) {
        try {
            final Activity activity = (Activity) invokeParams[0];
            Log.d(PluginManager.TAG, "call OnDestroyPlugin, activity = " + activity);
            // This plugin does no hide step before destroy.
            FloatingManager.destroy(activity);
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }
}
