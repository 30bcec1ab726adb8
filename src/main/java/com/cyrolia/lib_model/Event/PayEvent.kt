/*
 * Reports a payment outcome as a mode, a result code and a message.
 */
package com.cyrolia.lib_model.Event

/**
 * Because msg follows the defaulted result, callers can leave out result only by naming msg; the
 * default -1 matches no Result code.
 */
class PayEvent(
    var payMode: Int,
    // 0 支付成功, 1 支付失败, 2 用户取消
    var result: Int = -1,

    var msg: String
) {

    // 1.支付方式
    object PayMode {
        const val PAY_MODE_WEIXIN = 0
    }

    // 2.返回结果
    object Result {
        const val SUCCESS = 0
        const val FAIL = 1
        const val CANCEL = 2
    }
}
