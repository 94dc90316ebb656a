/*
 * Static entry points that a host game calls to drive the floating menu and its account dialogs.
 * init has to run first: it turns on logging, sets up the UI helper and base URL, saves the
 * package parameters into the shared SdkConfig singleton, and creates and loads the menu. show
 * records the login type and role values from the game's map; when SdkConstants.loggedIn is set,
 * it fetches sub-account info and then attaches the menu and starts the float window. hide and
 * destroy undo this. State is shared through SdkConfig and static SdkConstants fields, which the
 * listener setters also write, and every dialog opens through DialogManager.
 */
package com.syvinor.sdk.floating;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.syvinor.sdk.floating.dialog.DialogManager;
import com.syvinor.sdk.floating.entity.LoginAccount;
import com.syvinor.sdk.floating.entity.VerifyConfig;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.ICommonListener;
import com.syvinor.sdk.floating.listener.ProfileListener;
import com.syvinor.sdk.floating.listener.StateListener;
import com.syvinor.sdk.floating.util.FloatWindowHelper;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.util.UiUtil;
import com.syvinor.sdk.floating.view.FloatingMenuView;
import com.syvinor.sdk.floating.view.dialog.PassCardDetailDialog;
import com.syvinor.sdk.floating.view.dialog.PhoneAuthInfoView;
import com.syvinor.sdk.floating.view.dialog.PhoneAuthTipsView;
import com.syvinor.sdk.floating.view.dialog.TipsDialog;

import java.util.Map;

/**
 * 浮标对外管理类
 */
public class FloatingManager {
    /**
     * 初始化浮标
     *
     * @param activity {@link Activity}
     * @param params   sdk初始化入参
     */
    public static void init(Activity activity, Map<String, String> params) {
        Logger.setEnabled(true);
        UiUtil.init(activity);
        FloatingUtils.configureBaseUrl(activity, params);
        // Package values are stored before the menu is created and loaded. show reads the channel
        // id stored here, so init has to run before show.
        saveProductParams(params);
        FloatingMenuView floatingMenuView = FloatingMenuView.getOrCreate(activity);
        floatingMenuView.loadMenu();
    }

    /**
     * 展示浮标
     *
     * @param activity {@link Activity}
     * @param params   游戏入参
     */
    public static void show(final Activity activity, final Map<String, String> params) {
        // Maps the stored channel id to a login type string. Channel "0" or "6" gives "0", "18"
        // gives "1" and "160" gives "2". Any other id keeps the default "0", so channel "7" also
        // yields "0".
        String channelId = SdkConfig.getInstance().getChannelId();
        String loginType = "0";
        if (channelId.equals("0") || SdkConfig.getInstance().getChannelId().equals("6")) {
            loginType = "0";
        } else if (SdkConfig.getInstance().getChannelId().equals("18")) {
            loginType = "1";
        } else if (SdkConfig.getInstance().getChannelId().equals("160")) {
            loginType = "2";
        }
        SdkConfig.getInstance().setLoginType(loginType);

        // Each role value is overwritten on every show. A key missing from params passes null to
        // its setter in place of the earlier value.
        SdkConfig.getInstance().setAccessToken(params.get(ParamConstant.ACCESS_TOKEN));
        SdkConfig.getInstance().setChannelToken(params.get(ParamConstant.C_TOKEN));
        SdkConfig.getInstance().setRoleId(params.get(ParamConstant.ROLE_ID));
        SdkConfig.getInstance().setRoleName(params.get(ParamConstant.ROLE_NAME));
        SdkConfig.getInstance().setServerId(params.get(ParamConstant.SERVER_ID));
        SdkConfig.getInstance().setServerName(params.get(ParamConstant.SERVER_NAME));
        SdkConfig.getInstance().setChannelUid(params.get(ParamConstant.C_UID));

        // Without loggedIn, only a log line is written; no request is made and no menu is
        // attached.
        if (SdkConstants.loggedIn) {
            FloatingApiClient.getInstance().getSubAccountInfo(activity, new ProfileListener() {
                @Override
                public void onSuccess(LoginAccount loginAccount) {
                    // The menu is attached and the float window started only after the sub-account
                    // request succeeds. On failure only a log entry is made and the menu stays off
                    // screen.
                    FloatingMenuView.getOrCreate(activity).attach();
                    FloatWindowHelper.getInstance().start(activity);
                    // Marks the SDK ready only when the account has a non-empty pass number; hide
                    // resets this to false.
                    SdkConstants.isSdkReady = !TextUtils.isEmpty(loginAccount.getPassNo());
                }

                @Override
                public void onFail(int code, String msg) {
                    Logger.log("sdk.f", "show fail, code:" + code + ",msg:" + msg);
                }
            });
        } else {
            Logger.log("sdk.f", "has no config");
        }
    }

