package com.cyrolia.lib_model.help

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.ShopAlreadyButData
import com.cyrolia.lib_model.extensions.applyClickAlpha
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.TagGroup

object DialogHelper {


    //     提示对话框
    fun showDialog(
        context: Context,
        content: String = "是否确认？", //提示内容
        cancel: String = "取消", //取消按钮文字
        confirm: String = "确认", //确认按钮文字
        cancelEnable: Boolean = true, //是否可以点击外部区域返回上一页
        @ColorRes rightBtnColor: Int = R.color.blue_3982f7, //确认按钮背景色
        listener: (success: Boolean) -> Unit
    ) {
        // Passes a null dismiss listener, so only button clicks are reported.
        showDialog(context, content, cancel, confirm, cancelEnable, rightBtnColor, listener, null)
    }

    //     提示对话框
    fun showDialog(
        context: Context, //context
        content: String = "是否确认？", //提示内容
        cancel: String = "取消", //取消按钮文字
        confirm: String = "确认", //确认按钮文字
        cancelEnable: Boolean = true, //是否可以点击外部区域返回上一页
        @ColorRes rightBtnColor: Int = R.color.blue_3982f7, //确认按钮背景色
        listener: (success: Boolean) -> Unit,
        dismissListener: (() -> Unit)? = null
    ) {
        (context as? AppCompatActivity)?.let {
            // If the context is not an AppCompatActivity, nothing is shown and neither listener is
            // ever called.
            val dialog = CustomDialog.show(it, R.layout.dialog_message_common) { customDialog, view ->
                var isRightClick = false
                val tvConfirm = view.findViewById<TextView>(R.id.dialog_delete_address_confrim)
                tvConfirm.text = confirm
                // An empty label hides the button, leaving a single-button dialog; its click
                // handler is still attached.
                if (confirm.checkEmpty()) {
                    tvConfirm.gone()
                }
                tvConfirm.setOnClickListener {
                    listener.invoke(true)
                    // Set before doDismiss so the dismiss callback already sees the confirm click
                    // when it runs.
                    isRightClick = true
                    customDialog.doDismiss()
                }
                tvConfirm.applyClickAlpha()
                SkinManager.get().setViewBackground(tvConfirm, rightBtnColor)
                val tvCancel = view.findViewById<TextView>(R.id.dialog_delete_address_cancel)
                tvCancel.text = cancel
                if (cancel.checkEmpty()) {
                    tvCancel.gone()
                }
                tvCancel.setOnClickListener {
                    listener.invoke(false)
                    customDialog.doDismiss()
                }
                tvCancel.applyClickAlpha()
                view.findViewById<TextView>(R.id.dialog_content).text = content
                customDialog.setOnDismissListener {
                    // Fires only when the dialog closes without a confirm click: the cancel
                    // button, back and outside taps all reach it, while confirm is excluded by
                    // isRightClick.
                    if(!isRightClick && dismissListener!=null) {
                        dismissListener.invoke()
                    }
                }
            }
            dialog.setCancelable(cancelEnable)
        }
    }

