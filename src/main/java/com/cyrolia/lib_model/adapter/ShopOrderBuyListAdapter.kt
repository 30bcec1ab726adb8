/*
 * Binds a numbered list of purchased items, where each row shows a title, optional details and
 * instructions, a status badge and one action button whose label and target depend on the item
 * type. Rows with an icon get it loaded through Glide and drawn as an inline image in front of the
 * title; the Glide target is kept as a view tag so a recycled row can cancel a load that is still
 * pending. Pressing the button sends course-like items to the current question bank and delivery
 * items to their logistics page through the BuyJumpHelper, then calls the go-study listener.
 * Pressing anywhere else on the row fires the button if it is visible, otherwise the to-order
 * listener.
 */
package com.cyrolia.lib_model.adapter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.BuyJumpHelper
import com.cyrolia.lib_model.widget.CenterImageSpan
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class ShopOrderBuyListAdapter : BaseQuickAdapter<ItemShopPropertyBean, BaseViewHolder>(R.layout.pop_item_shop_order_buy_list) {
    private var mGoStudyListener: ((item: ItemShopPropertyBean) -> Unit)? = null
    private var mToOrderListener: (() -> Unit)? = null
    var showButton = true
    /**
     * Public, but onCreateViewHolder replaces it whenever the adapter's context is an
     * AppCompatActivity; if it stays null, button clicks only reach the go-study listener.
     */
    var buyJumpHelper: BuyJumpHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (context is AppCompatActivity){
            buyJumpHelper = BuyJumpHelper(context as AppCompatActivity)
        }

        return super.onCreateViewHolder(parent, viewType)
    }


    fun setGoStudyClickListener(clickListener: ((item: ItemShopPropertyBean) -> Unit)) {
        mGoStudyListener = clickListener
    }

    fun setToOrderClickListener(clickListener: (() -> Unit)) {
        mToOrderListener = clickListener
    }

    /**
     * 设置显示去看课按钮
     */
    fun setShowGoToButton(isShow: Boolean) {
        showButton = isShow
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ItemShopPropertyBean) {
        // Pads the 1-based number to two digits: position 8 shows "09", position 9 shows "10".
        if (helper.layoutPosition >= 9)
            helper.setText(R.id.tv_num, (helper.layoutPosition + 1).toString())
        else
            helper.setText(R.id.tv_num, "0" + (helper.layoutPosition + 1))
        helper.getView<View>(R.id.tv_to_study).applyNightMode()

        helper.setText(R.id.tv_details, item.show_title)
        // The view is hidden whenever checkEmpty() returns true for the text.
        helper.setGone(R.id.tv_details, item.show_title.checkEmpty())

        helper.setText(R.id.tv_des, item.instruction)
        helper.setGone(R.id.tv_des, item.instruction.checkEmpty())

        // An unrecognised type leaves this true and shows the plain title.
        var mIsGoStudy = true
        (helper.getView<TextView>(R.id.tv_title).getTag(R.id.tv_title) as? SimpleTarget<*>)?.let { Glide.with(context).clear(it) }
        // 去看课\去听课
        when (item.type) {
            "go_vod" -> {
                mIsGoStudy = true
                setTitle(R.drawable.ic_jump_course, item.title ?: "", helper.getView<TextView>(R.id.tv_title))
                helper.getView<RoundButton>(R.id.tv_to_study).text = "去看课"
            }
            "delivery" -> {
                mIsGoStudy = false//物料
                setTitle(R.drawable.ic_jump_book, item.title ?: "", helper.getView<TextView>(R.id.tv_title))
                helper.getView<RoundButton>(R.id.tv_to_study).text = "查看物流"
            }
            "go_study" -> {
                mIsGoStudy = true
                setTitle(R.drawable.ic_jump_tiku, item.title ?: "", helper.getView<TextView>(R.id.tv_title))
                helper.getView<RoundButton>(R.id.tv_to_study).text = "去学习"
            }
            "go_into" -> {
                mIsGoStudy = true
                helper.setText(R.id.tv_title, item.title)
                helper.getView<TextView>(R.id.tv_to_study).text = "立即进入"
            }
            else -> helper.setText(R.id.tv_title, item.title)
        }
        // The button shows only if enabled and the item is active or is a delivery item; a
        // delivery item with status "3" still shows its logistics button, while an expired course
        // hides it.
        if (showButton && ("1" == item.status || !mIsGoStudy)) {
            helper.getView<RoundButton>(R.id.tv_to_study).visible()
        } else {
            helper.getView<RoundButton>(R.id.tv_to_study).gone()
        }
        // The whole row forwards to the button while the button is visible, so both run the same
        // action.
        helper.itemView.clickWithTrigger {
            if (helper.getView<RoundButton>(R.id.tv_to_study).visibility == View.VISIBLE)
                helper.getView<RoundButton>(R.id.tv_to_study).performClick()
            else
                mToOrderListener?.invoke()
        }

        // mIsGoStudy is captured for this bind, so the branch matches the type that was shown.
        helper.getView<RoundButton>(R.id.tv_to_study).clickWithTrigger {
            if (mIsGoStudy) {
                buyJumpHelper?.checkHaveCurrentTiKu(item)
            }else{
                buyJumpHelper?.jumpWuLiu(item.and_url)
            }

            mGoStudyListener?.invoke(item)
        }
        //根据状态设置背景和颜色
        if ("1" == item.status) {
            // Both branches use the same background; only the title colour differs, darker for
            // active items.
            SkinManager.get().setViewBackground(helper.getView(R.id.rl_con), R.color.white_ffffff)
            SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.color_333333)
        } else {
            SkinManager.get().setViewBackground(helper.getView(R.id.rl_con), R.color.white_ffffff)
            SkinManager.get().setTextViewColor(helper.getView(R.id.tv_title), R.color.color_666666)
        }
        //状态,1-生效中 2-已关闭 3-已过期 4-已退款
        when (item.status) {
            "1" -> {
                helper.getView<View>(R.id.iv_status_img).gone()
            }
            "2" -> {
                helper.getView<View>(R.id.iv_status_img).visible()
                SkinManager.get().setImageDrawable(helper.getView(R.id.iv_status_img), R.drawable.icon_qkt_jump_close)
            }
            "3" -> {
                helper.getView<View>(R.id.iv_status_img).visible()
                SkinManager.get().setImageDrawable(helper.getView(R.id.iv_status_img), R.drawable.icon_qkt_jump_outdate)
            }
            "4" -> {
                helper.getView<View>(R.id.iv_status_img).visible()
                SkinManager.get().setImageDrawable(helper.getView(R.id.iv_status_img), R.drawable.icon_qkt_jump_refund)
            }
            else -> {
                helper.getView<View>(R.id.iv_status_img).gone()
            }
        }
    }

    /**
     * Sets the title text only once Glide delivers the icon, prefixed by the icon as an image
     * span.
     */
    private fun setTitle(iconId: Int, title: String, titleView: TextView) {
        val target: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val size = SizeUtils.dp2px(18f)
                // Scales the icon to 18dp in height and keeps its aspect ratio; multiplying before
                // dividing avoids losing the fraction, e.g. 54px height for a 40×20 icon gives
                // 54*40/20 = 108px width.
                resource.setBounds(0, 0, size * resource.intrinsicWidth / resource.intrinsicHeight, size)
                val imageSpan = CenterImageSpan(resource, DynamicDrawableSpan.ALIGN_BASELINE)
                val s = SpanUtils()
                    .append("  ")
                    .append(title)
                    .create()
                // The span replaces the first of the two leading spaces, and the second space
                // leaves a gap before the title.
                s.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleView.text = s
            }
        }
        // Stored so that the next bind of this view can find and clear this target.
        titleView.setTag(R.id.tv_title, target)
        Glide.with(context)
            .load(SkinManager.get().getDrawable(iconId))
            .into(target)
    }
}
