package com.syvinor.sdk.floating.listener;

/**
 * Success delivers three positional strings, so callers must agree on their order.
 */
public interface TripleStringListener {
    void onSuccess(String data, String data1, String data2);
    void onFail(int code, String msg);
}
