/*
 * Runs a search screen for online questions. Before a search it can show a row of ad tags; after
 * one it shows a result list with pull-to-refresh and load-more. Keyboard submit, the search
 * button, refresh and load-more all read the trimmed text of the SearchView's inner EditText. Each
 * passes that text, with the app id and type from the arguments, to the presenter. The presenter
 * answers through showSearchAd, showSearchResult, refreshSuccess and loadMoreSuccess.
 */
package com.cyrolia.module_tiku_online.fragment

import android.util.TypedValue
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.HomeSearchAdapter
import com.cyrolia.module_tiku_online.contract.HomeSearchContract
import com.cyrolia.module_tiku_online.presenter.HomeSearchPresenter
import com.zhy.view.flowlayout.TagFlowLayout

class HomeSearchFragment
    : BasePresenterFragment<String, HomeSearchContract.View, HomeSearchContract.Presenter>()
    , HomeSearchContract.View {
    // Returns the same instance that every listener below calls, so the base class and this
    // fragment share one presenter.
    override fun getPresenter(): HomeSearchPresenter = mPresenter
    private var mPresenter = HomeSearchPresenter()

    // Stays null until initRecycleView runs, so the safe calls in showSearchResult do nothing if
    // results arrive before the list is built.
    private var mAdapter: HomeSearchAdapter? = null


    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_search
    }

    // Sets the title bar's top margin to the status bar height so it sits below the status bar.
    // The cast needs the bar's parent to be a FrameLayout, or it throws ClassCastException.
    override fun initView() {
        super.initView()
        (requireView().findViewById<LinearLayout>(R.id.ll_title_bar).layoutParams as FrameLayout.LayoutParams)
            .topMargin = BarUtils.getStatusBarHeight()
        // search_src_text is the EditText inside the appcompat SearchView. Clearing its background
        // drops the default field underline.
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).background = null
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).hint = mActivity.resources.getString(R.string.search_edit_hint)
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
        SkinManager.get().setTextViewColor(requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text), R.color.black_333333)
        // The hint colour is picked once from the night-mode state when the view is built. The
        // text colour above goes through SkinManager instead.
        if (NightModeUtil.isNightMode()) {
            requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).setHintTextColor(mActivity.resources.getColor(R.color.color_666666))
        } else {
            requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).setHintTextColor(mActivity.resources.getColor(R.color.color_999999))
        }
        initRecycleView()
        addListener()
        // Focus is requested last, after the list and listeners are set up, so the cursor is in
        // the search box when the screen opens.
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).isFocusable = true
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).isFocusableInTouchMode = true
        requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).requestFocus()
    }

    override fun showSearchAd(list: List<ItemAdBean>?) {
        // A null or empty ad list hides both the "search" title and the tag row instead of leaving
        // an empty section.
        if (list.isNullOrEmpty()) hideSearchLayout() else {
            val layout = requireView().findViewById<TagFlowLayout>(R.id.tfl_search_ad)
            layout.adapter = SearchAdAdapter(list, this)
            // The position indexes the same list given to the adapter. Returning true marks the
            // tag click as handled.
            layout.setOnTagClickListener { view, position, parent ->
                ADJumpUtils.jumpActivityNew(list[position].and_url, "", mActivity)
                true
            }
            showSearchLayout()
        }

    }

    // Only stops the refresh indicator. The data itself arrives through showSearchResult.
    override fun refreshSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
    }

    override fun loadMoreSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    override fun showSearchResult(mList: ArrayList<OnlineQuestionBean>) {
        // Splits on single spaces and drops empty pieces. For example, "a  b" splits to ["a", "",
        // "b"] and keeps ["a", "b"].
        val word = mView.findViewById<EditText>(R.id.search_src_text).text.toString().trim().split(" ")
        val searchList = arrayListOf<String>()
        word.forEach {
            if (it.isNotEmpty()) {
                searchList.add(it)
            }
        }
        // The empty view is set again on every result and shows "暂无数据" when mList is empty.
        mAdapter?.setEmptyView(showLogoNullDataView("暂无数据"))
        // The search words are handed over before setList, so they are already set when the new
        // list is applied.
        mAdapter?.setSearchContent(searchList)
        mAdapter?.setList(mList)
    }

    private fun addListener() {
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Hides the ad section, then searches with the box text. Returning false leaves the
            // SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String?): Boolean {
                hideSearchLayout()
                mPresenter.refreshData(detailAppId(arguments?.getString("app_id")), detailAppType(arguments?.getString("app_type")), requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).text.trim().toString())
                return false
            }

            // Typing alone starts no search. Searches run only on submit, the search button,
            // refresh or load more.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
        // Re-reads the box text on each pull. If the text was edited without submitting, the
        // refresh searches the edited text.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout ->
            mPresenter.refreshData(
                detailAppId(arguments?.getString("app_id")),
                detailAppType(arguments?.getString("app_type")),
                requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).text.trim().toString()
            )
        }
        // Loads the next results for whatever text is in the box now, which may differ from the
        // last search.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshLayout ->
            mPresenter.loadMoreData(
                detailAppId(arguments?.getString("app_id")),
                detailAppType(arguments?.getString("app_type")),
                requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).text.trim().toString()
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            mActivity.finish()
        }
        // Same steps as keyboard submit: hide the ads, then search with the trimmed text.
        requireView().findViewById<RelativeLayout>(R.id.rl_search).clickWithTrigger {
            hideSearchLayout()
            mPresenter.refreshData(
                detailAppId(arguments?.getString("app_id")),
                detailAppType(arguments?.getString("app_type")),
                requireView().findViewById<SearchView>(R.id.search_view).findViewById<EditText>(R.id.search_src_text).text.trim().toString()
            )
        }
    }

    private fun initRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_result).linear().adapter(HomeSearchAdapter().apply {
            // A row click asks the presenter for that single question by its question_id and
            // tab_key_id, plus the app id and type.
            setItemClick {
                mPresenter.getQuestionById(
                    /*App_id*/detailAppId(arguments?.getString("app_id")),
                    /*App类型*/detailAppType(arguments?.getString("app_type")),
                    /*题ID*/it.question_id,
                    it.tab_key_id
                )
            }
            // Keeps the adapter built inside apply so showSearchResult can feed it later.
            mAdapter = this
        })
    }

    // The title and the tag row are always hidden or shown together.
    private fun hideSearchLayout() {
        requireView().findViewById<LinearLayout>(R.id.ll_search_title).gone()
        requireView().findViewById<TagFlowLayout>(R.id.tfl_search_ad).gone()
    }

    private fun showSearchLayout() {
        requireView().findViewById<LinearLayout>(R.id.ll_search_title).visible()
        requireView().findViewById<TagFlowLayout>(R.id.tfl_search_ad).visible()
    }


}
