package com.cyrolia.module_my.fragment

import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.module_my.R

/**
 * The "my messages" page of HomePageMessageFragment; like its system sibling it shows only the
 * no-data layout.
 */
class MyHomePageMessageFragment : BaseFragment() {
    override fun initLayoutId(): Int = R.layout.null_data
    override fun initView() {

    }
}
