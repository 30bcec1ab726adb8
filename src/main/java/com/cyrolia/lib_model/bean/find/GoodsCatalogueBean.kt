/*
 * Catalogue entry with title and count; list is untyped and read-only outside.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

class GoodsCatalogueBean : Serializable {
    var list : List<Any>? = null
        private set
    val title = ""
    val count = ""
}
