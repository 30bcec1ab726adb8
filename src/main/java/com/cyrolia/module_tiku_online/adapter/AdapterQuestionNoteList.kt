/*
 * Binds note rows for a list. Each row shows its 1-based position, the note text and time, a
 * collapsible comment, and buttons that open the note or comment images in a preview. All text
 * sizes scale with one font factor; applyFontSizeChange sets that factor and rebinds every row.
 * Taps on the edit button pass the row's NoteListBean to the callback registered with
 * setNoteItemListener.
 */
package com.cyrolia.module_tiku_online.adapter

import android.app.Activity
import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.widget.TextView
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.lib_model.widget.ExpandableTextView
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_tiku_online.R

class AdapterQuestionNoteList(var mContext: Context) : BaseQuickAdapter<NoteListBean, BaseViewHolder>(R.layout.adapter_question_note_list) {

    private var fontChange = 1.0f
    private var mListener: ((NoteListBean) -> Unit)? = null
    /**
     * Expanded or collapsed state, handed to each row's ExpandableTextView together with that
     * row's layout position.
     */
    private val mCollapsedStatus = SparseBooleanArray()

    override fun convert(helper: BaseViewHolder, item: NoteListBean) {
        // Sizes are set only when the factor is at least 1.0. For example, a factor of 1.2 gives
        // 18sp position and content text, 14.4sp comment text, and 13.2sp time and edit text.
        // Below 1.0, no size is set here.
        if (fontChange >= 1.0) {
            helper.getView<TextView>(R.id.tv_position).textSize = 15 * fontChange
            helper.getView<TextView>(R.id.tv_content).textSize = 15 * fontChange
            helper.getView<TextView>(R.id.expandable_text).textSize = 12 * fontChange
            helper.getView<TextView>(R.id.tv_time).textSize = 11 * fontChange
            helper.getView<TextView>(R.id.tv_edit).textSize = 11 * fontChange
        }
        // layoutPosition is 0-based, so the third row shows "3.".
        helper.setText(R.id.tv_position, "${helper.layoutPosition + 1}.")
        helper.setText(R.id.tv_content, item.content)
        helper.setText(R.id.tv_time, item.cdate)
        val noteImgUrl = item.note_img_url
        // The note image button is hidden when note_img_url is empty.
        helper.setGone(R.id.tv_show_img, noteImgUrl.checkEmpty())
        helper.getView<ExpandableTextView>(R.id.tv_comment_content).setText(item.comment_content, mCollapsedStatus, helper.layoutPosition)
        // A non-empty comment_img wins over comment_img_url. If both are empty, the URL is empty and
        // the image button is hidden.
        val imgUrl = (if (item.comment_img.isNullOrEmpty()) item.comment_img_url else item.comment_img) ?: ""
        helper.setGone(R.id.tv_comment_show_img, imgUrl.checkEmpty())
        // The comment block is shown if either a comment image or comment text exists, and hidden
        // only when both are empty.
        if (imgUrl.checkNotEmpty() || item.comment_content.checkNotEmpty()) {
            helper.setGone(R.id.xll_comment_content, false)
        } else {
            helper.setGone(R.id.xll_comment_content, true)
        }
        helper.getView<TextView>(R.id.tv_edit).clickWithTrigger {
            mListener?.invoke(item)
        }
        helper.getView<TextView>(R.id.tv_comment_show_img).clickWithTrigger {
            // The preview needs an Activity; with any other Context the tap does nothing.
            if (mContext is Activity) {
                GPreviewBuilderUtils.showDotImgView(mContext as Activity, ConvertImgUtils.toImgList(helper.getView<View>(R.id.tv_comment_show_img), imgUrl), 0)
            }
        }
        helper.getView<TextView>(R.id.tv_show_img).clickWithTrigger {
            if (mContext is Activity) {
                GPreviewBuilderUtils.showDotImgView(mContext as Activity, ConvertImgUtils.toImgList(helper.getView<View>(R.id.tv_show_img), item.note_img_url ?: ""), 0)
            }
        }
    }

    fun setNoteItemListener(listener: ((NoteListBean) -> Unit)?) {
        mListener = listener
    }

    fun applyFontSizeChange(change: Float) {
        fontChange = change
        notifyDataSetChanged()
    }
}
