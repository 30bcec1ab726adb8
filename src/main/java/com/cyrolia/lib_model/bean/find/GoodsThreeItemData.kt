/*
 * Serializable node holding an id, name, optional recommend_words and nested two_list.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

data class GoodsThreeItemData(
    val id: String,
    val name: String,
    var recommend_words: String?,
    val two_list: List<GoodsTwoItemData>
) : Serializable {
}
