/*
 * Feeds a ViewPager a fixed list of fragments with matching tab titles. The titles and fragments
 * are held in two separate collections, both looked up by page position.
 */
package com.cyrolia.lib_model.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonPagerAdapter : FragmentPagerAdapter {
    var titleList = arrayOf<String>()
    var fragmentList = ArrayList<Fragment>()

    constructor(fm: FragmentManager) : super(fm)


    /**
     * The passed list is stored by reference, so setContentData clears and refills the caller's
     * own list.
     */
    constructor(fm: FragmentManager, titleList: Array<String>, fragmentList: ArrayList<Fragment>) : super(fm) {
        this.titleList = titleList
        this.fragmentList = fragmentList
    }

    override fun getItem(position: Int): Fragment {

        return fragmentList.get(position)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * titleList must have at least as many entries as fragmentList, or this throws for the extra
     * pages.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titleList.get(position)
    }

    fun setTitleData(titleList: Array<String>) {
        this.titleList = titleList
    }

    /**
     * Only the list contents change; nothing here notifies the pager.
     */
    fun setContentData(contentList: List<Fragment>) {
        fragmentList.clear()
        fragmentList.addAll(contentList)
    }

    // Pages are kept; nothing is destroyed here.
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    }
}
