/*
 * Shows the locally downloaded videos of one category and lets the user open one in the player, or
 * switch to edit mode to multi-select and delete. The presenter loads the list and calls back into
 * showVideoList, and it also holds the edit flag that the adapter and the ll_edit bar mirror.
 * State is shared with other screens through an activity-scoped VideoDownViewModel: cateId, the
 * edit status, whether any local video exists, and page changes.
 */
package com.cyrolia.module_course.fragment

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.viewmodel.VideoDownViewModel
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.module_course.R
import com.cyrolia.module_course.adapter.NoDownVideoAdapter
import com.cyrolia.module_course.presenter.CourseLocalVideoPresenter
import com.cyrolia.module_my.contract.CourseLocalVideoContract
import kotlinx.android.synthetic.main.fragment_course_video_local.*

class CourseLocalVideoFragment : BasePresenterFragment<String, CourseLocalVideoContract.View, CourseLocalVideoContract.Presenter>(), CourseLocalVideoContract.View {

    var mPresenter = CourseLocalVideoPresenter()
    // The adapter is built with the shared CourseHelper.downExpandMap rather than a map owned by
    // this fragment.
    var mAdapter =
        NoDownVideoAdapter(arrayListOf(), CourseHelper.downExpandMap)
    var mDownViewModel: VideoDownViewModel? = null

    override fun getPresenter(): IPresenter<CourseLocalVideoContract.View> {
        return mPresenter as IPresenter<CourseLocalVideoContract.View>
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_video_local
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mAdapter
        initViewModel()
        // The bean is passed as a JSON string because route extras here are strings, and cateId is
        // read when the click happens, so it is null if the view model was never set.
        mAdapter.setGoVideoDetailsListener { bean ->
            //跳转到视频详情
            ARouter.getInstance()
                .build("/course/NetVideoPlayActivity")
                .withString("videoDetails", Gson().toJson(bean))
                .withString("video_from_type", ArouterParams.VideoFromType.DOWN)
                .withString("cate_id", mDownViewModel?.cateId)
                .navigation()
        }
    }

    override fun initData() {
        super.initData()
        SkinManager.get().setTextViewColor(tv_delete, R.color.white_ffffff)
        SkinManager.get().setViewBackground(tv_delete, R.color.red_f16e69)
        // Keeps the labels in step with the selection, e.g. three checked rows show "删除(3)" and
        // none shows plain "删除".
        mAdapter.setCheckChangeLis { selectSize, isSelectAll ->
            if (selectSize > 0) {
                tv_delete.text = "删除($selectSize)"
            } else {
                tv_delete.text = "删除"
            }
            if (isSelectAll) {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_yes)
            } else {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
            }
        }

        rl_all.clickWithTrigger {
            //判断全选
            mAdapter.setCheckAll()
            // setCheckAll flips the adapter's selection, so its flag is read afterwards to choose
            // the icon.
            if (mAdapter.isSelectAll) {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_yes)
            } else {
                SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
            }
        }
        tv_delete.clickWithTrigger {
            // An empty selection stops here with a toast, and the presenter deletes only when the
            // dialog returns true.
            if (mAdapter.getCheckedList().isEmpty()) {
                ToastUtils.showShort("请先勾选想要删除的视频")
                return@clickWithTrigger
            }
            DialogHelper.showDialog(
                mActivity,
                "确定要删除选中的视频吗？",
                rightBtnColor = R.color.red,
                listener = { if (it) mPresenter.deleteVideo(mAdapter.getCheckedList()) }
            )
        }
    }

    private fun initViewModel() {
        // Scoped to the activity, so sibling fragments get the same instance and its LiveData.
        val model = ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        // Any emission, whatever its value, leaves edit mode only if it is on; showEdit(false)
        // toggles it off without posting back to downHomeEditStatus.
        model.localEditStatus.observe(mActivity, {
            if (mPresenter.isVideoEdit()) {
                showEdit(false)
            }
        })
        // The first load uses the model's cateId before mDownViewModel is assigned.
        mPresenter.getGratisClassList(model.cateId)
        mDownViewModel = model
    }


    override fun showVideoList(list: List<ItemVideoDetailsBean>) {
        // Expanded groups are collapsed before new rows arrive and the selection is cleared after,
        // so stale checks never carry over.
        mAdapter.collapseAll()
        mAdapter.setNewData(list)
        mDownViewModel?.isHaveLocalVideo?.postValue(list.isNotEmpty())
        // A fresh empty view is inflated on every refresh.
        mAdapter.emptyView = showNullCourseView()
        mAdapter.cancelCheckAll()
    }

    fun getLocalVideoListSize(): Int {
        // Counts the presenter's downloaded list, not the adapter rows.
        return mPresenter.getAlreadyDownList().size
    }

    fun deleteVideo() {
        showDeleteSuccess()
        mDownViewModel?.downHomeEditStatus?.postValue(false)
        // A missing view model falls back to an empty cateId.
        mPresenter.getGratisClassList(mDownViewModel?.cateId ?: "")
    }

    //下载完成
    fun downCompletion() {
        //下载完毕刷新页面
        mPresenter.getGratisClassList(mDownViewModel?.cateId ?: "")
    }

    override fun showEdit(isClick: Boolean) {
        // Toggles edit mode only when rows exist: with two rows and edit off, it turns on, shows
        // ll_edit and, if clicked, posts true. With no rows only the toast appears.
        if (mAdapter.data.size > 0) {
            mPresenter.setVideoEdit(!mPresenter.isVideoEdit())
            mAdapter.setIsEdit(mPresenter.isVideoEdit())
            // The lookup is guarded because the fragment view may not exist yet.
            if (view?.findViewById<View>(R.id.ll_edit) != null) view?.findViewById<View>(R.id.ll_edit)?.visibility = if (mPresenter.isVideoEdit()) View.VISIBLE else View.GONE
            if (isClick) mDownViewModel?.downHomeEditStatus?.postValue(mPresenter.isVideoEdit())
        } else {
            ToastUtils.showShort("无下载的视频")
        }
    }

    //取消编辑
    override fun showDeleteSuccess() {
        // Forces edit mode off instead of toggling, and resets the select-all icon and delete
        // label.
        mAdapter.isSelectAll = false
        mPresenter.setVideoEdit(false)
        mAdapter.isEdit = false
        ll_edit.visibility = View.GONE
        SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
        tv_delete.text = "删除"
        SkinManager.get().setTextViewColor(tv_delete, R.color.black_000000)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reassigning the adapter makes the RecyclerView rebind its rows after a configuration
        // change.
        recyclerView.adapter = mAdapter
    }

    //空的课程view
    fun showNullCourseView(): View {
        // Inflated without a parent, and its button posts page 1 to pageChange.
        val nullCourseView = LayoutInflater.from(mActivity).inflate(R.layout.null_course, null)
        nullCourseView.findViewById<RoundButton>(R.id.tv_to_buy_course).clickWithTrigger {
            mDownViewModel?.pageChange?.postValue(1)
        }
        return nullCourseView
    }


}
