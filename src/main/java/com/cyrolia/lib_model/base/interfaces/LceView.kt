/*
 * List screen that receives refreshed or appended items, failures of either, and a changed list
 * with its index.
 */
package com.cyrolia.lib_model.base.interfaces

/**
 * @desciption 通用view的刷新，加载更多功能
 */
interface LceView<in M> : IBaseView {
    fun showRefreshList(resultList: List<M>)

    fun showRefreshFail()

    fun showMoreList(resultList: List<M>)

    fun showMoreFail()

    fun showChanged(resultList: List<M>, index: Int)
}
