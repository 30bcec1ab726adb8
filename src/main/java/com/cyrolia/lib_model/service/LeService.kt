/*
 * Declares the Retrofit HTTP interface for an online question-bank backend. It covers verification
 * codes and login, user profile and chosen categories, chapter and question lists, score sheets,
 * answer records, wrong-question and favorite lists, notes, rankings and random practice. Each
 * method binds one relative path: GET methods send @Query parameters, and POST methods are
 * @FormUrlEncoded and send @Field values. Every method returns an RxJava Observable that wraps a
 * BaseObjectDto or BaseListObjectDto. Retrofit generates the implementation, and the Retrofit
 * instance that creates it supplies the base URL, the body converter and the call adapter.
 */
package com.cyrolia.lib_model.service

import com.cyrolia.lib_model.bean.BaseListObjectDto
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

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LeService {
    /**
     * 获取图形验证码
     */
    @GET("user/imgcode")
    fun getLoginImgCode(): Observable<BaseObjectDto<VerifyCodeBean>>

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("user/sendcode")
    fun getMessageCode(
        @Field("mob") mob: String,
        @Field("imgcode") code: String
    ): Observable<BaseObjectDto<MsgVerifyData>>

    /**
     * 手机号码注册/登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun messageCodeRegister(
        @Field("mob") mob: String,
        @Field("code") code: String,
        @Field("weicode") weicode: String,
        @Field("avatar") avatar: String,
        @Field("nickname") nickname: String
    ): Observable<BaseObjectDto<NewLoginSuccessBean>>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun wxlogin(
        @Field("weicode") weicode: String
    ): Observable<BaseObjectDto<NewLoginSuccessBean>>

    /**
     * 手机号码一键登录
     * @param mob 手机
     * @param weicode 手机账号标识
     */
    @FormUrlEncoded
    @POST("user/login")
    fun oneClickRegister(
        @Field("mob") mob: String,
        @Field("weicode") weicode: String, @Field("avatar") avatar: String?,
        @Field("nickname") nickname: String?
    ): Observable<BaseObjectDto<NewLoginSuccessBean>>

    /**
     * 获取用户详细信息
     */
    @GET("user/getuserinfo")
    fun getUserInfo(
        @Query("user_id") user_id: String, @Query("token") token: String,
    ): Observable<BaseObjectDto<EditUserBean>>

    /**
     * 根据登录token获取手机号
     */
    @GET("user/getphonenytoken")
    fun getPhoneNumByToken(
        @Query("logintoken") logintoken: String,
    ): Observable<BaseObjectDto<String>>

    /**
     * Fetches the full category list from home/classifylist with no parameters. It decodes into
     * the same TiKuOnLineGroupListBean that getUserTiKuClassify returns for the user's own
     * categories, so one parser serves both lists. saveTiKuClassify sends the chosen categories
     * back as a single comma-separated app_types string, so selections taken from this list have
     * to be joined before that call.
     */
    @GET("home/classifylist")
    fun getTiKuClassify(): Observable<BaseObjectDto<TiKuOnLineGroupListBean>>

    /**
     * 保存题库选中的类型
     * @param nickname 昵称(可传)
     * @param avatar 头像(可传)
     * @param app_types 选中的类型，逗号隔开(可传)
     * @param registration_id 推送的id(可传)
     */
    @FormUrlEncoded
    @POST("user/setuser")
    fun saveTiKuClassify(
        @Field("nickname") nickname: String?,
        @Field("avatar") avatar: String?,
        @Field("app_types") app_types: String?,
        @Field("registration_id") registration_id: String?,
    ): Observable<BaseObjectDto<Any>>

    /**
     * 获取用户使用的类型
     */
    @GET("classify/myclassifylist")
    fun getUserTiKuClassify(): Observable<BaseObjectDto<TiKuOnLineGroupListBean>>

    /**
     * 首页获取tab
     */
    @GET("home/getclassifyinfo")
    fun getClassifyInfo(
        @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<HomeTabResult>>

    /**
     * 收藏章节列表
     */
    @GET("classify/wrong_chapter_list")
    fun getHomeCollChapterList(
        @Query("tab_key_id") tab_key_id: String,
        @Query("source") source: String,
        @Query("coll_type") coll_type: String, @Query("year") year: String,
        @Query("is_vod") is_vod: String, @Query("is_high") is_high: String,
        @Query("max_min_year") max_min_year: String?,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<OnLineChapterParentBean>>


    /**
     * 错题章节列表
     */
    @GET("classify/wrong_chapter_list")
    fun getHomeWrongChapterList(
        @Query("tab_key_id") tab_key_id: String, @Query("source") source: String,
        @Query("year") year: String,
        @Query("is_vod") is_vod: String,
        @Query("is_high") is_high: String,
        @Query("max_min_year") max_min_year: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<OnLineChapterParentBean>>


    /**
     * 章节列表
     */
    @GET("home/getclassifychapter")
    fun getHomeChapterList(
        @Query("tab_key_id") tab_key_id: String, @Query("year") year: String,
        @Query("is_medra") is_vod: String, @Query("is_high_test") is_high: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<OnLineChapterParentBean>>

    /**
     * 题目列表(答题卡)
     */
    @GET("classify/questionlist")
    fun getHomeAnswerCardData(
        @Query("chapter_id") chapter_id: String,
        @Query("tab_key_id") tab_key_id: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<MutableList<OnlineQuestionBean>>>

    /**
     * 错题题目列表(答题卡)
     */
    @GET("classify/wrong_question_list")
    fun getHomeWrongAnswerCardData(
        @Query("chapter_id") chapter_id: String,
        @Query("tab_key_id") tab_key_id: String,
        @Query("source") source: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<MutableList<OnlineQuestionBean>>>

    /**
     * 题库首页广告
     */
    @GET("home/getad")
    fun getAdList(
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<LineTiKuHomeAdBean>>

    /**
     * 题库评论广告
     */
    @GET("home/getcommnetad")
    fun getCommentAd(
        @Query("tab_key_id") tab_key_id: String?,
        @Query("chapter_id") chapter_id: String?,
        @Query("sheet_id") sheet_id: String?,
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?,
    ): Observable<BaseObjectDto<MutableList<WrongCommentAdBean>>>


    /**
     * 章节列表(成绩单)
     */
    @GET("classify/sheet/getchapter")
    fun getSheetChapter(
        @Query("sheet_id") sheet_id: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<SheetChapterData>>

    /**
     * 其他章节列表
     */
    @GET("classify/sheet/wrong_chapter_list")
    fun getSheetOtherChapter(
        @Query("sheet_id") sheet_id: String,
        @Query("source") source: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<OnLineChapterParentBean>>

    /**
     * 其他题目列表
     */
    @GET("classify/sheet/wrong_question_list")
    fun getSheetOtherQuestionList(
        @Query("sheet_id") sheet_id: String,
        @Query("chapter_id") chapter_id: String,
        @Query("source") source: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<MutableList<OnlineQuestionBean>>>

    /**
     * 题目列表(成绩单)
     */
    @GET("classify/sheet/getquestion")
    fun getSheetQuestionList(
        @Query("sheet_id") sheet_id: String,
        @Query("chapter_parent_id") chapter_parent_id: String?,
        @Query("chapter_id") chapter_id: String?,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<MutableList<OnlineQuestionBean>>>


    /**
     * 成绩单列表记录
     */
    @GET("classify/sheet/sheetlist")
    fun getSheetList(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
    ): Observable<BaseObjectDto<MutableList<TiKuQuestionSheetBean>>>

    /**
     * 成绩单详情
     */
    @GET("classify/sheet/sheetdetail")
    fun getSheetListInfo(
        @Query("sheet_id") sheet_id: String,
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?,
    ): Observable<BaseObjectDto<SheetInfoNewBean>>

    /**
     * 成绩单分类
     */
    @GET("classify/sheet/get_sheet_category")
    fun getSheetGroup(
        @Query("category_id") category_id: String,
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?,
    ): Observable<BaseObjectDto<SheetGroupBean>>


    /**
     * 答题记录
     */
    @GET("classify/getrecord")
    fun getRecordInfo(
        @Query("chapter_id") chapter_id: String? = null,
        @Query("sheet_id") sheet_id: String? = null,
        @Query("tab_key_id") tab_key_id: String? = null,
        @Query("type") type: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<RecordInfoBean>>


    /**
     * 领取自测随机题
     */
    @GET("classify/rand_question_list")
    fun getRandomQuestionList(
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
        @Query("chapter_id") chapter_id: String?, @Query("type") type: String?,
        @Query("num") num: String?, @Query("source") source: String,
    ): Observable<BaseObjectDto<MutableList<OnlineQuestionBean>>>

    /**
     * 题目提交
     */
    @FormUrlEncoded
    @POST("classify/addquestionrecord")
    fun addExamAnswerRecord(
        @Field("chapter_id") chapter_id: String? = null,
        @Field("sheet_id") sheet_id: String? = null,
        @Field("tab_key_id") tab_key_id: String? = null,
        @Field("answer") answer: String? = null,
        @Field("record_str") record_str: String? = null,
        @Field("answer_time") answer_time: String,
        @Field("score") score: String,
        @Field("type") type: String,
        @Field("app_id") app_id: String, @Field("app_type") app_type: String,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 题目提交(成绩单)
     */
    @FormUrlEncoded
    @POST("classify/addquestionrecord")
    fun addSheetExamAnswerRecord(
        @Field("chapter_id") chapter_id: String? = null,
        @Field("sheet_id") sheet_id: String? = null,
        @Field("tab_key_id") tab_key_id: String? = null,
        @Field("answer") answer: String? = null,
        @Field("record_str") record_str: String? = null,
        @Field("answer_time") answer_time: String,
        @Field("score") score: String,
        @Field("type") type: String,
        @Field("app_id") app_id: String, @Field("app_type") app_type: String,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 题目搜索列表
     */
    @GET("classify/search_question_list")
    fun homeSearch(
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
        @Query("keyword") keyWords: String, @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Observable<BaseObjectDto<MutableList<OnlineQuestionBean>>>


    /**
     * 题目详情(成绩单)
     */
    @GET("classify/sheet/get_question_info")
    fun getSheetQuestionById(
        @Query("question_id") question_id: String,
        @Query("sheet_id") sheet_id: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<QuestionDetailBean>>


    /**
     * 题目详情
     */
    @GET("classify/get_question")
    fun getQuestionById(
        @Query("question_id") question_id: String,
        @Query("tak_key_id") tak_key_id: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<QuestionDetailBean>>

    /**
     * 材料题内容
     */
    @GET("classify/get_question_materials")
    fun getQuestionMaterials(
        @Query("sheet_id") sheet_id: String?, @Query("tab_key_id") tab_key_id: String?,
        @Query("chapter_ids") chapter_ids: String?, @Query("chapter_parent_id") chapter_parent_id: String?,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
        @Query("is_rand") is_rand: String?,
    ): Observable<BaseObjectDto<MutableList<MaterialsBean>>>


    /**
     * 在线题库相关图片
     */
    @GET("classify/get_question_imgs")
    fun getQuestionImg(
        @Query("question_id") question_id: String, @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<QuestionImgBean?>>

    /**
     * (错题、收藏、笔记标签)
     */
    @GET("classify/wrong_tab_list")
    fun getWrongColNoteTab(
        @Query("source") source: String, @Query("coll_type") coll_type: String?,
    ): Observable<BaseObjectDto<MutableList<WrongCollNoteTabBean>>>

    /**
     * 删除/移除题目
     */
    @FormUrlEncoded
    @POST("classify/remove_wrong_answer")
    fun delOtherWrongQuestion(
        @Field("question_ids") question_ids: String?,
        @Field("app_id") app_id: String?, @Field("app_type") app_type: String?,
        @Field("user_id") user_id: String?,
        @Field("sheet_id") sheet_id: String? = null,
        @Field("tab_key_id") tab_key_id: String? = null,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("classify/addcoll")
    fun addCollect(
        @Field("question_id") question_id: String? = null,
        @Field("sheet_id") sheet_id: String? = null,
        @Field("comment_id") comment_id: String? = null,
        @Field("tab_key_id") tab_key_id: String? = null,
        @Field("is_coll") is_coll: String,
        @Field("type") type: String,
        @Field("app_id") app_id: String, @Field("app_type") app_type: String,
        @Field("user_id") user_id: String,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 添加笔记
     */
    @FormUrlEncoded
    @POST("classify/addnote")
    fun addTiKuNote(
        @Field("comment_id") comment_id: String? = null,
        @Field("question_id") question_id: String? = null,
        @Field("tab_key_id") tab_key_id: String? = null,
        @Field("sheet_id") sheet_id: String? = null,
        @Field("content") content: String,
        @Field("note_img_url") note_img_url: String,
        @Field("type") type: String?,
        @Field("app_type") app_type: String, @Field("user_id") user_id: String,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 笔记列表
     */
    @GET("classify/getnotelist")
    fun getTiKuNoteList(
        @Query("question_id") question_id: String? = null,
        @Query("tab_key_id") tab_key_id: String? = null,
        @Query("sheet_id") sheet_id: String? = null,
        @Query("type") type: String, @Query("app_type") app_type: String,
        @Query("page") page: Int, @Query("pagesize") pagesize: Int,
    ): Observable<BaseListObjectDto<NoteListBean>>

    /**
     * 删除笔记
     */
    @FormUrlEncoded
    @POST("classify/delnote")
    fun deleteTiKuNote(
        @Field("note_id") note_id: String,
        @Field("app_type") app_type: String, @Field("user_id") user_id: String,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 修改笔记
     */
    @FormUrlEncoded
    @POST("classify/updatenote")
    fun updateTiKuNote(
        @Field("note_id") note_id: String,
        @Field("content") content: String,
        @Field("note_img_url") note_img_url: String,
        @Field("app_type") app_type: String, @Field("user_id") user_id: String,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 在线题库 - 错误纠正
     */
    @FormUrlEncoded
    @POST("classify/correction_error")
    fun addErrorCorrection(
        @Field("content_title") content_title: String,
        @Field("content_explain") content_explain: String,
        @Field("content_other") content_other: String,
        @Field("question_id") question_id: String, @Field("sheet_id") sheet_id: String?,
        @Field("app_type") app_type:String?
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 修改重做
     */
    @FormUrlEncoded
    @POST("classify/clear_answer")
    fun reformQuestion(
        @Field("app_type") app_type: String, @Field("question_ids") question_ids: String
    ): Observable<BaseObjectDto<Any?>>


    /**
     * 总排行榜
     */
    @GET("classify/sheet/rank")
    fun getRank(
        @Query("sheet_id") sheet_id: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<RankData>>

    /**
     * 用户排行榜
     */
    @GET("classify/sheet/user_rank")
    fun getUserRank(
        @Query("sheet_id") sheet_id: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<UserRankData>>

    /**
     * 获取随机练习人数
     */
    @GET("classify/get_rand_question_num")
    fun getRandomPerson(
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<String>>

    /**
     * 增加随机练习人数
     */
    @GET("classify/add_rand_question_num")
    fun addRandomPerson(
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 笔记列表-根据时间查询
     */
    @GET("classify/getnotelist")
    fun getNoteListByTime(
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
        @Query("type") type: String, @Query("keyword") keyWords: String,
        @Query("page") page: Int, @Query("pagesize") pageSize: Int,
    ): Observable<BaseListObjectDto<NoteListBean>>

    /**
     * 笔记列表-根据章节查询
     */
    @GET("classify/getnotelist")
    fun getNoteListByChapter(
        @Query("chapter_id") chapter_id: String, @Query("tab_key_id") tab_key_id: String,
        @Query("app_id") app_id: String, @Query("app_type") app_type: String,
        @Query("type") type: String, @Query("keyword") keyWords: String,
        @Query("page") page: Int, @Query("pagesize") pageSize: Int,
    ): Observable<BaseListObjectDto<NoteListBean>>

    /**
     * 笔记列表-根据章节查询  （成绩单）
     */
    @GET("classify/getnotelist")
    fun getSheetNoteListByChapter(
        @Query("chapter_id") chapter_id: String, @Query("sheet_id") sheet_id: String,
        @Query("type") type: String,
        @Query("page") page: Int, @Query("pagesize") pagesize: Int,
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?,
    ): Observable<BaseListObjectDto<NoteListBean>>

    /**
     * 随机练习题型
     */
    @GET("classify/rand_question_type")
    fun getRandomData(
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<TiKuOnlineRandomBean>>

    /**
     * 在线题库 - 随机材料题内容
     */
    @GET("classify/get_question_materials")
    fun getRandomMaterials(
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("is_rand") is_rand: String
    ): Observable<BaseObjectDto<MutableList<MaterialsBean>>>

    /**
     * 在线题库 -  随机修改重做
     */
    @GET("classify/rand_question_review")
    fun getRandReview(
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<RandomReviewGroupBean>>

    /**
     * 在线题库 - 清除答案
     */
    @FormUrlEncoded
    @POST("classify/delete_answer")
    fun clearAllAnswer(
        @Field("is_wrong") is_wrong: String
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 在线题库 - 修改错题移除状态
     */
    @FormUrlEncoded
    @POST("user/setuserremovewrong")
    fun changeRemoveWrongState(
        @Field("is_remove_wrong") is_remove_wrong: String?
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 在线题库 - 考试分享信息
     */
    @GET("home/get_exam_share")
    fun getExamShare(
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
    ): Observable<BaseObjectDto<ExamShareInfo>>


    /**
     * 在线题库 - 添加用户选择的答案
     */
    @FormUrlEncoded
    @POST("classify/addanswer")
    fun addUserAnswer(
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?,
        @Field("user_id") user_id: String?,
        @Field("answer") answer: String,
        @Field("tab_key_id") tab_key_id: String?,
        @Field("sheet_id") sheet_id: String?,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 在线题库 - 添加用户答错的题目
     */
    @FormUrlEncoded
    @POST("classify/add_wrong_answer")
    fun addUserWrong(
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?,
        @Field("user_id") user_id: String?,
        @Field("answer") answer: String,
        @Field("sheet_id") sheet_id: String? = null,
        @Field("tab_key_id") tab_key_id: String? = null,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 清除成绩单重做题目答案
     */
    @FormUrlEncoded
    @POST("classify/clear_answer")
    fun clearSheetQuestionAnswer(
        @Field("sheet_id") sheet_id: String,
        @Field("question_ids") question_ids: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String,
    ): Observable<BaseObjectDto<Any?>>

    /**
     * 增加成绩单人数
     */
    @GET("classify/sheet/add_sheet_user_num")
    fun addSheetUserNum(
        @Query("sheet_id") sheet_id: String,
        @Query("app_id") app_id: String?, @Query("app_type") app_type: String?,
    ): Observable<BaseListObjectDto<Any?>>

}
