package com.cyrolia.lib_model.bean.app

/**
 * Link carried by a type-7 push; and_url is the route opened when it is non-empty.
 */
data class JpushLinkBean(
    var and_url: String? = ""
)
