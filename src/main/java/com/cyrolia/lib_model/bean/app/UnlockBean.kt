/*
 * Declares string properties that an implementing class must supply; val members are read-only
 * through this interface, while var members also need setters.
 */
package com.cyrolia.lib_model.bean.app

interface UnlockBean {
    val invite_num: String?
    val praise_title_a: String?
    val praise_title_b: String?
    val unlock_title: String?
    val unlock_img: String?
    val unlock_top_img: String?
    val unlock_head: String?
    val unlock_share_url: String?
    val unlock_invite_num: String?
    val invite_url: String?
    val wx_num: String?
    val down_time: String?
    val service_id: String?
    var double_unlock_type: String?
    var double_chapter_id: String?
    var tabKeyId: String?
    var appId: String
    /**
     * appId, appType and is_top are the only non-null members; every other property may be null.
     */
    var appType: String
    var unlock_mode: String?
    var tabType: String?
    var service_prompt_title: String?
    val unlock_type: String?
    var h5_share_url: String?
    /**
     * The top flag can be read and written; is_unlock has no setter.
     */
    var is_top: String
    val is_unlock: String?
}
