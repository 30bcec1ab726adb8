/*
 * Holds one order flow entry: id, order id, message and creation time, each defaulting to empty.
 */
package com.cyrolia.lib_model.bean.personal

class MyOrderFlowBean {
    var id: String = ""
    var orderid: String = ""
    var msg: String = ""
    var create_at: String = ""
}
