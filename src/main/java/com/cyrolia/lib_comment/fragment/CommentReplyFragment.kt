/*
 * Shows one comment in a list header and its replies in a refreshable list below it, driven by
 * CommentReplyPresenter through the CommentReplyContract.View callbacks. initView inflates the
 * header first, then initRecycle attaches it to the adapter, and addListener binds the header
 * taps, pull-to-refresh and load-more to the presenter. The menu, reply, edit, report and delete
 * actions read the shared tempCommentData field, which adapter callbacks or header and bottom-bar
 * taps set just before a dialog opens. isEditComment decides which presenter call
 * replyCommentListener makes. Picked photos come back through onActivityResult and go to either
 * the note callback or the reply dialog, depending on isNoteSelectPhoto.
 */
package com.cyrolia.lib_comment.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_comment.R
import com.cyrolia.lib_comment.adapter.QuestionBankReplyAdapter
import com.cyrolia.lib_comment.contract.CommentReplyContract
import com.cyrolia.lib_comment.listener.CommentItemClickListener
import com.cyrolia.lib_comment.presenter.CommentReplyPresenter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.CommentReplyBean
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.dialog.CommentMenuDialog
import com.cyrolia.lib_model.dialog.CommentReportDialog
import com.cyrolia.lib_model.dialog.ReplyCommentDialog
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.ConvertImgUtils
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.listener.ReplyCommentSendListener
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.GPreviewBuilderUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.explosionfield.ExplosionField
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_all_reply_comment.*
import kotlinx.android.synthetic.main.fragment_all_reply_comment.view.*
import kotlinx.android.synthetic.main.head_view_all_reply_comment.view.*
import java.util.ArrayList

/**
 * The presenter uses these contract methods to push header data, list pages and refresh states.
 * getPresenter hands the base class the same mPresenter instance that this class calls directly.
 */
class CommentReplyFragment : BasePresenterFragment<String, CommentReplyContract.View, CommentReplyContract.Presenter>(),CommentReplyContract.View{

    /**
     * Holds the comment shown in the header. setCommentData replaces it, and the digg and collect
     * toggles in addListener change its flags and counts in place.
     */
    private var commentData: CommentListItemBean? = null
    /**
     * Assigned inside initRecycle's apply block, so it stays null before initView runs and the
     * safe calls in setCommentList and refreshAdapter do nothing until then.
     */
    private var mAdapter: QuestionBankReplyAdapter? = null

    var mPresenter = CommentReplyPresenter()
    /**
     * Inflated in initView before initRecycle runs. If it were null at that point, the adapter
     * would get neither the header nor the item click listener.
     */
    private var headView: View? = null
    /**
     * Created on the first header digg. The adapter gets its own instance from initRecycle.
     */
    private val explosionField by lazy { ExplosionField.attach2Window(mActivity) }
    private var commentMenuDialog: CommentMenuDialog? = null
    private var replyUserCommentDialog: ReplyCommentDialog? = null
    /**
     * Set true only by the menu's edit action and false by every new-reply path.
     * replyCommentListener reads it to choose between editing or deleting and posting a new reply.
     */
    private var isEditComment = false

    /**
     * The target of the current menu or reply action. Each adapter callback and each header or
     * bottom-bar tap overwrites it before a dialog opens.
     */
    var tempCommentData: TempCommentData? = null
    private var isFromHistoryCase = false

    /**
     * Set by the presenter through setIsShowNote and passed to the menu dialog each time that
     * dialog is built.
     */
    private var isShowNote = false

    /**
     * Set to true by the note dialog's photo request and to false by the reply dialog's album
     * pick, so onActivityResult knows who gets the chosen path.
     */
    var isNoteSelectPhoto = false
    /**
     * Supplied by the note dialog. It is invoked once with the first chosen path and then cleared.
     */
    var noteImgResult: ((String)-> Unit)? = null

    override fun initLayoutId(): Int {
        return R.layout.fragment_all_reply_comment
    }

    override fun getPresenter(): CommentReplyPresenter {
        return mPresenter
    }

    override fun isFromHistoryCase(): Boolean {
        return isFromHistoryCase
    }

    /**
     * Lets the presenter read launch extras from the host activity's intent.
     */
    override fun getIntent(): Intent = mActivity.intent


    override fun initView() {

        // Must run before initRecycle, which adds this view as the adapter header, and before
        // addListener, which binds its child views.
        headView = layoutInflater.inflate(R.layout.head_view_all_reply_comment,null)

        initRecycle()
        addListener()
    }

