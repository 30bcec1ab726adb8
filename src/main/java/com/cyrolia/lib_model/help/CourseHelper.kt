package com.cyrolia.lib_model.help

import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

/**
 * Process-wide state; nothing here clears it, so callers must reset it themselves.
 */
object CourseHelper {
    private var vodList: MutableList<ItemVideoDetailsBean> = mutableListOf()
    private var collectVodList: MutableList<ItemVideoDetailsBean> = mutableListOf()
    private var downVodList: MutableList<ItemVideoDetailsBean> = mutableListOf()
    var expandMap = hashMapOf<Int,Int>()
    var collectExpandMap = hashMapOf<Int,Int>()
    var downExpandMap = hashMapOf<Int,Int>()

    // Callers use the accessor form for the three lists; the setters keep a mutable copy, since
    // callers clear the list in place.
    fun getVodList(): MutableList<ItemVideoDetailsBean> = vodList
    fun setVodList(list: List<ItemVideoDetailsBean>) {
        vodList = list.toMutableList()
    }

    fun getCollectVodList(): MutableList<ItemVideoDetailsBean> = collectVodList
    fun setCollectVodList(list: List<ItemVideoDetailsBean>) {
        collectVodList = list.toMutableList()
    }

    fun getDownVodList(): MutableList<ItemVideoDetailsBean> = downVodList
    fun setDownVodList(list: List<ItemVideoDetailsBean>) {
        downVodList = list.toMutableList()
    }
}
