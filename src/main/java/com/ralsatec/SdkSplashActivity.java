/*
 * Shows the app's label in large white text, centred on a dark blue screen, then calls the
 * subclass's onSplashStop on the main thread after SPLASH_MILLIS. What comes after the splash is
 * left to onSplashStop.
 */
package com.ralsatec;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The launcher's splash: the app's name on a plain screen for SPLASH_MILLIS, then onSplashStop().
 */
public abstract class SdkSplashActivity extends Activity {
    /**
     * In milliseconds, so the splash lasts 1.5 seconds.
     */
    public static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        // The label comes from the application's manifest entry, through the package manager.
        splash.setText(getApplicationInfo().loadLabel(getPackageManager()));
        splash.setTextColor(Color.WHITE);
        splash.setTextSize(28);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, SPLASH_MILLIS);
    }

    public abstract void onSplashStop();
}
