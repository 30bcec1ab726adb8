/*
 * Turns live sessions into a flat, sectioned list for a vertical view and handles taps on a
 * session. getData walks the sessions in server order. It inserts a month header whenever the
 * month changes, flags the first session of each day and hands the whole list to the view. The tap
 * handlers follow the same unlock, purchase and live-login rules as CourseLiveListPresenter,
 * except that the SDK login is split into setting the parameters and then starting.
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
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.bean.course.ItemCourseLiveSection
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_course.contract.CourseLiveListVerticalContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class CourseLiveListVerticalPresenter : BasePresenter<CourseLiveListVerticalContract.View>(),
    CourseLiveListVerticalContract.Presenter {

    val map = HashMap<String, Calendar>()


    override fun refresh() {

    }

    override fun getData() {
        // "1" or "0" from the view's all switch chooses which sessions are returned.
        addDispose(AllModelSingleton.getLeCourseModel().getLiveDateList(if (mView.getIsAll()) "1" else "0")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A "year-month" header before each month's lives; the first live of each day carries the day label.
                val sectionList = ArrayList<ItemCourseLiveSection>()
                // Both trackers start empty, so the first session with a start time always gets a
                // header and isTodayFirst true.
                var lastHeader = ""
                var lastDay = ""
                for (item in it) {
                    val time = Calendar.getInstance()
                    // Sessions without a start time are skipped and leave both trackers unchanged;
                    // the seconds value is turned into milliseconds.
                    time.timeInMillis = (item.started ?: continue).toLong() * 1000
                    item.year = time.get(Calendar.YEAR).toString()
                    // The month is zero-padded to two digits; for example, month index 2 becomes
                    // "03".
                    item.month = String.format("%02d", time.get(Calendar.MONTH) + 1)
                    val header = "${item.year}-${item.month}"
                    // A header is compared only with the one before it, so months are grouped
                    // properly only if sessions arrive sorted by start time; a session from an
                    // earlier month appearing later adds a second header for that month.
                    if (header != lastHeader) sectionList.add(ItemCourseLiveSection(true, header))
                    lastHeader = header
                    // The day number is not padded, but the key is only compared for equality, so
                    // its exact format does not matter.
                    val day = "$header-${time.get(Calendar.DAY_OF_MONTH)}"
                    // Sessions on days 3, 3 and 5 of one month get the flags true, false and true.
                    item.isTodayFirst = day != lastDay
                    lastDay = day
                    // A session is added after any header it triggered, so each header comes
                    // before the sessions of its month.
                    sectionList.add(ItemCourseLiveSection(item))
                }
                mView.showData(sectionList)
            }, {
                mView.closeDialogInUi(it.message ?: "")
            })
        )
    }

    override fun liveMakeClick(item: ItemCourseLiveDate?) {
        if (item == null) {
            return
        }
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
            val info = LoginInfo()
            info.roomId = item.rooms_id
            info.userId = "YOUR_CC_USER_ID"
            info.viewerName = UserUtils.getUserName()
            mView.showWaitDialog("正在加载直播间...")
            // The listener and the login info are registered first because the following
            // startLogin call takes no arguments and uses them.
            DWLive.getInstance().setDWLiveLoginParams(object : DWLiveLoginListener {
                override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                    mView.closeDialogInUi("")
                    // The live screen opens only after a successful login; both callbacks close
                    // the wait dialog.
                    ARouter.getInstance().build("/course/LivePlayActivity").navigation()
                }

                override fun onException(exception: DWLiveException) {
                    mView.closeDialogInUi("登陆失败")
                }

            }, info)
            DWLive.getInstance().startLogin()
        } else if (item.is_make == "1") {
            ToastUtils.showShort("已经预约该直播")
        }
    }

    fun goToShop(
        cate_id: String,
        is_chapter: String,
        cate_name: String,
        app_id: String?,
        app_type: String?
    ) {
        // This goToShop only opens the wait dialog with the loading text.
        mView.showWaitDialog("加载中")

    }

    override fun goCourseClick(item: ItemCourseLiveDate?) {
        if (item == null) {
            return
        }
        if (item.is_unlock() == "0" && item.unlock_type == "40") {
            mView.showUnlockingDialog(item)
        } else if (item.is_unlock() == "1") {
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
}
