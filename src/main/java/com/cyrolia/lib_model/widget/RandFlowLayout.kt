/*
 * Wraps a TagFlowLayout, inflated from a layout into this LinearLayout, and shows a list of
 * RandFlowTag chips, each cut to the last word of its name, with a lock icon and mask on locked
 * tags. setData must run before the selection helpers do anything, since it builds the adapter and
 * the click handler. A click on a locked tag opens an unlock dialog. A click on an isAll tag
 * toggles the select-all state kept in isSelectAll. Any other click drops the isAll indices from
 * the selection. After each click on an unlocked tag, the listener receives the selected ordinary,
 * unlocked tags.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.tiku.RandFlowTag
import com.cyrolia.lib_model.help.DialogHelper
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.greenrobot.eventbus.EventBus

/**
 * 随机标签列表
 */
class RandFlowLayout @JvmOverloads constructor(private val mContext: Context,attrs: AttributeSet? = null,defStyleAttr:Int=0) :LinearLayout(mContext,attrs,defStyleAttr){
    private var flowLayout: TagFlowLayout? = null
    private var mAdapter: TagAdapter<RandFlowTag>? = null
    private var mListener: ((List<RandFlowTag>) -> Unit)?=null
    /**
     * Kept so that unSelectAll, selectAll and getItemBean can see the data. It stays null until
     * setData runs.
     */
    var mList: List<RandFlowTag>? = null
    var mInflater: LayoutInflater? = null
    private var isMultiChoose = true
    /**
     * Set to true only by a click on an isAll tag or by selectAll. It decides whether the next
     * click on an isAll tag clears the selection or selects.
     */
    var isSelectAll: Boolean = false
    /**
     * Chooses which EventBus string the unlock dialog posts when confirmed.
     */
    var isChapter = false
    /**
     * An empty value stops the unlock dialog from showing. The locked tag is still removed from
     * the selection.
     */
    private var lockToast = "请解锁"

    init{
        initView()
    }

    /**
     * Only false changes the flow layout, by capping selection at one tag. true just records the
     * flag and leaves any earlier cap in place.
     */
    fun setMulti(value: Boolean) {
        isMultiChoose = value
        if (!value) {
            if (flowLayout != null) {
                flowLayout!!.maxSelectCount = 1
            }
        }
    }

    private fun initView() {
        mInflater = LayoutInflater.from(mContext)
        // The layout is inflated without a parent, so its root layout attributes are not applied.
        // addView then gives it this LinearLayout's default params.
        val root: View? = mInflater?.inflate(
            R.layout.layout_tiku_common_rand_flow_layout,
            null
        )
        if (root != null) {
            flowLayout =
                root.findViewById<View>(R.id.flowLayout) as TagFlowLayout?
            if (!isMultiChoose && flowLayout != null) {
                flowLayout!!.maxSelectCount = 1
            }
        }
        addView(root)
    }

