/*
 * Shows a question's comments in two RecyclerViews under a segmented tab. Tab positions 0 and 1
 * scroll within comment_recycle, and position 2 swaps to comment_coll_recycle, which holds the
 * presenter's separate "coll" list. The fragment is the CommentContract.View for CommentPresenter:
 * initView hands the arguments bundle to the presenter, and the overridden contract methods are
 * how the presenter fills lists, ends refreshes and moves the tab. A comment tapped in either list
 * is stored in tempCommentData, and the menu, reply, edit, delete, report and note flows all read
 * that shared field. Photo picks come back through onActivityResult, where isNoteSelectPhoto sends
 * the path either to the note dialog or to the reply dialog.
 */
package com.cyrolia.lib_comment.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.Constants
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_comment.R
import com.cyrolia.lib_comment.adapter.CommonCommentListAdapter
import com.cyrolia.lib_comment.contract.CommentContract
import com.cyrolia.lib_comment.listener.CommentItemClickListener
import com.cyrolia.lib_comment.presenter.CommentPresenter
import com.cyrolia.lib_model.Event.EventMessage
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.bean.comment.CommentListItemBean
import com.cyrolia.lib_model.bean.comment.PinnedHeaderEntity
import com.cyrolia.lib_model.bean.comment.TempCommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.dialog.CommentMenuDialog
import com.cyrolia.lib_model.dialog.CommentReportDialog
import com.cyrolia.lib_model.dialog.ReplyCommentDialog
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.lib_model.help.TopSmoothScroller
import com.cyrolia.lib_model.listener.ReplyCommentSendListener
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.explosionfield.ExplosionField
import com.cyrolia.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil
import com.cyrolia.lib_model.viewmodel.CourseViewModel
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.catchLinear
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_common_comment.*
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 评论页面
 */
class CommentFragment : RealVisibleHintBaseFragment<String, CommentContract.View, CommentContract.Presenter>(), CommentContract.View {

    /**
     * Set in initRecycleView and null before that, so every use goes through ?.; it backs
     * comment_recycle.
     */
    var mAdapter: CommonCommentListAdapter? = null
    /**
     * Backs comment_coll_recycle, the list shown only for tab position 2.
     */
    private var collAdapter: CommonCommentListAdapter? = null
    /**
     * Rebuilt on every showCommentMenu call and kept so the reply and edit flows can dismiss the
     * menu that opened them.
     */
    private var commentMenuDialog: CommentMenuDialog? = null
    /**
     * Only the latest dialog is held. Write, edit and reply each replace it, and selectImgResult
     * and onFragmentResume act on whichever one is current.
     */
    private var replyUserCommentDialog: ReplyCommentDialog? = null
    /**
     * Created in initView. Its targetPosition is set right before each startSmoothScroll, so one
     * instance serves every jump.
     */
    private var topSmoothScroller: TopSmoothScroller? = null
    /**
     * True while a new top-level comment is being written or was just added. It makes the listener
     * send empty comment and user ids, and it makes showCommentData jump to tab 1. It is cleared
     * after that jump or in recycleViewsmoothScrollToPosition.
     */
    public var isAddComment = false
    /**
     * Decides whether replyCommentListener edits tempCommentData or posts a new comment or reply.
     */
    private var isEditComment = false
    /**
     * True whenever comment_recycle is not idle; tab selections are dropped while it is set.
     */
    var isSlide = false
    /**
     * Set by a tab selection and cleared when the list goes idle. While it is set, onScrolled does
     * not move the tab, so a tab-driven scroll cannot fight the tab.
     */
    private var isTabClick = false
    /**
     * Selected tab index. A value of 2 sends refresh and load-more to the coll list, and the value
     * is also passed to getCommentAd.
     */
    private var currentPosition = 0
    private var mPresenter: CommentPresenter = CommentPresenter()
    /**
     * The comment last tapped in either list. It is the target for menu, reply, edit, delete,
     * report and note actions.
     */
    private var tempCommentData: TempCommentData? = null

    /**
     * Activity-scoped, so it is shared with any other observer created from the same activity.
     */
    private var courseViewModel: CourseViewModel? = null