    /**
     * 隐藏浮标
     *
     * @param activity {@link Activity}
     */
    public static void hide(Activity activity) {
        // hide does nothing unless loggedIn. It clears the ready flag first, then stops the window
        // and detaches the menu, in reverse of show's order.
        if (SdkConstants.loggedIn) {
            SdkConstants.isSdkReady = false;
            FloatWindowHelper.getInstance().stop();
            FloatingMenuView.getOrCreate(activity).detach();
        }
    }

    /**
     * Configuration changes are forwarded only to DialogManager; the menu view is not notified
     * here.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        DialogManager.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 注销浮标
     *
     * @param activity {@link Activity}
     */
    public static void destroy(Activity activity) {
        // Unlike hide, destroy does not check loggedIn: it always clears the user entity, releases
        // the UI helper, stops the window and releases the menu.
        SdkConstants.userEntity = null;
        UiUtil.release();
        FloatWindowHelper.getInstance().stop();
        // The menu is looked up through getOrCreate, the same way init and show reach it, and then
        // released.
        FloatingMenuView.getOrCreate(activity).release();
    }

    /**
     * 设置 副账号切换回调
     *
     * @param listener
     */
    public static void setSwitchSubAccountListener(ISwitchSubAccountListener listener) {
        // Held in a static field, so a later call replaces the earlier listener.
        SdkConstants.switchSubAccountListener = listener;
    }

    /**
     * 设置监听器，监听是否登出浮标
     *
     * @param listener 是否登出浮标的回调
     */
    public static void setLogoutFloatListener(ISwitchSubAccountListener listener) {
        // Takes the same interface as the sub-account setter but stores it in a separate field,
        // switchSubAccountCallback, so the two callbacks can be set independently.
        SdkConstants.switchSubAccountCallback = listener;
    }

    /**
     * 设置监听器，接收包体渠道信息
     *
     * @param listener 包体渠道信息回调
     */
    public static void setChannelInfoListener(IChannelInfoListener listener) {
        // Held in a static field; a later call replaces the earlier listener.
        SdkConstants.channelInfoListener = listener;
    }

    /**
     * 登录成功回调
     *
     * @param activity        {@link Activity}
     * @param title           弹框标题
     * @param tipMessage      弹框文案
     * @param showClose       是否显示关闭按钮
     * @param officialAppPkg  官方app包名
     * @param officialAppLink 官方app下载链接
     * @param extraInfo       角色信息
     * @param accessToken     访问令牌
     */
    public static void loginSucceed(Activity activity, String title, String tipMessage, boolean showClose,
                                    String officialAppPkg, String officialAppLink, String extraInfo, String accessToken) {

        // Stores the access token before any dialog opens, so the dialogs already see it.
        SdkConfig.getInstance().setAccessToken(accessToken);
        // 通行证按钮相关操作监听器
        StateListener stateListener = new StateListener() {
            // First button action: opens the pass card detail dialog with the same close flag, the
            // role info, and the official app package and link passed to loginSucceed.
            @Override
            public void onStart() {
                DialogManager.show(activity, PassCardDetailDialog.class,
                        DialogManager.params()
                                .put("key_show_close", showClose)
                                .put("role_info", extraInfo)
                                .put("apk_url", officialAppLink)
                                .put("apk_pkg_name", officialAppPkg)
                );
            }

            // Second button action: opens the official app by package name or downloads it from
            // the given link.
            @Override
            public void onStop() {
                UiUtil.openOrDownloadApp(activity, officialAppPkg, officialAppLink);
            }
        };

        // The label defaults to the download text and switches to the open text when the official
        // package is installed. Despite the variable name, it is placed on the right button, and
        // the left button shows the bind text.
        String leftBtnText = ResourceUtil.getString(activity, "u_float_download_official_apk");
        if (UiUtil.isAppInstalled(activity, officialAppPkg)) {
            leftBtnText = ResourceUtil.getString(activity, "u_float_open_official_app");
        }
        // The tips dialog hides the back button and sets the forbid-close flag, while the close
        // button follows showClose.
        DialogManager.show(activity, TipsDialog.class,
                DialogManager.params()
                        .put("key_dialog_title", title)
                        .put("key_show_back", false)
                        .put("key_show_close", showClose)
                        // 根据包名是否存在判断是否打开官方APP还是下载官方APP
                        .put("key_dialog_tips", tipMessage)
                        .put("key_dialog_left_btn_text", ResourceUtil.getString(activity, "u_float_bind"))
                        .put("key_dialog_right_btn_text", leftBtnText)
                        .put("dialog_button_click_listener", stateListener)
                        .put("dialog_forbid_close", true));
    }

