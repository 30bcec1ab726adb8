/*
 * Shows a tree of chapters from which a user opens the questions of one chapter, loaded through
 * WrongCollNoteChapterPresenter. The chapter list is loaded lazily, the first time the fragment
 * becomes visible. The presenter reports back through showChapterList on success or loadFailed on
 * error, and the adapter is refilled or an error view with a retry action is shown. Clicks from
 * logged-in users are resolved to the chapter and its parent node, then handed to the presenter to
 * navigate. Bus events and string tags trigger a reload (question deleted, note list updated) or a
 * redraw (night mode).
 */
package com.cyrolia.module_tiku_online.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.cyrolia.lib_model.Event.DelQuestionEvent
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.viewmodel.HomePageViewModel
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.tree.TikuExpandCompatListAdapter
import com.cyrolia.module_tiku_online.contract.WrongCollNoteChapterContract
import com.cyrolia.module_tiku_online.presenter.WrongCollNoteChapterPresenter
import kotlinx.android.synthetic.main.fragment_ti_ku_subject_online.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WrongCollNoteChapterFragment :
    LazyBaseFragmentForVp2<String, WrongCollNoteChapterContract.View, WrongCollNoteChapterContract.Presenter>(),
    WrongCollNoteChapterContract.View {

    private val mPresenter: WrongCollNoteChapterPresenter by lazy { WrongCollNoteChapterPresenter() }

    override fun getPresenter(): WrongCollNoteChapterPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_ti_ku_subject_online;
    }

    private var viewModel: HomePageViewModel? = null

    override fun initView() {
        mPresenter.setConfigData(arguments)
        if (parentFragment is TiKuHomeItemOnlineFragment) {
            // The view model is only fetched when the parent is TiKuHomeItemOnlineFragment, and it
            // is scoped to the activity, so it is shared with other fragments of that activity.
            viewModel = ViewModelProvider((mActivity as ViewModelStoreOwner)).get(HomePageViewModel::class.java)
        }
        initRecycleView()
    }

    lateinit var mAdapter: TikuExpandCompatListAdapter
    private fun initRecycleView() {
        val rvLinear = rv_list.linear()
        mAdapter = TikuExpandCompatListAdapter(arrayListOf())
        // Until data arrives, and whenever the list is empty, the adapter shows the logo
        // placeholder.
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        mAdapter.setListener(object : OnUnlockItemClickListener {
            override fun onUnlock(position: Int, item: UnlockBean?) {

            }

            override fun onItemClick(position: Int, item: Any?) {
                // Clicks from users who are not logged in are ignored here.
                if (UserUtils.isLogin()) {
                    onChapterItemClick(position, item!!)
                }
            }
        });
        rvLinear.adapter(mAdapter)
    }

    override fun showChapterList(chapterList: ArrayList<OnLineChapterBean>) {
        showLoadDataNetSuccess()
        mAdapter.setList(chapterList)
    }

    /**
     * 点击章节：查找其父节点，连同当前章节一起交给 presenter 跳转
     */
    private fun onChapterItemClick(position: Int, item: Any) {
        var parentBean: OnLineChapterBean? = null
        // If locating the parent node throws, the stack trace is printed and parentBean stays
        // null, so navigation still goes ahead with only the clicked chapter.
        try {
            val parentPosition = mAdapter.findParentNode(position)
            val itemParent = mAdapter.getItem(parentPosition)
            // A parent that is not a chapter bean is treated the same as having no parent.
            parentBean = when (itemParent) {
                is OnLineChapterBean -> {
                    itemParent
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This cast sits outside the try, so a clicked item of another type throws here.
        val bean = item as OnLineChapterBean
        mPresenter.goToNext(parentBean, bean)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The first load happens when the fragment first becomes visible, not in initView.
        mPresenter.getChapterList()
    }

    override fun loadFailed() {
        // The error view's retry action repeats the same request.
        showLoadDataNetError {
            mPresenter.getChapterList()
        }
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

    /**
     * The style argument is not consulted; the same placeholder is always set.
     */
    override fun setListEmptyView(style: Int) {
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
    }

    /**
     * 删除了题目，类型一致时重新加载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event: DelQuestionEvent) {
        // Deletions made in other tab types are ignored, so only the matching list is reset for
        // reloading.
        if (event.tabType == mPresenter.tab_type) {
            resetFirstVisible()
        }
    }

    override fun onEventResume() {
        // Every resume event fetches the chapter list again from the presenter.
        mPresenter.getChapterList()
    }


    override fun receiveEvent(selectTagEvent: String) {
        // Both the note and the wrong types react to the same update_note_list tag; any other
        // presenter type ignores it.
        when {
            mPresenter.type == "note" && selectTagEvent == "update_note_list" -> {
                postEventResume()
            }
            mPresenter.type == "wrong" && selectTagEvent == "update_note_list" -> {
                postEventResume()
            }
        }

        // Night-mode changes apply whatever the type, rebinding all rows so they pick up the new
        // theme.
        if (selectTagEvent == "night_mode_change") {
            mAdapter.notifyDataSetChanged()
        }
    }
}
