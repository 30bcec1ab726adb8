/*
 * Tree adapter for chapter lists that registers one provider to draw SheetChapter rows and
 * forwards its setters to that provider, so lock, trial and list-mode settings live in the
 * provider's fields. After each setList it re-expands the top-level row the provider recorded on
 * its last expand.
 */
package com.cyrolia.module_tiku.adapter.tree

import com.cyrolia.lib_model.bean.tiku.SheetChapter
import com.cyrolia.lib_model.listener.OnUnlockItemClickListener
import com.cyrolia.library.adapter.base.BaseNodeAdapter
import com.cyrolia.library.adapter.base.entity.node.BaseNode

class TikuSheetExpandCompatListAdapter(data: MutableList<BaseNode>?) :
    BaseNodeAdapter(data) {

    var provider: TikuSheetExpandCompatListAdapterProvider? = null

    init {
        this.provider = TikuSheetExpandCompatListAdapterProvider()
        addNodeProvider(provider!!)

    }

    fun setListener(listener: OnUnlockItemClickListener){
        provider?.let {
            it.listener = listener
        }
    }

    fun setUnlock(unlock: String?){
        provider?.let {
            it.unlock = unlock
        }
    }

    fun setHaveTestSee(haveTestSee: Boolean){
        provider?.let {
            it.haveTestSee = haveTestSee
        }
    }

    fun setWrongType(wrongType: String){
        provider?.let {
            it.wrong_type = wrongType
        }
    }

    /**
     * Only SheetChapter nodes map to type 1, the provider's itemViewType; every other node gets
     * -1, for which no provider is registered.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when {
            data[position] is SheetChapter -> {
                1 //表示章目录
            }
            else -> {
                -1
            }
        }
    }


    /**
     * Expansion is restored without animation, and any exception thrown by expand is printed and
     * ignored so setList still completes.
     */
    override fun setList(data: Collection<BaseNode>?) {
        super.setList(data)
        if (provider != null && provider!!.expendPosition != -1) {
            try {
                expand(provider!!.expendPosition,false)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
    }

    companion object {
        /**
         * Sent as the change payload on expand and collapse so the provider's payload convert only
         * animates the arrows instead of rebinding the row.
         */
        val EXPAND_COLLAPSE_PAYLOAD = 110 //展开收起箭头的动画
    }
}