    /**
     * 发起实名认证查询
     *
     * @param activity
     * @param isShow   是否显示实名信息
     */
    public static void queryPhoneAuth(Activity activity, boolean isShow) {
        // The spinner appears only when isShow is true. Its arguments make it indeterminate and
        // not cancelable, so the user cannot dismiss it while the request runs.
        ProgressDialog progressDialog = null;
        if (isShow) {
            progressDialog = ProgressDialog.show(activity, null, null, true, false);
        }
        // Copied into a final local so the anonymous listener can capture it; it is null when
        // isShow is false.
        ProgressDialog finalProgressDialog = progressDialog;
        FloatingApiClient.getInstance().getPhoneAuthState(activity, new ICommonListener() {
            @Override
            public void onFail(int code, String msg) {
                // On failure the spinner is closed and nothing else is shown.
                Logger.log("sdk.f", "auth state', code:" + code + ",msg:" + msg);
                if (finalProgressDialog != null) {
                    finalProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String json) {
                // The spinner is dismissed before parsing, so it closes even when the JSON yields
                // no config.
                if (finalProgressDialog != null) {
                    finalProgressDialog.dismiss();
                }
                VerifyConfig verifyConfig = VerifyConfig.parseJson(json);
                // If parsing returns null, no dialog is shown.
                if (verifyConfig != null) {
                    // When the user asked to see the info, an unverified config opens the tips
                    // dialog, closable unless forced. A verified config opens the info dialog,
                    // which is always closable.
                    if (isShow) {
                        if (!verifyConfig.isVerified()) {
                            //弹出认证提示引导框
                            DialogManager.show(activity, PhoneAuthTipsView.class,
                                    DialogManager.params()
                                            .put("phone_auth_info", verifyConfig)
                                            .put("key_show_back", false)
                                            .put("key_show_close", !verifyConfig.isForced()));
                        } else {
                            //弹出认证信息框
                            DialogManager.show(activity, PhoneAuthInfoView.class,
                                    DialogManager.params()
                                            .put("phone_auth_info", verifyConfig)
                                            .put("key_show_back", false)
                                            .put("key_show_close", true));
                        }
                    } else {
                        // For the silent check, only a forced and unverified config opens the tips
                        // dialog, and it has no close button. For example, forced=true and
                        // verified=false shows it; forced=false and verified=false shows nothing.
                        if (verifyConfig.isForced() && !verifyConfig.isVerified()) {
                            //弹出认证提示引导框
                            DialogManager.show(activity, PhoneAuthTipsView.class,
                                    DialogManager.params()
                                            .put("phone_auth_info", verifyConfig)
                                            .put("key_show_back", false)
                                            .put("key_show_close", false));
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存包体配置信息
     *
     * @param params sdk参数
     */
    private static void saveProductParams(Map<String, String> params) {
        // Values are read by ParamConstant keys; an absent key passes null to its setter.
        SdkConfig.getInstance().setGpi(params.get(ParamConstant.U_PRODUCT_ID));
        SdkConfig.getInstance().setGpk(params.get(ParamConstant.U_PRODUCT_KEY));
        SdkConfig.getInstance().setChannelId(params.get(ParamConstant.CHANNEL_ID));
        SdkConfig.getInstance().setChannelImgId(params.get(ParamConstant.CHANNEL_IMG_ID));
        SdkConfig.getInstance().setChannelName(params.get(ParamConstant.CHANNEL_NAME));

        SdkConfig.getInstance().setVersionCode(params.get(ParamConstant.U_VERSION_CODE));
        SdkConfig.getInstance().setVersionName(params.get(ParamConstant.U_VERSION_NAME));
        SdkConfig.getInstance().setChannelVersionName(params.get(ParamConstant.CHANNEL_VERSION_NAME));

        SdkConfig.getInstance().setCnProjectId(params.get(ParamConstant.CN_PROJECT_ID));
        SdkConfig.getInstance().setCnProductId(params.get(ParamConstant.CN_PRODUCT_ID));
        SdkConfig.getInstance().setDeviceId(params.get(ParamConstant.U_DEVICE_ID));
        SdkConfig.getInstance().setPushRegId(params.get(ParamConstant.PUSH_REG_ID));
        SdkConfig.getInstance().setThirdChannelId(params.get(ParamConstant.THIRD_CHANNEL_ID));

        // The floating flag changes only when the key is present and non-empty. Exactly "true"
        // enables it, any other text such as "TRUE" or "1" disables it, and an absent key leaves
        // the earlier setting in place.
        String floatingEnabled = params.get(ParamConstant.ROUND_FLOAT_ICON);
        if (!TextUtils.isEmpty(floatingEnabled)) {
            SdkConfig.getInstance().setFloatingEnabled(floatingEnabled.equals("true"));
        }
    }
}
