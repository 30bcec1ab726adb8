package com.cyrolia.library.adapter.base

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrolia.library.adapter.base.listener.OnItemChildClickListener
import com.cyrolia.library.adapter.base.listener.OnItemClickListener
import com.cyrolia.library.adapter.base.util.getItemView
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

/**
 * A RecyclerView adapter over [data] that inflates [layoutResId] for each row and binds it in
 * [convert].
 *
 * Rows, in order: one header row (all header views, stacked), the data rows, one footer row.
 * While [data] is empty and an empty view is set, the empty view is the only row.
 * Positions handed to listeners and to [getItem] are indices into [data].
 *
 * The holder class is VH: when a subclass names a BaseViewHolder subclass there, it is created
 * through its (View) constructor.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    enum class AnimationType { AlphaIn }

    var data: MutableList<T> = data ?: arrayListOf()
        protected set

    /** Rows fade in the first time each position comes on screen. */
    var animationEnable = false
    private var lastAnimatedPosition = -1

    var headerLayout: LinearLayout? = null
        private set
    var footerLayout: LinearLayout? = null
        private set
    private var emptyLayout: FrameLayout? = null

    private var recyclerViewOrNull: RecyclerView? = null

    protected var onItemClickListener: OnItemClickListener? = null
        private set
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    private val holderClass: Class<*>? by lazy { findHolderClass() }

    /** The context of the RecyclerView this adapter is attached to. */
    val context: Context
        get() = checkNotNull(recyclerViewOrNull) { "Adapter is not attached to a RecyclerView" }.context

    val headerLayoutCount: Int
        get() = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    val footerLayoutCount: Int
        get() = if ((footerLayout?.childCount ?: 0) > 0) 1 else 0

    private val showsEmptyView: Boolean
        get() = emptyLayout != null && data.isEmpty()

    protected abstract fun convert(holder: VH, item: T)

    fun getItem(position: Int): T = data[position]

    /** Replaces the rows with a copy of [list]. */
    open fun setList(list: Collection<T>?) {
        data = if (list == null) arrayListOf() else ArrayList(list)
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Makes [list] itself the data when it is an ArrayList (so later changes to it show after a
     * notify); any other list is copied, and null gives an empty list.
     */
    open fun setNewInstance(list: List<T>?) {
        data = if (list is ArrayList<T>) list else ArrayList(list.orEmpty())
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        if (newData.isEmpty()) return
        val wasEmptyView = showsEmptyView
        val start = data.size
        data.addAll(newData)
        if (wasEmptyView) notifyDataSetChanged()
        else notifyItemRangeInserted(headerLayoutCount + start, newData.size)
    }

    fun remove(item: T) {
        val index = data.indexOf(item)
        if (index < 0) return
        data.removeAt(index)
        if (showsEmptyView) notifyDataSetChanged()
        else notifyItemRemoved(headerLayoutCount + index)
    }

    fun setEmptyView(emptyView: View) {
        val layout = emptyLayout ?: FrameLayout(emptyView.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            emptyLayout = this
        }
        layout.removeAllViews()
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        layout.addView(emptyView)
        notifyDataSetChanged()
    }

    fun removeEmptyView() {
        if (emptyLayout == null) return
        emptyLayout?.removeAllViews()
        emptyLayout = null
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        val layout = headerLayout ?: newFixedLayout(view.context).also { headerLayout = it }
        (view.parent as? ViewGroup)?.removeView(view)
        layout.addView(view)
        notifyDataSetChanged()
    }

    /** Makes [view] the only header view. */
    fun setHeaderView(view: View) {
        headerLayout?.removeAllViews()
        addHeaderView(view)
    }

    fun addFooterView(view: View) {
        val layout = footerLayout ?: newFixedLayout(view.context).also { footerLayout = it }
        (view.parent as? ViewGroup)?.removeView(view)
        layout.addView(view)
        notifyDataSetChanged()
    }

    fun removeAllFooterView() {
        if (footerLayoutCount == 0) return
        footerLayout?.removeAllViews()
        notifyDataSetChanged()
    }

    fun setAnimationWithDefault(type: AnimationType) {
        // AlphaIn is the only animation.
        animationEnable = true
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    /** Child views (by id) whose taps go to the item-child click listener. */
    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    override fun getItemCount(): Int =
        if (showsEmptyView) 1 else headerLayoutCount + data.size + footerLayoutCount

    override fun getItemViewType(position: Int): Int {
        if (showsEmptyView) return EMPTY_VIEW
        if (headerLayoutCount == 1 && position == 0) return HEADER_VIEW
        val index = position - headerLayoutCount
        return if (index < data.size) getDefItemViewType(index) else FOOTER_VIEW
    }

    /** The view type of data row [position] (a data index). */
    protected open fun getDefItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = when (viewType) {
        HEADER_VIEW -> createBaseViewHolder(detached(headerLayout!!))
        FOOTER_VIEW -> createBaseViewHolder(detached(footerLayout!!))
        EMPTY_VIEW -> createBaseViewHolder(detached(emptyLayout!!))
        else -> onCreateDefViewHolder(parent, viewType)
    }

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent.getItemView(layoutResId))

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (isFixedViewType(holder.itemViewType)) return
        bindViewClickListener(holder)
        val index = position - headerLayoutCount
        onBindItem(holder, data[index], emptyList())
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        if (isFixedViewType(holder.itemViewType)) return
        bindViewClickListener(holder)
        onBindItem(holder, data[position - headerLayoutCount], payloads)
    }

    /** Binds one data row; [payloads] is empty for a full bind. */
    protected open fun onBindItem(holder: VH, item: T, payloads: List<Any>) {
        convert(holder, item)
    }

    /**
     * Wires the click listeners before the row is bound, so a listener that convert sets on the
     * same view wins.
     */
    protected open fun bindViewClickListener(holder: VH) {
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { v ->
                dataPosition(holder)?.let { listener.onItemClick(this, v, it) }
            }
        }
        onItemChildClickListener?.let { listener ->
            for (id in childClickViewIds) {
                holder.getViewOrNull<View>(id)?.setOnClickListener { v ->
                    dataPosition(holder)?.let { listener.onItemChildClick(this, v, it) }
                }
            }
        }
    }

    /** The data index of [holder]'s row, or null when it no longer shows a data row. */
    protected fun dataPosition(holder: RecyclerView.ViewHolder): Int? {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return null
        return (position - headerLayoutCount).takeIf { it in data.indices }
    }

    /** Header, footer and empty rows, which are never bound to data. */
    protected fun isFixedViewType(viewType: Int): Boolean =
        viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW

    /** Row types that take a whole line in a grid. */
    protected open fun isFullSpanType(viewType: Int): Boolean = isFixedViewType(viewType)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewOrNull = recyclerView
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val previous = manager.spanSizeLookup
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (isFullSpanType(getItemViewType(position))) manager.spanCount
                else previous.getSpanSize(position)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (recyclerViewOrNull === recyclerView) recyclerViewOrNull = null
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        if (!animationEnable || isFixedViewType(holder.itemViewType)) return
        if (holder.layoutPosition > lastAnimatedPosition) {
            lastAnimatedPosition = holder.layoutPosition
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start()
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun createBaseViewHolder(view: View): VH {
        val type = holderClass
        if (type == null || type == BaseViewHolder::class.java) return BaseViewHolder(view) as VH
        val constructor = type.getDeclaredConstructor(View::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(view) as VH
    }

    /** The BaseViewHolder class that the nearest generic superclass names as VH. */
    private fun findHolderClass(): Class<*>? {
        var type: Class<*>? = javaClass
        while (type != null && type != BaseQuickAdapter::class.java) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                for (argument in generic.actualTypeArguments) {
                    val raw = when (argument) {
                        is Class<*> -> argument
                        is ParameterizedType -> argument.rawType as? Class<*>
                        else -> null
                    }
                    if (raw != null && BaseViewHolder::class.java.isAssignableFrom(raw)) return raw
                }
            }
            type = type.superclass
        }
        return null
    }

    private fun newFixedLayout(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /** A header/footer/empty layout may still sit in an older row; it can only have one parent. */
    private fun detached(view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    companion object {
        private const val HEADER_VIEW = -0x10001
        private const val FOOTER_VIEW = -0x10002
        private const val EMPTY_VIEW = -0x10003
    }
}
