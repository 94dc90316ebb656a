/*
 * Implements lifecycle forwarding for the vivo channel as a lazily created singleton. Every
 * callback writes one debug line under its tag and ignores the activity, intent and codes it
 * receives.
 */
package com.ralsatec.channel.vivo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralsatec.base.ILifecycleBase;

/**
 * Receives the host activity's lifecycle from the core. The vivo SDK needs none of it, so each event
 * is only logged.
 */
public class Lifecycle implements ILifecycleBase {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile Lifecycle instance;
    /**
     * Built from Sdk.TAG_PRE for each instance; the field is public and not final, so a caller can
     * reassign it.
     */
    public String TAG = Sdk.TAG_PRE + "lifecycle";

    private Lifecycle() {
    }

    public static Lifecycle getInstance() {
        // The first check, without the lock, keeps later calls cheap; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (Lifecycle.class) {
                if (instance == null) {
                    instance = new Lifecycle();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }
}
