package com.cyrolia.module_tiku_online.bean

/**
 * Every field is a nullable String and stays null until assigned.
 */
class MaterialsBean {
    var materials_id: String? = null
    var materials_title: String? = null
    var materials_title_img_url: String? = null
    var app_type: String? = null
    var updated_at: String? = null
}
