/*
 * Binds order records to list rows: setList first turns each record's payment countdown into an
 * absolute end time, and convert then resets every reusable view of the row and applies the
 * order's status. OrderViewHolder colours the status text and runs the discount countdown. Buttons
 * in the row navigate through ARouter routes, passing order fields as extras. Because rows are
 * recycled, convert must reset visibility, colours and background before the status branches run,
 * and onViewRecycled stops any running countdown.
 */
package com.cyrolia.module_my.adapter

import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.adapter.ShopOrderBuyListAdapter
import com.cyrolia.lib_model.bean.find.OrderDetailData
import com.cyrolia.lib_model.constants.ARouterConstants
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.manager.ActivityPageManager
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.widget.MyChronometer
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class MyOrderNewAdapter :
    BaseQuickAdapter<OrderDetailData, MyOrderNewAdapter.OrderViewHolder>(R.layout.item_my_order_new) {

    /**
     * Runs on every bind. Each view that a status branch changes is first put back to a default
     * state here, so a row reused from an unpaid order does not keep its red button or timer.
     */
    override fun convert(holder: OrderViewHolder, item: OrderDetailData) {
        holder.getView<TextView>(R.id.tv_title).setText(item.goods_name)
        holder.getView<TextView>(R.id.tv_des).setText(item.goods_desc)
        Glide.with(context).load(item.img_url).into(holder.getView<ImageView>(R.id.iv_cover_img))
        var layout: LinearLayout = holder.getView(R.id.ll_item_layout)
        val btnFunction: RoundButton = holder.getView(R.id.btn_function)
        val btnFunction1: RoundButton = holder.getView(R.id.btn_function_1)
        val btnService: RoundButton = holder.getView(R.id.btn_service)
        val tvOrderStatus: TextView = holder.getView(R.id.tv_order_status)
        val tvStateGroup: RoundButton = holder.getView(R.id.tv_state_group)
        val myChronometer: MyChronometer = holder.getView(R.id.timer)

        // Default background. Refunded and expired orders replace it below, and this reset
        // restores it when the holder is reused for another order.
        layout.setBackground(SkinManager.get().getDrawable(R.drawable.shape_my_order_list_item_bg))
        // Shown by default; only status 2 below hides it.
        btnService.visible()
        btnService.clickWithTrigger {
            ARouter.getInstance().build(ARouterConstants.SERVICE_CHAT).navigation()
        }
        // Dispatches on the button's current label. View score passes bid; review passes order,
        // goods and image fields, with a blank pay time if it is missing; view order passes
        // orderid. A null label or any other label does nothing.
        btnFunction1.clickWithTrigger { button ->
            button.text?.let {
                when (it) {
                    "查看分数" -> {
                        ARouter.getInstance().build(ARouterConstants.ACTIVITY_COURSE_SCORE)
                            .withString(ActivityPageManager.DATA, item.bid).navigation()
                    }
                    "我要评价" -> {
                        ARouter.getInstance().build(ARouterConstants.PL_COM_ORDER_COMMENT)
                            .withString("order_item_order_id", item.orderid)
                            .withString("order_item_order_time", item.pay_time_str ?: "")
                            .withString("goods_id", item.goods_id)
                            .withString("order_item_goods_img", item.thumb_img)
                            .navigation()
                    }
                    "查看订单" -> {
                        ARouter.getInstance().build(ARouterConstants.ACTIVITY_MY_ORDER_DETAIL)
                            .withString("order_id", item.orderid).navigation()
                    }
                    else -> {
                    }
                }
            }
        }

        myChronometer.gone()

        // Default look for the main action is blue, enabled and hidden; only status 2 shows it.
        btnFunction.applyNightMode()
        btnFunction.setBtnSolidColor(ColorUtils.getColor(R.color.blue_3982f7))
        btnFunction.isEnabled = true
        btnFunction.gone()
        btnFunction1.applyNightMode()
        btnService.applyNightMode()
        btnFunction1.gone()
        // The tag badge appears only when tag_str passes checkNotEmpty.
        if (item.tag_str.checkNotEmpty()) {
            tvStateGroup.visible()
            tvStateGroup.text = item.tag_str
        } else {
            tvStateGroup.gone()
        }

        // Status 1 shows the secondary button unless is_evaluate is "1". Status 2 shows a red
        // pay-now button, hides the service button and starts the countdown. Any other value keeps
        // the defaults set above.
        when (item.currentOrderStatus) {
            1 -> {
                if (item.is_evaluate == "1") {
                    btnFunction1.gone()
                } else {
                    btnFunction1.visible()
                }
            }
            2 -> {
                btnFunction.setBtnSolidColor(ColorUtils.getColor(R.color.red_ed6b67))
                btnFunction.visible()
                btnFunction.text = "立即支付"
                btnService.gone()
                holder.showTimer(myChronometer, item)
            }
            else -> {
            }
        }

        // Sets the status label from o_status: "1" is paid in green, "0" is awaiting payment in
        // red, and "3" is refunded in red with the alternate background. Any other value, null
        // included, is shown as expired in red with the alternate background.
        when (item.o_status) {
            "1" -> {
                tvOrderStatus.text = "已付款"
                holder.changeOrderTextColorGreen()
            }
            "0" -> {
                tvOrderStatus.text = "待付款"
                holder.changeOrderTextColorRed()
            }
            "3" -> {
                tvOrderStatus.text = "已退款"
                holder.changeOrderTextColorRed()
                layout.setBackground(SkinManager.get().getDrawable(R.drawable.shape_my_order_list_item_bg_1))
            }
            else -> { // 已失效
                tvOrderStatus.text = "已失效"
                holder.changeOrderTextColorRed()
                layout.setBackground(SkinManager.get().getDrawable(R.drawable.shape_my_order_list_item_bg_1))
            }
        }

        // A new sub-adapter is built on each bind, and its rows and go-to button flag are set only
        // when jump_list is non-null. Rows without the sub list get a null adapter, so no stale
        // items from a reused holder remain.
        if (item.isShowGoStudyList) {
            val subList = holder.getView<RecyclerView>(R.id.rv_sub_list).linear()
            val adapter = ShopOrderBuyListAdapter()
            if (item.jump_list != null) {
                adapter.setList(item.jump_list)
                adapter.setShowGoToButton(item.isShowGoStudyBtn)
            }

            adapter.setToOrderClickListener {
                ARouter.getInstance().build(ARouterConstants.ACTIVITY_MY_ORDER_DETAIL)
                    .withString("order_id", item.orderid).navigation()
            }
            subList.adapter(adapter)
        } else {
            holder.getView<RecyclerView>(R.id.rv_sub_list).adapter = null
        }
        holder.getView<TextView>(R.id.tv_price).text = FormatUtils.formatPrice(item.order_amount)
    }

    /**
     * Helpers that reach their views through getView, so they act on whichever order the holder is
     * currently bound to.
     */
    class OrderViewHolder(view: View) : BaseViewHolder(view) {
        fun changeOrderTextColorRed() {
            getView<TextView>(R.id.tv_order_status).setTextColor(SkinManager.get().getColor(R.color.color_f15949))
        }

        fun changeOrderTextColorGreen() {
            getView<TextView>(R.id.tv_order_status).setTextColor(SkinManager.get().getColor(R.color.color_62C598))
        }

        fun showTimer(myChronometer: MyChronometer, item: OrderDetailData) {
            // 显示优惠倒计时，剩余不足1秒时不显示
            myChronometer.visible()
            myChronometer.format = "优惠倒计时 %s"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                myChronometer.isCountDown = true
            }

            // Example: if count_end_time is now + 90000, time is about 90000 and base becomes
            // elapsedRealtime + 90000, the moment on the monotonic clock when the countdown
            // reaches zero. At 1000 ms or less the timer is hidden instead of started.
            val timerEnd = item.count_end_time
            val timerStart = System.currentTimeMillis()
            val time = timerEnd - timerStart
            val base = SystemClock.elapsedRealtime() + time
            if (time <= 1000) {
                myChronometer.gone()
            } else {
                myChronometer.base = base
                myChronometer.onChronometerTickListener =
                    MyChronometer.OnChronometerTickListener {
                        // 倒计时结束后停止并隐藏
                        if (SystemClock.elapsedRealtime() >= myChronometer.base) {
                            myChronometer.stop()
                            myChronometer.gone()
                        }
                    }
                myChronometer.start()
            }
        }
    }

    /**
     * Stores an absolute end time on each item before passing the list to the base adapter. A
     * pay_down_time of "90" gives now + 90000 ms, while null or a non-integer value gives 0, an
     * end time of now, which showTimer then hides.
     */
    override fun setList(list: Collection<OrderDetailData>?) {
        list?.forEach { item ->
            item.count_end_time = System.currentTimeMillis() + 1000 *
                    try {
                        item.pay_down_time?.toInt() ?: 0
                    } catch (e: Exception) {
                        0
                    }
        }
        super.setList(list)
    }

    /**
     * Stops the countdown of a holder that leaves the list so it no longer ticks; getViewOrNull
     * tolerates a layout without the timer.
     */
    override fun onViewRecycled(holder: OrderViewHolder) {
        holder.getViewOrNull<MyChronometer>(R.id.timer)?.stop()
        super.onViewRecycled(holder)
    }

}
