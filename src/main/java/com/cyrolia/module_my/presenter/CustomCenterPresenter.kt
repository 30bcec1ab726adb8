/*
 * Loads the customer-service screen when refresh is called. With no network it only calls
 * showNoNet. Otherwise it starts two separate requests. The hot-issue groups are turned into
 * collapsed CustomIssueTypeBean nodes with a title and an icon. The customer-service info goes
 * straight to the view. The two results can arrive in either order. Errors from either request are
 * only printed, and the view is never told.
 */
package com.cyrolia.module_my.presenter

import com.blankj.utilcode.util.NetworkUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.personal.CustomIssueBean
import com.cyrolia.lib_model.bean.personal.CustomIssueFooterNode
import com.cyrolia.lib_model.bean.personal.CustomIssueTypeBean
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.CustomCenterContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CustomCenterPresenter : BasePresenter<CustomCenterContract.View>(), CustomCenterContract.Presenter {

    override fun refresh() {
        // When offline, no request is made.
        if (!NetworkUtils.isConnected()) {
            mView.showNoNet()
        } else {
            val disposable = AllModelSingleton.leAppModel.getHotIssueList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val nodeList = arrayListOf<CustomIssueTypeBean>()
                    it.forEach {
                        // Groups whose is_show is not "1" are left out of the list.
                        if (it.is_show == "1") {
                            val nodeItem = CustomIssueTypeBean()
                            nodeItem.isExpanded = false
                            // The keys order, logistics and other each get their own title and
                            // icon. Any other key, including a null or unknown one, falls back to
                            // the App-usage title and ic_service_question_1.
                            when (it.key) {
                                "order" -> {
                                    nodeItem.title = "订单问题"
                                    nodeItem.iconRes = R.drawable.ic_service_question_2
                                }
                                "logistics" -> {
                                    nodeItem.title = "物流问题"
                                    nodeItem.iconRes = R.drawable.ic_service_question_3
                                }
                                "other" -> {
                                    nodeItem.title = "其他问题"
                                    nodeItem.iconRes = R.drawable.ic_service_question_4
                                }
                                else -> {
                                    nodeItem.title = "App使用"
                                    nodeItem.iconRes = R.drawable.ic_service_question_1
                                }
                            }

                            // The first two problems are shown directly, and the rest become child
                            // nodes. For example, five problems give two visible entries and three
                            // children.
                            it.problem_list.forEachIndexed { index, item ->
                                if (index < 2) {
                                    nodeItem.problem_list.add(item)
                                } else {
                                    nodeItem.getChildNode().add(item)
                                }
                            }
                            // Each node gets a footer here. The footer is then taken off the last
                            // node below.
                            nodeItem.footer = CustomIssueFooterNode()
                            nodeList.add(nodeItem)
                        }
                    }
                    // With three nodes, only the first two keep their footer. With an empty list,
                    // lastOrNull is null and nothing changes.
                    nodeList.lastOrNull()?.footer = null
                    mView.showHotIssueList(nodeList)
                }, {
                    // The hot-issue list is never shown on failure.
                    it.printStackTrace()
                })
            addDispose(disposable)

            //获取客服信息
            val disposable2 = AllModelSingleton.leAppModel.getBeforeOrAfterCustomInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showCustomInfo(it)
                }, {
                    it.printStackTrace()
                })
            addDispose(disposable2)
        }
    }
}
