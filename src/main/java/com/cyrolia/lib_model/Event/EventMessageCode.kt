/*
 * Integer event codes, each value distinct so receivers can tell them apart.
 */
package com.cyrolia.lib_model.Event

object EventMessageCode {
    const val WX_LOGIN_CODE = 10100

    // 订单详情页面id改变
    const val ORDER_DETAILS_ID_CHANGE = 10010

    const val SHOP_TAB = 10001
}
