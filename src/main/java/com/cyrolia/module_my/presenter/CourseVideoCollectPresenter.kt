/*
 * Presenter for the collected-course-video screen. initData reads cate_id, media_id and action
 * from the Bundle. getRefreshList and getMoreList load the collected videos for cateId on an IO
 * thread and pass them to the view on the main thread. onEditClick flips the edit-mode flag.
 * cancelVideoCollect removes the selected videos in one request. Every subscription goes through
 * addDispose, and initData has to run first, because otherwise cateId stays null when the list is
 * fetched.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.CourseVideoCollectContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseVideoCollectPresenter : BasePresenter<CourseVideoCollectContract.View>(), CourseVideoCollectContract.Presenter {

    /**
     * Null when there is no bundle or no cate_id key; it is passed unchanged to
     * getCollectVideoList.
     */
    private var cateId: String? = null
    fun getCateId() = cateId

    private var isVideoEdit = false
    fun isVideoEdit() = isVideoEdit

    /**
     * Reading this before initData throws UninitializedPropertyAccessException; initData stores ""
     * when the key is missing.
     */
    lateinit var mMediaId: String

    var mAction = -1

    override fun initData(bundle: Bundle?) {
        cateId = bundle?.getString("cate_id")
        mMediaId = bundle?.getString("media_id") ?: ""
        mAction = bundle?.getInt("action", -1) ?: -1
    }

    override fun refresh() {

    }

    override fun getRefreshList() {
        val disposable = AllModelSingleton.leCourseModel.getCollectVideoList(cateId)
            .doOnNext {
                it.forEach {
                    it.is_coll = "1"
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The list is cached before item_level and item_type are set below.
                CourseHelper.setCollectVodList(it)

                it.forEach { item ->
                    item.item_level = 0
                    item.item_type = 2
                }
                mView.showRefreshList(it)
            }, {
                // On failure the view still gets an empty list after the error.
                mView.showError(WebManager.setThrowable(it))
                mView.showRefreshList(arrayListOf())
            })
        addDispose(disposable)
    }

    override fun getMoreList() {
        val disposable = AllModelSingleton.leCourseModel.getCollectVideoList(cateId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Unlike the refresh path, this path does no is_coll marking, no caching and no
                // level/type setting.
                mView.showMoreList(it)
            }, {
                mView.showError(WebManager.setThrowable(it))
                mView.showMoreList(arrayListOf())
            })
        addDispose(disposable)
    }

    override fun onEditClick() {
        isVideoEdit = !isVideoEdit
        mView.showEdit(isVideoEdit)
    }

    override fun cancelVideoCollect(videoList: MutableList<ItemVideoDetailsBean>) {
        // An empty selection returns before any dialog or request.
        if (videoList.size == 0) {
            return
        }
        val videoIdList = videoList.map {
            it.id
        }
        // For example, ids 3, 7 and 12 become "3,7,12".
        val videoIds = videoIdList.joinToString(",")

        mView.showWaitDialog("")
        val disposable = AllModelSingleton.leCourseModel.cancelMoreCollectVideo(videoIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.cancelSuccess()
                mView.hideDialog()
            }, {
                // cancelSuccess is not called on failure, so the view only closes the dialog and
                // shows the error.
                mView.hideDialog()
                mView.showError(WebManager.setThrowable(it))
            })
        addDispose(disposable)

    }
}
