/*
 * Holds openid, nickname and head image URL strings, empty by default.
 */
package com.cyrolia.lib_model.bean.wx

class WxUserInfo {
    val openid: String = ""
    val nickname: String = ""
    val headimgurl: String = ""
}
