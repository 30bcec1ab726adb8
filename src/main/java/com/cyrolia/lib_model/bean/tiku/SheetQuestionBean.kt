/*
 * Pairs mutable lists of questions and materials, both required at construction.
 */
package com.cyrolia.lib_model.bean.tiku

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean

data class SheetQuestionBean(
  var list: MutableList<OnlineQuestionBean>,
  var material: MutableList<MaterialsBean>
)
