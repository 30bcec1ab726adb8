/*
 * Clears the stored system-message count, cancels notifications and posts
 * "clear_system_new_message" when the view is built. It then shows a system-message page and a
 * personal-message page in a tabbed ViewPager. The adapter reads mFragments and titleList by the
 * same index, so the two must stay in the same order and length. A "jump_shop" event delivered on
 * the main thread finishes the host activity.
 */
package com.cyrolia.module_my.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.util.NotificationUtils
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.module_my.R

import kotlinx.android.synthetic.main.fragment_home_page_message.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe:系统消息与我的消息
 */
class HomePageMessageFragment : BaseFragment() {
    private val titleList = arrayOf("系统消息", "我的消息")
    private val mFragments = ArrayList<Fragment>()

    override fun initLayoutId(): Int {
        return R.layout.fragment_home_page_message
    }

    override fun initView() {
        //清楚新消息数量
        SharedPreferencesUtil.getInstance().putValue("system_message_count",0)
        // The safe call skips cancelling when getInstance returns null.
        NotificationUtils.getInstance()?.cancelAllNotification()
        // This fragment's own messageEvent has no branch for this string, so it ignores the event.
        EventBus.getDefault().post("clear_system_new_message")
        // Entries are appended, so initView must run once per instance; a second run would give
        // four pages but only two titles.
        mFragments.add(SystemHomePageMessageFragment())
        mFragments.add(MyHomePageMessageFragment())
        requireView().my_message_viewpager.adapter = MyPagerAdapter(childFragmentManager)
        // A limit of 3 is more than the two pages, so both stay built while either is shown.
        requireView().my_message_viewpager.offscreenPageLimit = 3
        requireView().my_message_tab.setViewPager(requireView().my_message_viewpager, titleList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: String) {
        when (event) {
            "jump_shop" -> {
                finishActivity()
            }

        }
    }

    /**
     * getItem hands back the instances built in initView rather than creating new ones.
     */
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
