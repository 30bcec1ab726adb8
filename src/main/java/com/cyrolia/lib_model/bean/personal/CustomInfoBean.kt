/*
 * Customer-service contact info: the numbers, the link and the working hours default to empty
 * strings, and both entry lists start empty.
 */
package com.cyrolia.lib_model.bean.personal

class CustomInfoBean {

    val telephone_service_number: String = ""
    val online_service_number: String = ""
    val online_service_link: String = ""

    val preSaleList: MutableList<CustomInfoItemBean> = mutableListOf()
    val afterSaleList: MutableList<CustomInfoItemBean> = mutableListOf()

    val working_hours: String = ""

}
