/*
 * Declares the host activity's lifecycle callbacks as a channel receives them; each gets the
 * activity, and onNewIntent and onActivityResult also get the intent and the request and result
 * codes.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.content.Intent;

/**
 * The host activity's lifecycle, as the core forwards it to the channel.
 */
public interface ILifecycleBase {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);
}
