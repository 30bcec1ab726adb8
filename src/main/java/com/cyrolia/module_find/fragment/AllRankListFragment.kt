/*
 * Shows a ranking list with a pinned row for the current user. initData and pull-to-refresh both
 * request the user's rank and the full ranking from the presenter. setUserRank fills the personal
 * row. setRankData picks a footer, clears the loading dialog and the refresh spinner, and replaces
 * the adapter data. Load-more is switched off at setup, so pull-down refresh is the only way to
 * reload.
 */
package com.cyrolia.module_find.fragment

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.RankItemData
import com.cyrolia.lib_model.bean.find.UserRankData
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_find.R
import com.cyrolia.module_find.adapter.AdapterRank
import com.cyrolia.module_find.contract.RankContract
import com.cyrolia.module_find.presenter.RankPresenter
import kotlinx.android.synthetic.main.fragment_rank_list.*

class AllRankListFragment : BasePresenterFragment<String, RankContract.View, RankContract.Presenter>(), RankContract.View {

    var mAdapter = AdapterRank()
    var mPresenter = RankPresenter()


    override fun getPresenter(): IPresenter<RankContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_rank_list
    }

    override fun initView() {
        rank_list_recycle_view.layoutManager = LinearLayoutManager(mActivity)
        rank_list_recycle_view.adapter = mAdapter
        mAdapter.setEmptyView(showNullDataView())
        // A refresh repeats the same two requests that initData makes.
        refresh_layout.setOnRefreshListener { mPresenter.getUserRank();mPresenter.getAllRank() }
        refresh_layout.finishLoadMoreWithNoMoreData()
    }

    fun finishLoad(){
        // Kotlin synthetic view lookups return null once the fragment's view is gone, so a late
        // presenter callback does not touch a missing layout.
        if(refresh_layout!=null){
            refresh_layout.finishRefresh()
        }
    }

    override fun initData() {
        mPresenter.getUserRank()
        mPresenter.getAllRank()
    }

    override fun setUserRank(userRank: UserRankData?) {
        // The !! throws if the presenter passes null, so a user rank must always be supplied.
        initPersonalItem(userRank!!)

    }

    override fun setRankData(rankDataList: ArrayList<RankItemData>) {
        // A list of 500 or more entries gets the top-500 footer, and a shorter one gets the
        // end-of-list footer. For example, 120 entries gives "已经到底了~".
        if (rankDataList.size >= 500) {
            setAdapterFootText("排行榜只展示前500名哦~")
        } else {
            setAdapterFootText("已经到底了~")
        }
        hideDialog()
        finishLoad()
        mAdapter.setNewData(rankDataList)

    }

    fun setAdapterFootText(text: String) {
        // Earlier footers are removed first, so repeated refreshes leave just one footer.
        mAdapter.removeAllFooterView()
        val textView = TextView(mActivity)
        textView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setPadding(0, SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f))
        textView.gravity = Gravity.CENTER
        textView.text = text
        mAdapter.addFooterView(textView)
    }



    fun initPersonalItem(userRank: UserRankData) {

        rl_user_rank.visibility = View.VISIBLE


        // 用户头像
        Glide.with(mActivity).load(UserUtils.getUserIcon()).apply(GlideHelp.defaultOptions()).into(adapter_rank_user_icon)

        // The avatar is dimmed to 0.7 in night mode. Nothing here sets it back to full opacity.
        if (NightModeUtil.isNightMode()) {
            adapter_rank_user_icon.alpha = 0.7f
        }
        tv_my.visible()
        // 用户名称
        adapter_rank_user_name.text = "我"
        // 用户得分
        adapter_rank_user_mark.text = if (StringUtils.isEmpty(userRank.a1) || userRank.a1 == "0") "--" else userRank.score

        // With the same test, an unranked user shows "0/" plus total_ranking. Otherwise a1 "12"
        // with total_ranking "300" gives "12/300".
        adapter_rank_user_position.text = if (StringUtils.isEmpty(userRank.a1) || userRank.a1 == "0") "0/" + userRank.total_ranking else userRank.a1 + "/" + userRank.total_ranking

        // A tap opens the current user's home using UserUtils values, not fields from userRank.
        rl_user_rank.clickWithTrigger {
            ARouterUtils.goToUserHomeActivity(UserUtils.getUserIcon(), UserUtils.getUserName(), UserUtils.getBigUserID(), UserUtils.getIsOfficialStr())
        }
    }
}
