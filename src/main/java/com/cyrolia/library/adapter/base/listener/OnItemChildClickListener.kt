package com.cyrolia.library.adapter.base.listener

import android.view.View
import com.cyrolia.library.adapter.base.BaseQuickAdapter

/** A tap on a child view registered with addChildClickViewIds; [position] is the data index. */
fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
