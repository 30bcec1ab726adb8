package com.cyrolia.lib_model.widget.highlight_text

/**
 * Gets the mark actions of a selection menu. Each call carries the full list of marks now on the
 * text, ready to be saved.
 */
interface OnMenuClickListener {
    /** A mark of [type] (see [SelectData]) was added. */
    fun onHighLight(type: Int, selectDataList: MutableList<SelectData>?)

    /** The marks over the selection were removed; [type] is the type of the first one removed. */
    fun onCancelHighLight(type: Int, selectDataList: MutableList<SelectData>?)

    /** The text has been redrawn with the changed marks. */
    fun addHighLightFinish()
}
