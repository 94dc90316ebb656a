/*
 * Delivers three strings, cid, channel and thirdChannelId, or a failure code and message.
 */
package com.syvinor.sdk.floating.listener;

public interface TripleStringListener {
    void onSuccess(String cid, String channel, String thirdChannelId);
    void onFail(int code, String msg);
}
