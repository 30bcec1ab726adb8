/*
 * Drives a checkout screen for one product. It reads the chosen goods, quantity, attribute list
 * and purchase limit from the host activity's intent, shows them, and keeps a running total built
 * from unit price, quantity, shipping, preferential amount and coupon deduction. Quantity and
 * address changes go through calculateBuyNum, which keeps the multi-address adapter's footer and
 * row quantities in step. It then either recomputes the total directly or asks
 * ConfirmOrderPresenter for shipping, and the presenter's callbacks (calculateTotalDeliveryPrice,
 * showCouponList) feed back into the total. Addresses come from the presenter's default lookup or
 * from AddressManagerActivity through onActivityResult, and both end in setAddressInfo; ordering
 * runs checkAddOrder → addOrder → presenter.
 */
package com.cyrolia.module_find.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cyrolia.lib_model.adapter.AdapterShopAddress
import com.cyrolia.lib_model.base.fragment.BasePaymentFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.AddOrderData
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.CouponItemBean
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.RecyclerDecorationHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.CouponPopWindow
import com.cyrolia.lib_model.widget.ShopSureAddressWindow
import com.cyrolia.module_find.R
import com.cyrolia.module_find.contract.ConfirmOrderContract
import com.cyrolia.module_find.presenter.ConfirmOrderPresenter
import kotlinx.android.synthetic.main.fragment_confirm_order.*
import kotlinx.android.synthetic.main.pop_shop_address.view.*
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * Implements the contract's View so the presenter can push addresses, shipping prices, coupons and
 * order data back, and handles the address, coupon and buy-now clicks itself through onClick.
 */
