/*
 * Tracks a paging cursor: nextPage advances the page number, setLast marks the end of data, and
 * reset starts over.
 */
package com.cyrolia.lib_model.bean

class PageInfo(private val initPage: Int = 1,
                        var pageSize: Int = 20) {

    private var isLast = false
    var page: Int = 1

    fun nextPage() {
        page++
    }

    fun reset() {
        isLast = false
        // Restarts at initPage, which isFirst compares against, not at 1.
        page = initPage
    }

    fun isLast(): Boolean {
        return isLast
    }

    fun setLast(isLast: Boolean) {
        this.isLast = isLast
    }

    fun setLast() {
        isLast = true
    }

    fun isFirst(): Boolean {
        return page == initPage
    }

}
