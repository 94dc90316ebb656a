/*
 * Application subclass that adds nothing beyond SdkApplication's own onCreate.
 */
package com.zenvodex.usdk;

import com.ralsatec.SdkApplication;

public class SampleApplication extends SdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
