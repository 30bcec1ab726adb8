package com.cyrolia.lib_model.bean.tiku

/**
 * Full-size image lists of one question, for the preview behind the image markers in the
 * explanation (explain_img), answer (recovery_img) and stem (restore_img).
 */
data class QuestionImgBean(
    var explain_img: List<String>? = null,
    var recovery_img: List<String>? = null,
    var restore_img: List<String>? = null
)
