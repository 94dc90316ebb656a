/*
 * Keeps a stack of floating dialogs per activity in a static map. show builds a dialog from its
 * class by reflection, gives it a copy of the arguments and sets up its views, then hides or
 * closes the old top and shows the new one. dismiss closes the top and brings back the one under
 * it. A shared argument cache lets one dialog leave values for the next, and nothing here locks,
 * so every call and the state they share sit on the same unguarded static fields.
 */
package com.syvinor.sdk.floating.dialog;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one stack of floating dialogs per activity: the top one is shown, the ones under it hidden
 * until it closes. Every open, back and close of a dialog goes through here.
 */
public class DialogManager {
    /**
     * Keyed by the activity object itself; in this class an entry, once created by stack(), is
     * never removed, even after dismissAll empties it.
     */
    private static final Map<Activity, Deque<BaseDialog>> stacks = new HashMap<>();
    private static final DialogParams<String, Object> cache = new DialogParams<>();
    /**
     * Only stored and read here; nothing in this class acts on the flag.
     */
    private static boolean needsRefresh;

    /** Arguments for a dialog, put one by one. */
    public static class DialogParams<K, V> {
        private final Map<K, V> map = new HashMap<>();

        public DialogParams<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }
    }

    public static DialogParams<String, Object> params() {
        return new DialogParams<>();
    }

    /** The shared arguments that dialogs fill for the next one; emptied when that one opens. */
    public static DialogParams<String, Object> getCache() {
        return cache;
    }

    public static void show(Activity activity, Class<? extends BaseDialog> dialogClass) {
        show(activity, dialogClass, params());
    }

    public static void show(Activity activity, Class<? extends BaseDialog> dialogClass, DialogParams<String, Object> params) {
        show(activity, dialogClass, params, false);
    }

    /**
     * Opens the dialog on top of the activity's stack. The one below is hidden, or with replaceTop
     * closed, as a flow that goes on in the new dialog.
     */
    public static void show(Activity activity, Class<? extends BaseDialog> dialogClass, DialogParams<String, Object> params,
                            boolean replaceTop) {
        // Copied before the cache is cleared, so clearing it on the next line does not empty the
        // arguments this dialog receives.
        Map<String, Object> arguments = new HashMap<>(params.map);
        // Compared by identity: only the shared cache object is cleared, and a fresh params()
        // object never is.
        if (params == cache) {
            cache.map.clear();
        }
        BaseDialog dialog;
        try {
            // Every dialog class needs a public constructor that takes just an Activity; otherwise
            // reflection fails and this throws IllegalStateException before the stack is touched.
            dialog = dialogClass.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalStateException("cannot open " + dialogClass.getName(), e);
        }
        // Arguments and views are set up before anything changes on the stack, so an exception
        // here leaves the old top shown and the stack as it was.
        dialog.readArguments(arguments);
        dialog.setupViews();
        Deque<BaseDialog> stack = stack(activity);
        BaseDialog top = stack.peek();
        // For example, with stack [B, A], B on top, and C being opened: with replaceTop, B is
        // popped and closed and the stack becomes [C, A]; without it, B is only hidden and the
        // stack becomes [C, B, A].
        if (top != null && replaceTop) {
            stack.pop();
            top.onClose();
            top.close();
        } else if (top != null) {
            top.dismissIfShowing();
        }
        // peek, pop and push all work on the head of the deque, so the head is always the dialog
        // on screen.
        dialog.show();
        stack.push(dialog);
    }

    /** Closes the top dialog and shows again the one under it. */
    public static void dismiss(Activity activity) {
        Deque<BaseDialog> stack = stack(activity);
        // poll rather than pop, so on an empty stack it gives null and the call does nothing.
        BaseDialog top = stack.poll();
        if (top == null) {
            return;
        }
        // Every closing path, here, in show and in dismissAll, runs onClose before close.
        top.onClose();
        top.close();
        BaseDialog next = stack.peek();
        if (next != null) {
            // The dialog below was hidden when this one opened; it is shown again and then told
            // through onResume that it is back on top.
            next.showIfNotShowing();
            next.onResume();
        }
    }

    /** Closes every dialog of the activity. */
    public static void dismissAll(Activity activity) {
        Deque<BaseDialog> stack = stack(activity);
        // Closes from the top down; dialogs below the top are closed without being shown again
        // first.
        for (BaseDialog dialog; (dialog = stack.poll()) != null; ) {
            dialog.onClose();
            dialog.close();
        }
    }

    public static int getDialogCount(Activity activity) {
        // Asking about an activity with no dialogs creates an empty stack for it and gives 0.
        return stack(activity).size();
    }

    /** Only the dialog on top hears of it: the hidden ones would show themselves again. */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        BaseDialog top = stack(activity).peek();
        if (top != null) {
            top.onConfigurationChanged(newConfig);
        }
    }

    public static boolean needsRefresh() {
        return needsRefresh;
    }

    public static void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    private static Deque<BaseDialog> stack(Activity activity) {
        // Creates the stack lazily; every public method goes through here, so none of them ever
        // sees a missing stack.
        Deque<BaseDialog> stack = stacks.get(activity);
        if (stack == null) {
            stack = new ArrayDeque<>();
            stacks.put(activity, stack);
        }
        return stack;
    }
}
