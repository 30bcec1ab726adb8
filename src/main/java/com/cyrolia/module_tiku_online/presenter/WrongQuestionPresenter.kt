/*
 * Presenter for a page that lists tabs of wrong questions, collections, notes or comments, and
 * opens the right screen when a tab is tapped. initData must run first: it reads the Bundle into
 * appId, appType, wrongType and collType, then derives source and collTypeStr from them. getTabs
 * sends those two values to the tab request and hands either the result or an empty list to the
 * view. goToNext picks an ARouter path and its extras from the tab's type, sheet_type and is_level
 * together with wrongType, and refresh does nothing.
 */
package com.cyrolia.module_tiku_online.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.tiku.WrongCollNoteTabBean
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.contract.WrongQuestionContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WrongQuestionPresenter : BasePresenter<WrongQuestionContract.View>(), WrongQuestionContract.Presenter {
    /**
     * Normalised by detailAppId in initData and sent as "app_id" on every route goToNext opens.
     */
    var appId = ""
    /**
     * Raw "wrong_type" extra, or "default" when it is absent; initData and goToNext both treat any
     * value other than note, collect or comment as the wrong-question page.
     */
    var wrongType = ""
    /**
     * Defaults to ArouterParams.CollType.QUESTION; it decides collTypeStr for collections and is
     * forwarded as "coll_type" to the chapter screen.
     */
    var collType = ""
    //接口 参数

    var source = "wrong"
    /**
     * Second parameter of the tab request; only the collect branch leaves it non-empty.
     */
    var collTypeStr = "1"

    var appType = ""

    /**
     * Fills the fields from the Bundle and sets source and collTypeStr; getTabs and goToNext read
     * these fields, so this call has to come before them.
     */
    override fun initData(arg: Bundle?) {
        appId = detailAppId(arg?.getString("app_id"))
        appType = detailAppType(arg?.getString("app_type"))
        wrongType = arg?.getString("wrong_type") ?: "default"
        collType = arg?.getString("coll_type") ?: ArouterParams.CollType.QUESTION

        // Example: wrong_type "collect" with a coll_type other than QUESTION gives source
        // "collection" and collTypeStr "2".
        when (wrongType) {
            "note" -> {
                source = "note"
                collTypeStr = ""
            }
            "collect" -> {
                source = "collection"
                collTypeStr = if (collType == ArouterParams.CollType.QUESTION) "1" else "2"
            }
            "comment" -> {
                source = "comment"
                collTypeStr = ""
            }
            else -> {
                // This branch also catches "default" and unknown values, so a missing wrong_type
                // extra gives the wrong-question page, and only this path shows an ad.
                source = "wrong"
                collTypeStr = ""
                // 只有错题页展示广告
                mView.showWrongAd(TiKuOnLineHelper.getWrongAd(appType) ?: ArrayList())
            }
        }
    }

    /**
     * Uses the source and collTypeStr set by initData, runs the request on the io scheduler and
     * delivers on the main thread; the subscription is passed to addDispose.
     */
    override fun getTabs() {
        addDispose(AllModelSingleton.getLeModel().getWrongColNoteTab(source, collTypeStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showTabs(it)
                }, {
                    // Errors show an empty tab list, so the view cannot tell a failed request from
                    // having no tabs.
                    mView.showTabs(arrayListOf())
                })
        )
    }

    /**
     * Chooses a destination from four inputs: item.type, item.sheet_type, wrongType and
     * item.is_level.
     */
    override fun goToNext(item: WrongCollNoteTabBean) {
        // Only tabs of type "2" get sheet-specific routing; every other tab goes to the chapter
        // screen with its own tabtype.
        if (item.type == "2") {
            if (item.sheet_type == "50") {
                //模考
                when (wrongType) {
                    "collect" -> {
                        // Opens the answer card read-only with type 2, wrong_type "review" and the
                        // "exam_gufen" sheet category; the child title tells the user that
                        // collected questions here cannot be redone.
                        ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                                .withString("sheet_id", item.id)
                                .withString("app_id", appId)
                                .withString("app_type", appType)
                                .withString("title", item.title)
                                .withString("chapter_id", "0")
                                .withString("chapter_parent_id", "0")
                                .withString("sheet_type", item.sheet_type)
                                .withString("child_title", "模考类收藏题仅供回顾，无法重做哦")
                                .withInt("type", 2)
                                .withString("wrong_type", "review")
                                .withString("sheet_category", "exam_gufen")
                                .withBoolean("is_from_sheet_exam", true)
                                .navigation()
                    }
                    "note" -> {
                        // Goes straight to the note list with tab type "100" and the sheet id,
                        // instead of a chapter screen.
                        ARouterUtils.goToNoteListActivity("100", "我的笔记", "", item.id, app_id = appId, app_type = appType, sheet_category = "exam_gufen")
                    }
                    "comment" -> {
                        // Opens the user's own comment list for this sheet, with the right-hand
                        // description hidden.
                        ARouterUtils.goToCommentListActivity(appType, appId, item.id, "100", "my", sheetType = item.sheet_type, chapterName = item.title, hideCommentRightDes = true)
                    }
                    else -> {
                        // Same review card as the collect case, but with type 1 and a child title
                        // about wrong questions.
                        ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                                .withString("sheet_id", item.id)
                                .withString("app_id", appId)
                                .withString("app_type", appType)
                                .withString("title", item.title)
                                .withString("chapter_id", "0")
                                .withString("chapter_parent_id", "0")
                                .withString("child_title", "模考类错题仅供回顾，无法重做哦")
                                .withString("sheet_type", item.sheet_type)
                                .withInt("type", 1)
                                .withString("wrong_type", "review")
                                .withString("sheet_category", "exam_gufen")
                                .withBoolean("is_from_sheet_exam", true)
                                .navigation()
                    }
                }
            } else {
                // is_level 为 "0" 时直接进入列表，否则进入下一级
                when (wrongType) {
                    "collect" -> {
                        // is_level "0" opens the answer card directly with type 2, without the
                        // review extras used in the branch above.
                        if (item.is_level == "0") {
                            ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                                    .withString("sheet_id", item.id)
                                    .withString("app_id", appId)
                                    .withString("app_type", appType)
                                    .withString("title", item.title)
                                    .withString("chapter_id", "0")
                                    .withString("chapter_parent_id", "0")
                                    .withString("sheet_type", item.sheet_type)
                                    .withInt("type", 2).navigation()
                        } else {
                            // Tabs that have levels go to the chapter screen with tab_type fixed
                            // to "100" rather than item.tabtype, and they also pass sheet_type.
                            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                                    .withString("app_id", appId)
                                    .withString("app_type", appType)
                                    .withString("wrong_type", wrongType)
                                    .withString("coll_type", collType)
                                    .withString("tab_type", "100")
                                    .withString("tab_id", item.id)
                                    .withString("title", item.title)
                                    .withString("sheet_type", item.sheet_type)
                                    .navigation()
                        }
                    }
                    "note" -> {
                        if (item.is_level == "0") {
                            // Flat note tab: the tab title becomes the list title and sheet_type
                            // is passed on.
                            ARouterUtils.goToNoteListActivity("100", item.title, "", item.id, item.sheet_type, app_id = appId, app_type = appType)
                        } else {
                            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                                    .withString("app_id", appId)
                                    .withString("app_type", appType)
                                    .withString("wrong_type", wrongType)
                                    .withString("coll_type", collType)
                                    .withString("tab_type", "100")
                                    .withString("tab_id", item.id)
                                    .withString("title", item.title)
                                    .withString("sheet_type", item.sheet_type)
                                    .navigation()
                        }
                    }
                    "comment" -> {
                        if (item.is_level == "0") {
                            // Unlike the branch above, this call passes the current user id from
                            // UserUtils.getBigUserID() along with an empty positional argument.
                            ARouterUtils.goToCommentListActivity(appType, appId, item.id, "100", "my", "", UserUtils.getBigUserID(), item.sheet_type, chapterName = item.title, hideCommentRightDes = true)
                        } else {
                            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                                    .withString("app_id", appId)
                                    .withString("app_type", appType)
                                    .withString("wrong_type", wrongType)
                                    .withString("coll_type", collType)
                                    .withString("tab_type", "100")
                                    .withString("tab_id", item.id)
                                    .withString("title", item.title)
                                    .withString("sheet_type", item.sheet_type)
                                    .navigation()
                        }
                    }
                    else -> {
                        if (item.is_level == "0") {
                            // Wrong-question card with type 1 and wrong_type "wrong", where the
                            // branch above uses "review".
                            ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                                    .withString("sheet_id", item.id)
                                    .withString("title", item.title)
                                    .withString("chapter_id", "0")
                                    .withInt("type", 1)
                                    .withString("wrong_type", "wrong")
                                    .withString("chapter_parent_id", "0")
                                    .withString("sheet_type", item.sheet_type)
                                    .withString("app_id", appId)
                                    .withString("app_type", appType)
                                    .navigation()
                        } else {
                            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                                    .withString("app_id", appId)
                                    .withString("app_type", appType)
                                    .withString("wrong_type", wrongType)
                                    .withString("coll_type", collType)
                                    .withString("tab_type", "100")
                                    .withString("tab_id", item.id)
                                    .withString("title", item.title)
                                    .withString("sheet_type", item.sheet_type)
                                    .navigation()
                        }
                    }
                }

            }
        } else {
            // Tabs of other types reach the chapter screen with their own tabtype and no
            // sheet_type extra.
            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .withString("wrong_type", wrongType)
                    .withString("coll_type", collType)
                    .withString("tab_type", item.tabtype)
                    .withString("tab_id", item.id)
                    .withString("title", item.title)
                    .navigation()
        }

    }

    /**
     * Left empty, so the only way to reload tabs is another call to getTabs.
     */
    override fun refresh() {

    }
}
