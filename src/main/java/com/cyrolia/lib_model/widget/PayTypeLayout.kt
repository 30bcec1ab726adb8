/*
 * Shows a payment chooser with Alipay and WeChat rows whose check boxes behave as a single choice.
 * The constructor inflates the layout into this view, binds the rows and boxes, and wires the row
 * taps. The host then calls init with the starting type code and a callback. Every switch goes
 * through changePayType, whether it comes from init or from a row tap. That method reports the
 * code to the callback and then updates the boxes.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.clickWithTrigger

class PayTypeLayout : LinearLayout {
    /**
     * Kept from the constructor and used by initView to inflate the layout.
     */
    var mContext: Context? = null

    /**
     * All four views and contentView are assigned by initView during construction, so they are
     * ready before any public call.
     */
    lateinit var contentView: View
    lateinit var rlAlipay: RelativeLayout
    lateinit var rlWechat: RelativeLayout
    lateinit var cbAlipay: CheckBox
    lateinit var cbWechat: CheckBox

    /**
     * Stays null until init is called, so row taps before then only change the boxes.
     */
    private var switchClickListener: ((String) -> Unit)? = null


    @JvmOverloads
    constructor(
            context: Context, attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        mContext = context
        initView()
    }

    private fun initView() {
        // Because this view is passed as the root, the layout's children attach to it and
        // contentView is this same view, so the lookups search the inflated children.
        contentView = inflate(mContext, R.layout.layout_pay_type, this)
        rlAlipay = contentView.findViewById(R.id.rl_alipay)
        rlWechat = contentView.findViewById(R.id.rl_wechat)
        cbAlipay = contentView.findViewById(R.id.cb_alipay)
        cbWechat = contentView.findViewById(R.id.cb_wechat)
        contentView.findViewById<View>(R.id.confirm_order_pay_type_union_pay_img).applyNightMode()
        contentView.findViewById<View>(R.id.confirm_order_pay_type_alipay_img).applyNightMode()
        setListener()
    }

    /**
     * The callback is stored before the first switch, so it fires at once with payType even though
     * no row was tapped.
     */
    fun init(payType: String, lis: ((String) -> Unit)?){
        switchClickListener = lis
        changePayType(payType)
    }

    private fun setListener(){
        rlAlipay.clickWithTrigger{
            changePayType(PAY_TYPE_ALIPAY)
        }
        rlWechat.clickWithTrigger{
            changePayType(PAY_TYPE_WECHAT)
        }
    }

    private fun changePayType(switchType: String) {
        // The callback runs before the boxes change and for any code. A code matching no branch
        // below still reaches it but leaves the boxes as they were.
        switchClickListener?.invoke(switchType)
        when (switchType) {
            PAY_TYPE_ALIPAY -> {
                cbWechat.isChecked = false
                cbAlipay.isChecked = true
            }
            // No union box is bound here, so union only clears both visible boxes.
            PAY_TYPE_UNION -> {
                cbAlipay.isChecked = false
                cbWechat.isChecked = false
            }
            PAY_TYPE_WECHAT -> {
                cbAlipay.isChecked = false
                cbWechat.isChecked = true
            }
        }
    }



    /**
     * These codes are what the callback receives, and init must pass one of them for the boxes to
     * change.
     */
    companion object {
        //支付宝支付
        const val PAY_TYPE_ALIPAY = "2" //（Alipay）
        //银联支付
        const val PAY_TYPE_UNION = "3" //（Union）
        //微信支付
        const val PAY_TYPE_WECHAT = "4"//（wechat))
    }

}
