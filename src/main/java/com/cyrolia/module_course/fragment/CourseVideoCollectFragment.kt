/*
 * Shows the user's collected course videos in a pull-to-refresh list backed by
 * CourseVideoCollectAdapter and driven by CourseVideoCollectPresenter, which calls back into the
 * View methods below. getRefreshList runs on every onResume and on each pull, and showRefreshList
 * replaces the adapter data. In edit mode, set through showEdit, item taps stop opening the player
 * and the selection listener keeps the delete label and select-all box in step with the selected
 * count. Deleting passes through a confirmation dialog to cancelVideoCollect, and cancelSuccess
 * resets the select-all state.
 */
package com.cyrolia.module_course.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemCollectVideo
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.module_course.adapter.CourseVideoCollectAdapter
import com.cyrolia.module_my.contract.CourseVideoCollectContract
import com.cyrolia.module_my.presenter.CourseVideoCollectPresenter

class CourseVideoCollectFragment : BasePresenterFragment<ItemCollectVideo, CourseVideoCollectContract.View, CourseVideoCollectContract.Presenter>(), CourseVideoCollectContract.View {

    /**
     * Empty-state view built in initView and handed to the adapter; being lateinit, it must not be
     * read before initView runs.
     */
    lateinit var mNoDataView: View

    var mAdapter:CourseVideoCollectAdapter= CourseVideoCollectAdapter()

    /**
     * Same instance is returned by getPresenter, so the base class and this fragment talk to one
     * presenter.
     */
    var mPresenter:CourseVideoCollectPresenter= CourseVideoCollectPresenter()

    override fun getPresenter(): IPresenter<CourseVideoCollectContract.View> {
        return mPresenter
    }

    override fun isRefresh(): Boolean {
        return true
    }

    override fun initLayoutId(): Int {
        return com.cyrolia.module_course.R.layout.fragment_course_video_collect
    }

