/*
 * Turns second timestamps into date text, and millisecond durations into clock text for players,
 * countdowns and payment timers. Each duration formatter truncates to whole seconds and treats a
 * negative value as zero.
 */
package com.cyrolia.lib_model.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间格式化。getStringByLongDate 接收服务端的秒级时间戳，其余时长均为毫秒。
 */
object TimeUtil {

    /** 秒级时间戳 -> "yyyy-MM-dd HH:mm" */
    @JvmStatic
    fun getStringByLongDate(seconds: Long): String {
        // Formats in the device's default time zone; Locale.CHINA only fixes the symbols and
        // digits.
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(seconds * 1000))
    }

    /** 两个毫秒时间是否在同一天 */
    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        // Compares year and day-of-year in the default time zone, so 23:59 and 00:01 of the next
        // day count as different days.
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    /** 视频时长：不足一小时 "mm:ss"，否则 "HH:mm:ss" */
    @JvmStatic
    fun getLongElapseTimeForShow(millis: Long): String {
        val total = (millis / 1000).coerceAtLeast(0)
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        // 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s and shows as 01:02:05. 125,000 ms has no
        // hour and shows as 02:05.
        return if (h > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
        else String.format(Locale.CHINA, "%02d:%02d", m, s)
    }

    /** 当天开考倒计时："HH小时mm分ss秒" */
    @JvmStatic
    fun getLongElapseTimeForShow2(millis: Long): String {
        val total = (millis / 1000).coerceAtLeast(0)
        // Hours are not capped at 24, so 90,000,000 ms gives 25小时00分00秒.
        return String.format(Locale.CHINA, "%02d小时%02d分%02d秒", total / 3600, total % 3600 / 60, total % 60)
    }

    /** 订单剩余支付时间："mm分ss秒"（超过一小时带小时） */
    @JvmStatic
    fun getLongElapseTimeForShow3(millis: Long): String {
        val total = (millis / 1000).coerceAtLeast(0)
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        // Hours are not padded here, so 3,725,000 ms gives 1小时02分05秒.
        return if (h > 0) String.format(Locale.CHINA, "%d小时%02d分%02d秒", h, m, s)
        else String.format(Locale.CHINA, "%02d分%02d秒", m, s)
    }

    /** 每 100 毫秒刷新的倒计时："HH:mm:ss.S" */
    @JvmStatic
    fun getLongElapseTimeForShow4(millis: Long): String {
        val ms = millis.coerceAtLeast(0)
        val total = ms / 1000
        // The last digit is tenths of a second, so 1,250 ms gives 00:00:01.2.
        return String.format(
            Locale.CHINA, "%02d:%02d:%02d.%d",
            total / 3600, total % 3600 / 60, total % 60, ms % 1000 / 100
        )
    }

    /** 课程视频时长，始终 "HH:mm:ss" */
    @JvmStatic
    fun getLongElapseTimeForShow6(millis: Long): String {
        val total = (millis / 1000).coerceAtLeast(0)
        return String.format(Locale.CHINA, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60)
    }
}
