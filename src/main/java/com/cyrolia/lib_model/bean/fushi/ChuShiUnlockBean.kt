/*
 * Implements UnlockBean as a plain holder of unlock settings. Most constructor arguments are
 * ordinary parameters, each copied into a read-only overriding property in the class body.
 * unlock_type is a read-only constructor property, while is_top, the tab fields, the app ids, the
 * prompt title and unlock_mode are mutable constructor properties. Optional arguments default to
 * empty strings.
 */
package com.cyrolia.lib_model.bean.fushi

import com.cyrolia.lib_model.bean.app.UnlockBean

class ChuShiUnlockBean(
    is_unlock: String,//是否解锁
    override val unlock_type: String,
    service_id: String = "",//服务id
    unlock_title: String,//标题
    unlock_img: String = "",
    unlock_top_img: String = "",
    unlock_head: String,
    unlock_share_url: String,//分享连接
    invite_url: String = "",
    invite_num: String = "",//邀请人数
    praise_title_a: String = "",
    praise_title_b: String = "",
    unlock_invite_num: String = "",
    down_time: String = "",
    wx_num: String = "",
    override var is_top: String = "",
    override var tabKeyId: String? = "",
    override var tabType: String? = "",
    override var appId: String,
    override var appType: String,
    override var service_prompt_title: String?,
    override var unlock_mode: String?,//解锁总模式
) : UnlockBean {
    override val is_unlock: String = is_unlock
    override val service_id: String = service_id
    override val unlock_title: String = unlock_title
    override val unlock_img: String = unlock_img
    override val unlock_top_img: String = unlock_top_img
    override val unlock_head: String = unlock_head
    override val unlock_share_url: String = unlock_share_url
    override val invite_url: String = invite_url
    override val invite_num: String = invite_num
    override val praise_title_a: String = praise_title_a
    override val praise_title_b: String = praise_title_b
    override val unlock_invite_num: String = unlock_invite_num
    override val down_time: String = down_time
    override val wx_num: String = wx_num
    /**
     * The double-unlock and H5 share fields take no constructor argument, so each starts as an
     * empty string and must be assigned after construction; being nullable, they can also be set
     * to null.
     */
    override var double_unlock_type: String? = ""
    override var double_chapter_id: String? = ""
    override var h5_share_url: String? = ""
}
