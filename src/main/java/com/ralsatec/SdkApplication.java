/*
 * Loads the SDK core's configuration when the process starts, before any activity runs.
 */
package com.ralsatec;

import android.app.Application;

/**
 * The game's Application extends this, so the SDK core has its configuration before any activity
 * starts.
 */
public class SdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RalsaTec.getInstance().loadConfig(this);
    }
}
