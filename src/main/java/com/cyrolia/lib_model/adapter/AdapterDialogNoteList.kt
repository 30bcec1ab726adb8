/*
 * Binds each NoteListBean row: note text, time, an expandable comment, and optional comment and
 * note images, each shown only when its URL is non-empty. The SparseBooleanArray is shared across
 * all rows and keyed by layout position for the ExpandableTextView. Edit taps go to the listener
 * set through setNoteItemListener. Image taps open a preview only when mContext is an Activity.
 */
package com.cyrolia.lib_model.adapter

import android.app.Activity
import android.content.Context
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.lib_model.widget.ExpandableTextView
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class AdapterDialogNoteList( var mContext: Context) :
    BaseQuickAdapter<NoteListBean, BaseViewHolder>(
        R.layout.adapter_dialog_note_list
    ){
    var tabType = ""
    var tabKey = ""
    /**
     * One map serves every row; each ExpandableTextView gets it together with its own layout
     * position as the key.
     */
    private val mCollapsedStatus = SparseBooleanArray()
    private var noteItemListener:((NoteListBean) -> Unit)? = null

    fun setNoteItemListener(listener: ((NoteListBean) -> Unit)?) {
        noteItemListener = listener
    }
    override fun convert(
        helper: BaseViewHolder,
        item: NoteListBean
    ) {
        helper.setText(R.id.tv_content,item.content)
        helper.setText(R.id.tv_time,item.cdate)
        helper.getView<ExpandableTextView>(R.id.tv_comment_content).setText(item.comment_content,
            mCollapsedStatus,helper.layoutPosition)

        // comment_img wins over comment_img_url. For example, null and "x" gives "x", and both
        // null gives "", which hides the image below.
        val imgUrl = item.comment_img?:item.comment_img_url?:""

        if (imgUrl.checkNotEmpty()){
            helper.setVisible(R.id.iv_comment_photo,true)
            Glide.with(context).load(imgUrl).apply(GlideHelp.defaultOptions()).into(helper.getView(R.id.iv_comment_photo))
        }else{
            // Both branches set visibility, so a recycled holder never keeps the previous row's
            // image state.
            helper.setGone(R.id.iv_comment_photo,true)
        }

        if (item.note_img_url.checkNotEmpty()){
            helper.setVisible(R.id.iv_note_photo,true)
            Glide.with(context).load(item.note_img_url).apply(GlideHelp.defaultOptions()).into(helper.getView(R.id.iv_note_photo))
        }else{
            helper.setGone(R.id.iv_note_photo,true)
        }

        // The listener is read at tap time, so setting it after binding still works; if it is null
        // the tap does nothing.
        helper.getView<TextView>(R.id.tv_edit).clickWithTrigger {
            noteItemListener?.invoke(item)
        }

        helper.getView<ImageView>(R.id.iv_comment_photo).clickWithTrigger {
            // The preview needs an Activity; with any other Context the tap is ignored.
            if (mContext is Activity){
                GPreviewBuilderUtils.showDotImgView(mContext as Activity, ConvertImgUtils.toImgList(helper.getView(R.id.iv_comment_photo),imgUrl), 0)
            }
        }
        helper.getView<ImageView>(R.id.iv_note_photo).clickWithTrigger {
            if (mContext is Activity){
                // A null note_img_url falls back to "" here, matching the empty check that hid the
                // view.
                GPreviewBuilderUtils.showDotImgView(mContext as Activity, ConvertImgUtils.toImgList(helper.getView(R.id.iv_note_photo),item.note_img_url?:""), 0)
            }
        }


    }
}
