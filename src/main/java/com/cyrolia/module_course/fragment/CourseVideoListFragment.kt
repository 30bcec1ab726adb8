/*
 * Shows a course's video list under a header with download, collect, QQ and WeChat entries. The
 * presenter drives the screen through the View callbacks: title, header data, unlock data and the
 * video list, which is pushed into the shared adapter. Pull-to-refresh and some EventBus events
 * ask the presenter to refresh, while other events only redraw or update adapter rows.
 * initRecyclerView runs in initView and again on the first unlock data, reattaching the same
 * adapter each time.
 */
package com.cyrolia.module_course.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.jaeger.library.StatusBarUtil
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.Event.VideoCollectEvent
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.CateVodUnLock
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.inVisible
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.WxTeacherServiceUtil
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.module_course.R
import com.cyrolia.module_course.activity.CourseVideoListActivity
import com.cyrolia.module_course.adapter.CourseVideoListAdapter
import com.cyrolia.module_course.contract.CourseVideoListContract
import com.cyrolia.module_course.presenter.CourseVideoListPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_course_video_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseVideoListFragment : BasePresenterFragment<String, CourseVideoListContract.View,
        CourseVideoListContract.Presenter>(), CourseVideoListContract.View {

    /**
     * Created eagerly and returned by getPresenter, so the base class and the click handlers use
     * one instance; its cate_id is passed to the download and collect screens.
     */
    var mPresenter = CourseVideoListPresenter()
    lateinit var emptyView: View
    lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * This one adapter outlives each initRecyclerView call, so list data already set survives when
     * the RecyclerView is set up again.
     */
    var mAdapter = CourseVideoListAdapter(ArrayList())
    var isFirstInit = true//是否首次进入该页面，首次收到解锁信息时重新初始化RecyclerView
    override fun getPresenter(): IPresenter<CourseVideoListContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_video_list
    }

    override fun initView() {
        super.initView()
        // Pushes the title bar below the status bar; the cast requires rl_title's parent to be a
        // LinearLayout, otherwise it throws ClassCastException.
        val layoutParams = mView.findViewById<View>(R.id.rl_title).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        StatusBarUtil.setLightMode(mActivity)
        (mActivity as CourseVideoListActivity).setHideDefaultayout()

        // The spinner stops only when showVideoList or showNowNetView calls finishRefresh, so each
        // refresh must end in one of them.
        course_buy_refresh.setOnRefreshListener { mPresenter.refresh() }
        iv_down_img.applyNightMode()
        iv_collect_img.applyNightMode()
        iv_qq_img.applyNightMode()
        iv_wx_img.applyNightMode()
        setOnClickListener()
        initRecyclerView()
    }


    override fun showNowNetView() {
        course_buy_refresh?.finishRefresh()
        // Only the empty view is swapped for the no-network view; list data already shown is left
        // in place.
        mAdapter.setEmptyView(showNullNetworkView())
    }

    override fun showTitle(title: String) {
        tv_title.text = title
    }

    /**
     * A local title hides both the title bar and the header, so no header data is visible in this
     * mode.
     */
    override fun showLocalTitle(title: String) {
        tv_title.text = title
        SkinManager.get().setViewBackground(layout_title, R.color.white_ffffff)
        SkinManager.get().setTextViewColor(tv_title, R.color.gray_333333)
        layout_title.visibility = View.GONE
        layout_header.visibility = View.GONE
    }

    override fun showUnlockData(unlockData: CateVodUnLock) {
        layout_header.visibility = View.VISIBLE
        // Only the first unlock data rebuilds the RecyclerView; later calls just show the header.
        if (isFirstInit) {
            //第一次进入此界面
            isFirstInit = false
            initRecyclerView()
        }
    }

    private fun initRecyclerView() {
        // A fresh empty view is inflated on each call and kept for showVideoList; with a null
        // parent its root layout params are not applied.
        emptyView = layoutInflater.inflate(R.layout.null_data_course, null)
        mLinearLayoutManager = LinearLayoutManager(mActivity)
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter(mAdapter)
        mAdapter.setVideoDetailsClickListener { videoDetails ->
            mPresenter.goToVideoDetails(videoDetails)
        }

        // Offset 0 puts the expanded item at the top edge of the list.
        mAdapter.setExpandListener { position ->
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun setOnClickListener() {
        //缓存
        ll_video_down.clickWithTrigger {
            // The download screen opens only once storage permission is granted; a denial shows
            // the permission dialog instead.
            PermissionManager.storage(mActivity, {
                ARouter.getInstance().build("/course/CourseVideoDownActivity")
                        .withString("cate_id", mPresenter.cate_id)
                        .navigation()
            }, {
                DialogHelper.showNeedPermissionDialog2(mActivity, resources.getString(R.string.permission_1))
            })

        }
        //收藏
        ll_video_collect.clickWithTrigger {
            // When the user is not logged in, the tap does nothing.
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/course/CourseCollectActivity")
                        .withString("cate_id", mPresenter.cate_id)
                        .navigation()
            }
        }
        //返回
        rl_back.clickWithTrigger {
            finishActivity()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row, so state changed while the fragment was paused is shown.
        mAdapter.notifyDataSetChanged()
    }


    override fun showVideoList(list: List<ItemVideoDetailsBean>, cateId: String?) {
        mAdapter.setNewData(list)
        mAdapter.expandMap()
        mAdapter.setEmptyView(emptyView)
        course_buy_refresh?.finishRefresh()
        // The whole list arrives in one call, so load-more is closed at once.
        course_buy_refresh?.finishLoadMoreWithNoMoreData()
    }


    override fun closeDialogInUi(content: String) {
        // Dismissal is posted to the UI thread. An empty content hides the dialog without showing
        // an error.
        mActivity.runOnUiThread { hideDialog() }
        if (content.isNotEmpty())
            showError(content)

    }

    override fun dataRefresh() {
        mAdapter.notifyDataSetChanged()
    }

    override fun showHeaderData(qqIconTitle: String, qqIconImg: String, qqNum: String, wxIconTitle: String, wxIconImg: String, wxImg: String) {
        if (qqNum.checkNotEmpty()) {
            tv_qq_title.text = qqIconTitle
            ll_qq_class.visible()
            ll_temp_3.gone()//QQ入口显示时不需要透明占位
            ll_qq_class.clickWithTrigger {
                //打开QQ咨询
                try {
                    // The QQ chat URI carries the number; if no app handles it, the exception is
                    // only logged.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qqNum")))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        } else {
            // With no QQ number, the placeholder turns invisible rather than gone, so it still
            // takes the entry's space.
            ll_qq_class.gone()
            ll_temp_3.inVisible()
        }
        // The WeChat entry depends on the image value, not the title; it is passed to
        // showWxService on tap.
        if (wxImg.checkNotEmpty()) {
            tv_wx_title.text = wxIconTitle
            ll_wx.visible()
            ll_temp_2.gone()
            ll_wx.clickWithTrigger {
                WxTeacherServiceUtil.showWxService(mActivity, wxImg)
            }
        } else {
            ll_wx.gone()
            ll_temp_2.inVisible()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoListEvent(event: String) {
        // "video_list_data_changes" only redraws rows. "pay_sucess" refetches only when the "from"
        // argument equals "homePage". Any other string is ignored.
        if (event == "video_list_data_changes") {
            dataRefresh()
        }else if(event=="pay_sucess"){
            val arguments = arguments
            if (arguments?.getString("from")== "homePage"){
                mPresenter.refresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoCollectEvent(event: VideoCollectEvent) {
        // Updates the collect state of the row whose media id matches the event.
        mAdapter.collectChangeEvent(event.mediaId, event.isCollect)
    }


}
