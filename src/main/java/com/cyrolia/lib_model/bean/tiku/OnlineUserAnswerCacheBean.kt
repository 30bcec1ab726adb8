package com.cyrolia.lib_model.bean.tiku

/**
 * One answer given to a question, kept locally until uploaded (greenDAO entity, table
 * ONLINE_USER_ANSWER_CACHE_BEAN, see OnlineUserAnswerCacheBeanDao) and also sent as JSON.
 * from is "2" for a paper (tab type "100") and "1" otherwise; key_id is the tab key or sheet id.
 * The constructor order is the column order the DAO reads.
 */
class OnlineUserAnswerCacheBean(
    var question_id: String = "",
    var answer: String = "",
    var right_answer: String? = "",
    @get:JvmName("getIs_right") @set:JvmName("setIs_right")
    var is_right: String = "",
    var score: String = "",
    var user_id: String? = "",
    var ctime: String? = "",
    var app_type: String? = "",
    var key_id: String? = "",
    var sheet_type: String? = "",
    var from: String? = ""
)
