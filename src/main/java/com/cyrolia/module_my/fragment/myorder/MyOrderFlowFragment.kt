/*
 * Shows an order's flow history in a vertical list. The presenter delivers the entries to
 * showOrderHistoryList, which hands them to the adapter. The adapter shows the shared empty view
 * when there are no entries.
 */
package com.cyrolia.module_my.fragment.myorder

import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.personal.MyOrderFlowBean
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.adapter.MyOrderFlowAdapter
import com.cyrolia.module_my.contract.MyOrderFlowContract
import com.cyrolia.module_my.presenter.MyOrderFlowPresenter
import kotlinx.android.synthetic.main.fragment_my_order_flow.*

class MyOrderFlowFragment :
    BasePresenterFragment<String, MyOrderFlowContract.View, MyOrderFlowContract.Presenter>(),
    MyOrderFlowContract.View {

    var mPresenter = MyOrderFlowPresenter()
    var mAdapter = MyOrderFlowAdapter()


    override fun getPresenter(): IPresenter<MyOrderFlowContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_my_order_flow
    }

    override fun initView() {

        // The adapter created at field initialisation is replaced here, so the empty view belongs
        // to the adapter actually attached to rv_list.
        mAdapter = MyOrderFlowAdapter()

        mAdapter.setEmptyView(showNullDataView())

        rv_list.linear().adapter(mAdapter)
    }


    override fun showOrderHistoryList(list: ArrayList<MyOrderFlowBean>) {
        // setList replaces all current rows rather than appending to them.
        mAdapter.setList(list)
    }

}
