package com.syvinor.sdk.floating.listener;

import org.json.JSONObject;

/**
 * Callback delivering a parsed JSON object.
 */
public interface JsonResultListener {
    /**
     * Success carries a code together with the parsed object.
     */
    void onResult(int code, JSONObject json);
    void onFail(int code, String msg);
}
