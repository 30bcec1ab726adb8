/*
 * Pages hold fragments in list order. `getItem` and `getCount` read `mFragmentList` directly, and
 * `addFragment` appends to that list.
 */
package com.cyrolia.lib_model.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomePagerAdapter(manager: FragmentManager): FragmentPagerAdapter(manager) {
    var manager = manager
    var mFragmentList = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment){
        mFragmentList.add(fragment)
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes to it change the pages.
     */
    fun getFragment(): ArrayList<Fragment>{
        return mFragmentList
    }
}
