/*
 * Shows the details of one message, hands loading and user actions to a MessageInfoPresenter, and
 * implements the contract's view callbacks that fill in and show or hide each part of the screen.
 * Loading starts in initData, and clicks on the look, reply count, image, like and message views
 * are routed to the presenter. The reply dialog is shared state: the reply button and the menu's
 * reply item each create a new one, and the photo picker result and onResume act on whichever was
 * created last. The like view's tag, written by showDiggCount, decides whether a tap plays the
 * explosion effect.
 */
package com.cyrolia.lib_model.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.activity.MessageInfoActivity
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.contract.MessageInfoContract
import com.cyrolia.lib_model.dialog.CommentMenuDialog
import com.cyrolia.lib_model.dialog.CommentReportDialog
import com.cyrolia.lib_model.dialog.ReplyCommentDialog
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.listener.ReplyCommentSendListener
import com.cyrolia.lib_model.presenter.MessageInfoPresenter
import com.cyrolia.lib_model.util.explosionfield.ExplosionField
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_message_info.*

class MessageInfoFragment :
    BasePresenterFragment<String, MessageInfoContract.View, MessageInfoContract.Presenter>(),
    MessageInfoContract.View {
    // Kept as a field so the menu's item handlers and showReportDialog can dismiss the menu.
    private var commentMenuDialog: CommentMenuDialog? = null
    // Replaced on each reply entry; selectImgResult and onResume read it, so a picked image goes
    // to the most recently created dialog.
    private var mReplyCommentDialog: ReplyCommentDialog? = null
    private val mPresenter = MessageInfoPresenter()
    // Created on the first like tap and attached to the activity's window, so mActivity must be
    // set by then.
    private val explosionField by lazy { ExplosionField.attach2Window(mActivity) }
    override fun initLayoutId() = R.layout.fragment_message_info

    override fun getPresenter(): IPresenter<MessageInfoContract.View> = mPresenter

    override fun initView() {
        super.initView()
        xll_look.clickWithTrigger { mPresenter.goDetails() }
        tv_reply_num.clickWithTrigger { mPresenter.goCommentReply() }
        riv_reply_img.clickWithTrigger {
            ImageShowUtils.showPreviewImg(
                mActivity,
                it,
                mPresenter.imgUrl,
                false
            )
        }
        // The tag is 1 or 0 only after showDiggCount has run; while it is still null the effect is
        // skipped. diggComment is called on every tap, whether the tag is 0 or 1.
        tv_digg_count.clickWithTrigger {
            if (tv_digg_count.tag == 0) {
                // The explosion plays only for a not-yet-liked state, and the animation then
                // brings scale and alpha back to 1.
                explosionField.explode(tv_digg_count)
                tv_digg_count
                    .animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .alpha(1f)
                    .start()
            }
            mPresenter.diggComment()
        }
        // Each tap builds a new dialog prefilled with "@" plus the shown nick name and a space;
        // the listener and text are set after show().
        ll_reply.clickWithTrigger {
            mReplyCommentDialog =
                ReplyCommentDialog(
                    mActivity,
                    false
                )
            mReplyCommentDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            mReplyCommentDialog?.show()
            mReplyCommentDialog?.setOnReplyCommentListener(replyCommentListener)
            mReplyCommentDialog?.setCommentContent("@${tv_nick_name.text} ")
        }
        tv_message_content.clickWithTrigger {
            mPresenter.checkShowContentDialog()
        }
        xll_send_forum.clickWithTrigger {
        }
    }

    // Shared by both reply entry points; a null image URL is passed to the presenter as an empty
    // string.
    private val replyCommentListener = object : ReplyCommentSendListener {
        override fun replyComment(content: String, img_url: String?) {
            mPresenter.addCommentImg(content, img_url ?: "")
        }

        override fun takePhotoSelected() {
        }

        override fun albumSelected() {
            // Requests a single photo; the pick comes back through onActivityResult.
            ImageShowUtils.selectPhotos(mActivity, 1, false)
        }

    }

    override fun initData() {
        // The only place the fragment starts loading the message.
        mPresenter.getMessageInfo()
    }

    override fun setTitle(title: String?) {
        (mActivity as MessageInfoActivity).setDefaultTitle(title ?: "")
    }

    override fun showAvatar(avatar: String?) {
        Glide.with(riv_avatar)
            .load(avatar)
            .apply(GlideHelp.userIconOptions())
            .into(riv_avatar)
    }

    override fun isOfficial(yes: Boolean) {
        // The official and VIP icons are always shown or hidden together.
        if (yes) {
            iv_official.visible()
            iv_vip.visible()
        } else {
            iv_official.gone()
            iv_vip.gone()
        }
    }

    override fun showNickName(name: String?) {
        tv_nick_name.text = name
    }

    override fun showMyNickName(name: String?) {
        tv_my_name.text = name
    }

    override fun showMyContent(content: String?) {
        tv_content.text = content
    }


    override fun showDes(des: String) {
        tv_des.text = des
    }

    override fun showMessageContent(content: String?, isBig: Boolean) {
        tv_message_content.visible()
        tv_message_content.text = content
    }

    override fun showReplyImg(url: String?) {
        // An image that fails checkNotEmpty hides the view instead of loading.
        if (url.checkNotEmpty()) {
            riv_reply_img.visible()
            Glide.with(riv_reply_img)
                .load(url)
                .apply(GlideHelp.defaultOptions())
                .into(riv_reply_img)
        } else {
            riv_reply_img.gone()
        }
    }

    override fun showDiggCount(count: String, isDigg: Boolean) {
        // The tag records the liked state for the click handler; e.g. count "12" with isDigg true
        // shows "已赞(12)", with false "赞(12)".
        tv_digg_count.tag = if (isDigg) 1 else 0
        tv_digg_count.text = "${if (isDigg) "已赞" else "赞"}($count)"
    }

    override fun showReplyCount(count: String) {
        // e.g. count "3" shows "回复(3)".
        tv_reply_num.text = "回复($count)"
    }

    override fun showContentLayout(isShow: Boolean) {
        if (isShow) xll_content.visible()
        else xll_content.gone()
    }

    override fun showDiggLayout(isShow: Boolean) {
        if (isShow) ll_digg_layout.visible()
        else ll_digg_layout.gone()
    }

    override fun showLook(isShow: Boolean, content: String) {
        if (isShow) {
            xll_look.visible()
            tv_look.text = content
        } else xll_look.gone()
    }

    override fun showReplyLayout(isShow: Boolean) {
        if (isShow) ll_reply.visible()
        else ll_reply.gone()
    }

    // Only ever makes the topic row visible; no path here hides it again.
    override fun showTopicLayout(topicName: String?, count: String?) {
        tv_topic_content.text = topicName
        tv_topic_count.text = count
        ll_topic.visible()
    }

    override fun showSecondTitle(title: String?) {
        tv_second_title.text = title
        tv_second_title.visible()
    }

    override fun showContentDialog(isOnlyCopy: Boolean) {
        // A new menu is built on every call; only isOnlyCopy varies, the other builder arguments
        // are fixed.
        commentMenuDialog = CommentMenuDialog
            .Builder1(
                mActivity,
                false, "", "", false, false,
                isOnlyCopy
            )
            .setOnItemClickListener(object : CommentMenuDialog.Builder1.OnItemClickListener {
                override fun replyItemClick() {
                    // The menu is dismissed first, then the same reply dialog flow as the reply
                    // button runs.
                    commentMenuDialog?.dismiss()
                    mReplyCommentDialog =
                        ReplyCommentDialog(
                            mActivity,
                            false
                        )
                    mReplyCommentDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    mReplyCommentDialog?.show()
                    mReplyCommentDialog?.setOnReplyCommentListener(replyCommentListener)
                    mReplyCommentDialog?.setCommentContent("@${tv_nick_name.text} ")
                }

                override fun copyItemClick() {
                    // Copies the displayed message text as plain text to the system clipboard,
                    // then closes the menu.
                    val clipboardManager =
                        mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("lable", tv_message_content?.text)
                    clipboardManager.setPrimaryClip(clipData)
                    commentMenuDialog?.dismiss()
                }

                override fun deleteItemClick() {
                }

                override fun writeNoteItemClick() {
                }

                override fun editItemClick() {
                }

                override fun reportItemClick() {
                    // The menu stays open here; showReportDialog dismisses it once the report
                    // dialog is up.
                    mPresenter.getReportTag()
                }

            }).create()
        commentMenuDialog?.show()
    }

    override fun showReportDialog(
        list: MutableList<OnLineReportData>,
        name: String?,
        content: String?
    ) {
        // The dialog is shown before its listener and data are set; each submit forwards the
        // chosen item to the presenter and closes the dialog.
        val reportDialog = CommentReportDialog(mActivity)
        reportDialog.show()
        reportDialog.setOnReportSubmitListener(object :
            CommentReportDialog.ReportSubmitListener {
            override fun submit(data: OnLineReportData) {
                mPresenter.addCommentReport(data)
                reportDialog.dismiss()
            }
        })
        reportDialog.setData(list)

        // The header text is built as "@name:content", so null values appear as "null".
        reportDialog.setReportCommentInfo("@$name:$content")

        commentMenuDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the TAKE_PHOTOS request are handled; anything else is left
        // to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.RequestCode.TAKE_PHOTOS) {
            val mSelected = Matisse.obtainPathResult(data)
            // Only the first selected path is used; an empty selection shows an "image selection
            // failed" toast.
            if (mSelected.size > 0) {
                selectImgResult(mSelected[0])
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    private fun selectImgResult(filePath: String) {   //图片选择结果监听
        // Does nothing when no reply dialog has been created yet.
        mReplyCommentDialog?.setImgResource(filePath)
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the picker, the soft keyboard is shown again if the reply dialog is
        // still open.
        if (mReplyCommentDialog?.isShowing == true)
            KeyboardUtils.showSoftInput()
    }
}
