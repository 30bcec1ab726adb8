/*
 * Holds the string constants that name stored entries, so each reader and writer of an entry uses
 * the same key. Only the string values act as keys; renaming a constant is harmless, while
 * changing a value points its users at a different entry.
 */
package com.cyrolia.lib_model.help

object MmkvKey {
    /**
     * A prefix rather than a whole key; it ends in an underscore so text joined after it stays
     * separate.
     */
    const val BUCKET_USER_PREFIX = "user_"
    const val CURRENT_TAB_APPID = "last_tab_appid"
    const val CURRENT_TAB_APPTYPE = "last_tab_apptype"
    const val CURRENT_TAB_TABTYPE = "last_tab_tabtype"
    const val SP_TEMP_PHONE_NUM_FOR_LOGIN_INPUT = "sp_temp_phone_num_for_login_input"

    //选择考试类型保存的key
    const val EXAM_QUESTION_TYPE_CARD = "exam_question_type_card"

    const val PERFECT_USER_INFO_CACHE = "perfect_user_info_cache"
    const val VOD_HORSE_AD = "vod_horse_ad"
    const val SEARCH_AD = "search_ad"
    const val WRONG_AD = "wrong_ad"

    const val APP_START_DATA = "app_start_data"
    const val HOME_TAB = "home_tab"
    const val HOME_SELECT_VOD = "home_select_vod"
    const val HOME_SELECT_YEAR = "home_select_year"
    const val RANDOM_ANSWER_CARD_DATA = "random_answer_card_data"
    const val ANSWER_MODEL = "answer_model"
    const val MATERIAL_SELECT = "material_select"
    /**
     * The value ends in _1 while the name does not, so look up stored data by the string, not the
     * constant name.
     */
    const val SHEET_QUESTION_DATA = "sheet_question_data_1"
    const val SHEET_MATERIAL_DATA = "sheet_material_data_1"
    const val SHEET_LIST_MORE = "sheet_list_more"
    const val YEAR_REVIEW_CARD_DATA = "year_review_card_data"
    const val YEAR_TYPE_INTRO_DATA =
        "year_type_intro_data"
    const val YEAR_REVIEW_DATA =
        "year_review_data"

    const val EDIT_ADDRESS_CACHE_LIST = "EDIT_ADDRESS_CACHE_LIST"

    // 反馈相关
    const val FEED_BACK_UPLOAD_LIMIT_COUNT = "FEED_BACK_UPLOAD_LIMIT_COUNT"
    const val FEED_BACK_UPLOAD_LIMIT_DATE = "FEED_BACK_UPLOAD_LIMIT_DATE"
}