    /**
     * Set only when the note dialog starts a photo pick, and cleared when the reply dialog starts
     * one.
     */
    private var isNoteSelectPhoto = false
    /**
     * Passed to the menu as showWriteNote.
     */
    var isShowNote = false
    /**
     * One-shot callback from the note dialog; it is invoked with the picked path and then cleared.
     */
    private var noteImgResult: ((String) -> Unit)? = null


    /**
     * A single listener shared by every ReplyCommentDialog instance. It reads isEditComment,
     * isAddComment and tempCommentData at send time, not at the time the dialog was opened.
     */
    private val replyCommentListener = object : ReplyCommentSendListener {
        override fun replyComment(content: String, img_url: String?) {
            if (isEditComment) {
                // Saving an edit with neither text nor image deletes the comment instead. It does
                // nothing if no comment is held.
                if (content.isEmpty() && img_url.isNullOrEmpty()) {
                    val tempData = tempCommentData ?: return
                    mPresenter.deleteComment(tempData, "", false)
                    return
                }
                // The three-argument form updates the held comment's text and image. A null image
                // is sent as an empty string.
                mPresenter.addCommentImg(tempCommentData?.comment_id ?: "", content, img_url ?: "")
            } else
                mPresenter.addCommentImg(content, img_url ?: "",
                        if (isAddComment) "" else tempCommentData?.comment_id ?: "",
                        if (isAddComment) "" else tempCommentData?.user_id
                                ?: "", tempCommentData?.question_id ?: "")
        }

        override fun takePhotoSelected() {
        }

        override fun albumSelected() {
            // Clearing the flag makes onActivityResult deliver the picked image to the reply
            // dialog rather than to the note callback.
            isNoteSelectPhoto = false
            ImageShowUtils.selectPhotos(mActivity, this@CommentFragment, 1, false)
        }
    }

