/*
 * Holds one order's detail as read from the server, with most fields kept as raw strings. The
 * derived getters turn the o_status string into a small status code through currentOrderStatus,
 * and the display flags read that code. Nothing is cached, so the flags follow o_status every time
 * they are read.
 */
package com.cyrolia.lib_model.bean.find

import com.google.gson.JsonObject

data class OrderDetailData(
        val address: List<OrderDetailAddress>,
        val coupon: String,
        val ctime: String,
        val delivery_code: String,
        val fee: String,
        val goods_id: String,
        val goods_name: String,
        val goods_price: String,
        val goods_property: String,
        val goods_quantity: String,
        val grounp_rule_str: String,
        val is_address: String,
        var is_evaluate: String,
        val name: String,
        val order_amount: String,
        val orderid: String,
        val pay_down_time: String?,
        val pay_status: String,
        val order_status: String,
        val o_status: String?,
        val pay_type: String,
        val phone: String,
        val rsa_sign: JsonObject,
        val thumb_img: String,
        val type: String,
        val uid: String,//用户id
        val utime: String,
        val valid_time: String, // 有效时间到期时间
        val view_title: String,
        val view_type: String,
        val view_url: String,
        //详情多出的参数
        var courseType: String?,
        var agreement: AgreementBean?,
        var coupon_less: String,   //优惠券减去的 金额
        var price_list: MutableList<PriceListData>?,
        var jump_list: MutableList<ItemShopPropertyBean>?,
        var utime_str: String?,
        var pay_time_str: String?,
        var countdown: String?,
        var send_status: String?,//物流状态
        var img_url: String?,//课程多封面
        var tag_str: String?,//课程标签
        var comment_label: MutableList<GoodsCommentLabel>?,
        var off_status: String?, //是否上架，0正常，1下架
        var classify_type: String?,
        var classify_id: String?,
        var close_type: String?,
        var goods_desc: String?,
        var app_id: String?,
        var app_type: String,
        var cate_id: String?,
        var comment_count: String? //课程评论总数
) {

    // Like bid below, this is declared in the class body, so equals, hashCode, toString and copy
    // ignore it, and a copy starts again at 0 and null.
    var count_end_time: Long = 0L

    /** 业务 id，"查看分数"按它打开成绩页 */
    var bid: String? = null


    /**
     * 是否显示 去学习 列表
     */
    val isShowGoStudyList: Boolean get() {
        // Every status except closed counts here, so a null or unknown o_status, which gives -1,
        // still shows the list.
        return currentOrderStatus != ORDER_STATUS_CLOSED
    }

    /**
     * 去学习 按钮
     */
    val isShowGoStudyBtn: Boolean get() {
        // Only o_status "1" makes this true.
        return ORDER_STATUS_PAY_SUCCESS == currentOrderStatus
    }

    /**
     * 是否已发货 编辑地址
     * send_status 物流状态	0 待发货、1 已发货
     */
    val isShowAddressEdit: Boolean get() {
        // A null send_status gives false, and o_status "2" or "3" hides editing even before the
        // order ships.
        return "0" == send_status && currentOrderStatus != ORDER_STATUS_CLOSED
    }

    /**
     * 订单状态 1 已支付 0 已撤销  2待支付
     */
    val currentOrderStatus: Int get() {
        // Example: o_status "3" gives ORDER_STATUS_CLOSED (0), while null or "4" falls through to
        // -1, which matches none of the constants.
        return if ("0" == o_status) {
            ORDER_STATUS_WAIT_PAY
        } else if ("1" == o_status) {
            ORDER_STATUS_PAY_SUCCESS
        } else if ("2" == o_status || "3" == o_status) {
            ORDER_STATUS_CLOSED
        } else {
            //0 待支付 1 已支付 2 已挂起 3 退款中 4 已退款 5失败 6 在线 7 线下
            -1
        }
    }


    companion object {

        /**
         * These values are not the o_status strings; compare them only with
         * currentOrderStatus.
         */
        const val ORDER_STATUS_CLOSED = 0    //订单已失效
        const val ORDER_STATUS_PAY_SUCCESS = 1      // 支付成功
        const val ORDER_STATUS_WAIT_PAY = 2       // 待支付

    }

}
