package com.cyrolia.lib_model.widget.text_select

/**
 * Gets the text the user selected and chose to write a note about.
 */
fun interface OnSelectListener {
    fun onTextSelected(content: CharSequence?)
}
