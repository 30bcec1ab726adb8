/*
 * Drives an answer-card screen for one question set. initData copies the set, chapter and app
 * identifiers from a Bundle into fields, and getSheetQuestionList and clearAnswerRecord read those
 * fields, so initData has to run first. updateData requests the question list and the set's
 * materials together, fills blank user answers from a local answer cache, and hands both lists to
 * the view. clearAnswerRecord sends a clear request for all questions or only the wrongly answered
 * ones, clears the linked material selections and posts an EventBus string event.
 */
package com.cyrolia.module_tiku.presenter

import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku.contract.TiKuSheetAnswerCardContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class TiKuSheetAnswerCardPresenter : BasePresenter<TiKuSheetAnswerCardContract.View>(), TiKuSheetAnswerCardContract.Presenter {

    /**
     * Chooses the list request in getSheetQuestionList: 1 uses the WRONG chapter source, 2 uses
     * COLLECTION, and any other value loads the normal set list.
     */
    private var type = 0
    fun getType() = type
    var title = ""
    private var sheet_id = ""
    fun getSheet_id() = sheet_id
    private var chapter_parent_id = ""
    fun getChapter_parent_id() = chapter_parent_id
    private var chapter_id = ""
    fun getChapter_id() = chapter_id
    var mSheetTypeId = ""
    /**
     * Stays "0" when the bundle is null or has no test_type.
     */
    var testType = "0"
    private var appId: String = ""
    fun getAppId() = appId
    private var appType: String = ""
    fun getAppType() = appType

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            title = it.getString("title", "")//题目名称
            type = it.getInt("type", 0)//进入方式
            mSheetTypeId = it.getString("sheet_type", "")
            testType = it.getString("test_type", "0")
        }
        // Missing keys or a null bundle leave these ids as empty strings, so the later requests
        // never get null.
        chapter_parent_id = bundle?.getString("chapter_parent_id", "")?:""//章节父id
        chapter_id = bundle?.getString("chapter_id", "")?:""//章节id
        sheet_id = bundle?.getString("sheet_id", "") ?: ""//套题id
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
    }

    override fun updateData() {
        getSheetQuestionList(sheet_id, chapter_parent_id, chapter_id)
    }

    override fun refresh() {

    }

    /**
     * With isAll false, only answered questions whose answer differs from the correct one are
     * cleared. For example, if q1 answered "A" with key "A", q2 answered "B" with key "C" and q3
     * is blank, only q2 is kept.
     */
    override fun clearAnswerRecord(type: Int, chapter_id: String, chapter_parent_id: String,
                                   list: List<OnlineQuestionBean>, isAll: Boolean) {
        val temp = StringBuffer("")

        val materialList = ArrayList<String>()
        (if (isAll) {
            list
        } else {
            list.filter { it.user_answer.checkNotEmpty() && (it.user_answer != it.answer) }
        }).forEachIndexed { index, it ->
            if (index == 0) {
                temp.append(it.question_id)
            } else {
                temp.append("," + it.question_id)
            }
            // Material ids are collected once per question, so a material shared by several
            // questions is added several times.
            if (it.materials_id.checkNotEmpty()) {
                materialList.add(it.materials_id)
            }
        }
        // When no question qualifies, there is nothing to send, so the view is refreshed directly
        // and no request is made.
        if (StringUtils.isTrimEmpty(temp.toString())) {
            mView.updateView()
            return
        }
        val disposable = AllModelSingleton.getLeModel().clearSheetQuestionAnswer(sheet_id, temp.toString(), appId, appType)
                .doOnNext {
                    // Runs after a successful response and before the main-thread callback, so
                    // material selections are cleared only when the server accepted the clear.
                    TiKuOnLineHelper.clearMaterialSelectByList(materialList, appType)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    // Other components subscribed to EventBus receive this plain string as the
                    // signal that answers were cleared.
                    EventBus.getDefault().post("sheet_clear_answer_record")
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort("连接失败，请稍后重试")
                })
        // The subscription is kept with addDispose from BasePresenter.
        addDispose(disposable)
    }

    override fun getSheetQuestionList(sheet_id: String, chapter_parent_id: String, chapter_id: String) {
        // Both callbacks of the zipped request hide this dialog again.
        mView.showWaitDialog("")
        val mSetQuestionListRequest = when (type) {
            1 -> AllModelSingleton.getLeModel().getSheetOtherQuestionList(sheet_id, chapter_id, ArouterParams.ChapterSource.WRONG, appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            2 -> AllModelSingleton.getLeModel().getSheetOtherQuestionList(sheet_id, chapter_id, ArouterParams.ChapterSource.COLLECTION, appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            else -> AllModelSingleton.getLeModel().getSheetQuestionList(sheet_id, chapter_parent_id, chapter_id, appId, appType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
        val mQuestionMaterialsRequest = AllModelSingleton.getLeModel().getQuestionMaterials(sheet_id, "", chapter_id, chapter_parent_id, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // zip waits for both responses and emits one combined bean. If either request fails, the
        // error callback runs and the view gets no lists.
        val disposable = Observable.zip(mSetQuestionListRequest, mQuestionMaterialsRequest,
                BiFunction<List<OnlineQuestionBean>, List<MaterialsBean>, TiKuOnlineAnswerCardBean> { t1, t2 ->
                    TiKuOnlineAnswerCardBean(null, t1, t2)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    //查询缓存
                    it.list?.forEach { bean ->
                        if (bean.user_answer.checkEmpty()) {
                            // Cache rows must match the question, this set id as key_id, from "2"
                            // and the current user. The answer and is_right of the first matching
                            // row are copied onto the bean.
                            val lastData = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao
                                    .queryBuilder().where(OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id),
                                            OnlineUserAnswerCacheBeanDao.Properties.Key_id.eq(sheet_id),
                                            OnlineUserAnswerCacheBeanDao.Properties.From.eq("2"),
                                            OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(UserUtils.getBigUserID()))
                                    .list()
                            if (lastData.size > 0) {
                                bean.user_answer = lastData[0].answer
                                bean.is_right = lastData[0].is_right
                            }
                        }
                    }
                    // Null lists from the response are replaced with empty mutable lists, so the
                    // view always receives two lists.
                    mView.updateDataView(it.list?.toMutableList() ?: ArrayList(), it.materials_list?.toMutableList() ?: ArrayList())
                }, {
                    mView.hideDialog()
                    // The text comes from WebManager.setThrowable for the caught error.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

}
