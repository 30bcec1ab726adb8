/*
 * Describes one goods item's detail as a serializable bean; every field starts as an empty string,
 * an empty list or null, so a missing value reads as empty. Only five fields can be reassigned
 * from outside; the two video fields can be reassigned only inside the class.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

/**
 * Serializing succeeds only if every element type held here is serializable too; otherwise writing
 * the object throws NotSerializableException.
 */
class GoodsDetailBean : Serializable {
    var goods_id: String = ""
    var recommend_img: String = ""
    var goods_name: String = ""
    var img_url: List<String> = ArrayList()
    val label_img: String = ""
    val label_set: String = ""
    val label_special: String = ""
    val service_type: String = ""
    val label_str: String = ""
    val type: String = ""
    val is_course: String = ""
    val content_imgs: List<String> = ArrayList()
    val free_code_img: String = ""
    val is_show_sale: String = ""
    val sale: String = ""
    val is_pay: String = ""//是否付费
    val unlock_type: String = ""//解锁类型
    val unlock_title: String = ""//付费标题
    val unlock_content: String = ""//付费内容
    val unlock_img_url: String = ""//去付费图片
    val unlock_top_img_url: String = ""//已付费图片
    val unlock_url: String = ""
    val delivery_cate_id: String = ""
    val goods_price: String = ""
    val goods_discount_price: String = ""
    val sel_info: String = ""
    val intro: List<String> = ArrayList()
    val classify_id: String = ""
    val classify_parent_id: String = ""
    val comment_count: String = ""
    /**
     * This is a var, so it can be updated in place, unlike the pay fields above.
     */
    var is_buy: String = ""
    val fee_rule_label: List<FeeRuleData> = ArrayList()

    val comment_label: List<GoodsCommentLabel> = ArrayList()

    val commentList: List<GoodsAppraiseNewDataItemData> = ArrayList()

    /**
     * This is nullable with a private setter, so callers must handle null and cannot assign it.
     */
    var video_url: GoodsVideoUrl? = null
        private set
    val course_try: List<GoodsVideoUrl> = ArrayList()

    var live_video_url: GoodsVideoUrl? = null
        private set
    val catalogue: List<GoodsCatalogueBean> = ArrayList()

    //课程适用的商品
    val child_list: List<GoodsAttributeBean> = ArrayList()
    val share_url: String = ""

    //直播结束信息字段
    val thumb_url: String = ""
    val total_duration: String = ""
    val hour_tags: String = ""
    val cate_status: String = ""
}
