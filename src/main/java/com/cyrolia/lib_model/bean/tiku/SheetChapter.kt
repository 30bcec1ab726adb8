/*
 * Models one chapter of a question sheet as an expandable tree node whose children are nested
 * chapters of the same type, and carries the unlock fields of UnlockBean. Counts arrive as strings
 * and are turned into integers on each read by the computed properties, so they always reflect the
 * current string fields.
 */
package com.cyrolia.lib_model.bean.tiku

import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.library.adapter.base.entity.node.BaseExpandNode
import com.cyrolia.library.adapter.base.entity.node.BaseNode

data class SheetChapter(
        var chapter_id: String, var parent_id: String, var sheet_id: String,
        var title: String, var sort: String, var is_del: String, var ctime: String,
        var chapter_parent_id: String, var chapter_parent_title: String,
        var count: String, var right_count: String, var wrong_count: String,

        var list: List<SheetChapter>,

        override val unlock_type: String, override val service_id: String, override val unlock_title: String,
        override val unlock_img: String, override val unlock_top_img: String, override val unlock_head: String,
        override val unlock_share_url: String, override val invite_url: String,
        override val invite_num: String, override val praise_title_a: String, override val praise_title_b: String,
        override val unlock_invite_num: String,
        override val down_time: String, override val wx_num: String,
        override var is_top: String, override var tabKeyId: String?, override var tabType: String?, override val is_unlock: String,
        override var unlock_mode: String?, override var service_prompt_title: String?, override var h5_share_url: String?,
) : BaseExpandNode(), UnlockBean {
    var level: Int = 0

    /**
     * Read once when the object is built, so a later change to TiKuOnLineHelper does not update
     * it; a null current value becomes an empty string.
     */
    override var appId: String = TiKuOnLineHelper.currentAppId ?: ""
    override var appType: String = TiKuOnLineHelper.currentAppType ?: ""
    override var double_unlock_type: String? = ""
    override var double_chapter_id: String? = ""

    var isContinue: Boolean = false

    // Children are only exposed when the backing list is mutable
    override fun getChildNode(): MutableList<BaseNode>? {
        if (list is MutableList<*>) {
            // The cast hands back the same list object, so changes made through it affect this
            // chapter's list.
            return list as MutableList<BaseNode>
        }
        return null
    }

    val countInt: Int get() {
        // toInt throws if the checked string is still not a number.
        return count.checkNullOrEmptyReturn0().toInt()
    }

    val answerNumInt: Int get() {
        // Answered total is right plus wrong, for example "3" and "2" give 5.
        return (right_count.checkNullOrEmptyReturn0().toInt()) + (wrong_count.checkNullOrEmptyReturn0().toInt())
    }

    val rightCountInt: Int get() {
        return right_count.checkNullOrEmptyReturn0().toInt()
    }

    val wrongCountInt: Int get() {
        // Unlike the other counts, wrong_count skips the empty check, and any parse failure, such
        // as an empty string, gives 0 instead of throwing.
        return try {
            wrong_count.toInt()
        } catch (e: Exception) {
            0
        }
    }
}
