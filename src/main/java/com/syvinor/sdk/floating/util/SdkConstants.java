/*
 * Groups the SDK's shared constants together with process-wide mutable state. The current account,
 * the registered listeners and the readiness flags sit in public static fields that any class can
 * read or replace. The nested classes hold integer codes and string keys. Lookups match on exact
 * values, so these must stay in step wherever they are written and read.
 */
package com.syvinor.sdk.floating.util;

import com.syvinor.sdk.floating.IChannelInfoListener;
import com.syvinor.sdk.floating.ISwitchSubAccountListener;
import com.syvinor.sdk.floating.entity.LoginAccount;
import com.syvinor.sdk.floating.listener.ActionListener;

public class SdkConstants {
    public static final String WEB_VIEW_URL_KEY = "flag_web_view_url";
    public static final String WEB_VIEW_TITLE_KEY = "flag_web_view_title";
    public static final String TAG = "sdk.f";

    /**
     * These static fields start as null or false and last for the life of the process. Assigning a
     * listener replaces any earlier one.
     */
    public static LoginAccount userEntity = null;
    public static ISwitchSubAccountListener switchSubAccountListener = null;
    public static ActionListener floatingListener = null;
    /**
     * A separate field of the same type as switchSubAccountListener; setting one leaves the other
     * as it was.
     */
    public static ISwitchSubAccountListener switchSubAccountCallback = null;
    public static IChannelInfoListener channelInfoListener = null;
    public static  boolean loggedIn = false;
    /**
     * Unlike the other fields it has no initializer, so it stays null until assigned.
     */
    public static String currentTitle;
    public static boolean isSdkReady = false;

    /**
     * Of these codes only success is 0, and the others run from 1000 upward.
     */
    public static final class ErrorCode{
        /**
         * 成功
         */
        public static final int CODE_SUCCESS = 0;
        /**
         * 失败
         */
        public static final int CODE_FAILURE = 1000;
        /**
         * 取消
         */
        public static final int CODE_CANCEL = 1001;
        /**
         * 超时
         */
        public static final int CODE_TIMEOUT = 1002;
    }
    /**
     * These values start at 10000, so they cannot be mistaken for the ErrorCode values above.
     */
    public static final class ResultCode{

        /**
         * 成功
         */
        public final static int RESULT_NORMAL = 10000;
        public final static int RESULT_ALTERNATE = 10001;

    }
    /**
     * -1 marks an unknown status, and the values 4 and 8 are not assigned.
     */
    public static final class StatusCode{
        public static final int STATUS_UNKNOWN = -1;
        public static final int STATUS_INIT = 0;
        public static final int STATUS_LOGIN = 1;
        public static final int STATUS_LOGOUT = 2;
        public static final int STATUS_SWITCH = 3;
        public static final int STATUS_PAY = 5;
        public static final int STATUS_BIND = 6;
        public static final int STATUS_UNBIND = 7;
        public static final int STATUS_CLOSE = 9;
        public static final int STATUS_ERROR = 10;
    }
    /**
     * Keys are case-sensitive strings, so "suid" and "SUID" would name different entries.
     */
    public static final class UserInfoKeys{
        public static final String KEY_SUID = "suid";
        public static final String KEY_UNAME = "uname";
        public static final String KEY_CREATE_TIME = "createTime";
        public static final String KEY_REG_FLAG = "regFlag";
        public static final String KEY_PHONE_NO = "phoneNo";
        public static final String KEY_C_TOKEN = "cToken";
        public static final String KEY_PRODUCT_ID = "productId";
        public static final String KEY_UNBIND_URL = "unBindUrl";

        public static final int USER_INFO_VERSION = 2023;
    }


    /**
     * Module names are plain lowercase strings compared exactly.
     */
    public final static class ModuleName {
        public static final String MODULE_PCENTER = "pcenter";              //个人中心
        public static final String MODULE_GIFT = "gift";                    //礼包
        public static final String MODULE_CUSTOMER = "customer";            //客服
        public static final String MODULE_COUPON = "coupon";                //优惠券
        public static final String MODULE_WIKI = "wiki";
        public static final String MODULE_PHONE_AUTH = "phoneauth";            //手机号认证
        public static final String MODULE_OTHER = "other";
    }

    /**
     * All of these keys start with "key_" except the listener key.
     */
    public static final class DialogKeys {
        public static final String KEY_SHOW_BACK = "key_show_back";
        public static final String KEY_SHOW_CLOSE = "key_show_close";

        public static final String KEY_DIALOG_TITLE = "key_dialog_title";
        public static final String KEY_DIALOG_TIPS = "key_dialog_tips";
        public static final String KEY_DIALOG_SUB_TIPS = "key_dialog_sub_tips";
        public static final String KEY_DIALOG_TIPS_COLOR = "key_dialog_tips_color";
        public static final String KEY_DIALOG_LEFT_BTN_TEXT = "key_dialog_left_btn_text";
        public static final String KEY_DIALOG_RIGHT_BTN_TEXT = "key_dialog_right_btn_text";

        public static final String DIALOG_BUTTON_CLICK_LISTENER = "dialog_button_click_listener";

    }


}