    /**
     * A null comment is stored, but the header views keep whatever they showed before.
     */
    override fun setCommentData(mData: CommentListItemBean?) {
        commentData = mData
        if (mData != null) {
            Glide.with(mActivity).load(mData.avatar)
                .apply(GlideHelp.userIconOptions())
                .into(headView?.userIcon!!)
            headView?.userName?.text = mData.nickname
            if (UserUtils.getIsOfficialByType(mData.is_official)) {
                SkinManager.get().setTextViewColor(headView?.userName, R.color.color_ff7a57)
                official_icon.visible()
            } else {
                SkinManager.get().setTextViewColor(headView?.userName, R.color.color_2D549A)
                official_icon.gone()
            }
            headView?.current_location_and_time?.text = mData.publish_time.toString()
            headView?.commentContent?.text = mData.content
            headView?.tv_reply_num?.text = "以下为该评论的全部回复，共 ${mData.reply_num} 条"
            // For example, is_digg "1" with digg_count "12" gives "已赞(12)", and any other is_digg
            // gives "赞(12)". The collect label below follows the same pattern.
            headView?.diggText?.text = (if("1" == mData.is_digg)"已赞(" else "赞(")+ checkNullOrEmptyReturn0(mData.digg_count)+")"
            headView?.collText?.text = (if("1" == mData.is_coll)"已收藏(" else "收藏(")+ checkNullOrEmptyReturn0(mData.coll_num)+")"
            // The badge shows once either count reaches 100. For example, 99 collects and 100
            // diggs shows it, while 99 and 99 hide it. parseInt throws if the helper returns a
            // non-numeric string.
            if ((Integer.parseInt(checkNullOrEmptyReturn0(mData.coll_num)) < 100) &&
                (Integer.parseInt(checkNullOrEmptyReturn0(mData.digg_count)) < 100)){
                headView?.iv_god_comment?.gone()
            }else{
                headView?.iv_god_comment?.visible()
            }

            // The image is hidden when the URL is null or empty, so a previous comment's image
            // does not stay visible.
            headView?.replyImg?.run {
                if (mData.img_url.isNullOrEmpty()){
                    visibility = View.GONE
                }else{
                    visibility = View.VISIBLE
                    Glide.with(mActivity)
                        .load(mData.img_url)
                        .into(this)
                }
            }
        }
    }

    /**
     * The adapter gets its own ExplosionField. The header and item listener are attached only when
     * headView is already inflated.
     */
    private fun initRecycle(){
        requireView().recycleView.linear().adapter(
            QuestionBankReplyAdapter(
                ExplosionField.attach2Window(mActivity)
            ).apply {
                headView?.let {
                    this.addHeaderView(it)
                    // Digg and collect go straight to the presenter. Menu and reply store the item
                    // in tempCommentData first, because showCommentMenu and replayComment read
                    // that field.
                    setOnItemClickListener(object : CommentItemClickListener{
                        override fun onDiggClick(comment_id: String) {
                            mPresenter.diggComment(comment_id)
                        }

                        override fun onCollClick(comment_id: String, questionID: String) {
                            mPresenter.collComment(comment_id,questionID)
                        }

                        override fun showMenu(item: TempCommentData?) {
                            tempCommentData = item
                            showCommentMenu()
                        }

                        override fun showReplyDialog(item: TempCommentData?) {
                            tempCommentData = item
                            replayComment()
                        }

                        override fun getQuestionInfo(questinID: String, position: Int) {
                        }

                        override fun goToQuestionDetail(position: Int) {
                        }
                    })
                }
                mAdapter = this
            }
        )
    }

    /**
     * Stops the pull-to-refresh animation once the presenter reports that the first page has
     * loaded.
     */
    override fun refreshSuccess() {
        refreshLayout.finishRefresh()
    }

    override fun loadMoreSuccess() {
        refreshLayout.finishLoadMore()
    }

    override fun setData(mData: CommentReplyBean) {
    }
    /**
     * Copies the presenter's tab and app context onto the adapter before setList, so the new rows
     * render with the current values. setList replaces the whole list.
     */
    override fun setCommentList(mList: ArrayList<CommentListItemBean>) {
        mAdapter?.tabType = mPresenter.tabType
        mAdapter?.tabKeyId = mPresenter.tabKeyId
        mAdapter?.commentSource = mPresenter.commentSource
        mAdapter?.appID = mPresenter.appID
        mAdapter?.appType = mPresenter.appType
        mAdapter?.run {
            setList(mList)
        }
    }

