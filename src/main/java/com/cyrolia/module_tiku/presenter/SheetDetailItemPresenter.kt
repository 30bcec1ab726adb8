/*
 * Loads a sheet's content for the view and starts navigation to the question and answer-card
 * screens. Depending on the level flag, it fetches either the flat question list together with its
 * materials, or the chapter list. For questions, any answer the server left empty is filled in
 * from a locally cached answer in the greenDAO store before the list reaches the view. Before
 * opening the detail screen, the question list and materials are stored in QuestionConstants, so
 * the detail screen reads them from there rather than from route extras. Each subscription is
 * registered through addDispose.
 */
package com.cyrolia.module_tiku.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.QuestionConstants
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.bean.tiku.SheetQuestionBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku.contract.SheetDetailItemContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SheetDetailItemPresenter : BasePresenter<SheetDetailItemContract.View>(),
    SheetDetailItemContract.Presenter {

    override fun refresh() {

    }

    override fun getSheetQuestionOrChapterData(
        sheetId: String,
        sheetType: String,
        is_level: String,
        from: Int,
        appId: String,
        appType: String
    ) {
        // is_level 为 "0" 时直接取题目，否则取章节
        if ("0" == is_level) {
            // For example, is_level "0" loads the questions directly; "1", or any other value
            // including an empty string, falls through to the chapter request.
            getQuestionData(sheetId, appId, appType)
        } else {
            getChapter(sheetId, appId, appType)
        }
    }

    /**
     * 获取所有题目
     */
    fun getQuestionData(sheetId: String, appId: String, appType: String) {
        mView.showWaitDialog("加载中")
        // Both requests use empty strings for the unused filter arguments and run on the io
        // scheduler, so they can proceed concurrently.
        val questionList = AllModelSingleton.getLeModel().getSheetQuestionList(
            sheetId,
            "",
            "",
            appId,
            appType
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        val materialList = AllModelSingleton.getLeModel().getQuestionMaterials(
            sheetId,
            "",
            "",
            "",
            appId,
            appType
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // zip emits once, after both the question list and the materials have arrived, pairing
        // them into one answer-card bean with a null first field; an error from either source goes
        // to the error callback instead.
        val subscribe =
            Observable.zip(questionList, materialList)
            { questionData, materialData ->
                TiKuOnlineAnswerCardBean(
                    null,
                    questionData,
                    materialData
                )
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    val list = model.list
                    if (list != null) {
                        list.forEach {
                            // Only questions whose user_answer is empty are looked up, so a
                            // server-side answer is never overwritten by the local cache.
                            if (it.user_answer.checkEmpty()) {
                                // The cache row must match the question id, this sheet id as
                                // key_id, from "2", and the current user id, so answers cached for
                                // another user or another source are not picked up.
                                val cacheBeans =
                                    SqLiteHelper.getTiKuOnlineDaoSession()
                                        .onlineUserAnswerCacheBeanDao.queryBuilder().where(
                                            OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(it.question_id),
                                            OnlineUserAnswerCacheBeanDao.Properties.Key_id.eq(sheetId),
                                            OnlineUserAnswerCacheBeanDao.Properties.From.eq("2"),
                                            OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(
                                                UserUtils.getBigUserID()
                                            )
                                        )
                                        .list()
                                if (cacheBeans.size > 0) {//未确定答案的缓存中有数据时回填到题目
                                    it.user_answer = cacheBeans[0].answer
                                    it.is_right = cacheBeans[0].is_right
                                }
                            }
                        }
                        // The dialog is hidden here only after every question has been checked
                        // against the cache; materials_list falls back to an empty list when null.
                        mView.hideDialog()
                        mView.showSingleList(SheetQuestionBean(list.toMutableList(), model.materials_list?.toMutableList() ?: arrayListOf()))
                    }
                }, { e ->
                    ToastUtils.showShort(WebManager.setThrowable(e))
                    // On failure the view receives no list; only a toast with the message derived
                    // from the throwable is shown.
                    mView.hideDialog()
                })
        addDispose(subscribe)
    }

    /**
     * 获取章节列表
     */
    fun getChapter(sheetId: String, appId: String, appType: String) {
        mView.showWaitDialog("加载中")
        val subscribe = AllModelSingleton.getLeModel().getSheetChapter(sheetId, appId, appType)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                mView.hideDialog()
                // The chapter list is handed to the multi-level display, unlike the question path,
                // which uses showSingleList.
                mView.showMultiList(model.list)
            }, { e ->
                mView.hideDialog()
                // On error, an empty chapter list is still pushed so the view can render its empty
                // state; no toast is shown.
                mView.showMultiList(arrayListOf())
            })
        addDispose(subscribe)
    }

    /**
     * 跳转到题目界面
     */
    override fun goToQuestionDetail(
        position: Int,
        sheetQuestionBean: SheetQuestionBean?,
        sheetInfo: SheetInfoNewBean?,
        appId: String,
        appType: String,
        sheetType: String,
        haveTestSee: Boolean,
        isHaveAnswerModel: Boolean
    ) {
        // A null sheetQuestionBean or a null list becomes an empty list, so the detail screen
        // still opens with no questions.
        val questionList: MutableList<OnlineQuestionBean>? = sheetQuestionBean?.list ?: arrayListOf()
        var selectList = arrayListOf<MutableList<Unit>>()
        questionList?.forEach {
            val optionList = arrayListOf<Unit>()
            it.option?.forEach { option ->
                option.isSelect = "2"
                optionList.add(Unit)
            }
            selectList.add(optionList)
        }
        // The list and the materials must be stored before navigation, because the detail screen
        // is given only ids and flags, not the questions themselves.
        QuestionConstants.setQuestionList(questionList)
        QuestionConstants.setMaterial(sheetQuestionBean?.material ?: arrayListOf())
        // The sheet id is passed both as chapter_id and tab_key_id, with tab_type "100"; any
        // missing sheet field becomes an empty string, except tab_key_id, which may be null.
        ARouterUtils.getDetailRoute(
            title = sheetInfo?.sheet_title?:"",
            app_id = appId,
            app_type = appType,
            chapter_parent_id = "",
            position = position,
            chapter_id =sheetInfo?.sheet_id ?: "",
            tab_type = "100",
            sheet_category = "default",
            wrong_type = "default",
            exam_type = "default",
            haveTestSeeModel = haveTestSee,
            sheet_type_id = sheetInfo?.sheet_type ?: "",
            showStatisticsBtn = true,
            haveAnswerModel = isHaveAnswerModel,
            tab_key_id = sheetInfo?.sheet_id
        ).navigation()
    }

    /**
     * 跳转答题卡界面
     */
    override fun goToAnswerCardThree(
        title: String,
        child_title: String,
        chapter_id: String,
        chapter_parent_id: String,
        sheetId: String,
        sheetType: String,
        appId: String,
        appType: String,
        from: Int,
        tabKey: String,
        tabType: String
    ) {
        // The answer-card screen receives everything as string extras; the int from is converted
        // to test_type with toString, for example 2 becomes "2", and sheet_category is always
        // "default".
        ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
            .withString("sheet_id", sheetId)
            .withString("title", title)
            .withString("child_title", child_title)
            .withString("chapter_id", chapter_id)
            .withString("sheet_category", "default")
            .withString("sheet_type", sheetType)
            .withString("chapter_parent_id", chapter_parent_id)
            .withString("tab_type", tabType)
            .withString("app_id", appId)
            .withString("app_type", appType)
            .withString("test_type", from.toString())
            .navigation()
    }
}
