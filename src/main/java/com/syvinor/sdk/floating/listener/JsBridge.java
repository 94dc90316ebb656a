/*
 * Lets a WebView page call into the host through @JavascriptInterface methods, and calls page
 * functions back on the activity's UI thread. The host sets jsData for the page to pull with
 * getData. The page reports an exit through goBack or completion through success, and both are
 * forwarded to the ActionListener. A null activity skips calls into the page, and a null listener
 * drops the reports.
 */
package com.syvinor.sdk.floating.listener;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * JavaScript bridge injected into embedded WebViews.
 */
public class JsBridge {

    private Activity activity;
    private WebView webView;
    private ActionListener listener;
    /**
     * Stays null until setJsData is called.
     */
    private String jsData;
    
    public JsBridge(WebView webView, Activity act, ActionListener li) {
        this.activity = act;
        this.webView = webView;
        this.listener = li;
    }

    /**
     * params is inserted as raw script text, so callers must pass ready-made literals, as getData
     * does with JSONObject.quote.
     */
    public void evaluateJs(final String methodName, final String params) {
        // Calls the named JavaScript function on the UI thread
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:" + methodName + "(" + params + ")", null);
                }
            });

        }
    }
    
    public String getJsData() {
        Log.d("float.web", "jsData:" + jsData);
        return jsData;
    }

    public void setJsData(String jsData) {
        this.jsData = jsData;
    }
    
    /**
     * The page sees jsCallback('', 'sendData', "<jsData>"), jsData quoted as a JSON string. A null
     * jsData arrives as the text "null".
     */
    @JavascriptInterface
    public void getData() {
        Log.d("float", "getData");
        evaluateJs("jsCallback", "\'\',\'sendData\'," + JSONObject.quote(String.valueOf(getJsData())));
    }
    
    @JavascriptInterface
    public void goBack(String jsonStr) {
        Log.d("float", "goBack...jsData:" + jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Missing keys fall back to status 0 and suid "", so the text "{}" reports onError(0,
            // "").
            int status = json.optInt("status", 0);
            String suid = json.optString("suid", "");
            
            if (null != listener) {
                listener.onError(status, suid);
            }
        } catch (Exception e) {
            // Non-JSON input lands here and is reported with code 0 and the parser's message.
            if (null != listener) {
                listener.onError(0, e.getMessage());
            }
        }
    }

    @JavascriptInterface
    public void receiveMsg(String msg) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    
                }
            });

        }
    }

    @JavascriptInterface
    public void success() {
        if (null != listener) {
            listener.onComplete();
        }
    }

}
