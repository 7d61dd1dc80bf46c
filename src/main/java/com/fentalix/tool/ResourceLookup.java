/*
 * Looks up resource ids by name and type in the app's own package, so callers can refer to
 * layouts, views and strings by name string. getIdentifier returns 0 when nothing matches.
 */
package com.fentalix.tool;

import android.content.Context;

/**
 * 按名字查找应用的资源ID
 */
public final class ResourceLookup {

    private ResourceLookup() {
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
