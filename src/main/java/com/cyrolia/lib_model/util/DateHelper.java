/*
 * Formats a count of seconds, given as a string, into short clock text or hours-and-minutes text,
 * with unitFormat padding each part. Empty, non-positive or unparsable input returns the default
 * text, and anything past 99 hours is clamped to a fixed string.
 */
package com.cyrolia.lib_model.util;

import com.blankj.utilcode.util.StringUtils;

public class DateHelper {

    /**
     * 例：
     * 14:59:59
     * 7:59
     */
    public static String secToTime(String timesstr) {
        String timeStr = "00:00";
        if (StringUtils.isTrimEmpty(timesstr)) return timeStr;
        try {
            int times = Integer.valueOf(timesstr);
            if (times <= 0) return timeStr;
            // hour holds total whole minutes here; e.g. 479 seconds gives 7 and a remainder of 59,
            // so "07:59" is built.
            int hour = times / 60;//总分钟数
            if (hour < 60) {//不足60分钟，分秒表示方式 eg:7:59
                int s = times % 60;//秒
                int minute = hour;//分钟
                timeStr = unitFormat(minute) + ":" + unitFormat(s);
            } else {//满60分钟，时分秒表示方式 eg:14:59:59
                int minute1 = hour / 60;//小时
                // minute1 holds hours; 360000 seconds or more means 100+ hours.
                if (minute1 > 99) return "99:59:59";//超过99小时，不考虑

                int minute = hour % 60;
                int second = times - minute1 * 3600 - minute * 60;
                timeStr = unitFormat(minute1) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
            // Only one leading zero is dropped, so 07:59 becomes 7:59 and 00:30 becomes 0:30.
            if (timeStr.startsWith("0")) {
                timeStr = timeStr.substring(1);
            }
            return timeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 例：
     * 14小时59分
     * 7小时59分
     */
    public static String secMinuteToTime(String timesstr) {
        String timeStr = "00小时00分";
        if (StringUtils.isTrimEmpty(timesstr)) return timeStr;
        try {
            int times = Integer.valueOf(timesstr);
            if (times <= 0) return timeStr;
            int minute = times / 60;//分钟
            int hour = minute / 60;
            minute = minute % 60;
            int second = times - hour * 3600 - minute * 60;
            // Leftover seconds round the minutes up: 3601 gives 1小时01分, and 3599 reaches 60
            // minutes, carried to 1小时00分.
            if (second > 0) minute += 1;
            if (minute == 60) {
                minute = 0;
                hour += 1;
            }
            if (hour > 99) return "99小时59分";//超过99小时，不考虑
            timeStr = hour + "小时" + unitFormat(minute) + "分";
            return timeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 时分秒不足两位补零
     */
    public static String unitFormat(int i) {
        String retStr;
        // Negative and multi-digit values pass unpadded, e.g. 7 gives 07 and -3 stays -3.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
