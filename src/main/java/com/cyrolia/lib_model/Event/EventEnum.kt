/*
 * Lists event kinds, each able to carry two untyped payloads.
 */
package com.cyrolia.lib_model.Event

enum class EventEnum {
    DAKA,
    COURSE_DETAIL_COURSE_DATE_REFRESH, //修改课程到期日期
    COURSE_DETAIL_COURSE_NUM_REFRESH,
    COURSE_HOME_ALL_COURSE_REFRESH, //全部课程刷新
    QUESTION_DETAIL_FONT_SIZE_CHANGE, //题目切换字体大小
    COURSE_BUY_VIDEO_LIST_WEB_PLAY,
    COURSE_BUY_VIDEO_LIST_WEB_RECIVE_PLAY_STATE,
    COURSE_BUY_VIDEO_LIST_WEB_RECIVE_INIT,
    DETAIL_EXAM_CARD_SELECT,//模考答题卡切换后的回调
    WRONG_DATE_REFRESH,//刷新错题
    UPDATE_SHEET_COMMENT_COUNT,//详情页更新评论数
    EXPERIENCE_IMG_CLICK,//点击了体验题的图片
    GET_NEXT_COURSE_TIME,//获取下次课程的时间
    QUANTITONG_CALL,
    JUMP_SHEET_GROUP_LOADING,//接收清单大组群界面
    JUMP_CIRCLE_CLICK,//跳转到圈子tab
    REFRESH_QUESTION_NOTE;//题目列表：刷新试题笔记
    /**
     * Enum constants are singletons, so a payload set here is shared by every holder of that
     * constant and is overwritten by the next sender; read it before another post.
     */
    var value: Any? = null
    var value2: Any? = null
}
