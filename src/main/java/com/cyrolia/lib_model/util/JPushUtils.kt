/*
 * Sets the push alias to the user id when UserUtils reports a login, and deletes it on logout.
 * Each request gets a new, increasing sequence number.
 */
package com.cyrolia.lib_model.util

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * 极光推送别名：登录用户以用户 id 作别名，退出时清除
 */
object JPushUtils {
    private var sequence = 0

    fun setAlias(context: Context) {
        if (UserUtils.isOnlyLogin()) {
            JPushInterface.setAlias(context, ++sequence, UserUtils.getBigUserID())
        }
    }

    fun clearAlias(context: Context) {
        JPushInterface.deleteAlias(context, ++sequence)
    }
}
