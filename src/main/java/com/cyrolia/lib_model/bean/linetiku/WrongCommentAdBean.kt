package com.cyrolia.lib_model.bean.linetiku

/**
 * Ad shown among the comments of a question. Callers read it through the getters.
 */
class WrongCommentAdBean {
    private var img_url: String? = ""
    private var and_url: String? = ""
    private var type: String? = ""

    fun getImg_url(): String? = img_url

    fun getAnd_url(): String? = and_url

    fun getType(): String? = type
}
