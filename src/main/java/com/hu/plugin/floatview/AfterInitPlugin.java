/*
 * Reads configuration from the RalsaTec singleton, hands it to FloatingManager.init, and then
 * registers three listeners on FloatingManager. The switch-account and logout listeners turn the
 * floating SDK's boolean result into RalsaTec login or logout calls. The channel-info listener
 * compares the reported channel with RalsaTec's own. On a mismatch it stores the new values and
 * forces a process restart; otherwise it logs in or out. Every listener captures the same final
 * activity, so that activity must stay usable for as long as the floating SDK may call back.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.syvinor.sdk.floating.FloatingManager;
import com.syvinor.sdk.floating.IChannelInfoListener;
import com.syvinor.sdk.floating.ISwitchSubAccountListener;
import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs on AFTER_INIT. It sets up the floating window and routes its account and channel callbacks
 * back into RalsaTec.
 */
public class AfterInitPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... invokeParams) {
        try {
            Log.d(PluginManager.TAG, "=>AfterInitPlugin");
            // invokeParams[0] must be an Activity. An empty array or a wrong type throws here, the
            // catch below reports it, and neither init nor any listener is set up.
            final Activity activity = (Activity) invokeParams[0];
            Log.d(PluginManager.TAG, "call AfterInitPlugin, activity = " + activity);

            // Keys are the names passed to the floating SDK. Numeric values from RalsaTec become
            // strings through String.valueOf. getCustomParams results are stored as returned.
            Map<String, String> floatSdkInitParams = new HashMap<>();
            floatSdkInitParams.put("u_product_id", RalsaTec.getInstance().getCustomParams("_hu_pid_"));
            floatSdkInitParams.put("u_product_key", RalsaTec.getInstance().getCustomParams("_hu_pk_"));
            floatSdkInitParams.put("channel_id", String.valueOf(RalsaTec.getInstance().getCi()));
            floatSdkInitParams.put("channel_img_id", String.valueOf(RalsaTec.getInstance().getCii()));
            floatSdkInitParams.put("channel_name", RalsaTec.getInstance().getCcn());
            floatSdkInitParams.put("third_channel_id", String.valueOf(RalsaTec.getInstance().getTci()));
            floatSdkInitParams.put("u_version_code", RalsaTec.getInstance().getRalsaTecVersionCode());
            floatSdkInitParams.put("u_version_name", RalsaTec.getInstance().getRalsaTecVersionName());
            floatSdkInitParams.put("c_version_name", RalsaTec.getInstance().getChannelSdkVersionName());
            floatSdkInitParams.put("cn_project_id", RalsaTec.getInstance().getProjectId(activity));
            floatSdkInitParams.put("cn_product_id", RalsaTec.getInstance().getCustomParams("channel_product_id"));
            floatSdkInitParams.put("u_device_id", RalsaTec.getInstance().getDeviceId(activity));
            floatSdkInitParams.put("push_reg_id", RalsaTec.getInstance().getPushRegId());
            floatSdkInitParams.put("round_float_icon", RalsaTec.getInstance().getCustomParams("_round_float_icon_"));
            floatSdkInitParams.put("is_test_environment", RalsaTec.getInstance().getCustomParams("debugEnv"));
            floatSdkInitParams.put("float_url", RalsaTec.getInstance().getCustomParams("_hu_ultra_custom_url_"));
            floatSdkInitParams.put("is_demo_app", RalsaTec.getInstance().getCustomParams("isDemoApp"));
            floatSdkInitParams.put("is_demo_business", RalsaTec.getInstance().getCustomParams("isDemoBusiness"));

            //浮动窗口初始化
            FloatingManager.init(activity, floatSdkInitParams);

            //设置 切换子账号回调
            FloatingManager.setSwitchSubAccountListener(new ISwitchSubAccountListener() {
                @Override
                public void onSuccess(boolean isSwith) {
                    // true only starts a new login, with no logout first; false only logs out.
                    if(isSwith) {  //切换
                        RalsaTec.getInstance().login(activity);
                    } else {  //注销
                        RalsaTec.getInstance().logout(activity);
                    }
                }
            });

            //退出游戏账号回调
            FloatingManager.setLogoutFloatListener(new ISwitchSubAccountListener() {
                @Override
                public void onSuccess(boolean isSwith) {
                    // Unlike the switch-account listener, true logs out first and then logs in, so
                    // the old session is ended before the new login starts; false only logs out.
                    if(isSwith) {  //切换
                        RalsaTec.getInstance().logout(activity);
                        RalsaTec.getInstance().login(activity);
                    } else {  //注销
                        RalsaTec.getInstance().logout(activity);
                    }
                }
            });

            //设置获取渠道信息回调
            FloatingManager.setChannelInfoListener(new IChannelInfoListener() {
                @Override
                public void onSuccess(boolean isSwith, String ci, final String ccn, String tic) {
                    // The check is a plain string comparison, so ci "7" against a channel id of 7
                    // gives "7" and "7" and takes the normal branch. Any textual difference, such
                    // as "07", takes the migration branch.
                    if(!ci.equals(String.valueOf(RalsaTec.getInstance().getChannelId()))) {   //渠道迁移-高级
                        // ci and tic are parsed as decimal ints before soci is called. Text that
                        // is not numeric throws NumberFormatException here, and then no dialog is
                        // shown.
                        RalsaTec.getInstance().soci(Integer.parseInt(ci), ccn, Integer.parseInt(tic));
                        // setCancelable(false) keeps the back key and outside touches from closing
                        // the dialog, so the button is its only way out.
                        new AlertDialog.Builder(activity)
                                .setTitle("温馨提示")
                                .setMessage("您是渠道迁移高级用户，为了保证\n您的账号安全，请重启游戏")
                                .setCancelable(false)
                                .setPositiveButton("重  启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.finish();
                                        // finish() only closes this activity. System.exit(0) then
                                        // ends the whole process, so none of its in-memory state
                                        // survives into the next launch.
                                        System.exit(0);
                                    }
                                }).show();
                    } else {   //渠道迁移-普通
                        if(isSwith) {  //去登录
                            RalsaTec.getInstance().login(activity);
                        } else {  //去注销
                            RalsaTec.getInstance().logout(activity);
                        }
                    }
                }
            });

            Log.d(PluginManager.TAG, "<=AfterInitPlugin");
        } catch (Exception ex) {
            // invokePlugin never throws to its caller. A failure anywhere in setup is reported
            // through ErrorUtils, and whatever steps had not yet run are skipped.
            ErrorUtils.printExceptionInfo(ex);
        }
    }
}
