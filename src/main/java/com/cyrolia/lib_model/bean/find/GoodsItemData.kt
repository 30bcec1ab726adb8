/*
 * Holds one goods list entry as a data class; only the four constructor values take part in
 * equals, hashCode, copy and toString.
 */
package com.cyrolia.lib_model.bean.find

data class GoodsItemData(
    val label_img_url: List<String>,
    var courseType: String,
    var cate_id: String,
    var type: String
) {
    /**
     * Two items with equal constructor values compare equal even if these ids differ.
     */
    val id: String = ""
    val goods_id: String = ""
    val title: String = ""
    val goods_name: String = ""
    val img_url: String = ""
    val img_list_url: String = ""
    val is_course: String = ""
    var is_chapter: String = ""

    //服务id
    val service_id: String = ""
    val red_tags: List<String> = ArrayList()
    val yellow_tags: List<String> = ArrayList()
    val goods_price: String = ""
    val discount_price: String = ""
    val is_unlock: String = ""
    val hour_tags: String = ""
    val red_explain: String = ""
    var isCourse: Boolean = false
    var total_duration: String = ""
    var cate_status: String = ""
}
