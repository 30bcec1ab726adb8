/*
 * Shows a bottom-anchored, full-width dialog for writing or editing a comment reply, with an
 * optional attached image, in a compact layout and an enlarged layout that the user can switch to.
 * Both layouts are inflated in onCreate and wired at once, but only one is the content view at a
 * time; the zoom button swaps from compact to large. Sending validates the trimmed text and passes
 * the untrimmed text and img_url to replyCommentListener. Text typed before leaving for the album
 * is kept in Constants.COMMENT_INPUT_CONTENT, and setCommentContent puts it back.
 */
package com.cyrolia.lib_model.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.listener.ReplyCommentSendListener

import java.util.Timer
import java.util.TimerTask

/**
 * isEdit changes both the send rules and how setCommentContent uses its argument.
 */
class ReplyCommentDialog(private val mContext: Activity, private var isEdit: Boolean) : Dialog(mContext, R.style.reportDialog) {
    private val hintInfo = "评论不能少于3个字；无意义的论评、空白评论\n将会被删除"
    var replyCommentListener: ReplyCommentSendListener? = null
    /**
     * Empty or null means no image is attached; setImgResource sets it and both close buttons
     * reset it to "".
     */
    var img_url: String? = ""
    /**
     * contView and the other view fields stay null until onCreate runs, so the public setters
     * below only affect the views after that.
     */
    var contView: View? = null
    var writeComment: EditText? = null
    var largeWriteComment: EditText? = null
    var largeContView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contView = inflater.inflate(R.layout.dialog_reply_user_comment, null)
        largeContView = inflater.inflate(R.layout.dialog_reply_user_comment_zoom, null)
        writeComment = contView?.findViewById(R.id.dialog_reply_user_write_comment)
        writeComment?.hint = hintInfo
        writeComment?.requestFocus()
        largeWriteComment = largeContView?.findViewById(R.id.dialog_large_comment_user_comment)
        largeWriteComment?.hint = hintInfo
        largeWriteComment?.requestFocus()
        // Show the soft keyboard shortly after the dialog is created
        val timer = Timer();
        // The task runs on the Timer's own thread after 300 ms, opens the keyboard only for the
        // compact field, then cancels the timer so that thread ends.
        timer.schedule(object : TimerTask() {
            override fun run() {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(writeComment, InputMethodManager.SHOW_IMPLICIT)
                timer.cancel()
            }
        }, 300);
        contView?.findViewById<TextView>(R.id.dialog_reply_user_botton_send)?.setOnClickListener {
            // When editing, an empty comment without image is sent as is
            if (isEdit && "${writeComment?.text?.trim()}".isEmpty() && img_url.isNullOrEmpty()) {
                replyCommentListener?.replyComment("${writeComment?.text}", img_url)
                this.dismiss()
                return@setOnClickListener
            }
            // Length is counted after trimming, but the untrimmed text is sent: " ab " trims to
            // "ab" (2) and is rejected, while "abc " passes and is sent as "abc ".
            if ("${writeComment?.text?.trim()}".isEmpty()) {
                ToastUtils.showShort("缺少评论内容")
            } else if ("${writeComment?.text?.trim()}".length < 3) {
                ToastUtils.showShort("评论不能少于3个字")
            } else {
                replyCommentListener?.replyComment("${writeComment?.text}", img_url)
                this.dismiss()
            }
        }
        contView?.findViewById<ImageView>(R.id.dialog_reply_img)?.setOnClickListener {
            // Only non-blank text is saved, so a blank field leaves any earlier saved value in
            // place.
            if (contView!!.findViewById<EditText>(R.id.dialog_reply_user_write_comment).text.toString().trim().isNotEmpty()) {
                Constants.COMMENT_INPUT_CONTENT = "${contView?.findViewById<EditText>(R.id.dialog_reply_user_write_comment)?.text}".trim()
            }
            // The album result is expected to return through setImgResource and setCommentContent.
            this.replyCommentListener?.albumSelected()
        }

        largeContView!!.findViewById<ImageView>(R.id.dialog_large_reply_img).setOnClickListener {
            if (largeContView!!.findViewById<EditText>(R.id.dialog_large_comment_user_comment).text.toString().trim().isNotEmpty()) {
                Constants.COMMENT_INPUT_CONTENT =
                        "${largeContView?.findViewById<EditText>(R.id.dialog_large_comment_user_comment)?.text}".trim()
            }
            this.replyCommentListener?.albumSelected()
        }
        contView?.findViewById<ImageView>(R.id.dialog_reply_close_img)?.setOnClickListener {
            // Clearing img_url as well as hiding the preview makes the send handlers treat the
            // comment as having no image.
            contView?.findViewById<RelativeLayout>(R.id.dialog_reply_select_img_layout)?.visibility = View.GONE
            img_url = ""
        }

