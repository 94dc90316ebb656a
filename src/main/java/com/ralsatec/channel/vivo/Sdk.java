/*
 * Initializes the channel SDK and routes its account, real-name and exit callbacks to User and to
 * the init and exit listeners held by RalsaTec. init() records privacy consent, registers the
 * account callback and reports init success as soon as registration returns, so logins arrive
 * later through that callback. A login reaches User.loginSuccess only when a real-name query says
 * the account is verified, possibly after the fill dialog and a second query. Each query also
 * stores the age and real-name flag on User. TAG_PRE is shared with Pay and User for their log
 * tags.
 */
package com.ralsatec.channel.vivo;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.error.ErrorUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class Sdk implements ISdkBase {

    private static volatile Sdk instance;
    /**
     * Starts true and is not reassigned in this class, so isChannelHasExitDialog() reports true.
     */
    private boolean isChannelHasExitDialog = true;
    /**
     * Computed once when the class is first loaded, from RalsaTec's getCcn(). Pay and User build
     * their tags from it, so first touching either of them also triggers this.
     */
    public static String TAG_PRE = "ralsatec." + RalsaTec.getInstance().getCcn() + ".";
    public String TAG = TAG_PRE+"sdk";
    private Sdk() {
    }
    /**
     * The null check is repeated inside the lock so that threads racing on the first call create
     * one instance.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }
    /**
     * Replaced by each init(); the login callbacks read it when they fire, not when they are
     * registered.
     */
    public Activity mActivity = null;
    /**
     * 初始化
     *
     * @param initActivity 当前界面
     */
    @Override
    public void init(Activity initActivity) {
        Log.d(TAG, "init");
        try {
            // Stored first; loginSuccess is given mActivity, so it gets the activity of the latest
            // init(), while the real-name calls use the activity captured by this registration.
            mActivity = initActivity;
            // 已经同意用戶的隱私政策
            VivoUnionSDK.onPrivacyAgreed(initActivity);
            // SDK帳户模式
            VivoUnionSDK.registerAccountCallback(initActivity, new VivoAccountCallback() {
                // The three strings are reordered for loginSuccess: openId becomes the uid, userName
                // the username and authToken the token.
                @Override
                public void onVivoAccountLogin(String userName, String openId, String authToken) {
                    // Every channel login triggers a real-name query, and the login listener hears
                    // nothing until that query, and any fill step, has completed.
                    VivoUnionSDK.getRealNameInfo(initActivity, new VivoRealNameInfoCallback() {
                        @Override
                        public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                            // Stored so User.getChannelLoginParams() can report age and real-name
                            // state.
                            User.getInstance().isRealName=isRealName;
                            User.getInstance().age=age;
                            if (!isRealName) {
                                VivoUnionSDK.fillRealNameInfo(initActivity, result -> {
                                    // After the fill dialog, only results 0 and 1 lead to a second
                                    // query; any other result (closed or failed) fails the login.
                                    if (result == 1 || result == 0) {
                                        VivoUnionSDK.getRealNameInfo(initActivity, new VivoRealNameInfoCallback() {
                                            @Override
                                            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                                                User.getInstance().isRealName=isRealName;
                                                User.getInstance().age=age;
                                                // Still unverified after the fill step, so the login
                                                // fails rather than going through unverified.
                                                if (!isRealName) {
                                                    User.getInstance().loginFailed("请先完成实名认证！");
                                                } else {
                                                    User.getInstance().loginSuccess(Sdk.this.mActivity, openId, userName, authToken);
                                                }
                                            }

                                            @Override
                                            public void onGetRealNameInfoFailed() {
                                                User.getInstance().loginFailed("查询实名认证信息失败，请重新登录！");
                                            }
                                        });
                                    } else {
                                        User.getInstance().loginFailed("请先完成实名认证！");
                                    }
                                });
                            } else {
                                User.getInstance().loginSuccess(Sdk.this.mActivity, openId, userName, authToken);
                            }
                        }

                        @Override
                        public void onGetRealNameInfoFailed() {
                            // As after the fill dialog, a failed query fails the login.
                            Log.d(TAG, "获取实名制信息失败");
                            User.getInstance().loginFailed("查询实名认证信息失败，请重新登录！");
                        }
                    });
                }

                @Override
                public void onVivoAccountLogout(int code) {
                    // The logout code is not inspected; every channel logout is passed on as a
                    // logout success.
                    User.getInstance().logoutSuccess();
                }

                @Override
                public void onVivoAccountLoginCancel() {
                    User.getInstance().loginCancel();
                }
            });
            // Reached as soon as registration returns and before any login, so init success only
            // means the callbacks are set.
            initSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // An exception from the consent or registration calls becomes an init failure carrying
            // the exception message.
            initFailed("初始化异常："+e.getMessage());
        }
    }

    /**
     * 退出界面
     *
     * @param exitActivity 退出界面
     */
    @Override
    public void exit(Activity exitActivity) {
        Log.d(TAG, "exit");
        try {
            // The two buttons of the channel's exit dialog map to exitSuccess and exitFailed, so a
            // cancel is reported as a failure with the message 用户取消.
            VivoUnionSDK.exit(exitActivity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    exitFailed("用户取消");
                }

                @Override
                public void onExitConfirm() {
                    exitSuccess();
                }
            });
        } catch(Exception e){
            // An exception while opening the dialog also reports exitFailed, with the exception
            // message appended.
            exitFailed("退出游戏发生异常:" + e.getMessage());
            ErrorUtils.printExceptionInfo(e);
        }
    }

    //region ===================== 渠道特定功能相关 =====================
    /**
     * 是否sdk有退出框
     *
     * @return boolean
     */
    @Override
    public boolean isChannelHasExitDialog() {
        // 返回true表示游戏不需要添加退出框
        // 返回false表示游戏需要添加退出框
        return isChannelHasExitDialog;
    }

    /**
     * 调用渠道特定相关功能,没有可以return false,有的话一般有调用渠道: 论坛等
     *
     * @param activity    当前界面
     * @param extendParam 参数
     * @return boolean
     */
    @Override
    public boolean callExtendApi(Activity activity, int extendParam) {
        // Only extendParam 7 is handled: it jumps to the channel forum and returns true. Every
        // other value returns false and does nothing.
        if(extendParam ==7){
            VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
            return true;
        }
        return false;
    }
    //endregion

    //region ===================== 初始化回调 =====================

    /**
     * 初始化成功，回调渠道初始化结果给商户。
     */
    public void initSuccess(){
        Log.d(TAG, "initSuccess");
        // When RalsaTec holds no init listener the result is only logged; the other result methods
        // here follow the same rule.
        if (null != RalsaTec.getInstance().getInitListener()) {
            RalsaTec.getInstance().getInitListener().onSuccess();
        }

    }

    /**
     * 初始化失败，回调渠道初始化结果给商户。
     */
    public void initFailed(String errorMsg){
        Log.e(TAG, "initFailed msg:" + errorMsg);
        if (null != RalsaTec.getInstance().getInitListener()) {
            RalsaTec.getInstance().getInitListener().onFailed(errorMsg);
        }

    }
    //endregion

    //region ===================== 退出回调 =====================
    /**
     * 退出成功，回调退出结果给商户。
     */
    public void exitSuccess(){
        Log.d(TAG, "exitSuccess");
        if (null != RalsaTec.getInstance().getExitListener()) {
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }

    /**
     * 退出失败，回调退出结果给商户。
     */
    public void exitFailed(String errorMsg){
        Log.e(TAG, "exitFailed msg:" + errorMsg);
        if (null != RalsaTec.getInstance().getExitListener()) {
            RalsaTec.getInstance().getExitListener().onFailed(errorMsg);
        }
    }
    //endregion

    @Override
    public String getChannelVersion() {
        return "4.7.6.4";
    }
}
