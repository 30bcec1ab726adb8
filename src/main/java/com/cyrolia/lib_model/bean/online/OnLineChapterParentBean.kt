/*
 * Wraps a nullable mutable list of OnLineChapterBean entries, which starts as null.
 */
package com.cyrolia.lib_model.bean.online

class OnLineChapterParentBean {
    val list: MutableList<OnLineChapterBean>? = null
}
