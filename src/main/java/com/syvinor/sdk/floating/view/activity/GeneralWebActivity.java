/*
 * Shows a titled web page with back and close buttons and a progress bar. The URL comes from an
 * Intent extra, extended with query parameters: role, server and account fields from SdkConfig as
 * JSON, a timestamp in seconds, a signature and a lowercase language code. A JsBridge with no
 * listener is exposed as "local_obj". A page file-upload request stores its callback in
 * fileCallback (legacy openFileChooser overloads) or fileCallbacks (onShowFileChooser). Both open
 * the same image picker with request code 10000, and onActivityResult answers whichever callback
 * is pending and then clears it.
 */
package com.syvinor.sdk.floating.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvinor.sdk.floating.listener.JsBridge;
import com.syvinor.sdk.floating.util.Logger;
import com.syvinor.sdk.floating.util.ResourceUtil;
import com.syvinor.sdk.floating.util.SdkConfig;
import com.syvinor.sdk.floating.util.UiUtil;

import java.net.URLEncoder;

public class GeneralWebActivity extends Activity implements View.OnClickListener {

    private TextView titleView;

    private ImageView backButton;

    private ImageView closeButton;

    private ProgressBar progressBar;

    private WebView webView;

    private String pageTitle;

    /**
     * Single-Uri callback kept between the page's upload request and the picker result, and nulled
     * once it is answered.
     */
    private ValueCallback<Uri> fileCallback;

    /**
     * Multi-Uri callback from onShowFileChooser, nulled after it receives a value so it is never
     * answered twice.
     */
    private ValueCallback<Uri[]> fileCallbacks;

    /**
     * Collects clip-data Uris first, then replaces them with the data string if one exists, so a
     * result carrying both yields only the single data Uri. A clip of 3 items with no data string
     * gives an array of 3, while a cancel or a null intent delivers null. The callback is answered
     * exactly once and then cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        // 5.0以上
        Uri[] results = null;
        if (requestCode == 10000 && fileCallbacks != null) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Called even with null, which tells WebView that the chooser was cancelled.
            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Offers images only, and the chooser title is empty.
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, ""), 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For the picker's code, the multi-Uri callback takes priority and goes through
        // handleFileResult. Otherwise the single callback receives the intent data, or null on
        // cancel. For any other request code, whichever callback is pending gets null.
        if (requestCode == 10000) {
            if (fileCallback != null || fileCallbacks != null) {
                // Computed before branching but used only by the single-Uri path.
                Uri result = (intent != null && resultCode == Activity.RESULT_OK) ? intent.getData() : null;
                if (fileCallbacks != null) {
                    handleFileResult(requestCode, resultCode, intent);
                    return;
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                } else {
                    return;
                }
            }
        } else {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            } else if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
                fileCallbacks = null;
                return;
            } else {
                return;
            }
        }

        // Reached only on the single-Uri paths, or when nothing was pending, and clears
        // fileCallback so a later result cannot fire it again.
        fileCallback = null;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Back only steps through history and does nothing on the first page, where onPageFinished
        // has hidden the button. Close always finishes.
        if (view.getId() == ResourceUtil.getId(this, "u_float_web_back")) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (view.getId() == ResourceUtil.getId(this, "u_float_web_close")) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "u_float_activity_general_web"));
        pageTitle = getIntent().getStringExtra("flag_web_view_title");
        StringBuilder url = new StringBuilder(getIntent().getStringExtra("flag_web_view_url"));
        titleView = findViewById(ResourceUtil.getId(this, "u_float_web_title"));
        titleView.setText(pageTitle);
        backButton = findViewById(ResourceUtil.getId(this, "u_float_web_back"));
        backButton.setOnClickListener(this);
        closeButton = findViewById(ResourceUtil.getId(this, "u_float_web_close"));
        closeButton.setOnClickListener(this);
        progressBar = findViewById(ResourceUtil.getId(this, "u_float_web_progress_bar"));
        webView = findViewById(ResourceUtil.getId(this, "u_float_web_view"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // No ActionListener is given to this bridge, unlike the one in CustomWebActivity.
        webView.addJavascriptInterface(new JsBridge(webView, this, null), "local_obj");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Recomputed after every page load, so the back button is visible only while there
                // is history to return to.
                backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load, so that page is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link-triggered navigation shows the bar reset to 0. The super call returns
                // false, so WebView still loads the URL itself.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // These overloads carry no @Override; each stores the single-Uri callback and opens
            // the same picker, ignoring acceptType and capture.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                GeneralWebActivity.this.openFileChooser();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileCallback = valueCallback;
                GeneralWebActivity.this.openFileChooser();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                GeneralWebActivity.this.openFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallbacks, FileChooserParams fileChooserParams) {
                // Returning true tells WebView that this code will answer valueCallbacks, which
                // onActivityResult always does.
                fileCallbacks = valueCallbacks;
                GeneralWebActivity.this.openFileChooser();
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden, and only shouldOverrideUrlLoading shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        try {
            // Arguments go in as alternating names and values; phone and loginName are always sent
            // empty.
            String data = UiUtil.buildJson(
                    "roleId", SdkConfig.getInstance().getRoleId(),
                    "serverId", SdkConfig.getInstance().getServerId(),
                    "roleName", SdkConfig.getInstance().getRoleName(),
                    "serverName", SdkConfig.getInstance().getServerName(),
                    "phone", "",
                    "uid", SdkConfig.getInstance().getChannelUid(),
                    "productId", SdkConfig.getInstance().getGpi(),
                    "loginName", ""
            );
            // Milliseconds divided down to whole seconds, so 1700000000123 becomes 1700000000.
            long timestamp = System.currentTimeMillis() / 1000;
            String sign = UiUtil.buildSign("data", data, "timestamp", String.valueOf(timestamp));
            String lang = UiUtil.getLanguage(this).toLowerCase();
            // Each parameter is appended with "&", so the incoming URL must already carry a query
            // part. Only data is URL-encoded; sign and lang are appended as returned.
            url.append("&data=").append(URLEncoder.encode(data))
                    .append("&timestamp=").append(timestamp)
                    .append("&sign=").append(sign)
                    .append("&lang=").append(lang);
            webView.loadUrl(url.toString());
        } catch (Exception e) {
            // If any step throws, loadUrl is never reached and the WebView stays blank; the error
            // is only logged.
            Logger.error("sdk.f", e.toString());
        }
    }
}
