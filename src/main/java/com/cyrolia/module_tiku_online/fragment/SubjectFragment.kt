/*
 * Shows a tree of online question-bank chapters on a view-pager page. SubjectPresenter loads the
 * list when the page first becomes visible, and again after an unlock, a resume event or a load
 * retry. initView copies the fragment arguments into the presenter, and the presenter fields such
 * as type, tab_type and app_id are read from then on. Taps on locked chapters open UnlockHelper,
 * whose callbacks ask the presenter to unlock the stored unlockItem. Taps on open chapters route
 * through ARouter to a note list, a year intro screen or an answer card.
 */
package com.cyrolia.module_tiku_online.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.Event.DelQuestionEvent
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.viewmodel.HomePageViewModel
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.tree.TikuExpandCompatListAdapter
import com.cyrolia.module_tiku_online.contract.SubjectContract
import com.cyrolia.module_tiku_online.presenter.SubjectPresenter
import kotlinx.android.synthetic.main.fragment_ti_ku_subject_online.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 刷题页面
 */
class SubjectFragment :
    LazyBaseFragmentForVp2<String, SubjectContract.View, SubjectContract.Presenter>(),
    SubjectContract.View {
    /**
     * Set in onChapterUnlock and read by unlockListener, so an unlock request targets the item
     * most recently handed to the unlock dialog.
     */
    private var unlockItem: UnlockBean? = null
    private var unlockHelper: UnlockHelper? = null
    /**
     * Assigned only when the parent fragment is TiKuHomeItemOnlineFragment; otherwise it stays
     * null.
     */
    private var viewModel: HomePageViewModel? = null

    /**
     * Initialized in initRecycleView; any view callback that touches it before initView runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: TikuExpandCompatListAdapter
    override fun initLayoutId(): Int {
        return R.layout.fragment_ti_ku_subject_online
    }

    override fun getPresenter(): SubjectPresenter {
        return mPresenter
    }

    private val mPresenter: SubjectPresenter by lazy { SubjectPresenter() }

    override fun initView() {
        // Comes first so the presenter holds app_type, tab_type, tabId and type before the click
        // handlers and loaders read them.
        mPresenter.setConfigData(arguments)
        if (parentFragment is TiKuHomeItemOnlineFragment){
            // Activity-scoped, so fragments of the same activity share this ViewModel instance.
            viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HomePageViewModel::class.java)
        }
        changeNightColor()
        unlockHelper = UnlockHelper(mActivity)
        initSiftLayout()
        initRecycleView()

    }

    private fun changeNightColor() {
        rb_sift.setBtnSolidColor(SkinManager.get().getColor(R.color.color_F8DDAE))
    }

    private fun initSiftLayout() {
        xll_sift.clickWithTrigger {
            // app_type is read at click time, not when the listener is attached.
            DialogHelper.showTiKuSelectDialog(mActivity, mPresenter.app_type)
        }
    }

    private fun initRecycleView() {
        val initLinear = rv_list.linear()
        mAdapter = TikuExpandCompatListAdapter(arrayListOf())
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        mAdapter.setListener(object : OnUnlockItemClickListener {
            override fun onUnlock(position: Int, item: UnlockBean?) {
                if (UserUtils.isLogin()) {
                    // Both listener methods ignore taps when the user is not logged in; a null
                    // item throws here. The presenter's tab and app identity are copied onto the
                    // item so the unlock request carries them.
                    item!!.tabType = mPresenter.tab_type
                    item.tabKeyId = mPresenter.tabId
                    item.appId = mPresenter.app_id
                    item.appType = mPresenter.app_type
                    onChapterUnlock(position, item)
                }
            }

            override fun onItemClick(position: Int, item: Any?) {
                if (UserUtils.isLogin()) {
                    onChapterItemClick(position, item!!)
                }
            }
        })
        initLinear.adapter(mAdapter)
    }

    override fun showChapterList(chapterList: ArrayList<OnLineChapterBean>) {
        // Clears the loading or error state before the adapter data is replaced.
        showLoadDataNetSuccess()
        mAdapter.setList(chapterList)
    }

    private fun onChapterUnlock(position: Int, item: UnlockBean) {
        unlockItem = item
        // The safe calls make this a no-op if unlockHelper has not been created yet.
        unlockHelper?.init(item)?.listener(unlockListener)?.showUnlock()
    }

    var unlockListener: UnlockHelper.Callback = object : UnlockHelper.Callback {
        override fun onMarketSuccess() {
            // Each success callback passes its own code string to requestUnlock. A successful
            // unlock comes back through unlockSuccess, which reloads the list.
            unlockItem?.let { mPresenter.requestUnlock("40", it) }
        }

        override fun onShareSuccess() {
            unlockItem?.let { mPresenter.requestUnlock("1", it) }
        }

        // On failure nothing happens and unlockItem keeps its value.
        override fun onMarketFailed() {
        }
    }

    /**
     * 条目点击
     */
    private fun onChapterItemClick(position: Int, item: Any) {
        // Holds the parent chapter, which supplies the title when the tapped item is a child.
        var parentItem:OnLineChapterBean? = null
        try {
            //查找当前点击条目的父级位置
            val parentPosition = mAdapter.findParentNode(position)
            //取出父级条目
            val item = mAdapter.getItem(parentPosition)
            parentItem = item as? OnLineChapterBean
        }catch (e : Exception){
            e.printStackTrace()
        }
        // Throws ClassCastException if the tapped item is not an OnLineChapterBean.
        val it = item as OnLineChapterBean
        if (mPresenter.type == "note") {
            // Missing title or ids fall back to "我的笔记" and empty strings.
            ARouterUtils.goToSubNoteListActivity(mPresenter.tab_type,it.title?:"我的笔记",it.id?:"",it.parent_id?:"","",mPresenter.tabId,null,mPresenter.app_id,mPresenter.app_type)
        }else{
            //获取当前的tab名称
            val tab = TiKuOnLineHelper.getTabByType(mPresenter.app_type,"5")
            // Only type "default" on tab_type "5" opens the year intro; every other combination
            // opens the answer card. For example, a level-0 chapter "A" sends title "A",
            // child_title "" and chapter_level "1". Its level-1 child "B" sends title "A",
            // child_title "B" and chapter_level "2".
            if (mPresenter.type == "default" && mPresenter.tab_type == "5"){
                ARouter.getInstance().build("/online/TiKuOnlineYearIntroActivity")
                    .withString("title",if (it.level == 0) it.title else parentItem?.title )
                    .withString("child_title",if (it.level == 0) "" else it.title )
                    .withString("chapter_id", it.id)
                    .withString("year_title", tab?.tabvalue?:"年份真题")
                    .withString("chapter_parent_id", it.parent_id)
                    .withString("tab_type", mPresenter.tab_type)
                    .withString("chapter_level", (it.level + 1).toString())
                    .withString("app_id", mPresenter.app_id)
                    .withString("app_type", mPresenter.app_type)
                    .withString("tab_key_id", mPresenter.tabId)
                    .navigation()
            }else{
                ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                    .withString("title",if (it.level == 0) it.title else parentItem?.title )
                    .withString("child_title",if (it.level == 0) "" else it.title )
                    .withString("year_title", tab?.tabvalue?:"年份真题")
                    .withString("chapter_id", it.id)
                    .withString("chapter_parent_id", it.parent_id)
                    .withString("tab_type", mPresenter.tab_type)
                    .withString("wrong_type", mPresenter.type)
                    .withString("exam_type", "default")
                    .withString("chapter_level", (it.level + 1).toString())
                    .withString("app_id", mPresenter.app_id)
                    .withString("app_type", mPresenter.app_type)
                    .withString("tab_key_id", mPresenter.tabId)
                    .navigation()
            }

        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Lazy loading: chapters are requested only when the page is first shown.
        mPresenter.getChapterList()
    }

    override fun unlockSuccess() {
        mPresenter.getChapterList()
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

    override fun showSiftLayout(content: String) {
        tv_sift_content.text = content
        xll_sift.visible()
    }

    override fun hideSiftLayout() {
        tv_sift_content.text = ""
        xll_sift.gone()
    }

    override fun showQuestionRecord(record: QuestionGetOnWithBean) {
        val data = mAdapter.data
        // A record without chapter_id is ignored. Otherwise setRecordRecursive marks the matching
        // node in the chapter tree, and the whole list is redrawn.
        if (!StringUtils.isEmpty(record.chapter_id)){
            TiKuOnLineHelper.setRecordRecursive(data,record.chapter_id?:"",record.chapter_parent_id?:"",mPresenter.tab_type)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun loadFailed() {
        showLoadDataNetError {
            // The retry action repeats the same chapter request.
            mPresenter.getChapterList()
        }
    }

    override fun setListEmptyView(style: Int) {
        // style is not read; the same "暂无数据" view is always installed.
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
    }

    companion object{
        /**
         * Puts each configuration value into the arguments bundle as a string, storing null values
         * as null; tabId defaults to an empty string.
         */
        fun newInstance(appId: String?, appType: String?, wrongType: String?, collType: String?, tabType: String?, tabId: String = "") : SubjectFragment{
            val fragment = SubjectFragment()
            val bundle = Bundle()
            bundle.putString("wrong_type", wrongType)
            bundle.putString("coll_type", collType)
            bundle.putString("tab_type",tabType)
            bundle.putString("app_id",appId)
            bundle.putString("app_type",appType)
            bundle.putString("tab_id",tabId)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event : DelQuestionEvent){
        // Only the fragment whose tab_type matches the deleted question's tab reacts, by resetting
        // its first-visible state.
        if (event.tabType == mPresenter.tab_type){
            resetFirstVisible()
        }
    }

    override fun onEventResume() {
        // Resume events reload the chapter list in full.
        mPresenter.getChapterList()
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Fragments of type "note" or "wrong" refresh on "update_note_list"; other types ignore
        // it.
        if (mPresenter.type == "note" && selectTagEvent == "update_note_list"){
            postEventResume()
        }else if(mPresenter.type == "wrong" && selectTagEvent == "update_note_list"){
            postEventResume()
        }
        // Night-mode changes redraw the list and reapply the skin color to the sift button.
        if (selectTagEvent == "night_mode_change"){
            mAdapter.notifyDataSetChanged()
            changeNightColor()
        }
    }

}
