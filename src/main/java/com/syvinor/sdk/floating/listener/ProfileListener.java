/*
 * Delivers a LoginAccount on success, or a failure code and message.
 */
package com.syvinor.sdk.floating.listener;

import com.syvinor.sdk.floating.entity.LoginAccount;

public interface ProfileListener {
    void onSuccess(LoginAccount info);
    void onFail(int code, String message);
}
