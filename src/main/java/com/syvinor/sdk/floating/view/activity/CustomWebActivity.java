/*
 * Shows a full-screen WebView that loads a URL passed in by the launching Intent. Before loading,
 * it packs the account extras from the same Intent, plus two SdkConfig values, into a Base64 JSON
 * string and hands it to a JsBridge that page script reaches as "HeroJs". The bridge calls back
 * through ActionListener: onError finishes the activity for codes 1, 0 and -1, and onComplete
 * turns off the back key for good. reportAccountInfo must run before loadUrl because it is what
 * fills unBindUrl.
 */
package com.syvinor.sdk.floating.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvinor.sdk.floating.listener.ActionListener;
import com.syvinor.sdk.floating.listener.JsBridge;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.SdkConstants;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CustomWebActivity extends Activity implements ActionListener {
    private WebView webView;

    /**
     * Assigned only in reportAccountInfo from the "unBindUrl" extra, so it becomes null when that
     * extra is absent.
     */
    private String unBindUrl = "";

    /**
     * Starts true; once onComplete clears it nothing in this class sets it back.
     */
    private final AtomicBoolean backEnabled = new AtomicBoolean(true);

    /**
     * UTF-8 bytes encoded with NO_WRAP, so the result is a single line with no newline characters;
     * for example "{}" becomes "e30=".
     */
    public static String encodeBase64(String content) {
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A missing int or long extra is stored as -1, while a missing string extra gives a null
     * value, which Android's JSONObject.put treats as removing that key.
     */
    private void reportAccountInfo(JsBridge jsBridge) {
        try {
            Intent intent = getIntent();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("suid", intent.getStringExtra("suid"));
            jsonObject.put("regFlag", intent.getIntExtra("regFlag", -1));
            jsonObject.put("createTime", intent.getLongExtra("createTime", -1));
            jsonObject.put("uname", intent.getStringExtra("uname"));
            jsonObject.put("phoneNo", intent.getStringExtra("phoneNo"));
            jsonObject.put("productId", SdkConfig.getInstance().getCnProductId());
            jsonObject.put("cToken", SdkConfig.getInstance().getChannelToken());
            // If an earlier put throws, this line is skipped and unBindUrl keeps its initial empty
            // string.
            unBindUrl = intent.getStringExtra("unBindUrl");
            jsBridge.setJsData(encodeBase64(jsonObject.toString()));
        } catch (Exception e) {
            // On any failure, page script gets an empty string instead of the Base64 payload.
            jsBridge.setJsData("");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Code 1 is forwarded to the global listener and then falls into the finish branch. Codes
        // -1 and 0 finish without forwarding, and any other code leaves the activity open.
        switch (code) {
            case 1:
                if (SdkConstants.floatingListener != null) {
                    SdkConstants.floatingListener.onError(code, message);
                }
                // falls through
            case -1:
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete() {
        backEnabled.set(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(webView, this, this);
        // Must come before loadUrl, since this call sets unBindUrl and stores the bridge data
        // before the page can read it.
        reportAccountInfo(jsBridge);
        webView.addJavascriptInterface(jsBridge, "HeroJs");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(unBindUrl);
    }

    @Override
    public void onBackPressed() {
        // While back is disabled the key is swallowed entirely: no history step and no finish.
        if (backEnabled.get()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

}
