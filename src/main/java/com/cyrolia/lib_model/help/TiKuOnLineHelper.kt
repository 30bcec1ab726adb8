/*
 * Keeps the state of the online question banks: which bank is current, which banks a tourist or a
 * logged-in user has chosen, per-bank home-tab settings and ad lists, and the answers still cached
 * locally. Bank rows live in one greenDAO table split by their type field, 1 for tourist rows and
 * 2 for logged-in rows, and reads pick the split from UserUtils.isOnlyLogin(). Per-bank settings
 * go to MMKV under a key prefix plus the app_type, so the value saved under "last_tab_apptype"
 * decides which entries the current-bank getters read. Network calls subscribe on the io
 * scheduler, report on the main thread through the given callback, and hand back the Disposable
 * for the caller to hold.
 */
package com.cyrolia.lib_model.help

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.bean.linetiku.AdVodHorse
import com.cyrolia.lib_model.bean.linetiku.HomeTabResult
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import com.cyrolia.lib_model.bean.tiku.QuestionGetOnWithBean
import com.cyrolia.lib_model.bean.tiku.QuestionTab
import com.cyrolia.lib_model.bean.tiku.RandQuestionType
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.extensions.toJsonWithStrategy
import com.cyrolia.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.cyrolia.lib_model.greendao.gen.TiKuOnlineTabInfoDao
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.GsonStrategyUtils
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.library.adapter.base.entity.node.BaseNode

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

object TiKuOnLineHelper {
    private val TAG = TiKuOnLineHelper::class.java.simpleName

    /**
     * Read from MMKV on every access rather than cached, so a value saved by setCurrentTabApptype
     * is seen by the next read; it is "" when no bank has been chosen yet.
     */
    val currentAppType: String?
        get() = getCurrentTabApptype()
    val currentAppId: String?
        get() = getCurrentTabAppId()

    /**
     * These jump fields live only in memory on this object; nothing here saves or clears them, so
     * each keeps the last value any caller set until the process ends.
     */
    var jumpSheetId: String? = ""
    var jumpSheetName: String? = ""
    var jumpSheetType: String? = ""
    var jumpSheetGroupId: String? = ""
    var jumpSheetGroupName: String? = ""
    var jumpRandName: String? = ""
    var jumpCateId: String? = ""
    var jumpCateGroupName: String? = ""
    var jumpCateGroupId: String? = ""

    /**
     * Also memory-only; it starts at 0f and changes only through setCurrentCaiLiaoHeight.
     */
    private var currentCaiLiaoHeight = 0f
    fun getCurrentCaiLiaoHeight() = currentCaiLiaoHeight
    fun setCurrentCaiLiaoHeight(height: Float) { currentCaiLiaoHeight = height }

    /**
     * A mutable list of 20 encouragement lines shared by every caller; nothing in this object
     * reads it.
     */
    val STATICS_DEFAULT_TEXT: ArrayList<String> = arrayListOf(
        "别灰心，人生就是这样起起落落落落落落落落落的",
        "很多年后你会发现，这场考试是你唯一能改变命运的机会。千万不要放弃治疗。",
        "兔子还在跑，乌龟你竟然停了？ 快滚去学习",
        "恋人也许会欺骗你，兄弟也许会背叛你，但是分数永远不会！",
        "还得努力啊同学，不然以后除了美貌和帅气你将一无是处",
        "觉得为时已晚的时候，恰恰是最早的时候，砥砺前行吧",
        "纵有疾风起，人生不言弃",
        "没有醒不来的早晨，弄不懂的题目，熬不过的迷茫，只有你不敢做的梦",
        "他们试图把你埋了，你要记得你是种子",
        "昨天是历史，今天是开始，明天考试谁都不好使",
        "你考的不是试，是前途和暮年的欢喜。面前的题海，是你将来拒绝时的底气",
        "走的最累的，一定是上坡路， 坚持下去！",
        "追风赶月莫停留，平芜尽处是春山，心有所期，全力以赴，定有所成，加油！",
        "窗外有风景，笔下有前途。低头是题海，抬头是前途。",
        "如果神明不帮你，说明他信你，放平心态，偷偷变强",
        "当你想要去哪儿并且全力以赴的时候，全世界都会为你让路。",
        "星光不问赶路人，时光不负有心人。苦难一寸，强大一分",
        "在喜欢的领域里，打一场漂亮的持久战，坚持就是胜利",
        "这么拼的成绩，拼多多都没你拼，干的漂亮！",
        "没有横空出世的幸运，只有不为人知的努力，继续保持！"
    )

    /**
     * 获取当前的题库对象
     */
    val currentTiKuTabInfo: TiKuOnlineTabInfo?
        get() = getTiKuTabInfo(currentAppType ?: "")

    /**
     * 通过appType 切换当前题库
     */
    fun changeTiKuByAppType(app_type: String, listener: ((Boolean) -> Unit)) {
        // The listener gets true only when the bank exists in the table for the current login
        // state and its app_type is also in that state's bank list. Both current type and id are
        // saved before "jump_tiku_home" is posted, so subscribers that read currentAppType already
        // see the new bank.
        if (app_type.checkNotEmpty()) {
            val tabInfo = getTiKuTabInfo(app_type)
            if (tabInfo != null) {
                val tiKuList = if (UserUtils.isOnlyLogin()) getUserTiKu() else getTouristsTiKu()
                val tiKuInList = tiKuList.any { it.app_type == tabInfo.app_type }
                if (tiKuInList) {
                    this@TiKuOnLineHelper.setCurrentTabApptype(tabInfo.app_type)
                    this@TiKuOnLineHelper.setCurrentTabAppId(tabInfo.app_id)
                    EventBus.getDefault().post("jump_tiku_home")
                }
                listener.invoke(tiKuInList)
            } else {
                listener.invoke(false)
            }
        } else {
            listener.invoke(false)
        }
    }

