/*
 * Models one goods attribute as strings, with child_list nesting more attributes of the same type
 * to form a tree.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable
import java.util.ArrayList

class GoodsAttributeBean : Serializable {
    val id = ""
    val property_id = ""
    val parent_union_id = "" // 父属性的规格路径
    val property_name = ""  // 属性名称
    val name = ""   // 属性值
    val recommend_words = "" // 推荐语
    val is_all = ""  //是否可预定
    val is_count = ""   //是否启用库存
    val count = ""  //库存
    val count_alert = ""  //库存预警
    val discount_price = ""   //折扣价
    val price = ""
    val is_address = ""
    val is_delivery_price = ""
    val weight = ""

    /**
     * Empty by default, so a leaf attribute has no children.
     */
    val child_list: List<GoodsAttributeBean> = ArrayList()
}
