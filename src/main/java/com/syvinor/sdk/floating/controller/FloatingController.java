/*
 * Contract only, with no behavior: an implementer shows and hides a floating window, keeps the
 * flag setClosed writes and isClosed reads, exposes its views, and receives forwarded activity
 * results, intents and configuration changes.
 */
package com.syvinor.sdk.floating.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

public interface FloatingController {

    void show();
    void hide();
    void onClose();
    boolean isClosed();

    void updateFloatingView();

    View getContentView();
    View getRootView();

    void dismissIfShowing();

    void showIfNotShowing();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void setClosed(boolean closed);
}
