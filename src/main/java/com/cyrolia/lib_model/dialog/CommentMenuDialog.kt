/*
 * Builds a transparent-backed popup menu of comment actions: reply, copy, write note, edit, delete
 * and report. Builder1 takes every flag in its constructor and an optional listener. create()
 * inflates one of two layouts and sets visibility in blocks, where later blocks override earlier
 * ones. It then wires each entry to the listener and returns the dialog. Each click reads the
 * listener field at click time, so a listener set after create() still receives clicks.
 */
package com.cyrolia.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible

class CommentMenuDialog : Dialog {

    constructor(context: Context, theme: Int) : super(context, theme)
    constructor(context: Context) : super(context)

    /**
     * showEditMunu enables the edit and delete entries. Together with showWriteNote=false it also
     * selects the forum layout. isShowDelete, isOfficial and isOnlyCopy are applied after the
     * other flags and override them.
     */
    class Builder1(private val context: Context, private val showEditMunu: Boolean, private val img_url: String?, private val content: String?, var showWriteNote: Boolean, var isShowDelete: Boolean,var isOnlyCopy:Boolean=false,var isOfficial:Boolean=false) {

        private var onItemClickListener: OnItemClickListener? = null

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener): Builder1 {
            this.onItemClickListener = onItemClickListener
            return this
        }

        fun create(): CommentMenuDialog {
            val dialog = CommentMenuDialog(context, R.style.replyDialog)

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Example: showWriteNote=false with showEditMunu=true picks the forum layout. Any
            // other combination, such as true/true or false/false, uses the general reply layout.
            val view = if (!showWriteNote && showEditMunu) {
                // 论坛社区的帖子详情界面
                inflater.inflate(R.layout.dialog_forum_comment_reply, null)
            } else {
                inflater.inflate(R.layout.dialog_comment_reply, null)
            }

            // findViewById returns null when an id is absent from the layout that was inflated, so
            // most uses below go through safe calls.
            val izLayout = view.findViewById<LinearLayout>(R.id.dialog_write_note_layout)
            val rlLayout = view.findViewById<LinearLayout>(R.id.dialog_reply_layout)
            val cvLayout = view.findViewById<LinearLayout>(R.id.dialog_copy_layout)
            val etLayout = view.findViewById<LinearLayout>(R.id.dialog_edit_layout)
            val deLayout = view.findViewById<LinearLayout>(R.id.dialog_delete_layout)
            val reportLayout = view.findViewById<LinearLayout>(R.id.dialog_report_layout)
            val llBottom = view.findViewById<LinearLayout>(R.id.ll_bottom)
            val tvDelete = view.findViewById<TextView>(R.id.tv_delete)

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Sets a 325dp minimum width, converted to pixels for the device density.
            view.minimumWidth = SizeUtils.dp2px(325f)

            // When notes are off, hides both the write-note entry and the tv_stub_1 view.
            if (!this.showWriteNote) {
                izLayout?.visibility = View.GONE
                val stubView = view.findViewById<TextView>(R.id.tv_stub_1)

                stubView?.visibility = View.GONE

            }
            rlLayout?.setOnClickListener {
                onItemClickListener?.replyItemClick()
            }
            // Only shows the success toast; any copying of text is left to copyItemClick.
            cvLayout?.setOnClickListener {
                ToastUtils.showShort(R.string.copy_success)
                onItemClickListener?.copyItemClick()
            }

            izLayout?.setOnClickListener { onItemClickListener?.writeNoteItemClick() }

            // Edit is visible only when there is an image URL or text. INVISIBLE rather than GONE
            // keeps its space in the row.
            if (showEditMunu) { //自己回复的
                if (img_url!!.isNotEmpty()||content!!.isNotEmpty()) {
                    etLayout?.visibility = View.VISIBLE
                } else {
                    etLayout?.visibility = View.INVISIBLE
                }
                deLayout?.visibility = View.VISIBLE
            } else {  //除开自己的其它的回复
                etLayout?.visibility = View.INVISIBLE
                deLayout?.visibility = View.GONE
            }

            // Bottom row: in the forum layout case it is hidden and tv_temp is shown; it is shown
            // for other editable cases and hidden otherwise.
            if (!showWriteNote&&showEditMunu){
                llBottom?.visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_temp)?.visible()
            }else if (showEditMunu){
                llBottom?.visibility = View.VISIBLE
            }else{
                llBottom?.visibility = View.GONE

            }
            // Overrides the earlier choices: delete and the bottom row become visible even when
            // showEditMunu is false. The official flag also relabels the delete entry.
            if (isShowDelete||isOfficial){
                deLayout?.visibility= View.VISIBLE
                llBottom?.visibility= View.VISIBLE
                if (isOfficial)tvDelete.setText("删除/禁言")
            }
            // Applied last, so copy-only mode wins. Reply, write note and report are passed to
            // gone(), and the bottom row is hidden even if the previous block just showed it.
            if (isOnlyCopy){
                var stubView = view.findViewById<TextView>(R.id.tv_top_stub_1)
                stubView?.visibility= View.VISIBLE
                rlLayout.gone()
                izLayout.gone()
                reportLayout.gone()
                llBottom?.visibility= View.GONE
            }
            //删除我的评论
            deLayout?.setOnClickListener { onItemClickListener?.deleteItemClick() }
            // 举报
            reportLayout?.setOnClickListener {
                onItemClickListener?.reportItemClick()
            }
            etLayout?.setOnClickListener { onItemClickListener?.editItemClick() }

            // The view becomes the dialog content only after all visibility and click wiring is
            // done.
            dialog.setContentView(view)
            return dialog
        }

        // Each callback matches one menu entry. No code here dismisses the dialog after a click,
        // so that is up to the listener.
        interface OnItemClickListener {
            fun replyItemClick()
            fun copyItemClick()
            fun editItemClick()
            fun deleteItemClick()
            fun writeNoteItemClick()
            fun reportItemClick()
        }
    }
}
