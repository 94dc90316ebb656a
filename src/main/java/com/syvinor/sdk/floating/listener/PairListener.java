/*
 * Delivers a primary ConfigItem and its child ConfigItems, or a failure code and message.
 */
package com.syvinor.sdk.floating.listener;

import com.syvinor.sdk.floating.entity.ConfigItem;

import java.util.List;

public interface PairListener {
    void onSuccess(ConfigItem primaryInfo, List<ConfigItem> childInfo);
    void onFail(int code, String msg);
}
