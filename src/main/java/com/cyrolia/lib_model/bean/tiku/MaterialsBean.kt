package com.cyrolia.lib_model.bean.tiku

/**
 * Every field is nullable and stays null until assigned; latex_data holds the LaTeX formulas of
 * the material text.
 */
class MaterialsBean {
    var materials_id: String? = null
    var materials_title: String? = null
    var materials_title_img_url: List<String>? = null
    var app_type: String? = null
    var updated_at: String? = null
    var latex_data: List<String>? = null
}
