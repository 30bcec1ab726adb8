/*
 * Holds one goods item as string fields in a data class that Java serialization can write and read
 * back.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

/**
 * Only count_alert has a default, so every other argument must be passed. The fields up to
 * valid_date are read-only and non-null apart from count_alert, while the nullable fields after
 * them are var and can be reassigned after construction. Generated equals and copy cover all of
 * them.
 */
data class GoodsOneItemData(
        val count:String,
        val count_alert:String?="",
        val discount:String,
        val is_address:String,
        val is_all:String,
        val is_count:String,
        val is_delivery_price:String,
        val price:String,
        val price_discount:String,
        val property_id:String,
        val property_name:String,
        val type:String,
        val weight:String,
        val valid_time:String,
        val valid_date:String, //expire_time 	过期时间

       //可能用到的字段
        var img: String?,              //favicon 分类图片
        var bg_img: String?,            //背景图片--
        var label_img: String?,         //标签图片----哪些标签
        var coupon_tpl_id: String?,     //优惠券id
        var coupon_title: String?,      //优惠券标题
        var coupon_full: String?,       //优惠券满价格可用
        var coupon_less: String?,       //优惠券减价格
        var group_price: String?,      //团购价格
        var recommend_words: String?,  //限时荐书活动名称
        var is_qtt_new: String?        //50000个新用户账号（1是）
):Serializable
