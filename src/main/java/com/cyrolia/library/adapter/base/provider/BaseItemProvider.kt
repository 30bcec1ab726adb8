package com.cyrolia.library.adapter.base.provider

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

/**
 * Inflates and binds the rows of one view type ([itemViewType]) in a multi-type adapter.
 * Item taps go to [onClick], taps on views registered with [addChildClickViewIds] to
 * [onChildClick]; positions are data indices.
 */
abstract class BaseItemProvider<T> {

    abstract val itemViewType: Int

    abstract val layoutId: Int

    private var ownerAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null

    internal val childClickViewIds = LinkedHashSet<Int>()

    /** The adapter this provider was added to, or null before that. */
    open val adapter: BaseQuickAdapter<T, BaseViewHolder>?
        get() = ownerAdapter

    val context: Context
        get() = checkNotNull(ownerAdapter) { "Provider is not added to an adapter" }.context

    internal fun bindAdapter(adapter: BaseQuickAdapter<T, BaseViewHolder>) {
        ownerAdapter = adapter
    }

    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        ids.forEach { childClickViewIds.add(it) }
    }

    abstract fun convert(helper: BaseViewHolder, item: T)

    /** A partial bind (notifyItemChanged with a payload); by default the row is bound again in full. */
    open fun convert(helper: BaseViewHolder, item: T, payloads: List<Any>) {
        convert(helper, item)
    }

    open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    open fun onChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}
}
