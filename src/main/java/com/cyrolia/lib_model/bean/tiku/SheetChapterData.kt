/*
 * Wraps a mutable list of SheetChapter entries that holders can change in place.
 */
package com.cyrolia.lib_model.bean.tiku

data class SheetChapterData(
  var list: MutableList<SheetChapter>
)