    companion object {
        /**
         * Every option goes into the arguments bundle under fixed keys, and the presenter reads
         * them through setConfigData in initView. The nullable strings may be stored as null.
         */
        fun newInstance(tabKeyId: String = "", commentSource: String = "my", questionId: String = "", tabType: String = "4", sheetType: String? = "", appType: String? = "", appID: String? = "", lookUserId: String = "", adChapterId: String? = "", isHaveMyComment: Boolean = false, isHideTitleBar: Boolean = false): CommentFragment {
            val fragment = CommentFragment()
            val bundle = Bundle()
            bundle.putString("tab_key_id", tabKeyId)
            bundle.putString("comment_source", commentSource)
            bundle.putString("question_id", questionId)
            bundle.putString("sheet_type", sheetType)
            bundle.putString("tab_type", tabType)
            bundle.putString("app_type", appType)
            bundle.putString("app_id", appID)
            bundle.putString("look_user_id", lookUserId)
            bundle.putString("ad_chapter_id", adChapterId)
            bundle.putBoolean("is_have_my_comment", isHaveMyComment)
            bundle.putBoolean("hide_title_bar", isHideTitleBar)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_common_comment
    }

    override fun getPresenter(): CommentPresenter = mPresenter

    /**
     * Lets the base class read the fragment arguments where it expects an intent's extras.
     */
    override fun getIntent(): Bundle? = arguments

    override fun initView() {
        super.initView()
        // Must run before the presenter getters below and before initSlidingTab and addListener,
        // because those read the configured flags.
        mPresenter.setConfigData(arguments)
        // Pushes the title bar below the status bar by using the status-bar height as its top
        // margin. The cast assumes the title sits in a LinearLayout.
        val layoutParams = mView.findViewById<View>(R.id.comment_fragment_title).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        topSmoothScroller = TopSmoothScroller(mActivity)
        if (!mPresenter.getHideTitleRightDes()) {
            comment_fragment_right_icon.visible()
        }
        initSlidingTab()
        addListener()
        addViewModel()
    }

    /**
     * The ad request waits for first real visibility and uses the current tab index.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        mPresenter.getCommentAd(currentPosition)
    }

    override fun refreshSuccess() {
        question_bank_comment_refresh_layout.finishRefresh()
        // Each finish callback also clears the presenter's refreshing flag, so the next refresh or
        // load-more can start.
        mPresenter.setRefreshing(false)
    }

    override fun loadMoreSuccess() {
        question_bank_comment_refresh_layout.finishLoadMore()
        mPresenter.setRefreshing(false)
    }

    override fun loadMoreSuccessNoMore() {
        question_bank_comment_refresh_layout.finishLoadMoreWithNoMoreData()
        mPresenter.setRefreshing(false)
    }

    override fun hideTitleLayout() {
        comment_fragment_title.visibility = View.GONE
    }

    override fun hideBottomLayout() {
        comment_bottom_layout.visibility = View.GONE
    }

    /**
     * Replaces the whole main list. After a new comment, it selects tab 1 and scrolls so that the
     * item at hot count + 1 sits at the top; for example, with 3 hot comments it targets position
     * 4.
     */
    override fun showCommentData(mList: List<PinnedHeaderEntity<CommentListItemBean>>) {
        mAdapter?.setNewData(mList)
        if (isAddComment) {
            subject_comment_tab?.currentTab = 1
            currentPosition = 1
            comment_recycle.visibility = View.VISIBLE
            comment_coll_recycle.visibility = View.GONE
            topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
            comment_recycle.layoutManager?.startSmoothScroll(topSmoothScroller)
            isAddComment = false
        }
    }

    /**
     * Appends one loaded page to the main list without replacing it.
     */
    override fun addCommentData(mList: List<PinnedHeaderEntity<CommentListItemBean>>) {
        mAdapter?.addData(mList)
    }

    override fun showCollCommentdata(mList: List<PinnedHeaderEntity<CommentListItemBean>>) {
        collAdapter?.setNewData(mList)
    }

    /**
     * The presenter toggles the two lists directly, separate from the tab handling.
     */
    override fun setGoneCollRecycleView(isGone: Boolean) {
        comment_coll_recycle.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setGoneRecycleView(isGone: Boolean) {
        comment_recycle.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun initRecycleView() {
        // The decoration pins items of view type 1 as sticky headers while scrolling.
        comment_recycle.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())

        // Both adapters are built the same way, from an explosion field attached to the activity
        // window and the presenter's comment source, followed by the same presenter config.
        comment_recycle.catchLinear().adapter(CommonCommentListAdapter(ExplosionField.attach2Window(mActivity), mPresenter.getCommentSource()).apply {

            setEmptyView(showLogoNullDataView("暂无数据"))

            setTabKeyId(mPresenter.getTabKeyId())

            setTabType(mPresenter.getTabType())

            setSheetType(mPresenter.getSheetType())
            setAppType(mPresenter.getAppType())

            setAppID(mPresenter.getAppID())
            // Only the main list gets the author id; the coll adapter is not given one.
            setAuthorId(mPresenter.getOpeningId())

            // Each callback forwards to the presenter, or stores the tapped comment and opens the
            // menu or reply dialog.
            setOnItemClickListener(object : CommentItemClickListener {
                override fun onDiggClick(comment_id: String) {
                    mPresenter.diggComment(comment_id)
                }

                override fun onCollClick(comment_id: String, questionId: String) {
                    mPresenter.collComment(comment_id, questionId)
                }

                override fun showMenu(item: TempCommentData?) {
                    tempCommentData = item

                    showCommentMenu()
                }

                override fun getQuestionInfo(questinID: String, position: Int) {
                    mPresenter.getQuestionDetail(questinID, position)
                }

                override fun goToQuestionDetail(position: Int) {
                    mPresenter.goToQuestionDetail(position)
                }

                override fun showReplyDialog(item: TempCommentData?) {
                    tempCommentData = item
                    replyComment()
                }
            })
            // Keeps the adapter built inside apply so that other methods can update it later.
            this@CommentFragment.mAdapter = this
        })
        comment_coll_recycle.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())

        comment_coll_recycle.catchLinear().adapter(CommonCommentListAdapter(ExplosionField.attach2Window(mActivity), mPresenter.getCommentSource()).apply {

            setEmptyView(showLogoNullDataView("暂无数据"))

            setTabKeyId(mPresenter.getTabKeyId())

            setTabType(mPresenter.getTabType())

            setSheetType(mPresenter.getSheetType())
            setAppType(mPresenter.getAppType())

            setAppID(mPresenter.getAppID())

            setOnItemClickListener(object : CommentItemClickListener {
                override fun onDiggClick(comment_id: String) {
                    mPresenter.diggComment(comment_id)
                }

                override fun onCollClick(comment_id: String, questionId: String) {
                    mPresenter.collComment(comment_id, questionId)
                }

                override fun showMenu(item: TempCommentData?) {
                    tempCommentData = item

                    showCommentMenu()
                }

                override fun getQuestionInfo(questinID: String, position: Int) {
                    mPresenter.getQuestionDetail(questinID, position)
                }

                override fun goToQuestionDetail(position: Int) {
                    mPresenter.goToQuestionDetail(position)
                }

                override fun showReplyDialog(item: TempCommentData?) {
                    tempCommentData = item
                    replyComment()
                }
            })
            // Same pattern as the main list, with the same item callbacks.
            this@CommentFragment.collAdapter = this
        })
    }

    /**
     * 拉取评论解析并刷新
     */
    override fun refreshAdapter(position: Int, bean: OnlineQuestionBean) {
        // Attaches the fetched question to the main-list item at that position and redraws only
        // that row.
        mAdapter?.apply {
            val item = getItem(position)
            (item?.data as CommentListItemBean).questionInfo = bean
            notifyItemChanged(position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1202: photo picker request
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS && resultCode == Activity.RESULT_OK) {
            val images = Matisse.obtainPathResult(data)
            if (images.size > 0) {
                // A pick started from the note dialog goes to its callback, and the callback is
                // cleared so a later reply pick cannot reach an old note dialog.
                if (isNoteSelectPhoto) {
                    noteImgResult?.invoke(images[0])
                    noteImgResult = null
                } else {
                    // Only the first path is used, matching the single-image picks started here.
                    selectImgResult(images[0])
                }
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    fun selectImgResult(filePath: String) {
        // Does nothing if no reply dialog has been opened yet.
        replyUserCommentDialog?.setImgResource(filePath)
    }

    /**
     * 设置标题
     */
    override fun setTitle(title: String) {
        comment_fragment_title_content.text = title
    }

    override fun showTab(titles: Array<String>) {
        subject_comment_tab.setTabData(titles)
    }

    override fun setVisibleTab(visible: Boolean) {
        // The presenter is told whether the new and hot tabs exist before the tab row is shown or
        // hidden.
        mPresenter.setHaveNewAndHot(visible)

        tab_layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setIsShowNote(isShowNote: Boolean) {
        this.isShowNote = isShowNote
    }

    /**
     * When isShow is false the entry is hidden. Otherwise the icon depends on isHaveMy and is set
     * through SkinManager so that skin changes apply to it.
     */
    override fun showMyCommentStatus(isHaveMy: Boolean, isShow: Boolean) {
        if (isShow) {
            if (isHaveMy) {
                SkinManager.get().setViewBackground(iv_comment, R.drawable.ico_my_comment_h)
            } else SkinManager.get().setViewBackground(iv_comment, R.drawable.ico_comment)
        } else {
            ll_comment.gone()
        }
    }


    private fun addListener() {

        // On tab 2, refresh and load-more use the coll list; every other tab uses the main list.
        question_bank_comment_refresh_layout.setOnRefreshListener { refresh ->
            if (currentPosition == 2) {
                mPresenter.refreshCollData()
            } else
                mPresenter.refreshData()
        }

        question_bank_comment_refresh_layout.setOnLoadMoreListener { loadMore ->
            if (currentPosition == 2) {
                mPresenter.loadMoreCollData()
            } else
                mPresenter.loadMoreData()
        }
        comment_back_img.clickWithTrigger {
            mActivity.finish()
        }
        // Opens a fresh dialog for a new top-level comment. Both flags are set before show so the
        // shared listener posts a new comment.
        ll_write_comment.clickWithTrigger {
            isEditComment = false
            isAddComment = true
            replyUserCommentDialog = ReplyCommentDialog(mActivity, isEditComment).apply {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
            replyUserCommentDialog?.show()
            // The listener is attached after show; the send handler reads the flags set above.
            replyUserCommentDialog?.setOnReplyCommentListener(replyCommentListener)
        }
        subject_comment_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // If an earlier tab selection has not settled, the tab first snaps back to
                // currentPosition. If the list is still moving, the new selection is then dropped.
                if (isTabClick) {
                    subject_comment_tab.currentTab = currentPosition
                }
                if (isSlide) {
                    return
                }
                isTabClick = true
                subject_comment_tab.currentTab = position
                currentPosition = position
                // Position 0 scrolls to the top, 1 scrolls to hot count + 1, and 2 shows only the
                // coll list.
                when (position) {
                    0 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        comment_recycle.smoothScrollToPosition(0)
                    }
                    1 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
                        comment_recycle.layoutManager?.startSmoothScroll(topSmoothScroller)
                    }
                    2 -> {
                        comment_recycle.visibility = View.GONE
                        comment_coll_recycle.visibility = View.VISIBLE
                    }
                }

            }

            // Reselecting a tab repeats the same actions without the isTabClick and isSlide
            // guards.
            override fun onTabReselect(position: Int) {
                when (position) {
                    0 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        comment_recycle.smoothScrollToPosition(0)
                    }
                    1 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
                        comment_recycle.layoutManager?.startSmoothScroll(topSmoothScroller)
                    }
                    2 -> {
                        comment_recycle.visibility = View.GONE
                        comment_coll_recycle.visibility = View.VISIBLE
                    }
                }

            }
        })
        comment_recycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Assumes comment_recycle uses a LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isTabClick) {
                    // Syncs the tab to the scroll position. With 3 hot comments, a first visible
                    // item at 0 through 3 selects tab 0 and 4 or more selects tab 1. An EventBus
                    // event with the index and the tag "commentCurrentTab" is posted only when the
                    // tab actually changes.
                    if (firstVisibleItemPosition <= mPresenter.getHotCommentCount() && subject_comment_tab.currentTab != 0) {
                        EventBus.getDefault().post(EventMessage(0, "commentCurrentTab"))
                        subject_comment_tab.currentTab = 0
                    } else if (firstVisibleItemPosition > mPresenter.getHotCommentCount() && subject_comment_tab.currentTab != 1) {
                        EventBus.getDefault().post(EventMessage(1, "commentCurrentTab"))

                        subject_comment_tab.currentTab = 1
                    }
                }

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any non-idle state, whether dragging or settling, counts as sliding.
                isSlide = newState != RecyclerView.SCROLL_STATE_IDLE
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Tab-driven scrolls end here, which hands tab syncing back to onScrolled.
                    isTabClick = false
                }

            }
        })
        comment_fragment_right_icon.clickWithTrigger {
        }

        ll_comment.clickWithTrigger {
            mPresenter.goMyComment()
        }

    }

    private fun addViewModel() {
        // Both LiveData are observed with the fragment as owner; each change swaps the question id
        // and reloads the main list.
        courseViewModel = ViewModelProvider(mActivity).get(CourseViewModel::class.java)
        courseViewModel?.videoPlayChangeColl?.observe(this) {
            // A null id is passed on as an empty string.
            changeQuestionID(it.id ?: "")
        }
        courseViewModel?.videoPlayChange?.observe(this) {
            changeQuestionID(it.id)
        }
    }

    /**
     * 显示评论菜单
     */
    private fun showCommentMenu() {
        // isMyComment is passed both positionally and as isShowDelete. isOfficial follows the
        // presenter's official flag.
        commentMenuDialog = CommentMenuDialog.Builder1(mActivity, (tempCommentData?.isMyComment
                ?: false),
                img_url = tempCommentData?.img_url ?: "",
                content = tempCommentData?.content ?: "",
                showWriteNote = isShowNote,
                isShowDelete = tempCommentData?.isMyComment ?: false,
                isOfficial = mPresenter.isOfficial())
                .setOnItemClickListener(object : CommentMenuDialog.Builder1.OnItemClickListener {

                    // Editing reuses the shared listener with isEditComment set, and prefills the
                    // held comment's text and image.
                    override fun editItemClick() {
                        isEditComment = true
                        replyUserCommentDialog = ReplyCommentDialog(mActivity, isEditComment)
                        replyUserCommentDialog?.show()
                        replyUserCommentDialog?.setOnReplyCommentListener(replyCommentListener)
                        replyUserCommentDialog?.setCommentContent(tempCommentData?.content ?: "")
                        replyUserCommentDialog?.setImgResource(tempCommentData?.img_url ?: "")
                        commentMenuDialog?.dismiss()

                    }

                    override fun replyItemClick() {
                        replyComment()
                    }

                    // An official account gets the delete-or-gag chooser; anyone else gets a plain
                    // delete confirmation.
                    override fun deleteItemClick() {
                        tempCommentData?.let {
                            if (mPresenter.isOfficial()) {
                                showGagDeleteDialog(it, false, "")
                            } else
                                showDeleteDialog(it, "确定删除此条评论吗？")
                        }

                        commentMenuDialog?.dismiss()
                    }

                    override fun copyItemClick() {
                        (mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                                .setPrimaryClip(ClipData.newPlainText("lable", tempCommentData?.content))
                        commentMenuDialog?.dismiss()
                    }

                    // The report is sent with the held comment's id and question id. The dialog's
                    // options come from the presenter after it is shown.
                    override fun reportItemClick() {
                        val dialog = CommentReportDialog(mActivity)
                        dialog.show()
                        dialog.setOnReportSubmitListener(object : CommentReportDialog.ReportSubmitListener {
                            override fun submit(reportItemBean: OnLineReportData) {
                                reportItemBean.let {

                                    mPresenter.addCommentReport(it, tempCommentData?.comment_id
                                            ?: "", tempCommentData?.question_id)
                                    dialog.dismiss()
                                }
                            }

                        })
                        dialog.setData(mPresenter.getReportList())
                        // Heads the report dialog with the comment as "@nickname:content".
                        dialog.setReportCommentInfo("@${tempCommentData?.nickname}:${tempCommentData?.content}")
                        commentMenuDialog?.dismiss()
                    }

                    // A note on a tab of type "100" is sent as "2", and any other as "1". The note
                    // dialog's album button starts a photo pick, and isNoteSelectPhoto routes the
                    // chosen image back to the dialog.
                    override fun writeNoteItemClick() {
                        tempCommentData?.let {
                            DialogHelper.showAddNewNoteDialog(mActivity, mPresenter.getTabType(), "", it.content, mPresenter.getAppID(), mPresenter.getAppType(), it.question_id ?: "",
                                    if (mPresenter.getTabType() == "100") "2" else "1", mPresenter.getTabKeyId(),
                                    commentId = it.comment_id, commentImg = it.img_url, albumSelected = { imgResult ->

                                noteImgResult = imgResult
                                isNoteSelectPhoto = true
                                ImageShowUtils.selectPhotos(mActivity, this@CommentFragment, 1, false)
                            })
                        }

                        // The menu closes whether or not a comment was held.
                        commentMenuDialog?.dismiss()
                    }

                }).create()
        commentMenuDialog?.show()
    }

    /**
     * On confirm, it deletes with the chosen ban length and gag flag. For an official account,
     * dismissing it reopens the chooser with the gag option hidden when isGag is true and the
     * earlier date preselected.
     */
    private fun showDeleteDialog(bean: TempCommentData, content: String, isGag: Boolean = false, data: String = "", day: String = "") {
        DialogHelper.showDialog(mActivity, content, "取消", if (isGag) "删除并禁言" else "删除", listener = {
            if (it) {
                mPresenter.deleteComment(bean, day, isGag)
            }
        }, dismissListener = {
            if (mPresenter.isOfficial()) {
                showGagDeleteDialog(bean, isGag, data)
            }
        })
    }

    private fun showGagDeleteDialog(bean: TempCommentData, isGag: Boolean, data: String) {
        // Plain delete goes to a simple confirmation. Delete-and-gag passes the chosen date and
        // day on to the confirmation text and to deleteComment.
        DialogHelper.showGagAndDelDialog(mActivity, delClick = {
            showDeleteDialog(bean, "确定删除此条评论吗？")
        }, gagDelClick = { date, day ->
            showDeleteDialog(bean, "确定要删除评论并禁言用户${date}吗？", isGag = true, data = date, day = day)
        }, hideGagDel = isGag, des = true, selectedDay = data)
    }

    private fun replyComment() {
        isEditComment = false
        isAddComment = false

        replyUserCommentDialog = ReplyCommentDialog(mActivity, isEditComment)
        replyUserCommentDialog?.show()
        replyUserCommentDialog?.setOnReplyCommentListener(replyCommentListener)
        replyUserCommentDialog?.setCommentContent("@${tempCommentData?.nickname} ")
        commentMenuDialog?.dismiss()
    }

    private fun initSlidingTab() {
        // The tab colours are chosen once, from the night-mode setting at view creation.
        if (NightModeUtil.isNightMode()) {
            subject_comment_tab.setTextSelectColor(resources.getColor(R.color.color_1a1a1a))
            subject_comment_tab.setTextUnselectColor(Color.parseColor("#ff4975ca"))
            subject_comment_tab.setBackgroundColor(Color.parseColor("#00ffffff"))
            subject_comment_tab.setIndicatorColor(Color.parseColor("#ff4975ca"))
            subject_comment_tab.setDividerColor(Color.parseColor("#ff181a1f"))
            subject_comment_tab.setBarColor(Color.parseColor("#ff212429"))
        } else {
            subject_comment_tab.setTextSelectColor(resources.getColor(R.color.white_ffffff))
            subject_comment_tab.setTextUnselectColor(resources.getColor(R.color.blue_3982f7))

            subject_comment_tab.setBackgroundColor(Color.parseColor("#00ffffff"))
            subject_comment_tab.setIndicatorColor(resources.getColor(R.color.blue_3982f7))
            subject_comment_tab.setDividerColor(Color.parseColor("#ffe6ecf6"))
            subject_comment_tab.setBarColor(Color.parseColor("#fff0f6ff"))
        }

    }

    /**
     * Called by the presenter. Position 1 scrolls only when the item count is at least hot count +
     * 1, and position 0 only when the list is not empty. Both isAddComment and the presenter's
     * scroll-to-new flag are cleared in every case.
     */
    override fun recycleViewsmoothScrollToPosition(position: Int) {
        when (position) {
            1 -> {
                comment_recycle.layoutManager?.itemCount?.let {
                    if (it >= mPresenter.getHotCommentCount() + 1) {
                        topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
                        comment_recycle.layoutManager?.startSmoothScroll(topSmoothScroller)
                    }
                }
            }
            0 -> {
                if ((comment_recycle.layoutManager?.itemCount ?: 0) > 0)
                    comment_recycle.smoothScrollToPosition(0)
            }
        }

        isAddComment = false
        mPresenter.setScrollToNew(false)
    }

    override fun notifyAdapterDataChange() {
        // Redraws both lists, for example after a like or a collection changes item state.
        mAdapter?.notifyDataSetChanged()
        collAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets the new question id and reloads the main list; the coll list is not reloaded here.
     */
    override fun changeQuestionID(ID: String) {
        mPresenter.setQuestioID(ID)
        mPresenter.refreshData()
    }

    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "refresh_comment_list") {
            mPresenter.refreshData()
        }
        // Marks a pending new comment so that the next showCommentData call jumps to tab 1 before
        // reloading.
        if (selectTagEvent == "add_comment") {
            isAddComment = true
            mPresenter.setHaveMyComment(true)
            mPresenter.setCommentIsHaveMy()
            mPresenter.refreshData()
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Raises the keyboard again if a reply dialog is still open when the fragment resumes.
        if (replyUserCommentDialog?.isShowing == true) {
            KeyboardUtils.showSoftInput()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared state of the SharedPreferencesCommentMoreUtil singleton when the view
        // goes away.
        SharedPreferencesCommentMoreUtil.getInstance().clear()
    }

}

// The served SegmentTabLayout has no setBarColor; the bar colour goes into its field, as in
// CommonUtils.setTabStyle.
private fun SegmentTabLayout.setBarColor(color: Int) {
    try {
        // Writes the private mBarColor field by reflection. If the field cannot be found or set,
        // the error is printed and the colour stays unchanged.
        val field = SegmentTabLayout::class.java.getDeclaredField("mBarColor")
        field.isAccessible = true
        field.set(this, color)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Redraws in every case, so a successful write shows at once.
    invalidate()
}
