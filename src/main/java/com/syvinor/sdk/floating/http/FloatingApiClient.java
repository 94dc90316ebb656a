/*
 * Runs the account, phone-binding, gift, sub-account and floating-menu requests through one shared
 * AccountApi, each on a Runnable handed to TaskRunner, and posts the outcome back with
 * Activity.runOnUiThread. In every handler, a body code of 0 means success. A null or unsuccessful
 * HttpResponse, or any exception, becomes onFail(10100, ...), except in checkLoginState, which has
 * no listener. Methods that take an ICommonListener pass the whole body as a string and send every
 * nonzero code, 1002 included, to onFail. The other methods parse typed results, and on 1002 show
 * the u_float_invalid_token string and call SdkConstants.switchSubAccountListener.onSuccess(false)
 * instead of the caller's listener. verifyAccount and getSubAccountInfo replace
 * SdkConstants.userEntity, and getMenuConfig sets SdkConstants.loggedIn.
 */
package com.syvinor.sdk.floating.http;

import android.app.Activity;

import com.syvinor.sdk.floating.ISwitchSubAccountListener;
import com.syvinor.sdk.floating.entity.AccountInfo;
import com.syvinor.sdk.floating.entity.ConfigItem;
import com.syvinor.sdk.floating.entity.DownloadTask;
import com.syvinor.sdk.floating.entity.LoginAccount;
import com.syvinor.sdk.floating.entity.OrderInfo2;
import com.syvinor.sdk.floating.listener.CodeListener;
import com.syvinor.sdk.floating.listener.ICommonListener;
import com.syvinor.sdk.floating.listener.InfoListListener;
import com.syvinor.sdk.floating.listener.JsonResultListener;
import com.syvinor.sdk.floating.listener.MenuListListener;
import com.syvinor.sdk.floating.listener.PairListener;
import com.syvinor.sdk.floating.listener.ProfileListener;
import com.syvinor.sdk.floating.listener.ServiceListListener;
import com.syvinor.sdk.floating.listener.TaskListListener;
import com.syvinor.sdk.floating.listener.TripleStringListener;
import com.syvinor.sdk.floating.menu.MenuItem;
import com.syvinor.sdk.floating.util.ExceptionLogger;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConstants;
import com.syvinor.sdk.floating.util.TaskRunner;
import com.syvinor.sdk.floating.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatingApiClient {
    /**
     * The one AccountApi created in the private constructor. Every request in this class goes
     * through it, so tasks running at the same time on TaskRunner share this object. getRequester
     * hands the same reference to outside code.
     */
    private AccountApi requester;
    /**
     * The instance is volatile so that a thread which passes the unlocked null check in
     * getInstance sees a fully built client, not one that is only partly built.
     */
    private static volatile FloatingApiClient instance;
    /**
     * This tag prefixes every Logger.debug call here. It is static and not final, so getLogTag
     * returns whatever value it holds when called.
     */
    private static String logTag = "sdk.f.ha";

    /**
     * The constructor is private, so getInstance is the only way to get a client. That keeps a
     * single AccountApi behind every call.
     */
    private FloatingApiClient() {
        requester = new AccountApi();
    }

    /**
     * Double-checked locking creates the client lazily on the first call. The outer check skips
     * the lock once the client exists. The inner check, made under the class lock, stops two
     * threads that both saw null from each building their own client.
     */
    public static FloatingApiClient getInstance() {
        if (instance == null) {
            synchronized (FloatingApiClient.class) {
                if (instance == null) {
                    instance = new FloatingApiClient();
                }
            }
        }
        // Later calls return the same client, so a caller that keeps this reference and a caller
        // that asks again talk to the same AccountApi.
        return instance;
    }

    /**
     * Calls rebindApply with tel and code, and reports the raw response through the listener.
     */
    public void rebindApply(final Activity activity, final String tel, final String code, final ICommonListener listener) {
        // Only the short tag is logged before queueing. The response body is logged later on the
        // worker side, once it has been parsed.
        Logger.debug(logTag, "api pa cap");
        // The lambda captures the activity, the inputs and the listener. The method returns at
        // once, and the outcome comes back later on the activity's UI thread.
        Runnable r = () -> {
            runRebindApplyRequest(activity, tel, code, listener);
        };
        // TaskRunner decides where and when the request runs. The blocking HTTP call is kept
        // inside the Runnable so it is not made on the caller's thread.
        TaskRunner.getInstance().execute(r);
    }

    /**
     * This helper sets the shape for every raw-response handler in this class. An unusable
     * response gives onFail(10100, "response is fail"). A body code of 0 gives onSuccess with the
     * whole body as a string. Any other code gives onFail(code, msg), and 1002 gets no special
     * handling here.
     */
    private void runRebindApplyRequest(final Activity activity, String tel, String code, ICommonListener listener) {
        try {
            // The request blocks the current thread until AccountApi returns. Anything it throws,
            // and anything thrown while reading the body, is caught below and reported as 10100.
            HttpResponse response = requester.rebindApply(activity, tel, code);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "api pa cap ret:" + json);
                // optInt gives 0 when "code" is missing or not a number, so a body without a code
                // field counts as success. This holds in every handler that uses the one-argument
                // form. Only getBindPhoneCode and verifyTel pass -1 to avoid this.
                int retCode = json.optInt("code");
                // With org.json, optString returns an empty string when msg is absent. A body of
                // {"code":5} therefore reaches the listener as onFail(5, "").
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    // The listener gets the full body, code and msg included, serialized again
                    // from the parsed object. Callers must read their data out of that string
                    // themselves.
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    // retCode is never reassigned, so the lambda can capture it even though it is
                    // not declared final.
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                // 10100 covers both an unusable response and an exception. Callers can tell them
                // apart only by the message: the fixed "response is fail" here, or the exception's
                // toString below.
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            // The exception is logged on the worker thread before the failure is posted. The
            // activity and the listener are still needed to report it.
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * Calls rebindVerify with tel, verifyToken and smsContent, and reports the raw response.
     */
    public void rebindVerify(final Activity activity, final String tel, final String verifyToken, final String smsContent, final ICommonListener listener) {
        // This is a raw-response call. The listener receives the body string on code 0, and
        // otherwise onFail with the server's code and msg.
        Logger.debug(logTag, "api pa vcdc");
        Runnable r = () -> {
            // All of the work is in runRebindVerifyRequest. This wrapper only logs and queues it.
            runRebindVerifyRequest(activity, tel, verifyToken, smsContent, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runRebindVerifyRequest(final Activity activity, String tel, String verifyToken, String smsContent, ICommonListener listener) {
        try {
            // tel, verifyToken and smsContent go to AccountApi.rebindVerify as given, with no
            // checks here. Validating empty or null values is left to AccountApi and the server.
            HttpResponse response = requester.rebindVerify(activity, tel, verifyToken, smsContent);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "api pa vcdc ret:" + json);
                // This uses the one-argument optInt, so a body with no code field reaches
                // onSuccess.
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    // Success passes the full body on. No field of it is read or stored in
                    // SdkConstants.
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * Calls resendSms for the given phone, and reports the raw response.
     */
    public void resendSms(final Activity activity, final String tel, final ICommonListener listener) {
        // resendSms and sendSms call different AccountApi methods, requester.resendSms and
        // requester.sendSms. Both report through the same raw-response pattern.
        Logger.debug(logTag, "api pa gcsc");
        Runnable r = () -> {
            runResendSmsRequest(activity, tel, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runResendSmsRequest(final Activity activity, String tel, ICommonListener listener) {
        try {
            // Only the phone number is sent. The rest of the handling matches
            // runRebindApplyRequest.
            HttpResponse response = requester.resendSms(activity, tel);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "api pa gcsc ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * Calls bindVerify with tel and smsContent, and reports the raw response.
     */
    public void bindVerify(final Activity activity, final String tel, final String smsContent, final ICommonListener listener) {
        // bindVerify sends tel and smsContent to requester.bindVerify. The outcome is reported in
        // raw form, so no local state changes.
        Logger.debug(logTag, "api pa vdc");
        Runnable r = () -> {
            runBindVerifyRequest(activity, tel, smsContent, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runBindVerifyRequest(final Activity activity, String tel, String smsContent, ICommonListener listener) {
        try {
            // This request has no verify token, unlike rebindVerify, which passes one. Otherwise
            // the two handlers are the same.
            HttpResponse response = requester.bindVerify(activity, tel, smsContent);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "api pa vdc ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * getPhoneAuthState sends only the activity. The caller gets the whole body string, or onFail.
     */
    public void getPhoneAuthState(final Activity activity, final ICommonListener listener) {
        Logger.debug(logTag, "api pa qpa");
        Runnable r = () -> {
            runGetPhoneAuthStateRequest(activity, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runGetPhoneAuthStateRequest(final Activity activity, ICommonListener listener) {
        try {
            // A response that is not successful and a body code other than 0 both end in onFail,
            // but with different codes: 10100 for the response, the server's code for the body.
            HttpResponse response = requester.getPhoneAuthState(activity);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "api pa qpa ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * getGiftList reads a top-level "data" array of gift objects into DownloadTask entries. The
     * list goes to listener.onSuccess on the UI thread, and 1002 takes the switch-account path
     * instead.
     */
    public void getGiftList(final Activity activity, final InfoListListener listener) {
        Logger.debug(logTag, "ggl");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // The request, the parsing and the list building all run on the worker thread.
                    // Only the final delivery is posted to the UI thread.
                    HttpResponse response = requester.getGiftList(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "ggl ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            // optJSONArray returns null when data is missing or is not an array,
                            // and the runnable returns at this point.
                            final JSONArray arr = json.optJSONArray("data");
                            if (arr == null) return;
                            final List<DownloadTask> list = new ArrayList<>();
                            // With org.json, getJSONObject throws when an element is not an
                            // object. The catch then turns the whole response into onFail(10100,
                            // ...), so no partial list is delivered.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj == null) continue;
                                // Each gift field goes into the DownloadTask setter of its name.
                                // getReceivedGiftList and receiveGift must keep it in step.
                                DownloadTask info = new DownloadTask();
                                info.setGpId(obj.optString("gpId", ""));
                                // Time fields default to -1 when absent, counters to 0 and strings
                                // to "". For example, {"gpId":"a","total":10} becomes gpId "a",
                                // total 10, surplus 0 and validStartTime -1.
                                info.setValidStartTime(obj.optLong("validStartTime", -1));
                                info.setValidEndTime(obj.optLong("validEndTime", -1));
                                info.setGiftPkgName(obj.optString("giftPkgName", ""));
                                info.setWorth(obj.optString("worth", ""));
                                info.setContent(obj.optString("content", ""));
                                info.setInstructions(obj.optString("instructions", ""));
                                info.setRecvStartTime(obj.optLong("recvStartTime", -1));
                                info.setRecvEndTime(obj.optLong("recvEndTime", -1));
                                info.setEventType(obj.optString("eventType", ""));
                                // The server key is "isAbl", and its value goes into setAble with
                                // a default of 0.
                                info.setAble(obj.optInt("isAbl", 0));
                                info.setTotal(obj.optInt("total", 0));
                                info.setSurplus(obj.optInt("surplus", 0));
                                info.setUidRecvCount(obj.optInt("uidRecvCount", 0));
                                info.setUidRecvLimit(obj.optInt("uidRecvLimit", 0));
                                info.setDeviceRecvCount(obj.optInt("deviceRecvCount", 0));
                                info.setDeviceRecvLimit(obj.optInt("deviceRecvLimit", 0));
                                // The float literal 0f widens to the double 0.0, which optDouble
                                // returns when chargeAmountLimit is absent or not a number.
                                info.setChargeAmountLimit(obj.optDouble("chargeAmountLimit", 0f));
                                info.setUnfulfilled(obj.optString("unfulfilled", ""));
                                info.setCode(obj.optString("code", ""));
                                info.setRecvTime(obj.optLong("recvTime", -1));
                                info.setReceiveAble(obj.optInt("receiveAble", 0));
                                // With org.json, optBoolean also accepts the strings "true" and
                                // "false". Any other missing or unreadable value gives false.
                                info.setReceived(obj.optBoolean("received", false));
                                list.add(info);
                            }
                            // The list is finished before the post and is not touched again on the
                            // worker side. The UI thread receives a list that is already complete.
                            activity.runOnUiThread(() -> listener.onSuccess(list));
                        } else if (retCode == 1002) {
                            // On 1002 the caller's listener gets no call. The toast and the
                            // switch-account callback run instead, both on the UI thread.
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                // The static listener is copied to a local, so the null check and
                                // the call use the same reference even if
                                // SdkConstants.switchSubAccountListener changes between them.
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    // onSuccess(false) is the only value this class ever passes to
                                    // the switch-account listener.
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        // This is the same 10100 failure as in the raw helpers. The typed handlers
                        // use the same code for an unusable response.
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getReceivedGiftList calls requester.getReceivedGiftList but reads the body exactly as
     * getGiftList does, with a top-level data array and the same field defaults.
     */
    public void getReceivedGiftList(final Activity activity, final InfoListListener listener) {
        // receiveGift logs with this same "grgl" tag, so log lines from the two calls look alike.
        Logger.debug(logTag, "grgl");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getReceivedGiftList(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "grgl ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            final JSONArray arr = json.optJSONArray("data");
                            // As in getGiftList, data has to be an array here. An object would
                            // make optJSONArray return null.
                            if (arr == null) return;
                            final List<DownloadTask> list = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj == null) continue;
                                DownloadTask info = new DownloadTask();
                                info.setGpId(obj.optString("gpId", ""));
                                info.setValidStartTime(obj.optLong("validStartTime", -1));
                                info.setValidEndTime(obj.optLong("validEndTime", -1));
                                info.setGiftPkgName(obj.optString("giftPkgName", ""));
                                info.setWorth(obj.optString("worth", ""));
                                info.setContent(obj.optString("content", ""));
                                info.setInstructions(obj.optString("instructions", ""));
                                info.setRecvStartTime(obj.optLong("recvStartTime", -1));
                                info.setRecvEndTime(obj.optLong("recvEndTime", -1));
                                info.setEventType(obj.optString("eventType", ""));
                                info.setAble(obj.optInt("isAbl", 0));
                                info.setTotal(obj.optInt("total", 0));
                                info.setSurplus(obj.optInt("surplus", 0));
                                info.setUidRecvCount(obj.optInt("uidRecvCount", 0));
                                info.setUidRecvLimit(obj.optInt("uidRecvLimit", 0));
                                info.setDeviceRecvCount(obj.optInt("deviceRecvCount", 0));
                                info.setDeviceRecvLimit(obj.optInt("deviceRecvLimit", 0));
                                info.setChargeAmountLimit(obj.optDouble("chargeAmountLimit", 0f));
                                info.setUnfulfilled(obj.optString("unfulfilled", ""));
                                info.setCode(obj.optString("code", ""));
                                info.setRecvTime(obj.optLong("recvTime", -1));
                                info.setReceiveAble(obj.optInt("receiveAble", 0));
                                info.setReceived(obj.optBoolean("received", false));
                                list.add(info);
                            }
                            // The listener type is the same as in getGiftList, so one
                            // InfoListListener can handle results from either call.
                            activity.runOnUiThread(() -> listener.onSuccess(list));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getSubAccountList uses the same requester.getSubList endpoint as getSubListJs. This version
     * parses data.pkgName, data.url and data.list into OrderInfo2 entries and passes all three to
     * the listener.
     */
    public void getSubAccountList(final Activity activity, final TaskListListener listener) {
        Logger.debug(logTag, "gsal");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getSubList(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gsal ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            JSONObject data = json.optJSONObject("data");
                            // This handler needs data to be an object. getGiftList, by contrast,
                            // needs data to be an array.
                            if (data == null) return;
                            // optString without a default returns "" when the key is absent, so
                            // the listener gets empty strings rather than null for a missing
                            // pkgName or url.
                            final String packageName = data.optString("pkgName");
                            final String packageUrl = data.optString("url");
                            JSONArray arr = data.optJSONArray("list");
                            final List<OrderInfo2> list = new ArrayList<>();
                            // A missing or non-array list still ends in onSuccess, with an empty
                            // list. For example, data {"pkgName":"p","url":"u"} gives
                            // onSuccess([], "p", "u").
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    if (obj == null) continue;
                                    OrderInfo2 info2 = new OrderInfo2();
                                    // Each sub-account field goes into the OrderInfo2 setter of its name.
                                    info2.setUid(obj.optString("uid"));
                                    info2.setName(obj.optString("name"));
                                    info2.setLastLoginTime(obj.optLong("lastLoginTime"));
                                    // Only regFlag has an explicit default, -1. The other numbers
                                    // default to 0, canUnbind to false and strings to "".
                                    info2.setRegFlag(obj.optInt("regFlag", -1));
                                    info2.setCanUnbind(obj.optBoolean("canUnbind"));
                                    info2.setCreateTime(obj.optLong("createTime"));
                                    info2.setLoginName(obj.optString("loginName"));
                                    list.add(info2);
                                }
                            }
                            // pkgName and url are passed alongside the list as separate arguments,
                            // not stored on any of the OrderInfo2 entries.
                            activity.runOnUiThread(() -> listener.onSuccess(list, packageName, packageUrl));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * verifyAccount sends phone and code. On code 0 it may replace SdkConstants.userEntity with
     * the account in data, then reports onSuccess(0) whether or not data was present.
     */
    public void verifyAccount(final Activity activity, final String phone, final String code, final CodeListener listener) {
        Logger.debug(logTag, "vpvc");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.verifyAccount(activity, phone, code);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "vpvc ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            final JSONObject data = json.optJSONObject("data");
                            // If data is missing or is not an object, userEntity is left as it
                            // was, and the listener still receives onSuccess(0).
                            if (data != null) {
                                final LoginAccount subAccount = new LoginAccount();
                                // Account fields go into LoginAccount setters by position. "no" is
                                // stored as the pass number, "tel" as the tel, maxSubCount as the
                                // level, curSubCount as the score and unbindUrl as the remark.
                                // getSubAccountInfo uses the same pairing.
                                subAccount.setUserId(data.optString("subId"));
                                subAccount.setLoginType(data.optInt("loginType", -1));
                                subAccount.setPassNo(data.optString("no", ""));
                                subAccount.setTel(data.optString("tel", ""));
                                // maxSubCount falls back to 5 and curSubCount to 0, so an account
                                // missing both fields comes out as 0 of 5 used.
                                subAccount.setMaxSubCount(data.optInt("maxSubCount", 5));
                                subAccount.setCurSubCount(data.optInt("curSubCount", 0));
                                subAccount.setUnbindUrl(data.optString("unbindUrl", ""));
                                // The new entity is stored on the worker thread before onSuccess
                                // is posted, so by the time the listener runs, userEntity already
                                // holds this account.
                                SdkConstants.userEntity = subAccount;
                            }
                            // The listener only ever receives 0 here. To read the account, callers
                            // use SdkConstants.userEntity.
                            activity.runOnUiThread(() -> listener.onSuccess(0));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getSubAccountInfo calls requester.getAccountInfo, the endpoint getAccountInfoJs also uses.
     * Unlike that raw version, it builds a LoginAccount, stores it in SdkConstants.userEntity and
     * passes it to the listener.
     */
    public void getSubAccountInfo(final Activity activity, final ProfileListener listener) {
        Logger.debug(logTag, "gpci");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getAccountInfo(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gpci ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            final JSONObject data = json.optJSONObject("data");
                            // The account object is created before data is checked. When data is
                            // absent, the listener gets an account holding only what
                            // LoginAccount's constructor sets.
                            final LoginAccount account = new LoginAccount();
                            if (data != null) {
                                // The field mapping and defaults are the same as in verifyAccount,
                                // so the two calls fill userEntity in the same way.
                                account.setUserId(data.optString("subId"));
                                account.setLoginType(data.optInt("loginType", -1));
                                account.setPassNo(data.optString("no", ""));
                                account.setTel(data.optString("tel", ""));
                                account.setMaxSubCount(data.optInt("maxSubCount", 5));
                                account.setCurSubCount(data.optInt("curSubCount", 0));
                                account.setUnbindUrl(data.optString("unbindUrl", ""));
                                SdkConstants.userEntity = account;
                            }
                            activity.runOnUiThread(() -> {
                                // userEntity is set again on the UI thread just before the
                                // listener runs. This happens even when data was absent, in which
                                // case userEntity becomes the empty account.
                                SdkConstants.userEntity = account;
                                listener.onSuccess(account);
                            });
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * checkLoginState calls requester.getIdCardStatus and takes no listener. The only visible
     * effect comes from a body code of 1002, which runs the same switch-account path as the typed
     * handlers.
     */
    public void checkLoginState(final Activity activity) {
        Logger.debug(logTag, "gpcisi");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed response, a code of 0 and any exception produce no UI work.
                    // Exceptions are only logged.
                    HttpResponse response = requester.getIdCardStatus(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gpcisi ret:" + json);
                        int retCode = json.optInt("code");
                        json.optString("msg");
                        if (retCode != 0) {
                            // The toast and the switch-account callback are posted to the
                            // activity's UI thread, because this code runs on the worker.
                            if (retCode == 1002) {
                                activity.runOnUiThread(() -> {
                                    UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                    ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                    if (switchListener != null) {
                                        switchListener.onSuccess(false);
                                    }
                                });
                            } else {
                                // other failures are ignored
                                activity.runOnUiThread(() -> {
                                });
                            }
                        }
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getBindPhoneCode sends the phone number to requester.getBindCode. On code 0 it shows the
     * send-success string and calls onResult. getBindCodeJs calls the same endpoint but returns
     * the raw body.
     */
    public void getBindPhoneCode(final Activity activity, final String phone, final JsonResultListener listener) {
        Logger.debug(logTag, "gbpcvc");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getBindCode(activity, phone);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gbpcvc ret:" + json);
                        // Because of the -1 default, a body without a code reaches the final else
                        // and calls onFail(-1, msg), not the success path.
                        int retCode = json.optInt("code", -1);
                        final String retMessage = json.optString("msg");
                        // data is read before the code is checked, because the success lambda
                        // needs it to choose the status code.
                        final JSONObject data = json.optJSONObject("data");
                        if (retCode == 0) {
                            activity.runOnUiThread(() -> {
                                // The status is 1000 when data is a JSON object and 0 when it is
                                // absent. {"code":0,"data":{}} gives onResult(1000, {}), and
                                // {"code":0} gives onResult(0, null).
                                int statusCode = data != null ? 1000 : 0;
                                // The success toast is shown before onResult, on every code-0
                                // response, whether or not data was present.
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_verification_code_send_success"));
                                listener.onResult(statusCode, data);
                            });
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * Calls verifyTel with the phone and reports a status of 1000 or 0 with the data.
     */
    public void verifyTel(final Activity activity, final String phone, final JsonResultListener listener) {
        // verifyTel sends the phone number to requester.verifyTel. Its code default and 1000-or-0
        // status match getBindPhoneCode, but no success toast is shown.
        Logger.debug(logTag, "vt");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.verifyTel(activity, phone);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "vt ret:" + json);
                        // The -1 default means a body with no code field goes to onFail(-1, msg).
                        int retCode = json.optInt("code", -1);
                        final String retMessage = json.optString("msg");
                        final JSONObject data = json.optJSONObject("data");
                        if (retCode == 0) {
                            activity.runOnUiThread(() -> {
                                int statusCode = data != null ? 1000 : 0;
                                // data may be null here, and the listener receives it as-is along
                                // with status 0.
                                listener.onResult(statusCode, data);
                            });
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * Calls selectSub with subUid and delivers the three channel strings.
     */
    public void selectSub(final Activity activity, final String subUid, final TripleStringListener listener) {
        // selectSub sends subUid to requester.selectSub. On code 0 it reads cid, channel and
        // thirdChannelId on the UI thread and passes them to the listener as three strings.
        Logger.debug(logTag, "ssa");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.selectSub(activity, subUid);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "ssa ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            activity.runOnUiThread(() -> {
                                String cid = "";
                                String channel = "";
                                String thirdChannelId = "";
                                // The channel object is read from the top level of the body, not
                                // from data. A missing or non-object channel leaves all three
                                // strings empty.
                                JSONObject data = json.optJSONObject("channel");
                                if (data != null) {
                                    // optString without a default turns any absent key into "", so
                                    // the listener never receives null for these three values.
                                    cid = data.optString("cid");
                                    channel = data.optString("channel");
                                    thirdChannelId = data.optString("thirdChannelId");
                                }
                                listener.onSuccess(cid, channel, thirdChannelId);
                            });
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getGiftCount calls requester.getGiftCount and turns data.count into a flag value for the
     * listener, not the count itself.
     */
    public void getGiftCount(final Activity activity, final CodeListener listener) {
        Logger.debug(logTag, "gagc");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getGiftCount(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gagc ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        // data is read before the branch, because only the success lambda uses it.
                        final JSONObject data = json.optJSONObject("data");
                        if (retCode == 0) {
                            activity.runOnUiThread(() -> {
                                // A count above zero gives 1001, and anything else gives 0. For
                                // example, count 3 gives 1001, while count 0, a missing count or a
                                // missing data object gives 0.
                                int count = data != null && data.optInt("count", 0) > 0 ? 1001 : 0;
                                listener.onSuccess(count);
                            });
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * This raw-response helper serves getSubListJs. It hits the same requester.getSubList endpoint
     * as getSubAccountList, but hands over the body string unparsed.
     */
    private void runGetSubListJsRequest(final Activity activity, ICommonListener listener) {
        try {
            HttpResponse response = requester.getSubList(activity);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "gsljs ret:" + json);
                // There is no 1002 branch here, so that code reaches the listener as onFail(1002,
                // msg) and the switch-account listener is not called.
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * getGameRecords calls requester.getGameHistory and turns a top-level data array into
     * AccountInfo entries with four string fields.
     */
    public void getGameRecords(final Activity activity, final ServiceListListener listener) {
        Logger.debug(logTag, "gbr");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getGameHistory(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gbr ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            final JSONArray arr = json.optJSONArray("data");
                            // The array has to sit directly under data. A missing or non-array
                            // data value stops the runnable here.
                            if (arr == null) return;
                            final List<AccountInfo> list = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                // A non-object element throws, and the whole response becomes
                                // onFail(10100, ...).
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj == null) continue;
                                // Each game field goes into the AccountInfo setter of its name.
                                AccountInfo info = new AccountInfo();
                                // optString without a default gives "" for any of the four keys
                                // that is absent.
                                info.setGameIcon(obj.optString("gameIcon"));
                                info.setGameName(obj.optString("gameName"));
                                info.setGameTime(obj.optString("gameTime"));
                                info.setGameUrl(obj.optString("gameUrl"));
                                list.add(info);
                            }
                            // Records arrive in the order the server sent them. This method does
                            // no sorting.
                            activity.runOnUiThread(() -> listener.onSuccess(list));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * Calls receiveGift with gpId and delivers the returned list with the gift mapping.
     */
    public void receiveGift(final Activity activity, final String gpId, final InfoListListener listener) {
        // The log tag repeats the one used by getReceivedGiftList, so only the response content
        // tells the two apart in the logs.
        Logger.debug(logTag, "grgl");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // gpId is passed to AccountApi.receiveGift as given. The response carries a
                    // gift list, which this method parses.
                    HttpResponse response = requester.receiveGift(activity, gpId);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "grgl ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            // Here the array is nested under data.list. In getGiftList and
                            // getReceivedGiftList, "data" itself is the array.
                            JSONObject data = json.optJSONObject("data");
                            if (data == null) return;
                            JSONArray arr = data.optJSONArray("list");
                            if (arr == null) return;
                            final List<DownloadTask> list = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                // getJSONObject throws on a non-object element, so a single bad
                                // entry sends the whole response to onFail(10100, ...).
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj == null) continue;
                                DownloadTask info = new DownloadTask();
                                // Content is filled from "object" here, where the other gift
                                // parsers use "content". Every other key goes to the same setter
                                // as in getGiftList.
                                info.setContent(obj.optString("object", ""));
                                info.setDeviceRecvLimit(obj.optInt("deviceRecvLimit", 0));
                                info.setInstructions(obj.optString("instructions", ""));
                                info.setUidRecvLimit(obj.optInt("uidRecvLimit", 0));
                                info.setGpId(obj.optString("gpId", ""));
                                info.setRecvTime(obj.optLong("recvTime", -1));
                                info.setGiftPkgName(obj.optString("giftPkgName", ""));
                                info.setReceived(obj.optBoolean("received", false));
                                info.setCode(obj.optString("code", ""));
                                info.setWorth(obj.optString("worth", ""));
                                info.setAble(obj.optInt("isAbl", 0));
                                info.setUnfulfilled(obj.optString("unfulfilled", ""));
                                info.setValidStartTime(obj.optLong("validStartTime", -1));
                                info.setValidEndTime(obj.optLong("validEndTime", -1));
                                info.setRecvStartTime(obj.optLong("recvStartTime", -1));
                                info.setRecvEndTime(obj.optLong("recvEndTime", -1));
                                info.setEventType(obj.optString("eventType", ""));
                                info.setTotal(obj.optInt("total", 0));
                                info.setSurplus(obj.optInt("surplus", 0));
                                info.setUidRecvCount(obj.optInt("uidRecvCount", 0));
                                info.setDeviceRecvCount(obj.optInt("deviceRecvCount", 0));
                                // The chargeAmountLimit default is 0.0, the same as in
                                // getGiftList.
                                info.setChargeAmountLimit(obj.optDouble("chargeAmountLimit", 0f));
                                info.setReceiveAble(obj.optInt("receiveAble", 0));
                                list.add(info);
                            }
                            // The listener receives the list from data.list. It does not receive a
                            // single result for the gift that was requested.
                            activity.runOnUiThread(() -> listener.onSuccess(list));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getRedDots calls requester.getBuoyRemind. On code 0 it parses an optional data.msg object
     * and a data.redDot array into ConfigItem values on the UI thread, then passes both to the
     * listener.
     */
    public void getRedDots(final Activity activity, final PairListener listener) {
        Logger.debug(logTag, "rg");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getBuoyRemind(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "rg ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            // All the parsing for this call happens inside the UI-thread lambda,
                            // unlike the list handlers, which parse on the worker.
                            activity.runOnUiThread(() -> {
                                final List<ConfigItem> redSpotList = new ArrayList<>();
                                // giftSpot stays null when data is missing or data.msg is not an
                                // object, and the listener receives that null.
                                ConfigItem giftSpot = null;
                                final JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    // Here "msg" is read from inside data as an object. It is a
                                    // different key from the top-level msg string read as
                                    // retMessage.
                                    final JSONObject gift = data.optJSONObject("msg");
                                    if (gift != null) {
                                        giftSpot = new ConfigItem();
                                        giftSpot.setKey(gift.optString("key"));
                                        // A spot is enabled only when num is above zero. A num of
                                        // 2 enables it; 0 or a missing num leaves it disabled.
                                        giftSpot.setEnabled(gift.optInt("num", 0) > 0);
                                        // optInt without a default gives type 0 when the key is
                                        // missing or not a number.
                                        giftSpot.setType(gift.optInt("type"));
                                    }
                                    final JSONArray arr = data.optJSONArray("redDot");
                                    if (arr != null) {
                                        for (int i = 0; i < arr.length(); i++) {
                                            // optJSONObject returns null for a non-object element,
                                            // which is skipped. A malformed entry here is dropped
                                            // instead of failing the whole response, as
                                            // getJSONObject does in the other lists.
                                            final JSONObject obj = arr.optJSONObject(i);
                                            if (obj == null) continue;
                                            ConfigItem spot = new ConfigItem();
                                            spot.setKey(obj.optString("key"));
                                            spot.setEnabled(obj.optInt("num", 0) > 0);
                                            spot.setType(obj.optInt("type"));
                                            redSpotList.add(spot);
                                        }
                                    }
                                }
                                // The listener receives an empty list, not null, when data or the
                                // redDot array is missing.
                                listener.onSuccess(giftSpot, redSpotList);
                            });
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getMenuConfig calls requester.getBuoyConfig, keeps only the items whose status is 1, sorts
     * them by order and passes the result to the listener. It also sets SdkConstants.loggedIn from
     * whether the data array is empty.
     */
    public void getMenuConfig(final Activity activity, final MenuListListener listener) {
        Logger.debug(logTag, "gbc");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getBuoyConfig(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gbc ret:" + json.toString());
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            final JSONArray arr = json.optJSONArray("data");
                            if (arr == null) return;
                            // An empty array sets SdkConstants.loggedIn to false, and the runnable
                            // returns here without building a list.
                            if (arr.length() <= 0) {
                                SdkConstants.loggedIn = false;
                                return;
                            }
                            // loggedIn becomes true as soon as the array has any entry, before
                            // status filtering. An array whose items are all status 0 still sets
                            // it to true.
                            SdkConstants.loggedIn = true;
                            final List<MenuItem> menuList = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                // A non-object element throws, so the whole response goes to
                                // onFail(10100, ...). loggedIn has already been set to true by
                                // then.
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj == null) continue;
                                MenuItem item = new MenuItem();
                                item.setKey(obj.optString("key", ""));
                                // The server's "name" key becomes the item's title. Missing
                                // strings default to "", and numbers to 0.
                                item.setTitle(obj.optString("name", ""));
                                item.setUrl(obj.optString("url", ""));
                                item.setIcon(obj.optString("icon", ""));
                                item.setStatus(obj.optInt("status", 0));
                                item.setOrientation(obj.optInt("orientation", 0));
                                item.setOrder(obj.optInt("order", 0));
                                // Only status 1 items are kept. An item with no status gets 0 and
                                // is dropped.
                                if (item.getStatus() == 1) {
                                    menuList.add(item);
                                }
                            }
                            // Items are sorted in ascending order. Collections.sort is stable, so
                            // items with the same order stay in server order: orders 3, 1, 3 come
                            // out as 1, 3, 3, with the two 3s unswapped.
                            Collections.sort(menuList, new Comparator<MenuItem>() {
                                @Override
                                public int compare(MenuItem item1, MenuItem item2) {
                                    return item1.getOrder() - item2.getOrder();
                                }
                            });
                            // The sorted list is handed to the UI thread. It may be empty if no
                            // item has status 1.
                            activity.runOnUiThread(() -> listener.onSuccess(menuList));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * Calls createSubAccount with name and reports 0 on success.
     */
    public void createSubAccount(final Activity activity, final String name, final CodeListener listener) {
        // createSubAccount sends the name to requester.createSubAccount. A code of 0 gives
        // onSuccess(0), and no other field of the body is read.
        Logger.debug(logTag, "csa");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // The name is passed as given. Checking for empty or duplicate names is left
                    // to AccountApi and the server.
                    HttpResponse response = requester.createSubAccount(activity, name);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "csa ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            activity.runOnUiThread(() -> listener.onSuccess(0));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * getChangeCode calls requester.getChangeCode. On code 0 it shows the send-success string and
     * then calls onSuccess(0).
     */
    public void getChangeCode(final Activity activity, final CodeListener listener) {
        Logger.debug(logTag, "gcc");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = requester.getChangeCode(activity);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "gcc ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            activity.runOnUiThread(() -> {
                                // The toast comes before the listener call, so a listener that
                                // shows its own UI does so after the toast has started.
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_verification_code_send_success"));
                                listener.onSuccess(0);
                            });
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * verifyChangeCode sends the code to requester.verifyChangeCode and reports onSuccess(0) or
     * onFail. No state in SdkConstants is updated.
     */
    public void verifyChangeCode(final Activity activity, final String code, final CodeListener listener) {
        Logger.debug(logTag, "vcc");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // This is the same endpoint as verifyChangeCodeJs. The two differ only in what
                    // the listener receives and in the 1002 handling.
                    HttpResponse response = requester.verifyChangeCode(activity, code);
                    if (response != null && response.isSuccess()) {
                        final JSONObject json = response.toJsonObject();
                        Logger.debug(logTag, "vcc ret:" + json);
                        int retCode = json.optInt("code");
                        final String retMessage = json.optString("msg");
                        if (retCode == 0) {
                            activity.runOnUiThread(() -> listener.onSuccess(0));
                        } else if (retCode == 1002) {
                            activity.runOnUiThread(() -> {
                                UiUtil.showToast(activity, ResourceUtil.getString(activity, "u_float_invalid_token"));
                                ISwitchSubAccountListener switchListener = SdkConstants.switchSubAccountListener;
                                if (switchListener != null) {
                                    switchListener.onSuccess(false);
                                }
                            });
                        } else {
                            activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                        }
                    } else {
                        activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
                    }
                } catch (final Exception e) {
                    ExceptionLogger.logException(e);
                    activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
                }
            }
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * This is the raw-response wrapper for requester.getPassPhoneCode. The listener gets the body
     * string on code 0.
     */
    public void getPassPhoneCodeJs(final Activity activity, final ICommonListener listener) {
        Logger.debug(logTag, "gpcjsjv");
        Runnable r = () -> {
            runGetPassPhoneCodeJsRequest(activity, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runGetPassPhoneCodeJsRequest(final Activity activity, ICommonListener listener) {
        try {
            // No input besides the activity is sent. Other than that, the handler follows the
            // runRebindApplyRequest pattern.
            HttpResponse response = requester.getPassPhoneCode(activity);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "gpcjsjv ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * This is the raw-response wrapper for requester.verifyPassPhoneCode. It sends the caller's
     * code unchanged.
     */
    public void verifyPassPhoneCodeJs(final Activity activity, final String code, final ICommonListener listener) {
        Logger.debug(logTag, "vpcjsjv");
        Runnable r = () -> {
            runVerifyPassPhoneCodeJsRequest(activity, code, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runVerifyPassPhoneCodeJsRequest(final Activity activity, String code, ICommonListener listener) {
        try {
            // A 1002 body code reaches the listener as a plain onFail, because this helper has no
            // switch-account branch.
            HttpResponse response = requester.verifyPassPhoneCode(activity, code);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "vpcjsjv ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * getAccountInfoJs calls the same requester.getAccountInfo as getSubAccountInfo, but returns
     * the raw body and leaves SdkConstants.userEntity unchanged.
     */
    public void getAccountInfoJs(final Activity activity, final ICommonListener listener) {
        Logger.debug(logTag, "gpcijs");
        Runnable r = () -> {
            runGetAccountInfoJsRequest(activity, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runGetAccountInfoJsRequest(final Activity activity, ICommonListener listener) {
        try {
            // Because nothing is parsed into LoginAccount, a caller that needs userEntity updated
            // has to use getSubAccountInfo.
            HttpResponse response = requester.getAccountInfo(activity);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "gpcijs ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * This is the raw-response twin of getChangeCode. The listener gets the body string and no
     * toast is shown.
     */
    public void getChangeCodeJs(final Activity activity, final ICommonListener listener) {
        Logger.debug(logTag, "gpcjswpcb");
        Runnable r = () -> {
            runGetChangeCodeJsRequest(activity, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runGetChangeCodeJsRequest(final Activity activity, ICommonListener listener) {
        try {
            // Same endpoint as getChangeCode, without the send-success toast and without the 1002
            // branch.
            HttpResponse response = requester.getChangeCode(activity);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "gpcjswpcb ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * This is the raw-response twin of verifyChangeCode. Its listener is an ICommonListener, not a
     * CodeListener.
     */
    public void verifyChangeCodeJs(final Activity activity, final String code, final ICommonListener listener) {
        Logger.debug(logTag, "vpcjswpcb");
        Runnable r = () -> {
            runVerifyChangeCodeJsRequest(activity, code, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runVerifyChangeCodeJsRequest(final Activity activity, String code, ICommonListener listener) {
        try {
            // Same endpoint as verifyChangeCode. The raw body goes to the listener instead of
            // onSuccess(0).
            HttpResponse response = requester.verifyChangeCode(activity, code);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "vpcjswpcb ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * Calls verifyAccount with phone and vcode and reports the raw response.
     */
    public void verifyAccountJs(final Activity activity, final String phone, final String vcode, final ICommonListener listener) {
        Logger.debug(logTag, "vpcjs");
        Runnable r = () -> {
            runVerifyAccountJsRequest(activity, phone, vcode, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runVerifyAccountJsRequest(final Activity activity, String phone, final String vcode, ICommonListener listener) {
        try {
            // Whatever the outcome, the shared account state stays as it was. Only verifyAccount
            // writes the returned account into SdkConstants.
            HttpResponse response = requester.verifyAccount(activity, phone, vcode);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "vpcjs ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * Calls getBindCode with the phone and reports the raw response, without the toast shown by
     * getBindPhoneCode.
     */
    public void getBindCodeJs(final Activity activity, final String phone, final ICommonListener listener) {
        // The handler behind this wrapper reads code with the one-argument optInt, so a missing
        // code counts as success here, unlike in getBindPhoneCode.
        Logger.debug(logTag, "gpcjs");
        Runnable r = () -> {
            runGetBindCodeJsRequest(activity, phone, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runGetBindCodeJsRequest(final Activity activity, String phone, ICommonListener listener) {
        try {
            // This is the same endpoint as getBindPhoneCode. Here 1002 becomes an ordinary onFail,
            // and success returns the body instead of a 1000-or-0 status.
            HttpResponse response = requester.getBindCode(activity, phone);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "gpcjs ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * The request runs in runGetSubListJsRequest, which is declared earlier in this class.
     */
    public void getSubListJs(final Activity activity, final ICommonListener listener) {
        Logger.debug(logTag, "gsljs");
        Runnable r = () -> {
            runGetSubListJsRequest(activity, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    /**
     * Calls sendSms with tel and reports the raw response.
     */
    public void sendSms(final Activity activity, final String tel, final ICommonListener listener) {
        // The log tag differs from resendSms, and so does the AccountApi method,
        // requester.sendSms.
        Logger.debug(logTag, "api pa gsc");
        Runnable r = () -> {
            runSendSmsRequest(activity, tel, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runSendSmsRequest(final Activity activity, String tel, ICommonListener listener) {
        try {
            // Only tel is sent. The outcome is reported through the raw-response pattern.
            HttpResponse response = requester.sendSms(activity, tel);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "api pa gsc ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * Calls bindPhone with tel and code and reports the raw response.
     */
    public void bindPhone(final Activity activity, final String tel, final String code, final ICommonListener listener) {
        // bindPhone sends tel and code to requester.bindPhone. Phone state held elsewhere is not
        // updated here.
        Logger.debug(logTag, "api pa vsc");
        Runnable r = () -> {
            runBindPhoneRequest(activity, tel, code, listener);
        };
        TaskRunner.getInstance().execute(r);
    }

    private void runBindPhoneRequest(final Activity activity, String tel, String code, ICommonListener listener) {
        try {
            // Any nonzero code reaches onFail with the server's msg, which is "" when absent.
            HttpResponse response = requester.bindPhone(activity, tel, code);
            if (response != null && response.isSuccess()) {
                final JSONObject json = response.toJsonObject();
                Logger.debug(logTag, "api pa vsc ret:" + json);
                int retCode = json.optInt("code");
                final String retMessage = json.optString("msg");
                if (retCode == 0) {
                    activity.runOnUiThread(() -> listener.onSuccess(json.toString()));
                } else {
                    activity.runOnUiThread(() -> listener.onFail(retCode, retMessage));
                }
            } else {
                activity.runOnUiThread(() -> listener.onFail(10100, "response is fail"));
            }
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
            activity.runOnUiThread(() -> listener.onFail(10100, e.toString()));
        }
    }

    /**
     * This static accessor returns the given client's AccountApi, the same object every request
     * here uses, so outside calls share it too. Passing a null client throws a
     * NullPointerException.
     */
    public static AccountApi getRequester(FloatingApiClient client) {
        return client.requester;
    }

    /**
     * This returns the current value of the shared tag.
     */
    public static String getLogTag() {
        return logTag;
    }
}
