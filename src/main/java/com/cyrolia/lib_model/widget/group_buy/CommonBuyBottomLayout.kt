/*
 * A RelativeLayout that shows the purchase bar from layout_buy_bottom_common and passes its clicks
 * to an OnBottomButtonClickListener. The constructors inflate the layout and look up its views.
 * init must then run once to store the listener and show the idle state, and only after that can
 * setData switch states. Every state change first runs reset, then the chosen branch sets the
 * button text and rebinds clicks.
 */
package com.cyrolia.lib_model.widget.group_buy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible

/**
 * 通用购买底部自定义布局
 */

class CommonBuyBottomLayout : RelativeLayout {

    private var isInit = false
    var mContext: Context? = null
    private var listener: OnBottomButtonClickListener? = null

    lateinit var contentView: View
    lateinit var ll_service: LinearLayout
    lateinit var ll_buy_now: LinearLayout
    lateinit var tv_buy_now_price: TextView
    lateinit var tv_buy_now: TextView
    lateinit var tv_button_2: TextView

    constructor(context: Context?) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context

        initView()

    }

    private fun initView() {
        // Inflating with this as root attaches the children here and returns this layout, so the
        // lookups below search this view's own tree.
        contentView =
            View.inflate(mContext, R.layout.layout_buy_bottom_common, this);

        ll_service = contentView.findViewById(R.id.ll_service)
        ll_buy_now = contentView.findViewById(R.id.ll_buy_now)
        tv_buy_now_price = contentView.findViewById(R.id.tv_buy_now_price)
        tv_button_2 = contentView.findViewById(R.id.tv_button_2)
        tv_buy_now = contentView.findViewById(R.id.tv_buy_now)
    }

    /**
     * 初始化
     */
    fun init(listener: OnBottomButtonClickListener) {
        this.listener = listener
        isInit = true

        // The idle type falls to the else branch, so the "￥0" price is not displayed and the
        // button starts blank.
        setState(TYPE_IDLE, "￥0")
    }

    /**
     * 设置状态
     */
    fun setData(type: Int, price: String) {
        // Calling setData before init throws, because the listener and the initial state are set
        // only in init.
        if (!isInit) {
            throw RuntimeException("please call init function first!!!");
        }

        setState(type, price)
    }

    private fun setState(type: Int, buyPrice: String) {
        // Runs first so handlers from the previous state are replaced by no-ops; a type with no
        // click branch then leaves tv_button_2 inert.
        reset()

        when (type) {
            TYPE_ONLY_FREE -> {
                gone(ll_buy_now)
                visible(tv_button_2)

                tv_button_2.text = "免费加入学习"
                tv_button_2.clickWithTrigger {
                    listener?.onFreeClick()
                }
            }

            TYPE_ONLY_BUY -> {
                gone(ll_buy_now)
                visible(tv_button_2)

                // Example: a price of "￥99" gives the label "￥99 立即抢购".
                tv_button_2.text = buyPrice + " 立即抢购"
                tv_button_2.clickWithTrigger {
                    listener?.onBuyClick()
                }
            }

            else -> {
                // Any type other than 0 or 2, including TYPE_IDLE, lands here with an empty label
                // and no click action.
                gone(ll_buy_now)
                visible(tv_button_2)

                tv_button_2.text = ""
            }
        }

        // Rebound after every reset so the service area keeps responding in all states.
        ll_service.clickWithTrigger {
            listener?.onServiceClick()
        }
    }

    private fun reset() {
        ll_service.setOnClickListener {}
        tv_button_2.setOnClickListener {}
        ll_buy_now.setOnClickListener {}

        visible(ll_buy_now)
        visible(tv_button_2)
    }

    interface OnBottomButtonClickListener {
        fun onBuyClick()
        fun onFreeClick()
        fun onServiceClick()
    }

    companion object {
        const val TYPE_IDLE = -1;
        const val TYPE_ONLY_FREE = 0
        const val TYPE_ONLY_BUY = 2
    }
}
