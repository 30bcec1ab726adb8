/*
 * Loads a goods item's reviews page by page and supplies the label row shown above them. initData
 * reads the goods id, the label list and the total count from the launch Bundle, then puts an
 * "all" label in front. refresh only pushes those labels to the view. getGoodsAppraise fetches the
 * current page, and loadMoreData moves on to the next one. The page counter and the noMore flag
 * are shared by these calls, so what load-more does depends on what earlier requests returned.
 */
package com.cyrolia.module_course.presenter

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.GoodsCommentLabel
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_course.contract.CourseAppraiseContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseAppraisePresenter: BasePresenter<CourseAppraiseContract.View>(),CourseAppraiseContract.Presenter{




    private var  isLoadMore:Boolean=false
    private var  isRefresh:Boolean=false
    /**
     * Starts at 1; only loadMoreData changes it, adding one before each further request.
     */
    private var page=1//页码

    /**
     * Set once a load-more page comes back empty or any request fails; while it is true,
     * loadMoreData stops requesting.
     */
    private var noMore=false
    fun getNoMore() = noMore
    private val PAGE_SIZE=20
    var goodId=""
    var commentAllNum="0"

    var commentTag= mutableListOf<GoodsCommentLabel>()

    override fun initData(bundle: Bundle?) {
        // Falls back to "0" when there is no Bundle or no goods_id entry.
        goodId=bundle?.getString("goods_id")?:"0"
        bundle?.getString("comment_tag")?.let {
            // Replaces the default empty list with labels parsed from the JSON array in
            // comment_tag; without that entry the list stays empty.
            commentTag= GsonUtils.fromJson(it,GsonUtils.getListType(GoodsCommentLabel::class.java))
        }
        commentAllNum=emptyWithDefault(bundle?.getString("comment_num"),"0")
        // The "全部" label always goes first and carries the total count, so two parsed labels reach
        // the view as three.
        val item=GoodsCommentLabel()
        item.name="全部"
        item.num=commentAllNum
        commentTag.add(0,item)
    }

    override fun refresh() {
        mView.showCommentTag(commentTag)
    }

    override fun getGoodsAppraise() {
        val disposable = AllModelSingleton.getLeShopModel().getAppraiseList(
            goodId, page, PAGE_SIZE
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                if (isLoadMore){
                    // On a load-more, an empty page marks the list as exhausted, but it is still
                    // appended and the load-more indicator is still finished.
                    if(list.isEmpty()){
                        noMore=true
                    }
                    mView.addData(list)
                    mView.loadMoresuccess()
                }else{
                    // A request that is not a load-more replaces the shown list instead of
                    // appending to it.
                    mView.setNewData(list)
                }
            } ) { e: Throwable ->
                ToastUtils.showShort(WebManager.setThrowable(e))
                // An error also ends paging, so later loadMoreData calls only finish the indicator
                // and show the no-more toast.
                noMore=true
                if (isLoadMore){
                    mView.loadMoresuccess()
                }
            }
        addDispose(disposable)
    }

    override fun loadMoreData() {
        isRefresh=false
        isLoadMore=true
        if (noMore){
            mView.loadMoresuccess()
            ToastUtils.showShort("没有更多数据")
        }else{
            // Incremented before the request, so the first load-more asks for page 2 with 20
            // items.
            page++
            getGoodsAppraise()
        }
    }
}
