/*
 * Shows a month calendar of live courses and, under it, the lives for the selected day. initView
 * wires the calendar, a header with the chosen date, and the list adapter, whose clicks go to the
 * presenter only for logged-in users. Picking a day sends year, month and day to the presenter,
 * which answers through showLiveList or showCalendarDate. The unlock dialog sends the user to an
 * app market and stores a timestamp. onResume then reports the praise share once at least 5
 * seconds have passed, using the item kept in itemCourseLiveDate.
 */
package com.cyrolia.module_course.fragment

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.dialog.PositiveUnlockDialog
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_course.R
import com.cyrolia.module_course.activity.CourseLiveListActivity
import com.cyrolia.module_course.adapter.CourseLiveAdapter
import com.cyrolia.module_course.contract.CourseLiveListContract
import com.cyrolia.module_course.presenter.CourseLiveListPresenter

import kotlinx.android.synthetic.main.fragment_course_live_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseLiveListFragment : BasePresenterFragment<String, CourseLiveListContract.View, CourseLiveListContract.Presenter>(),
    CourseLiveListContract.View, CalendarView.OnCalendarSelectListener {
    lateinit var mHeaderDate: TextView
    lateinit var mLiveAdapter: CourseLiveAdapter
    lateinit var mLiveHeaderView: View
    /**
     * Built eagerly and returned by getPresenter, so the same instance receives every call made
     * from this fragment.
     */
    var mPresenter: CourseLiveListPresenter = CourseLiveListPresenter()
    /**
     * Kept after showing so onConfigurationChanged can re-layout the dialog while it is visible.
     */
    var positiveUnlockDialog: PositiveUnlockDialog? = null
    /**
     * Remembers which item the unlock dialog was opened for, so onResume can pass it to
     * addPraiseShare after returning from the market.
     */
    var itemCourseLiveDate: ItemCourseLiveDate? = null
    /**
     * True only between a successful market launch and the onResume that reports the share; reset
     * to false if the launch throws.
     */
    var isPraiseShare = false
    override fun getPresenter(): IPresenter<CourseLiveListContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_live_list
    }

    override fun initView() {
        super.initView()
        (mActivity as CourseLiveListActivity?)!!.setDefaultTitle(calendarView.curYear.toString() + "年" + calendarView.curMonth + "月")
        // Defaults to true when the extra is missing; the presenter reads it through getIsAll, and
        // it is forwarded when switching to the vertical screen.
        isAll = mActivity.intent.getBooleanExtra("is_all", true)
        mLiveHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.header_course_live_list, null)
        mHeaderDate = mLiveHeaderView.findViewById(R.id.tv_date)
        mHeaderDate.text = calendarView.curYear.toString() + "-" + calendarView.curMonth + "-" + calendarView.curDay
        // Selectable range runs from today to the same day 100 years later, so past days can't be
        // picked; onCalendarOutOfRange ignores taps outside it.
        calendarView.setRange(
            calendarView.curYear, calendarView.curMonth, calendarView.curDay, calendarView.curYear + 100, calendarView.curMonth, calendarView.curDay)
        (mActivity as CourseLiveListActivity?)!!.setDefaultRightText(
            "切竖版", R.color.color_2D549A) {
            // Opens the vertical variant with the same isAll flag, then finishes the current
            // activity.
            ARouter.getInstance().build("/course/CourseLiveListVerticalActivity").withBoolean("is_all", isAll).navigation()
            finishActivity()
        }

        calendarView.setOnCalendarSelectListener(this)
        // Keeps the activity title in step with whichever month the calendar is showing.
        calendarView.setOnMonthChangeListener { year, month ->
            (mActivity as CourseLiveListActivity?)!!.setDefaultTitle(year.toString() + "年" + month + "月")
            if (calendarView.curYear == year && calendarView.curMonth == month) {
                (mActivity as CourseLiveListActivity?)!!.setShowRightIcon()
            } else {
                (mActivity as CourseLiveListActivity?)!!.setShowRightIcon()
            }
        }
        mLiveAdapter = CourseLiveAdapter()
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mLiveAdapter
        mLiveAdapter.addHeaderView(mLiveHeaderView)
        val nullShowLayout = showNullDataViews(R.layout.null_data_wp)
        // The empty view also has a date row (ll_date_con), which showLiveList shows or hides each
        // time data arrives.
        nullShowLayout.findViewById<TextView>(R.id.tv_content).text = "您今日没有直播课程~"
        mLiveAdapter.setEmptyView(nullShowLayout)
        // Both click handlers quietly do nothing for a logged-out user.
        mLiveAdapter.setLiveMakeClickLis { date: ItemCourseLiveDate? -> if (UserUtils.isLogin()) mPresenter.liveMakeClick(date) }
        mLiveAdapter.setGoCourseClickLis { date: ItemCourseLiveDate? -> if (UserUtils.isLogin()) mPresenter.goCourseClick(date) }
    }

    override fun initData() {
        super.initData()
        calendarView.scrollToCurrent(true)
    }

    var isAll = true

    override fun getIsAll(): Boolean {
        return isAll
    }

    /**
     * Marks scheme days from the map and clears the old list so the previous day's items don't
     * linger, then scrolls the calendar back to today.
     */
    override fun showCalendarDate(map: HashMap<String, Calendar>) {
        calendarView.setSchemeDate(map)
        mLiveAdapter.setNewData(ArrayList())
        calendarView.scrollToCurrent(true)
    }

    /**
     * Same unpadded "year-month-day" text as the header, copied into the empty view's date row.
     */
    var currentDateStr = ""

    override fun onCalendarOutOfRange(calendar: Calendar) {

    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        if (calendar != null) {
            // Month 3, day 7 gives "-3-7" after the year: no zero padding.
            mHeaderDate.text = calendar.year.toString() + "-" + calendar.month + "-" + calendar.day
            currentDateStr = calendar.year.toString() + "-" + calendar.month + "-" + calendar.day
            mPresenter.findLiveList(calendar.year, calendar.month, calendar.day)
        }
    }

    override fun showLiveList(list: ArrayList<ItemCourseLiveDate>) {
        mLiveAdapter.setNewData(list)
        // Relies on the empty view set in initView; an empty list shows the date row with
        // currentDateStr, otherwise the row is hidden.
        if (list.size == 0) {
            mLiveAdapter.emptyView.findViewById<LinearLayout>(R.id.ll_date_con).visibility = View.VISIBLE
            mLiveAdapter.emptyView.findViewById<TextView>(R.id.tv_date).text = currentDateStr
        } else {
            mLiveAdapter.emptyView.findViewById<LinearLayout>(R.id.ll_date_con).visibility = View.GONE
        }
    }

    override fun showUnlockingDialog(item: ItemCourseLiveDate?) {
        // A null item, an empty cate_id or a logged-out user means no dialog opens and the stored
        // item stays unchanged.
        if (item != null && !TextUtils.isEmpty(item.cate_id) && UserUtils.isLogin()) {
            itemCourseLiveDate = item
            positiveUnlockDialog = PositiveUnlockDialog(mActivity, itemCourseLiveDate!!.unlock_img, itemCourseLiveDate!!.praise_title_a, itemCourseLiveDate!!.praise_title_b)
            positiveUnlockDialog!!.show()
            // Called after show, and again on configuration changes while the dialog is visible.
            positiveUnlockDialog!!.resetLayoutParams()
            positiveUnlockDialog!!.setOnClickListener { goApplicationMarket() }
        }
    }

    private fun goApplicationMarket() {
        try {
            isPraiseShare = true
            // Millisecond timestamp that onResume compares against.
            SPUtils.getInstance().put("praise_share_time", TimeUtils.getNowMills())
            val uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            //小米手机
            if (Build.MODEL == "Redmi 8A") {
                intent.setPackage("com.xiaomi.market")
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            // Failure clears the flag so onResume will not report a share that never started.
            ToastUtils.showShort("请下载应用宝进行好评解锁!")
            isPraiseShare = false
        }
    }

    override fun adapterRefresh() {
        mLiveAdapter.notifyDataSetChanged()
    }

    override fun closeDialogInUi(content: String) {
        // Only hiding the dialog is posted to the UI thread; showError runs on the calling thread,
        // and an empty content skips it.
        mActivity.runOnUiThread { hideDialog() }
        if (content.isNotEmpty()) {
            showError(content)
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the market more than 5 seconds after leaving: report the praise share
        if (TimeUtils.getNowMills() - SPUtils.getInstance().getLong("praise_share_time") > 5000 && isPraiseShare) {
            isPraiseShare = false
            mPresenter.addPraiseShare(itemCourseLiveDate)
        }
    }

    override fun onDestroyView() {
        SharedPreferencesUtil.getInstance().remove("praise_share_time")
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun courseEvent(event: String) {
        // Login and logout both trigger a full refresh; any other string event is ignored.
        if (event == "logout_success") {
            mPresenter.refresh()
        } else if (event == "login_success") {
            mPresenter.refresh()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-layout happens only if the dialog exists and is showing.
        if (positiveUnlockDialog != null && positiveUnlockDialog!!.isShowing) {
            positiveUnlockDialog!!.resetLayoutParams()
        }
    }
}
