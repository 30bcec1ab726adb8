/*
 * Holds one chapter of an online question bank as an expandable tree node that also implements the
 * unlock interface. Subchapters nest through list, which getChildNode hands out as the node's
 * children. The init block converts the string counters into ints once, at construction. Unlock
 * fields that the interface names differently are mapped from private raw fields, and
 * appId/appType are read from shared TiKuOnLineHelper state rather than stored per chapter.
 */
package com.cyrolia.lib_model.bean.online

import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.library.adapter.base.entity.node.BaseExpandNode
import com.cyrolia.library.adapter.base.entity.node.BaseNode

class OnLineChapterBean : BaseExpandNode(), UnlockBean {

    var title: String? = null
    var level: Int = 0
    var isContinue: Boolean = false
    var total_title: String = ""
    /**
     * Defaults are WrongType.DEFAULT ("default"), TabType.CHAPTER ("4") and CollType.QUESTION
     * ("question").
     */
    var wrong_type: String = ArouterParams.WrongType.DEFAULT
    var tab_type: String = ArouterParams.TabType.CHAPTER
    var coll_type: String = ArouterParams.CollType.QUESTION

    var count: String? = null

    private var ctime: String? = null
    private var is_del: String? = null
    private var number: String? = null
    var parent_id: String? = null
    var right_count: String? = null
    private var sort: String? = null

    var id: String = ""

    var list: List<OnLineChapterBean>? = null
    var wrong_count: String? = null
    private var unlock_time: String? = null
    private var unlock_wx: String? = null

    override val unlock_img: String = ""
    override val unlock_top_img: String = ""
    override val unlock_invite_num: String = ""
    override val unlock_share_url: String = ""
    override var is_unlock: String = ""
    override val service_id: String = ""
    override val praise_title_a: String = ""
    override val praise_title_b: String = ""
    override val unlock_type: String = ""
    override val unlock_title: String = ""
    override val unlock_head: String = ""
    /**
     * Stays "0" until is_top is set.
     */
    override var is_top: String = "0"
    override var tabKeyId: String? = ""
    override var tabType: String? = ""
    override val invite_url: String = ""
    var countInt: Int = 0
    var rightCountInt: Int = 0
    var wrongCountInt: Int = 0
    var answerNumInt: Int = 0
    private var childNode: List<BaseNode>? = null
    override var unlock_mode: String? = ""
    override var service_prompt_title: String? = ""
    override var double_unlock_type: String? = ""
    override var double_chapter_id: String? = ""

    override var h5_share_url: String? = ""

    init {
        // Every chapter starts collapsed.
        isExpanded = false
        // A null or empty counter becomes 0; any other text goes through toInt, which throws
        // NumberFormatException on non-numeric input.
        countInt = if (count.isNullOrEmpty()) 0 else count!!.toInt()
        rightCountInt = if (right_count.isNullOrEmpty()) 0 else right_count!!.toInt()
        wrongCountInt = if (wrong_count.isNullOrEmpty()) 0 else wrong_count!!.toInt()
        // Answered count is the sum of right and wrong, e.g. right_count "3" and wrong_count "2"
        // give 5.
        answerNumInt = rightCountInt + wrongCountInt
        childNode = if (list is MutableList<*>) this.list else null
    }

    fun getCtime(): String? {
        return ctime
    }

    fun is_del(): String? {
        return is_del
    }

    fun getNumber(): String? {
        return number
    }

    fun getSort(): String? {
        return sort
    }

    fun getUnlock_time(): String? {
        return unlock_time
    }

    fun getUnlock_wx(): String? {
        return unlock_wx
    }

    /**
     * The setter discards its value; each read returns the helper's current app id, or empty when
     * unset, so all chapters report the same global selection.
     */
    override var appId: String
        get() = TiKuOnLineHelper.currentAppId ?: ""
        set(value) {}

    override var appType: String
        get() = TiKuOnLineHelper.currentAppType ?: ""
        set(value) {}

    /**
     * Exposes the private unlock time and WeChat fields under the interface names, reading null as
     * empty.
     */
    override val down_time: String
        get() = unlock_time ?: ""

    override val wx_num: String
        get() = unlock_wx ?: ""

    override val invite_num: String
        get() = unlock_invite_num

    fun setChildNode(childNode: List<BaseNode>?) {
        this.childNode = childNode
    }

    /**
     * Children come only from list, and only when its runtime type is a MutableList; otherwise
     * null is returned.
     */
    override fun getChildNode(): MutableList<BaseNode>? {
        return if (list is MutableList<*>) this.list as MutableList<BaseNode> else null
    }

}
