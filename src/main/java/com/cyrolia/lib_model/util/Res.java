package com.cyrolia.lib_model.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyrolia.lib_model.base.BaseApplication;

/**
 * Looks up the app's drawables by resource name, e.g. "ic_home" or "ic_home_night".
 */
public class Res {

    /** The drawable's resource id, or 0 when no drawable has that name. */
    public static int getDrawableID(String name) {
        Context context = BaseApplication.Companion.context();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The drawable of that name, or null when there is none. */
    public static Drawable getDrawable(String name) {
        int id = getDrawableID(name);
        return id == 0 ? null : BaseApplication.Companion.context().getResources().getDrawable(id, null);
    }
}
