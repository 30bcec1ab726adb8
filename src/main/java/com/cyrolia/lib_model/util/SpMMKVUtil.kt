/*
 * Gives access to MMKV key-value stores and keeps a per-category flag that says whether the forum
 * header is shown.
 */
package com.cyrolia.lib_model.util

import com.tencent.mmkv.MMKV

/**
 * 封装 SP
 *
 */
class SpMMKVUtil {
    companion object {
        val instance: MMKV
            get() = MMKV.defaultMMKV()

        val user: MMKV
            get() = MMKV.mmkvWithID("le_user")


        fun getDefault(): MMKV = MMKV.defaultMMKV()
        fun checkForumHeaderCanShow(categoryId: String?, categoryChildId: String?): Boolean {
            // Defaults to true, so the header shows until setForumHeaderCloseShow stores false
            // under the same category and child pair.
            return instance.getBoolean("forumHeader$categoryId$categoryChildId", true)
        }

        fun setForumHeaderCloseShow(categoryId: String?, categoryChildId: String?) {
            instance.putBoolean("forumHeader$categoryId$categoryChildId", false)
        }
    }
}
