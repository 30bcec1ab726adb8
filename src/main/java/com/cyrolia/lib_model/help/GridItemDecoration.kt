/*
 * Gives every item of a RecyclerView the same four dp margins, converted to pixels on each layout
 * pass.
 */
package com.cyrolia.lib_model.help

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/**
 * 每个 item 四周留白，单位 dp（左、上、右、下）
 */
class GridItemDecoration(
    private val left: Float,
    private val top: Float,
    private val right: Float,
    private val bottom: Float
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbours add their gaps: 8 dp left and right give 16 dp between two columns but 8 dp
        // at the outer edges.
        outRect.set(
            SizeUtils.dp2px(left), SizeUtils.dp2px(top),
            SizeUtils.dp2px(right), SizeUtils.dp2px(bottom)
        )
    }
}
