/*
 * Groups live sessions by the day they start, marks those days on a calendar and handles taps on a
 * session. getLiveDateList fills two maps keyed by the same day string: map holds each day's
 * marker and mapLive holds that day's sessions. findLiveList reads mapLive, so it finds sessions
 * only after a successful load. A tap on a session shows an unlock dialog, goes to purchase, logs
 * in to the live room through the DWLive SDK, opens the course video list, or reports that the
 * session is already booked.
 */
package com.cyrolia.module_course.presenter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.haibin.calendarview.Calendar
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_course.contract.CourseLiveListContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseLiveListPresenter : BasePresenter<CourseLiveListContract.View>(),
    CourseLiveListContract.Presenter {

    /**
     * Day key to calendar marker; the whole map is handed to the view.
     */
    val map = HashMap<String, Calendar>()

    /**
     * Day key to every session starting that day, kept in the order the server returned them.
     */
    val mapLive = HashMap<String, ArrayList<ItemCourseLiveDate>>()
    override fun refresh() {
        mView.showWaitDialog("加载中")
        getLiveDateList()
    }

    override fun getLiveDateList() {
        // The view's all switch is sent as "1" or "0".
        addDispose(AllModelSingleton.getLeCourseModel().getLiveDateList(if (mView.getIsAll()) "1" else "0")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each live is filed under the day it starts, and that day is marked on the calendar.
                map.clear()
                // Both maps are rebuilt from scratch, so days from a previous load do not linger.
                mapLive.clear()
                for (item in it) {
                    // Sessions without a start time are skipped and appear on no day.
                    val calendar = getSchemeCalendar(item.started ?: continue)
                    map[calendar.toString()] = calendar
                    mapLive.getOrPut(calendar.toString()) { ArrayList() }.add(item)
                }
                mView.closeDialogInUi("")
                mView.showCalendarDate(map)
            }, {
                mView.closeDialogInUi(it.message ?: "")
            })
        )
    }

    override fun findLiveList(year: Int?, month: Int?, day: Int?) {
        // A missing year, month or day, or a day with no sessions, gives the view an empty list
        // instead of leaving the old one.
        if (year != null && month != null && day != null) {
            // The key is rebuilt from the selected date the same way getLiveDateList built it, so
            // a lookup hits only when the month passed in is 1-based, as getSchemeCalendar(String)
            // produces it.
            if (mapLive.containsKey(getSchemeCalendar(year, month, day).toString())) {
                mView.showLiveList(mapLive[getSchemeCalendar(year, month, day).toString()]!!)
            } else {
                mView.showLiveList(ArrayList())
            }
        } else {
            mView.showLiveList(ArrayList())
        }
    }

    override fun liveMakeClick(item: ItemCourseLiveDate?) {
        if (item == null) {
            return
        }
        // Branches are tried in order. A locked session with unlock type "40" shows the unlock
        // dialog, and any other locked session goes to goToShop. An unlocked session that is on
        // air logs in to its room. Only if none of these match does is_make "1" show the
        // already-booked toast; otherwise nothing happens.
        if (item.is_unlock() == "0" && item.unlock_type == "40") {
            mView.showUnlockingDialog(item)
        } else if (item.is_unlock() == "0" && item.unlock_type != "40") {
            // is_chapter() and title are asserted non-null, so a locked session missing either one
            // throws here.
            goToShop(
                item.cate_id.toString(),
                item.is_chapter()!!,
                item.title!!,
                item.app_id,
                item.app_type
            )
        } else if (item.is_unlock() == "1" && item.is_on_air == "1") {
            // The login uses the session's room id and the signed-in user's name as the viewer
            // name.
            val info = LoginInfo()
            info.roomId = item.rooms_id
            info.userId = "YOUR_CC_USER_ID"
            info.viewerName = UserUtils.getUserName()
            // The wait dialog is closed in both login callbacks, so it goes away whether login
            // succeeds or fails.
            mView.showWaitDialog("正在加载直播间...")
            DWLive.getInstance().startLogin(info, object : DWLiveLoginListener {
                override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                    mView.closeDialogInUi("")
                    // The live screen opens only after the SDK reports a successful login.
                    ARouter.getInstance().build("/course/LivePlayActivity").navigation()
                }

                override fun onException(exception: DWLiveException) {
                    mView.closeDialogInUi("登陆失败")
                }

            })

        } else if (item.is_make == "1") {
            ToastUtils.showShort("已经预约该直播")
        }
    }



    override fun goCourseClick(item: ItemCourseLiveDate?) {
        if (item == null) {
            return
        }
        // Unlike liveMakeClick, any locked session whose unlock type is not "40" falls into the
        // final else and goes to goToShop.
        if (item.is_unlock() == "0" && item.unlock_type == "40") {
            mView.showUnlockingDialog(item)
        } else if (item.is_unlock() == "1") {
            // Passes the session's course id, chapter flag, service id and app fields on to the
            // video list.
            ARouter.getInstance().build("/course/CourseVideoListActivity")
                .withString("cate_name", item.title)
                .withString("id", item.cate_id)
                .withString("is_chapter", item.is_chapter())
                .withString("service_id", item.service_id)
                .withString("app_id", item.app_id)
                .withString("app_type", item.app_type)
                .withString("from", "homePage")
                .navigation()
        } else {
            goToShop(
                item.cate_id.toString(),
                item.is_chapter()!!,
                item.title!!,
                item.app_id,
                item.app_type
            )
        }
    }

    override fun addPraiseShare(item: ItemCourseLiveDate?) {
        if (item != null) {
            if (TextUtils.isEmpty(item.cate_id)) return
        }
    }

    private fun getSchemeCalendar(startTime: String): Calendar {
        val calendar = java.util.Calendar.getInstance()
        // started holds seconds, so it is multiplied by 1000; for example, 90 becomes 90000
        // milliseconds.
        calendar.timeInMillis = startTime.toLong() * 1000
        val calendar1 = Calendar()
        calendar1.year = calendar.get(java.util.Calendar.YEAR)
        // java.util.Calendar counts months from 0, so 1 is added to store a 1-based month in the
        // marker.
        calendar1.month = calendar.get(java.util.Calendar.MONTH) + 1
        calendar1.day = calendar.get(java.util.Calendar.DATE)
        return calendar1
    }

    /**
     * Expects a month that is already 1-based and makes no adjustment.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar1 = Calendar()
        calendar1.year = year
        calendar1.month = month
        calendar1.day = day
        return calendar1
    }

    fun goToShop(
        cate_id: String,
        is_chapter: String,
        cate_name: String,
        app_id: String?,
        app_type: String?
    ) {

    }
}
