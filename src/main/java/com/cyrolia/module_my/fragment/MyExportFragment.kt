/*
 * Lists export history in a pull-to-refresh RecyclerView backed by MyExportPresenter. Both
 * initData and a pull-down call loadData(true), while scrolling to the end calls loadData(false).
 * The presenter answers through showData, which replaces the list and ends the refresh. It also
 * calls noMoreData, which ends the load-more indicator. The adapter is given a placeholder view
 * from showNullDataView to use when it has no rows.
 */
package com.cyrolia.module_my.fragment

import android.view.View

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.online.ExportHistoryBean
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.adapter.MyExportAdapter
import com.cyrolia.module_my.contract.MyExportContract
import com.cyrolia.module_my.presenter.MyExportPresenter

import kotlinx.android.synthetic.main.fragment_my_export.view.*

class MyExportFragment :
    BasePresenterFragment<String, MyExportContract.View, MyExportContract.Presenter>(),
    MyExportContract.View,
    View.OnClickListener {
    var mPresenter = MyExportPresenter()
    var mAdapter = MyExportAdapter()
    override fun getPresenter(): IPresenter<MyExportContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_my_export
    }

    override fun initView() {
        requireView().rv_list.linear().adapter(mAdapter)
        mAdapter.setEmptyView(showNullDataView());
        // true marks a fresh first-page load, as in initData.
        requireView().refreshLayout.setOnRefreshListener(OnRefreshListener {
            mPresenter.loadData(true)
        })

        // false asks for the next page. The load-more spinner ends only through noMoreData, not
        // showData.
        requireView().refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            mPresenter.loadData(false)
        })
        addListener()
    }

    private fun addListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->

        }
        mAdapter.animationEnable = true
    }

    override fun initData() {
        mPresenter.loadData(true)
    }

    override fun showData(list: List<ExportHistoryBean>) {
        requireView().refreshLayout.finishRefresh()

        // setList replaces the rows instead of appending, so the list shows exactly what the
        // presenter passed.
        mAdapter.setList(list)

    }

    override fun onClick(v: View?) {

    }

    // With noMore true, the layout shows its no-more-data state and stops offering load-more.
    override fun noMoreData(noMore: Boolean) {
        if (noMore) {
            requireView().refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            requireView().refreshLayout.finishLoadMore()
        }
    }

}
