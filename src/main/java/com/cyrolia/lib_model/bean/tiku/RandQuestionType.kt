package com.cyrolia.lib_model.bean.tiku

/**
 * Question types offered by random practice; value null means no restriction.
 */
class RandQuestionType {
    var key: String = ""
    var value: List<String>? = null
}
