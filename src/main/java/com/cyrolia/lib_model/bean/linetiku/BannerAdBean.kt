/*
 * Groups ad items under one type string; the list starts empty.
 */
package com.cyrolia.lib_model.bean.linetiku

class BannerAdBean {
    var type: String = ""
    var list: List<ItemAdBean> = arrayListOf()
}