        contView!!.findViewById<ImageView>(R.id.dialog_reply_user_zoomin).setOnClickListener {
            // Blank text is not copied, so the large field keeps whatever it already holds.
            if ("${writeComment?.text}".trim().isNotEmpty()) {
                largeContView?.findViewById<EditText>(R.id.dialog_large_comment_user_comment)?.setText("${writeComment?.text}".trim())
            }
            if (checkNotEmpty(img_url)) {
                // The preview is reloaded from img_url because the large layout may not yet show
                // the current image.
                Glide.with(mContext).load(img_url).apply(GlideHelp.defaultNoCacheOptions())
                        .into(largeContView!!.findViewById<ImageView>(R.id.dialog_large_comment_img_select))
                largeContView?.findViewById<RelativeLayout>(R.id.dialog_large_comment_img_layout)?.visibility = View.VISIBLE
            } else {
                largeContView?.findViewById<RelativeLayout>(R.id.dialog_large_comment_img_layout)?.visibility = View.GONE
            }
            // The window settings are applied again before the content view is replaced, matching
            // the setup at the end of onCreate.
            val dialogWindow: Window? = window
            dialogWindow?.setGravity(Gravity.BOTTOM)
            dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
            val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow!!.attributes = lp
            setContentView(largeContView!!)

        }
        largeContView?.findViewById<ImageView>(R.id.dialog_large_close_img)?.setOnClickListener {
            largeContView?.findViewById<RelativeLayout>(R.id.dialog_large_comment_img_layout)?.visibility = View.GONE
            img_url = ""
        }
        largeContView?.findViewById<TextView>(R.id.dialog_large_comment_cancel)?.setOnClickListener {
            // Cancelling discards any text saved for the album round trip.
            Constants.COMMENT_INPUT_CONTENT = ""
            this.dismiss()
        }
        largeContView?.findViewById<TextView>(R.id.dialog_large_comment_send)?.setOnClickListener {
            // The saved text is cleared before validation, so it is gone even when the send is
            // rejected with a toast.
            Constants.COMMENT_INPUT_CONTENT = ""
            // When editing, an empty comment without image is sent as is
            if (isEdit && "${largeWriteComment?.text?.trim()}".isEmpty() && img_url.isNullOrEmpty()) {
                replyCommentListener?.replyComment("${largeWriteComment?.text}", img_url)
                this.dismiss()
                return@setOnClickListener
            }
            if ("${largeWriteComment?.text?.trim()}".isEmpty()) {
                ToastUtils.showShort("请输入内容")
            } else if ("${largeWriteComment?.text?.trim()}".length < 3) {
                ToastUtils.showShort("最少输入三个字符")
            } else {
                replyCommentListener?.replyComment("${largeWriteComment?.text}", img_url)
                this.dismiss()
            }
        }
        // Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog span the
        // screen width at the bottom; the compact layout is the first one shown.
        val dialogWindow: Window? = window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow!!.attributes = lp
        setContentView(contView!!)

    }

    fun setOnReplyCommentListener(replyCommentListener: ReplyCommentSendListener) {
        this.replyCommentListener = replyCommentListener
    }

    /**
     * Must be called after onCreate, since contView is null before that.
     */
    fun setCommentContent(content: String) {
        if (isEdit) {
            // In edit mode content is the existing comment, placed in the field with the cursor at
            // its end.
            contView?.findViewById<EditText>(R.id.dialog_reply_user_write_comment)?.setText(content)
            contView?.findViewById<EditText>(R.id.dialog_reply_user_write_comment)?.setSelection(content.length)
        } else {
            // Restore text saved before leaving for the album
            if (Constants.COMMENT_INPUT_CONTENT.length > 0) {
                contView?.findViewById<EditText>(R.id.dialog_reply_user_write_comment)?.setText(Constants.COMMENT_INPUT_CONTENT)
                contView?.findViewById<EditText>(R.id.dialog_reply_user_write_comment)?.setSelection(Constants.COMMENT_INPUT_CONTENT.length)
                Constants.COMMENT_INPUT_CONTENT = ""
            }
            contView?.findViewById<EditText>(R.id.dialog_reply_user_write_comment)?.hint = "回复${content}\n$hintInfo"
        }


    }

    /**
     * Calling this before onCreate fails on the !! dereferences below, so it needs the views to
     * exist.
     */
    fun setImgResource(filePath: String?) {
        // Both layouts' preview areas are toggled together, so switching layouts shows the same
        // attachment state.
        if (filePath.isNullOrEmpty()) {
            contView?.findViewById<RelativeLayout>(R.id.dialog_reply_select_img_layout)?.visibility = View.GONE
            largeContView?.findViewById<RelativeLayout>(R.id.dialog_large_comment_img_layout)?.visibility = View.GONE
        } else {
            contView?.findViewById<RelativeLayout>(R.id.dialog_reply_select_img_layout)?.visibility = View.VISIBLE
            largeContView?.findViewById<RelativeLayout>(R.id.dialog_large_comment_img_layout)?.visibility = View.VISIBLE
        }
        // A null or empty path is stored too, which clears the attachment for the send rules.
        img_url = filePath
        Glide.with(mContext).load(filePath).apply(GlideHelp.defaultNoCacheOptions())
                .into(contView!!.findViewById<ImageView>(R.id.dialog_select_result_img))
        // The image is loaded into both layouts with the no-cache options, so either layout shows
        // the current file.
        Glide.with(mContext).load(filePath).apply(GlideHelp.defaultNoCacheOptions())
                .into(largeContView!!.findViewById<ImageView>(R.id.dialog_large_comment_img_select))


    }


}