    //底部二级dialog
    fun showBottomDialog(context: Context, layoutIdRes: Int, onBindView: CustomDialog.OnBindView) {
        if (context is AppCompatActivity) {
            // Anchored to the bottom at full width, with its height fitting its content.
            CustomDialog.show(context, layoutIdRes, onBindView).setAlign(BaseDialog.ALIGN.BOTTOM).setFullScreen(false).setCustomLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    //已经购买弹窗
    fun showAlreadyBuyDialog(
        context: Context,
        data: ShopAlreadyButData, //文案
        toOrder: () -> Unit,
        showPropertyDialog: () -> Unit,
        showBuyList: () -> Unit
    ) {
        (context as? AppCompatActivity)?.let {
            val dialog = CustomDialog.show(it, R.layout.dialog_common_layout) { customDialog, view ->
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvContent = view.findViewById<TextView>(R.id.tv_content)
                val tvLeft = view.findViewById<TextView>(R.id.tv_left)
                val tvRight = view.findViewById<TextView>(R.id.tv_right)
                val rlClose = view.findViewById<RelativeLayout>(R.id.rl_close)
                tvTitle.text = StringUtils.getString(R.string.repeated_purchase_tips)
                // No message means the content view is hidden rather than shown empty.
                tvContent.visibility = if (data.goods_message.checkEmpty()) View.GONE else View.VISIBLE
                tvContent.text = data.goods_message

                // Any learn_more value other than "1" takes the else branch. With "1", left is
                // "buy again" (toOrder) and right is "go to study" (showBuyList); otherwise left
                // is cancel (showPropertyDialog) and right is "buy again" (toOrder).
                if (data.learn_more == "1") {
                    tvLeft.text = StringUtils.getString(R.string.buy_again)
                    tvRight.text = StringUtils.getString(R.string.go_to_study) + ">>"
                } else {
                    tvLeft.text = StringUtils.getString(R.string.cancel)
                    tvRight.text = StringUtils.getString(R.string.buy_again) + ">>"
                }
                // Closing with the close area does not just dismiss; it falls back to the property
                // dialog.
                rlClose.clickWithTrigger {
                    customDialog.doDismiss()
                    showPropertyDialog.invoke()
                }

                tvLeft.applyClickAlpha().clickWithTrigger {
                    customDialog.doDismiss()
                    if (data.learn_more == "1") {
                        toOrder.invoke()
                    } else {
                        showPropertyDialog.invoke()
                    }
                }
                tvRight.applyClickAlpha().clickWithTrigger {
                    customDialog.doDismiss()
                    if (data.learn_more == "1") {
                        showBuyList.invoke()
                    } else {
                        toOrder.invoke()
                    }
                }
            }
            dialog.setCancelable(true)
        }
    }

    //订单超时弹窗
    fun showOrderOutDialog(
        context: Context,
        orderId: String = "", //订单id
        tagList: List<String> = ArrayList(), //下单信息
        cancelText: String = "继续支付", //确认按钮文字
        leftTime: String = "", //剩余时间
        @ColorRes rightBtnColor: Int = R.color.white_ffffff, //右边按钮颜色
        listener: (success: Boolean) -> Unit
    ) {
        (context as? AppCompatActivity)?.let {
            val dialog = CustomDialog.show(it, R.layout.dialog_order_out) { customDialog, view ->
                val tvDes = view.findViewById<TextView>(R.id.dialog_des)
                val tagGroup = view.findViewById<TagGroup>(R.id.tag_group)
                val tvConfirm = view.findViewById<TextView>(R.id.dialog_delete_address_confrim)
                tvConfirm.text = cancelText
                tagGroup.setTags(tagList)
                tvConfirm.setOnClickListener {
                    listener.invoke(true)
                    customDialog.doDismiss()
                }
                tvConfirm.applyClickAlpha()
                SkinManager.get().setViewBackground(tvConfirm, rightBtnColor)
                val tvCancel = view.findViewById<TextView>(R.id.dialog_delete_address_cancel)
                tvCancel.setOnClickListener {
                    listener.invoke(false)
                    customDialog.doDismiss()
                }
                tvCancel.applyClickAlpha()
                // No orderId gives des1; an orderId without leftTime gives des2; both give des3
                // with every literal "%s" replaced, e.g. leftTime "10:00" turns "剩余%s" into
                // "剩余10:00". This is plain text replacement, not String.format.
                if (orderId.checkNotEmpty()) {
                    if (leftTime.checkNotEmpty()) {
                        tvDes.text = StringUtils.getString(R.string.order_out_des3).replace("%s", leftTime)
                    } else {
                        tvDes.text = StringUtils.getString(R.string.order_out_des2)
                    }
                } else {
                    tvDes.text = StringUtils.getString(R.string.order_out_des1)
                }
                // With no tags, both the content block and the tag group are hidden so no empty
                // area remains.
                if (tagList.size > 0) {
                    view.findViewById<View>(R.id.dialog_content).visible()
                    tagGroup.visible()
                } else {
                    view.findViewById<View>(R.id.dialog_content).gone()
                    tagGroup.gone()
                }
            }
            // Not cancelable, so only the two buttons can close it and the listener is always
            // called.
            dialog.setCancelable(false)
        }
    }

    //    清空所有弹窗
    fun showClearAllQuestionDialog(
        context: Context,
        name: String = "", //题库名称
        cancelEnable: Boolean = true, //是否可以点击外部区域返回上一页
        listener: (success: Boolean, checkbox: Boolean) -> Unit
    ) {
        (context as? AppCompatActivity)?.let {
            val dialog = CustomDialog.show(it, R.layout.dialog_clear_all_question) { customDialog, view ->
                val checkBox = view.findViewById<AppCompatCheckBox>(R.id.checkbox)
                val cvLayout = view.findViewById<CardView>(R.id.cv_layout)
                // Taken from the skin manager so the card follows the current skin.
                cvLayout.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                // Night mode uses a darker red for the warning part.
                val text = if (NightModeUtil.isNightMode()) {
                    "同时清空错题本 <font color= \"#9C4744\">（会将全部错题移出错题本）</font>"
                } else {
                    "同时清空错题本 <font color= \"#f15949\">（会将全部错题移出错题本）</font>"
                }
                // The flag form is used from API 24 on; older versions only have the one-argument
                // form.
                view.findViewById<TextView>(R.id.tv_des).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(text)
                }
                val tvConfirm = view.findViewById<TextView>(R.id.dialog_delete_address_confrim)
                tvConfirm.setOnClickListener {
                    // The checkbox state is reported only on confirm; cancel always reports false.
                    listener.invoke(true, checkBox.isChecked())
                    customDialog.doDismiss()
                }
                tvConfirm.applyClickAlpha()
                val tvCancel = view.findViewById<TextView>(R.id.dialog_delete_address_cancel)
                tvCancel.setOnClickListener {
                    listener.invoke(false, false)
                    customDialog.doDismiss()
                }
                tvCancel.applyClickAlpha()

                // setForegroundColor applies to the last appended segment, so only the name is
                // coloured red.
                view.findViewById<TextView>(R.id.dialog_title).text = SpanUtils()
                    .append("您当前所在题库:")
                    .append(name)
                    .setForegroundColor(it.resources.getColor(R.color.red_FC6554))
                    .create()
            }
            dialog.setCancelable(cancelEnable)
        }
    }

}
