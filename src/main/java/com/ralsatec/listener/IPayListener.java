/*
 * Reports how a payment ended: success with three strings, failure with a message, or cancel;
 * every callback names the order.
 */
package com.ralsatec.listener;

/**
 * The channel reports (sdkOrderId, cpOrderId, extraParams) to the core's listener; the game's listener
 * gets (cpOrderId, goodsId, extras).
 */
public interface IPayListener {
    void onSuccess(String orderId, String cpOrderId, String extraParams);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
