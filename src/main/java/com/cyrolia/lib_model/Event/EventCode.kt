/*
 * Holds string keys that name app-wide events such as login, payment, refresh and navigation
 * signals. Each is a const val, so Kotlin copies its value into every caller at compile time, and
 * a changed value only reaches code that is recompiled against it. Keys are told apart by their
 * string values, not their constant names, so every value must stay unique across the object.
 */
package com.cyrolia.lib_model.Event

object EventCode {
    /**
     * Kotlin string equality is case-sensitive, so upper-case values like this one never match a
     * lower-case spelling of the same words.
     */
    const val REFRESH_ORDER_DETAIL = "REFRESH_ORDER_DETAIL"
    const val COURSE_BUY_REFRESH = "COURSE_BUY_REFRESH"
    const val NIGHT_MODE_CHANGE = "night_mode_change"

    const val BE_KNOCKED_DONW = "be_knocked_down"           // 被挤下线
    const val WX_PAY_SUCCESS = "wx_pay_success"             // 微信支付成功
    /**
     * Its value differs from WX_PAY_SUCCESS, so posting one never reaches a listener that waits
     * for the other.
     */
    const val PAY_SUCCESS = "pay_sucess"                    // 购买成功

    const val REFRESH_SHOP_HOME = "refresh_shop_home"
    const val REFRESH_MY_ORDER = "REFRESH_MY_ORDER"
    const val LOGIN_SUCCESS = "login_success"               // 登录成功
    const val LOGOUT_SUCCESS = "logout_success"             // 退出成功
    const val MODIFY_USER_INFO_SUCCESS = "modify_user_info_success" // 修改用户信息成功

    /**
     * Short values like this one are matched exactly as written, so a new key must not reuse any
     * of these strings.
     */
    const val JUMP_SHEET_DETAIL_LOADING = "j_s_d_l"

    // 跳转到题库Tab
    const val JUMP_TIKU_TAB = "jump_tiku"
    const val ANSWER_MODEL_CHANGE = "answer_model_change"       // 答题模式改变

    const val COMMIT_MMT_SUCCESS = "commit_mmt_success"

    const val CLEAR_SYSTEM_NEW_MESSAGE = "clear_system_new_message" // 消息
    const val CLEAR_RIGHTS_SHOW = "clear_rights_show"               // 我的权益

    const val CHANGE_CURRENT_ADDRESS  = "change_current_address"

    // 跳转到商城列表
    const val JUMP_SHOP_LIST = "jump_shop"
    // 跳转到商城分类列表的界面
    const val JUMP_SHOP_CATE_LIST = "jump_shop_cate_list"
    // 刷新清单
    const val REFRESH_SHEET_INFO = "sheet_clear_answer_record"
    const val SHEET_COLL = "sheet_coll"

    // 跳转到题库页
    const val JUMP_TIKU_HOME = "jump_tiku_home"

    // 刷新资料详情状态
    const val REFRESH_MATERIAL_STATE = "refresh_material_state"

    // 刷新评论列表
    const val REFRESH_COMMENT_LIST = "refresh_comment_list"

    // 刷新评论详情状态
    const val REFRESH_COMMENT_STATE = "refresh_comment_state"

    // 视频列表数据变化
    const val VIDEO_LIST_DATA_CHANGED = "video_list_data_changes"

    const val UPDATE_VIDEO_HISTORY = "update_video_history"
    const val UPDATE_NOTE_LIST = "update_note_list"             // 更新笔记列表

    const val HOME_SELECT_CHANGED = "HOME_SELECT_CHANGED"
    const val TIKU_ONLINE_CHOOSE_ITEM_CHECKED = "TIKU_ONLINE_CHOOSE_ITEM_CHECKED"
    const val CARD_SELECT_CHANGED = "CARD_SELECT_CHANGED"// 答题卡回调
    // 刷新未读消息提示
    const val REFRESH_UNREAD_MESSAGE = "refresh_unread_message"

    // 考试->答题->提交试卷
    const val YEAR_EXAM_COMMIT_PAPER = "YEAR_EXAM_COMMIT_PAPER"
    // 考试->答题->添加答题记录
    const val YEAR_EXAM_ADD_RECORD = "YEAR_EXAM_ADD_RECORD"
    // 跳转到首页，手动选中章节考试tab
    const val GOTO_HOME_CHAPTER_TAB = "GOTO_HOME_CHAPTER_TAB"
    /**
     * Like the other upper-case keys, its value equals its name, so renaming the constant means
     * choosing whether to keep the old string.
     */
    const val HOME_GUIDE_SHOW = "HOME_GUIDE_SHOW"
    // 跳转到首页，手动选中年考tab
    const val GOTO_HOME_YEAR_TAB = "GOTO_HOME_YEAR_TAB"

    // 在线模考tab刷新
    const val ONLINE_REFRESH_TAB = "ONLINE_REFRESH_TAB"
    // 在线模考二级tab刷新
    const val ONLINE_REFRESH_CHILD_TAB = "ONLINE_REFRESH_CHILD_TAB"

    const val ADD_USER_ANSWER_SUCCESS = "ADD_USER_ANSWER_SUCCESS"
    // 添加评论
    const val ADD_COMMENT = "add_comment"

    // 刷新题库首页
    const val JUMP_TIKU_HOME_LOADING = "j_t_h_l"
    // 刷新随机推荐
    const val JUMP_RAND_LOADING = "j_r_l"
    // 跳转刷新学习清单组群详情
    const val JUMP_SHEET_GROUP_LOADING = "j_s_g_l"
    // 跳转刷新课程组群列表
    const val JUMP_COURSE_GROUP_LOADING = "j_c_g_l"
    // 跳转刷新课程视频列表
    const val JUMP_COURSE_VIDEO_LIST_LOADING = "j_c_v_l_l"
    // 支付成功跳转课程模块
    const val JUMP_COURSE_LIST_FOR_PAY = "jump_course_list_for_pay"
    // 跳转个人中心
    const val JUMP_PERSON_CENTER = "jump_person_center"
    // 错题删除成功
    const val SHEET_DELETE_WRONG_QUESTION_SUCCESS = "sheet_delete_wrong_question_success"
    // 学习清单收藏成功
    const val SHEET_QUESTION_ADD_COLLECT_SUCCESS = "sheet_question_add_collect_success"
    // 评论成功
    const val SHEET_QUESTION_ADD_COMMENT_SUCCESS = "sheet_question_add_comment_success"
    /**
     * Its value differs from JUMP_SHEET_DETAIL_LOADING, so the two keys reach separate listeners.
     */
    const val JUMP_SHEET_D = "jump_sheet_d"

    // 无网络
    const val NETWORK_DISCONNECTED = "NETWORK_DISCONNECTED"
    // 有网络
    const val NETWORK_CONNECTED = "NETWORK_CONNECTED"

    const val SHOP_BANNER_VIDEO_PAUSE ="shop_banner_video_pause"
}
