/*
 * Pairs a nullable question list with a non-null materials list.
 */
package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.lib_model.bean.tiku.MaterialsBean

class QuestionDetailBean(
    var list: ArrayList<OnlineQuestionBean>?,
    var materials_list: ArrayList<MaterialsBean>
)
