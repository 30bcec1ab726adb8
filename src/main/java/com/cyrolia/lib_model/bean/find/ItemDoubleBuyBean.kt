/*
 * Mutable record of ten string fields starting empty; is_free and both prices are kept as text.
 */
package com.cyrolia.lib_model.bean.find

class ItemDoubleBuyBean {
    var unlock_id: String = ""
    var is_free: String = ""
    var service_id: String = ""
    var title: String = ""
    var desc: String = ""
    var prompt: String = ""
    var price: String = ""
    var original_price: String = ""
    var img: String = ""
    var cate_id: String = ""
}
