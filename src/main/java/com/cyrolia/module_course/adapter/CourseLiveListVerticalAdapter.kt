/*
 * Shows a sectioned list of live course sessions: header rows display a month taken from the
 * section header text, and content rows display one ItemCourseLiveDate with a day label, a status
 * badge, a start–end time and two buttons. convert chooses the badge, colours and button from
 * is_on_air and is_make. It formats started and ended, which are Unix seconds, as HH:mm, and asks
 * getHeaderString for a 今日/明日/day-of-month label that appears only on the first session of a day.
 * Taps on the two buttons go through throttled RxView streams to the two listener fields, which
 * callers fill through the setters; while a field is null, taps do nothing.
 */
package com.cyrolia.module_course.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.bean.course.ItemCourseLiveSection
import com.cyrolia.module_course.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class CourseLiveListVerticalAdapter :
    BaseSectionQuickAdapter<ItemCourseLiveSection, BaseViewHolder>(
        R.layout.item_course_live,
        R.layout.item_course_live_list_vertical, ArrayList()
    ) {
    /**
     * Receives the bound session when tv_make is tapped, whether it reads as a booking, a booked
     * or a watch button; null means the tap is ignored.
     */
    var liveMakeClickListener: ((t: ItemCourseLiveDate) -> Unit)? = null
    var goCourseClickListener: ((t: ItemCourseLiveDate) -> Unit)? = null

    /**
     * 设置预约点击
     */
    fun setLiveMakeClickLis(lis: (t: ItemCourseLiveDate) -> Unit) {
        liveMakeClickListener = lis
    }

    /**
     * 设置查看点击
     */
    fun setGoCourseClickLis(lis: (t: ItemCourseLiveDate) -> Unit) {
        goCourseClickListener = lis
    }

    override fun convertHead(helper: BaseViewHolder, item: ItemCourseLiveSection?) {
        if (item != null) {
            if (item?.header != null) {
                (helper.getView<TextView>(R.id.tv_date)).text = item?.header!!.split("-")[1] + "月"
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ItemCourseLiveSection?) {
        if (item != null) {
            // Rows are recycled, so the header and timeline are made visible again before the
            // isTodayFirst branch may hide the header.
            helper.getView<TextView>(R.id.tv_header).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.ll_line).visibility = View.VISIBLE
            item.t?.let { live ->
                if (live.isTodayFirst) {
                    helper.getView<TextView>(R.id.tv_header).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.tv_circle).visibility = View.VISIBLE
                    live.started?.let {
                        helper.getView<TextView>(R.id.tv_header).text =
                            getHeaderString(it)
                        // A blue circle marks today and a gray circle marks any other day; the
                        // label is computed a second time for this check.
                        if (getHeaderString(it) == "今日") {
                            helper.getView<TextView>(R.id.tv_circle).setBackgroundResource(R.drawable.shape_live_circle_blue)

                        } else {
                            helper.getView<TextView>(R.id.tv_circle).setBackgroundResource(R.drawable.shape_live_circle_gray)
                        }
                    }
                } else {
                    helper.getView<TextView>(R.id.tv_header).visibility = View.INVISIBLE
                    helper.getView<TextView>(R.id.tv_circle).visibility = View.GONE
                }
                // "0" means not started and "1" means on air; any other value, including null, is
                // treated as ended.
                when (live.is_on_air) {
                    "0" -> {
                        helper.setBackgroundRes(
                            R.id.tv_status,
                            R.drawable.shape_radius_gray_3
                        )
                        helper.setText(
                            R.id.tv_status, "未开始"
                        )
                        helper.setTextColor(
                            R.id.tv_time, mContext.resources.getColor(R.color.gray_999999)
                        )
                        // In this adapter library, setGone with true shows the view, so the action
                        // button is shown for upcoming and on-air sessions and hidden once they
                        // have ended.
                        helper.setGone(R.id.tv_make, true)
                        // is_make "1" means already booked, which gives a gray 已预约 button; any
                        // other value gives the blue booking button.
                        if (live.is_make == "1") {
                            helper.setBackgroundRes(
                                R.id.tv_make,
                                R.drawable.shape_radius_gray_ract_12_1
                            )
                            helper.setText(R.id.tv_make, "已预约")
                        } else {
                            helper.setBackgroundRes(
                                R.id.tv_make,
                                R.drawable.shape_radius_blue_ract_12_1
                            )
                            helper.setText(R.id.tv_make, "预约")
                        }
                    }
                    "1" -> {
                        helper.setBackgroundRes(
                            R.id.tv_status,
                            R.drawable.shape_radius_red_ract_3_1
                        )
                        helper.setText(R.id.tv_status, "直播中")
                        helper.setTextColor(
                            R.id.tv_time, mContext.resources.getColor(R.color.red_f16e69)
                        )
                        helper.setGone(R.id.tv_make, true)
                        helper.setBackgroundRes(
                            R.id.tv_make,
                            R.drawable.shape_radius_blue_ract_12_1
                        )
                        helper.setText(R.id.tv_make, "观看直播")
                    }
                    else -> {
                        helper.setBackgroundRes(
                            R.id.tv_status,
                            R.drawable.shape_radius_gray_3
                        )
                        helper.setText(R.id.tv_status, "已结束")
                        helper.setTextColor(
                            R.id.tv_time, mContext.resources.getColor(R.color.gray_999999)
                        )
                        helper.setGone(R.id.tv_make, false)
                    }
                }

                // started and ended are Unix seconds, multiplied by 1000 for Date and formatted in
                // the device's default time zone.
                if (TextUtils.isEmpty(live.started)) {
                    helper.setText(R.id.tv_time, "")
                } else {
                    helper.setText(
                        R.id.tv_time,
                        SimpleDateFormat("HH:mm").format(
                            Date(
                                (live.started as String).toLong() * 1000
                            )
                        )
                            .toString() + "-" + SimpleDateFormat("HH:mm").format(
                            Date(
                                (live.ended as String).toLong() * 1000
                            )
                        )
                    )
                }
                helper.setText(R.id.tv_name, live.name.toString())
                helper.setText(R.id.tv_content, "所属课程：${live.title}")

                // RxView.clicks installs the view's click listener, so the latest bind decides
                // which session is passed; throttleFirst drops any repeat taps within 300 ms of
                // the first.
                RxView.clicks(helper.getView(R.id.tv_make))
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .subscribe {
                        liveMakeClickListener?.invoke(live)
                    }
                RxView.clicks(helper.getView(R.id.tv_go_course))
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .subscribe {
                        goCourseClickListener?.invoke(live)
                    }
            }
        }
    }

    /**
     * Turns a Unix-seconds string into a day label measured against the device clock: 今日 for the
     * same day, 明日 for the next day, otherwise the day of the month followed by 日. Input that is
     * not numeric is caught and yields an empty string.
     */
    private fun getHeaderString(time: String): String {
        return try {
            val time1 = Calendar.getInstance()
            time1.time = Date(time.toLong() * 1000)
            val cu = Calendar.getInstance()
            if ((time1.get(Calendar.YEAR) == cu.get(Calendar.YEAR)) && (time1.get(Calendar.MONTH) == cu.get(
                    Calendar.MONTH
                ))
            ) {
                if (time1.get(Calendar.DAY_OF_MONTH) == cu.get(Calendar.DAY_OF_MONTH)) {
                    "今日"
                } else {
                    // Within the same month, tomorrow is a day-of-year that is one greater; for
                    // example, today on day 14 and a session on day 15 gives 明日.
                    if ((cu.get(Calendar.DAY_OF_YEAR) + 1) == time1.get(Calendar.DAY_OF_YEAR)) {
                        "明日"
                    } else {
                        time1.get(Calendar.DAY_OF_MONTH).toString() + "日"
                    }
                }

            } else {
                // Detects tomorrow when it falls on the first day of the next month, in the same
                // year or the next one.
                val next = cu.clone() as Calendar
                next.add(Calendar.DAY_OF_YEAR, 1)
                // Year and day-of-year are compared against today plus one day, so on the last day
                // of a month a session on the first day of the next month gives 明日; any other date
                // outside this month shows its own day number.
                if ((time1.get(Calendar.YEAR) == next.get(Calendar.YEAR)) && (time1.get(
                        Calendar.DAY_OF_YEAR
                    ) == next.get(Calendar.DAY_OF_YEAR))
                ) {
                    "明日"
                } else {
                    time1.get(Calendar.DAY_OF_MONTH).toString() + "日"
                }
            }

        } catch (e: Exception) {
            // An empty label leaves the header blank, and because it is not 今日 the circle is drawn
            // gray.
            e.printStackTrace()
            ""
        }


    }
}