class ConfirmOrderFragment : BasePaymentFragment<String, ConfirmOrderContract.View, ConfirmOrderContract.Preseneter>(),
    ConfirmOrderContract.View, View.OnClickListener {
    /**
     * Returns the value that initView fills from detailAppId; it is empty until initView has run.
     */
    override fun getAppId(): String {
        return appId
    }

    override fun getAppType(): String {
        return appType
    }

    /**
     * Exposes the single presenter held in mPresenter to the base class.
     */
    override fun getPresenter(): IPresenter<ConfirmOrderContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_confirm_order
    }

    override fun initView() {
        super.initView()
        // The quantity defaults to 0 when the extra is absent; setAddressAndDelivery only runs the
        // footer and shipping pass when it is above 0.
        currentNum = mActivity.intent.getIntExtra("shop_buy_num", 0)

        // This is a hard cast, so the screen must be started with a GoodsDetailBean extra or the
        // cast throws.
        goodsInfo = mActivity.intent.getSerializableExtra("shop_select_goods_info") as GoodsDetailBean
        selectStr = mActivity.intent.getStringExtra("shop_select_goods_str") ?: ""
        // Without the extra there is no upper limit; a value of 0 blocks both adding quantity and
        // adding addresses.
        maxBuyCount = mActivity.intent.getIntExtra("shop_max_buy_count", Int.MAX_VALUE)
        appId = detailAppId("")
        appType = detailAppType("")
        // The list is cleared before refilling so a repeated initView does not duplicate
        // attributes; oneList drives price, shipping and the order payload.
        oneList.clear()
        oneList.addAll(mActivity.intent.getSerializableExtra("shop_select_one_list") as MutableList<GoodsAttributeBean>)
        // The decrement runs only while the quantity is above 1, so this button never takes it
        // below 1.
        confirm_order_reduce_num.clickWithTrigger {
            if (currentNum > 1) {
                calculateBuyNum(0, false, 0)
            }
        }
        // The limit is checked here and again in calculateBuyNum, which also rejects a limit of 0.
        confirm_order_add_num.clickWithTrigger {
            if (currentNum < maxBuyCount) {
                calculateBuyNum(1, false, 0)
            } else {
                ToastUtils.showShort("已经达到最大购买数量")
            }
        }
        // These three views share the onClick handler below.
        confirm_order_address_layout.setOnClickListener(this)
        confirm_order_coupon_layout.setOnClickListener(this)
        confirm_order_buy_now.setOnClickListener(this)

        mAdapter = AdapterShopAddress()
        rv_address.layoutManager = LinearLayoutManager(mActivity)
        // The divider colour follows night mode; both variants use the same 12dp dimension.
        if (NightModeUtil.isNightMode())
            rv_address.addItemDecoration(
                RecyclerDecorationHelper(
                    resources.getDimensionPixelSize(R.dimen.dp_12),
                    resources.getColor(R.color.gray_333333)
                )
            )
        else rv_address.addItemDecoration(
            RecyclerDecorationHelper(
                resources.getDimensionPixelSize(R.dimen.dp_12),
                resources.getColor(R.color.gray_f5f5f5)
            )
        )
        // A zero change duration removes the change animation when a row's quantity is updated in
        // place.
        rv_address.itemAnimator?.changeDuration = 0
        rv_address.adapter = mAdapter
        // The footer holding the add-address button is inflated once, then attached or removed by
        // calculateBuyNum depending on quantity.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.footer_shop_address, null)

        mAddAddress = mFooterView.findViewById(R.id.ll_add_address)
        mAddAddress.clickWithTrigger {
            // Addresses are capped at the purchase quantity. For example, with quantity 3 and
            // three rows, adding is refused; a limit of 0 also refuses.
            if (maxBuyCount == 0 || mAdapter.data.size >= currentNum) {
                ToastUtils.showShort("已达到最大地址数,无法添加新的收货地址")
                return@clickWithTrigger
            }
            // Request code 2 marks a new address, which onActivityResult then appends; the current
            // address ids are passed as JSON.
            ARouter.getInstance()
                .build("/find/AddressManagerActivity")
                .withString("address_list", Gson().toJson(mAdapter.addressIds))
                .navigation(mActivity, 2)
        }
        // Records the tapped row before opening the picker with request code 1, so that
        // setAddressInfo replaces that row instead of appending.
        mAdapter.setAddressClick {
            nowAddressClickPosition = it
            ARouter.getInstance()
                .build("/find/AddressManagerActivity")
                .withString("address_list", Gson().toJson(mAdapter.addressIds))
                .navigation(mActivity, 1)
        }
        // For a quantity typed into a row, type 3 syncs a single row to currentNum, then reruns
        // the footer and shipping logic.
        mAdapter.setchangeBuyNumListener {
            calculateBuyNum(3, true, 0)
        }
        // Row quantities stay at least 1. The adapter is changed first, then calculateBuyNum with
        // isAdapter true leaves currentNum alone and only recomputes footer and shipping.
        mAdapter.setminusNumListener { position, number ->
            if (number > 1) {
                mAdapter.minusNumByPosition(position)
                calculateBuyNum(0, true, position)
            }
        }
        // A single row's quantity can never exceed the overall purchase quantity.
        mAdapter.setAddNumListener { position, number ->
            if (number < currentNum) {
                mAdapter.addNumByPosition(position)
                calculateBuyNum(1, true, position)
            } else {
                ToastUtils.showShort("已经是最大了")
            }

        }
        // The payment-type picker reports the chosen type, which payType then returns to the base
        // class.
        ptl_pay.init("2",{
            selectPayType = it
        })
    }

    override fun initData() {
        rb_group_icon.gone()
        goodsInfo?.let {
            // The image loads only when img_url is non-empty, but the picture shown is thumb_url.
            if (it.img_url.size > 0) {
                Glide
                    .with(mActivity)
                    .load(it.thumb_url)
                    .apply(GlideHelp.roundedCornersOptions())
                    .into(confirm_order_goods_img)
            }

            confirm_order_goods_name.text = it.goods_name
            confirm_order_goods_select_info.text = selectStr
            confirm_order_buy_num.text = currentNum.toString()

            // The group rule, preferential and deductible rows are hidden on this screen.
            confirm_order_group_rule_layout.visibility = View.GONE
            line_rule.gone()

            confirm_order_preferential_layout.visibility = View.GONE
            line_preferential.gone()

            confirm_order_deductible_layout.gone()

            // This runs only when goodsInfo is non-null, so without goods no price or address flow
            // starts.
            setAddressAndDelivery()
        }

    }


    /**
     * Builds "name(num)" strings from the comment labels (a label "Fast" with 12 becomes
     * "Fast(12)") and shows the leave-order dialog; the activity finishes only when the callback
     * reports false.
     */
    fun onBackPressed() {
        var list = mutableListOf<String>()
        goodsInfo?.let {
            if (it.comment_label != null && it.comment_label.isNotEmpty()) {
                it.comment_label.forEach { label ->
                    list.add(label.name + "(" + label.num + ")")
                }
            }
        }
        DialogHelper.showOrderOutDialog(mActivity, mPresenter.mOrderId, list) {
            if (!it) {
                finishActivity()
            }
        }
    }

    /**
     * Derives the unit price and the address and shipping flags from the selected attributes, then
     * starts either the address flow or a plain total.
     */
    private fun setAddressAndDelivery() {

        for (i in oneList.indices) {
            // The flags are overwritten on each pass, so the last attribute in oneList decides
            // whether an address and shipping are needed.
            isAddress = "1" == oneList.get(i).is_address
            isDeliveryPrice = "1" == oneList.get(i).is_delivery_price
            // The discount price wins when it is present; each attribute's price is added onto
            // goodsPrice's current value.
            goodsPrice += if (TextUtils.isEmpty(oneList[i].discount_price)) {
                oneList[i].price.toFloat()
            } else {
                oneList[i].discount_price.toFloat()
            }
        }
        // Rounds to one decimal. The 0.001 lifts float error, so 9.95f, stored as 9.9499998,
        // becomes 9.951 and rounds HALF_UP to 10.0.
        goodsPrice =
            BigDecimal(goodsPrice + 0.001).setScale(1, RoundingMode.HALF_UP).toDouble().toFloat()
        confirm_order_goods_price.text = FormatUtils.formatPriceOne0("¥" + FormatUtils.formatFloatPrice(goodsPrice))


        // The default address is requested from the presenter. Until setAddressInfo runs,
        // currentAddress stays null, so calculateBuyNum totals only the goods.
        if (isAddress) {
            mPresenter.getDefaultAddress()
            if (currentNum > 0) {
                calculateBuyNum(1, true, 0)
            }
        } else {
            confirm_order_address_layout.visibility = View.GONE
        }
        calculateGoodsTotalPrice()
    }

    /**
     * 计算购买数量操作。
     *
     * @param type       type为 0 减  type为 1是加   type为2  新增地址.   type 为  3  (选择地址)多收货地址
     * @param isAdapter  当多收货地址时使用
     * @param position :当多收货地址时使用:默认传递 0 即可 。
     */
    private fun calculateBuyNum(type: Int, isAdapter: Boolean, position: Int) {
        // The first step adjusts counts for the given type; the second step, shared by all types,
        // keeps the footer and shipping in line.
        when (type) {
            0 -> {
                // Only the outer buttons (isAdapter false) change currentNum; the row buttons have
                // already changed the adapter themselves.
                if (!isAdapter)
                    if (currentNum > 1) {
                        currentNum -= 1
                        //商品数量减少，把多余的地址移除
                        if (mAdapter.data.size > currentNum) {
                            mAdapter.removeOtherData(currentNum)
                        }
                        // With a single address row, that row's quantity follows the total, so it
                        // is lowered as well.
                        if (mAdapter.data.size == 1) {
                            mAdapter.minusNumFirstPosition()
                        }
                        confirm_order_buy_num.text = currentNum.toString()
                    }
            }
            1 -> {
                if (!isAdapter) {
                    // A limit of 0 means nothing may be added, so the increase is refused whatever
                    // currentNum is.
                    if (maxBuyCount != 0) {
                        if (currentNum < maxBuyCount) {
                            currentNum += 1
                            if (mAdapter.data.size == 1) {
                                mAdapter.addNumFirstPosition()
                            }
                            confirm_order_buy_num.text = currentNum.toString()
                        } else {
                            ToastUtils.showShort("已达到最大购买数量")
                        }
                    } else {
                        ToastUtils.showShort("已达到最大购买数量")
                    }
                }
            }

            // The new-address type changes no counts, so only the shared footer and shipping step
            // below runs.
            2 -> {

            }
            3 -> {
                // In the single-row case, the row's quantity is forced back to the overall
                // quantity.
                if (mAdapter.data.size == 1) {
                    mAdapter.data[0].quantity = currentNum
                }
            }
        }
        //需要收货地址时  需要算运费
        if (isAddress) {
            //选购1件时 不需要加
            when {
                // At quantity 1 there is room for only one address, so the footer is dropped and
                // the first row is reset through changeFirstToOne.
                currentNum == 1 -> {
                    if (mAdapter.footerLayoutCount > 0) {
                        mAdapter.changeFirstToOne()
                        mAdapter.removeAllFooterView()
                    }
                }
                currentNum > 1 -> {
                    // Checking footerLayoutCount ensures the footer is added at most once.
                    if (mAdapter.footerLayoutCount < 1) {
                        mAdapter.addFooterView(mFooterView)
                    }
                }
            }

            //地址为空时 只计算商品总价
            if (currentAddress == null) {
                calculateGoodsTotalPrice()
            }
            //地址如果有  加上省份查运费。 每次购买数量，地址改变都需要重新计算运费
            else {
                // Once an address exists, shipping comes from the presenter, and the total is
                // recomputed when calculateTotalDeliveryPrice is called back.
                mPresenter.getDeliveryPrice(goodsInfo?.goods_id ?: "", mAdapter.data, oneList)
            }
        } else {
            calculateGoodsTotalPrice()
        }
    }


    /**
     * 计算商品总价格
     */
    private fun calculateGoodsTotalPrice() {
        // Delegates to the no-coupon total; the coupon-aware total is computed only in
        // calculateGoodsCouponPrice.
        calculateGoodsUnCouponPrice()

    }

    private fun calculateGoodsUnCouponPrice() {
        LogUtils.d("总运费 ---------->$totalDeliveryPrice")
        // For example, unit 10.0, quantity 3, preferential 0 and shipping 6.0 give 36.00; the
        // 0.001 lifts values just under a half cent before HALF_UP at two decimals.
        totalPrice =
            (BigDecimal((goodsPrice * currentNum) - preferentialPrice + totalDeliveryPrice + 0.001)
                .setScale(2, RoundingMode.HALF_UP).toDouble().toFloat())
        // Kept as the base amount sent when asking the presenter for coupons.
        noCouponPrice = totalPrice
        // Shown with one decimal, so 36.00 displays as ¥36.0.
        confirm_order_pay_total_price.setText(
            FormatUtils.formatPrice("¥" + String.format("%.1f", totalPrice))
        )
        // The shipping row's visibility follows isDeliveryPrice, which is taken from the last
        // attribute.
        if (isDeliveryPrice) {
            confirm_order_delivery_layout.visibility = View.VISIBLE
            line_delivery.visible()
            confirm_order_delivery.text = "¥$totalDeliveryPrice"
        } else {
            confirm_order_delivery_layout.visibility = View.GONE
            line_delivery.gone()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //减号按钮
            R.id.confirm_order_reduce_num -> {
                calculateBuyNum(0, false, 0)
            }
            //加号按钮
            R.id.confirm_order_add_num -> {
                if (currentNum < maxBuyCount) {
                    calculateBuyNum(1, false, 0)
                } else {
                    ToastUtils.showShort("已经达到最大购买数量")
                }
            }
            //地址详情
            R.id.confirm_order_address_layout -> {
                // Opens the picker with request code 1 and no address list; if
                // nowAddressClickPosition is still -1, the result is appended.
                ARouter.getInstance()
                    .build("/find/AddressManagerActivity")
                    .navigation(mActivity, 1)

            }
            //确认购买按钮
            R.id.confirm_order_buy_now -> {
                goodsInfo?.let {
                    checkAddOrder(it)
                }

            }
            //优惠券
            R.id.confirm_order_coupon_layout -> {
                // Uses the pre-coupon total as the amount; goods_id is force-unwrapped, so
                // goodsInfo must be set.
                mPresenter.getCouponUnList(noCouponPrice.toString(), goodsInfo?.goods_id!!)
            }
        }
    }

    /**
     * Checks the address first. With several rows, their summed totalNum must equal currentNum:
     * rows of 2 and 1 pass for quantity 3, while rows of 2 and 2 fail.
     */
    private fun checkAddOrder(goodsInfo: GoodsDetailBean) {
        if (!addressIsOk()) {
            ToastUtils.showShort("请选择地址")
            return
        }
        if (mAdapter.data.size > 1) {
            if (mAdapter.totalNum != currentNum) {
                ToastUtils.showShort("购买数量和邮寄物品数量不一致")
                return
            }
            // Several addresses get a confirmation popup listing them, whose pay button dismisses
            // it and places the order; one row skips the popup.
            ShopSureAddressWindow.newBuilder()
                .setView(R.layout.pop_shop_address)
                .setBackgroundDrawable(BitmapDrawable())
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener { view, contentView, layoutPosition ->
                    contentView.pop_tv_pay.clickWithTrigger {
                        view.dismiss()
                        addOrder(goodsInfo)
                    }
                }
                .setOutsideTouchable(false)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.6f)
                .setAnimationStyle(R.style.anim_shop_address)
                .setAddressData(mAdapter.data)
                .build(mActivity)
                .showAsBottom(rl_layout)
        } else {
            addOrder(goodsInfo)
        }
    }

    /**
     * Only result code 2 is handled. Request 1 replaces or appends a chosen address, and request 2
     * appends a new one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2) {
            when (requestCode) {
                //普通地址选择 包括默认
                1 -> {
                    setAddressInfo(data?.getSerializableExtra("select_Address_info") as AddressData, false)
                }
                //新增地址
                2 -> {
                    setAddressInfo(data?.getSerializableExtra("select_Address_info") as AddressData, true)
                }
            }
            LogUtils.d("requestCode  $requestCode  select info--->${data?.getSerializableExtra("select_Address_info") as AddressData}")
        }
    }

    fun addOrder(goodsInfo: GoodsDetailBean?) {
        // A total of zero or less blocks the order with a toast.
        if (totalPrice <= 0f) {
            ToastUtils.showShort("订单异常，请联系客服处理")
            return
        }
        goodsInfo?.let {
            // Sends the total with two decimals (36.0 becomes "36.00"), the latest address id, all
            // address rows and the coupon id, which is null when no coupon is chosen.
            mPresenter.addOrder(
                it.goods_id,
                oneList,
                add_id,
                totalDeliveryPrice.toString(),
                currentNum.toString(),
                String.format("%.2f", totalPrice),
                preferentialPrice.toString(),
                mAdapter.data,
                nowCoupon?.id,
                inputName, inputCode
            )
        }
    }

    /**
     * presenter 获取默认地址成功  或者选择列表的地址返回信息
     * @Param addressInfo 地址信息
     * @Param isAddNew 是否为新增地址
     */
    override fun setAddressInfo(addressInfo: AddressData?, isAddNew: Boolean) {
        // No default address yet: the address prompt stays shown.
        if (addressInfo == null) return
        // Storing the address makes calculateBuyNum switch from goods-only totals to shipping
        // lookups.
        currentAddress = addressInfo
        //选择地址时，如果数量为0 ： 判断当前选择列表数量是否为0 为0则为当前购买量。不为0  设置成1
        if (addressInfo.quantity == 0) {
            // A zero quantity becomes the full purchase quantity for the first row, or 1 for an
            // extra row; with quantity 3 and no rows yet it becomes 3.
            if (mAdapter.data.size == 0) {
                currentAddress?.quantity = currentNum
            } else {
                currentAddress?.quantity = 1
            }
        }
        // Swaps the empty-address prompt for the address list.
        confirm_order_address_layout.visibility = View.GONE
        tv_address_line_top.visibility = View.VISIBLE
        tv_address_line_bottom.visibility = View.VISIBLE
        rv_address.visibility = View.VISIBLE
        //新增地址
        if (isAddNew) {
            // New addresses are appended, and type 2 then only updates the footer and shipping.
            mAdapter.addData(addressInfo)
            calculateBuyNum(2, false, 0)
        }
        //列表返回的地址
        else {
            // A value of -1 means no row was tapped, so the address is appended; otherwise the
            // tapped row is replaced.
            if (nowAddressClickPosition == -1) {
                mAdapter.addData(addressInfo)
            } else {
                mAdapter.changeAddress(nowAddressClickPosition, addressInfo)
            }
        }
        // In this class add_id is set only here, so it holds the most recently set address id,
        // which addOrder sends.
        add_id = addressInfo.addr_id
        // Shipping is requested only when both flags are set; otherwise the row is hidden, but the
        // total is not recomputed here.
        if (isAddress && isDeliveryPrice) {
            mPresenter.getDeliveryPrice(goodsInfo?.goods_id ?: "", mAdapter.data, oneList)
        } else {
            confirm_order_delivery_layout.visibility = View.GONE
        }
    }

    /**
     * Holds whatever ptl_pay last reported, and is "0" until then.
     */
    override val payType: String
        get() = selectPayType


    /**
     * When addresses are required at least one row must exist; otherwise the check passes.
     */
    override fun addressIsOk(): Boolean {
        return if (isAddress) {
            mAdapter.data.size > 0
        } else {
            true
        }
    }

    override fun getSelectGoodsInfo(): String {
        return Gson().toJson(oneList)
    }

    /**
     * Per weighted attribute the cost is (weight × quantity − first weight), truncated to an
     * integer, × additional price + base price. For weight 1.5, quantity 3, first weight 1,
     * additional 2 and base 10: 3.5 truncates to 3, and 3×2+10 = 16.
     */
    override fun calculateTotalDeliveryPrice(price: String, first_weight: String, additional_price: String) {
        totalDeliveryPrice = 0f
        for (bean in oneList) {
            if (bean.weight.toFloat() > 0) {
                // 运费 = 首重价格 + (总重量 - 首重) * 续重价格
                totalDeliveryPrice +=
                    (bean.weight.toFloat() * currentNum - first_weight.toFloat()).toInt() * additional_price.toFloat() + price.toFloat()
            } else {
                // A weightless attribute sets the total to the base price rather than adding,
                // replacing any sum from earlier attributes.
                if (price.isNotEmpty()) {
                    totalDeliveryPrice = price.toFloat()
                }
            }
        }
        LogUtils.d("  获取运费成功 计算总价格 -----> $totalDeliveryPrice")
        calculateGoodsTotalPrice()
    }

    /**
     * The flat variant parses the string directly, so non-numeric text throws
     * NumberFormatException.
     */
    override fun calculateTotalDeliveryPrice(price: String) {
        totalDeliveryPrice = price.toFloat()
        calculateGoodsTotalPrice()
    }

    override fun showCouponList(list: MutableList<CouponItemBean>?) {
        // The first coupon becomes the current one, and a missing or empty less amount is treated
        // as "0".
        if (list != null && list.isNotEmpty() && list.size > 0) {
            nowCoupon = list[0]
            lessMoneny = if (TextUtils.isEmpty(list[0].less)) {
                "0"
            } else {
                list[0].less!!
            }
        } else {
            nowCoupon = null
            lessMoneny = "0"
        }
        // The loading dialog is hidden before the coupon label and total are refreshed.
        hideDialog()
        calculateGoodsCouponPrice()
    }

    override fun showCouponPop(useList: MutableList<CouponItemBean>, unUseList: MutableList<CouponItemBean>) {
        CouponPopWindow.newBuilder().setView(R.layout.pop_coupon)
            .setBackgroundDrawable(BitmapDrawable())
            .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            .setOutsideTouchable(false)
            .setBackgroundDarkEnable(true)
            .setViewOnClickListener { view, contentView, layoutPosition ->

            }
            .setBackgroundAlpha(0.6f)
            .setUseCoupon(useList)
            .setUnUseCoupon(unUseList)
            .setNowCoupon(nowCoupon)
            .setSubmitClickLis {
                // A null selection resets the deduction to "0".
                nowCoupon = it
                lessMoneny = if (it?.less.isNullOrEmpty()) "0" else {
                    it?.less.toString()
                }
                // Recomputes the base total and noCouponPrice first, then overwrites the displayed
                // total with the coupon-adjusted one.
                calculateGoodsUnCouponPrice()
                calculateGoodsCouponPrice()
            }
            .build(mActivity)
            .showAtLocation(rl_layout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 计算商品优惠券
     */
    private fun calculateGoodsCouponPrice() {
        // "0" with coupons in the presenter's list means none is chosen, and "0" with none means
        // none is available; otherwise the deduction and a count of one are shown.
        when {
            lessMoneny == "0" && mPresenter.couponList.size > 0 -> {
                tv_coupon_no.visibility = View.VISIBLE
                tv_coupon_no.text = "不使用"
                tv_coupon_money.visibility = View.GONE
                tv_coupon_num.visibility = View.GONE
            }
            lessMoneny == "0" -> {
                tv_coupon_no.visibility = View.VISIBLE
                tv_coupon_no.text = "暂无可用"
                tv_coupon_money.visibility = View.GONE
                tv_coupon_num.visibility = View.GONE
            }
            else -> {
                tv_coupon_no.visibility = View.GONE
                tv_coupon_money.visibility = View.VISIBLE
                tv_coupon_money.text = "-" + FormatUtils.formatPrice("¥" + lessMoneny)
                tv_coupon_num.visibility = View.VISIBLE
                tv_coupon_num.text = "已选1张"
            }
        }
        // For example, unit 10.0, quantity 3, shipping 6.0, coupon 5 and preferential 0 give
        // 31.00; lessMoneny must parse as a float.
        totalPrice = (goodsPrice * currentNum)
        LogUtils.d("总运费 ---------->$totalDeliveryPrice")
        totalPrice += totalDeliveryPrice
        totalPrice -= lessMoneny.toFloat()
        totalPrice -= preferentialPrice
        totalPrice = BigDecimal(totalPrice + 0.0001)
            .setScale(2, RoundingMode.HALF_UP).toDouble().toFloat()


        // The span runs from after the ¥ sign up to the last two characters, so in ¥31.0 only "31"
        // is doubled in size; with no point, everything after ¥ is enlarged.
        val priceString = SpannableString("¥" + String.format("%.1f", totalPrice))
        if (priceString.contains("."))
            priceString.setSpan(
                RelativeSizeSpan(2f),
                1,
                priceString.length - 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        else
            priceString.setSpan(
                RelativeSizeSpan(2f),
                1,
                priceString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        confirm_order_pay_total_price.setText(priceString)

    }


    /**
     * On success it posts the "pay_sucess" string on EventBus, opens the success page with the
     * order id and finishes. On failure with order data it opens the wait-to-pay page; without
     * order data it shows a toast for the pay mode.
     */
    override fun onPayResult(payMode: Int, success: Boolean, errorMsg: String, goodsType: Int) {
        if (success) {
            //eventBus发送支付完成通知
            EventBus.getDefault().post("pay_sucess")
            ARouterUtils.goToPaySuccessActivity(goodsInfo?.goods_id, "0",mPresenter.mOrderId)

            finishActivity()
        } else {
            mPresenter.addOrderData?.let {
                ARouterUtils.goToWaitPay(
                    it.orderid,
                    it.order_amount,
                    it.pay_down_time,
                    it.pay_type,
                    Gson().toJson(goodsInfo?.comment_label ?: arrayListOf<String>())
                )
                finishActivity()
            } ?: let {
                when (payMode) {
                    PAY_MODE_WEIXIN -> ToastUtils.showShort("微信支付：$errorMsg")
                    PAY_MODE_ALIPAY -> ToastUtils.showShort("支付宝支付：$errorMsg")
                    PAY_MODE_UPPAY -> ToastUtils.showShort("银联支付：$errorMsg")
                }
            }
        }
    }

    /**
     * Passes the created order straight to the base class's startPay; the annotation declares that
     * JSONException may be thrown.
     */
    @Throws(JSONException::class)
    override fun startPayMent(addOrderData: AddOrderData) {
        startPay(addOrderData)
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "change_current_address" -> {
            }
        }
    }

    /**
     * Holds the address rows, each with its own quantity; its data size and totalNum drive the
     * limits and the order check.
     */
    private lateinit var mAdapter: AdapterShopAddress
    private lateinit var mAddAddress: LinearLayout
    private lateinit var mFooterView: View

    var isCompleteInput = false

    /**
     * Null until the first address arrives; it decides between a goods-only total and a shipping
     * lookup.
     */
    private var currentAddress: AddressData? = null

    /**
     * The coupon applied to the order, whose id goes into addOrder.
     */
    private var nowCoupon: CouponItemBean? = null


    /**
     * Both are set from the last attribute in setAddressAndDelivery and default to true.
     */
    var isAddress = true
    var isDeliveryPrice = true

    //当前添加的地址id
    private var add_id = "0"

    /**
     * 支付方式
     */
    var selectPayType = "0"

    /**
     * 多收货地址下 当前点击的地址在列表中的位置
     */
    private var nowAddressClickPosition = -1

    /**
     * 运费
     */
    private var totalDeliveryPrice = 0f

    /**
     * 商品价格
     */
    var goodsPrice = 0f

    /**
     * Subtracted in both total calculations and sent with the order.
     */
    private var preferentialPrice = 0f
    /**
     * Sent unchanged with the order by addOrder.
     */
    var inputName = ""
    var inputCode = ""

    /**
     * 优惠券抵扣的金额
     */
    private var lessMoneny = "0"

    /**
     * 没有优惠的价格
     */
    var noCouponPrice = 0f

    /**
     * 总价格
     */
    var totalPrice = 0f


    private var appId = ""
    private var appType = ""

    /**
     * Created here rather than injected; getPresenter exposes it.
     */
    var mPresenter = ConfirmOrderPresenter()
    /**
     * The overall purchase quantity, which the adapter rows split among addresses.
     */
    var currentNum = 1
    /**
     * The purchase ceiling from the intent; a value of 0 blocks adding.
     */
    private var maxBuyCount = Int.MAX_VALUE

    /**
     * The selected attributes, summed into the unit price and used for shipping and the order.
     */
    var oneList = mutableListOf<GoodsAttributeBean>()

    var selectStr = ""
    var goodsInfo: GoodsDetailBean? = null

}
