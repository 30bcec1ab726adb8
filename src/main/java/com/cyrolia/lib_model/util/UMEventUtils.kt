/*
 * Names the custom analytics events and sends them through Umeng's MobclickAgent. onEvent adds the
 * big user ID and the current app type to the caller's map before it reports. It sends nothing
 * while BaseApplication.instance is null.
 */
package com.cyrolia.lib_model.util

import com.umeng.analytics.MobclickAgent
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.help.TiKuOnLineHelper

object UMEventUtils {
    /**
     * 这里整理的都是自定义事件
     */
    const val TEST1 = "test1"

    /**
     * 切换app type
     */
    const val CHANGE_APP_TYPE = "change_app_type"

    /**
     * 用户进入圈子详情页
     */
    const val USER_ENTER_CIRCLE_DETAIL_PAGE = "user_enter_circle_detail_page"

    /**
     * 用户发表圈子
     */
    const val USER_PUBLISH_CIRCLE = "user_publish_circle"

    /**
     * 用户发表评论
     */
    const val USER_PUBLISH_COMMENT = "user_publish_comment"

    /**
     * 用户从设置页面 跳到应用市场
     */
    const val USER_SETTING_TO_MARKET = "user_setting_to_market"

    /**
     * 用户从设置页面 分享应用给好友
     */
    const val USER_SETTING_SHARE_APP = "user_setting_share_app"

    /**
     * 清理APP缓存
     */
    const val USER_CLEAR_CACHE = "user_clear_cache"

    /**
     * 热门录播排版过长
     */
    const val HOME_LIST_TIME_1 = "home_list_time_1"

    /**
     * 刷新用户答案
     */
    const val FLUSH_USER_ANSWER = "flush_user_answer"

    /**
     * 用户修改了夜间模式
     */
    const val USER_CHANGE_NIGHT_MODE = "user_change_night_mode"

    /**
     * 打开首页出现错误
     */
    const val HOME_LIST_ERROR = "HOME_LIST_ERROR"

    /**
     * 录播答题卡耗时1秒以上的加载
     */
    const val ANSWER_CARD_TIME_1 = "answer_card_time_1"

    /**
     * 用户支付成功
     */
    const val USER_PAY_SUCCESS = "user_pay_success"

    /**
     * 用户进入视频详情页
     */
    const val USER_ENTER_VIDEO_PAGE = "user_enter_video_page"

    /**
     * 用户进入题目详情页
     */
    const val USER_ENTER_QUESTION_DETAIL = "user_enter_question_detail"

    /**
     * 用户导出PDF
     */
    const val USER_EXPORT_PDF = "user_export_pdf"
    /**
     * 用户写笔记
     */
    const val USER_WRITE_NOTE = "user_write_note"

    /**
     * 自定义事件
     *
     * @param eventId 见 [UMEventUtils] 相关命名
     * @param map 可以存一些你们想存下来的属性
     */
    fun onEvent(
        eventId: String,
        map: HashMap<String, Any>
    ) {
        // With no application instance there is no context to report with, so the event is dropped
        // without notice.
        if (BaseApplication.instance != null) {
            // The caller's map is changed in place: these keys overwrite any entries with the same
            // names and remain after the call.
            map["big_user_id"] = UserUtils.getBigUserID()
            val appType = TiKuOnLineHelper.currentAppType
            // A missing app type is still sent under the key, with an empty value, rather than
            // leaving the key out.
            map["app_type"] = appType ?: ""
            MobclickAgent.onEventObject(BaseApplication.instance!!.application,eventId, map)
        }
    }
}
