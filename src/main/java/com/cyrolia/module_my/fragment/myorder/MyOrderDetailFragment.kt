/*
 * Shows the detail screen for one order. The presenter delivers an OrderDetailData to
 * showOrderData, which stores it in orderData and spreads it over three lists (addresses,
 * purchased items, price breakdown). It also sets the header, bottom buttons and info rows
 * according to currentOrderStatus. Every click handler reads the stored orderData, so clicks do
 * nothing until a load arrives. Handlers either navigate through ARouter routes or start presenter
 * actions whose results come back through the contract callbacks below. For an order awaiting
 * payment, leftTime is seeded from pay_down_time and counted down by a 100 ms RxJava interval on
 * the main thread.
 */
package com.cyrolia.module_my.fragment.myorder

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.cyrolia.lib_model.Event.EventMessage
import com.cyrolia.lib_model.adapter.ShopBuyListAdapter
import com.cyrolia.lib_model.base.fragment.BasePaymentFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.OrderDetailData
import com.cyrolia.lib_model.bean.find.PriceListData
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.listener.AppBarStateChangeListener
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.ShareUtils
import com.cyrolia.lib_model.util.TimeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.lib_model.widget.layout.XUILinearLayout
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_my.R
import com.cyrolia.module_my.adapter.MyOrderAddressAdapter
import com.cyrolia.module_my.adapter.MyOrderDetailFlowAdapter
import com.cyrolia.module_my.contract.MyOrderDetailContract
import com.cyrolia.module_my.presenter.MyOrderDetailPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * Acts as the contract view and also receives payment outcomes through onPayResult from
 * BasePaymentFragment; clicks are wired one by one in addListener with clickWithTrigger rather
 * than through onClick.
 */
