package com.cyrolia.library.adapter.base.listener

import android.view.View
import com.cyrolia.library.adapter.base.BaseQuickAdapter

/** A tap on a data row; [position] is the index in the adapter's data. */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
