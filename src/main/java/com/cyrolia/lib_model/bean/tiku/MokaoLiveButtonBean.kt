/*
 * Holds one live-room button record with its unlock-dialog settings and exposes them through
 * UnlockBean, so unlock handling can read it like any other unlockable item; most interface
 * members come straight from constructor fields, while two are derived from the unlock_wx_ fields.
 */
package com.cyrolia.lib_model.bean.tiku

import androidx.annotation.Keep
import com.cyrolia.lib_model.bean.app.UnlockBean

/**
 * Keeps the class and its field names from being removed or renamed by code shrinking.
 */
@Keep
data class MokaoLiveButtonBean(
    var app_type: String?="",
    var app_id: String?="",
    val chat_end_time: String,
    val chat_on_air: String,
    val chat_started_time: String,
    val chat_title: String,
    val id: String,
    override val invite_num: String,
    override val invite_url: String,
    val is_chapter: String,
    override var is_top: String,
    override val is_unlock: String,
    override val praise_title_a: String,
    override val praise_title_b: String,
    override var tabKeyId: String?,      //tab大章节的ID
    override var tabType: String?,
    val rooms_id: String,   //直播间id
    override val service_id: String,
    val title: String,    //标题
    val type: String,

    override val unlock_img: String,    //解锁弹框的广告图
    override val unlock_top_img: String,
    val unlock_invite_head: String,  //解锁弹框的邀请的文字
    override val unlock_invite_num: String,
    val unlock_invite_title: String,    //解锁弹框的按钮标题
    override val unlock_share_url: String,  //解锁弹框的图片跳转地址
    override val unlock_type: String,
    val unlock_wx_num: String,
    val unlock_wx_time: String,
    override val unlock_title: String,      //解锁弹框的标题
    override val unlock_head: String,       //解锁弹框的副标题
    override var unlock_mode: String?,
    override var service_prompt_title: String?,   //解锁弹框的内容
    override var h5_share_url: String?,

) : UnlockBean {
    /**
     * Body properties start empty, stay mutable, are left out of the generated equals, hashCode,
     * copy and toString, and are separate from app_id and app_type.
     */
    override var appId: String = ""
    override var appType: String = ""
    override var double_unlock_type: String? = ""
    override var double_chapter_id: String? = ""


    /**
     * Read from unlock_wx_time on each access rather than stored.
     */
    override val down_time: String
        get() = unlock_wx_time

    /**
     * Likewise mirrors unlock_wx_num.
     */
    override val wx_num: String
        get() = unlock_wx_num


}
