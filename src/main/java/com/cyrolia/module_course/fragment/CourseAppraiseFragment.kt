/*
 * Shows a course's reviews in a list that loads more pages as the user scrolls, with a header row
 * of review tag chips above them. The presenter does the fetching. initData asks it for the first
 * page, and it calls back showCommentTag, setNewData, addData and loadMoresuccess on this view.
 * The load-more listener asks the presenter for the next page. loadMoresuccess then reads the
 * presenter's getNoMore flag to close the footer, so that flag must be updated before the callback
 * runs.
 */
package com.cyrolia.module_course.fragment

import com.alibaba.android.arouter.facade.annotation.Route

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.adapter.GoodsDetailCommentAdapter
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.find.GoodsAppraiseNewDataItemData
import com.cyrolia.lib_model.bean.find.GoodsCommentLabel
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.topMarginStatusBarHeight
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.module_course.R
import com.cyrolia.module_course.contract.CourseAppraiseContract
import com.cyrolia.module_course.presenter.CourseAppraisePresenter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.fragment_course_appraise.*
import kotlinx.android.synthetic.main.header_course_appraise.view.*

@Route(path = "/course/main")
class CourseAppraiseFragment : BasePresenterFragment<String, CourseAppraiseContract.View, CourseAppraiseContract.Presenter>(),CourseAppraiseContract.View {
    /**
     * Mvp架构实现评论列表的逻辑处理
     */
    var mPresenter = CourseAppraisePresenter()

    /**
     * 评论列表的Adapter
     */
    var commentAdapter = GoodsDetailCommentAdapter()
    // Returns the mPresenter field itself, so this is the same presenter that the load-more
    // listener and loadMoresuccess talk to directly.
    override fun getPresenter(): IPresenter<CourseAppraiseContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_appraise
    }

    override fun initView() {
        super.initView()
        //顶部留出状态栏的高度
        rl_bar_layout.topMarginStatusBarHeight()
        // Pull-to-refresh is off, so the only gesture left on this layout is load-more at the
        // bottom.
        course_appraise_refresh.setEnableRefresh(false)
        // Each load-more triggers a presenter request, and the footer only stops spinning once
        // loadMoresuccess runs.
        course_appraise_refresh.setOnLoadMoreListener { mPresenter.loadMoreData() }
        course_appraice_recycleview.layoutManager = LinearLayoutManager(mActivity)
        course_appraice_recycleview.setHasFixedSize(true)
        course_appraice_recycleview.adapter = commentAdapter
        rl_back.clickWithTrigger {
            // 返回上一页
            (mActivity as BaseFragmentActivity).onBackPressed()
        }
    }

    override fun initData() {
        mPresenter.getGoodsAppraise()
    }

    /**
     * 课程-展示评论标签tag
     * @param commentTag MutableList<GoodsCommentLabel> 评论标签tag列表
     */
    @SuppressLint("InflateParams")
    override fun showCommentTag(commentTag: MutableList<GoodsCommentLabel>) {
        // An empty tag list adds no header, so the list starts straight with the reviews.
        if (commentTag.size > 0) {
            // The header is inflated without a parent, which is why the InflateParams lint warning
            // is suppressed. The adapter gives it its layout params when it adds the header.
            var headView = LayoutInflater.from(mActivity).inflate(R.layout.header_course_appraise, null)
            commentAdapter.addHeaderView(headView)
            var tag: TagFlowLayout? = headView.tfl_tag
            tag?.adapter = object : TagAdapter<GoodsCommentLabel>(commentTag){
                override fun getView(parent: FlowLayout?, position: Int, t: GoodsCommentLabel?): View {
                    var roundButton = layoutInflater.inflate(R.layout.item_comment_label, parent, false) as RoundButton
                    // A label named 好评 with num 12 shows "好评（12）". A null item would show
                    // "null（null）".
                    roundButton.text = "${t?.name}（${t?.num}）"
                    // Only the first chip gets the red fill and white text from the current skin.
                    // Every other chip keeps the style from item_comment_label.
                    if (position == 0) {
                        roundButton.setBtnSolidColor(SkinManager.get().getColor(R.color.red_f16e69))
                        roundButton.setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
                    }
                    return roundButton
                }
            }
        }
    }

    // Replaces everything in the adapter, for the first page. addData below appends later pages.
    override fun setNewData(mList: List<GoodsAppraiseNewDataItemData>) {
        commentAdapter.setNewData(mList)
    }

    override fun addData(mList: List<GoodsAppraiseNewDataItemData>) {
        commentAdapter.addData(mList)
    }

    override fun loadMoresuccess() {
        // If the presenter reports no more pages, the footer is locked into its "no more data"
        // state. Otherwise loading is finished and another load-more stays possible.
        if (mPresenter.getNoMore()) {
            course_appraise_refresh.finishLoadMoreWithNoMoreData()
        } else {
            course_appraise_refresh.finishLoadMore()
        }
    }
}
