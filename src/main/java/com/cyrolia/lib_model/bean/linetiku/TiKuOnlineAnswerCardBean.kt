/*
 * Answer-card payload of nullable info, question and material lists, plus a mutable tab_key_id
 * defaulting to empty.
 */
package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.lib_model.bean.tiku.MaterialsBean

data class TiKuOnlineAnswerCardBean(
    val info: List<String>?,
    val list: List<OnlineQuestionBean>?,
    val materials_list: List<MaterialsBean>?,
    var tab_key_id: String = ""
)
