/*
 * Loads a question-bank tab's chapter tree and hands it to the view, and also clears chapter
 * locks. setConfigData copies the launch Bundle into the fields, so it has to run before
 * getChapterList. getChapterList first shows or hides the filter banner, then picks a remote
 * request by type, runs it on the io scheduler and delivers the result on the main thread. There,
 * getLevel fills in depth and counts on every node before showChapterList. Each subscription is
 * passed to addDispose so it follows the presenter's lifecycle.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.bean.online.OnLineChapterParentBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UMEventUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.SubjectContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubjectPresenter : BasePresenter<SubjectContract.View>(), SubjectContract.Presenter {


    var type = ""
    /**
     * Read in the "collect" branch, where COMMENT requests with "2" and every other value with
     * "1". It is also copied onto every chapter node.
     */
    var collType = ""  // 如果是收藏 是收藏题目，还是收藏评论

    var app_id = ""
    var app_type = ""
    var user_id = ""
    /**
     * Falls back to "4" when the bundle lacks it. The values "4", "5" and "6" also start loading
     * the answer record after a successful load.
     */
    var tab_type = ""//年专项模考节点

    /**
     * Only the "default" branch reassigns this, so every other branch sends whatever value it last
     * held, "" at first.
     */
    var year = ""
    /**
     * Never assigned in this class, so requests send "" unless a caller sets it.
     */
    var maxMinYear = ""
    var tabId = ""
    var isRefreshData = false

    override fun setConfigData(bundle: Bundle?) {
        // With a null bundle every field takes its fallback, for example type "default" and
        // collType QUESTION.
        tabId = bundle?.getString("tab_id") ?: ""
        tab_type = bundle?.getString("tab_type") ?: "4"
        app_id = detailAppId(bundle?.getString("app_id"))
        app_type = detailAppType(bundle?.getString("app_type"))

        // Selects the request branch in getChapterList. A value that no branch matches leaves the
        // observable null, so nothing is requested.
        type = bundle?.getString("wrong_type") ?: "default"
        collType = bundle?.getString("coll_type") ?: ArouterParams.CollType.QUESTION

        user_id = UserUtils.getBigUserID()
    }

    override fun getChapterList() {
        // The banner is settled from the saved filters before the request starts, so it shows even
        // if the load fails.
        setSiftLayout()
        getChapterList(type, app_id, app_type)
    }

    private fun setSiftLayout() {

        val yearStr = TiKuOnLineHelper.getYearStringByYear(TiKuOnLineHelper.getHomeSelectYear(app_type)
                ?: "")//得到筛选的年份字符串
        val sxStr = TiKuOnLineHelper.getVodStringByVod(TiKuOnLineHelper.getHomeSelectVod(app_type)
                ?: "")//得到筛选的所有类型
        // The banner shows only for the default chapter list, and only when a year is filtered or
        // the type filter is not "全部" (all). For example, yearStr "" with sxStr "全部" hides it.
        if ("default" == type && (checkNotEmpty(yearStr) || sxStr != "全部")) { //默认章节  才展示筛选界面
            val builder = StringBuilder(" 您对题目进行了筛选：")
            // With both filters set, the text reads the year, a comma, then the type.
            if (checkNotEmpty(yearStr) && sxStr != "全部") {
                builder.append(yearStr)
                builder.append(",")
                builder.append(sxStr)
            } else if (checkNotEmpty(yearStr)) {
                builder.append(yearStr)
            } else {
                builder.append(sxStr)
            }
            mView.showSiftLayout(builder.toString())
        } else {
            mView.hideSiftLayout()
        }
    }

    override fun requestUnlock(type: String, item: UnlockBean) {
        // Only OnLineChapterBean items are unlocked, and any other UnlockBean is ignored. A
        // failure is only printed, so the view gets no callback.
        if (item is OnLineChapterBean) {
            val de = AllModelSingleton.getLeAppModel().clearLock(
                    item.id,
                    "1",
                    item.unlock_type,
                    app_id,
                    app_type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mView.unlockSuccess()
                    }, {
                        it.printStackTrace()
                    })
            addDispose(de)
        }
    }

    /**
     * Does nothing. Reloading goes through getChapterList.
     */
    override fun refresh() {
    }

    /**
     * 得到章节列表
     */
    private fun getChapterList(type: String, app_id: String, app_type: String) {
        var observable: Observable<OnLineChapterParentBean>? = null
        when (type) {
            "default" -> {
                // 全部顶部是年份
                val tempyear = TiKuOnLineHelper.getHomeSelectYear(app_type)
                // Normalises the saved year before sending it. "2019-2020-x" becomes "2019-2020",
                // while "2019" or a value starting with "-" such as "-1" passes unchanged.
                if (tempyear.isNullOrEmpty()) {
                    year = ""
                } else {
                    year = if (tempyear.contains("-") && !tempyear.startsWith("-")) {
                        val strs = tempyear.split("-")
                        if (strs.size > 1) {
                            "${strs[0]}-${strs[1]}"
                        } else {
                            ""
                        }
                    } else {
                        tempyear
                    }
                }
                observable = AllModelSingleton.getLeModel().getHomeChapterList(tabId, year,
                        TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                        TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type), app_id, app_type)
            }
            "collect" -> {
                observable = if (collType == ArouterParams.CollType.COMMENT) {
                    //收藏
                    AllModelSingleton.getLeModel().getHomeCollChapterList(tabId, ArouterParams.ChapterSource.COLLECTION, "2", year,
                            TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                            TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type), maxMinYear, app_id, app_type)
                } else {
                    //收藏
                    AllModelSingleton.getLeModel().getHomeCollChapterList(tabId, ArouterParams.ChapterSource.COLLECTION, "1", year,
                            TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                            TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type), maxMinYear, app_id, app_type)
                }
            }
            "comment" -> {
                observable = AllModelSingleton.getLeModel().getHomeWrongChapterList(tabId, ArouterParams.ChapterSource.COMMENT, year,
                        TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                        TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type), maxMinYear, app_id, app_type)
            }
            "wrong" -> {
                observable = AllModelSingleton.getLeModel().getHomeWrongChapterList(tabId, ArouterParams.ChapterSource.WRONG, year,
                        TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                        TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type), maxMinYear, app_id, app_type)
            }
            "note" -> {
                observable = AllModelSingleton.getLeModel().getHomeWrongChapterList(tabId, ArouterParams.ChapterSource.NOTE, year,
                        TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                        TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type), maxMinYear, app_id, app_type)
            }
        }
        // Resets the empty view and shows the wait dialog before the request. The success and
        // error callbacks both close it.
        mView.setListEmptyView(0)
        mView.showWaitDialog("加载中")
        // The safe calls skip subscribing when no branch produced an observable.
        observable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                    isRefreshData = false
                    mView.hideDialog()

                    // getLevel annotates the nodes in place. A null list becomes an empty one.
                    val mList = getLevel(0, it.list ?: ArrayList())
                    mView.showChapterList(if (mList.isNullOrEmpty()) ArrayList() else mList as ArrayList<OnLineChapterBean>)
                    // 这几个题库类型需要读取做题记录
                    val type = when (tab_type) {
                        "4", "5", "6" -> "3"
                        else -> ""
                    }
                    // Record type "3" applies only to tab types 4, 5 and 6. The callback is empty,
                    // so only the returned disposable is kept, and only when it is not null.
                    if (type != "") {
                        val disposable = TiKuOnLineHelper.getQuestionRecord(
                                app_id,
                                app_type,
                                tabId,
                                type
                        ) { }
                        if (disposable != null) {
                            addDispose(disposable)
                        }
                    }

                }, {
                    // A failure in analytics is swallowed so that hideDialog and loadFailed still
                    // run.
                    try {
                        UMEventUtils.onEvent("HOME_LIST_ERROR", hashMapOf(Pair("tab_type", tab_type)))
                    } catch (e: Exception) {
                    }
                    mView.hideDialog()
                    mView.loadFailed()
                    it.printStackTrace()
                })

    }

    /**
     * Walks the tree depth-first, giving top nodes level 0 and each child its parent's level plus
     * 1. It copies the presenter's type, tab_type and collType onto every node, parses the count
     * strings, treating null or empty as 0, and sets answerNumInt to right plus wrong. For
     * example, right_count "3" and wrong_count "2" give 5. The same list is returned.
     */
    private fun getLevel(lastLevel: Int, mList: List<OnLineChapterBean>?): List<OnLineChapterBean>? {
        mList?.forEach {

            it.level = lastLevel
            it.wrong_type = this.type
            it.tab_type = this.tab_type
            it.coll_type = this.collType
            // The safe cast passes null when the children are not a MutableList of chapters.
            it.setChildNode(it.list as? MutableList<OnLineChapterBean>)
            it.countInt = if (it.count.isNullOrEmpty()) 0 else it.count!!.toInt()
            it.rightCountInt = if (it.right_count.isNullOrEmpty()) 0 else it.right_count!!.toInt()
            it.wrongCountInt = if (it.wrong_count.isNullOrEmpty()) 0 else it.wrong_count!!.toInt()
            it.answerNumInt = it.rightCountInt + it.wrongCountInt

            if (!it.list.isNullOrEmpty()) {
                getLevel(lastLevel + 1, it.list)
            }
        }
        return mList
    }


}
