package com.cyrolia.library.adapter.base

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.cyrolia.library.adapter.base.entity.node.BaseExpandNode
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.entity.node.NodeFooterImp
import com.cyrolia.library.adapter.base.provider.BaseItemProvider
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.util.getItemView
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

/**
 * Shows a tree of [BaseNode]s as a flat list: each node, then (for a plain node always, for a
 * [BaseExpandNode] only while expanded) its children, then its footer if it is a [NodeFooterImp].
 * [getItemType] picks the view type of each row, and the provider added for that type inflates,
 * binds and handles taps. [data] holds the flattened rows; positions are indices into it.
 */
abstract class BaseNodeAdapter(nodeList: MutableList<BaseNode>? = null) :
    BaseQuickAdapter<BaseNode, BaseViewHolder>(0) {

    private val providers = SparseArray<BaseItemProvider<BaseNode>>()
    private val fullSpanTypes = HashSet<Int>()

    init {
        if (nodeList != null) data = flatten(nodeList)
    }

    /** The view type of row [position] of [data]; it must be the itemViewType of an added provider. */
    protected abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.bindAdapter(this)
        providers.put(provider.itemViewType, provider)
    }

    /** Adds a provider whose rows take a whole line in a grid. */
    fun addFullSpanNodeProvider(provider: BaseNodeProvider) {
        fullSpanTypes.add(provider.itemViewType)
        addNodeProvider(provider)
    }

    /** Adds the provider of footer nodes; footer rows take a whole line in a grid. */
    fun addFooterNodeProvider(provider: BaseNodeProvider) {
        addFullSpanNodeProvider(provider)
    }

    /** Shows [list] (top-level nodes) with the children of expanded nodes. */
    override fun setList(list: Collection<BaseNode>?) {
        super.setList(flatten(list ?: emptyList()))
    }

    override fun setNewInstance(list: List<BaseNode>?) {
        super.setNewInstance(flatten(list ?: emptyList()))
    }

    /**
     * Expands the node at [position] and shows its children. With [animate] the change is
     * notified item by item (the node row gets [payload]), otherwise as a whole data change.
     * Returns the number of rows shown.
     */
    fun expand(position: Int, animate: Boolean = true, notify: Boolean = true, payload: Any? = null): Int {
        val node = data[position] as? BaseExpandNode ?: return 0
        if (node.isExpanded) return 0
        node.isExpanded = true
        val rows = ArrayList<BaseNode>()
        appendChildren(node, rows)
        data.addAll(position + 1, rows)
        if (notify) {
            if (animate) {
                notifyItemChanged(headerLayoutCount + position, payload)
                notifyItemRangeInserted(headerLayoutCount + position + 1, rows.size)
            } else {
                notifyDataSetChanged()
            }
        }
        return rows.size
    }

    /** Collapses the node at [position], hiding all rows below it; see [expand]. */
    fun collapse(position: Int, animate: Boolean = true, notify: Boolean = true, payload: Any? = null): Int {
        val node = data[position] as? BaseExpandNode ?: return 0
        if (!node.isExpanded) return 0
        val rows = ArrayList<BaseNode>()
        appendChildren(node, rows)
        node.isExpanded = false
        data.subList(position + 1, position + 1 + rows.size).clear()
        if (notify) {
            if (animate) {
                notifyItemChanged(headerLayoutCount + position, payload)
                notifyItemRangeRemoved(headerLayoutCount + position + 1, rows.size)
            } else {
                notifyDataSetChanged()
            }
        }
        return rows.size
    }

    fun expandOrCollapse(position: Int, animate: Boolean = true, notify: Boolean = true, payload: Any? = null): Int {
        val node = data[position] as? BaseExpandNode ?: return 0
        return if (node.isExpanded) collapse(position, animate, notify, payload)
        else expand(position, animate, notify, payload)
    }

    /**
     * Collapses the expanded siblings of the node at [position] (nodes with the same parent), then
     * expands it. [isExpandedChild]: also expand every expandable node under it. [isCollapseChild]:
     * also mark the expandable nodes under the collapsed siblings collapsed.
     */
    fun expandAndCollapseOther(
        position: Int,
        isExpandedChild: Boolean = false,
        isCollapseChild: Boolean = true,
        animate: Boolean = true,
        notify: Boolean = true,
        payload: Any? = null
    ) {
        val parentPosition = findParentNode(position)
        var target = position
        // From the end, so collapsing a sibling never moves a row still to be visited.
        for (i in data.indices.reversed()) {
            val sibling = data[i]
            if (i == target || sibling !is BaseExpandNode || !sibling.isExpanded) continue
            if (findParentNode(i) != parentPosition) continue
            val removed = collapse(i, animate, notify, payload)
            if (isCollapseChild) setExpandedBelow(sibling, false)
            if (i < target) target -= removed
        }
        val node = data[target]
        if (isExpandedChild && node is BaseExpandNode && !node.isExpanded) setExpandedBelow(node, true)
        expand(target, animate, notify, payload)
    }

    /** The position of the parent of the node at [position], or -1 for a top-level node. */
    fun findParentNode(position: Int): Int {
        val node = data[position]
        for (i in position - 1 downTo 0) {
            if (data[i].getChildNode()?.any { it === node } == true) return i
        }
        return -1
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = checkNotNull(providers.get(viewType)) { "No node provider for view type $viewType" }
        return createBaseViewHolder(parent.getItemView(provider.layoutId))
    }

    final override fun convert(holder: BaseViewHolder, item: BaseNode) {
        providers.get(holder.itemViewType)?.convert(holder, item)
    }

    override fun onBindItem(holder: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        if (payloads.isEmpty()) convert(holder, item)
        else providers.get(holder.itemViewType)?.convert(holder, item, payloads)
    }

    /** Taps go to the adapter's listeners when set, and otherwise to the row's provider. */
    override fun bindViewClickListener(holder: BaseViewHolder) {
        super.bindViewClickListener(holder)
        val provider = providers.get(holder.itemViewType) ?: return
        if (onItemClickListener == null) {
            holder.itemView.setOnClickListener { v ->
                dataPosition(holder)?.let { provider.onClick(holder, v, data[it], it) }
            }
        }
        for (id in provider.childClickViewIds) {
            holder.getViewOrNull<View>(id)?.setOnClickListener { v ->
                dataPosition(holder)?.let { provider.onChildClick(holder, v, data[it], it) }
            }
        }
    }

    override fun isFullSpanType(viewType: Int): Boolean =
        viewType in fullSpanTypes || super.isFullSpanType(viewType)

    private fun flatten(nodes: Collection<BaseNode>): MutableList<BaseNode> {
        val rows = ArrayList<BaseNode>()
        for (node in nodes) {
            rows.add(node)
            appendChildren(node, rows)
            (node as? NodeFooterImp)?.getFooterNode()?.let { rows.add(it) }
        }
        return rows
    }

    /** Adds the rows shown under [node]: its children (if it shows them), flattened. */
    private fun appendChildren(node: BaseNode, rows: MutableList<BaseNode>) {
        if (node is BaseExpandNode && !node.isExpanded) return
        node.getChildNode()?.let { rows.addAll(flatten(it)) }
    }

    private fun setExpandedBelow(node: BaseNode, expanded: Boolean) {
        node.getChildNode()?.forEach {
            if (it is BaseExpandNode) it.isExpanded = expanded
            setExpandedBelow(it, expanded)
        }
    }
}
