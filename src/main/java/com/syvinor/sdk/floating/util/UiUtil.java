/*
 * Groups small static helpers for the floating SDK's views and requests. The only state is the
 * application context that init sets and release clears, which showToast prefers over the caller's
 * context.
 */
package com.syvinor.sdk.floating.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvinor.sdk.floating.http.RequestSigner;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The floating SDK's small UI helpers.
 */
public class UiUtil {
    /** The application, kept from init to release, so a toast outlives the dialog that raised it. */
    private static Context appContext;

    public static void init(Activity activity) {
        // The application context, not the activity, so holding it statically keeps no activity
        // alive.
        appContext = activity.getApplicationContext();
    }

    public static void release() {
        appContext = null;
    }

    /** A short toast; an empty message shows nothing. */
    public static void showToast(Context ctx, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Falls back to the caller's context before init or after release.
        Toast.makeText(appContext != null ? appContext : ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /** dp to px, truncated. */
    public static int dp2px(Context ctx, float dp) {
        // Truncates rather than rounds: 10 dp at density 2.75 is 27.5 and gives 27.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density);
    }

    /** A solid rounded background: color "#RRGGBB" or "#AARRGGBB", the corner radius in dp. */
    public static GradientDrawable createBackground(String color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "#12345".
        drawable.setColor(Color.parseColor(color));
        // Uses the system display metrics, so no context is needed: 8 dp at density 3 gives a 24
        // px radius.
        drawable.setCornerRadius(radiusDp * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to fit: "13800138000" passes, while "+8613800138000" and
        // any 10-digit number fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Whether this package is the official app, the one login type that switches accounts in place. */
    public static boolean isOfficialApp() {
        // equals is called on the constant, so a null login type gives false.
        return "0".equals(SdkConfig.getInstance().getLoginType());
    }

    public static boolean isAppInstalled(Context ctx, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // An absent package throws NameNotFoundException, which is taken as the not-installed
            // answer.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app if its package is installed, otherwise its link (a download). */
    public static void openOrDownloadApp(Activity activity, String pkg, String url) {
        // The launch intent is only looked up for an installed package; it can still be null, for
        // example when the app has no launcher activity, and then the url is tried.
        Intent launch = isAppInstalled(activity, pkg) ? activity.getPackageManager().getLaunchIntentForPackage(pkg) : null;
        if (launch != null) {
            activity.startActivity(launch);
        } else if (!TextUtils.isEmpty(url)) {
            // With neither a launchable app nor a url, nothing happens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** 11 characters keep the first 3 and last 4 ("138****8000"); anything else is shown as it is. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // substring(7) keeps characters 7 to 10, the last four; only the length is checked, so any
        // 11 characters are masked.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String formatTime(long millis, String pattern) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe; the default
        // locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static void copyToClipboard(Context ctx, String text) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard, under the label "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getLanguage(Context ctx) {
        // Configuration.locale is the primary locale; this gives a language code such as "en" or
        // "zh".
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    /** A JSON object of the pairs key1, value1, key2, value2, ... */
    public static String buildJson(String... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        // The bound i + 1 < length stops before a key that has no value, so an odd trailing key is
        // dropped; with a duplicate key, JSONObject.put keeps the last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        return json.toString();
    }

    /** The signature of the pairs key1, value1, ... by RequestSigner's rule. */
    public static String buildSign(String... keyValues) {
        // Signs exactly the pairs given, with none of the config defaults that sign adds, but with
        // the same sorting, joining and key.
        return RequestSigner.signPairs(keyValues);
    }
}