class MyOrderDetailFragment : BasePaymentFragment<String, MyOrderDetailContract.View, MyOrderDetailContract.Presenter>(),
    MyOrderDetailContract.View, View.OnClickListener {

    /**
     * Single presenter instance returned by getPresenter and used directly for refresh, delete,
     * offline check and order-active check.
     */
    var mPresenter = MyOrderDetailPresenter()
    var mAddressAdapter: MyOrderAddressAdapter? = null
    var mFlowAdapter: MyOrderDetailFlowAdapter? = null
    var mShopBuyAdapter: ShopBuyListAdapter? = null
    /**
     * Last order received by showOrderData; it stays null until a non-null result arrives. The
     * click handlers, onPayResult and onBackPressed all branch on it.
     */
    var orderData: OrderDetailData? = null


    override fun getPresenter(): IPresenter<MyOrderDetailContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_my_order_detail
    }

    override fun initView() {
        // Top padding equal to the status bar height pushes the toolbar content below the status
        // bar area.
        findViewById<Toolbar>(R.id.tool_title_bar).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<RoundButton>(R.id.btn_bottom_1).applyNightMode().applyClickScale()
        findViewById<RoundButton>(R.id.btn_bottom_2).applyNightMode().applyClickScale()
        // Adapters are created before listeners and before any data arrives; showOrderData reaches
        // them through safe calls, so data arriving earlier would update nothing.
        initRecyclerView()
        addListener()
    }

    /**
     * Looks views up in the fragment's root view; view!! throws if called before the view exists
     * or after it is destroyed, which also applies to timer ticks and presenter callbacks.
     */
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    private fun addListener() {
        findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            onBackPressed()
        }
        // The title fades out when the bar is fully expanded and fades in when fully collapsed;
        // intermediate states leave its alpha as it was.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    ViewCompat.animate(findViewById<View>(R.id.titleName)).setDuration(200).setInterpolator(DecelerateInterpolator()).alpha(0f).start()
                } else if (state == State.COLLAPSED) {
                    ViewCompat.animate(findViewById<View>(R.id.titleName)).setDuration(200).setInterpolator(DecelerateInterpolator()).alpha(1f).start()
                }
            }
        })
        // Opens the order-flow screen only when orderid is non-empty.
        findViewById<TextView>(R.id.tv_bottom_order_history).clickWithTrigger {
            orderData?.let {
                if (checkNotEmpty(it.orderid)) {
                    ARouter.getInstance().build("/my/MyOrderFlowActivity")
                        .withString("order_id", it.orderid).navigation()
                }
            }
        }
        // The compact and the expanded order-number rows both copy the same order id.
        findViewById<TextView>(R.id.tv_order_number).clickWithTrigger {
            copyOrderNumber()
        }
        findViewById<TextView>(R.id.tv_order_number_expand).clickWithTrigger {
            copyOrderNumber()
        }
        // The expanded panel's visibility decides the direction of the toggle, so the two panels
        // always swap.
        findViewById<TextView>(R.id.tv_expand_more).clickWithTrigger {
            if (findViewById<LinearLayout>(R.id.ll_expand_con).visibility == View.VISIBLE) {
                visible(findViewById(R.id.ll_simple_con))
                gone(findViewById(R.id.ll_expand_con))
            } else {
                gone(findViewById(R.id.ll_simple_con))
                visible(findViewById(R.id.ll_expand_con))
            }
        }
        /**点击底部按钮*/
        findViewById<RoundButton>(R.id.btn_bottom_1).clickWithTrigger {
            // Status 0 or 2 opens the delete confirmation, matching the "删除订单" label set in
            // setOrderInfo. Status 1 opens a web view with view_url, using an empty string if it
            // is null. Any other status does nothing.
            orderData?.let {
                when (it.currentOrderStatus) {
                    0 -> {
                        showDeleteOrderDialog()
                    }
                    1 -> {
                        ARouter.getInstance().build("/module_model/WebViewActivity")
                            .withString("web_view_url", it.view_url ?: "")
                            .withString("web_view_title", "物流信息")
                            .navigation()
                    }
                    2 -> {
                        showDeleteOrderDialog()
                    }
                }
            }
        }

        // Status 0 asks the presenter whether the goods are offline, and the answer arrives in
        // onCheckGoodsOfflineResult. Status 1 goes to reviews. Status 2 hides this button in
        // setOrderInfo, so it has no case here.
        findViewById<RoundButton>(R.id.btn_bottom_2).clickWithTrigger {
            orderData?.let { order ->
                when (order.currentOrderStatus) {
                    0 -> {
                        //重新购买
                        orderData?.let {
                            mPresenter.checkGoodsOffLine(it.goods_id)
                        }
                    }
                    1 -> {//晒单评价
                        orderData?.let {
                            // is_evaluate "1" opens the goods review list with comment_label
                            // serialised as JSON. Any other value opens the review-writing screen,
                            // even though setOrderInfo labels the button as already reviewed for
                            // every value except "0".
                            if (it.is_evaluate == "1") {
                                ARouter.getInstance().build("/find/GoodsAppraiseActivity")
                                    .withString("goods_id", it.goods_id)
                                    .withString("comment_tag", GsonUtils.toJson(it.comment_label))
                                    .withString("comment_num", it.comment_count)
                                    .navigation()
                            } else {
                                ARouter.getInstance().build("/my/AppraiseActivity")
                                    .withString("order_item_order_id", it.orderid ?: "")
                                    .withString("order_item_order_time", it.pay_time_str ?: "")
                                    .withString("goods_id", it.goods_id ?: "")
                                    .withString("order_item_goods_img", it.thumb_img ?: "")
                                    .navigation()
                            }
                        }
                    }
                }
            }
        }

        // Payment is started only after the presenter checks the order; startPayMent below
        // forwards an order to the base class's startPay.
        findViewById<RoundButton>(R.id.btn_start_pay).clickWithTrigger {
            orderData?.let {
                mPresenter.checkOrderActive(it)
            }
        }
        // Does nothing for a logged-out user; null text fields are passed as empty strings.
        findViewById<XUILinearLayout>(R.id.xll_service).clickWithTrigger {
            orderData?.let { order ->
                if (UserUtils.isLogin()) {
                    ARouter.getInstance().build("/my/CustomCenterActivity")
                        .withString("app_id", order.classify_id)
                        .withString("app_type", order.classify_type)
                        .withBoolean("is_shop", true)
                        .withString("name", order.goods_name ?: "")
                        .withString("price", order.order_amount ?: "")
                        .withString("thumb_url", order.thumb_img ?: "")
                        .navigation()
                }
            }
        }
    }

    /**
     * Copies only a non-empty orderid and confirms with a toast.
     */
    private fun copyOrderNumber() {
        orderData?.let {
            if (checkNotEmpty(it.orderid)) {
                ClipboardUtils.copyText(it.orderid)
                ToastUtils.showShort("订单号已复制")
            }
        }
    }

    /**显示删除订单提示*/
    private fun showDeleteOrderDialog() {
        // Deletion is requested only when the dialog callback passes true; success comes back
        // through showDeleteOrderSuccess.
        showMessageDialog("订单一旦删除，无法恢复，确定要删除吗?", "取消", "删除", R.color.red_ed6b67, true) {
            if (it) {
                orderData?.let {
                    if (checkNotEmpty(it.orderid)) {
                        mPresenter.requestDeleteOrder(it.orderid)
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        // Three vertical lists are set up: addresses, the purchased items from jump_list, and the
        // price breakdown from price_list.
        val rv_address = findViewById<RecyclerView>(R.id.rv_address).linear()
        mAddressAdapter = MyOrderAddressAdapter().apply {
            addChildClickViewIds(R.id.btn_modify_address)
            // Only the modify-address child view is registered, and it opens address editing for
            // the current order id.
            setOnItemChildClickListener { _, view, _ ->
                if (view.id == R.id.btn_modify_address) {
                    orderData?.let {
                        ARouter.getInstance().build("/my/EditOrderAddressActivity").withString("order_id", it.orderid).navigation()
                    }
                }
            }
        }
        rv_address.adapter(mAddressAdapter!!)

        val rv_learn_list = findViewById<RecyclerView>(R.id.rv_learn_list).linear()
        mShopBuyAdapter = ShopBuyListAdapter()
        rv_learn_list.adapter(mShopBuyAdapter!!)


        val rv_flow_list = findViewById<RecyclerView>(R.id.rv_flow_list).linear()
        mFlowAdapter = MyOrderDetailFlowAdapter()
        rv_flow_list.adapter(mFlowAdapter!!)
    }

    /**显示数据结果*/
    override fun showOrderData(data: OrderDetailData?) {
        // A null result is ignored, keeping the previous orderData and views.
        data?.let { it ->
            orderData = it
            mAddressAdapter?.setList(it.address)
            //显示修改按钮
            mAddressAdapter?.setShowChangeButton(it.isShowAddressEdit)
            // Header, buttons and info rows are filled before the lists below, so the status-2
            // branch's showPriceTitleNeed call reaches the flow adapter before it receives its new
            // list.
            setOrderInfo(it)
            //设置流水明细
            it.price_list?.let {
                // The server list is copied so that inserting the summary entry leaves the order
                // object's own price_list unchanged. Example: two server entries give three rows,
                // where row 0 is order_amount with the quantity, price and freight lines, plus
                // group, coupon and promotion lines only when those fields are non-empty.
                val calList = ArrayList(it)
                val smallList = arrayListOf<String>()
                smallList.add("购买数量：x${orderData!!.goods_quantity}")
                smallList.add("商品价格：${orderData!!.goods_price}")
                smallList.add("商品运费：${orderData!!.fee}")
                if (checkNotEmpty(orderData!!.grounp_rule_str)) {
                    smallList.add("团购优惠：${orderData!!.grounp_rule_str}")
                }
                if (checkNotEmpty(orderData!!.coupon_less)) {
                    smallList.add("优惠券：${orderData!!.coupon_less}")
                }
                if (checkNotEmpty(orderData!!.coupon)) {
                    smallList.add("活动优惠：${orderData!!.coupon}")
                }
                calList.add(0, PriceListData(orderData!!.order_amount, smallList))
                // The split line appears only when the server sent at least one entry. An empty
                // price_list yields just the summary row and hides it. A null price_list skips the
                // whole block, leaving the previous list shown.
                if (calList.size > 1) {
                    visible(findViewById<View>(R.id.view_split_line))
                } else {
                    gone(findViewById<View>(R.id.view_split_line))
                }
                setOrderFlowList(calList)
            }
            //jump_list显示跳转课程
            it.jump_list?.let {
                // A null jump_list leaves the container as it was, and an empty one hides it. The
                // tips text shows only for status 2, the pending-payment state.
                if (it.size == 0) {
                    gone(findViewById(R.id.ll_jump_list_con))
                } else {
                    visible(findViewById(R.id.ll_jump_list_con))
                    if (orderData?.currentOrderStatus == 2) {
                        visible(findViewById(R.id.tv_jump_list_tips))
                    } else {
                        gone(findViewById(R.id.tv_jump_list_tips))
                    }
                    mShopBuyAdapter?.setList(it)
                    mShopBuyAdapter?.setShowGoToButton(orderData!!.isShowGoStudyBtn)
                }
            }
        }
    }

    /**
     * Posts "REFRESH_MY_ORDER" on EventBus so subscribers to that string can reload, then closes
     * the screen.
     */
    override fun showDeleteOrderSuccess() {
        ToastUtils.showShort("删除订单成功")
        EventBus.getDefault().post("REFRESH_MY_ORDER")
        finishActivity()
    }

    @Throws(JSONException::class)
    override fun startPayMent(order: OrderDetailData) {
        startPay(order)
    }

    /**
     * Without a stored order nothing happens. Offline goods produce a toast; otherwise the goods
     * detail screen opens.
     */
    override fun onCheckGoodsOfflineResult(offline: Boolean) {
        orderData?.let {
            if (offline) {
                ToastUtils.showShort("商品已下架")
            } else {
                //商品详情
                ARouterUtils.goToShopDetailActivity(it.goods_id)
            }
        }
    }

    /**显示订单流*/
    private fun setOrderFlowList(flowList: List<PriceListData>) {
        mFlowAdapter?.setList(flowList)
    }

    /**显示订单信息*/
    private fun setOrderInfo(orderDetailData: OrderDetailData) {
        // Each render first restores a common baseline (icons, pay-price title, bottom bar, "去支付"
        // label, timer shown, group button hidden). A refresh may reuse the same views after a
        // status change, so each status branch below starts from this state and only hides or
        // relabels.
        visible(findViewById<ImageView>(R.id.iv_success))
        visible(findViewById<TextView>(R.id.tv_need_pay_price_title))
        visible(findViewById<TextView>(R.id.tv_need_pay_price))
        visible(findViewById<LinearLayout>(R.id.ll_bottom_layout))
        visible(findViewById<RoundButton>(R.id.btn_bottom_1))
        findViewById<RoundButton>(R.id.btn_start_pay).setText("去支付")
        findViewById<TextView>(R.id.tv_need_pay_price_title).setText("需付款：")
        visible(findViewById<TextView>(R.id.tv_need_pay_price))
        visible(findViewById<TextView>(R.id.tv_timer))
        gone(findViewById<RoundButton>(R.id.btn_jump_group))
        // The order-history link is hidden when o_status is "0".
        if (orderDetailData.o_status == "0") {
            gone(findViewById<TextView>(R.id.tv_bottom_order_history))
        } else {
            visible(findViewById<TextView>(R.id.tv_bottom_order_history))
        }
        when (orderDetailData.currentOrderStatus) {
            2 -> {//待支付
                // Pending payment: red scrim chosen by night mode, the expanded panel, title
                // container 2, and a countdown.
                findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).setContentScrimColor(ColorUtils.getColor(if (NightModeUtil.isNightMode()) R.color.red_ed6b67_night else R.color.red_ed6b67))
                findViewById<TextView>(R.id.titleName).setText("等待支付")
                gone(findViewById(R.id.ll_simple_con))
                visible(findViewById(R.id.ll_expand_con))
                findViewById<TextView>(R.id.tv_need_pay_price).setText(FormatUtils.formatPrice(orderDetailData.order_amount))
                mFlowAdapter?.showPriceTitleNeed()
                findViewById<RoundButton>(R.id.btn_bottom_1).setText("删除订单")
                gone(findViewById(R.id.btn_bottom_2))
                visible(findViewById(R.id.rl_title_con_2))
                gone(findViewById<RelativeLayout>(R.id.rl_title_con_1))
                // pay_down_time is read as seconds and converted to milliseconds. Example: "900"
                // gives 900000. A null or non-numeric value gives 0, so the first timer tick stops
                // the countdown and hides the timer.
                val timerMilliSecond = try {
                    (if (orderDetailData.pay_down_time != null) Integer.parseInt(orderDetailData.pay_down_time) else 0)
                } catch (e: Exception) {
                    0
                } * 1000L
                // leftTime has to be set before startTimer because every tick reads and decrements
                // it.
                leftTime = timerMilliSecond
                //开启计时
                startTimer()
            }
            1 -> {//已支付
                findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).setContentScrimColor(ColorUtils.getColor(if (NightModeUtil.isNightMode()) R.color.blue_3982f7_night else R.color.blue_3982f7))
                findViewById<TextView>(R.id.titleName).setText("已付款")
                // The logistics button shows only when the order has at least one address.
                if (orderDetailData.address.isNullOrEmpty()) {
                    gone(findViewById(R.id.btn_bottom_1))
                } else {
                    findViewById<RoundButton>(R.id.btn_bottom_1).setText("查看物流")
                }
                // btn_bottom_2 stays visible for paid orders; only its label depends on
                // is_evaluate being "0".
                if (orderDetailData.is_evaluate == "0") {
                    visible(findViewById<RoundButton>(R.id.btn_bottom_2))
                    findViewById<RoundButton>(R.id.btn_bottom_2).setText("晒单评价")
                } else {
                    visible(findViewById<RoundButton>(R.id.btn_bottom_2))
                    findViewById<RoundButton>(R.id.btn_bottom_2).setText("已评价")
                }
                visible(findViewById(R.id.rl_title_con_1))
                gone(findViewById(R.id.rl_title_con_2))
            }
            // Invalid orders: grey scrim, title text taken from o_status ("3" is refunded per the
            // inline note), and the success icon hidden.
            0 -> {//已失效
                findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).setContentScrimColor(ColorUtils.getColor(R.color.color_999999))
                if (orderDetailData.o_status == "3") { //退款
                    findViewById<TextView>(R.id.tv_order_state_1).setText("订单已退款")
                    findViewById<TextView>(R.id.titleName).setText("订单已退款")
                } else {
                    findViewById<TextView>(R.id.tv_order_state_1).setText("订单已失效")
                    findViewById<TextView>(R.id.titleName).setText("订单已失效")
                }
                gone(findViewById<ImageView>(R.id.iv_success))
                findViewById<RoundButton>(R.id.btn_bottom_1).setText("删除订单")
                // When pay_status is "5" the re-initiate button is hidden; otherwise it is shown
                // as "重新发起", which the btn_bottom_2 handler maps to the goods offline check.
                if ("5" == orderDetailData.pay_status) {
                    gone(findViewById<RoundButton>(R.id.btn_bottom_2))
                } else {
                    visible(findViewById<RoundButton>(R.id.btn_bottom_2))
                    findViewById<RoundButton>(R.id.btn_bottom_2).setText("重新发起")
                }
                findViewById<RelativeLayout>(R.id.rl_title_con_1).background = resources.getDrawable(R.drawable.bg_header_invalid_order)
                visible(findViewById(R.id.rl_title_con_1))
                gone(findViewById(R.id.rl_title_con_2))
            }
        }
        //显示商品信息
        Glide.with(mActivity!!).load(orderDetailData.thumb_img).into(findViewById<RoundedImageView>(R.id.iv_icon))
        findViewById<TextView>(R.id.tv_title).setText(orderDetailData.goods_name)
        findViewById<TextView>(R.id.tv_des).setText(orderDetailData.goods_property)
        // With SpanUtils the foreground colour applies to the last appended segment, so only the
        // trailing "复制" hint turns blue. The same span is used for both order-number rows.
        val spanUtils = SpanUtils().append("订单编号：  ").append(orderDetailData.orderid).append("   复制").setForegroundColor(ColorUtils.getColor(R.color.blue_3982f7)).create()
        findViewById<TextView>(R.id.tv_order_number).setText(spanUtils)
        findViewById<TextView>(R.id.tv_order_number_expand).setText(spanUtils)
        findViewById<TextView>(R.id.tv_order_price_title).setText("实付款")
        findViewById<TextView>(R.id.tv_order_price).setText(FormatUtils.formatPrice(orderDetailData.order_amount))
        findViewById<TextView>(R.id.tv_out_time_expand).setText("有效期：${orderDetailData.valid_time}")
        findViewById<TextView>(R.id.tv_out_time_expand_top).setText("有效期：${orderDetailData.valid_time}")
        findViewById<TextView>(R.id.tv_pay_time_expand).setText("支付时间：${orderDetailData.pay_time_str.emptyWithDefault("")}")
        // Maps pay_type codes to payment-method labels; an unknown or null code shows an empty
        // label.
        findViewById<TextView>(R.id.tv_pay_type_expand).setText("支付方式：${when (orderDetailData.pay_type) {
            "2" -> "支付宝"
            "3" -> "银联"
            "4" -> "微信"
            "10" -> "兑换"
            else -> ""
        }}")
    }

    /**
     * On success, the pay-success screen opens for this order and "pay_sucess" is posted. That
     * exact spelling is what receiveEvent matches.
     */
    override fun onPayResult(payMode: Int, success: Boolean, errorMsg: String, goodsType: Int) {
        if (success) {
            orderData?.let {
                ARouterUtils.goToPaySuccessActivity(it.goods_id, "0", it.orderid)
            }
            //发送支付成功消息
            EventBus.getDefault().post("pay_sucess")
            //关闭界面
            finishActivity()
        } else {
            // On failure with a loaded order, the wait-pay screen opens with the order's amount,
            // countdown, pay type and labels. Without an order a toast names the payment mode, and
            // other modes show nothing.
            if (orderData != null) {
                ARouterUtils.goToWaitPay(orderData?.orderid, orderData?.order_amount, orderData?.pay_down_time, orderData?.pay_type,
                    Gson().toJson(orderData?.comment_label.orEmpty()), false, "", "", "")
            } else {
                when (payMode) {
                    PAY_MODE_WEIXIN -> ToastUtils.showShort("微信支付：$errorMsg")
                    PAY_MODE_ALIPAY -> ToastUtils.showShort("支付宝支付：$errorMsg")
                    PAY_MODE_UPPAY -> ToastUtils.showShort("银联支付：$errorMsg")
                }
            }
        }
    }

    /**
     * EventBus 消息传递
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(event: EventMessage) {
        // Type 10010 carries an order id in msg. It is stored in the fragment arguments under
        // "order_id" before a refresh is requested.
        if (event.type == 10010) {
            //更新订单id
            arguments?.putString("order_id", event.msg)
            //刷新
            postEventResume()
        }
    }

    /**
     * Both the detail-refresh tag and the pay-success tag trigger a refresh; other strings are
     * ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "REFRESH_ORDER_DETAIL") {
            postEventResume()
        } else if (selectTagEvent == "pay_sucess") {
            postEventResume()
        }
    }

    /**
     * A pending-payment order gets a leave-confirmation dialog showing each comment label as
     * "name(num)" and the remaining time; for example, name "A" with num 3 gives "A(3)". The
     * screen closes only when the dialog callback passes false. All other cases close immediately.
     */
    fun onBackPressed() {
        if (orderData != null) {
            if (orderData != null) {
                if (orderData!!.currentOrderStatus == 2) {
                    val tipsList = ArrayList<String>()
                    val tempLabels = orderData!!.comment_label
                    if (tempLabels != null) {
                        for (tl in tempLabels) {
                            tipsList.add(tl.name + "(" + tl.num + ")")
                        }
                    }
                    DialogHelper.showOrderOutDialog(mActivity, orderData!!.orderid, tipsList, "再想想", TimeUtil.getLongElapseTimeForShow3(leftTime)) {
                        if (!it) {
                            finishActivity()
                        }
                    }
                } else {
                    finishActivity()
                }
            }
        } else {
            finishActivity()
        }
    }

    /**
     * Every resume event reloads the order through the presenter, which leads back to
     * showOrderData.
     */
    override fun onEventResume() {
        mPresenter.refresh()
    }


    /**剩余时间计时器*/
    var timerD: Disposable? = null
    /**剩余时间*/
    var leftTime: Long = 0

    /**
     * Any running ticker is disposed first, so repeated loads never stack timers. Each 100 ms tick
     * subtracts 100 while leftTime is above 100. Example: 250 becomes 150, then 50, and the third
     * tick disposes the ticker and hides the text. Within this code it is called only with the
     * defaults, non-group.
     */
    fun startTimer(isGroup: Boolean = false, groupLeftCount: String = "") {
        timerD?.dispose()
        timerD = Observable.interval(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (leftTime > 100) {
                leftTime -= 100
                setTimeText(true, isGroup, groupLeftCount)
            } else {
                timerD?.dispose()
                setTimeText(false, isGroup, groupLeftCount)
            }
        }, {
            it.printStackTrace()
        })
        // The subscription is also handed to addDispose alongside the base class's other
        // subscriptions.
        timerD?.let { addDispose(it) }
    }


    /**设置时间*/
    private fun setTimeText(show: Boolean, isGroup: Boolean, groupLeftCount: String) {
        // While running, the text shows the formatted remaining time, either as plain time left or
        // as a group invitation message with groupLeftCount. When stopped, the text is cleared and
        // the view hidden.
        if (show) {
            visible(findViewById<TextView>(R.id.tv_timer))
            val timeStr = TimeUtil.getLongElapseTimeForShow4(leftTime)
            findViewById<TextView>(R.id.tv_timer).setText(
                if (!isGroup)
                    "剩余: $timeStr"
                else
                    "还需在 $timeStr 内邀请 $groupLeftCount 位好友参团"
            )
        } else {
            findViewById<TextView>(R.id.tv_timer).text = ""
            gone(findViewById<TextView>(R.id.tv_timer))
        }
    }

    /**
     * Forwards the share data to ShareUtils.shareWeiXin with a listener that overrides nothing.
     */
    override fun shareWxData(title: String, des: String, img: String, url: String) {
        ShareUtils.shareWeiXin(mActivity, title, des, img, url, object : ShareUtils.ShareListener {})
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }


}
