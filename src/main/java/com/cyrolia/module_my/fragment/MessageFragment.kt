/*
 * Shows a personal-message page (tab 0) and a system-message page (tab 1) in a tabbed ViewPager.
 * Two unread flags come from the fragment arguments and decide whether each tab gets a dot or has
 * hideMsg called on it. The adapter pairs mFragments with titleList by index, so their order must
 * match. Any of four navigation events delivered on the main thread finishes the host activity.
 */
package com.cyrolia.module_my.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.fragment.MyMessageFragment
import com.cyrolia.module_my.R

import kotlinx.android.synthetic.main.fragment_message.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : BaseFragment() {
    private val titleList = arrayOf("我的消息", "系统消息")
    private val mFragments = ArrayList<Fragment>()
    private var systemHasUnRead = false
    private var personalHasUnRead = false

    override fun initLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun initView() {
        val bundle = arguments
        // With no arguments, both flags stay false and both tabs take the hideMsg branch. A
        // missing key also reads as false.
        if (null != bundle) {
            systemHasUnRead = bundle.getBoolean("system_has_unread")
            personalHasUnRead = bundle.getBoolean("personal_has_unread")
        }
        // Add order sets the indexes: 0 is MyMessageFragment and 1 is SystemMessageFragment,
        // matching titleList and the showDot/hideMsg indexes below.
        mFragments.add(MyMessageFragment())
        mFragments.add(SystemMessageFragment())
        requireView().my_message_viewpager.adapter = MyPagerAdapter(childFragmentManager)
        requireView().my_message_viewpager.offscreenPageLimit = 3
        requireView().my_message_tab.setViewPager(requireView().my_message_viewpager, titleList)
        // For example, personal_has_unread=true and system_has_unread=false give showDot(0) and
        // hideMsg(1).
        if (personalHasUnRead) {
            requireView().my_message_tab.showDot(0)
        } else {
            requireView().my_message_tab.hideMsg(0)
        }
        if (systemHasUnRead) {
            requireView().my_message_tab.showDot(1)
        } else {
            requireView().my_message_tab.hideMsg(1)
        }
    }

    /**
     * These four strings all end the screen, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: String) {
        when (event) {
            "jump_tiku_home", "jump_course_list_for_pay", "jump_person_center", "jump_shop" -> {
                finishActivity()
            }
        }
    }

    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
