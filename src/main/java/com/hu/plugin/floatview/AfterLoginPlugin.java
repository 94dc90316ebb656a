/*
 * Handles a login event with invokeParams [0] Activity, [1] status and [3] a JSONObject. The
 * floating window is always hidden first. On LOGIN_SUCCESS it hands the access and channel tokens
 * to SdkConfig, may show the bind dialog and queries phone auth. After that, unless getCi()
 * returns 18, it passes the last-role data to FloatingManager.loginSucceed.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.syvinor.sdk.floating.FloatingManager;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.view.FloatingMenuView;
import com.ralsatec.RalsaTec;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

import org.json.JSONObject;

public class AfterLoginPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... invokeParams) {
        try {
            Log.d(PluginManager.TAG, "=>AfterLoginPlugin");
            final Activity activity = (Activity) invokeParams[0];
            Log.d(PluginManager.TAG, "call AfterLoginPlugin, activity = " + activity);

            // The hide runs for every status, failures included, before any status check.
            FloatingManager.hide(activity);

            if(invokeParams[1] == PluginStatus.LOGIN_SUCCESS) {
                SdkConfig.getInstance().setAccessToken(RalsaTec.getInstance().getUserInfo().getToken());
                SdkConfig.getInstance().setChannelToken(RalsaTec.getInstance().getUserInfo().getChannelToken());
                JSONObject data = (JSONObject) invokeParams[3];
                // optString falls back to "0", so a missing key shows no dialog. Only the exact
                // string "1" shows it.
                if(data != null && data.optString("bindSdkUserMaster", "0").equals("1")) {
                    FloatingMenuView.getOrCreate(activity).showBindDialog(true);
                }
                FloatingManager.queryPhoneAuth(activity, false);
            }

            // Returning here skips the loginSucceed block and the exit log. The token, bind and
            // phone-auth steps above have already run.
            if (RalsaTec.getInstance().getCi() == 18) {
                Log.d(PluginManager.TAG, "not support");
                return;
            }

            if(invokeParams[1] == PluginStatus.LOGIN_SUCCESS) {
                JSONObject data = (JSONObject) invokeParams[3];
                if(data != null) {
                    JSONObject lastRole = data.optJSONObject("lastRole");
                    if(lastRole != null) {
                        // An empty or missing roleName falls back to roleId: roleName "" with
                        // roleId "1001" gives the name "1001".
                        String name = TextUtils.isEmpty(lastRole.optString("roleName")) ? 
                                lastRole.optString("roleId") : lastRole.optString("roleName");
                        // optInt returns 0 for a missing pClose, so the flag is true only when the
                        // value is 1.
                        FloatingManager.loginSucceed(activity, data.optString("title"), data.optString("content"),
                                data.optInt("pClose") == 1, data.optString("pkgName"), data.optString("url"), name,
                                RalsaTec.getInstance().getUserInfo().getToken());
                    } else {
                        Log.e(PluginManager.TAG, "no last role");
                    }
                }
            }

            Log.d(PluginManager.TAG, "<=AfterLoginPlugin");
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }
}
