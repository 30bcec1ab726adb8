package com.cyrolia.module_course.presenter

import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean

/**
 * A copy of the course tree with only the videos that pass keep. Groups get count set to the
 * number of videos left under them; groups left empty are dropped.
 */
internal fun filterVideoTree(
    list: List<ItemVideoDetailsBean>,
    keep: (ItemVideoDetailsBean) -> Boolean
): MutableList<ItemVideoDetailsBean> {
    val result = mutableListOf<ItemVideoDetailsBean>()
    for (item in list) {
        if (item.aliyun_id != null) {
            if (keep(item)) result.add(item.copy(is_check = 0))
        } else {
            val children = filterVideoTree(item.list, keep)
            val count = videosOf(children).size
            if (count > 0) result.add(item.copy(list = children, count = count.toString(), is_check = 0))
        }
    }
    return result
}

/** The videos of a tree, depth first. */
internal fun videosOf(list: List<ItemVideoDetailsBean>): List<ItemVideoDetailsBean> =
    list.flatMap { if (it.aliyun_id != null) listOf(it) else videosOf(it.list) }