    override fun initView() {
        // Inflated without a parent, so layout attributes on the XML root are not applied at
        // inflation time.
        mNoDataView=LayoutInflater.from(mActivity).inflate(com.cyrolia.module_course.R.layout.null_data_course,null)
        // Sets the empty-state headline and blanks the second line so only one message shows.
        mNoDataView.findViewById<TextView>(com.cyrolia.module_course.R.id.tv_content_1).text= "暂无收藏的课程"
        mNoDataView.findViewById<TextView>(com.cyrolia.module_course.R.id.tv_content_2).text=""

        requireView().findViewById<RecyclerView>(com.cyrolia.module_course.R.id.recyclerViewVideo).layoutManager=LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(com.cyrolia.module_course.R.id.recyclerViewVideo).adapter=mAdapter
        mAdapter.setEmptyView(mNoDataView)
        // Refresh on and load-more off with zero footer height: the list is shown as a single
        // page, and showEdit later turns refresh against edit mode.
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.setFooterHeight(0F)
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.setOnRefreshListener {
            //刷新
            mPresenter.getRefreshList()
        }
        // If load-more is ever triggered, it closes at once and marks the list as having no more
        // data.
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.setOnLoadMoreListener {
            //加载更多
           requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.finishLoadMoreWithNoMoreData()
        }
        //点击事件跳转视频播放页面
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (!mAdapter.isEdit()){
                // Outside edit mode, the tapped item is turned into JSON with Gson and sent to the
                // player route with the collect source type and the presenter's category id; in
                // edit mode the tap does nothing here.
                ARouter.getInstance().build("/course/NetVideoPlayActivity")
                    .withString("videoDetails", Gson().toJson(mAdapter.data[position]))
                    .withString("video_from_type", ArouterParams.VideoFromType.COLLECT)
                    .withString("cate_id",  mPresenter.getCateId()).navigation()
            }
        }
        //点击选择
        mAdapter.setCheckChangeLis {
            // it is the selected count; with 5 rows and 5 selected the label shows the count in
            // red and select-all is marked, with 3 selected the count shows but select-all is
            // cleared.
            if (it>0){
                SkinManager.get().setTextViewColor(requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_delete), com.cyrolia.module_course.R.color.red_f16e69)
                requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_delete).text="删除($it)"
                requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_all).isSelected=mAdapter.data.size==it
                // Tells the adapter whether every row is now selected, so its select-all state
                // follows single taps.
                mAdapter.setCheckAll(mAdapter.data.size==it)
            }else{
                // Zero selected: select-all cleared and the delete label goes back to black with
                // no count.
                requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_all).isSelected=false
                SkinManager.get().setTextViewColor(requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_delete), com.cyrolia.module_course.R.color.black_000000)
                requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_delete).text="删除"
            }
        }
        //点击全选
        requireView().findViewById<RelativeLayout>(com.cyrolia.module_course.R.id.rl_all).clickWithTrigger {
            // An empty list ignores the tap; the icon is chosen from the state before checkAll
            // toggles it, so not-all-selected shows the selected icon and all-selected shows the
            // unselected one.
            if (mAdapter.data.size>0){
                if (!mAdapter.isCheckAll()) {
                    SkinManager.get().setViewBackground(requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_all), com.cyrolia.module_course.R.drawable.icon_select_yes)
                }else{
                    SkinManager.get().setViewBackground(requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_all), com.cyrolia.module_course.R.drawable.icon_select_no)
                }
                mAdapter.checkAll()
            }
        }
        //点击删除
        requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_delete).clickWithTrigger {
            // With nothing in the adapter's cancelList, a toast asks the user to select videos and
            // no dialog opens.
            if (mAdapter.cancelList.size<=0){
                ToastUtils.showShort("请先勾选想要取消收藏的视频")
            }else{
                // Only the confirm button (isOk true) sends cancelList to the presenter; the
                // result returns through cancelSuccess.
                DialogHelper.showDialog(mActivity,"您确要取消收藏选中的视频吗？","取消","确定",true) { isOk ->
                    if (isOk){
                        mPresenter.cancelVideoCollect(mAdapter.cancelList)
                    }
                }
            }
        }
    }

    /**
     * Refetches the list each time the fragment resumes, before super.onResume runs.
     */
    override fun onResume() {
        mPresenter.getRefreshList()
        super.onResume()
    }

    //取消成功
    override fun cancelSuccess() {
        // After a successful delete, select-all is cleared and its icon reset before the adapter
        // updates its own state.
        requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_all).isSelected=false
        SkinManager.get().setViewBackground(requireView().findViewById<TextView>(com.cyrolia.module_course.R.id.tv_all), com.cyrolia.module_course.R.drawable.icon_select_no)
        mAdapter.cancelSuccess()
    }

    override fun showRefreshList(resultList: List<ItemVideoDetailsBean>) {
        // Replaces rather than appends, then ends the refresh animation as successful.
        mAdapter.setNewData(resultList)
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.finishRefresh()
    }

    override fun showMoreList(resultList: List<ItemVideoDetailsBean>) {
        mAdapter.addData(resultList)
        // Appends the page and marks the footer as having no more data.
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.finishLoadMoreWithNoMoreData()
    }

    override fun showChanged(resultList: List<ItemVideoDetailsBean>, index: Int) {
        // Inserts the rows at index, leaving the rest of the list in place.
        mAdapter.addData(index,resultList)
    }

    override fun showRefreshFail() {
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.finishRefresh(false)
        // Swaps the empty view for the base class's null-data view, replacing mNoDataView from
        // initView.
        mAdapter.setEmptyView(super.showNullDataView())
    }

    override fun showMoreFail() {
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.finishLoadMore(false)
    }

    override fun showEdit(isShow: Boolean) {
        mAdapter.setEditState(isShow)
        // Refresh follows the opposite of edit mode, so a reload cannot replace the list while
        // items are selected. Load more stays off.
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.setEnableRefresh(!isShow)
        requireView().findViewById<SmartRefreshLayout>(com.cyrolia.module_course.R.id.refreshLayoutVideo)?.setEnableLoadMore(false)
        // The edit bar shows only in edit mode; GONE also frees its space.
        requireView().findViewById<View>(com.cyrolia.module_course.R.id.ll_edit).visibility=if (isShow) View.VISIBLE else View.GONE
    }
}
