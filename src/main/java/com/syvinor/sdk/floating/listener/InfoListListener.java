package com.syvinor.sdk.floating.listener;

import com.syvinor.sdk.floating.entity.DownloadTask;

import java.util.List;

/**
 * Success delivers gifts, and failure a code and message.
 */
public interface InfoListListener {
    void onSuccess(List<DownloadTask> gifts);
    void onFail(int code, String msg);
}