    /**
     * Each call builds a new adapter and replaces the click handler. The adapter is attached last,
     * once the handler is in place.
     */
    fun setData(list: MutableList<RandFlowTag>, listener: (List<RandFlowTag>) -> Unit) {
        mList = list
        mListener = listener
        mAdapter = object : TagAdapter<RandFlowTag>(list) {
            override fun getView(
                parent: FlowLayout,
                position: Int,
                bean: RandFlowTag
            ): View {
                val view = mInflater?.inflate(R.layout.item_tiku_rand_tag, parent, false)!!
                val tv: TextView = view.findViewById(R.id.tv_tag)
                val lock: ImageView = view.findViewById(R.id.iv_lock)
                val mask: View = view.findViewById(R.id.view_mask)
                // Locked tags show the lock icon and a mask over the chip. Unlocked tags hide
                // both.
                if (bean.isLock){
                    lock.visibility = VISIBLE
                    mask.visibility = VISIBLE
                }else{
                    lock.visibility = GONE
                    mask.visibility = GONE
                }
                // The trimmed name is cut to its last space-separated word. For example, "Chapter
                // 3 Algebra" shows as "Algebra".
                var label = bean.name.trim()
                if (label.contains(" ")){
                    val s = label.split(" ")
                    if (s.isNotEmpty()){
                        label = s[s.size - 1]
                    }
                }else if (label.contains(" ")){
                    val s = label.split(Regex("\\s+"))
                    if (s.isNotEmpty()){
                        label = s[s.size - 1]
                    }
                }

                tv.text = label
                return view
            }
        }

        flowLayout?.let {fl->
            fl.setOnTagClickListener { view, position, parent ->
                val bean = list[position]
                // The flow layout's own selection set is edited in place and then pushed back
                // through the adapter.
                val selectedList: MutableSet<Int>? =
                    flowLayout?.selectedList

                // A locked tag is taken out of the selection, so it never counts as selected. If
                // the user confirms the dialog, a string event is posted on the default EventBus.
                if (bean.isLock){
                    selectedList?.remove(position)
                    mAdapter?.setSelectedList(selectedList)
                    if (!StringUtils.isEmpty(lockToast)){
                        DialogHelper.showDialog(mContext, lockToast, "", "去解锁"){isOk->
                            if (isOk){
                                if (isChapter){
                                    EventBus.getDefault().post("GOTO_HOME_CHAPTER_TAB")
                                }else{
                                    EventBus.getDefault().post("GOTO_HOME_YEAR_TAB")
                                }
                            }
                        }
                    }
                }else{
                    // Tapping an isAll tag toggles. If select-all is on, the selection is cleared.
                    // Otherwise only the unlocked isAll indices are selected, not the ordinary
                    // tags. For example, with [All, A, B(locked)] the selection becomes {0}.
                    if (bean.isAll) {
                        if (isSelectAll) {
                            mAdapter?.setSelectedList(HashSet())
                            isSelectAll = false
                        } else {
                            val toBeStored = HashSet<Int>()
                            list.forEachIndexed { index, item1 ->
                                if (!item1.isLock){
                                    if (item1.isAll) {
                                        toBeStored.add(index)
                                    }
                                }
                            }

                            mAdapter?.setSelectedList(toBeStored)
                            isSelectAll = true
                        }
                    } else {
                        // Both branches remove every isAll index and clear isSelectAll, so
                        // touching an ordinary tag ends the select-all state.
                        if (selectedList != null && !selectedList.contains(position)) {
                            (selectedList as HashSet<Int>).remove(position)
                            list.forEachIndexed { index, item1 ->
                                if (item1.isAll) {
                                    selectedList.remove(index)
                                }
                            }
                            mAdapter?.setSelectedList(selectedList)
                            isSelectAll = false
                        } else if (selectedList != null) {
                            list.forEachIndexed { index, item1 ->
                                if (item1.isAll) {
                                    (selectedList as HashSet<Int>).remove(index)
                                }
                            }
                            mAdapter?.setSelectedList(selectedList)
                            isSelectAll = false
                        }
                    }

                    // isAll and locked tags are filtered out, so a selection made up only of isAll
                    // tags gives the listener an empty list.
                    val selected = ArrayList<RandFlowTag>()
                    val selectedIndexes = getSelectedList()
                    selectedIndexes?.forEach { index->
                        if (!list[index].isAll && !list[index].isLock){
                            selected.add(list[index])
                        }
                    }

                    listener(selected)
                }
                false
            }

        }

        flowLayout?.adapter = mAdapter
    }

    /**
     * Clears the selection and the flag. The adapter is only touched once setData has stored a
     * list.
     */
    fun unSelectAll() {
        isSelectAll = false
        if (mList != null) {
            val toBeStored = HashSet<Int>()
            mAdapter?.setSelectedList(toBeStored)
        }
    }

    /**
     * Checks only the first isAll tag in the list and then stops. Nothing happens if there is no
     * isAll tag or no flow layout.
     */
    fun selectAll() {
        if (mList != null) {
            val listSize: Int = mList!!.size
            var i = 0
            while (i < listSize) {
                if (mList!![i].isAll) {
                    if (flowLayout == null) {
                        break
                    }
                    flowLayout?.setChecked(i)
                    isSelectAll = true
                    break
                }
                i++
            }
        }
    }

    fun setCheckIndex(index: Int) {
        flowLayout?.setChecked(index)
    }

    fun getSelectedList(): Set<Int>? {
        return flowLayout?.selectedList
    }

    /**
     * Returns null when there is no data or the position is at or past the end of the list.
     */
    fun getItemBean(position: Int): RandFlowTag? {
        if (mList == null || mList!!.size <= position) {
            return null
        }
        return mList!![position]
    }

    val flow: TagFlowLayout?
        get() = flowLayout

    val adapter: TagAdapter<RandFlowTag>?
        get() = mAdapter

    /**
     * Clears the selection first, then sets the enabled state on each chip currently in the flow
     * layout.
     */
    fun setEnable(enable: Boolean){
        flowLayout?.let { fLayout ->
            unSelectAll()
            val childCount = fLayout.childCount
            for (i in 0 until childCount) {
                flowLayout!!.getChildAt(i).isEnabled = enable
            }

        }
    }

    fun setLockToast(toast: String){
        lockToast = toast
    }

    /**
     * Sets the dialog text and the isChapter choice together. This decides which tab event a
     * confirmed unlock posts.
     */
    fun setLockToast(toast: String,isChapter: Boolean){
        lockToast = toast
        this.isChapter = isChapter
    }
}
