package com.cyrolia.lib_model.widget

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Fragment adapter for a ViewPager2 shown under a [SlidingTabLayout2]; each page also has a title.
 */
abstract class SlidingAdapter(fragmentManager: FragmentManager?, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager!!, lifecycle) {

    abstract fun getPageTitle(position: Int): CharSequence
}
