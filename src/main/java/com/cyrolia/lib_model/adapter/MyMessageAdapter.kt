/*
 * Binds each message item to a list row: it loads the avatar with Glide, halves the avatar's
 * opacity in night mode, fills the time, name, title and content text, and picks the action
 * button's label from the item's t_type code. Types with no mapped label hide the button and let
 * the content expand to 1000 lines, while mapped types cap it at 4 lines. Taps on the button and
 * on the whole row are throttled and passed to the toDetailsClick and toCommentClick callbacks,
 * which the owner sets after construction.
 */
package com.cyrolia.lib_model.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.NightModeUtil
import java.util.concurrent.TimeUnit

class MyMessageAdapter : BaseQuickAdapter<HomeMessageItemBean, BaseViewHolder> {

    constructor() : super(R.layout.adapter_my_message)

    /**
     * Receives the bound item when the action button is tapped; while null, taps on the button do
     * nothing.
     */
    var toDetailsClick: ((HomeMessageItemBean) -> Unit)? = null
    /**
     * Receives the bound item when the row itself is tapped; while null, row taps do nothing.
     */
    var toCommentClick: ((HomeMessageItemBean) -> Unit)? = null

    /**
     * Rows are recycled, so each property that a type branch below changes is first reset to its
     * default here, or a row would keep the state of the item it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: HomeMessageItemBean?) {
        if (item == null) return
        Glide.with(mContext)
            .load(item.avatar)
            .apply(GlideHelp.defaultOptions())
            .into(helper.getView<ImageView>(R.id.adapter_my_message_civ))
        var alpha = 1f
        if (NightModeUtil.isNightMode()) {
            alpha = 0.5f
        }
        helper.setAlpha(R.id.adapter_my_message_civ, alpha)
        helper.setText(R.id.adapter_system_message_time, item.create_at)
        helper.setText(R.id.adapter_my_message_name, item.nickname)
        helper.setText(R.id.adapter_my_message_reply, item.title)
        helper.setText(R.id.adapter_my_message_content, item.content)
        helper.setVisible(R.id.adapter_my_message_detail_layout, true)
        // Resets to 4 because a recycled row may still carry the 1000 set for a plain-text item.
        helper.getView<TextView>(R.id.adapter_my_message_content).maxLines = 4

        // Resets to visible because a recycled row may still have the button hidden.
        helper.getView<TextView>(R.id.adapter_my_message_go).visibility = View.VISIBLE
        // For example, "2" labels the button with check_experience, while "7" falls to the else
        // branch, hiding the button and un-capping the content.
        when (item.t_type) {
            "1" -> {
                helper.setText(R.id.adapter_my_message_go, mContext.resources.getString(R.string.check_the_original_question))
            }
            "2" -> {
                helper.setText(R.id.adapter_my_message_go, mContext.resources.getString(R.string.check_experience))
            }
            "3" -> {
                helper.setText(R.id.adapter_my_message_go, mContext.resources.getString(R.string.check_answer_questions))
            }
            "4" -> {
                // This label is a literal string, not a string resource.
                helper.setText(R.id.adapter_my_message_go, "查看帖子")
            }
            "5" -> {
                helper.setText(R.id.adapter_my_message_go, mContext.resources.getString(R.string.check_video))
            }
            "6" -> {
                helper.setText(R.id.adapter_my_message_go, mContext.resources.getString(R.string.essential_examination_point))
            }
            "9" -> {
                helper.setText(R.id.adapter_my_message_go, mContext.resources.getString(R.string.message_goto_course_live))
            }
            //纯文本消息，不显示跳转按钮
            "10" -> {
                helper.getView<TextView>(R.id.adapter_my_message_go).visibility = View.GONE
                helper.getView<TextView>(R.id.adapter_my_message_content).maxLines = 1000
            }
            else -> {
                helper.getView<TextView>(R.id.adapter_my_message_go).visibility = View.GONE
                helper.getView<TextView>(R.id.adapter_my_message_content).maxLines = 1000
            }
        }

        if (item.t_type == null) {
            helper.getView<TextView>(R.id.adapter_my_message_go).visibility = View.GONE
            helper.getView<TextView>(R.id.adapter_my_message_content).maxLines = 1000
        }

        // throttleFirst lets the first tap through and drops further taps within 300 ms, so a
        // quick double tap fires the callback once.
        RxView.clicks(helper.getView<View>(R.id.adapter_my_message_go)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            toDetailsClick?.invoke(item)
        }

        // Uses the same 300 ms throttle on the whole row, which routes to the comment callback
        // instead.
        RxView.clicks(helper.getView<View>(R.id.adapter_my_message_item)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            toCommentClick?.invoke(item)
        }


    }
}
