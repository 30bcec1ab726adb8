/*
 * Lists the videos of the current category that can still be downloaded, lets the user tick them,
 * and hands the ticked list to the download flow. Loading goes through the presenter's
 * getGratisClassList with the view model's cateId, and its result returns through showVideoList,
 * which refills the adapter. A load runs on startup, on each downPrepared event and on resume. The
 * confirm button posts the ticked items to videoDown on an activity-scoped VideoDownViewModel,
 * which other screens of the same activity can observe.
 */
package com.cyrolia.module_course.fragment

import android.content.res.Configuration
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.viewmodel.VideoDownViewModel
import com.cyrolia.module_course.R
import com.cyrolia.module_course.adapter.NoDownVideoAdapter
import com.cyrolia.module_course.presenter.NoDownVideoPresenter
import com.cyrolia.module_my.contract.NoDownVideoContract
import kotlinx.android.synthetic.main.fragment_course_video_local.*

class NoDownVideoFragment : RealVisibleHintBaseFragment<String, NoDownVideoContract.View, NoDownVideoContract.Presenter>(), NoDownVideoContract.View {

    var mPresenter = NoDownVideoPresenter()
    // Stays null until initViewModel runs. Every use goes through ?., so a confirm before then
    // posts nothing.
    var mDownViewModel: VideoDownViewModel? = null
    var mAdapter = NoDownVideoAdapter(ArrayList(), HashMap())

    override fun getPresenter(): IPresenter<NoDownVideoContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_video_local
    }

    // The edit bar and edit mode are switched on from the start because this screen exists only to
    // pick videos.
    override fun initView() {
        tv_delete.text = "确定下载"
        SkinManager.get().setViewBackground(tv_delete, R.color.blue_3982f7)
        SkinManager.get().setTextViewColor(tv_delete, R.color.white_ffffff)
        ll_edit.visible()
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mAdapter

        mAdapter.setIsEdit(true)
        mAdapter.setEmptyView(showLogoNullDataView("没有可以下载的视频"))
        // Runs last, after the adapter is attached, because it starts a load whose result is
        // written into mAdapter.
        initViewModel()
    }

    override fun initData() {
        super.initData()
        // Gets the ticked count and whether all rows are ticked. With count 3 the label reads
        // "确定下载(3)", and with count 0 it falls back to the plain label.
        mAdapter.setCheckChangeLis { count, isSelectAll ->
            if (count > 0) {
                tv_delete.text = "确定下载($count)"
            } else {
                tv_delete.text = "确定下载"
            }
            if (isSelectAll) {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_yes)
            } else {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
            }
        }
        rl_all.clickWithTrigger {
            // The icon is chosen from isSelectAll read after the toggle, so it shows the new
            // state.
            mAdapter.setCheckAll()
            if (mAdapter.isSelectAll) {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_yes)
            } else {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
            }
        }
        tv_delete.clickWithTrigger {
            // An empty selection stops here with a toast, before any network check.
            if (mAdapter.getCheckedList().size == 0) {
                ToastUtils.showShort("请先勾选想要下载的视频")
            } else {
                if (NetworkUtils.isConnected()) {
                    //网络已连接 再判断是否是wifi
                    if (NetworkUtils.isWifiConnected()) {
                        //wifi状态
                        mDownViewModel?.videoDown?.postValue(mAdapter.getCheckedList())
                    } else {
                        // On a non-wifi connection the list is posted only if the dialog callback
                        // reports true.
                        DialogHelper.showDialog(mActivity, "wifi已断开，下载视频将\n产生流量费用", "取消", "下载") {
                            if (it) mDownViewModel?.videoDown?.postValue(mAdapter.getCheckedList())
                        }
                    }
                } else {
                    ToastUtils.showShort("无网络，请检查网络设置")
                }
            }
        }
    }

    private fun initViewModel() {
        // Using the activity as owner shares one model instance with the other fragments of that
        // activity.
        val model = ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        // The observer is bound to the activity's lifecycle, not the fragment's, and each
        // downPrepared emission reloads the list.
        model.downPrepared.observe(mActivity) {
            mPresenter.getGratisClassList(model.cateId)
        }
        mPresenter.getGratisClassList(model.cateId)
        mDownViewModel = model
    }

    override fun onEventResume() {
        // Falls back to an empty cateId if initViewModel has not run yet.
        mPresenter.getGratisClassList(mDownViewModel?.cateId ?: "")
    }

    override fun showVideoList(list: List<ItemVideoDetailsBean>) {
        // Collapsing, replacing the data and clearing the ticks happen on every reload, so no old
        // selection carries into new rows.
        mAdapter.collapseAll()
        mAdapter.setNewData(list)
        mAdapter.cancelCheckAll()
        // An empty result hides the edit bar, leaving only the empty view.
        if (list.isNullOrEmpty()) {
            ll_edit.gone()
        } else {
            ll_edit.visible()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Assigning the adapter again makes the list rebind its rows after the configuration
        // change.
        recyclerView.adapter=mAdapter
    }

    fun cancelCheckAll() {
        mAdapter.cancelCheckAll()
    }
}
