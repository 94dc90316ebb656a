/*
 * Success delivers one string; failure delivers an int code plus message.
 */
package com.syvinor.sdk.floating.listener;

/**
 * Generic string-result callback.
 */
public interface ICommonListener {
    void onSuccess(String result);
    void onFail(int code, String msg);
}
