package com.cyrolia.lib_model.help

import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

/**
 * Process-wide state; nothing here clears it, so callers must reset it themselves.
 */
object CourseHelper {
    var vodList: List<ItemVideoDetailsBean> = mutableListOf()
    var collectVodList: List<ItemVideoDetailsBean> = mutableListOf()
    var downVodList: List<ItemVideoDetailsBean> = mutableListOf()
    var expandMap = hashMapOf<Int,Int>()
    var collectExpandMap = hashMapOf<Int,Int>()
    var downExpandMap = hashMapOf<Int,Int>()
}
