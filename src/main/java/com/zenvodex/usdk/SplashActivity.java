/*
 * Splash screen built on SdkSplashActivity. When the splash ends, it starts HeroMainActivity and
 * finishes itself, so Back does not return to the splash.
 */
package com.zenvodex.usdk;

import android.content.Intent;
import android.util.Log;

import com.ralsatec.SdkSplashActivity;

public class SplashActivity extends SdkSplashActivity {

    /**
     * 闪屏结束时调用，启动游戏 Activity 并关闭闪屏。
     */
    @Override
    public void onSplashStop() {

        Log.d("onSplashStop", "onSplashStop: on start goto");
        Intent mainIntent = new Intent(SplashActivity.this, HeroMainActivity.class);
        Log.d("onSplashStop", "onSplashStop: Goto HeroMainActivity");
        startActivity(mainIntent);
        finish();
    }
}
