package com.syvinor.sdk.floating.listener;

/**
 * Callback for results reported by the web bridge.
 */
public interface ActionListener {
    /**
     * JsBridge.goBack passes every page status through onError, and success() triggers onComplete.
     */
    void onError(int code, String message);
    void onComplete();
}
