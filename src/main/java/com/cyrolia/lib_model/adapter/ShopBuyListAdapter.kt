/*
 * Binds each ItemShopPropertyBean to a numbered list row. The item's type picks the title icon and
 * the action-button label, and its status picks the text colors and the status badge. Icon titles
 * are built asynchronously: setTitle loads the drawable through Glide into a target that it stores
 * as a tag on the title view. The callback writes only while that tag still points to it, so a
 * recycled row is not overwritten by a stale load. A row tap forwards to the action button when
 * the button is visible, and otherwise to the order listener.
 */
package com.cyrolia.lib_model.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.BuyJumpHelper
import com.cyrolia.lib_model.widget.CenterImageSpan
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils

/**
 * 课程跳转页面
 */
class ShopBuyListAdapter :
    BaseQuickAdapter<ItemShopPropertyBean, BaseViewHolder>(R.layout.pop_item_shop_buy_list) {

    /**
     * Created only in onCreateViewHolder, and only when the context is an AppCompatActivity;
     * otherwise it stays null and the button's jump calls are skipped by the safe calls. Each new
     * view holder replaces the previous instance.
     */
    var buyJumpHelper: BuyJumpHelper? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        (context as? AppCompatActivity)?.run {
            buyJumpHelper = BuyJumpHelper(this)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Called after the helper jump on every action-button tap, for every item type, even when
     * buyJumpHelper is null.
     */
    private var mGoStudyListener: ((ItemShopPropertyBean) -> Unit)? = null
    /**
     * Called only when the row is tapped while the action button is hidden.
     */
    private var mToOrderListener: (() -> Unit)? = null

    fun setGoStudyClickListener(listener: (ItemShopPropertyBean) -> Unit) {
        mGoStudyListener = listener
    }

    fun setToOrderClickListener(listener: () -> Unit) {
        mToOrderListener = listener
    }

    /**
     * Assigning this directly does not rebind rows that are already shown; setShowGoToButton does.
     */
    var showButton = true
    fun setShowGoToButton(show: Boolean) {
        showButton = show
        // A full rebind so that every visible row checks button visibility again.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ItemShopPropertyBean) {

        SkinManager.get()
            .setViewBackground(holder.getView<View>(R.id.cv_con), R.color.white_ffffff)

        //序号不足两位时前面补0
        if (holder.layoutPosition >= 9) {
            // Position 9 shows "10", while position 8 takes the other branch and shows "09".
            holder.setText(R.id.tv_num, "${holder.layoutPosition + 1}")
        } else {
            holder.setText(R.id.tv_num, "0${holder.layoutPosition + 1}")
        }

        holder.getView<TextView>(R.id.tv_to_study)?.applyNightMode()
        holder.setText(R.id.tv_details, item.show_title)
        // The text is set first, and the view is hidden when the title is empty.
        holder.setGone(R.id.tv_details, checkEmpty(item.show_title))

        holder.setText(R.id.tv_des, item.instruction)
        holder.setGone(R.id.tv_des, checkEmpty(item.instruction))

        if (item.centent.checkNotEmpty()) {
            holder.setGone(R.id.tv_location, false)
            holder.setGone(R.id.tv_line, false)
            holder.setText(R.id.tv_location, "位置: ${item.centent}")
        } else {
            holder.setGone(R.id.tv_location, true)
            holder.setGone(R.id.tv_line, true)
            // Clearing the text stops a recycled row from keeping an earlier location while
            // hidden.
            holder.setText(R.id.tv_location, "")
        }

        // Defaults to true, so "delivery" is the only type that sends the button to the logistics
        // jump; any unlisted type takes the study path.
        var isGoStudy = true
        when (item.type) {
            //题库
            "go_study" -> {
                isGoStudy = true
                setTitle(R.drawable.ic_jump_tiku, item.title ?: "", holder.getView(R.id.tv_title))
                holder.getView<TextView>(R.id.tv_to_study)?.text = "去学习"
            }
            //物流邮寄
            "delivery" -> {
                isGoStudy = false
                setTitle(R.drawable.ic_jump_book, item.title ?: "", holder.getView(R.id.tv_title))
                holder.getView<TextView>(R.id.tv_to_study)?.text = "查看物流"
            }
            //视频课
            "go_vod" -> {
                isGoStudy = true
                setTitle(
                    R.drawable.ic_jump_course, item.title ?: "", holder.getView(R.id.tv_title)
                )
                holder.getView<TextView>(R.id.tv_to_study)?.text = "去看课"
            }

            //直接进入
            "go_into" -> {
                isGoStudy = true
                // This type and any unlisted type set a plain title with no leading icon.
                holder.getView<TextView>(R.id.tv_title).setTag(R.id.tv_title, null)
                holder.setText(R.id.tv_title, item.title)
                holder.getView<TextView>(R.id.tv_to_study)?.text = "立即进入"
            }
            else -> {
                holder.getView<TextView>(R.id.tv_title).setTag(R.id.tv_title, null)
                holder.setText(R.id.tv_title, item.title)
            }
        }
        // Example: a "go_vod" item with status "3" hides the button, while a "delivery" item with
        // status "3" still shows it, as long as showButton is true.
        if (showButton && ("1" == item.status || !isGoStudy)) {
            holder.getView<TextView>(R.id.tv_to_study)?.visible()
        } else {
            holder.getView<TextView>(R.id.tv_to_study)?.gone()
        }

        // Listeners are set again on every bind so that they capture this bind's item and
        // isGoStudy, not those of the row's earlier item.
        holder.itemView.clickWithTrigger {
            if (holder.getView<TextView>(R.id.tv_to_study)?.visibility == View.VISIBLE) {
                // Sends the row tap through the button, so the same jump logic and go-study
                // listener run.
                holder.getView<TextView>(R.id.tv_to_study)?.performClick()
            } else {
                mToOrderListener?.invoke()
            }
        }
        //去学习监听
        holder.getView<TextView>(R.id.tv_to_study)?.clickWithTrigger {
            if (isGoStudy) {
                //题库跳转
                buyJumpHelper?.checkHaveCurrentTiKu(item)
            } else {
                //物流跳转
                buyJumpHelper?.jumpWuLiu(item.and_url)
            }
            // Runs after either jump.
            mGoStudyListener?.invoke(item)
        }
        //根据状态设置颜色
        if ("1" == item.status) {
            // Both status branches set the same background; only the text colors change. Status
            // "1" gets the darker pair.
            SkinManager.get()
                .setViewBackground(holder.getView<RelativeLayout>(R.id.rl_con), R.color.white_ffffff)
            SkinManager.get().setTextViewColor(
                holder.getView<TextView>(R.id.tv_title), R.color.color_333333
            )
            SkinManager.get().setTextViewColor(
                holder.getView<TextView>(R.id.tv_details), R.color.color_666666
            )
        } else {
            SkinManager.get()
                .setViewBackground(holder.getView<RelativeLayout>(R.id.rl_con), R.color.white_ffffff)
            SkinManager.get().setTextViewColor(
                holder.getView<TextView>(R.id.tv_title), R.color.color_666666
            )
            SkinManager.get().setTextViewColor(
                holder.getView<TextView>(R.id.tv_details), R.color.color_999999
            )
        }
        // Status "1" and any unknown status hide the badge; "2", "3" and "4" each show their own
        // drawable through SkinManager.
        when (item.status) {
            "1" -> holder.getView<ImageView>(R.id.iv_status_img)?.gone()
            "2" -> {
                holder.getView<ImageView>(R.id.iv_status_img)?.visible()
                SkinManager.get().setImageDrawable(
                    holder.getView<ImageView>(R.id.iv_status_img), R.drawable.icon_qkt_jump_close
                )
            }
            "3" -> {
                holder.getView<ImageView>(R.id.iv_status_img)?.visible()
                SkinManager.get().setImageDrawable(
                    holder.getView<ImageView>(R.id.iv_status_img), R.drawable.icon_qkt_jump_outdate
                )
            }
            "4" -> {
                holder.getView<ImageView>(R.id.iv_status_img)?.visible()
                SkinManager.get().setImageDrawable(
                    holder.getView<ImageView>(R.id.iv_status_img), R.drawable.icon_qkt_jump_refund
                )
            }
            else -> holder.getView<ImageView>(R.id.iv_status_img)?.gone()
        }
    }

    /**
     * Puts the skin drawable for resId in front of the title as an inline image span once Glide
     * delivers it. Until then, the view keeps whatever text it had before.
     */
    private fun setTitle(
        resId: Int, title: String, titleView: TextView
    ) {
        val simpleTarget: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable, transition: Transition<in Drawable>?
            ) {
                // An identity check against the tag: if the view was rebound with a newer target,
                // or the tag was cleared for a plain title, this result is ignored.
                if (titleView.getTag(R.id.tv_title) !== this) return
                // resource 待显示的 Drawable
                val imageSize = SizeUtils.dp2px(18f)
                //同比缩放Drawable大小
                resource.setBounds(
                    0,
                    0,
                    imageSize * resource.intrinsicWidth / resource.intrinsicHeight,
                    imageSize
                )

                // The bounds set above give the span its size: 18dp in pixels tall, with the width
                // kept in proportion by integer math. Example: an intrinsic 40×20 drawable gets a
                // width of 2×imageSize.
                val imageSpan = CenterImageSpan(resource, DynamicDrawableSpan.ALIGN_BASELINE)
                val spannableBuilder: SpannableStringBuilder =
                    SpanUtils().append("  ").append(title).create()

                // The span covers only index 0, so the icon replaces the first of the two leading
                // spaces and the second space separates it from the title.
                spannableBuilder.setSpan(
                    imageSpan,
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                titleView.text = spannableBuilder
            }
        }

        //使用SimpleTarget解析图标
        titleView.setTag(R.id.tv_title, simpleTarget)
        // The tag is set before the load starts, so the callback's check can match this target.
        // Loading through SkinManager makes the icon follow the current skin.
        Glide.with(this.context).load(SkinManager.get().getDrawable(resId)).into(simpleTarget)
    }
}
