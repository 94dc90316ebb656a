package com.syvinor.sdk.floating.listener;

import com.syvinor.sdk.floating.entity.OrderInfo2;

import java.util.List;

/**
 * Success delivers the sub-accounts plus the package name and URL that come with them.
 */
public interface TaskListListener {
    void onSuccess(List<OrderInfo2> subAccounts, String pkgName, String url);
    void onFail(int code, String msg);
}
