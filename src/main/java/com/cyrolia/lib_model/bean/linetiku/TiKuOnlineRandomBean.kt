package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.lib_model.bean.online.OnLineChapterBean

/**
 * Setup data of the random-question screen: the chapter and year scopes to pick from, the lock
 * flags, the start button's unlock info and the tab keys used when requesting questions.
 */
data class TiKuOnlineRandomBean(
    var chapter_list: List<OnLineChapterBean>? = null,
    var year_list: List<OnLineChapterBean>? = null,
    var is_rand_chapter_unlock: String? = "",
    var is_review: String? = "",
    var btn_unlock_info: OnLineChapterBean? = null,
    var tabids: RandomTabKeyIds? = null
)
