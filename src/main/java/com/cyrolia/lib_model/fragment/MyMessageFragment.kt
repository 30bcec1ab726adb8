/*
 * Shows a paged list of messages in a RecyclerView inside a pull-to-refresh layout, with the
 * presenter supplying the data. The first time the fragment becomes really visible it starts a
 * refresh, and the refresh and load-more listeners ask the presenter for data. The presenter
 * answers through the view methods, which replace or append items and then stop the layout's
 * spinners. Tapping an item opens a message detail screen.
 */
package com.cyrolia.lib_model.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.ForumMessageAdapter
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.lib_model.contract.MyMessageContract
import com.cyrolia.lib_model.presenter.MyMessagePresenter

class MyMessageFragment : RealVisibleHintBaseFragment<String, MyMessageContract.View, MyMessageContract.Presenter>(), MyMessageContract.View {

    private var mPresenter = MyMessagePresenter()
    private var mAdapter = ForumMessageAdapter()


    override fun getPresenter(): MyMessagePresenter {
        return mPresenter
    }

    /**
     * Returns the fragment's arguments in place of an activity intent, so the result is null when
     * none were set.
     */
    override fun getIntent(): Bundle? {
        return arguments
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The refresh listener from initView asks the presenter for the first page, so initView
        // must already have run.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh(100, 250, 1.0f, false)
    }

    override fun showMessageData(mList: List<HomeMessageItemBean>) {
        // Replaces the whole list, as for a fresh first page.
        mAdapter.setNewInstance(mList)
    }

    override fun showMoreData(mList: List<HomeMessageItemBean>) {
        // Appends a further page after the current items.
        mAdapter.addData(mList)
    }

    /**
     * When noMore is true, the layout shows its no-more-data state and stops offering load-more.
     */
    override fun loadMoreSuccess(noMore: Boolean) {
        if (noMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
    }

    override fun refreshSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_my_message
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.my_message_recycleview).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.my_message_recycleview).adapter = mAdapter
        // Shown by the adapter whenever its list is empty.
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPresenter.refreshData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
        // Sends the clicked item's id, app_id and app_type to the detail screen.
        mAdapter.setOnItemClickListener { adapter, _, i ->
            ARouter.getInstance().build("/lib_model/MessageInfoActivity")
                    .withString("message_id", (adapter.data[i] as HomeMessageItemBean).id)
                    .withString("app_id", (adapter.data[i] as HomeMessageItemBean).app_id)
                    .withString("app_type", (adapter.data[i] as HomeMessageItemBean).app_type)
                    .navigation()
        }
    }

}
