/*
 * Provides a thin model layer over the injected LeService for login, question banks, notes, answer
 * records, sheets, rankings and random practice. Each method forwards its arguments to the
 * matching service call. Most then flatMap the service's response through WebManager.flatResult,
 * so subscribers receive the payload type directly. The login and registration calls wxlogin,
 * messageCodeRegister, oneClickRegister and getPhoneNumByToken return the BaseObjectDto wrapper
 * unchanged, leaving the caller to read it. The class holds no state of its own beyond the
 * service; apart from encrypting the phone number in two methods and reordering or fixing a few
 * arguments, it adds nothing to the request.
 */
package com.cyrolia.lib_model.model

import com.blankj.utilcode.util.EncryptUtils
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.find.RankData
import com.cyrolia.lib_model.bean.find.UserRankData
import com.cyrolia.lib_model.bean.linetiku.EditUserBean
import com.cyrolia.lib_model.bean.linetiku.HomeTabResult
import com.cyrolia.lib_model.bean.linetiku.LineTiKuHomeAdBean
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.QuestionDetailBean
import com.cyrolia.lib_model.bean.linetiku.RandomReviewGroupBean
import com.cyrolia.lib_model.bean.linetiku.RecordInfoBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupListBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.cyrolia.lib_model.bean.linetiku.WrongCommentAdBean
import com.cyrolia.lib_model.bean.login.MsgVerifyData
import com.cyrolia.lib_model.bean.login.NewLoginSuccessBean
import com.cyrolia.lib_model.bean.login.VerifyCodeBean
import com.cyrolia.lib_model.bean.online.ExamShareInfo
import com.cyrolia.lib_model.bean.online.OnLineChapterParentBean
import com.cyrolia.lib_model.bean.online.SheetGroupBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.bean.tiku.QuestionImgBean
import com.cyrolia.lib_model.bean.tiku.SheetChapterData
import com.cyrolia.lib_model.bean.tiku.SheetInfoNewBean
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetBean
import com.cyrolia.lib_model.bean.tiku.WrongCollNoteTabBean
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.service.LeService
import io.reactivex.Observable

/**
 * Takes the service as its only dependency, and each method builds one Observable chain from it.
 * Write calls are typed Observable<Any>, so the caller sees only whatever flatResult emits, not a
 * typed payload.
 */
class LeModel(private val mService: LeService) {

    /**
     * Unlike the unwrapped calls below, the result is the raw BaseObjectDto, so the caller must
     * check it for success and extract NewLoginSuccessBean itself.
     */
    fun wxlogin(wxOpenId: String): Observable<BaseObjectDto<NewLoginSuccessBean>> {
        return mService.wxlogin(wxOpenId)
    }

