/*
 * Keeps the expanded state outside the view, in the caller's SparseBooleanArray keyed by position,
 * so a recycled list row shows the state of the item it is bound to.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseBooleanArray
import androidx.appcompat.widget.AppCompatTextView

/**
 * 可展开的长文本：默认最多显示几行，点击展开/收起；列表里每行的展开状态记在传入的数组里
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private val collapsedLines = 3

    fun setText(text: CharSequence?, collapsedStatus: SparseBooleanArray, position: Int) {
        setText(text)
        // Positions not in the array read as false, so items start collapsed at three lines.
        val expanded = collapsedStatus.get(position, false)
        maxLines = if (expanded) Int.MAX_VALUE else collapsedLines
        setOnClickListener {
            // Reads the array again instead of a captured flag, so each click toggles the current
            // state.
            val nowExpanded = !collapsedStatus.get(position, false)
            collapsedStatus.put(position, nowExpanded)
            maxLines = if (nowExpanded) Int.MAX_VALUE else collapsedLines
        }
    }
}
