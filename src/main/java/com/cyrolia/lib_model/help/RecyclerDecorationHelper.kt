/*
 * Gives every item of a vertical list except the last a bottom gap of dividerHeight pixels and
 * paints that gap in the given color. getItemOffsets reserves the space, and onDraw fills it under
 * each visible child. Both use the same position test, so the painted strip always matches the
 * reserved gap.
 */
package com.cyrolia.lib_model.help

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 竖向列表的分割线：item 之间留出 [dividerHeight] 像素并填充 [color]（最后一项下方不画）
 */
class RecyclerDecorationHelper(private val dividerHeight: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, positions 0 to 3 get the gap and 4 gets none. A view with no adapter
        // position (-1) or an empty adapter gets no gap.
        outRect.set(0, 0, 0, if (position in 0 until count - 1) dividerHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= count - 1) continue
            // The strip starts below the child's bottom margin and spans the parent's width inside
            // its horizontal padding.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(
                parent.paddingLeft.toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (top + dividerHeight).toFloat(), paint
            )
        }
    }
}
