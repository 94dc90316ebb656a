package com.syvinor.sdk.floating;

import android.app.Activity;

import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.ICommonListener;

/**
 * 验证通行证管理类
 */

public class PassCardManager {
    /**
     * 获取通行证信息
     *
     * @param activity
     * @param listener
     */
    public static void getPassCardInfo(Activity activity, ICommonListener listener) {
        // Each method forwards to FloatingApiClient with the same activity and listener. Results
        // come back only through the listener.
        FloatingApiClient.getInstance().getAccountInfoJs(activity, listener);
    }

    /**
     * 获取验证码
     *
     * @param activity
     * @param phoneNumber 通行证手机号码
     * @param listener
     */
    public static void getPhoneCode(Activity activity, String phoneNumber, ICommonListener listener) {
        FloatingApiClient.getInstance().getBindCodeJs(activity, phoneNumber, listener);
    }

    /**
     * 获取验证码（仅验证）
     *
     * @param activity
     * @param listener
     */
    public static void getPhoneCodeJustVerify(Activity activity, ICommonListener listener) {
        // The just-verify flow works on the phone already bound to the pass card, so no phone
        // number is passed.
        FloatingApiClient.getInstance().getPassPhoneCodeJs(activity, listener);
    }

    /**
     * 验证通行证已绑定手机号码（仅验证）
     *
     * @param activity
     * @param code
     * @param listener
     */
    public static void verifyPhoneCodeJustVerify(Activity activity, String code, ICommonListener listener) {
        // Checks a code from getPhoneCodeJustVerify, so request that code first.
        FloatingApiClient.getInstance().verifyPassPhoneCodeJs(activity, code, listener);
    }

    /**
     * 验证手机号
     *
     * @param activity
     * @param phoneNumber 通行证手机号码
     * @param code        验证码
     * @param listener
     */
    public static void verifyPhoneCode(Activity activity, String phoneNumber, String code, ICommonListener listener) {
        FloatingApiClient.getInstance().verifyAccountJs(activity, phoneNumber, code, listener);
    }

    /**
     * 获取手机绑定验证码
     *
     * @param activity
     * @param listener
     */
    public static void getPhoneCodeWhenPhoneChangeBind(Activity activity, ICommonListener listener) {
        // First step of a phone change. The code sent here is later checked by
        // verifyPhoneCodeWhenPhoneChangeBind.
        FloatingApiClient.getInstance().getChangeCodeJs(activity, listener);
    }

    /**
     * 手机号码更换绑定
     *
     * @param activity
     * @param listener
     */
    public static void verifyPhoneCodeWhenPhoneChangeBind(Activity activity, String oldCode, ICommonListener listener) {
        // oldCode is the code obtained through getPhoneCodeWhenPhoneChangeBind.
        FloatingApiClient.getInstance().verifyChangeCodeJs(activity, oldCode, listener);
    }

    /**
     * 获取副账号列表
     *
     * @param activity
     * @param listener
     */
    public static void getSubList(Activity activity, ICommonListener listener) {
        FloatingApiClient.getInstance().getSubListJs(activity, listener);
    }
}
