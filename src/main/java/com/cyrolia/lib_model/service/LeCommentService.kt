package com.cyrolia.lib_model.service

import com.cyrolia.lib_model.bean.BaseListObjectDto
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.comment.CommentData
import com.cyrolia.lib_model.bean.linetiku.OnLineReportBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LeCommentService {


    /**
     * 获取支点信息详情评论列表
     *type 0 为全部 1为好评 2为差评
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    速记卡
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @GET("comment/question_comment")
    fun getCommentByQuestionID(
        @Query("question_id") question_id: String,
        @Query("tab_key_id") tab_key_id: String,
        @Query("type") type: String,
        @Query("commenttype") from: String,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>


    /**
     * 获取速记卡评论列表
     *type 0 为全部 1为好评 2为差评
     *app_id = 0考试（职业资格）
     *app_type = 1    练题库
    2    速记卡
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @GET("comment/question_comment")
    fun getSheetCommentByQuestionID(
        @Query("question_id") question_id: String,
        @Query("sheet_id") sheet_id: String,
        @Query("type") type: String,
        @Query("commenttype") from: String,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>


    /**
     * 获取我的评论列表(当前支点标记评论列表)
     *type 0 为全部 1为好评 2为差评
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    速记卡
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @GET("comment/my_question_comment")
    fun getMyCommentListByQuestion(
        @Query("question_id") question_id: String,
        @Query("tab_key_id") tab_key_id: String,
        @Query("type") type: String,
        @Query("commenttype") from: String,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>


    /**
     * 获取我的评论列表(当前速记卡标记评论列表)
     * commenttype  表示评论id,如果存在则不为空
     * commenttype  1速记卡 0快题模式
     *type 0 为全部 1为好评 2为差评
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @GET("comment/my_question_comment")
    fun getMySheetCommentList(
        @Query("sheet_id") sheet_id: String,
        @Query("type") type: String, @Query("commenttype") from: String,
        @Query("chapter_id") chapter_id: String?,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>

    /**
     * 获取我的评论列表(当前速记卡题目标记评论列表)
     */
    @GET("comment/my_question_comment")
    fun getMySheetCommentListByQuestionID(
        @Query("question_id") question_id: String,
        @Query("sheet_id") sheet_id: String,
        @Query("type") type: String,
        @Query("commenttype") from: String,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>

    /**
     * 模块首页评论列表
     * commenttype  表示评论id,如果存在则不为空
     * commenttype  1速记卡 0快题模式
     *type 0 为全部 1为好评 2为差评
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @GET("comment/home_comment")
    fun getSheetCommentList(
        @Query("sheet_id") sheet_id: String,
        @Query("type") type: String,
        @Query("commenttype") from: String,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>

    //tab_key_id  二级如果存在则不为空
//  chapter_id  三级如果存在则不为空 ，|隔开
    @GET("comment/home_comment")
    fun getTiKuHomeComment(
        @Query("tab_key_id") tab_key_id: String,
        @Query("is_coll") is_coll: String?,
        @Query("look_user_id") look_user_id: String?,
        @Query("commenttype") from: String,
        @Query("chapter_id") chapter_id: String?,
        @Query("type") type: String?,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>

    /**
     * 添加评论
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    速记卡
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     *comment_id 评论id
     *commenttype 评论类型 ,评论传0
    回复 传1
     *to_user_id 回复的用户id
     */
    @FormUrlEncoded
    @POST("comment/add_comment")
    fun addComment(
        @Field("question_id") question_id: String, @Field("tab_key_id") tab_key_id: String?,
        @Field("content") content: String,
        @Field("commenttype") from: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String,
        @Field("img_url") commentImg: String?,
        @Field("comment_id") comment_id: String?,
        @Field("to_user_id") to_user_id: String?
    ): Observable<BaseObjectDto<Any>>


    /**
     * 修改评论

    app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
    app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @FormUrlEncoded
    @POST("comment/update_comment")
    fun editComment(
        @Field("comment_id") comment_id: String, @Field("content") content: String,
        @Field("img_url") commentImg: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * 添加速记卡评论
     *commenttype 评论类型 ,评论传0
    回复 传1
    app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
    app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @FormUrlEncoded
    @POST("comment/add_comment")
    fun addSheetComment(
        @Field("sheet_id") sheet_id: String, @Field("content")
        content: String, @Field("img_url") img_url: String,
        @Field("commenttype") from: String,//1 回复  0评论
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String,
        @Field("comment_id") comment_id: String?,
        @Field("to_user_id") to_user_id: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * 添加快题模式评论
     *commenttype 评论类型 ,评论传0
    回复 传1
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @FormUrlEncoded
    @POST("comment/add_comment")
    fun addSheetCommentByQuestion(
        @Field("question_id") question_id: String,
        @Field("sheet_id") sheet_id: String?, @Field("content")
        content: String, @Field("img_url") img_url: String,
        @Field("commenttype") from: String,//1 回复  0评论
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String,
        @Field("comment_id") comment_id: String?,
        @Field("to_user_id") to_user_id: String?
    ): Observable<BaseObjectDto<Any>>


    /**
     * 获取回复列表
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @GET("comment/reply_comment")
    fun getCommentReplyList(
        @Query("comment_id") comment_id: String,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<CommentData>>


    //type:1评论，0回复
    /**
     * 收藏和点赞评论
    app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
    app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @FormUrlEncoded
    @POST("classify/addcoll")
    fun collComment(
        @Field("comment_id") comment_id: String, @Field("tab_key_id") tab_key_id: String,
        @Field("type") type: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseListObjectDto<Any>>


    /**
     * Same classify/addcoll endpoint as collComment, with question_id added to tie the comment to
     * a question. type keeps the meaning noted above collComment: 1 for a comment, 0 for a reply.
     * The result is BaseListObjectDto, not BaseObjectDto.
     */
    @FormUrlEncoded
    @POST("classify/addcoll")
    fun collQuestionComment(
        @Field("comment_id") comment_id: String, @Field("question_id") question_id: String,
        @Field("tab_key_id") tab_key_id: String,
        @Field("type") type: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseListObjectDto<Any>>


    /**
     * Variant of collComment for sheet comments. sheet_id is sent with comment_id and tab_key_id
     * to the same classify/addcoll endpoint. type keeps the 1 for comment, 0 for reply meaning.
     */
    @FormUrlEncoded
    @POST("classify/addcoll")
    fun collSheetComment(
        @Field("comment_id") comment_id: String, @Field("sheet_id") sheet_id: String,
        @Field("tab_key_id") tab_key_id: String,
        @Field("type") type: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseListObjectDto<Any>>


    /**
     * Widest variant of classify/addcoll: it sends comment_id, sheet_id and question_id together.
     * sheet_id comes before question_id here, so positional calls must follow this order.
     */
    @FormUrlEncoded
    @POST("classify/addcoll")
    fun collSheetQuestionComment(
        @Field("comment_id") comment_id: String,
        @Field("sheet_id") sheet_id: String,
        @Field("question_id") question_id: String,
        @Field("tab_key_id") tab_key_id: String,
        @Field("type") type: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseListObjectDto<Any>>

    /**
     * 删除评论
    app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
    app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @FormUrlEncoded
    @POST("comment/del_comment")
    fun deleteComment(
        @Field("comment_id") comment_id: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseObjectDto<Any>>


    /**
     * 禁言
    app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
    app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
    days    禁言的天数
     * to_user_id  用户id,禁言的用户id

     */
    @FormUrlEncoded
    @POST("comment/estoppel")
    fun userGag(
        @Field("to_user_id") to_user_id: String?,
        @Field("days") days: String?,
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * 评论点赞
    app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
    app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @FormUrlEncoded
    @POST("comment/digg")
    fun diggComment(
        @Field("comment_id") comment_id: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseObjectDto<Any>>


    /**
     * 获取举报原因列表
    app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
    app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @GET("comment/report_tags")
    fun getReportList(
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<OnLineReportBean>>


    /**
     * 举报评论
     *type  1评论 0回复
     *app_id = 0    考试（职业资格）
    1    影印资料
    2    专业
    3    考研
     *app_type = 1    练题库
    2    幻灯片
    3    微课
    4    模考
    5    刷题特训
    6    智能押中
     */
    @FormUrlEncoded
    @POST("comment/add_report")
    fun addCommentReport(
        @Field("comment_id") comment_id: String,
        @Field("type") type: String,
        @Field("tags_id") tags_id: String,
        @Field("content") content: String,
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String
    ): Observable<BaseListObjectDto<Any>>
}
