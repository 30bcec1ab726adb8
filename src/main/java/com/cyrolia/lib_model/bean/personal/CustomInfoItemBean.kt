/*
 * One service entry: every field is a required non-null string except weixin_service, the only
 * nullable and reassignable one.
 */
package com.cyrolia.lib_model.bean.personal

data class CustomInfoItemBean(
    val is_bubble: String, // 是否显示气泡
    val service_id: String,
    val service_number: String,// 电话号码或链接
    val service_title: String,// 标题
    val service_type: String,
    val service_work_time: String, // 工作时间
    val service_wx_img_url: String, // 微信客服二维码
    val service_wx_time: String, // 微信客服时间
    val type: String,
    var weixin_service: String?, // 微信号
)
