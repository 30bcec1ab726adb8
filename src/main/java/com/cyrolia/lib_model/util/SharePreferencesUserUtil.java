package com.cyrolia.lib_model.util;

import android.content.Context;

import com.cyrolia.lib_model.base.BaseApplication;

/**
 * Settings that belong to the signed-in user; reset() clears them when the user changes.
 */
public class SharePreferencesUserUtil {
    private static final SharePreferencesUserUtil INSTANCE = new SharePreferencesUserUtil();

    public static SharePreferencesUserUtil getInstance() {
        return INSTANCE;
    }

    public void reset() {
        BaseApplication.Companion.context().getSharedPreferences("user_settings", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
