/*
 * Groups RankItemData entries in a1 with the exam's full and short names.
 */
package com.cyrolia.lib_model.bean.find

data class RankData(
        val a1: ArrayList<RankItemData>,
        val sheet__id: String,
        val exam_name: String,
        val short_name: String
)
