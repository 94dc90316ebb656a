/*
 * Reports success with an int code, or failure with code and message.
 */
package com.syvinor.sdk.floating.listener;

public interface CodeListener {
    void onSuccess(int code);
    void onFail(int code, String msg);
}
