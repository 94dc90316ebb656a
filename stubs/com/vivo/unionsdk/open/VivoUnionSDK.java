/*
 * Stand-in for the vivo union SDK (sign-in and billing are not rebuilt): the called members only.
 * Its screens are played by the run or the test through the play* methods: login answers with the
 * account set (none set: the user closed the screen), the real-name state and the fill screen answer as
 * set, exit confirms or cancels as set. Pay answers unpaid; only a test's own setPaid makes the next pay
 * succeed. Whatever it is handed is recorded.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoUnionSDK {
    /** The answer of a pay that is not paid (any code but 0, -1 and -100). */
    public static final int PAY_UNPAID = -2;

    private static final Handler ui = new Handler(Looper.getMainLooper());
    private static VivoAccountCallback accountCallback;

    private static String[] account;
    private static Boolean realNamed = true;
    private static int age = 18;
    private static int fillResult = -1;
    private static Boolean realNamedAfterFill;
    private static boolean exitConfirm = true;
    private static int payCode = PAY_UNPAID;
    private static String transNo;

    public static boolean privacyAgreed;
    public static final List<VivoRoleInfo> reportedRoles = new CopyOnWriteArrayList<>();
    public static final List<VivoPayInfo> payInfos = new CopyOnWriteArrayList<>();
    public static final List<String> completedOrders = new CopyOnWriteArrayList<>();
    public static final List<VivoConstants.JumpType> jumps = new CopyOnWriteArrayList<>();

    // ---- the screens, played by a run or a test ----

    /** As on a fresh start: nothing recorded, every screen back to its first answer. */
    public static void reset() {
        account = null;
        playRealName(true, 18);
        playFill(-1, null);
        exitConfirm = true;
        payCode = PAY_UNPAID;
        privacyAgreed = false;
        reportedRoles.clear();
        payInfos.clear();
        completedOrders.clear();
        jumps.clear();
    }

    public static void playLogin(String openId, String userName, String authToken) {
        account = new String[]{openId, userName, authToken};
    }

    public static void playLoginCancel() {
        account = null;
    }

    /** The account's real-name state; null makes the query fail. */
    public static void playRealName(Boolean isRealName, int accountAge) {
        realNamed = isRealName;
        age = accountAge;
    }

    /** What the fill screen answers, and the real-name state it leaves (null: the next query fails). */
    public static void playFill(int result, Boolean isRealNameAfter) {
        fillResult = result;
        realNamedAfterFill = isRealNameAfter;
    }

    public static void playExit(boolean confirm) {
        exitConfirm = confirm;
    }

    public static void playPayCancel() {
        payCode = -1;
    }

    /** For a test's own call only: the next pay is paid under this transaction number. */
    public static void setPaid(String transactionNo) {
        payCode = 0;
        transNo = transactionNo;
    }

    // ---- the SDK's members ----

    public static void onPrivacyAgreed(Activity activity) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final String[] answer = account;
        System.out.println("[vivo] login screen: " + (answer == null ? "closed" : answer[1]));
        ui.post(() -> {
            if (answer == null) {
                accountCallback.onVivoAccountLoginCancel();
            } else {
                accountCallback.onVivoAccountLogin(answer[1], answer[0], answer[2]);
            }
        });
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        final Boolean state = realNamed;
        final int answerAge = age;
        ui.post(() -> {
            if (state == null) {
                callback.onGetRealNameInfoFailed();
            } else {
                callback.onGetRealNameInfoSucc(state, answerAge);
            }
        });
    }

    public static void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        final int result = fillResult;
        realNamed = realNamedAfterFill;
        System.out.println("[vivo] real-name screen: " + result);
        ui.post(() -> callback.onRealNameStatus(result));
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        final boolean confirm = exitConfirm;
        System.out.println("[vivo] exit screen: " + (confirm ? "confirm" : "cancel"));
        ui.post(() -> {
            if (confirm) {
                callback.onExitConfirm();
            } else {
                callback.onExitCancel();
            }
        });
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        jumps.add(type);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        System.out.println("[vivo] reportRoleInfo " + roleInfo);
        reportedRoles.add(roleInfo);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        System.out.println("[vivo] pay screen " + payInfo);
        payInfos.add(payInfo);
        final int code = payCode;
        final OrderResultInfo result = new OrderResultInfo(code == 0 ? transNo : null);
        payCode = PAY_UNPAID;
        ui.post(() -> callback.onVivoPayResult(code, result));
    }

    public static void reportOrderComplete(List<String> transNoList, boolean isReportByServer) {
        completedOrders.addAll(transNoList);
    }
}
