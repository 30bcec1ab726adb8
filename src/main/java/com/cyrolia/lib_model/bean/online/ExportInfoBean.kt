/*
 * Holds export details for an online item: a list of ExportInfo entries, the export email,
 * remaining and used export counts, and the unlock, invite and praise fields that UnlockBean
 * requires. Most constructor properties override UnlockBean members, while the rest are specific
 * to exporting. Counts and flags are carried as strings.
 */
package com.cyrolia.lib_model.bean.online

import com.cyrolia.lib_model.bean.app.UnlockBean

/**
 * @description: 导出信息
 */
data class ExportInfoBean(
    override val down_time: String,
    val export_info: MutableList<ExportInfo>,
    val export_email: String,
    override val invite_num: String,
    override val invite_url: String,
    override val is_unlock: String,
    val praise_title: String,
    override val praise_title_a: String,
    override val praise_title_b: String,
    override val service_id: String,
    val surplus_num: String,
    val export_num: String,
    override val unlock_head: String,
    override val unlock_img: String,
    override val unlock_top_img: String,
    override val unlock_invite_num: String,
    override val unlock_share_url: String,
    val unlock_time: String,
    override val unlock_title: String,
    val unlock_title_head: String,
    override val unlock_type: String,
    val unlock_wx: String,
    val unlock_wx_time: String,
    val tiku_is_export: String,
    val export_guide_url: String,
    /**
     * 客户端是否拒绝导出
     */
    val refused_export:String,
    /**
     * 错误率
     */
    val wrong_rate_title:String,

    override var appId: String,
    override var tabType: String?,
    override var appType: String,
    override var is_top: String,
    override var tabKeyId: String? = "",
    override var service_prompt_title: String?,
    override var h5_share_url: String?,
    override var unlock_mode: String?,
) : UnlockBean {
    /**
     * These two are not constructor parameters, so every instance starts with empty strings here
     * and only a later assignment changes them.
     */
    override var double_unlock_type: String? = ""
    override var double_chapter_id: String? = ""

    /**
     * There is no backing field, so each read of wx_num returns the current unlock_wx value.
     */
    override val wx_num: String
        get() = unlock_wx
}
