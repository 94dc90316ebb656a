/*
 * Holds the logged-in channel user and the real-name state, and forwards login, switch-account and
 * logout results to the matching RalsaTec listeners. login() only opens the channel login; the
 * outcome comes back through the account callback registered in Sdk.init(), which calls
 * loginSuccess, loginFailed or loginCancel here. loginSuccess stores a new UserInfo, which Pay
 * later reads for the uid, and hands it to RalsaTec.huLogin. submitRoleInfo stores the role in
 * RoleInfoUtil, where Pay.updateRoleInfo later updates it.
 */
package com.ralsatec.channel.vivo;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;

public class User implements IUserBase {

    private static volatile User instance;
    /**
     * Written by Sdk's real-name callbacks on each query. An age still at its start value of 0
     * makes getChannelLoginParams leave out both age and isRealName.
     */
    public int age=0;
    public boolean isRealName=false;
    public String TAG = Sdk.TAG_PRE+"user";
    private User() {
    }

    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    /**
     * Null until loginSuccess or switchAccountSuccess runs; Pay.pay() reads its uid, so a payment
     * before any login ends in Pay's catch as a failure.
     */
    private UserInfo userInfo = null;
    /**
     * 登录
     *
     * @param loginActivity 当前界面
     */
    @Override
    public void login(Activity loginActivity) {
        Log.d(TAG, "login");
        try{
            // Returns without a result; the outcome arrives later through the account callback
            // registered in Sdk.init().
            VivoUnionSDK.login(loginActivity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 注销
     *
     * @param activity 当前界面
     */
    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        try {
            // Does not call the channel SDK; it only reports success to the logout listener.
            logoutSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 提交角色信息给渠道
     *
     * @param activity 当前界面
     * @param gameEnum 游戏状态枚举类
     */
    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int gameEnum) {
        Log.d(TAG, "submitRoleInfo");
        try {
            // Stored first because the report below reads every value back from RoleInfoUtil; this
            // stored role is also the one Pay.updateRoleInfo later overwrites.
            RoleInfoUtil.setRoleInfo(roleInfo);
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(RoleInfoUtil.getRoleId(), RoleInfoUtil.getRoleLevel(),
                    RoleInfoUtil.getRoleName(), RoleInfoUtil.getServerId(), RoleInfoUtil.getServerName()));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    //region ===================== 渠道特定功能相关 =====================

    public UserInfo getUserInfo(){
        return userInfo;
    }

    /**
     * 获取渠道特定的参数如:玩家实名认证信息等
     *
     * @return JSON对象，如{"version":"1"}
     */
    @Override
    public String getChannelLoginParams() {
        try {
            JSONObject params = new JSONObject();
            // 渠道自定义参数，例如渠道的SDK版本号
            params.put("version", "1");
            // Example: after a verified query with age 20 the result is
            // {"version":"1","age":20,"isRealName":true}; with age still 0 it is {"version":"1"}.
            if(age!=0) {
                params.put("age",age);
                params.put("isRealName", isRealName);
            }
            return params.toString();
        } catch (Exception e){
            // Any exception yields null instead of a JSON string.
            return null;
        }
    }
    //endregion

    //region ===================== 登录回调 =====================

    /**
     * 登录成功，回调用户登录结果给商户。
     *
     * @param loginActivity 成功回调的当前界面
     * @param uid           渠道的用户id
     * @param username      用户名
     * @param token         登录验证信息
     */
    public void loginSuccess(Activity loginActivity, String uid, String username, String token) {
        Log.d(TAG, "loginSuccess");
        // A fresh UserInfo replaces the previous one even when no login listener is set, so Pay
        // sees the new uid either way.
        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(username);
        userInfo.setToken(token);
        if (null != RalsaTec.getInstance().getLoginListener()) {
            RalsaTec.huLogin(loginActivity,userInfo, RalsaTec.getInstance().getLoginListener());
        }
    }

    /**
     * 登录失败，回调用户登录结果给商户。
     *
     * @param errorMsg 失败回调需要信息
     */
    public void loginFailed(String errorMsg) {
        Log.e(TAG, "loginFailed msg:" + errorMsg);
        if (null != RalsaTec.getInstance().getLoginListener()) {
            RalsaTec.getInstance().getLoginListener().onFailed(errorMsg);
        }
    }

    /**
     * 登录取消后回调
     */
    public void loginCancel() {
        Log.d(TAG, "loginCancel");
        if (null != RalsaTec.getInstance().getLoginListener()) {
            RalsaTec.getInstance().getLoginListener().onCancel();
        }
    }
    //endregion

    //region ===================== 注销回调 =====================
    /**
     * 切换账号成功后回调
     *
     * @param loginActivity 切换账号的当前界面
     * @param uid           渠道的用户id
     * @param username      用户名
     * @param token         登录验证信息
     */
    public void switchAccountSuccess(Activity loginActivity, String uid, String username, String token) {
        Log.d(TAG, "switchAccountSuccess");
        // Works like loginSuccess, including replacing userInfo, but hands the result to the
        // switch-account listener instead.
        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(username);
        userInfo.setToken(token);
        if (null != RalsaTec.getInstance().getSwitchAccountListener()) {
            RalsaTec.huLogin(loginActivity,userInfo, RalsaTec.getInstance().getSwitchAccountListener());
        }
    }


    /**
     * 切换账号失败后回调
     *
     * @param errorMsg 失败回调需要信息
     */
    public void switchAccountFailed(String errorMsg) {
        Log.e(TAG, "switchAccountFailed msg:" + errorMsg);
        if (null != RalsaTec.getInstance().getSwitchAccountListener()) {
            RalsaTec.getInstance().getSwitchAccountListener().onFailed(errorMsg);
        }
    }

    /**
     * 切换账号取消后回调
     */
    public void switchAccountCancel() {
        Log.d(TAG, "switchAccountCancel");
        if (null != RalsaTec.getInstance().getSwitchAccountListener()) {
            RalsaTec.getInstance().getSwitchAccountListener().onCancel();
        }
    }

    /**
     * 注销成功后回调
     */
    public void logoutSuccess() {
        Log.d(TAG, "logoutSuccess");
        // Reached both from logout() and from the channel logout callback registered in
        // Sdk.init().
        if (null != RalsaTec.getInstance().getLogoutListener()) {
            RalsaTec.getInstance().getLogoutListener().onSuccess();
        }
    }
    //endregion
    /**
     * 注销失败后回调
     *
     * @param errorMsg 失败回调需要信息
     */
    public void logoutFailed(String errorMsg) {
        Log.e(TAG, "logoutFailed msg:" + errorMsg);
        if (null != RalsaTec.getInstance().getLogoutListener()) {
            // As with every result method here, nothing is sent when the listener is absent, and
            // only the error is logged.
            RalsaTec.getInstance().getLogoutListener().onFailed(errorMsg);
        }
    }
}
