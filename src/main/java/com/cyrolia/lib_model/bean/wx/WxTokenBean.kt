/*
 * Holds an access token and openid, each defaulting to empty.
 */
package com.cyrolia.lib_model.bean.wx

class WxTokenBean {
    val access_token: String = ""
    val openid: String = ""
}
