/*
 * Resolves resource ids by name and type through Resources.getIdentifier, with one wrapper per
 * type and a string lookup that falls back to an empty string.
 */
package com.syvinor.sdk.floating.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's own package (the checked-in R ids are not read).
 * A missing name gives 0.
 */
public class ResourceUtil {
    private static int find(Context ctx, String name, String type) {
        // Looks in the context's package name, so the resources must be merged into the app under
        // exactly these names; lookup by name is slower than a compiled id.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getId(Context ctx, String name) {
        return find(ctx, name, "id");
    }

    public static int getLayoutId(Context ctx, String name) {
        return find(ctx, name, "layout");
    }

    public static int getDrawableId(Context ctx, String name) {
        return find(ctx, name, "drawable");
    }

    public static int getStyleId(Context ctx, String name) {
        return find(ctx, name, "style");
    }

    public static int getStringId(Context ctx, String name) {
        return find(ctx, name, "string");
    }

    /** The text of the string resource, or "" when there is none by that name. */
    public static String getString(Context ctx, String name) {
        int id = getStringId(ctx, name);
        // 0 is never a valid resource id, so it marks a missing name.
        return id == 0 ? "" : ctx.getString(id);
    }
}
