/*
 * Displays only the null_data layout and does no setup of its own.
 */
package com.cyrolia.module_my.fragment

import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.module_my.R

class SystemHomePageMessageFragment : BaseFragment() {
    override fun initLayoutId(): Int = R.layout.null_data
    override fun initView() {

    }
}
