/*
 * Marks a parent screen that can be told whether, and for which position, a refresh should happen.
 */
package com.cyrolia.module_course.fragment.base

interface ICheckParentRefresh{
    /**
     * 是否需要检查刷新
     */
    var isNeedCheckRefresh : Boolean

    /**
     * 检查指定位置是否需要刷新，不需要时回调 noNeed
     */
    fun checkIsNeedRefresh(position: Int, noNeed: () -> Unit)
}
