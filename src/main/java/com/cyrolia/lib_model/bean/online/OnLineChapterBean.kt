package com.cyrolia.lib_model.bean.online

import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.library.adapter.base.entity.node.BaseExpandNode
import com.cyrolia.library.adapter.base.entity.node.BaseNode

/**
 * Chapter node in an expandable tree; sub-chapters come from list, and unlock data is served
 * through UnlockBean.
 */
class OnLineChapterBean : BaseExpandNode(), UnlockBean {

    var title: String? = null
    var level: Int = 0
    var isContinue: Boolean = false
    var total_title: String = ""
    /**
     * Defaults mark plain chapter practice on the chapter tab, not wrong, collected or noted
     * questions.
     */
    var wrong_type: String = ArouterParams.WrongType.DEFAULT
    var tab_type: String = ArouterParams.TabType.CHAPTER
    var coll_type: String = ArouterParams.CollType.QUESTION

    private var count: String? = null

    private var ctime: String? = null
    private var is_del: String? = null
    private var number: String? = null
    private var parent_id: String? = null
    private var right_count: String? = null
    private var sort: String? = null

    var id: String = ""


    private var list: List<OnLineChapterBean>? = null
    private var wrong_count: String? = null
    private var unlock_time: String? = null
    private var unlock_wx: String? = null

    private val unlock_img: String = ""
    private val unlock_top_img: String = ""
    private val unlock_invite_num: String = ""
    private val unlock_share_url: String = ""
    private var is_unlock: String = ""
    private val service_id: String = ""
    private val praise_title_a: String = ""
    private val praise_title_b: String = ""
    private val unlock_type: String = ""
    private val unlock_title: String = ""
    private val unlock_head: String = ""
    /**
     * Stays "0" until set_top changes it.
     */
    private var is_top: String = "0"
    private var tabKeyId: String? = ""
    private var tabType: String? = ""
    private val invite_url: String = ""
    var countInt: Int = 0
    var rightCountInt: Int = 0
    var wrongCountInt: Int = 0
    var answerNumInt: Int = 0
    private var childNode: List<BaseNode>? = null
    private var unlock_mode: String? = ""
    private var service_prompt_title: String? = ""
    private var double_unlock_type: String? = ""
    private var double_chapter_id: String? = ""

    private var h5_share_url: String? = ""

    /**
     * The derived counts read the string fields as they stand at construction. Assigning count,
     * right_count or wrong_count later leaves countInt, rightCountInt and wrongCountInt unchanged.
     * Nodes start collapsed.
     */
    init {
        setExpanded(false)
        // Null or empty gives 0; any other non-numeric text throws NumberFormatException. The same
        // holds for the two lines below.
        countInt = if (count.isNullOrEmpty()) 0 else count!!.toInt()
        rightCountInt = if (right_count.isNullOrEmpty()) 0 else right_count!!.toInt()
        wrongCountInt = if (wrong_count.isNullOrEmpty()) 0 else wrong_count!!.toInt()
        // The answered total is right plus wrong, e.g. 7 right and 3 wrong give 10.
        answerNumInt = rightCountInt + wrongCountInt
        // Only a MutableList becomes the children; a read-only list leaves childNode null.
        childNode = if (list is MutableList<*>) this.list else null
    }

    fun getCount(): String? {
        return count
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

    fun getParent_id(): String? {
        return parent_id
    }

    fun getRight_count(): String? {
        return right_count
    }

    fun getSort(): String? {
        return sort
    }

    fun getList(): List<OnLineChapterBean>? {
        return list
    }

    fun getWrong_count(): String? {
        return wrong_count
    }

    fun getUnlock_time(): String? {
        return unlock_time
    }

    fun getUnlock_wx(): String? {
        return unlock_wx
    }

    override fun getUnlock_img(): String? {
        return unlock_img
    }

    override fun getUnlock_top_img(): String? {
        return unlock_top_img
    }

    override fun getUnlock_invite_num(): String? {
        return unlock_invite_num
    }

    override fun getUnlock_share_url(): String? {
        return unlock_share_url
    }

    override fun is_unlock(): String? {
        return is_unlock
    }

    fun set_unlock(isUnlock: String) {
        is_unlock = isUnlock
    }

    override fun getService_id(): String? {
        return service_id
    }

    override fun getPraise_title_a(): String? {
        return praise_title_a
    }

    override fun getPraise_title_b(): String? {
        return praise_title_b
    }

    /**
     * The value is ignored because getAppId and getAppType read TiKuOnLineHelper, so app id and
     * type are never stored per chapter.
     */
    override fun setAppId(value: String) {
    }

    override fun setAppType(value: String) {
    }

    override fun getUnlock_type(): String? {
        return unlock_type
    }

    override fun getUnlock_title(): String? {
        return unlock_title
    }

    override fun getUnlock_head(): String? {
        return unlock_head
    }

    /**
     * Download time shares unlock_time, and null becomes an empty string so callers need no null
     * check. getWx_num does the same with unlock_wx.
     */
    override fun getDown_time(): String? {
        return unlock_time ?: ""
    }

    override fun getWx_num(): String? {
        return unlock_wx ?: ""
    }

    override fun is_top(): String? {
        return is_top
    }

    override fun set_top(isTop: String) {
        is_top = isTop
    }

    override fun getTabKeyId(): String? {
        return tabKeyId
    }

    override fun setTabKeyId(value: String?) {
        tabKeyId = value
    }

    override fun getTabType(): String? {
        return tabType
    }

    override fun setTabType(value: String?) {
        tabType = value
    }

    override fun getAppId(): String? {
        return TiKuOnLineHelper.currentAppId ?: ""
    }

    override fun getAppType(): String? {
        return TiKuOnLineHelper.currentAppType ?: ""
    }

    override fun getInvite_url(): String? {
        return invite_url
    }

    /**
     * The invite count is the same value as unlock_invite_num.
     */
    override fun getInvite_num(): String? {
        return getUnlock_invite_num()
    }

    /**
     * getChildNode builds its result from list, not from this field.
     */
    fun setChildNode(childNode: List<BaseNode>?) {
        this.childNode = childNode
    }

    /**
     * Returns list itself as the children, so edits through the returned list change list. A
     * read-only list gives null, and the node then has no children.
     */
    override fun getChildNode(): MutableList<BaseNode>? {
        return if (list is MutableList<*>) this.list as MutableList<BaseNode> else null
    }

    override fun getUnlock_mode(): String? {
        return unlock_mode
    }

    override fun setUnlock_mode(unlockMode: String?) {
        unlock_mode = unlockMode
    }


    override fun getService_prompt_title(): String? {
        return service_prompt_title
    }

    override fun setService_prompt_title(service_prompt_title: String?) {
        this.service_prompt_title = service_prompt_title
    }

    override fun getDouble_unlock_type(): String? {
        return double_unlock_type
    }

    override fun setDouble_unlock_type(doubleUnlockType: String?) {
        double_unlock_type = doubleUnlockType
    }

    override fun getDouble_chapter_id(): String? {
        return double_chapter_id
    }

    override fun setDouble_chapter_id(doubleChapterId: String?) {
        double_chapter_id = doubleChapterId
    }

    override fun getH5_share_url(): String? {
        return h5_share_url
    }

    override fun setH5_share_url(h5ShareUrl: String?) {
        h5_share_url = h5ShareUrl
    }
}
