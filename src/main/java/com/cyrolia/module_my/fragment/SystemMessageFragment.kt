/*
 * Lists system messages inside a pull-to-refresh layout, whose pull and load-more gestures call
 * the presenter. Loading starts the first time the fragment becomes visible, through an automatic
 * refresh, and not when the view is created. Results arrive through showMessageData.
 * refreshSuccess and loadMoreSuccess stop the layout's spinners, and loadMoreSuccess reads the
 * presenter's noMore flag to decide whether further loading is shut off.
 */
package com.cyrolia.module_my.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.module_my.R
import com.cyrolia.module_my.adapter.SystemMyssageAdapter
import com.cyrolia.module_my.contract.SystemMessageContract
import com.cyrolia.module_my.presenter.SystemMessagePresenter

/**
 * 描述：系统消息的fragment
 */
class SystemMessageFragment :
    RealVisibleHintBaseFragment<String, SystemMessageContract.View, SystemMessageContract.Presenter>(),
    SystemMessageContract.View {
    override fun getPresenter(): SystemMessagePresenter {
        return mPresenter
    }

    private val mPresenter = SystemMessagePresenter()
    private val mAdapter = SystemMyssageAdapter()
    override fun initLayoutId(): Int = R.layout.fragment_system_message

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.system_message_recycleview).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        // The adapter shows this view only while its data list is empty.
        val emptyView = layoutInflater.inflate(R.layout.null_data, null)
        mAdapter.setEmptyView(emptyView)
        //设置回调监听
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                mPresenter.refreshData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                mPresenter.loadMoreData()
            }
    }

    override fun refreshSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.finishRefresh()

    }

    //加载第一次可见这个Fragment时
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Starts a refresh after a 100 ms delay with a 250 ms pull animation. Because the last
        // argument is false, the refresh listener fires and calls refreshData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .autoRefresh(100, 250, 1f, false);
    }

    override fun loadMoreSuccess() {
        // When noMore is set, the layout shows its no-more-data footer and stops offering
        // load-more.
        if (mPresenter.noMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .finishLoadMoreWithNoMoreData()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .finishLoadMore()
        }
    }

    override fun showMessageData(mList: java.util.ArrayList<HomeMessageItemBean>) {
        // Replaces the whole list rather than appending to it.
        mAdapter.setNewData(mList)
    }
}
