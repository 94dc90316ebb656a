package com.syvinor.sdk.floating.listener;

import com.syvinor.sdk.floating.entity.OrderInfo2;

import java.util.List;

/**
 * Success delivers the orders plus two separate state strings.
 */
public interface TaskListListener {
    void onSuccess(List<OrderInfo2> orders, String stateA, String stateB);
    void onFail(int code, String msg);
}
