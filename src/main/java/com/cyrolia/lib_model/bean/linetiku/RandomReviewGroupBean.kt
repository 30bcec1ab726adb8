/*
 * Read-only group of questions tagged by tab_key_id, both defaulting to empty.
 */
package com.cyrolia.lib_model.bean.linetiku

class RandomReviewGroupBean {
    val list: List<OnlineQuestionBean> = ArrayList<OnlineQuestionBean>()

    val tab_key_id: String = ""
}
