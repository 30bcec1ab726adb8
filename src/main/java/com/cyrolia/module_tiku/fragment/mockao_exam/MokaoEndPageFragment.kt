/*
 * Static end screen that sets a fixed notice and a close button. It implements
 * MokaoEndPageContract.View without a presenter of its own.
 */
package com.cyrolia.module_tiku.fragment.mockao_exam

import android.widget.TextView
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_tiku.R
import com.cyrolia.module_tiku.contract.MokaoEndPageContract

/**
 * 模考大赛结束页面: tells the user the contest is over; the button closes the page.
 */
class MokaoEndPageFragment : BaseFragment(), MokaoEndPageContract.View {

    override fun initLayoutId(): Int = R.layout.fragment_mokao_end_page

    override fun initView() {
        // The text is set in code and overrides whatever the layout holds.
        mView.findViewById<TextView>(R.id.tv_mokao_end_tips).text = "本场模考已结束"
        mView.findViewById<TextView>(R.id.tv_mokao_end_back).clickWithTrigger {
            // Closes the hosting activity, not only this fragment.
            finishActivity()
        }
    }
}
