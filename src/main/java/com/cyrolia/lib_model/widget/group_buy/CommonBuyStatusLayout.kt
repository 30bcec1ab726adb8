/*
 * A RelativeLayout that shows or hides a purchase-info panel from layout_buy_status_common and
 * reports panel taps to an OnBottomClickListener. Construction inflates the views; init must then
 * be called to store the listener and apply the normal state, after which setData picks a state.
 * Each state change first hides the panel, and only TYPE_BUY shows it again with the given text.
 */
package com.cyrolia.lib_model.widget.group_buy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.widget.layout.XUIRelativeLayout

/**
 * 通用购买状态自定义布局
 */

class CommonBuyStatusLayout : RelativeLayout {

    private var isInit = false
    var mContext: Context? = null
    private var listener: OnBottomClickListener? = null

    lateinit var contentView: View
    lateinit var xrl_buy_yes: XUIRelativeLayout
    lateinit var tv_buy_yes_content: TextView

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
        contentView =
            View.inflate(mContext, R.layout.layout_buy_status_common, this);

        xrl_buy_yes = contentView.findViewById(R.id.xrl_buy_yes)
        tv_buy_yes_content = contentView.findViewById(R.id.tv_buy_yes_content)
    }

    /**
     * 初始化
     */
    fun init(listener: OnBottomClickListener) {
        this.listener = listener
        isInit = true

        // The normal state leaves the panel hidden.
        setState(TYPE_NOMAL)
    }

    /**
     * 设置状态
     */
    fun setData(type: Int, content: String = "") {
        // Throws if init has not run, since the listener is stored only there.
        if (!isInit) {
            throw RuntimeException("please call init function first!!!");
        }

        setState(type, content)
    }

    private fun setState(type: Int, buyContent: String = "") {
        reset()

        // Example: setData(TYPE_BUY, "text") shows the panel with that text, while
        // setData(TYPE_NOMAL) or any other type leaves it hidden after reset.
        if (type == TYPE_BUY){
            tv_buy_yes_content.text = buyContent

            visible(xrl_buy_yes)
        }

        // The click handler is bound in every state, but it can only fire while the panel is
        // visible.
        xrl_buy_yes.clickWithTrigger {
            listener?.onShopBuyListClick()
        }
    }

    private fun reset() {
        gone(xrl_buy_yes)
    }

    interface OnBottomClickListener {
        fun onShopBuyListClick()
    }

    companion object {
        val TYPE_NOMAL = 1;
        val TYPE_BUY = 2;
    }
}
