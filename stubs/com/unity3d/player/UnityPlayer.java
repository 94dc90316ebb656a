/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt here).
 * UnitySendMessage prints "GameObject.method: message" and keeps every message for a run or a test to read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** The activity that hosts the game, as Unity keeps it. */
    public static Activity currentActivity;

    /** Every message sent, as "GameObject.method: message". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Unity delivers this to the GameObject's method; here it is only recorded and printed.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        messages.add(line);
        System.out.println("[Unity] " + line);
    }
}