    /**
     * 根据 appType 获取题库对象 -- 1:游客状态  2：登录状态
     */
    fun getTiKuTabInfo(app_type: String): TiKuOnlineTabInfo? {
        // Rows with type 2 are read when logged in and rows with type 1 otherwise. unique() throws
        // when more than one row matches; that exception is caught and printed, and null is
        // returned, the same as for no match or an empty app_type.
        var tikuInfo: TiKuOnlineTabInfo? = null
        if (app_type.isNotEmpty()) {
            try {
                tikuInfo = if (UserUtils.isOnlyLogin()) {
                    SqLiteHelper.getTiKuOnlineDao().queryBuilder().where(
                        TiKuOnlineTabInfoDao.Properties.App_type.eq(app_type),
                        TiKuOnlineTabInfoDao.Properties.Type.eq(2)
                    ).build().unique()
                } else {
                    SqLiteHelper.getTiKuOnlineDao().queryBuilder().where(
                        TiKuOnlineTabInfoDao.Properties.App_type.eq(app_type),
                        TiKuOnlineTabInfoDao.Properties.Type.eq(1)
                    ).build().unique()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return tikuInfo
    }

    /**
     * 根据 tab 类型获取首页 tab
     * [tabType]: 这个tab的类型是什么
     */
    fun getTabByType(appType: String?, tabType: String): QuestionTab? {
        // Reads the HomeTabResult cached in MMKV for appType and returns its first tab whose type
        // equals tabType; it is null when nothing is cached, the tab list is null or no tab
        // matches.
        if (appType == null) {
            return null
        }
        return TiKuOnLineHelper.getQuestionTab(appType)?.tab?.find { it.type == tabType }
    }

    /**
     * 根据 tab 类型获取首页 tab
     * [tabType]: 这个tab的类型是什么
     */
    fun getTabByKey(appType: String?, tabType: String): QuestionTab? {
        // Matches on the tab's type field just as getTabByType does; getHomeShowSelect goes
        // through this one.
        if (appType == null) {
            return null
        }
        return TiKuOnLineHelper.getQuestionTab(appType)?.tab?.find { it.type == tabType }
    }


    /**
     * 获取当前用户的题库信息  -- 2:用户登录状态
     */
    fun getUserTiKu() = SqLiteHelper.getTiKuOnlineDao().queryBuilder()
        .where(
            TiKuOnlineTabInfoDao.Properties.Type.eq(2)
        )
        .list() ?: arrayListOf()

    /**
     * 保存当前的用户题库信息  --2:用户登录状态
     */
    fun setUserTiKu(tabList: List<TiKuOnlineTabInfo>?) {
        //删除原先用户下的题库
        deleteUserTiKu()
        // deleteUserTiKu has already run before this null check, so passing null clears the user's
        // banks and inserts nothing. Each entry's type is set to 2 on the caller's own objects
        // before insertOrReplaceInTx writes them all in one transaction.
        tabList?.let {
            //将当前list中的type改为2
            tabList.forEach { it.type = 2 }
            //将用户的信息重新添加到数据库
            SqLiteHelper.getTiKuOnlineDao().insertOrReplaceInTx(it)
        }
    }

    /**
     * 删除当前用户的题库信息   -- 2:用户登录状态
     */
    fun deleteUserTiKu() {
        // The bulk delete does not detach the deleted rows, so entities already loaded stay in the
        // DAO's identity scope.
        SqLiteHelper.getTiKuOnlineDao().queryBuilder()
            .where(TiKuOnlineTabInfoDao.Properties.Type.eq(2)).buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }


    /**
     * 获取游客状态下的题库信息   --1：游客状态
     */
    fun getTouristsTiKu() = SqLiteHelper.getTiKuOnlineDao().queryBuilder()
        .where(
            TiKuOnlineTabInfoDao.Properties.Type.eq(1)
        )
        .list() ?: arrayListOf()

    /**
     * 保存游客状态下的题库信息    -- 1:游客状态
     */
    fun setTouristsTiKu(tabList: List<TiKuOnlineTabInfo>?) {
        // Unlike setUserTiKu, null leaves the existing tourist rows in place. The type field is
        // not set here, so the rows are stored with whatever type the caller gave them.
        tabList?.let {
            //删除原先的游客题库信息
            deleteTouristsTiKu()
            //添加当前的到数据库
            SqLiteHelper.getTiKuOnlineDao().insertOrReplaceInTx(it)
        }
    }

    /**
     * 删除游客状态下的题库信息 --1：游客状态
     */
    fun deleteTouristsTiKu() {
        SqLiteHelper.getTiKuOnlineDao().queryBuilder()
            .where(TiKuOnlineTabInfoDao.Properties.Type.eq(1)).buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    /**
     * 保存选择的题库
     */
    fun saveSelectTiKuTab(tabList: List<TiKuOnLineGroupBean>, result: ((Boolean) -> Unit)): Disposable? {
        // The groups become TiKuOnlineTabInfo rows through TransUtils. When logged in they replace
        // the user rows locally and their app_types are sent to the server; when not logged in
        // they replace the tourist rows, result is invoked with true at once, and no Disposable is
        // returned.
        val infoList = TransUtils.getTabInfoBeanList(tabList, 1)

        return if (UserUtils.isOnlyLogin()) {
            //清空原本的内容 添加当前的进入数据库
            setUserTiKu(infoList)
            //登录状态下需要 更新到服务器上
            val apptypeList: ArrayList<String> = arrayListOf()
            tabList.forEach { group ->
                apptypeList.add(group.app_type)
            }
            // Example: groups with app_types "a" and "b" give "a,b", the string the server call
            // receives.
            val tikuStr = apptypeList.joinToString(",") { it }
            saveSelectTiKuTab(tikuStr, result)
        } else {
            //未登录时只保存到本地的游客题库
            setTouristsTiKu(infoList)
            result.invoke(true)
            null
        }
    }

    /**
     * 将游客状态下选择的题库信息 保存添加到用户的题库中
     */
    fun saveTouristsTiKuToUser(tabList: List<TiKuOnlineTabInfo>, result: ((Boolean) -> Unit)): Disposable {
        // Runs whatever the login state is: the rows are written as user rows (type 2), then the
        // joined app_types go to the server, so the local save is kept even if the upload fails.
        setUserTiKu(tabList)
        val apptypeList: ArrayList<String> = arrayListOf()
        tabList.forEach { group ->
            apptypeList.add(group.app_type)
        }
        val tikuStr = apptypeList.joinToString(",") { it }

        return saveSelectTiKuTab(tikuStr, result)
    }

    /**
     * 保存已经获取的tablist, 进入数据库
     */
    fun saveSelectTiKuByInfo(tabList: List<TiKuOnlineTabInfo>, result: ((Boolean) -> Unit)): Disposable? {

        // When not logged in nothing is written, result is not invoked and null is returned.
        return if (UserUtils.isOnlyLogin()) {
            //清空原本的内容 添加当前的进入数据库
            setUserTiKu(tabList)
            val apptypeList: ArrayList<String> = arrayListOf()
            tabList.forEach { group ->
                apptypeList.add(group.app_type)
            }
            val tikuStr = apptypeList.joinToString(",") { it }
            saveSelectTiKuTab(tikuStr, result)
        } else {
            null
        }
    }


    /**
     * The first two arguments are empty strings, and the push registration id goes with the
     * request; BaseApplication.instance must be set or the !! throws. Success ignores the response
     * body and reports true; failure shows a toast with the text from WebManager.setThrowable and
     * reports false.
     */
    fun saveSelectTiKuTab(tikuStr: String, result: ((Boolean) -> Unit)): Disposable {
        return AllModelSingleton.getLeModel().saveTiKuClassify(
            "", "", tikuStr, JPushInterface.getRegistrationID(
                BaseApplication.instance!!.application
            )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            result.invoke(true)
        }, {
            ToastUtils.showShort(WebManager.setThrowable(it))
            result.invoke(false)
        })
    }


    /**
     * 设置首页挂件的数据 key_type+app_type
     */
    fun saveQuestionTab(app_type: String?, tabBean: HomeTabResult?) {
        // A null or empty app_type or a null bean stores nothing. getQuestionTab reads the same
        // "home_tab_" key back as a JSON string through Gson.
        if (app_type.isNullOrEmpty() || tabBean == null) {
            return
        }

        MMKV.defaultMMKV().set("home_tab_" + app_type, tabBean)
    }

    /**
     * 获取首页挂件的数据 key_type+app_type
     */
    fun getQuestionTab(app_type: String?): HomeTabResult? {
        // Many getters below depend on this cache. Any failure while decoding the stored string is
        // swallowed, so a missing or unreadable entry gives null just as an empty app_type does.
        if (app_type.isNullOrEmpty()) {
            return null
        }

        var result: HomeTabResult? = null
        val mmkv = MMKV.defaultMMKV()
        val jsonStr = "home_tab_" + app_type

        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                result = GsonUtils.fromJson(mmkv.decodeString(jsonStr), HomeTabResult::class.java)
            } catch (e: Exception) {
            }
        }

        return result
    }


    /**
     * 设置错题的广告
     */
    fun setWrongAd(app_type: String, wrongAd: List<ItemAdBean>?) {
        // A null or empty list removes the key instead of storing an empty list, so getWrongAd
        // then returns null.
        if (wrongAd.isNullOrEmpty()) {
            MMKV.defaultMMKV().removeValueForKey("wrong_ad_$app_type")
        } else {
            MMKV.defaultMMKV().set("wrong_ad_$app_type", wrongAd)
        }
    }

    /**
     * 获取错题的广告
     */
    fun getWrongAd(app_type: String): List<ItemAdBean>? {
        // The stored JSON is read back as a List<ItemAdBean> through Gson's list type; parse
        // errors are swallowed and give null.
        val mmkv = MMKV.defaultMMKV()
        val jsonStr = "wrong_ad_$app_type"
        var result: List<ItemAdBean>? = null
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                result = GsonUtils.fromJson(
                    mmkv.decodeString(jsonStr),
                    GsonUtils.getListType(ItemAdBean::class.java)
                )
            } catch (e: Exception) {
            }
        }

