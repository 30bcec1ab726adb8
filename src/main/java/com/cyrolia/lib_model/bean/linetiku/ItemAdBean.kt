/*
 * Serializable ad entry holding strings for link, image, title, ordering and labels, plus an icon.
 */
package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.lib_model.R

import java.io.Serializable

class ItemAdBean : Serializable {
    var and_url: String = ""
    var ad_id: String? = ""
    var img_url = ""
    var type = ""
    var title: String? = ""
    var service_id: String? = ""

    var sort: String? = ""
    var is_top: String? = ""
    var label_img_url: String? = ""

    /**
     * Holds an Android drawable resource id, not a URL string, defaulting to ic_meun_wrong.
     */
    var menu_url: Int = R.drawable.ic_meun_wrong

}
