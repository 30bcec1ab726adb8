/*
 * Callbacks a presenter uses to end a pull-to-refresh with data or failure.
 */
package com.cyrolia.lib_model.base.interfaces

/**
 * 带下拉刷新的 view：刷新结束、成功（带数据）、失败
 */
interface IBaseRefreshView<in M> : IBaseView {

    fun hideRefresh()

    fun showRefreshSuccess(value: M)

    fun showRefreshFail()
}