        return result
    }


    /**
     * A null ad removes the key, so getVodHorseAd then returns null.
     */
    fun setVodHorseAd(app_type: String, vodhorseAd: AdVodHorse?) {
        if (vodhorseAd == null) {
            MMKV.defaultMMKV().removeValueForKey("vod_horse_ad_$app_type")
        } else {
            MMKV.defaultMMKV().set("vod_horse_ad_$app_type", vodhorseAd)
        }
    }

    /**
     * 获取视频跑马灯的广告
     */
    fun getVodHorseAd(app_type: String): AdVodHorse? {
        // Same pattern as getWrongAd, but the JSON is read as a single AdVodHorse object.
        val mmkv = MMKV.defaultMMKV()
        val jsonStr = "vod_horse_ad_$app_type"
        var result: AdVodHorse? = null
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                result = GsonUtils.fromJson(
                    mmkv.decodeString(jsonStr),
                    AdVodHorse::class.java
                )
            } catch (e: Exception) {
            }

        }

        return result
    }
    /**
     * 设置首页搜索的广告
     */
    fun setHomeSearchAd(app_type: String, searchAd: List<ItemAdBean>?) {
        // A null or empty list removes the key, so getHomeSearchAd then returns null.
        if (searchAd.isNullOrEmpty()) {
            MMKV.defaultMMKV().removeValueForKey("search_ad_$app_type")
        } else {
            MMKV.defaultMMKV().set("search_ad_$app_type", searchAd)
        }
    }

    /**
     * 获取首页搜索的广告
     */
    fun getHomeSearchAd(app_type: String): List<ItemAdBean>? {
        // Read back as a List<ItemAdBean>; a missing key or bad JSON gives null.
        val mmkv = MMKV.defaultMMKV()
        val jsonStr = "search_ad_$app_type"
        var result: List<ItemAdBean>? = null
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                result = GsonUtils.fromJson(
                    mmkv.decodeString(jsonStr),
                    GsonUtils.getListType(ItemAdBean::class.java)
                )
            } catch (e: Exception) {
            }
        }

        return result
    }

    /**
     * max_min_year holds two years joined by "||" in either order; Kotlin's split(String) treats
     * "||" literally, not as a regex. Example: "2023||2015" splits into ["2023","2015"] and
     * coerceAtMost gives "2015". A value without the separator, or no cached tab, gives null. A
     * part that is still not an integer after checkNullOrEmptyReturn0 makes parseInt throw, which
     * is not caught here.
     */
    fun getMinYear(app_type: String): String? {
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        val yearStr = tab?.max_min_year
        yearStr?.let {
            val yearArr = yearStr.split("||")
            if (yearArr.size > 1) {
                return Integer.parseInt(yearArr[0].checkNullOrEmptyReturn0())
                    .coerceAtMost(Integer.parseInt(yearArr[1].checkNullOrEmptyReturn0())).toString()
            }
        }
        return null
    }

    /**
     * Mirror of getMinYear: coerceAtLeast keeps the larger year, so "2023||2015" gives "2023".
     */
    fun getMaxYear(app_type: String): String? {
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        val yearStr = tab?.max_min_year
        yearStr?.let {
            val yearArr = yearStr.split("||")
            if (yearArr.size > 1) {
                return Integer.parseInt(yearArr[0].checkNullOrEmptyReturn0())
                    .coerceAtLeast(Integer.parseInt(yearArr[1].checkNullOrEmptyReturn0())).toString()
            }
        }
        return null
    }

    /**
     * 是否显示题型选择
     */
    fun isShowSelectType(app_type: String?): Boolean {
        // With no cached tab or a null flag this defaults to "1", so the type picker shows.
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        val isRandType = tab?.is_rand_question_type ?: "1"
        return "1".equals(isRandType)
    }

    /**
     * 是否显示年份选择
     */
    fun isShowSelectYear(app_type: String?): Boolean {
        // Also defaults to shown when the tab or its is_year flag is missing.
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        val isYear = tab?.is_year ?: "1"
        return "1".equals(isYear)
    }

    /**
     * 是否显示VOD选择
     */
    fun isShowSelectVod(app_type: String?): Boolean {
        // True when either is_real_question or is_high is "1"; both default to "0", so without a
        // cached tab this is false.
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        var isVod = tab?.is_real_question ?: "0"
        if ("1".equals(isVod)) {
            return true
        }
        isVod = getQuestionTab(app_type)?.is_high ?: "0"
        return "1".equals(isVod)
    }

    /**
     * 获取是否选择了某个题型
     */
    fun getSelectQuestionType(app_type: String?): RandQuestionType {
        // rand_question_type may be stored as a JSON string or as a parsed object; objects are
        // turned back into JSON so both cases are read the same way. Example:
        // {"key":"k","value":["1","3"]} gives key "k" and value ["1","3"]. A missing "value" array
        // gives an empty list, and with no cached tab the RandQuestionType comes back with its own
        // defaults.
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        val randType = RandQuestionType()
        if (tab != null) {
            var key = ""
            val selectTypeList: ArrayList<String> = arrayListOf()
            tab.rand_question_type?.also { res ->
                val jsonStr = if (res is String) {
                    res.toString()
                } else {
                    GsonUtils.toJson(res)
                }
                if (!StringUtils.isEmpty(jsonStr)) {
                    key = JsonUtils.getString(jsonStr, "key")
                    val valueJsonArr = JsonUtils.getJSONArray(jsonStr, "value", JSONArray())
                    val len = valueJsonArr.length()
                    for ( i in 0 until len) {
                        selectTypeList.add(valueJsonArr.getString(i))
                    }
                }
            }
            randType.key =  key
            randType.value = selectTypeList
        }
        return randType
    }

    /**
     * Checks only is_real_question, unlike isShowSelectVod, which also accepts is_high.
     */
    fun isShowSelectRealVod(app_type: String?): Boolean {
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        val isVod = tab?.is_real_question ?: "0"
        return "1".equals(isVod)
    }

    /**
     * Checks only is_high, with "0" as the default when the tab or flag is missing.
     */
    fun isShowSelectHigh(app_type: String?): Boolean {
        val tab = TiKuOnLineHelper.getQuestionTab(app_type)
        val isVod = tab?.is_high ?: "0"
        return "1".equals(isVod)
    }

    /**
     * Codes "1" to "7" and "20" map to fixed names; any other value gets "题型" appended, for
     * example "9" gives "9题型" and null gives "null题型" because the template prints null as text.
     */
    fun getTypeNameByType(type: String?): String {
        return when (type) {
            "1" -> {
                "单选题"
            }
            "2" -> {
                "多选题"
            }
            "3" -> {
                "判断题"
            }
            "4" -> {
                "填空题"
            }
            "5" -> {
                "名词解释"
            }
            "6" -> {
                "问答题"
            }
            "7" -> {
                "案例分析"
            }
            "20" -> {
                "必背考点"
            }
            else -> {
                "${type}题型"
            }
        }
    }

    /**
     * "100" maps to "2" and every other tab type to "1", the same mapping as getSubTypeByTabType.
     */
    fun getNoteTypeByTabType(tab_type: String): String {
        return if (tab_type == "100") {
            "2"
        } else {
            "1"
        }
    }

    /**
     * Returns "" when no bank was ever chosen.
     */
    fun getCurrentTabApptype(): String? {
        return MMKV.defaultMMKV().getString(
            "last_tab_apptype",
            ""
        )
    }

    /**
     * Pairs with setCurrentTabAppId; changeTiKuByAppType sets both so the stored type and id refer
     * to the same bank.
     */
    fun setCurrentTabApptype(app_type: String?) {
        MMKV.defaultMMKV().set("last_tab_apptype", app_type)
    }

    fun getCurrentTabAppId(): String? {
        return MMKV.defaultMMKV().getString(
            "last_tab_appid",
            ""
        )
    }

    /**
     * The key includes currentAppType, read again on every get and set, so each bank remembers its
     * own last tab; after a bank switch the getter reads the new bank's entry, and with no current
     * bank the key ends in "_".
     */
    var currentTabTabId: String?
        get() = MMKV.defaultMMKV().getString(
            "last_tab_tabtype_$currentAppType",
            ""
        )
        set(tabId) {
            MMKV.defaultMMKV().set("last_tab_tabtype_$currentAppType", tabId)
        }

    fun setCurrentTabAppId(app_id: String?) {
        MMKV.defaultMMKV().set("last_tab_appid", app_id)
    }

    /**
     * Inverse of getTypeNameByType, with "问答" also mapping to "6". Other names containing "型题"
     * have it removed, for example "A1型题" gives "A1"; any remaining name falls back to "1".
     */
    fun getTypeByTypeName(typeName: String): String {
        return when (typeName) {
            "单选题" -> {
                "1"
            }
            "多选题" -> {
                "2"
            }
            "判断题" -> {
                "3"
            }
            "填空题" -> {
                "4"
            }
            "名词解释" -> {
                "5"
            }
            "问答题" -> {
                "6"
            }
            "问答" -> {
                "6"
            }
            "案例分析" -> {
                "7"
            }
            "必背考点" -> {
                "20"
            }
            else -> {
                if (typeName.contains("型题")) {
                    typeName.replace("型题", "")
                } else {
                    "1"
                }
            }
        }
    }

    /**
     * A null year is passed through to the MMKV set extension as it is; the getters below default
     * to "".
     */
    fun setHomeSelectYear(year: String?, appType: String) {
        MMKV.defaultMMKV().set("home_select_year_$appType", year)
    }

    /**
     * Turns a year label into the stored code: "全部" stores "", the "近N年" labels store "N", and the
     * "排除" labels store negative numbers such as "-5". An unknown label is stored as it is, and
     * null stores "". getYearStringByYear maps codes back.
     */
    fun setHomeSelectYearStr(yearStr: String?, appType: String) {
        when (yearStr) {
            "全部" -> setHomeSelectYear("", appType)
            "近5年" -> {
                setHomeSelectYear("5", appType)
            }
            "近10年" -> {
                setHomeSelectYear("10", appType)
            }
            "近12年" -> {
                setHomeSelectYear("12", appType)
            }
            "近15年" -> {
                setHomeSelectYear("15", appType)
            }
            "近20年" -> {
                setHomeSelectYear("20", appType)
            }
            "近25年" -> {
                setHomeSelectYear("25", appType)
            }
            "排除近5年" -> {
                setHomeSelectYear("-5", appType)
            }
            "排除近3年" -> {
                setHomeSelectYear("-3", appType)
            }
            else -> setHomeSelectYear(yearStr ?: "", appType)
        }
    }

    /**
     * Reverse of setHomeSelectYearStr; any other code, including "", comes back unchanged.
     */
    fun getYearStringByYear(year: String): String {
        return when (year) {
            "5" -> {
                "近5年"
            }
            "10" -> {
                "近10年"
            }
            "12" -> {
                "近12年"
            }
            "15" -> {
                "近15年"
            }
            "20" -> {
                "近20年"
            }
            "25" -> {
                "近25年"
            }
            "-5" -> {
                "排除近5年"
            }
            "-3" -> {
                "排除近3年"
            }
            else -> {
                year
            }
        }
    }

    /**
     * "0" and "1" are the values that getHomeSelectIsVod and getHomeSelectIsHighVod look for in
     * the stored vod choice; anything else reads as all.
     */
    fun getVodStringByVod(vodId: String?): String {
        return if (vodId == "0") {
            "真题视频题"
        } else if (vodId == "1") {
            "高频"
        } else {
            "全部"
        }
    }

    /**
     * Same lookup as the overload below, with the key built from currentAppType.
     */
    fun getHomeSelectYear(): String? {
        return MMKV.defaultMMKV()
            .getString("home_select_year_$currentAppType", "")
    }

    fun getHomeSelectYear(appType: String): String? {
        return MMKV.defaultMMKV()
            .getString("home_select_year_$appType", "")
    }

    fun setHomeSelectVod(vod: String?, appType: String) {
        MMKV.defaultMMKV().set("home_select_vod_$appType", vod)
    }

    /**
     * Storing "" matches neither "0" nor "1", so both vod flags below then give "0".
     */
    fun resetHomeSelectVod(appType: String) {
        MMKV.defaultMMKV().set("home_select_vod_$appType", "")
    }

    fun getHomeSelectVod(appType: String): String? {
        return MMKV.defaultMMKV()
            .getString("home_select_vod_$appType", "")

    }

    /**
     * Gives "1" only when getHomeShowSelect allows the selector for this tab and the stored vod
     * choice is "0". Example: tab type "5" with stored "0" gives "1"; the same tab with stored "1"
     * gives "0" here and "1" from getHomeSelectIsHighVod.
     */
    fun getHomeSelectIsVod(tab_type: String, app_type: String): String {
        return if (getHomeShowSelect(app_type, tab_type) && "0".equals(
                MMKV.defaultMMKV().getString(
                    "home_select_vod_$app_type",
                    ""
                )
            )
        ) {
            "1"
        } else {
            "0"
        }
    }

    /**
     * Same test as getHomeSelectIsVod, but it looks for a stored "1".
     */
    fun getHomeSelectIsHighVod(tab_type: String, app_type: String): String {
        return if (getHomeShowSelect(app_type, tab_type) && "1".equals(
                MMKV.defaultMMKV().getString(
                    "home_select_vod_$app_type",
                    ""
                )
            )
        ) {
            "1"
        } else {
            "0"
        }
    }


    /**
     * 设置答题模式   答题  快速答题  看答案  测试模式
     */
    fun setAnswerModel(model: String, appType: String) {
        // The mode codes read back by the checks below are "0" practice, "1" quick answer, "2" see
        // answer and "3" test.
        MMKV.defaultMMKV().set("answer_model_$appType", model)
    }

    /**
     * Practice mode "0" is the default when nothing has been stored for the bank.
     */
    fun getAnswerModel(appType: String): String {
        return MMKV.defaultMMKV().getString("answer_model_$appType", "0") ?: "0"
    }


    /**
     * 是否是练习模式
     */
    fun isPracticeMode(appType: String) = "0" == getAnswerModel(appType)

    /**
     * 是否是快速答案模式
     */
    fun isQuickAnswerModel(appType: String) = "1" == getAnswerModel(appType)

    /**
     * 是否是查看答案模式
     */
    fun isSeeAnswerModel(appType: String) = "2" == getAnswerModel(appType)

    /**
     * 是否是测试模式
     */
    fun isTestAnswerModel(appType: String) = "3" == getAnswerModel(appType)


    /**
     * 获取答题记录
     */
    fun getQuestionRecord(
        appId: String,
        appType: String,
        tabId: String?,
        type: String,
        listener: (QuestionGetOnWithBean?) -> Unit
    ): Disposable? {
        // Any empty id, type or tabId, or not being logged in, makes the listener get null at
        // once, and null is returned in place of a Disposable. record_str is parsed as JSON; bad
        // JSON and network errors also give null, so callers cannot tell no record from a failure.
        return if (!appId.isEmpty() && !appType.isEmpty() && UserUtils.isOnlyLogin() && !type.isEmpty() && !tabId.isNullOrEmpty()) {
            AllModelSingleton.getLeModel().getRecordInfo("", "", tabId, type, appId, appType)
                .subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    val record = try {
                        GsonUtils.fromJson(it.record_str, QuestionGetOnWithBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    listener.invoke(record)
                }, {
                    listener.invoke(null)
                })
        } else {
            listener.invoke(null)
            null
        }
    }

    fun submitAllUserAnswer(): CompositeDisposable {
        val compositeDisposable = CompositeDisposable()
        // Answers still kept locally (an earlier upload failed) go up per bank and tab or paper;
        // from "2" rows belong to a paper (tab type "100").
        if (!UserUtils.isOnlyLogin()) return compositeDisposable
        // Rows are grouped by bank, key and source so each group is sent only once;
        // submitUserAnswer reads the whole group again itself.
        val userId = UserUtils.getBigUserID()
        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder()
            .where(OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(userId)).list()
            .distinctBy { Triple(it.app_type, it.key_id, it.from) }
            .forEach {
                // The app id comes from the local bank row for the current login state and is null
                // when that bank is missing. A row with no app_type or key_id makes
                // submitUserAnswer show its parameter toast and return null, and null Disposables
                // are not added.
                submitUserAnswer(getTiKuTabInfo(it.app_type ?: "")?.app_id, it.app_type, userId, it.key_id,
                    if (it.from == "2") "100" else "", {})?.let { d -> compositeDisposable.add(d) }
            }
        return compositeDisposable
    }

    /**
     * 保存用户答题结果
     */
    fun submitUserAnswer(
        appId: String?,
        appType: String?,
        userId: String?,
        tab_key_id: String?,
        tab_type: String?,
        listener: (Boolean) -> Unit
    ): Disposable? {
        // Both values are needed to pick the cached rows; without them the listener gets false and
        // nothing is sent.
        if (appType.isNullOrEmpty() || tab_key_id.isNullOrEmpty()) {
            ToastUtils.showShort("参数错误")
            listener.invoke(false)
            return null
        }

        // The from value comes from getSubTypeByTabType, so "100" selects paper rows ("2") and
        // every other tab type selects "1" rows; a null userId matches rows whose user_id is "".
        val answerList = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder()
            .where(
                OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType),
                OnlineUserAnswerCacheBeanDao.Properties.Key_id.eq(tab_key_id),
                OnlineUserAnswerCacheBeanDao.Properties.From.eq(getSubTypeByTabType(tab_type)),
                OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(userId?:"")
            )
            .list()
        // No cached answers counts as success: the listener gets true and no request is made.
        if (answerList.isNullOrEmpty()) {
            listener.invoke(true)
            return null
        }

        // An answer counts as wrong when it does not equal right_answer, so both values must match
        // exactly.
        val wrongList = answerList.filter { it.answer != it.right_answer }

        var userAnswer: Observable<Any>? = null
        var userWrong: Observable<Any>? = null

        // Paper uploads ("100") use the sheet exclusion strategies and the addUserAnswer overload
        // with an extra "" argument; other tabs use the plain answer and wrong strategies.
        if (tab_type == "100") {

            userAnswer = AllModelSingleton.getLeModel()
                .addUserAnswer(
                    appId,
                    appType,
                    userId,
                    answerList.toJsonWithStrategy(GsonStrategyUtils.userSheetAnswerExclude),
                    "",
                    tab_key_id
                )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


            // The wrong-answer request is built only when there are wrong answers. Neither
            // Observable runs until it is subscribed below.
            if (!wrongList.isNullOrEmpty()) {
                userWrong = AllModelSingleton.getLeModel()
                    .addUserWrong(
                        appId,
                        appType,
                        userId,
                        wrongList.toJsonWithStrategy(GsonStrategyUtils.userSheetWrongExclude),
                        tab_key_id
                    )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            }


        } else {

            val answerListStr = answerList.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude)

            val wrongListStr = wrongList.toJsonWithStrategy(GsonStrategyUtils.userWrongExclude)

            userAnswer = AllModelSingleton.getLeModel()
                .addUserAnswer(appId, appType, userId, answerListStr, tab_key_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

            if (wrongList.isNullOrEmpty().not()) {
                userWrong = AllModelSingleton.getLeModel()
                    .addUserWrong(appId, appType, userId, wrongListStr, null, tab_key_id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            }
        }

        // zip emits once both uploads have succeeded; if either fails, the listener gets false and
        // no rows are deleted, so submitAllUserAnswer can send them again later. On success the
        // event is posted and the listener called before the sent rows are deleted one by one on
        // the main thread.
        return if (userWrong != null) {
            Observable.zip(userAnswer, userWrong, { _, _ -> true })
                .subscribe({
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                     listener.invoke(true)
                    //清除Kt 数据库中上传成功了的数据
                    answerList.forEach {
                        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder()
                            .where(
                                OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(it.user_id),
                                OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(it.question_id),
                                OnlineUserAnswerCacheBeanDao.Properties.Key_id.eq(tab_key_id),
                                OnlineUserAnswerCacheBeanDao.Properties.From.eq(getSubTypeByTabType(tab_type))
                            )
                            .buildDelete().executeDeleteWithoutDetachingEntities()

                    }
                }, {
                     listener.invoke(false)
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })


        } else {
            // With no wrong answers only the answer upload runs, followed by the same success
            // event, listener call and row deletion.
            userAnswer.subscribe({
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                listener.invoke(true)
                //清除Kt 数据库中上传成功了的数据
                answerList.forEach {
                    SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder()
                        .where(
                            OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(it.user_id),
                            OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(it.question_id),
                            OnlineUserAnswerCacheBeanDao.Properties.Key_id.eq(tab_key_id),
                            OnlineUserAnswerCacheBeanDao.Properties.From.eq(getSubTypeByTabType(tab_type))
                        )
                        .buildDelete().executeDeleteWithoutDetachingEntities()

                }
            }, {
                listener.invoke(false)
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        }


    }

    /**
     * is_complete_questions 是否为 0
     */
    fun getRandomYearOrSubSelectOne(appType: String): Boolean {
        // True only when the cached tab has is_complete_questions equal to "0"; with no cached tab
        // it is false.
        val tab = TiKuOnLineHelper.getQuestionTab(appType)
        return "0" == tab?.is_complete_questions
    }

    /**
     * Tab types "4" and "6" show the selector unless is_complete_questions is "0", type "5" always
     * shows it, and any other type or a missing tab does not.
     */
    fun getHomeShowSelect(app_type: String?, tab_type: String): Boolean {
        val tab = TiKuOnLineHelper.getTabByKey(app_type, tab_type)
            ?: return false
        return if ("4" == tab.type || "6" == tab.type) {
            !getRandomYearOrSubSelectOne(app_type.detailAppType())
        } else "5" == tab.type
    }

    /**
     * Returns the tabvalue of the first cached tab with the given type, or "" when there is none.
     */
    fun getTabName(app_type: String?, type: String): String {
        val tab = getQuestionTab(app_type.detailAppType())
        tab?.tab?.also { dataList ->
            for (data in dataList) {
                if (type == data.type) {
                    return data.tabvalue
                }
            }
        }

        return ""
    }

    /**
     * Gives five score marks at 0, 50%, 67%, 90% and 100%, each truncated by toInt. Example: score
     * 100 gives "0", "50", "67", "90", "100".
     */
    fun getStatisticsScore(score: Int): Array<String> {
        return arrayOf(
            "0", (score * 0.50f).toInt().toString() + "",
            (score * 0.67f).toInt().toString() + "", (score * 0.90f).toInt().toString() + "", (score * 1.00f).toInt().toString() + ""
        )
    }

    /**
     * Each file is sent as multipart/form-data with a field named from its list position, so three
     * files give commentImg[0], commentImg[1] and commentImg[2]. A null or empty list gives an
     * empty list.
     */
    fun fileToMultipartBody(files: List<File>?): List<MultipartBody.Part> {

        val parts = arrayListOf<MultipartBody.Part>()

        if (files != null && files.size > 0) {
            for (file in files) {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                val part =
                    MultipartBody.Part.createFormData("commentImg[${files.indexOf(file)}]", file.name, requestFile)
                parts.add(part)
            }
        }

        return parts
    }


    /**
     * Unlike fileToMultipartBody, every part here uses the same field name, commentImg[0].
     */
    fun filesToMultipartBodyForComment(files: List<File>?): List<MultipartBody.Part> {

        val parts = arrayListOf<MultipartBody.Part>()

        if (files != null && files.size > 0) {
            for (file in files) {
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                val part =
                    MultipartBody.Part.createFormData("commentImg[0]", file.name, requestFile)
                parts.add(part)
            }
        }

        return parts
    }


    /**
     * 标记继续学习的章节，返回本层是否有章节与 chapter_id 相同
     */
    fun setRecordRecursive(
        data: List<BaseNode>,
        chapter_id: String,
        chapter_parent_id: String,
        tab_type: String
    ): Boolean {
        // Each OnLineChapterBean at this level is cleared first; nodes of other types are skipped
        // and left as they are. The return value says only whether a node at this level matched,
        // not whether a deeper one did.
        var isFind = false
        data.forEach {
            if (it !is OnLineChapterBean) return@forEach
            it.isContinue = false
            if (tab_type == "5") {
                if (it.id == chapter_id && it.parent_id == chapter_parent_id) {
                }
            } else {
                if (it.id == chapter_id) {
                }
            }

            // Marking depends on the id alone.
            if (it.id == chapter_id) {
                it.isContinue = true
                isFind = true
            }


            // A node is marked when its direct children contain the match. Example: A holds B, and
            // B holds C whose id is chapter_id; C and B are marked, but A is not, because the call
            // over A's children returns false.
            if (!it.list.isNullOrEmpty()) {
                val ischild = setRecordRecursive(it.list!!, chapter_id, chapter_parent_id, tab_type)
                if (ischild) {
                    it.isContinue = true
                }
            }
        }
        return isFind
    }


    /**
     * 清除用户信息缓存
     */
    fun removeUserPerfectCachaInfo() {
        MMKV.defaultMMKV().removeValueForKey("perfect_user_info_cache")
    }

    /**
     * The stored size gets 0.1 added, so the default of 1 gives 1.1.
     */
    val fontSize: Float get() {
      return (SharedPreferencesUtil.getInstance().getValue("fontSize", 1F) as Float +0.1f)
    }

    /**
     * True only when the current bank's cached tab has is_analysis_copy equal to "1"; with no
     * cached tab copying is off.
     */
    fun getIsAllowAnswerCopy(): Boolean {
        val tab = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)
        val canCopy = "1" == tab?.is_analysis_copy
        LogUtils.d("tester",this,"TiKuOnLineHelper.getIsAllowAnswerCopy",  "currentAppType",currentAppType,"canCopy",canCopy)
        return canCopy
    }

    fun saveLoginPhone(phoneNumber:String) {
        // The log line shows the value being replaced, read before the new number is stored.
        LogUtils.d(TAG,"登录时缓存的 手机号save------>"+ MMKV.defaultMMKV().getString("sp_temp_phone_num_for_login_input", ""))
        MMKV.defaultMMKV().set("sp_temp_phone_num_for_login_input",phoneNumber)
    }

    fun getLoginPhone():String {
        LogUtils.d(TAG,"登录时缓存的 手机号get------>"+ MMKV.defaultMMKV().getString("sp_temp_phone_num_for_login_input", ""))
        // Returns "" when no number was saved.
        return MMKV.defaultMMKV().getString("sp_temp_phone_num_for_login_input", "")?:""
    }
    fun checkStock(attributes: MutableList<GoodsAttributeBean>):Boolean {
        // Stops at the first attribute that tracks stock (is_count "1") with count "0", shows its
        // count_alert or the default text, and returns false. An empty list gives true, and any
        // exception also gives false with the default text.
        try {
            attributes.forEach {
                if (it.is_count == "1" && it.count == "0") {
                    ToastUtils.showShort(if ((it.count_alert).isNullOrEmpty()) "库存不足" else it.count_alert)
                    return false
                }

            }
            return true
        }catch (ex:Exception){
            ToastUtils.showShort("库存不足")
            return false
        }
    }

    /**
     * Maps a tab type to the cached answer row's from value; null and every value except "100"
     * give "1".
     */
    fun getSubTypeByTabType(tabType: String?): String {
        if (tabType == "100") {
            return "2"
        }
        return "1"
    }

    fun clearMaterialSelectByList(list: List<String?>, appType: String) {
        list.forEach {
            // The keys have the form material_select_<appType>_<item>; a null item adds the text
            // "null" to the key.
            MMKV.defaultMMKV().remove("material_select_" +appType +"_" + it)
        }
    }

    fun isNoteOutSize(app_type: String?): Boolean {

    return false
    }
}
