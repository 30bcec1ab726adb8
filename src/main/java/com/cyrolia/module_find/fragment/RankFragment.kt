/*
 * Builds a ranking screen with a collapsing header, a tab strip over a ViewPager holding one list
 * fragment, and the user's name, avatar and total ranking. initView wires the views. The tab strip
 * and the pager each push their selected index to the other, and the app bar's scroll offset
 * drives the header background's fade. initData asks the presenter for the user's rank, which
 * comes back through setUserRank into the inflated view.
 */
package com.cyrolia.module_find.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.cyrolia.lib_model.adapter.CommonFragmentPageAdapter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.app.TabEntity
import com.cyrolia.lib_model.bean.find.RankItemData
import com.cyrolia.lib_model.bean.find.UserRankData
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.CircleImageView
import com.cyrolia.module_find.R
import com.cyrolia.module_find.contract.RankContract
import com.cyrolia.module_find.presenter.RankPresenter

class RankFragment : BasePresenterFragment<String, RankContract.View, RankContract.Presenter>(),
    RankContract.View, View.OnClickListener {

    var mPresenter: RankPresenter = RankPresenter()
    /**
     * The only pager page; initView hands it this fragment's arguments.
     */
    var allRankFragment: AllRankListFragment = AllRankListFragment()

    override fun getPresenter() = mPresenter

    /**
     * Tab titles for the tab strip, one per pager page, so entry i labels page i.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun initLayoutId(): Int {
        return R.layout.fragment_rank
    }

    override fun initView() {
        super.initView()
        // Pushes the title bar below the status bar; the cast assumes the bar sits in a
        // LinearLayout.
        var layoutParams = mView.findViewById<View>(R.id.rl_title_bar).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()

        // Adds the status bar height to the collapsed height so the collapsed toolbar stays clear
        // of the status bar.
        view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout)
            .minimumHeight = view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).minimumHeight + BarUtils.getStatusBarHeight()

        allRankFragment.arguments = arguments
        val list = arrayListOf<Fragment>(allRankFragment)

        // The single tab at index 0 pairs with the single fragment at page 0 in list.
        mTabEntities.add(TabEntity("全部考生", 0, 0))
        var adapter: CommonFragmentPageAdapter = CommonFragmentPageAdapter(childFragmentManager, list)
        view!!.findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        view!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 1
        view!!.findViewById<CommonTabLayout>(R.id.rank_tab_layout).setTabData(mTabEntities)

        // Alpha is |offset| divided by totalScrollRange, going from 0 when fully expanded to 1
        // when fully collapsed. For example, an offset of -150 with a range of 300 gives 0.5.
        view!!.findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener { layout, i ->
            view!!.findViewById<ImageView>(R.id.iv_title_bg).alpha = Math.abs(i).toFloat()/ layout.totalScrollRange.toFloat()
        }

        //CommonTab监听
        view!!.findViewById<CommonTabLayout>(R.id.rank_tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab tap moves the pager to the matching page.
                view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }

        })
        //ViewPage监听
        view!!.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Swiping moves the tab indicator too, so tab and page stay in step whichever one
                // the user drives.
                view!!.findViewById<CommonTabLayout>(R.id.rank_tab_layout).currentTab = position
            }

        })

        //用户信息
        view!!.findViewById<TextView>(R.id.rank_user_name).text = UserUtils.getUserName()
        Glide.with(mActivity!!).load(UserUtils.getUserIcon()).apply(GlideHelp.defaultOptions()).into(view!!.findViewById<CircleImageView>(R.id.rank_user_icon))
        view!!.findViewById<ImageView>(R.id.rank_back).setOnClickListener(this)
    }

    override fun initData() {
        mPresenter.getUserRank()
    }

    override fun setUserRank(userRank: UserRankData?) {
        // An empty total_ranking is shown as "--".
        view!!.findViewById<TextView>(R.id.tv_top_tips).text = if (StringUtils.isEmpty(userRank!!.total_ranking)) "--" else userRank.total_ranking
    }



    override fun setRankData(rankDataList: ArrayList<RankItemData>) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon closes the whole host activity.
            R.id.rank_back -> mActivity!!.finish()
        }
    }
}
