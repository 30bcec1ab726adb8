/*
 * Serializable node whose three_list holds GoodsOneItemData entries; recommend_words may be null.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

data class GoodsTwoItemData(
    val id: String,
    val name: String,
    var recommend_words: String?,
    val three_list: List<GoodsOneItemData>

) : Serializable {
}