    fun getLoginImgCode(): Observable<VerifyCodeBean> {
        // WebManager.flatResult turns each emitted response into an Observable of the payload.
        // What it emits for a failed response is decided there, not in this class.
        return mService.getLoginImgCode().flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getMessageCode(mob: String, code: String): Observable<MsgVerifyData> {
        // the phone number is sent AES-encrypted and Base64-encoded
        val mob = EncryptUtils.encryptAES2Base64(mob.toByteArray(), "YOUR_AES_KEY_16B".toByteArray(), "AES/CBC/PKCS5Padding", "YOUR_AES_KEY_16B".toByteArray()).toString(Charsets.UTF_8)
        return mService.getMessageCode(mob, code).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun messageCodeRegister(mob: String, code: String, weicode: String, avatar:String,nickname:String): Observable<BaseObjectDto<NewLoginSuccessBean>> {
        // the phone number is sent AES-encrypted and Base64-encoded
        val mob = EncryptUtils.encryptAES2Base64(mob.toByteArray(), "YOUR_AES_KEY_16B".toByteArray(), "AES/CBC/PKCS5Padding", "YOUR_AES_KEY_16B".toByteArray()).toString(Charsets.UTF_8)
        // Returns the raw wrapper like wxlogin. Here weicode, avatar and nickname keep the same
        // order as this method's own parameters.
        return mService.messageCodeRegister(mob, code, weicode, avatar, nickname)
    }

    /**
     * Unlike messageCodeRegister, mob is forwarded without encryption. This method takes nickname
     * before avatar, but the service receives avatar before nickname, so callers must follow this
     * method's order, or use named arguments, rather than the service's.
     */
    fun oneClickRegister(mob: String, weicode: String, nickname: String, avatar: String): Observable<BaseObjectDto<NewLoginSuccessBean>> {
        return mService.oneClickRegister(mob, weicode, avatar, nickname)
    }

    /**
     * Also returns the wrapper unchanged; the phone number arrives as the String payload inside
     * it.
     */
    fun getPhoneNumByToken(logintoken: String): Observable<BaseObjectDto<String>> {
        return mService.getPhoneNumByToken(logintoken)
    }

    fun getUserInfo(user_id: String, token: String): Observable<EditUserBean> {
        return mService.getUserInfo(user_id, token).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * A property getter builds a new Observable on every read, so nothing is cached between
     * accesses. It has the same payload type as getUserTiKuClassify but calls a different service
     * endpoint.
     */
    val tiKuClassify: Observable<TiKuOnLineGroupListBean>
        get() = mService.getTiKuClassify().flatMap { dto -> WebManager.flatResult(dto) }

    fun getUserTiKuClassify(): Observable<TiKuOnLineGroupListBean> {
        return mService.getUserTiKuClassify().flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * nickname and avatar default to an empty string but still accept null. app_types and
     * registration_id have no default, so callers must always pass them, even if only as null.
     */
    fun saveTiKuClassify(
            nickname: String? = "",
            avatar: String? = "",
            app_types: String?,
            registration_id: String?
    ): Observable<Any> {
        return mService.saveTiKuClassify(nickname, avatar, app_types, registration_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getAdList(app_id: String, app_type: String): Observable<LineTiKuHomeAdBean> {
        return mService.getAdList(app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getClassifyInfo(app_type: String): Observable<HomeTabResult> {
        return mService.getClassifyInfo(app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * year, is_vod and is_high default to an empty string. Because app_id and app_type come after
     * these defaults, a caller that skips them must name app_id and app_type.
     */
    fun getHomeChapterList(tab_key_id: String, year: String = "", is_vod: String = "", is_high: String = "", app_id: String, app_type: String): Observable<OnLineChapterParentBean> {
        return mService.getHomeChapterList(tab_key_id, year, is_vod, is_high, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Same defaults as getHomeChapterList plus max_min_year. source is required and goes to the
     * service second, right after tab_key_id.
     */
    fun getHomeWrongChapterList(tab_key_id: String, source: String, year: String = "", is_vod: String = "", is_high: String = "", max_min_year: String = "", app_id: String, app_type: String): Observable<OnLineChapterParentBean> {
        return mService.getHomeWrongChapterList(tab_key_id, source, year, is_vod, is_high, max_min_year, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Has no defaults at all. max_min_year may be null here, whereas getHomeWrongChapterList
     * defaults it to an empty string.
     */
    fun getHomeCollChapterList(tab_key_id: String, source: String, coll_type: String, year: String, is_vod: String, is_high: String, max_min_year: String?, app_id: String, app_type: String): Observable<OnLineChapterParentBean> {
        return mService.getHomeCollChapterList(tab_key_id, source, coll_type, year, is_vod, is_high, max_min_year, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getHomeAnswerCardData(chapter_id: String, tab_key_id: String, app_id: String, app_type: String): Observable<List<OnlineQuestionBean>> {
        return mService.getHomeAnswerCardData(chapter_id, tab_key_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Every filter id may be null. is_rand defaults to null, so it is sent only when a caller
     * supplies it.
     */
    fun getQuestionMaterials(sheet_id: String?, tab_key_id: String?, chapter_ids: String?, chapter_parent_id: String?, app_id: String, app_type: String, is_rand: String? = null): Observable<List<MaterialsBean>> {
        return mService.getQuestionMaterials(sheet_id, tab_key_id, chapter_ids, chapter_parent_id, app_id, app_type, is_rand).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Always passes "1" as the third service argument and sends no sheet or chapter filter; only
     * app_id and app_type vary.
     */
    fun getRandomMaterials(app_id: String, app_type: String): Observable<List<MaterialsBean>> {
        return mService.getRandomMaterials(app_id, app_type, "1").flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getHomeWrongAnswerCardData(chapter_id: String, tab_key_id: String, source: String, app_id: String, app_type: String): Observable<List<OnlineQuestionBean>> {
        return mService.getHomeWrongAnswerCardData(chapter_id, tab_key_id, source, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * question_ids is a single String, passed through as given without any splitting or validation
     * here.
     */
    fun reformQuestion(app_type: String, question_ids: String): Observable<Any> {
        return mService.reformQuestion(app_type, question_ids).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * tab_key_id comes before sheet_id here, while addUserWrong takes them in the opposite order,
     * so named arguments avoid swapping them when moving calls between the two.
     */
    fun addUserAnswer(app_id: String?, app_type: String?, user_id: String?, answer: String, tab_key_id: String? = null, sheet_id: String? = null): Observable<Any> {
        return mService.addUserAnswer(app_id, app_type, user_id, answer, tab_key_id, sheet_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * sheet_id precedes tab_key_id in both this method and the service call, so positional callers
     * must keep that order.
     */
    fun addUserWrong(app_id: String?, app_type: String?, user_id: String?, answer: String, sheet_id: String? = null, tab_key_id: String? = null): Observable<Any> {
        return mService.addUserWrong(app_id, app_type, user_id, answer, sheet_id, tab_key_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun delOtherWrongQuestion(question_ids: String?, app_id: String?, app_type: String?, user_id: String?, sheet_id: String? = null, tab_key_id: String? = null): Observable<Any> {
        return mService.delOtherWrongQuestion(question_ids, app_id, app_type, user_id, sheet_id, tab_key_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Reuses the delOtherWrongQuestion endpoint, only moving sheet_id to its slot. For example,
     * removeSheetWrongAnswer("S", "Q", "A", "T", "U") sends delOtherWrongQuestion("Q", "A", "T",
     * "U", "S", null). Unlike that method, app_id, app_type and user_id are non-null here.
     */
    fun removeSheetWrongAnswer(sheet_id: String?, question_ids: String?, app_id: String, app_type: String, user_id: String, tab_key_id: String? = null): Observable<Any> {
        return mService.delOtherWrongQuestion(question_ids, app_id, app_type, user_id, sheet_id, tab_key_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * The four target ids are optional and lead the list, while is_coll, type, app_id, app_type
     * and user_id are required. Callers that omit any id therefore have to name the required
     * arguments.
     */
    fun addCollect(question_id: String? = null, sheet_id: String? = null, comment_id: String? = null, tab_key_id: String? = null, is_coll: String, type: String, app_id: String, app_type: String, user_id: String): Observable<Any> {
        return mService.addCollect(question_id, sheet_id, comment_id, tab_key_id, is_coll, type, app_id, app_type, user_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Paging is passed straight through as Int page and pagesize. Which ids matter depends on
     * type, and any of them may be left null.
     */
    fun getTiKuNoteList(question_id: String? = null, tab_key_id: String? = null, sheet_id: String? = null, type: String, app_type: String, page: Int, pagesize: Int): Observable<List<NoteListBean>> {
        return mService.getTiKuNoteList(question_id, tab_key_id, sheet_id, type, app_type, page, pagesize).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Both keyWords and paging are required here. Its sibling getNoteListByTime takes the same
     * query without chapter_id and tab_key_id.
     */
    fun getNoteListByChapter(chapter_id: String, tab_key_id: String, app_id: String, app_type: String, type: String, keyWords: String, page: Int, pageSize: Int): Observable<List<NoteListBean>> {
        return mService.getNoteListByChapter(chapter_id, tab_key_id, app_id, app_type, type, keyWords, page, pageSize).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getNoteListByTime(app_id: String, app_type: String, type: String, keyWords: String, page: Int, pageSize: Int): Observable<List<NoteListBean>> {
        return mService.getNoteListByTime(app_id, app_type, type, keyWords, page, pageSize).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Takes page and pagesize before app_id and app_type, unlike the other note queries, and the
     * ids here are non-null.
     */
    fun getSheetNoteListByChapter(chapter_id: String, sheet_id: String, type: String, page: Int, pagesize: Int, app_id: String?, app_type: String?): Observable<List<NoteListBean>> {
        return mService.getSheetNoteListByChapter(chapter_id, sheet_id, type, page, pagesize, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * comment_id, question_id, tab_key_id and sheet_id default to null. content and note_img_url
     * are required Strings, so callers with no image must still pass a value.
     */
    fun addTiKuNote(comment_id: String? = null, question_id: String? = null, tab_key_id: String? = null, sheet_id: String? = null, content: String, note_img_url: String, type: String?, app_type: String, user_id: String): Observable<Any> {
        return mService.addTiKuNote(comment_id, question_id, tab_key_id, sheet_id, content, note_img_url, type, app_type, user_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Deletes by note_id; app_type and user_id are forwarded unchanged with it.
     */
    fun deleteTiKuNote(note_id: String, app_type: String, user_id: String): Observable<Any> {
        return mService.deleteTiKuNote(note_id, app_type, user_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Sends the full new content and note_img_url for the note rather than a partial change.
     */
    fun updateTiKuNote(note_id: String, content: String, note_img_url: String, app_type: String, user_id: String): Observable<Any> {
        return mService.updateTiKuNote(note_id, content, note_img_url, app_type, user_id).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * sheet_id and app_type may be null, while the three content fields and question_id are
     * required.
     */
    fun addErrorCorrection(content_title: String, content_explain: String, content_other: String, question_id: String, sheet_id: String?, app_type: String?): Observable<Any> {
        return mService.addErrorCorrection(content_title, content_explain, content_other, question_id, sheet_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Forwards only the is_remove_wrong flag, which may be null, and passes no id or user
     * parameter.
     */
    fun changeRemoveWrongState(is_remove_wrong: String?): Observable<Any> {
        return mService.changeRemoveWrongState(is_remove_wrong).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun homeSearch(app_id: String, app_type: String, keyWords: String, page: Int, pageSize: Int): Observable<List<OnlineQuestionBean>> {
        return mService.homeSearch(app_id, app_type, keyWords, page, pageSize).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * chapter_id, sheet_id and tab_key_id all default to null. type, app_id and app_type are
     * required.
     */
    fun getRecordInfo(chapter_id: String? = null, sheet_id: String? = null, tab_key_id: String? = null, type: String, app_id: String, app_type: String): Observable<RecordInfoBean> {
        return mService.getRecordInfo(chapter_id, sheet_id, tab_key_id, type, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * The ids, answer and record_str are optional. answer_time and score are required Strings, so
     * numbers must be formatted by the caller before this call.
     */
    fun addExamAnswerRecord(chapter_id: String? = null, sheet_id: String? = null, tab_key_id: String? = null, answer: String? = null, record_str: String? = null, answer_time: String, score: String, type: String, app_id: String, app_type: String): Observable<Any> {
        return mService.addExamAnswerRecord(chapter_id, sheet_id, tab_key_id, answer, record_str, answer_time, score, type, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Has exactly the same parameters as addExamAnswerRecord and forwards them in the same order,
     * but to the service's addSheetExamAnswerRecord endpoint instead.
     */
    fun addSheetExamAnswerRecord(chapter_id: String? = null, sheet_id: String? = null, tab_key_id: String? = null, answer: String? = null, record_str: String? = null, answer_time: String, score: String, type: String, app_id: String, app_type: String): Observable<Any> {
        return mService.addSheetExamAnswerRecord(chapter_id, sheet_id, tab_key_id, answer, record_str, answer_time, score, type, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getQuestionById(question_id: String, tab_key_id: String, app_id: String, app_type: String): Observable<QuestionDetailBean> {
        return mService.getQuestionById(question_id, tab_key_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Mirrors getQuestionById, with sheet_id in the slot that holds tab_key_id there.
     */
    fun getSheetQuestionById(question_id: String, sheet_id: String, app_id: String, app_type: String): Observable<QuestionDetailBean> {
        return mService.getSheetQuestionById(question_id, sheet_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Every argument may be null, and the result is a list that the caller receives unwrapped.
     */
    fun getCommentAd(tab_key_id: String?, chapter_id: String?, sheet_id: String?, app_id: String?, app_type: String?): Observable<List<WrongCommentAdBean>> {
        return mService.getCommentAd(tab_key_id, chapter_id, sheet_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getSheetGroup(category_id: String, app_id: String?, app_type: String?): Observable<SheetGroupBean> {
        return mService.getSheetGroup(category_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Takes no paging or id parameters, only the nullable app_id and app_type.
     */
    fun getSheetList(app_id: String?, app_type: String?): Observable<List<TiKuQuestionSheetBean>> {
        return mService.getSheetList(app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getSheetListInfo(sheet_id: String, app_id: String?, app_type: String?): Observable<SheetInfoNewBean> {
        return mService.getSheetListInfo(sheet_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * Only forwards sheet_id and the app values. Any counting it implies is done by the service.
     */
    fun addSheetUserNum(sheet_id: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.addSheetUserNum(sheet_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getSheetChapter(sheet_id: String, app_id: String, app_type: String): Observable<SheetChapterData> {
        return mService.getSheetChapter(sheet_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getSheetOtherChapter(sheet_id: String, source: String, app_id: String, app_type: String): Observable<OnLineChapterParentBean> {
        return mService.getSheetOtherChapter(sheet_id, source, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * chapter_parent_id and chapter_id may be null, while sheet_id is required.
     */
    fun getSheetQuestionList(sheet_id: String, chapter_parent_id: String?, chapter_id: String?, app_id: String, app_type: String): Observable<List<OnlineQuestionBean>> {
        return mService.getSheetQuestionList(sheet_id, chapter_parent_id, chapter_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getSheetOtherQuestionList(sheet_id: String, chapter_id: String, source: String, app_id: String, app_type: String): Observable<List<OnlineQuestionBean>> {
        return mService.getSheetOtherQuestionList(sheet_id, chapter_id, source, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * question_ids is forwarded as one String together with sheet_id.
     */
    fun clearSheetQuestionAnswer(sheet_id: String, question_ids: String, app_id: String, app_type: String): Observable<Any> {
        return mService.clearSheetQuestionAnswer(sheet_id, question_ids, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getUserRank(sheet_id: String, app_id: String, app_type: String): Observable<UserRankData> {
        return mService.getUserRank(sheet_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getRank(sheet_id: String, app_id: String, app_type: String): Observable<RankData> {
        return mService.getRank(sheet_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getRandomData(app_id: String?, app_type: String?): Observable<TiKuOnlineRandomBean> {
        return mService.getRandomData(app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * The payload type is a plain String rather than a bean.
     */
    fun getRandomPerson(app_id: String?, app_type: String?): Observable<String> {
        return mService.getRandomPerson(app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun addRandomPerson(app_id: String?, app_type: String?): Observable<Any> {
        return mService.addRandomPerson(app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * chapter_id, type and num may be null, and num is a String, not an Int. source is required.
     */
    fun getRandomQuestionList(app_id: String, app_type: String, chapter_id: String?, type: String?, num: String?, source: String): Observable<List<OnlineQuestionBean>> {
        return mService.getRandomQuestionList(app_id, app_type, chapter_id, type, num, source).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getRandReview(app_id: String, app_type: String): Observable<RandomReviewGroupBean> {
        return mService.getRandReview(app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    fun getExamShare(app_id: String, app_type: String): Observable<ExamShareInfo> {
        return mService.getExamShare(app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * is_wrong is the only argument; nothing here limits which answers are cleared.
     */
    fun clearAllAnswer(is_wrong: String): Observable<Any> {
        return mService.clearAllAnswer(is_wrong).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * coll_type defaults to null, so it is sent only when a caller supplies it.
     */
    fun getWrongColNoteTab(source: String, coll_type: String? = null): Observable<List<WrongCollNoteTabBean>> {
        return mService.getWrongColNoteTab(source, coll_type).flatMap { dto -> WebManager.flatResult(dto) }
    }

    /**
     * question_id, app_id and app_type are all required.
     */
    fun getQuestionImg(question_id: String, app_id: String, app_type: String): Observable<QuestionImgBean> {
        return mService.getQuestionImg(question_id, app_id, app_type).flatMap { dto -> WebManager.flatResult(dto) }
    }
}
