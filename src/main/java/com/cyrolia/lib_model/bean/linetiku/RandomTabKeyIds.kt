/*
 * Holds read-only year and chapter tab key ids, empty by default.
 */
package com.cyrolia.lib_model.bean.linetiku

class RandomTabKeyIds {
    val year_tab_key_id: String = ""
    val chapter_tab_key_id: String = ""
}
