/*
 * Serves a ViewPager with fragments and tab titles kept in two mutable lists, where the fragment
 * list sets the page count and each position's title is read from the matching tab entity.
 * destroyItem does nothing, so pages stay attached to the FragmentManager after they leave the
 * pager. clear() removes those retained fragments by rebuilding the tags that FragmentPagerAdapter
 * gives them.
 */
package com.cyrolia.lib_model.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import com.flyco.tablayout.listener.CustomTabEntity

class TabCommonPagerAdapter : FragmentPagerAdapter {
    var titleList: ArrayList<CustomTabEntity> = arrayListOf()
    var fragmentList: ArrayList<Fragment> = arrayListOf()

    private var mCurTransaction: FragmentTransaction? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * Only this constructor stores the FragmentManager; after the single-argument constructor,
     * clear() finds no manager and removes nothing.
     */
    constructor(
        fm: FragmentManager,
        titleList: ArrayList<CustomTabEntity>,
        fragmentList: ArrayList<Fragment>
    ) : this(fm) {
        mFragmentManager = fm
        this.titleList = titleList
        this.fragmentList = fragmentList

    }

    constructor(fm: FragmentManager) : super(fm)

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }


    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title list must be at least as long as the fragment list, or this index fails.
        return titleList[position].tabTitle
    }

    /**
     * Neither setter calls notifyDataSetChanged.
     */
    fun setTitleData(titleList: ArrayList<CustomTabEntity>) {
        this.titleList = titleList
    }

    fun setContentData(contentList: List<Fragment>) {
        this.fragmentList.clear()
        this.fragmentList.addAll(contentList)
    }

    // Fragments are kept alive; nothing is removed when a page leaves the pager
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    fun clear(container: ViewGroup) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager?.beginTransaction()
        }
        // getItemId defaults to the position, so the fragment at position 2 in a container with id
        // X has the tag "android:switcher:X:2"; the container must be the one the pager used.
        var size = fragmentList.size
        for (i in 0 until size) {
            val itemId = getItemId(i)
            var tag = makeFragmentName(container.id, itemId)
            val fragment = mFragmentManager?.findFragmentByTag(tag)
            if (fragment != null) {
                mCurTransaction?.remove(fragment)
            }
        }
        // Commits synchronously, allowing state loss, and resets the transaction so the next
        // clear() starts a fresh one.
        mCurTransaction?.commitNowAllowingStateLoss()
        mCurTransaction = null
    }

    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:${viewId}:$id"
    }

}
