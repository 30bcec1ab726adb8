/*
 * Shows live-session rows whose status badge, time colour and action button all follow is_on_air.
 * "0" means not started, and its button reads booked or book depending on is_make. "1" means live,
 * with a watch button. Any other value, or a null item, is treated as ended and the button is
 * hidden. The time range comes from epoch-second strings. Taps on the action button and the course
 * link go through a 300 ms throttle before they reach the two nullable callbacks, which can be set
 * directly or through the setters.
 */
package com.cyrolia.module_course.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.module_course.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class CourseLiveAdapter  : BaseQuickAdapter<ItemCourseLiveDate, BaseViewHolder>(R.layout.item_course_live) {

    /**
     * Both callbacks receive the row's item, which may be null because convert accepts a nullable
     * item.
     */
    var goCourseClickListener: ((item: ItemCourseLiveDate?) -> Unit)? = null
    var liveMakeClickListener: ((item: ItemCourseLiveDate?) -> Unit)? = null

    fun setLiveMakeClickLis(lis: ((item: ItemCourseLiveDate?) -> Unit)?) {
        liveMakeClickListener = lis
    }

    fun setGoCourseClickLis(lis: ((item: ItemCourseLiveDate?) -> Unit)?) {
        goCourseClickListener = lis
    }

    override fun convert(helper: BaseViewHolder, item: ItemCourseLiveDate?) {
        when(item?.is_on_air){
            "0" -> {
                helper.setBackgroundRes(R.id.tv_status,R.drawable.shape_radius_gray_3)
                helper.setText(R.id.tv_status,"未开始")
                helper.setTextColor(R.id.tv_time,mContext.resources.getColor(R.color.gray_999999))
                helper.setGone(R.id.tv_make,true)
                // This is not-null safe here, because reaching the "0" branch means
                // item?.is_on_air was non-null.
                if (item!!.is_make == "1"){
                    helper.setBackgroundRes(R.id.tv_make,R.drawable.shape_radius_gray_ract_12_1)
                    helper.setText(R.id.tv_make,"已预约")
                } else {
                    helper.setBackgroundRes(R.id.tv_make,R.drawable.shape_radius_blue_ract_12_1)
                    helper.setText(R.id.tv_make,"预约")
                }
            }
            "1" -> {
                helper.setBackgroundRes(R.id.tv_status,R.drawable.shape_radius_red_ract_3_1)
                helper.setText(R.id.tv_status,"直播中")
                helper.setTextColor(R.id.tv_time,mContext.resources.getColor(R.color.red_f16e69))
                // In this adapter's view holder, true keeps tv_make visible. The ended branch
                // passes false to hide it.
                helper.setGone(R.id.tv_make,true)
                helper.setBackgroundRes(R.id.tv_make,R.drawable.shape_radius_blue_ract_12_1)
                helper.setText(R.id.tv_make,"观看直播")
            }
            else -> {
                helper.setBackgroundRes(R.id.tv_status,R.drawable.shape_radius_gray_3)
                helper.setText(R.id.tv_status,"已结束")
                helper.setTextColor(R.id.tv_time,mContext.resources.getColor(R.color.gray_999999))
                helper.setGone(R.id.tv_make,false)

            }
        }
        // When started is non-empty, both started and ended are read as seconds and multiplied by
        // 1000 to give milliseconds. For example, "90" becomes 90000 ms. Each is then shown as
        // HH:mm in the device time zone.
        if (TextUtils.isEmpty(item?.started)) {
            helper.setText(R.id.tv_time, "")
        } else
            helper.setText(
                    R.id.tv_time,
                    SimpleDateFormat("HH:mm").format(Date(item!!.started!!.toLong() * 1000)) + "-" + SimpleDateFormat("HH:mm").format(Date(item.ended!!.toLong() * 1000))
            )
        // With a null item or name, toString() produces the text "null" rather than an empty
        // string.
        helper.setText(R.id.tv_name,item?.name.toString())
        helper.setText(R.id.tv_content,"所属课程：" + item?.title)

        // A new click subscription is made on every bind. throttleFirst passes the first tap and
        // drops any others within the next 300 ms.
        RxView.clicks(helper.getView(R.id.tv_make))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    liveMakeClickListener?.invoke(item)
                }

        RxView.clicks(helper.getView(R.id.tv_go_course))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    goCourseClickListener?.invoke(item)
                }

    }
}
