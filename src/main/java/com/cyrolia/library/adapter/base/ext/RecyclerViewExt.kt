package com.cyrolia.library.adapter.base.ext

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Set-up helpers that return the RecyclerView, so they chain: rv.linear().adapter(a)

/** A vertical list. */
fun RecyclerView.linear(): RecyclerView = apply {
    layoutManager = LinearLayoutManager(context)
}

/** A vertical grid of [spanCount] columns. */
fun RecyclerView.grid(spanCount: Int): RecyclerView = apply {
    layoutManager = GridLayoutManager(context, spanCount)
}

/**
 * A vertical list whose layout pass survives an adapter that changed its data without notifying
 * (RecyclerView then throws IndexOutOfBoundsException); the error is logged instead.
 */
fun RecyclerView.catchLinear(): RecyclerView = apply {
    layoutManager = CatchLinearLayoutManager(context)
}

/** false removes the item animator (rows change without animation); true restores the default. */
fun RecyclerView.itemAnimator(enabled: Boolean): RecyclerView = apply {
    itemAnimator = if (enabled) DefaultItemAnimator() else null
}

fun RecyclerView.adapter(adapter: RecyclerView.Adapter<*>): RecyclerView = apply {
    this.adapter = adapter
}

private class CatchLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("catchLinear", "layout skipped", e)
        }
    }
}
