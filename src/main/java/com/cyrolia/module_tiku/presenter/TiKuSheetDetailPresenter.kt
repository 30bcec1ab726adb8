/*
 * Drives a question-sheet detail screen. initData reads the sheet id, sheet type, app id and app
 * type from the launch Bundle. refresh loads the sheet on an io thread and pushes its fields to
 * the view on the main thread. The goTo methods route to comment, wrong-answer, collect and note
 * screens from that stored state, most of them choosing a sheet-level or chapter-grouped screen by
 * the is_level value kept from the last successful load. clearAnswerRecord and clearLock send a
 * request and call refresh again on success, so initData has to run before any network call, and
 * each subscription goes through addDispose.
 */
package com.cyrolia.module_tiku.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku.contract.TiKuSheetDetailContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TiKuSheetDetailPresenter : BasePresenter<TiKuSheetDetailContract.View>(), TiKuSheetDetailContract.Presenter {


    /**
     * Sheet id from the Bundle, empty when it is absent; it is sent with every request and passed
     * as the tab or chapter id to the routed screens.
     */
    private var mSheetId = ""
    /**
     * Starts as the Bundle's sheet_type and is replaced by the loaded sheet_type whenever that is
     * non-empty; the routes pass it on as sheet_type.
     */
    private var sheetTypeId = ""

    /**
     * Last loaded sheet, read by goToDes and by goToWrong for its sheet_type extra; null until
     * refresh succeeds.
     */
    var sheetInfo: SheetInfoNewBean? = null
    /**
     * Stays null until a loaded sheet carries a non-empty is_level, and a later empty value does
     * not clear it; only the exact string "0" takes the sheet-level branch, so null takes the
     * other one.
     */
    var is_level: String? = null
    var appId = ""
    var appType = ""

    //评论增加的量
    var addCommentCount = 0

    /**
     * A null Bundle leaves the sheet id and sheet type empty, while the app id and type still go
     * through detailAppId and detailAppType.
     */
    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        mSheetId = bundle?.getString("sheet_id") ?: ""
        sheetTypeId = bundle?.getString("sheet_type") ?: ""
    }


    override fun refresh() {
        // The bean is stamped with the app id, app type, unlock type "sheet" and this sheet id
        // before it is shown and stored; on failure only a toast appears and earlier state is
        // kept.
        addDispose(AllModelSingleton.leModel.getSheetListInfo(mSheetId, appId, appType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ t ->
            t.appId = appId
            t.appType = appType
            t.double_unlock_type = "sheet"
            t.double_chapter_id = mSheetId
            // showContent runs before sheetInfo is stored, and showDetailData gets the same bean
            // only after is_level and sheetTypeId are updated.
            showContent(t)
            sheetInfo = t
            if (checkNotEmpty(t.is_level)) {
                is_level = t.is_level
            }
            if (checkNotEmpty(t.sheet_type)) {
                sheetTypeId = t.sheet_type
            }
            mView!!.showDetailData(t)
        }) {
            ToastUtils.showShort("获取详情信息失败")
        })
    }


    /**
     * Fills the header views; an empty export_file_name is overwritten with the title on the bean
     * itself, so the stored sheet keeps that name afterwards.
     */
    private fun showContent(bean: SheetInfoNewBean) {
        mView!!.showTitle(bean.sheet_title)
        if (checkEmpty(bean.export_file_name)) {
            bean.export_file_name = bean.sheet_title
        }
        mView!!.showExport(checkNotEmpty(bean.export_file_url))
        mView!!.showDesc(bean.desc)
        mView!!.showAuthor(bean.nickname)
        mView!!.showHeaderImg(bean.img_url)
        mView!!.showHeaderBg(bean.img_url)
        // Negative counts clamp to 0 before addCommentCount is added: 95 from the server plus 5
        // added gives 100, shown as "99+", while 90 plus 9 shows "99".
        var commentCount = checkNullOrEmptyReturn0(bean.comment_count).toInt()
        if (commentCount < 0 ) {
            commentCount = 0
        }
        if ((commentCount + addCommentCount) > 99) {
            mView!!.showCommentCount("99+")
        } else {
            mView!!.showCommentCount((commentCount + addCommentCount).toString())
        }
        // A null or empty cache_user_num goes through checkNullOrEmptyReturn0 before the 人已学习
        // suffix is appended.
        mView!!.showCacheUserNum(checkNullOrEmptyReturn0(bean.cache_user_num) + "人已学习")

    }


    /**
     * is_level "0" opens the comment list filtered to "my"; any other value opens the chapter
     * screen with wrong_type comment.
     */
    override fun goToComment() {
        if (is_level == "0") {
            ARouterUtils.goToCommentListActivity(appType,appId,mSheetId,"100", "my", "", UserUtils.getBigUserID(), sheetTypeId, mSheetId,null, false, true)
        } else {
            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                .withString("app_id",appId)
                .withString("app_type", appType)
                .withString("wrong_type", "comment")
                .withString("tab_type", "100")
                .withString("tab_id", mSheetId)
                .withString("title", "我的评论")
                .withString("sheet_type", sheetTypeId)
                .navigation()
        }
    }

    /**
     * Always the same comment list with the "sheet" filter, whatever is_level holds.
     */
    override fun goToAllComment() {
        ARouterUtils.goToCommentListActivity(appType,appId,mSheetId,"100", "sheet", "", UserUtils.getBigUserID(), sheetTypeId, mSheetId)
    }

    /**
     * Does nothing until a refresh has succeeded.
     */
    override fun goToDes() {
        sheetInfo?.let {
            mView!!.showDes(it)
        }
    }


    /**
     * The sheet-level branch passes type 1 and the loaded sheet's own sheet_type, empty if none is
     * loaded, whereas the chapter branch passes sheetTypeId.
     */
    override fun goToWrong() {
        if (is_level == "0") {
            ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", mSheetId)
                    .withString("title", "我的错题")
                    .withString("chapter_id", "0")
                    .withInt("type", 1)
                    .withString("wrong_type", "wrong")
                    .withString("chapter_parent_id", "0")
                    .withString("sheet_type", sheetInfo?.sheet_type ?: "")
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation()
        } else {
            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                    .withString("app_id",appId)
                    .withString("app_type", appType)
                    .withString("wrong_type", "wrong")
                    .withString("tab_type", "100")
                    .withString("tab_id", mSheetId)
                    .withString("title", "我的错题")
                    .withString("sheet_type", sheetTypeId)
                    .navigation()
        }
    }

    /**
     * Same split as goToWrong but with type 2 and sheetTypeId in both branches; the chapter branch
     * also sets coll_type to the question kind.
     */
    override fun goToCollect() {
        if (is_level == "0") {
            ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", mSheetId)
                    .withString("app_id",appId)
                    .withString("app_type", appType)
                    .withString("title", "我的收藏")
                    .withString("chapter_id", "0")
                    .withString("chapter_parent_id", "0")
                    .withString("sheet_type", sheetTypeId)
                    .withInt("type", 2)
                    .navigation()
        } else {
            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                    .withString("app_id",appId)
                    .withString("app_type", appType)
                    .withString("wrong_type", "collect")
                    .withString("coll_type", ArouterParams.CollType.QUESTION)
                    .withString("tab_type", "100")
                    .withString("tab_id", mSheetId)
                    .withString("title", "我的收藏")
                    .withString("sheet_type", sheetTypeId)
                    .navigation()
        }
    }


    /**
     * Joins the bean's question ids and collects their material ids, then asks the server to clear
     * those answers; a null bean or null list does nothing.
     */
    override fun clearAnswerRecord(bean: SheetQuestionBean?) {
        //拼接题目id，收集材料id，再请求接口
        bean?.let {
            it.list?.let {
                if (StringUtils.isTrimEmpty(mSheetId)) {
                    mView!!.updateView()
                }
                var index = 0
                val materIds = ArrayList<String>()
                val questionIds = StringBuffer()
                val mSize = it.size
                if (mSize > 0) {
                index = 0

                // For questions with ids 11, 12 and 13 this yields "11,12,13"; a material id is
                // kept only when non-empty, and repeats are not removed. An empty list skips the
                // loop and leaves the id string empty.
                do {
                    if (index == 0) {
                        questionIds.append("" + it[0].question_id)
                    } else {
                        questionIds.append("," + it[index].question_id)
                    }
                    val question = it[index]

                    if (checkNotEmpty(question.materials_id)) {
                        materIds.add(question.materials_id)
                    }

                    ++index
                } while (index < mSize)
            }
                mView!!.showWaitDialog("加载中")
                // doOnNext runs after the server replies, so local material selections are cleared
                // only when the clear request succeeds; the dialog is hidden on either outcome and
                // success reloads the sheet.
                addDispose(AllModelSingleton.leModel.clearSheetQuestionAnswer(mSheetId, questionIds.toString(),appId,appType).doOnNext {
                    TiKuOnLineHelper.clearMaterialSelectByList(materIds,appType)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mView!!.hideDialog()
                    refresh()
                },{
                    mView!!.hideDialog()
                    ToastUtils.showShort("连接失败，请稍后重试")
                }))
            }
        }

    }

    /**
     * The sheet-level branch opens the note list with tab type "100" and the sheet ids; otherwise
     * the chapter screen opens with wrong_type note.
     */
    override fun goToNote() {
        if (is_level == "0") {
            ARouterUtils.goToNoteListActivity("100", "我的笔记", "",
                    mSheetId ,sheetTypeId ,app_id = appId,app_type = appType)
        } else {
            ARouter.getInstance().build("/online/WrongCollNoteChapterActivity")
                    .withString("app_id",appId)
                    .withString("app_type", appType)
                    .withString("wrong_type", "note")
                    .withString("tab_type", "100")
                    .withString("tab_id", mSheetId)
                    .withString("title", "我的笔记")
                    .withString("sheet_type", sheetTypeId)
                    .navigation()
        }
    }


    /**
     * Sends the sheet id with a fixed "2" and the caller's type; success reloads the sheet, and
     * failure shows the message WebManager builds from the error.
     */
    override fun clearLock(type: String) {
        addDispose(AllModelSingleton.getLeAppModel().clearLock(mSheetId,"2",type,appId,appType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            refresh()
        },{
            ToastUtils.showShort(WebManager.setThrowable(it))
        }))
    }

    /**
     * Reports one more learner for the sheet; the outcome is only logged and the view is left
     * unchanged.
     */
    override fun addSheetUserNum() {
        addDispose(AllModelSingleton.leModel.addSheetUserNum(mSheetId,appId,appType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            LogUtils.d(" 题单  答题人数加1  success")
        },{
            LogUtils.d(" 题单  答题人数加1  fail")

        }))
    }


}
