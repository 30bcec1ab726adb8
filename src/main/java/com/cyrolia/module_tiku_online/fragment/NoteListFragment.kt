/*
 * Shows a paged list of notes and lets the user edit or delete them. Pull-down and pull-up
 * gestures call the presenter's refresh and loadMore. The presenter calls back through the view
 * methods to stop the spinners, fill the adapter or redraw a row. Row callbacks either go to the
 * presenter or open the edit dialog, whose result changes or removes the row in place. A photo
 * chosen for a note returns through onActivityResult to the callback that the dialog stored
 * earlier, so the album request must come first.
 */
package com.cyrolia.module_tiku_online.fragment

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.ImageShowUtils
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.NoteListAdapter
import com.cyrolia.module_tiku_online.contract.NoteListContract
import com.cyrolia.module_tiku_online.presenter.NoteListPresenter
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_note_list_online.*

/**
 *description： 笔记列表页面
 */


class NoteListFragment : BasePresenterFragment<String, NoteListContract.View, NoteListContract.Presenter>(), NoteListContract.View {

    // Set when the edit dialog asks for an album; onActivityResult passes a picked path on only
    // while this is true.
    var isNoteSelectPhoto = false
    // Callback from the edit dialog that takes one image path; it is cleared after use, so each
    // album request gets at most one call.
    var noteImgResult: ((String) -> Unit)? = null
    // The same instance is returned by getPresenter and used by every listener here, so the views
    // and the actions share one state.
    private var mPresenter = NoteListPresenter()
    var mAdapter = NoteListAdapter(true)

    override fun getPresenter(): NoteListPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_note_list_online
    }

    override fun initView() {
        super.initView()
        initRecycleView()
        addListener()
    }

    override fun refreshSuccess() {
        smartRefreshLayout?.finishRefresh()
    }

    override fun loadMoreSuccess() {
        smartRefreshLayout?.finishLoadMore()
    }

    override fun showNoteData(mList: ArrayList<NoteListBean>) {
        mAdapter.setList(mList)
    }

    override fun finishLoadMoreWithNoData() {
        smartRefreshLayout?.finishLoadMoreWithNoMoreData()
    }

    // Redraws only the row at position, which leaves the other rows unchanged.
    override fun refreshAdapter(position: Int) {
        mAdapter.notifyItemChanged(position)
    }

    private fun addListener() {
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener { mPresenter.refresh() }
        //上拉加载
        smartRefreshLayout.setOnLoadMoreListener { mPresenter.loadMore() }
    }

    private fun initRecycleView() {
        recycleView.linear().adapter(mAdapter.apply {
            //设置空视图
            setEmptyView(showLogoNullDataView(""))
            setQuestionDetailListener(object : NoteListAdapter.QuestionDetailListener {
                // Visibility requests from the adapter are ignored on this page.
                override fun setBottonVisibility(visible: Boolean) {
                }

                override fun getQuestionDetail(type: String, questionId: String, position: Int, item: NoteListBean) {
                    mPresenter.getQuestionDetail(type, questionId, position, item)
                }

                override fun goToQuestionDetail(position: Int, tabType: String, item: NoteListBean) {
                    mPresenter.goToQuestionDetail(position, tabType, item)
                }

                override fun onEditClick(it: NoteListBean) {
                    // Missing values fall back: a null app_id uses the presenter's app id, and the
                    // other null ids and the image URL become empty strings.
                    DialogHelper.showAddNewNoteDialog(mActivity, mPresenter.tabType, it.content,
                            it.comment_content, it.app_id ?: mPresenter.getAppID(), mPresenter.getAppType(), it.question_id
                            ?: "",
                            it.type, mPresenter.getTabKeyId(), it.id ?: "", it.comment_id ?: "", it.note_img_url?:"",
                            result = { type, content, noteImgUrl ->
                                when (type) {
                                    // Result 2 means the note was saved, so the item's text and
                                    // image are changed in place and the list is redrawn.
                                    2 -> {
                                        it.content = content
                                        it.note_img_url = noteImgUrl
                                        mAdapter.notifyDataSetChanged()
                                    }
                                    3 -> {
                                        // Result 3 means the note was deleted, so the same item
                                        // object is taken out of the adapter data.
                                        mAdapter.data.remove(it)
                                        mAdapter.notifyDataSetChanged()
                                    }
                                }
                            },
                            albumSelected = {
                                isNoteSelectPhoto = true
                                noteImgResult = it
                                ImageShowUtils.selectPhotos(mActivity, 1, false)
                            })
                }
            })
        })
    }



    // Handles only a successful result for the photo request code; any other request is left to
    // the superclass call.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.RequestCode.TAKE_PHOTOS && resultCode == Activity.RESULT_OK) {
            val selectList = Matisse.obtainPathResult(data)
            // Only the first path is used, since selectPhotos asked for one image; an empty result
            // shows a failure toast.
            if (selectList.size > 0) {
                if (isNoteSelectPhoto) {
                    noteImgResult?.invoke(selectList[0])
                    noteImgResult = null
                }
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }
}
