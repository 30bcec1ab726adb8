/*
 * Loads a chapter tree of the user's notes, wrong answers, favorites or comments for either a
 * paper-set tab (tab_type "100") or an ordinary tab, and sends taps on a chapter to the matching
 * detail screen. setConfigData has to run first, because it fills the fields that both
 * getChapterList and goToNext read. getChapterList picks one model request from tab_type, type and
 * collType, runs it on the IO scheduler and handles the result on the main thread. On success,
 * getLevel walks the returned tree and stamps each node with its depth and integer counts before
 * the list reaches the view. goToNext uses the same three fields to choose an ARouter destination
 * and its extras.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.bean.online.OnLineChapterParentBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.WrongCollNoteChapterContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WrongCollNoteChapterPresenter : BasePresenter<WrongCollNoteChapterContract.View>(), WrongCollNoteChapterContract.Presenter {

    /**
     * Only ever reset to false after a successful load; nothing in this class sets it to true.
     */
    var isRefreshData: Boolean = false
    var type: String = ""
    var collType: String = ""
    var tab_type: String = ""
    var tabId: String = ""
    var app_id: String = ""
    var app_type: String = ""
    var user_id: String = ""   //user id
    /**
     * year and maxMinYear start empty and are not assigned in this class, so whatever a caller
     * stores here before loading is what the non-paper-set requests send.
     */
    var year: String = ""
    var maxMinYear: String = ""
    //套卷参数
    var sheetTypeId: String = ""


    /**
     * A null bundle is allowed: every key then takes its fallback, so tab_type becomes "4", type
     * becomes "default" and collType becomes the question collection type. app_id and app_type
     * always go through detailAppId and detailAppType.
     */
    override fun setConfigData(bundle: Bundle?) {
        this.tabId = bundle?.getString("tab_id") ?: ""
        this.tab_type = bundle?.getString("tab_type") ?: "4"
        this.app_id = detailAppId(bundle?.getString("app_id"))
        this.app_type = detailAppType(bundle?.getString("app_type"))
        // "default" matches none of the branches in getChapterList, so a bundle without wrong_type
        // leads to no request being subscribed.
        this.type = bundle?.getString("wrong_type") ?: "default"
        this.collType = bundle?.getString("coll_type") ?: ArouterParams.CollType.QUESTION
        this.sheetTypeId = bundle?.getString("sheet_type") ?: ""
        this.user_id = UserUtils.getBigUserID()
    }

    /**
     * Reads type, app_id and app_type from the fields at call time, so it has to come after
     * setConfigData.
     */
    override fun getChapterList() {
        getChapterList(type, app_id, app_type)
    }

    override fun refresh() {

    }

    private fun getChapterList(type: String, app_id: String, app_type: String) {
        // Paper-set tabs send only the tab id, source and app ids. Every other tab also sends
        // year, the two vod flags derived from tab_type and app_type, and maxMinYear.
        val compose = if (tab_type == "100") {
            //套卷
            when (type) {
                "note" -> {
                    AllModelSingleton.getLeModel().getSheetOtherChapter(tabId, ArouterParams.ChapterSource.NOTE, app_id, app_type)
                }
                "wrong" -> {
                    AllModelSingleton.getLeModel().getSheetOtherChapter(tabId, ArouterParams.ChapterSource.WRONG, app_id, app_type)
                }
                "collect" -> {
                    // In paper sets a favorite of comments is requested under the COMMENT source.
                    // The ordinary branch below keeps the COLLECTION source and tells the two
                    // kinds apart with "2" or "1" instead.
                    if (collType == ArouterParams.CollType.COMMENT) {
                        AllModelSingleton.getLeModel().getSheetOtherChapter(tabId, ArouterParams.ChapterSource.COMMENT, app_id, app_type)
                    } else {
                        AllModelSingleton.getLeModel().getSheetOtherChapter(tabId, ArouterParams.ChapterSource.COLLECTION, app_id, app_type)
                    }
                }
                "comment" -> {
                    AllModelSingleton.getLeModel().getSheetOtherChapter(tabId, ArouterParams.ChapterSource.COMMENT, app_id, app_type)
                }
                else -> {
                    null
                }
            }
        } else {
            when (type) {
                "note" -> {
                    AllModelSingleton.getLeModel().getHomeWrongChapterList(tabId, ArouterParams.ChapterSource.NOTE, year,
                            TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                            TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type),
                            maxMinYear,
                            app_id,
                            app_type
                    )
                }
                "wrong" -> {//错题
                    AllModelSingleton.getLeModel().getHomeWrongChapterList(tabId, ArouterParams.ChapterSource.WRONG, year,
                            TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                            TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type),
                            maxMinYear,
                            app_id,
                            app_type
                    )
                }
                "collect" -> {//收藏
                    if (collType == ArouterParams.CollType.COMMENT) {
                        AllModelSingleton.getLeModel().getHomeCollChapterList(tabId, ArouterParams.ChapterSource.COLLECTION, "2", year,
                                TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                                TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type),
                                maxMinYear,
                                app_id,
                                app_type
                        )
                    } else {
                        AllModelSingleton.getLeModel().getHomeCollChapterList(tabId, ArouterParams.ChapterSource.COLLECTION, "1", year,
                                TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                                TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type),
                                maxMinYear,
                                app_id,
                                app_type
                        )
                    }
                }
                "comment" -> { //评论
                    AllModelSingleton.getLeModel().getHomeWrongChapterList(tabId, ArouterParams.ChapterSource.COMMENT, year,
                            TiKuOnLineHelper.getHomeSelectIsVod(tab_type, app_type),
                            TiKuOnLineHelper.getHomeSelectIsHighVod(tab_type, app_type),
                            maxMinYear,
                            app_id,
                            app_type
                    )
                }
                else -> {
                    null
                }
            }
        }

        // The empty view and the waiting dialog are set before subscribing, so the dialog is
        // already up when the result arrives.
        mView.setListEmptyView(0)
        mView.showWaitDialog("加载中")
        // When no branch matched, compose is null and nothing is subscribed.
        compose?.let {
            it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        isRefreshData = false
                        mView.hideDialog()
                        // A null list from the server becomes an empty ArrayList. getLevel mutates
                        // the nodes in place and hands back the same list instance.
                        val getList = getLevel(0, it.list ?: ArrayList())
                        // The cast relies on getLevel returning the list it was given. An empty
                        // result is replaced by a fresh ArrayList, so the view never gets null.
                        mView.showChapterList(if (getList.isNullOrEmpty()) ArrayList() else getList as ArrayList<OnLineChapterBean>)
                    }, {
                        // The dialog is hidden on both paths, and failures are shown through
                        // loadFailed.
                        mView.hideDialog()
                        mView.loadFailed()
                        it.printStackTrace()
                    })
        }
    }

    /**
     * 递归调用打开下一层目录
     * @param lastLevel[Int] 子集层级
     * @param mList 该级目录
     * @return List<OnLineChapterBean>? 新增子集的目录
     */
    private fun getLevel(lastLevel: Int, mList: List<OnLineChapterBean>?): List<OnLineChapterBean>? {
        // The walk is depth-first: each node is fully stamped before its children are visited.
        // Top-level nodes get level 0, their children 1, and so on.
        mList?.let {
            for (bean in it) {
                bean.level = lastLevel
                // Copies the current type, tab_type and collType onto every node, so an adapter
                // can act on a node without this presenter.
                bean.wrong_type = type
                bean.tab_type = tab_type
                bean.coll_type = collType
                // If bean.list is not a MutableList, the safe cast yields null and the node gets
                // no child nodes.
                bean.setChildNode(bean.list as? MutableList<OnLineChapterBean>)
                // Counts arrive as strings, and a null or empty string counts as 0; a non-numeric
                // string makes toInt throw. For example, count "12", right_count "7" and
                // wrong_count "3" give countInt 12, rightCountInt 7 and wrongCountInt 3.
                bean.countInt = if (bean.count.isNullOrEmpty()) 0 else bean.count?.toInt() ?: 0
                bean.rightCountInt = if (bean.right_count.isNullOrEmpty()) 0 else bean.right_count?.toInt() ?: 0
                bean.wrongCountInt = if (bean.wrong_count.isNullOrEmpty()) 0 else bean.wrong_count?.toInt() ?: 0
                // This is the number answered, not countInt: 7 right plus 3 wrong gives 10 in the
                // example above.
                bean.answerNumInt = bean.rightCountInt + bean.wrongCountInt
                if (!bean.list.isNullOrEmpty()) {
                    // The returned value is ignored because the children are modified in place.
                    getLevel(lastLevel + 1, bean.list)
                }
            }
        }
        return mList
    }

    override fun goToNext(parent: OnLineChapterBean?, bean: OnLineChapterBean) {
        bean.let {
            // Paper-set routing: notes open the note list, favorites open the answer card with
            // type 2, comments open the user's comment list, and "wrong" or any other type falls
            // through to the answer card with type 1.
            if (tab_type == "100") {//如果是套卷
                when (type) {
                    "note" -> {
                        //跳转套卷笔记二级列表
                        ARouterUtils.goToNoteListActivity(tab_type, it.title ?: "", it.id, tabId, sheetTypeId, "1", app_id, app_type)
                    }
                    "collect" -> {
                        //套卷进入收藏答题卡
                        ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                                .withString("sheet_id", tabId)
                                .withString("app_id", app_id)
                                .withString("app_type", app_type)
                                .withString("title", it.title)
                                .withString("chapter_id", it.id)
                                .withString("chapter_parent_id", it.parent_id)
                                .withString("sheet_type", sheetTypeId)
                                .withInt("type", 2)
                                .navigation()
                    }
                    "comment" -> {
                        //跳转我的评论二级列表
                        ARouterUtils.goToCommentListActivity(
                                app_type,
                                app_id,
                                tabId,
                                "100",
                                "my",
                                "",
                                user_id,
                                sheetTypeId,
                                it.id ?: "",
                                it.title ?: "",
                                hideCommentRightDes = true
                        )
                    }
                    else -> {
                        //套卷进入错误答题卡
                        ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                                .withString("sheet_id", tabId)
                                .withString("title", it.title ?: "")
                                .withInt("type", 1)
                                .withString("wrong_type", "wrong")
                                .withString("chapter_id", "0")
                                .withString("chapter_parent_id", "0")
                                .withString("sheet_type", sheetTypeId)
                                .withString("app_type", app_type)
                                .withString("app_id", app_id)
                                .navigation()
                    }
                }
            } else {
                // Ordinary tabs: notes and comments have their own branches, and every other type,
                // including "wrong" and "collect", ends in the else branch below.
                when (type) {
                    "note" -> { //跳转到课程笔记
                        ARouterUtils.goToSubNoteListActivity(
                                tab_type, it.title ?: "", it.id ?: "", it.parent_id
                                ?: "", "", tabId, app_id = app_id, app_type = app_type
                        )
                    }
                    "comment" -> { //我的评论明细列表
                        ARouterUtils.goToCommentListActivity(
                                app_type,
                                app_id,
                                tabId,
                                tab_type,
                                "my",
                                userID = UserUtils.getBigUserID(),
                                chapterId = it.id ?: "",
                                chapterName = it.title ?: "",
                                hideCommentRightDes = true
                        )
                    }
                    else -> {
                        // Only a comment favorite goes to the collection comment list. Every other
                        // case opens the online answer card for the chosen chapter.
                        if (collType == ArouterParams.CollType.COMMENT) {
                            //跳转收藏评论二级列表
                            ARouterUtils.goToCommentListActivity(
                                    app_type,
                                    app_id,
                                    tabId,
                                    tab_type,
                                    "collection",
                                    userID = UserUtils.getBigUserID(),
                                    chapterId = it.id,
                                    chapterName = it.title ?: "",
                                    hideCommentRightDes = true
                            )
                        } else { //跳转到对应层级
                            // A top-level node sends its own title and an empty child_title. A
                            // deeper node sends the parent's title as title and its own as
                            // child_title, so parent is only needed when level is above 0.
                            // chapter_level is level plus one, so a level-1 node sends "2".
                            ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                                    .withString("title", if (it.level == 0) it.title else parent?.title)
                                    .withString("child_title", if (it.level == 0) "" else it.title)
                                    .withString("year_title", it.title)
                                    .withString("chapter_id", it.id)
                                    .withString("chapter_parent_id", it.parent_id)
                                    .withString("tab_type", tab_type)
                                    .withString("wrong_type", type)
                                    .withString("exam_type", "default")
                                    .withString("chapter_level", (it.level + 1).toString())
                                    .withString("app_id", app_id)
                                    .withString("app_type", app_type)
                                    .withString("tab_key_id", tabId)
                                    .navigation()
                        }
                    }
                }
            }
        }
    }

}
