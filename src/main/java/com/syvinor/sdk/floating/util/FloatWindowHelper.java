/*
 * Runs a polling loop on a main-thread Handler while an activity is set. Each pass starts the
 * login check, queues the red-dot request behind it on the worker, and schedules the next pass.
 * The red-dot answer switches the floating menu's items and shows its news. start and stop share
 * the activity field, which the runnables read each time they run, so after stop a pending red-dot
 * request or answer does nothing.
 */
package com.syvinor.sdk.floating.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.syvinor.sdk.floating.entity.ConfigItem;
import com.syvinor.sdk.floating.http.FloatingApiClient;
import com.syvinor.sdk.floating.listener.PairListener;
import com.syvinor.sdk.floating.view.FloatingMenuView;

import java.util.List;

/**
 * While the floating ball is shown, polls the server: the silent login check (an invalid token logs
 * the player out through the switch listener), then the red dots and news of the menu.
 */
public class FloatWindowHelper {
    /** How often the server is asked, in milliseconds. */
    public static final long POLL_MILLIS = 30000;
    private static final String TAG = "sdk.f.fwh";
    private static final FloatWindowHelper instance = new FloatWindowHelper();
    /**
     * Bound to the main looper, so poll and its rescheduling always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;

    public static FloatWindowHelper getInstance() {
        return instance;
    }

    /**
     * The login check first. The red dots are asked for after the check's answer has reached the UI
     * thread (the worker runs one call at a time): when the token was dead, the player is logged out by
     * then, the ball hidden and polling stopped, so no second call meets the dead token.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Held in a local so the lambda below still reaches this pass's activity if stop
            // clears the field; redDots then checks the field itself.
            final Activity act = activity;
            FloatingApiClient.getInstance().checkLoginState(act);
            // An empty task whose only job is to hop back to the UI thread, so that getRedDots is
            // started from there.
            TaskRunner.getInstance().execute(() -> act.runOnUiThread(redDots));
            // Rescheduling happens on every pass; only stop, by removing poll, ends the loop.
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    private final Runnable redDots = new Runnable() {
        @Override
        public void run() {
            if (activity != null) {
                FloatingApiClient.getInstance().getRedDots(activity, showRedDots);
            }
        }
    };

    private final PairListener showRedDots = new PairListener() {
        @Override
        public void onSuccess(ConfigItem news, List<ConfigItem> dots) {
            if (activity == null) {
                return;
            }
            FloatingMenuView menu = FloatingMenuView.getOrCreate(activity);
            // Each dot switches one menu item by its key; items the server leaves out keep their
            // current state.
            for (ConfigItem dot : dots) {
                menu.setItemState(dot.getKey(), dot.isEnabled());
            }
            // Missing or disabled news leaves the menu's news as it is; nothing here hides it.
            if (news != null && news.isEnabled()) {
                menu.showNews(news.getKey());
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.error(TAG, "red dots fail, code:" + code + ",msg:" + msg);
        }
    };

    /** Polls now and then every POLL_MILLIS; a second start only restarts the cycle. */
    public void start(Activity act) {
        activity = act;
        // Removing the old callback first keeps a single chain; without it, a second start would
        // run two chains, each posting itself every 30 seconds.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stop() {
        handler.removeCallbacks(poll);
        // A red-dot task already queued on the worker still runs, but redDots and showRedDots then
        // find no activity and return.
        activity = null;
    }
}
