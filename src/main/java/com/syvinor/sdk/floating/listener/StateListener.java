package com.syvinor.sdk.floating.listener;

/**
 * Listener with two parameterless state notifications.
 */
public interface StateListener {
    /**
     * Neither callback carries data, so implementations track state themselves.
     */
    void onStart();
    void onStop();
}
