/*
 * Fetches the courses of one group and sends a tapped course to the screen that fits it. initData
 * takes the group id from the launch Bundle, and it must run before refresh requests the list.
 * goNext uses only fields of the tapped item.
 */
package com.cyrolia.module_course.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.GoodsItemData
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.module_my.contract.CourseGroupContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseGroupPresenter: BasePresenter<CourseGroupContract.View>(),CourseGroupContract.Presenter{

    private var groupId:String=""

    override fun initData(bundle: Bundle?) {
        // Becomes empty when the entry is missing, and refresh then requests with an empty id.
        groupId=bundle?.getString("group_id")?:""
    }

    override fun refresh() {
        val disposable = AllModelSingleton.getLeShopModel().getCourseGroupList(groupId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list: List<GoodsItemData> -> mView.showCourseList(list.toMutableList()) }) { throwable: Throwable? ->
                mView.showCourseList(mutableListOf())
            }
        addDispose(disposable)
    }

    override fun goNext(item: GoodsItemData) {
        // is_course "2" marks a nested group, so the same group screen opens again with this
        // item's id as the new group id.
        if (item.is_course == "2") {
            ARouter.getInstance().build("/course/CourseGroupActivity")
                .withString("group_id", item.id)
                .withString("title", item.title)
                .navigation()
        } else {
            // Unlocked courses go straight to the video list; any other course opens the shop
            // detail for its service_id.
            if (item.is_unlock == "1") {
                ARouter.getInstance().build("/course/CourseVideoListActivity")
                    .withString("id", item.id)
                    .withString("from", "homePage")
                    .navigation()
            } else {
                ARouterUtils.goToShopDetailActivity(item.service_id,"1")
            }
        }
    }
}
