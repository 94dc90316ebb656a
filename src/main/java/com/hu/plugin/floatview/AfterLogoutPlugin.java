/*
 * Hides the floating window when a logout event arrives. invokeParams[0] must be the Activity, and
 * any exception is reported through ErrorUtils instead of being thrown.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.syvinor.sdk.floating.FloatingManager;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterLogoutPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... invokeParams) {
        try {
            Log.d(PluginManager.TAG, "=>AfterLogoutPlugin");
            final Activity activity = (Activity) invokeParams[0];
            Log.d(PluginManager.TAG, "call AfterLogoutPlugin, activity = " + activity);
            // The hide does not depend on any status parameter, so every logout event triggers it.
            FloatingManager.hide(activity);
            Log.d(PluginManager.TAG, "<=AfterLogoutPlugin");
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }
}
