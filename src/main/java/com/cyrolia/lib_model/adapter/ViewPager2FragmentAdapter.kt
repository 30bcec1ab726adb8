/*
 * Serves a list of ready-made Fragment instances as sliding pages, and gives each page an id taken
 * from its fragment's hashCode. setData swaps the list, and createFragment records every id it
 * hands out in createdIds. containsItem accepts an id only when it was recorded and its fragment
 * is still in the list. refreshFragment and resetAllFragmentRefreshState reach into
 * LazyBaseFragmentForVp2 pages to rerun or reset their first-visible handling.
 */
package com.cyrolia.lib_model.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.widget.SlidingAdapter

class ViewPager2FragmentAdapter(fragmentManager: FragmentManager?, lifecycle: Lifecycle) :
    SlidingAdapter(fragmentManager, lifecycle) {
    private val createdIds: HashSet<Long> = HashSet()
    var fragments: ArrayList<Fragment> = arrayListOf()//  要显示的fragment

    /**
     * Notifies once after clearing and again after refilling. createdIds keeps old ids, but
     * containsItem rejects them once their fragments leave the list.
     */
    fun setData(fragmentList: List<Fragment>) {
        LogUtils.d("devtrace", this, "ViewPager2FragmentAdapter.setData", "fragmentList", fragmentList.size)
        fragments.clear()
        notifyDataSetChanged()

        fragmentList.forEach {
            fragments.add(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    /**
     * Answers true only for ids that createFragment has handed out and that are still in the list.
     */
    override fun containsItem(itemId: Long): Boolean {
        return createdIds.contains(itemId) && fragments.any { it.hashCode().toLong() == itemId }
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return "111"
    }

    /**
     * Returns the stored instance itself rather than building a new one, so the same fragment
     * object is handed out each time its position is created.
     */
    override fun createFragment(position: Int): Fragment {
        val itemId = fragments[position].hashCode().toLong()
        createdIds.add(itemId)
        return fragments[position]
    }

    fun refreshFragment(position: Int) {
        LogUtils.d("devtrace", this, "ViewPager2FragmentAdapter.refreshFragment", "fragments.size", fragments.size)
        // Positions past the end are ignored, and only a page that is currently visible to the
        // user reruns onFragmentFirstVisible.
        if (fragments.size > position) {
            val vp2Fragment = fragments[position]
            if (vp2Fragment is LazyBaseFragmentForVp2<*, *, *>) {
                if (vp2Fragment.isUserVisible) {
                    vp2Fragment.onFragmentFirstVisible()
                }
            }
        }
    }

    /**
     * 重置全部fragment刷新状态
     */
    fun resetAllFragmentRefreshState() {
        if (fragments.size > 0) {
            for (fragment in fragments) {
                if (fragment is LazyBaseFragmentForVp2<*, *, *>) {
                    fragment.resetFirstVisible()
                }
            }
        }
    }

    fun getFragment(position: Int): Fragment? {
        return if (fragments.size > position) {
            fragments[position]
        } else {
            null
        }
    }
}
