/*
 * Builds and caches one plug-in per class name for Unity callers. getPlugin first checks the
 * shared map, and on a miss creates the instance by reflection on the main thread, running it
 * directly when already there or posting it and blocking in get() otherwise. It then gives the
 * instance UnityPlayer.currentActivity before caching it. Any failure to create is logged and
 * answered with null, and nothing is cached, so the next call tries again.
 */
package com.brirara.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * Unity's way in to the plug-ins: one instance of each plug-in class, made when Unity first asks for it
 * and given the game's current activity.
 */
public class Usdk {

    private static final String TAG = "Usdk";
    private static final Map<String, UsdkBase> plugins = new ConcurrentHashMap<>();

    /** The plug-in of this class, or null when it can't be made. */
    public static UsdkBase getPlugin(final String className) {
        UsdkBase plugin = plugins.get(className);
        if (plugin != null) {
            return plugin;
        }
        // Plug-ins are made on the main thread, one after another: a plug-in may make a Handler as it is built.
        FutureTask<UsdkBase> create = new FutureTask<>(() -> {
            // Checked again because two callers can both miss above and both post; the main thread
            // runs their tasks one after another, so the second finds the first one's instance.
            UsdkBase made = plugins.get(className);
            if (made == null) {
                made = (UsdkBase) Class.forName(className).getDeclaredConstructor().newInstance();
                made.mActivity = UnityPlayer.currentActivity;
                plugins.put(className, made);
            }
            return made;
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            create.run();
        } else {
            new Handler(Looper.getMainLooper()).post(create);
        }
        // A failed lookup, constructor or cast reaches here wrapped in an ExecutionException.
        try {
            return create.get();
        } catch (Exception e) {
            Log.e(TAG, "getPlugin " + className, e);
            return null;
        }
    }
}
