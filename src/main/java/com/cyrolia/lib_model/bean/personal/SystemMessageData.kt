/*
 * Message record whose nullable string fields default to empty; link has no default, so every
 * constructor call must supply it, even as null.
 */
package com.cyrolia.lib_model.bean.personal

import com.cyrolia.lib_model.bean.app.JpushLinkBean

/**
 * Any code that still uses this class gets a deprecation warning from the compiler.
 */
@Deprecated("\u4f7f\u7528HomeMessageItemBean")
data class SystemMessageData(
    var content: String? = "",
    var ctime: String? = "",
    var detail_type: String? = "",
    var img_url: String? = "",
    var info_url: String? = "",
    var lab_img: String? = "",
    var ltype: String? = "",
    var message_id: String? = "",
    var mobile_type: String? = "",
    var pos: String? = "",
    var title: String? = "",
    var type: String? = "",
    var link: JpushLinkBean?
)
