/*
 * Callback, set through FloatingManager.setChannelInfoListener, receiving a support flag and
 * channel identifiers.
 */
package com.syvinor.sdk.floating;

public interface IChannelInfoListener {
    void onSuccess(boolean support, String cpsId, String cpsName, String c_customer_id);
}
