/*
 * Serves a fixed list of fragments to a ViewPager, page i being fragments[i]; the count is the
 * list's size, and only the current page reaches resumed.
 */
package com.cyrolia.lib_model.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 页面适配器：按顺序显示给定的 fragment，只保留当前页处于 resumed
 */
class CommonFragmentPageAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
