/*
 * Non-data class of string fields that default to empty, so equality is by identity.
 */
package com.cyrolia.lib_model.bean.tiku

class WrongCollNoteTabBean {
    var title: String = ""
    var id: String = ""
    var count: String = ""
    var type: String = ""
    var sheet_type: String = ""
    var is_level: String = ""
    var tabtype: String = ""
}
