/*
 * Shows one filtered list of the user's orders with pull-to-refresh and load-more, and lets the
 * user open an order or pay for an unpaid one. The refresh and load-more listeners call the
 * presenter, and the presenter answers through showOrderList and the enable/disable load-more
 * methods. The pay button asks the presenter to check the order; startPayMent then stores the
 * order in currentSelect before paying, and onPayResult reads it to pick the next screen. The
 * "REFRESH_MY_ORDER" and "pay_sucess" events call postEventResume, and onEventResume starts a new
 * refresh.
 */
package com.cyrolia.module_my.fragment.myorder

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyrolia.lib_model.base.fragment.BasePaymentFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.GoodsCommentLabel
import com.cyrolia.lib_model.bean.find.OrderDetailData
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.AntiShake
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.adapter.MyOrderNewAdapter
import com.cyrolia.module_my.contract.MyOrderItemContract
import com.cyrolia.module_my.presenter.MyOrderItemPresenter
import kotlinx.android.synthetic.main.fragment_my_order_item.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * 我的订单
 */
class MyOrderItemFragment : BasePaymentFragment<String, MyOrderItemContract.View, MyOrderItemContract.Presenter>(), MyOrderItemContract.View {

    companion object {
        /**
         * Stores the filter value under the "from" key in the fragment arguments, so it is kept
         * when the system recreates the fragment.
         */
        fun getInstance(from: String?): MyOrderItemFragment {
            val fragment = MyOrderItemFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only in startPayMent. onPayResult checks it for null to choose between the success or
     * wait-pay screens and a plain error toast.
     */
    var currentSelect: OrderDetailData? = null

    var mAdapter: MyOrderNewAdapter? = null

    var mPresenter: MyOrderItemPresenter = MyOrderItemPresenter()

    /**
     * Both click listeners use this one instance with the same key, and a true result from check
     * drops the click.
     */
    val shakeUtils = AntiShake()

    override fun getPresenter(): IPresenter<MyOrderItemContract.View> = mPresenter


    override fun initLayoutId(): Int = R.layout.fragment_my_order_item

    override fun initView() {
        initRecyclerView()
        initRefreshLayout()
    }

    /**
     * 初始化刷新
     */
    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshListener {
            mPresenter.getOrderList(true)
        }
        refresh_layout.setOnLoadMoreListener {
            mPresenter.getOrderList(false)
        }
        // Starts one refresh on setup, so the first page loads without a pull from the user.
        refresh_layout.autoRefresh(100, 250, 1.0f, false)
    }

    private fun initRecyclerView() {
        val linearRecyclerView = rv_list.linear()
        mAdapter = MyOrderNewAdapter()
        // The empty view is shown while the adapter has no rows.
        mAdapter!!.setEmptyView(showNullDataView())
        mAdapter!!.setOnItemClickListener { adapter, viewParent, position ->
            if (mPresenter.isRefreshLoading()) {
                return@setOnItemClickListener
            }
            if (shakeUtils.check(this, 1000)) return@setOnItemClickListener
            (adapter.data[position] as? OrderDetailData)?.let {
                ARouterUtils.goToOrderDetails(it.orderid)
            }
        }
        // Only views registered here reach the child-click listener below.
        mAdapter!!.addChildClickViewIds(R.id.btn_function)
        mAdapter!!.setOnItemChildClickListener { baseAdapter, itemView, position ->
            if (mPresenter.isRefreshLoading()) {
                return@setOnItemChildClickListener
            }
            if (shakeUtils.check(this, 1000)) return@setOnItemChildClickListener
            (baseAdapter.data[position] as? OrderDetailData)?.let {
                if (itemView.id == R.id.btn_function) {
                    // Only status 2 (awaiting payment) has an action, and every other status
                    // ignores the button. The presenter checks the order first instead of paying
                    // directly.
                    when (it.currentOrderStatus) {
                        //支付
                        2 -> {
                            mPresenter.checkOrderActive(it)
                        }
                    }
                }
            }
        }
        linearRecyclerView.adapter(mAdapter!!)
    }

    override fun showOrderList(list: List<OrderDetailData>?) {
        // Both spinners are stopped because this method does not know whether a refresh or a
        // load-more asked for the data. A null list keeps the rows already shown.
        finishLoading()
        if (list != null) {
            mAdapter?.setList(list)
        }
    }

    /**
     * Turns on the footer's no-more-data state. enableLoadMore below clears it again.
     */
    override fun disableLoadMore() {
        refresh_layout.finishLoadMoreWithNoMoreData()
    }

    override fun enableLoadMore() {
        refresh_layout.resetNoMoreData()
    }

    override fun initData() {
    }

    @Throws(JSONException::class)
    override fun startPayMent(order: OrderDetailData) {
        currentSelect = order
        startPay(order)
    }

    override fun onCheckGoodsOfflineResult(offline: Boolean, order: OrderDetailData) {
        // For a withdrawn item with a category, the user gets a toast, a deep link to that
        // category's shop and navigation to the home page. Without a category there is only a
        // toast. An item still on sale opens its detail page.
        if (offline) {
            // 商品下架了，跳转到商品分类
            if (checkNotEmpty(order.classify_type)) {
                com.blankj.utilcode.util.ToastUtils.showShort("原商品已下架，快来看看以下相似商品吧~")
                val param = "lztz1://Event?ev_c=jump_shop&parent_id=${order.classify_type}"
                com.cyrolia.lib_model.util.ADJumpUtils.jumpActivityNew(param, "", mActivity)
                ARouter.getInstance().build("/app/HomePageActivity").navigation()
            } else {
                com.blankj.utilcode.util.ToastUtils.showShort("商品已下架")
            }
        } else {
            com.cyrolia.lib_model.util.ARouterUtils.goToShopDetailActivity(order.goods_id)
        }
    }

    fun finishLoading() {
        // Ends both the refresh and the load-more animations, whichever one is running.
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    override fun onPayResult(payMode: Int, success: Boolean, errorMsg: String, goodsType: Int) {
        // On success the fragment opens the pay-success page, posts "pay_sucess" so that other
        // order lists refresh through receiveEvent, and closes the activity.
        if (success) {
            currentSelect?.let {
                com.cyrolia.lib_model.util.ARouterUtils.goToPaySuccessActivity(it.goods_id, "0", it.orderid)
            }
            EventBus.getDefault().post("pay_sucess")
            finishActivity()
            return
        }

        // With a known order, a failed payment opens the wait-pay page. Null comment labels are
        // sent as an empty JSON array, and the coupon and extra fields are sent blank.
        if (currentSelect != null) {
            com.cyrolia.lib_model.util.ARouterUtils.goToWaitPay(
                //orderId
                currentSelect?.orderid,
                //oderAmount
                currentSelect?.order_amount,
                //payDowntime
                currentSelect?.pay_down_time,
                //payType
                currentSelect?.pay_type,
                //CommentLabels
                Gson().toJson(currentSelect?.comment_label ?: arrayListOf<GoodsCommentLabel>()),
                //isOnlyPay
                false,
                //couponsTitle
                "",
                //couponsContent
                "",
                //cpsjson
                ""
            )
        } else {
            // Without a known order, a toast shows the error with the payment channel's name. Any
            // other pay mode shows nothing.
            when (payMode) {
                PAY_MODE_ALIPAY -> {
                    val payFailed = "支付宝支付：" + errorMsg
                    com.blankj.utilcode.util.ToastUtils.showShort(payFailed)
                }
                PAY_MODE_UPPAY -> {
                    val payFailed = "银联支付：" + errorMsg
                    com.blankj.utilcode.util.ToastUtils.showShort(payFailed)
                }
                PAY_MODE_WEIXIN -> {
                    val payFailed = "微信支付：" + errorMsg
                    com.blankj.utilcode.util.ToastUtils.showShort(payFailed)
                }
            }
        }
    }

    /**
     * 界面可见性变化
     */
    override fun onEventResume() {
        refresh_layout.autoRefresh()
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Both tags lead to the same refresh.
        if (selectTagEvent == "REFRESH_MY_ORDER") {
            postEventResume()
        } else if (selectTagEvent == "pay_sucess") {
            postEventResume()
        }
    }


}
