/*
 * Shows live courses in a vertical list grouped under date headers, and keeps the host activity's
 * title set to the year and month of the header on screen. Data comes from the presenter. initData
 * calls getData, and the presenter returns the sections through showData, which sets the title and
 * hands them to the adapter. Unlocking runs in three steps. showUnlockingDialog remembers the item
 * and opens the dialog. Confirming opens the app market and stores a timestamp. A later onResume
 * reports the praise through addPraiseShare once enough time has passed. Login and logout events
 * reload the list.
 */
package com.cyrolia.module_course.fragment

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.bean.course.ItemCourseLiveSection
import com.cyrolia.lib_model.dialog.PositiveUnlockDialog
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_course.R
import com.cyrolia.module_course.activity.CourseLiveListVerticalActivity
import com.cyrolia.module_course.adapter.CourseLiveListVerticalAdapter
import com.cyrolia.module_course.contract.CourseLiveListVerticalContract
import com.cyrolia.module_course.presenter.CourseLiveListVerticalPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_course_live_list_vertical.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *竖版直播列表
 */
class CourseLiveListVerticalFragment : BasePresenterFragment<String, CourseLiveListVerticalContract.View, CourseLiveListVerticalContract.Presenter>(),
        CourseLiveListVerticalContract.View, View.OnClickListener {

    var mPresenter = CourseLiveListVerticalPresenter()
    var mAdapter = CourseLiveListVerticalAdapter()
    /**
     * Holds the item whose unlock dialog was opened last; onResume passes it to addPraiseShare.
     */
    var itemCourseLiveDate: ItemCourseLiveDate? = null//点赞 分享item
    var positiveUnlockDialog: PositiveUnlockDialog? = null//直播点赞 分享 解锁

    /**
     * Set true only just before the market is launched, and cleared when the launch fails or once
     * onResume has reported the praise.
     */
    var isPraiseShare = false //点赞分享解锁课程
    var list: ArrayList<ItemCourseLiveDate> = ArrayList()

    /**
     * Read from the intent in initView; it picks the title and is returned to the presenter
     * through getIsAll.
     */
    var isAll: Boolean = true
    override fun getPresenter(): IPresenter<CourseLiveListVerticalContract.View> {
        return mPresenter
    }

    override fun getIsAll(): Boolean {
        return isAll
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_live_list_vertical
    }

    override fun initView() {
        // A missing "is_all" extra defaults to true, which selects the full list.
        isAll = mActivity.intent.getBooleanExtra("is_all", true)
        (mActivity as CourseLiveListVerticalActivity).setDefaultTitle(if (isAll) "全部直播" else "我的直播")
        (mActivity as CourseLiveListVerticalActivity).setDefaultRightText("切横版", R.color.blue_3982f7) {
            // Opens the horizontal screen with the same is_all value, then finishes this one so
            // the two screens do not stack.
            ARouter.getInstance().build("/course/CourseLiveListActivity")
                    .withBoolean("is_all", isAll).navigation()
            finishActivity()
        }

        rv_list.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rv_list.adapter = mAdapter
        mAdapter.emptyView = showLogoNullDataView("最近暂无直播安排，敬请期待...")
        // An empty 25dp footer leaves blank space after the last row.
        val tvFooter = TextView(mActivity)
        tvFooter.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(25F))
        mAdapter.addFooterView(tvFooter)


        // Clicks from a logged-out user are ignored without feedback.
        mAdapter.setLiveMakeClickLis {
            if (UserUtils.isLogin()) {
                mPresenter.liveMakeClick(it)
            }
        }
        mAdapter.setGoCourseClickLis {
            if (UserUtils.isLogin()) {
                mPresenter.goCourseClick(it)
            }
        }

        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var layoutManager = rv_list.layoutManager
                if (layoutManager != null && layoutManager is LinearLayoutManager) {
                    // Only a header row at the first visible position changes the title, so
                    // scrolling through body rows keeps the last header's month.
                    var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (mAdapter.data != null) {
                        if (mAdapter.data.size > firstVisiblePosition) {
                            if ((mAdapter.data[firstVisiblePosition] as ItemCourseLiveSection).isHeader) {
                                var header = (mAdapter.data[firstVisiblePosition] as ItemCourseLiveSection).header
                                // The header is split on "-": the first part is used as the year
                                // and the second as the month.
                                var list = header.split("-")
                                (mActivity as CourseLiveListVerticalActivity).setDefaultTitle("${list[0]}年${list[1]}月")
                                tv_date_time.text = "${list[1]}月"
                            }
                        }
                    }
                }
            }
        })
    }

    override fun initData() {
        mPresenter.getData()
    }

    override fun onClick(v: View?) {
    }


    override fun showData(sectionList: ArrayList<ItemCourseLiveSection>) {

        // Only the first header in the new list sets the title; break skips the rest.
        for (item in sectionList) {
            if (item.isHeader) {
                var header = item.header
                var list = header.split("-")
                (mActivity as CourseLiveListVerticalActivity).setDefaultTitle("${list[0]}年${list[1]}月")
                tv_date_time.text = "${list[1]}月"
                break
            }
        }


        mAdapter.setNewData(sectionList)
    }

    override fun closeDialogInUi(content: String) {
        // hideDialog is posted to the UI thread, but showError runs on the calling thread and is
        // skipped for empty content.
        mActivity.runOnUiThread { hideDialog() }
        if (content.isNotEmpty()) {
            showError(content)
        }
    }

    override fun adapterRefresh() {
        mAdapter.notifyDataSetChanged()
    }

    //点赞 分享 解锁
    override fun showUnlockingDialog(item: ItemCourseLiveDate?) {
        // Returns silently for a null item or an empty cate_id; the dialog opens only for a
        // logged-in user.
        if (item == null || TextUtils.isEmpty(item.cate_id)) {
            return
        }
        if (UserUtils.isLogin()) {
            itemCourseLiveDate = item
            positiveUnlockDialog = PositiveUnlockDialog(mActivity, itemCourseLiveDate?.unlock_img, itemCourseLiveDate?.praise_title_a, itemCourseLiveDate?.praise_title_b)
            positiveUnlockDialog?.show()
            // Layout params are reset after show, and again in onConfigurationChanged when the
            // dialog is visible.
            positiveUnlockDialog?.resetLayoutParams()
            positiveUnlockDialog?.setOnClickListener {
                goApplicationMarket()
            }
        }
    }

    private fun goApplicationMarket() {
        try {
            isPraiseShare = true //点赞分享 弹窗确认 标识
            // The stored time lets onResume measure how long the user was away in the market.
            SPUtils.getInstance().put("praise_share_time", TimeUtils.getNowMills())//标识解锁分享时间
            val uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // On this model the intent is limited to the Xiaomi market package.
            if ("Redmi 8A" == Build.MODEL) { //当机型是 Redmi 8A 时
                intent.setPackage("com.xiaomi.market")
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showShort("请下载应用宝进行好评解锁!")
            isPraiseShare = false
        }
    }

    /**
     * 点赞分享解锁
     */
    override fun onResume() {
        super.onResume()
        if (isPraiseShare) {
            // Measures time since the market was opened. A return after 3000 ms keeps the flag, so
            // a later resume can still report. A return after 6000 ms reports and clears it.
            val time = TimeUtils.getNowMills() - SPUtils.getInstance().getLong("praise_share_time")
            if (time > 5000) {//点赞 分享 确定时间
                isPraiseShare = false
                mPresenter.addPraiseShare(itemCourseLiveDate)
            }
        }
    }

    override fun onDestroyView() {
        // Drops the stored timestamp when the view goes away.
        SharedPreferencesUtil.getInstance().remove("praise_share_time")
        super.onDestroyView()
    }

    //切换账号
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun courseEvent(event: String) {
        // Both account events refetch, so the list matches the current user.
        if (event == "logout_success") {
            mPresenter.getData()
        } else if (event == "login_success") {
            mPresenter.getData()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // dialog 横竖屏 布局控制
        positiveUnlockDialog?.let { myDialog ->
            if (myDialog.isShowing) { //是否显示
                // Only a visible dialog is re-laid out after rotation.
                myDialog.resetLayoutParams()
            }
        }
    }

}
