package com.cyrolia.lib_model.util.explosionfield;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrolia.lib_model.base.BaseApplication;

/**
 * 评论"查看更多回复"的展开状态（key 为评论 id），离开评论页时清空。
 * 值的类型即默认值的类型。
 */
public class SharedPreferencesCommentMoreUtil {
    private static SharedPreferencesCommentMoreUtil instance;
    private final SharedPreferences sp;

    private SharedPreferencesCommentMoreUtil() {
        sp = BaseApplication.Companion.context().getSharedPreferences("comment_more", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesCommentMoreUtil getInstance() {
        if (instance == null) instance = new SharedPreferencesCommentMoreUtil();
        return instance;
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue) {
        Object value;
        if (defValue instanceof Boolean) value = sp.getBoolean(key, (Boolean) defValue);
        else if (defValue instanceof Integer) value = sp.getInt(key, (Integer) defValue);
        else if (defValue instanceof Long) value = sp.getLong(key, (Long) defValue);
        else if (defValue instanceof Float) value = sp.getFloat(key, (Float) defValue);
        else value = sp.getString(key, (String) defValue);
        return (T) value;
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
