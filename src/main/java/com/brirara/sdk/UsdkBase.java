/*
 * Base class for Unity plug-ins; Usdk sets mActivity after the no-argument constructor runs, so it
 * is still null inside a subclass's constructor.
 */
package com.brirara.sdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * A Unity plug-in: it works on the game's activity and answers Unity on the GameObject that the game
 * listens on.
 */
public class UsdkBase {

    private static final String GAME_OBJECT = "GameMain";

    protected Activity mActivity;

    /**
     * Calls the method named by method on the GameMain object, with data as its only string
     * argument.
     */
    protected void sendCallBack2Unity(String method, String data) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, data);
    }
}
