/*
 * Loads the question-bank category tree, marks which leaf banks the current logged-in user or
 * guest has already chosen, and passes both the chosen list and the tree to the view. refresh
 * fetches on the IO scheduler and delivers on the main thread. changeData and calculateCount walk
 * the tree recursively, rewriting select_count and isCheck in place on the passed beans.
 * changeSelect and changeChildSelect rerun that count after the view edits the selection, and
 * saveTiKuTab stores the chosen tabs and closes the screen on success.
 */
package com.cyrolia.module_tiku_online.presenter

import android.text.TextUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.NewItemBankSelectionContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 *****************************************************************
 * @Description: 选择题库
 *****************************************************************
 */
class NewItemBankSelectionPresenter : BasePresenter<NewItemBankSelectionContract.View>(), NewItemBankSelectionContract.Presenter {
    /**
     * 刷新题库选择接口
     */
    override fun refresh() {
        mView.showWaitDialog("加载中")
        addDispose(AllModelSingleton.getLeModel().tiKuClassify
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    mView.hideDialog()
                    // A logged-in user's saved banks are used; otherwise the guest list is used.
                    // Both branches copy the same six fields into fresh group beans.
                    if (UserUtils.isOnlyLogin()) {
                        val list: MutableList<TiKuOnLineGroupBean> = ArrayList()
                        for (info1 in TiKuOnLineHelper.getUserTiKu()) {
                            val info = TiKuOnLineGroupBean()
                            info.id = info1.tiku_id
                            info.app_id = info1.app_id
                            info.app_type = info1.app_type
                            info.title = info1.title
                            info.short_title = info1.short_title
                            info.check_title = info1.check_title
                            list.add(info)
                            // This runs inside the loop, so the whole tree is recounted once per
                            // saved bank against the list built so far; only the last pass counts
                            // every bank. If the saved list is empty it never runs, and the tree
                            // keeps the counts it arrived with.
                            bean.list = changeData(list, bean.list)
                        }
                        mView.showSelectTiKuData(list)
                    } else {
                        val list: MutableList<TiKuOnLineGroupBean> = ArrayList()
                        for (info1 in TiKuOnLineHelper.getTouristsTiKu()) {
                            val info = TiKuOnLineGroupBean()
                            info.id = info1.tiku_id
                            info.app_id = info1.app_id
                            info.app_type = info1.app_type
                            info.title = info1.title
                            info.short_title = info1.short_title
                            info.check_title = info1.check_title
                            list.add(info)
                            bean.list = changeData(list, bean.list)
                        }
                        mView.showSelectTiKuData(list)
                    }
                    mView.showGroupData(bean.list)
                }, { throwable: Throwable ->
                    mView.hideDialog()
                    // On failure the dialog is closed and the error is only printed, so the view
                    // gets no data.
                    throwable.printStackTrace()
                }))
    }

    /**
     * 接口信息、用户信息 处理匹配数据
     */
    private fun changeData(my: List<TiKuOnLineGroupBean>, all: List<TiKuOnLineGroupBean>): List<TiKuOnLineGroupBean> {
        // Each top-level bean is reset and then passed as both the node and the group, so its
        // leaves add to its own count.
        for (bean in all) {
            bean.select_count = 0
            calculateCount(my, bean, bean)
        }
        return all
    }

    /**
     * 递归 计算
     */
    private fun calculateCount(my: List<TiKuOnLineGroupBean>, parent: TiKuOnLineGroupBean, group: TiKuOnLineGroupBean) {
        // A leaf is a node with no children and a non-empty app_type. A childless node with an
        // empty app_type goes to the child loop below, which does nothing.
        if (parent.list.size <= 0 && !TextUtils.isEmpty(parent.app_type)) {
            for (bean in my) {
                if (bean.id == parent.id) {
                    parent.select_count = parent.select_count + 1
                    // Only the leaf and the top-level group are counted. For example, group G
                    // holding leaves A (id 5) and B (id 7), with chosen id 5, ends with A=1, G=1
                    // and B=0. Middle nodes stay at 0 because the child loop resets them.
                    if (group !== parent) group.select_count = group.select_count + 1
                    parent.isCheck = true
                    return
                }
                // This is written before each non-matching id, so an unmatched leaf ends false. If
                // the chosen list is empty, isCheck keeps its old value.
                parent.isCheck = false
            }
            return
        }
        for (bean in parent.list) {
            bean.select_count = 0
            calculateCount(my, bean, group)
        }
    }

    /**
     * 保存用户本地 tab配置
     */
    override fun saveTiKuTab(list: List<TiKuOnLineGroupBean>, changeGroupBean: TiKuOnLineGroupBean?) {
        // Tab type and id come from changeGroupBean and are null when it is null. The refresh
        // event and the activity finish happen only when saving succeeds.
        val d = TiKuOnLineHelper.saveSelectTiKuTab(list) { success ->
            if (success) {
                TiKuOnLineHelper.setCurrentTabApptype(changeGroupBean?.app_type)
                TiKuOnLineHelper.setCurrentTabAppId(changeGroupBean?.app_id)
                EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                mView.finishActivity()
            }
        }
        // The helper can return no disposable, so only a non-null one is tracked.
        if (d != null) {
            addDispose(d)
        }
    }

    /**
     * 修改选择
     */
    override fun changeSelect(my: List<TiKuOnLineGroupBean>, all: List<TiKuOnLineGroupBean>) {
        // The counts change in place on all, so the returned list is not needed.
        changeData(my, all)
    }

    /**
     * 修改选择，重新计算各分组的选中数
     */
    override fun changeChildSelect(my: List<TiKuOnLineGroupBean>, all: List<TiKuOnLineGroupBean>): List<TiKuOnLineGroupBean> {
        for (bean in all) {
            bean.select_count = 0
            calculateCount(my, bean, bean)
        }
        return all
    }
}