    /**
     * Changes one item's questionInfo in place and redraws only that row. position must be a valid
     * index for getItem.
     */
    override fun refreshAdapter(position: Int, bean: OnlineQuestionBean) {
        mAdapter?.run{
            getItem(position).questionInfo = bean
            notifyItemChanged(position)
        }
    }


    override fun setGoneCollLayout(isGone: Boolean) {
        // Hides or shows only the header's collect button.
        headView?.collLayout?.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setIsShowNote(isShowNote: Boolean) {
        this.isShowNote = isShowNote
    }

    override fun setGoneOpposLayout(isGone: Boolean) {
    }

    override fun setReplyData(mList: ArrayList<CommentListItemBean>) {
    }

    override fun setVisibleBottom(visible: Boolean) {
        // Toggles the bottom reply bar, whose tap handler is set in addListener.
        bottomLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun finishLoadMoreWithNoData() {
        // Makes the refresh layout stop triggering load-more, because the presenter has no more
        // pages.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    /**
     * The menu is rebuilt on every call from tempCommentData. isMyComment fills two parameter
     * slots, and any missing target fields fall back to false or empty strings.
     */
    private fun showCommentMenu(){
        commentMenuDialog = CommentMenuDialog.Builder1(mActivity,
            tempCommentData?.isMyComment?:false,
            tempCommentData?.user_id ?: "",
            tempCommentData?.content ?: "",
            isShowNote,
            tempCommentData?.isMyComment?:false,
            false,
            mPresenter.isOfficial()
        ).setOnItemClickListener(object : CommentMenuDialog.Builder1.OnItemClickListener {
            override fun replyItemClick() {
                replayComment()
            }

            override fun copyItemClick() {
                val cmb = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip label is fixed text; only the target's content is meant for pasting.
                val mClipData = ClipData.newPlainText("lable", tempCommentData?.content)
                cmb.setPrimaryClip(mClipData)
                commentMenuDialog?.dismiss()
            }

            override fun writeNoteItemClick() {
                // tabType "100" maps to note type "2" and every other tab maps to "1". The
                // trailing lambda runs when the note dialog asks for a photo: it raises
                // isNoteSelectPhoto and stores the callback before opening the picker, so
                // onActivityResult routes the path back to the note.
                tempCommentData?.run {
                    DialogHelper.showAddNewNoteDialog(mActivity,
                        mPresenter.tabType, "",
                        content,
                        mPresenter.appID,mPresenter.appType,
                        question_id ?: "",
                        if(mPresenter.tabType == "100") "2" else "1",
                        mPresenter.tabKeyId,
                        commentId = this.comment_id,commentImg = this.img_url) {
                        isNoteSelectPhoto = true
                        noteImgResult = it
                        ImageShowUtils.selectPhotos(mActivity, 1, false)
                    }
                }
                commentMenuDialog?.dismiss()
            }

            override fun reportItemClick() {
                // The dialog is shown before its listener, list and header text are set. On
                // submit, it reports the target's comment id and question id to the presenter.
                val reportDialog = CommentReportDialog(mActivity)
                reportDialog.show()
                reportDialog.setOnReportSubmitListener(object : CommentReportDialog.ReportSubmitListener {
                    override fun submit(reportItemBean: OnLineReportData) {
                        mPresenter.addCommentReport(reportItemBean, tempCommentData?.comment_id?:"", tempCommentData?.question_id)
                        reportDialog.dismiss()
                    }
                })
                reportDialog.setData(mPresenter.getReportList())
                reportDialog.setReportCommentInfo("@${tempCommentData?.nickname}:${tempCommentData?.content}")
                commentMenuDialog?.dismiss()
            }

            override fun deleteItemClick() {
                tempCommentData?.run {
                    // Official users get the combined ban-and-delete chooser; everyone else gets a
                    // plain delete confirmation.
                    if (mPresenter.isOfficial()) {
                        showGagDeleteDialog(this, false, "")
                    } else {
                        showDeleteDialog(this, "确定删除此条评论吗？")
                    }
                }
                commentMenuDialog?.dismiss()
            }

            override fun editItemClick() {
                // Edit mode opens the dialog prefilled with the target's text and image. Because
                // isEditComment is true, replyCommentListener then edits or deletes instead of
                // posting a new reply.
                isEditComment = true
                replyUserCommentDialog = ReplyCommentDialog(mActivity,true)
                replyUserCommentDialog?.show()
                replyUserCommentDialog?.setOnReplyCommentListener(replyCommentListener)
                replyUserCommentDialog?.setCommentContent(tempCommentData?.content ?: "")
                replyUserCommentDialog?.setImgResource(tempCommentData?.img_url?:"")
                commentMenuDialog?.dismiss()
            }
        }).create()
        commentMenuDialog?.show()
    }

    private fun replayComment(){
        isEditComment = false
        replyUserCommentDialog = ReplyCommentDialog(mActivity,isEditComment)
        replyUserCommentDialog?.show()
        replyUserCommentDialog?.setOnReplyCommentListener(replyCommentListener)
        replyUserCommentDialog?.setCommentContent("@${tempCommentData?.nickname} ")
        commentMenuDialog?.dismiss()
    }

    /**
     * The first lambda is a plain delete confirmation. The second confirms delete-and-ban for the
     * chosen date and day. isGag is passed as hideGagDel, and data preselects the day.
     */
    private fun showGagDeleteDialog(bean: TempCommentData, isGag: Boolean, data: String) {
        DialogHelper.showGagAndDelDialog(
            mActivity, {
                showDeleteDialog(bean, "确定删除此条评论吗？")
            }, { date, day ->
                showDeleteDialog(bean, "确定要删除评论并禁言用户${date}吗？", true, date, day)
            }, hideGagDel = isGag, des = true, selectedDay = data
        )
    }

    /**
     * On confirm, the presenter deletes the comment with day and isGag. For official users, the
     * trailing block reopens the chooser with the same isGag and data, so they can choose again.
     */
    private fun showDeleteDialog(bean: TempCommentData, content: String, isGag: Boolean = false, data: String = "", day: String = "") {
        DialogHelper.showDialog(
            mActivity, content, "取消", if (isGag) "删除并禁言" else "删除", listener = {
                if (it) mPresenter.deleteComment(bean, day, isGag)
            }) {
            if (mPresenter.isOfficial()) {
                (showGagDeleteDialog(bean, isGag, data))
            }
        }
    }

    private fun addListener(){
        headView?.diggLayout?.run {
            clickWithTrigger {
                // The flag flips first and the count follows it. For example, is_digg "0" with
                // count "5" becomes "1" and 6, and un-digging never takes the count below 0. The
                // presenter is called in both directions.
                commentData?.is_digg =  if ("1" == commentData?.is_digg) "0" else "1"
                // parseInt throws if digg_count holds non-numeric text. The collect handler below
                // has the same limit.
                var diggNum = if(commentData?.digg_count.isNullOrEmpty()) 0 else Integer.parseInt(commentData?.digg_count!!)
                if("1" == commentData?.is_digg) {
                    explosionField.explode(headView?.diggText)
                    headView?.diggText?.let {
                        // Returns the label to full size and opacity right after the explode call.
                        it.animate().scaleX(1f).scaleY(1f).alpha(1f).start()
                    }
                    diggNum++
                }else if (diggNum > 0){diggNum--}
                commentData?.digg_count = diggNum.toString()
                headView?.diggText?.text = (if("1" == commentData?.is_digg)"已赞(" else "赞(")+checkNullOrEmptyReturn0(commentData?.digg_count)+")"
                mPresenter.diggComment(commentData?.comment_id ?: "")
            }
        }
        headView?.collLayout?.run {
            clickWithTrigger {
                commentData?.is_coll =  if ("1" == commentData?.is_coll) "0" else "1"
                var collNum = if(commentData?.coll_num.isNullOrEmpty()) 0 else Integer.parseInt(commentData?.coll_num!!)
                if("1" == commentData?.is_coll) {
                    collNum ++
                }else if (collNum > 0){collNum--}
                commentData?.coll_num = collNum.toString()
                // Unlike the digg label, this one uses the raw coll_num. That value is always
                // numeric here, because it was just written from collNum.
                headView?.collText?.text = (if("1" == commentData?.is_coll)"已收藏(" else "收藏(")+commentData?.coll_num+")"
                mPresenter.collComment(commentData?.comment_id?: "",commentData?.question_id ?: "")
            }
        }
        headView?.commentContent?.run {
            clickWithTrigger { v ->
                tempCommentData = TempCommentData(
                    commentData?.question_id ?: "",
                    commentData?.comment_id ?: "",
                    commentData?.to_user_id ?: "",
                    commentData?.content ?: "",
                    commentData?.img_url ?: "",
                    commentData?.user_id ?: "",
                    commentData?.nickname ?: "",
                    "",
                    isMyComment = commentData?.user_id == UserUtils.getBigUserID()
                )
                showCommentMenu()
            }
        }
        // Both handlers delegate to the presenter, which answers through refreshSuccess,
        // loadMoreSuccess or finishLoadMoreWithNoData.
        requireView().refreshLayout.setOnRefreshListener { mPresenter.refreshData() }
        requireView().refreshLayout.setOnLoadMoreListener {mPresenter.loadMoreData()}
        requireView().bottomLayout.run {
            clickWithTrigger {
                // The bottom bar always replies to the header comment. This TempCommentData leaves
                // isMyComment at its constructor default, and the remaining steps match
                // replayComment.
                tempCommentData = TempCommentData(
                    commentData?.question_id ?: "",
                    commentData?.comment_id ?: "",
                    commentData?.to_user_id ?: "",
                    commentData?.content ?: "",
                    commentData?.img_url ?: "",
                    commentData?.user_id ?: "",
                    commentData?.nickname ?: "",
                    ""
                )
                isEditComment = false
                replyUserCommentDialog = ReplyCommentDialog(mActivity,isEditComment)
                replyUserCommentDialog?.show()
                replyUserCommentDialog?.setOnReplyCommentListener(replyCommentListener)
                replyUserCommentDialog?.setCommentContent("@${tempCommentData?.nickname} ")
                commentMenuDialog?.dismiss()
            }
        }


        headView?.title_layout?.run {
            clickWithTrigger {
                // Opens the header author's home page with the presenter's app context.
                ARouterUtils.goToUserHomeActivity(
                    commentData?.avatar,
                    commentData?.nickname,
                    commentData?.user_id,
                    commentData?.is_official,
                    mPresenter.appType,
                    mPresenter.appID
                )
            }
        }


        headView?.replyImg?.run {
            clickWithTrigger {
                // The preview opens at index 0, the comment's first image.
                GPreviewBuilderUtils.showDotImgView(mActivity, ConvertImgUtils.toImgList(it,commentData?.img_url?:""),0)
            }
        }


    }

    /**
     * Shared by every reply dialog. In edit mode, empty content deletes the comment instead of
     * saving empty text. An edit passes the comment id first, while a new reply passes the content
     * first, followed by the parent comment id, question id and user id.
     */
    private val replyCommentListener = object : ReplyCommentSendListener{
        override fun replyComment(content: String, img_url: String?) {
            if (isEditComment){
                if (content.length == 0){
                    tempCommentData?.run {
                        mPresenter.deleteComment(this,"",false)
                    }
                }else{
                    mPresenter.addCommentImg(tempCommentData?.comment_id ?: "",content,img_url?:"")
                }
            }else{
                mPresenter.addCommentImg(content,img_url ?: "",tempCommentData?.comment_id ?: "",tempCommentData?.question_id ?: "",tempCommentData?.user_id ?: "")
            }
        }

        override fun albumSelected() {
            // Clears the note flag so the picked photo goes to the reply dialog instead of a stale
            // note callback.
            isNoteSelectPhoto = false
            ImageShowUtils.selectPhotos(mActivity, 1, false)
        }

        override fun takePhotoSelected() {

        }

    }

    /**
     * 图片选择
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful TAKE_PHOTOS results are handled, and only the first returned path is
        // used.
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS && resultCode == Activity.RESULT_OK) {
            //图片路径
            val pathList = Matisse.obtainPathResult(data)
            if (pathList.size > 0) {
                if (isNoteSelectPhoto) {
                    noteImgResult?.invoke(pathList[0])
                    // Cleared so that a later pick cannot call back into a note dialog that is
                    // already closed.
                    noteImgResult = null
                } else {
                    selectImgResult(pathList[0])
                }
            } else {
                ToastUtils.showShort("图片选择失败")
            }

        }

    }


    /**
     * 选择图片的回调结果
     */
    private fun selectImgResult(filePath: String){
        // Does nothing when no reply dialog has been opened yet.
        replyUserCommentDialog?.setImgResource(filePath)
    }

    override fun onResume() {
        super.onResume()
        // When the user returns while a reply dialog is still open, the soft keyboard is shown
        // again.
        if (replyUserCommentDialog?.isShowing == true){
            KeyboardUtils.showSoftInput()
        }
    }

}
