/*
 * A second SharedPreferencesUtil store kept in its own "comment_more" file, with the same typed
 * put and get. It adds clear(), which empties the whole file asynchronously. getInstance creates
 * the store once, lazily.
 */
package com.cyrolia.lib_model.util.explosionfield;

import com.cyrolia.lib_model.util.SharedPreferencesUtil;

/**
 * 评论"查看更多回复"的展开状态（key 为评论 id），离开评论页时清空。
 * 值的类型即默认值的类型。
 */
public class SharedPreferencesCommentMoreUtil extends SharedPreferencesUtil {
    private static SharedPreferencesCommentMoreUtil instance;

    private SharedPreferencesCommentMoreUtil() {
        super("comment_more");
    }

    public static synchronized SharedPreferencesCommentMoreUtil getInstance() {
        if (instance == null) instance = new SharedPreferencesCommentMoreUtil();
        return instance;
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
