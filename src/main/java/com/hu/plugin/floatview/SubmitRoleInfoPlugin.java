/*
 * Shows the floating window once role information is submitted. It reads the Activity from
 * invokeParams[0], the RoleInfo from [1] and an int action from [3]. The current user's tokens and
 * uid come from RalsaTec, together with the role and server fields of the RoleInfo.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.syvinor.sdk.floating.FloatingManager;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

import java.util.HashMap;
import java.util.Map;

public class SubmitRoleInfoPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... invokeParams) {
        try {
            Log.d(PluginManager.TAG, "=>SubmitRoleInfoPlugin");
            final Activity activity = (Activity) invokeParams[0];
            Log.d(PluginManager.TAG, "call SubmitRoleInfoPlugin, activity = " + activity);

            RoleInfo roleInfo = (RoleInfo) invokeParams[1];

            // The cast unboxes an Integer. A null or non-Integer value throws, the catch reports
            // it, and nothing is shown.
            int action = (int) invokeParams[3];
            switch (action) {
                // Only action 1 shows the window. Any other value falls through the switch to the
                // exit log and does nothing.
                case 1:
                    //展示浮动窗口
                    Map<String, String> floatSdkShowParams = new HashMap<>();
                    // These keys are the names the floating SDK receives. Each value is passed
                    // exactly as returned, with no conversion.
                    floatSdkShowParams.put("access_token", RalsaTec.getInstance().getUserInfo().getToken());
                    floatSdkShowParams.put("c_token", RalsaTec.getInstance().getUserInfo().getChannelToken());
                    floatSdkShowParams.put("role_id", roleInfo.getRoleId());
                    floatSdkShowParams.put("role_name", roleInfo.getRoleName());
                    floatSdkShowParams.put("server_id", roleInfo.getServerId());
                    floatSdkShowParams.put("server_name", roleInfo.getServerName());
                    floatSdkShowParams.put("c_uid", RalsaTec.getInstance().getUserInfo().getUid());

                    FloatingManager.show(activity, floatSdkShowParams);
                    break;
            }
            Log.d(PluginManager.TAG, "<=SubmitRoleInfoPlugin");
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }
}
