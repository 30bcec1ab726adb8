package com.cyrolia.lib_model.manager

/**
 * 页面之间传参的 key
 */
object ActivityPageManager {
    /** 页面主数据（订单 bean、id 等） */
    const val DATA = "data"
}
