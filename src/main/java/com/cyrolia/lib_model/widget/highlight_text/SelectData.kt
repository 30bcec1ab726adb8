package com.cyrolia.lib_model.widget.highlight_text

/**
 * One marked range of a text: characters [start, end) with a mark [type]. Saved as JSON by the
 * screens that show marked texts.
 */
data class SelectData(
    var start: Int = 0,
    var end: Int = 0,
    var type: Int = TYPE_HIGHLIGHT,
    var content: String? = ""
) {
    companion object {
        /** Coloured background. */
        const val TYPE_HIGHLIGHT = 0
        /** Underline. */
        const val TYPE_UNDERLINE = 1
    }
}
