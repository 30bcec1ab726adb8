/*
 * Shows the user's collections as two swipeable tabs, each a WrongQuestionFragment in "collect"
 * mode, one for questions and one for comments. initView builds both child fragments from this
 * fragment's arguments and hands them, with the titles, to a pager adapter. It then links the tab
 * strip to the pager and applies the tab style for the first tab. The page listener re-applies
 * that style whenever the selected page changes.
 */
package com.cyrolia.module_tiku_online.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.cyrolia.lib_model.adapter.CommonPagerAdapter
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.util.CommonUtils
import com.cyrolia.module_tiku_online.R
import kotlinx.android.synthetic.main.fragment_my_collection.*

/**
 * 我的收藏Fragment
 */
class CollectionFragment: BaseFragment() {
    companion object {
        /**
         * Stores both values under "app_id" and "app_type", the keys initView reads back; either
         * value may be null.
         */
        fun getInstance(
            appId: String?,
            appType: String?
        ): CollectionFragment {
            val mCollectionFragment =
                CollectionFragment()
            val bundle = Bundle()
            bundle.putString("app_id", appId)
            bundle.putString("app_type", appType)
            mCollectionFragment.arguments = bundle
            return mCollectionFragment
        }
    }

    private var mAdapter: CommonPagerAdapter? = null
    // The order must match mFragments: index 0 is the question list and index 1 is the comment
    // list, and the same array titles both the adapter and the tab strip.
    private var titleList = arrayOf("题库", "评论")
    private var mFragments = ArrayList<Fragment>()
    private var appId = ""
    private var appType = ""


    override fun initLayoutId(): Int = R.layout.fragment_my_collection

    override fun initView() {
        appId = arguments?.getString("app_id").detailAppId()
        appType = arguments?.getString("app_type").detailAppType()
        mFragments.add(
            WrongQuestionFragment.getInstance(
            arguments?.getString("app_id"),
                arguments?.getString("app_type"),
            "collect",
                ArouterParams.CollType.QUESTION
        ))
        mFragments.add(
            WrongQuestionFragment.getInstance(
                arguments?.getString("app_id"),
                arguments?.getString("app_type"),
                "collect",
                ArouterParams.CollType.COMMENT
            ))
        // childFragmentManager is used because the pages are nested inside this fragment.
        mAdapter = CommonPagerAdapter(childFragmentManager, titleList, mFragments)
        my_coll_viewpager.adapter = mAdapter
        my_coll_tab.setViewPager(my_coll_viewpager, titleList)
        CommonUtils.setTabStyle(my_coll_tab, 0)
        addListener()
    }

    private fun addListener() {
        my_coll_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int){

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Passes the new page index, so the style follows the selected tab; for example,
            // swiping to the comment page passes 1.
            override fun onPageSelected(position: Int) {
                CommonUtils.setTabStyle(my_coll_tab, position)
            }
        })
    }
}
