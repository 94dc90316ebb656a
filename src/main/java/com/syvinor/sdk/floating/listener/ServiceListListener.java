package com.syvinor.sdk.floating.listener;

import com.syvinor.sdk.floating.entity.AccountInfo;

import java.util.List;

/**
 * Success delivers game records, and failure a code and message.
 */
public interface ServiceListListener {
    void onSuccess(List<AccountInfo> gameRecords);
    void onFail(int code, String message);
}
