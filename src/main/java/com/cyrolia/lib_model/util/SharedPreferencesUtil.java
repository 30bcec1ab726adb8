/*
 * Wraps one SharedPreferences file and stores or reads each value by its runtime type: Boolean,
 * Integer, Long, Float, Set, or otherwise a string. getInstance lazily creates the shared
 * "app_settings" store. Subclasses pass their own file name to the protected constructor. Writes
 * go through apply, so they are saved asynchronously.
 */
package com.cyrolia.lib_model.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrolia.lib_model.base.BaseApplication;

import java.util.Set;

/**
 * App-wide key/value settings; the type of a value is the type of its default.
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    protected final SharedPreferences sp;

    private SharedPreferencesUtil() {
        this("app_settings");
    }

    /** A store of its own under [name] (see SharedPreferencesCommentMoreUtil). */
    protected SharedPreferencesUtil(String name) {
        sp = BaseApplication.Companion.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) instance = new SharedPreferencesUtil();
        return instance;
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Any other type, such as a Double, is stored as its String.valueOf text and must be read
        // back with a String default.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Set) editor.putStringSet(key, (Set<String>) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue) {
        Object value;
        // The default picks the getter, so a key must be read with a default of the same type it
        // was written with. A null default reads the key as a String.
        if (defValue instanceof Boolean) value = sp.getBoolean(key, (Boolean) defValue);
        else if (defValue instanceof Integer) value = sp.getInt(key, (Integer) defValue);
        else if (defValue instanceof Long) value = sp.getLong(key, (Long) defValue);
        else if (defValue instanceof Float) value = sp.getFloat(key, (Float) defValue);
        else if (defValue instanceof Set) value = sp.getStringSet(key, (Set<String>) defValue);
        else value = sp.getString(key, (String) defValue);
        // The cast to T is unchecked. Reading an int key with a Long default fails inside
        // SharedPreferences with a ClassCastException, not here.
        return (T) value;
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
