/*
 * Static helpers for the floating UI: hiding views, styling dialog buttons, and picking the base
 * URL stored in SdkConstants.currentTitle along with the shared isBusiness flag. configureBaseUrl
 * first checks demo flags in the given string map, and falls back to the app's manifest meta-data
 * when the app is not a demo. Any exception inside it is swallowed, leaving earlier values in
 * place.
 */
package com.syvinor.sdk.floating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvinor.sdk.floating.util.SdkConstants;

import java.util.Map;

public class FloatingUtils {
    /**
     * Shared static state written by configureBaseUrl. The demo branches only ever set it to true,
     * so an earlier true survives a later call.
     */
    public static boolean isBusiness;

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void hideViews(View view, View view2) {
        view.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
    }

    /**
     * The common look of a dialog's full-width button: plain text, no shadow or padding, 40 dp high
     * under a 10 dp gap.
     */
    public static void applyButtonStyle(Button button) {
        // Converts dp to pixels; at density 2.0 the button is 80 px high with a 20 px top margin.
        float density = button.getResources().getDisplayMetrics().density;
        button.setAllCaps(false);
        button.setStateListAnimator(null);
        button.setPadding(0, 0, 0, 0);
        // LinearLayout.LayoutParams fits only a button whose parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density));
        params.topMargin = (int) (10 * density);
        button.setLayoutParams(params);
    }

    public static void configureBaseUrl(Context ctx, Map<String, String> params) {
        try {
            String isDemo = params.get("is_demo_app");
            String isDemoBusiness = params.get("is_demo_business");
            // The match is exact and case-sensitive, so "TRUE" takes the manifest branch.
            if (!TextUtils.isEmpty(isDemo) && isDemo.equals("true")) {
                String isTestEnvironment = params.get("is_test_environment");
                // Any non-empty value, even "false", selects the dev host.
                if (!TextUtils.isEmpty(isTestEnvironment)) {
                    SdkConstants.currentTitle = "https://other.vendor.example/dev_hu";
                    if (!TextUtils.isEmpty(isDemoBusiness) && isDemoBusiness.equals("true")) {
                        isBusiness = true;
                    }
                } else {
                    String floatUrl = params.get("float_url");
                    if (TextUtils.isEmpty(floatUrl)) {
                        floatUrl = "https://usdk.vendor.example/hu";
                    }
                    Log.d("floaturl", "floaturl:" + floatUrl);
                    SdkConstants.currentTitle = floatUrl;
                    // The business demo always uses the global host
                    if (!TextUtils.isEmpty(isDemoBusiness) && isDemoBusiness.equals("true")) {
                        SdkConstants.currentTitle = "https://global.vendor.example/hu";
                        isBusiness = true;
                    }
                }
            } else {
                // If the manifest has no meta-data, bundle is null and the resulting exception is
                // swallowed, leaving currentTitle unchanged.
                ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if (bundle.containsKey("com.ralsatec.business")) {
                    // A non-Integer value throws ClassCastException, which is caught, so no URL is
                    // set.
                    isBusiness = ((Integer) bundle.get("com.ralsatec.business")).intValue() == 1;
                }
                // When the key is absent, the previous isBusiness value decides the host.
                if (isBusiness) {
                    SdkConstants.currentTitle = "https://global.vendor.example/hu";
                } else {
                    SdkConstants.currentTitle = "https://usdk.vendor.example/hu";
                }
            }
        } catch (Exception ignored) {
        }
    }
}
