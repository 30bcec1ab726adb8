/*
 * Presenter adding list loading: refresh from the start, or append more.
 */
package com.cyrolia.lib_model.base.interfaces

/**
 * @desciption 通用Presenter的网络请求刷新功能
 */
interface LcePresenter<in T> : IPresenter<T> {
    fun getRefreshList()

    fun getMoreList()
}
