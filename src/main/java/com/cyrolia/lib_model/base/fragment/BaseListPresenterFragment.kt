/*
 * Base for fragments that show a presenter-driven list in a RecyclerView under a pull-to-refresh
 * layout. initView calls the superclass, then the subclass's setAdapter, then setRecyclerView,
 * which attaches the adapter with a vertical LinearLayoutManager. Pull-down and pull-up gestures
 * call getRefreshList and getMoreList on the presenter. The results come back through
 * showRefreshList, showMoreList and the fail methods, which update the adapter and end the
 * matching refresh or load-more animation.
 */
package com.cyrolia.lib_model.base.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.lib_model.base.interfaces.LcePresenter
import com.cyrolia.lib_model.base.interfaces.LceView
import com.cyrolia.lib_model.widget.RocketHeader

/************************************************************************************/
/*************************本类介绍*****************************/
/********** BaseListPresenterFragment 应用层通用基类,lce实现 *************/
/************************************************************************************/
abstract class BaseListPresenterFragment<M, K : BaseViewHolder, V : LceView<M>, P : LcePresenter<V>> : BasePresenterFragment<M, V, P>() {

    /**
     * RecyclerView适配器
     */
    lateinit var mAdapter: BaseQuickAdapter<M, K>

    /**
     * 主体的RecyclerView
     */
    lateinit var mRecyclerView: RecyclerView


    override fun initView() {
        super.initView()
        // setAdapter must assign mAdapter before setRecyclerView reads it, or the unset lateinit
        // throws UninitializedPropertyAccessException.
        setAdapter()
        setRecyclerView()
    }

    override fun findViewById() {
        super.findViewById()
        // The inflated layout must contain a view with the recyclerView id from lib_common.
        mRecyclerView = mView.findViewById(com.cyrolia.lib_common.R.id.recyclerView)
    }

    override fun isRefresh(): Boolean = true

    override fun setRefreshLayout() {
        mRefreshLayout?.setRefreshHeader(RocketHeader(mActivity))
        // A footer height of 0 hides the load-more footer, while load-more itself stays enabled.
        mRefreshLayout?.setFooterHeight(0f)
        mRefreshLayout?.setEnableLoadMore(true)
        mRefreshLayout?.setOnRefreshListener { refreshlayout -> (getPresenter() as P).getRefreshList() }
        mRefreshLayout?.setOnLoadMoreListener { refreshlayout -> (getPresenter() as P).getMoreList() }
    }

    /**
     * 设置adapter
     */
    protected abstract fun setAdapter()

    /**
     * 设置RecyclerView
     */
    open fun setRecyclerView() {
        if (mRecyclerView != null && mAdapter != null) {
            mRecyclerView.setHasFixedSize(true)
            mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
            mRecyclerView.adapter = mAdapter
        }
    }


    /**
     * 刷新列表
     *
     * @param resultList
     */
    open fun showRefreshList(resultList: MutableList<M>) {
        // Replaces the whole list. An empty result also sets the view from showNullDataView as the
        // adapter's empty view.
        mAdapter.setNewData(resultList)
        mRefreshLayout?.finishRefresh()
        if (resultList.isEmpty()) mAdapter.setEmptyView(super.showNullDataView())
    }

    /**
     * 加载更多 size
     *
     * @param resultList
     */
    fun showMoreList(resultList: MutableList<M>) {
        mAdapter.addData(resultList)
        mRefreshLayout?.finishLoadMore()
    }

    /**
     * 详情变化后
     *
     * @param resultList
     * @param index
     */
    fun showChanged(resultList: MutableList<M>, index: Int) {
        // Inserts resultList starting at index and shifts later items down; for example, index 0
        // puts the new items at the top.
        mAdapter.addData(index, resultList)
    }

    override fun showRefreshFail() {
        mRefreshLayout?.finishRefresh(false)
        // A failed refresh ends the header animation as unsuccessful and sets the null-data view
        // as the adapter's empty view.
        mAdapter.setEmptyView(super.showNullDataView())
    }

    fun showMoreFail() {
        // Only ends load-more as failed; the adapter keeps its current items.
        mRefreshLayout?.finishLoadMore(false)
    }



}
