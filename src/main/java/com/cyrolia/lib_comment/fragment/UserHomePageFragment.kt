/*
 * Shows a user's profile header above tabbed pages and fades in a compact title bar as the header
 * collapses. initView moves the title layouts below the status bar and installs the listeners. The
 * presenter then fills the profile through the contract setters, which look up views through
 * view!!, so they work only while the fragment's view exists. Every alpha in the collapse listener
 * is derived from the header's measured height.
 */
package com.cyrolia.lib_comment.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_comment.R
import com.cyrolia.lib_comment.contract.UserHomepageContract
import com.cyrolia.lib_comment.presenter.UserHomePagePresenter
import com.cyrolia.lib_model.adapter.CommonPagerAdapter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.tiku.QuestionTab
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.widget.CircleImageView

import java.util.ArrayList

class UserHomePageFragment : BasePresenterFragment<String, UserHomepageContract.View,UserHomepageContract.Presenter>(),UserHomepageContract.View {

    var mPresenter = UserHomePagePresenter()
    private lateinit var mAdapter: CommonPagerAdapter
    lateinit var tabList: List<QuestionTab>

    override fun getPresenter(): UserHomePagePresenter = mPresenter
    override fun initLayoutId(): Int =  R.layout.fragment_user_home_page

    override fun initView() {

        //处理状态栏
        val titleLayoutParams = mView.findViewById<View>(R.id.user_home_page_title_layout).layoutParams as RelativeLayout.LayoutParams
        // Each title layer sits one status bar height lower so that it is not drawn under the
        // status bar.
        titleLayoutParams.topMargin = BarUtils.getStatusBarHeight()
        val titleBarParams = mView.findViewById<View>(R.id.rl_title_bar1).layoutParams as Toolbar.LayoutParams
        titleBarParams.topMargin = BarUtils.getStatusBarHeight()
        val params = mView.findViewById<RelativeLayout>(R.id.rl_title_bar).layoutParams as RelativeLayout.LayoutParams
        // The outer bar spans status bar plus title, e.g. 72 px + 144 px = 216 px. This needs a
        // fixed title height, because MATCH_PARENT and WRAP_CONTENT are negative constants.
        params.height = BarUtils.getStatusBarHeight() + titleLayoutParams.height
        addListener()
    }

    private fun addListener() {
        view!!.findViewById<ImageView>(R.id.user_home_page_back_icon).clickWithTrigger {
            mActivity.finish()
        }
        view!!.findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (view!!.findViewById<RelativeLayout>(R.id.rl_header_layout) == null || view!!.findViewById<RelativeLayout>(R.id.rl_header_layout).measuredHeight == 0)
                return@OnOffsetChangedListener

            // verticalOffset is 0 when fully expanded and grows negative while collapsing, so this
            // is the scrolled fraction: 100 px of a 400 px header gives 0.25, which sets the title
            // alpha to 0.5.
            val newAlpha = (-verticalOffset.toFloat()) / view!!.findViewById<RelativeLayout>(R.id.rl_header_layout).measuredHeight
            view!!.findViewById<TextView>(R.id.user_home_page_title).alpha = newAlpha * 2

            // Up to a quarter of the header scrolled, the bar fades in at four times the rate and
            // is opaque at 0.25. Meanwhile the icon_back arrow fades from 1 to 0.5 and the title
            // stays empty.
            if (newAlpha * 2 <= 0.5f) {
                view!!.findViewById<RelativeLayout>(R.id.rl_title_bar).alpha = newAlpha * 2 * 2
                SkinManager.get().setImageDrawable(view!!.findViewById<ImageView>(R.id.user_home_page_back_icon), R.drawable.icon_back)
                view!!.findViewById<ImageView>(R.id.user_home_page_back_icon).alpha = 1 - newAlpha * 2
                view!!.findViewById<TextView>(R.id.user_home_page_title).text = ""
            } else {
                // Past a quarter, the bar stays opaque and the icon_back_black arrow rises from
                // alpha 0.5. The title copies whatever nickname the header shows at that moment.
                view!!.findViewById<RelativeLayout>(R.id.rl_title_bar).alpha = 1f
                SkinManager.get().setImageDrawable(view!!.findViewById<ImageView>(R.id.user_home_page_back_icon), R.drawable.icon_back_black)
                view!!.findViewById<ImageView>(R.id.user_home_page_back_icon).alpha = newAlpha * 2
                view!!.findViewById<TextView>(R.id.user_home_page_title).text = view!!.findViewById<TextView>(R.id.user_home_page_user_name).text
            }
        })
    }

    override fun setTabData(tabList: ArrayList<String>, mFragmentList: ArrayList<Fragment>) {
        // Pages live in childFragmentManager, nested in this fragment. The same titles feed the
        // adapter and the tab strip, and the adapter is set before the tab layout is bound to the
        // pager.
        mAdapter = CommonPagerAdapter(childFragmentManager, tabList.toTypedArray(), mFragmentList)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
        view!!.findViewById<SlidingTabLayout>(R.id.sliding_tabLayout).setViewPager(view!!.findViewById<ViewPager>(R.id.view_pager), tabList.toTypedArray())
    }

    override fun setPostgraduateName(name: String) {
        view!!.findViewById<TextView>(R.id.user_home_page_postgraduate_name).text = name
        view!!.findViewById<LinearLayout>(R.id.ll_school).visible()
    }

    override fun setUserNick(nickName: String) {
        view!!.findViewById<TextView>(R.id.user_home_page_user_name).text = nickName
    }

    override fun setUserIcon(userIcon: String) {
        /**
         * 头像
         */
        Glide.with(mActivity)
            .load(userIcon)
            .apply(GlideHelp.userIconOptions())
            .into(view!!.findViewById<CircleImageView>(R.id.user_home_page_user_icon))
    }

    override fun setOfficialIcon(isOfficial: String) {
        // Hides the school name text on every call, whatever the flag. setPostgraduateName shows
        // ll_school but not this text, so calling it afterwards does not bring the name back.
        view!!.findViewById<TextView>(R.id.user_home_page_postgraduate_name).gone()
        // Only the exact string "1" marks an official account; any other value hides the badge.
        if (isOfficial == "1") {
            Glide.with(mActivity)
                .load(SkinManager.get().getDrawable(R.drawable.icon_official))
                .into(view!!.findViewById<ImageView>(R.id.iv_official))
            view!!.findViewById<ImageView>(R.id.iv_official).visible()
        } else {
            view!!.findViewById<ImageView>(R.id.iv_official).gone()
        }
    }

}
