/*
 * Hosts three order lists in a ViewPager2 under a tab strip titled all, paid and expired. Each
 * page is a MyOrderItemFragment built with the filter value "-1", "1" or "2". The tab styling
 * follows the selected page through a page-change callback.
 */
package com.cyrolia.module_my.fragment.myorder

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.cyrolia.lib_model.adapter.ViewPager2FragmentAdapter
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.util.CommonUtils
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.MyOrderNewContract
import com.cyrolia.module_my.presenter.MyOrderNewPresenter
import kotlinx.android.synthetic.main.fragment_my_order_new.*

/**
 * 我的订单
 */
class MyOrderNewFragment : LazyBaseFragmentForVp2<String, MyOrderNewContract.View, MyOrderNewContract.Presenter>(), MyOrderNewContract.View {

    var mViewPagerAdapter: ViewPager2FragmentAdapter? = null

    var mPresenter: MyOrderNewPresenter = MyOrderNewPresenter()
    override fun getPresenter(): IPresenter<MyOrderNewContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_my_order_new

    override fun initView() {
        val sortTabList = arrayListOf("全部", "已付款", "已失效")

        val arrayList = arrayListOf<Fragment>()
        // Fragments are paired with titles by index, so this order must match sortTabList.
        arrayList.add(MyOrderItemFragment.getInstance("-1"))
        arrayList.add(MyOrderItemFragment.getInstance("1"))
        arrayList.add(MyOrderItemFragment.getInstance("2"))

        mViewPagerAdapter = ViewPager2FragmentAdapter(childFragmentManager,lifecycle)
        view_pager.adapter = mViewPagerAdapter
        // With three pages and a limit of 3, every list is kept alive, so switching tabs does not
        // rebuild them.
        view_pager.offscreenPageLimit = 3
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                CommonUtils.setTabStyle(tab_my_order,position)
            }
        })

        mViewPagerAdapter?.setData(arrayList)

        tab_my_order.setViewPager(view_pager, sortTabList.toTypedArray())
        // Styles the first tab directly for the starting page.
        CommonUtils.setTabStyle(tab_my_order, 0)

    }
}
