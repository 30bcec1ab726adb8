/*
 * Mutable record of fourteen string fields, all starting empty except status.
 */
package com.cyrolia.lib_model.bean.find

class ItemShopPropertyBean {

    /**
     * Every field is nullable despite its non-null default, so readers must still handle null.
     */
    var app_id: String? = ""
    var app_type: String? = ""
    var category: String? = ""
    var and_url: String? = ""
    var centent: String? = ""
    var status: String? = "1"

    var show_title: String? = ""
    var title: String? = ""
    var category_name: String? = ""
    var type: String? = ""
    var app_name: String? = ""
    var category_img: String? = ""
    var instruction: String? = ""
    var tiku_id: String? = ""

}
