/*
 * Declares the Retrofit endpoints for app-level data: version update, feedback, page settings,
 * customer service, unlock, user info, messages, push registration and account cancellation. Every
 * method returns an RxJava Observable of BaseObjectDto whose payload is the bean for that call, or
 * Any where only the status matters. GET calls send @Query parameters. POST calls are
 * @FormUrlEncoded and send @Field values, and Retrofit leaves out nullable arguments such as
 * file_url when they are null.
 */
package com.cyrolia.lib_model.service

import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.app.AppStartDataBean
import com.cyrolia.lib_model.bean.app.UpdateAppBean
import com.cyrolia.lib_model.bean.find.ItemDoubleBuyBean
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.lib_model.bean.linetiku.MessageInfoBean
import com.cyrolia.lib_model.bean.linetiku.UnReadMessageBean
import com.cyrolia.lib_model.bean.personal.CustomInfoBean
import com.cyrolia.lib_model.bean.personal.CustomIssueTypeBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
首页接口
 **/
interface LeAppService {

    /***
     * 获取版本更新信息
     */
    @GET("home/get_update_version")
    fun getUpdateVersion(): Observable<BaseObjectDto<UpdateAppBean>>

    /**
     * 提交问题反馈
     * content: 反馈内容
     * file_url：反馈图片 多张以逗号分割
     * @return
     */
    @FormUrlEncoded
    @POST("home/add_feedback")
    fun addFeedBack(
        @Field("content") content: String, @Field("file_url") url: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * 获取页面配置信息
     * @return
     */
    @GET("home/get_setting_info")
    fun getStartData(): Observable<BaseObjectDto<AppStartDataBean>>


    /**
     * 购买前、后客服信息
     * @return
     */
    @GET("home/get_customer_service")
    fun getBeforeOrAfterCustomInfo(): Observable<BaseObjectDto<CustomInfoBean>>

    /**
     * 常见问题类型列表
     */
    @GET("home/get_customer_problem")
    fun getHotIssueList(): Observable<BaseObjectDto<List<CustomIssueTypeBean>>>

    /**
     * 获取综合解锁 配置
     *   tab_key_id 当前位置id(二级作为参数时传 二级id，三级作为参数时传二级id、三级id以@隔开，其它传0)
     *  chapter_id 当前位置id(二级作为参数时传 0，三级作为参数时传二级id、三级id以@隔开，其它传0)
     */
    @GET("unlock/unlock_list")
    fun getUnlockList(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("unlock_type") unlock_type: String?,
        @Query("tab_key_id") tab_key_id: String?,
        @Query("chapter_id") chapter_id: String?
    ): Observable<BaseObjectDto<List<ItemDoubleBuyBean>>>

    /**
     * 领取免费解锁
     * @param share_type  分享视频为2，其它情况为1
     * app_type： 1练题库、2速记卡、3微课、4模考、5刷题特训、6智能押中
     * app_id： 0考试、1影印资料、2专业、3考研
     */
    @FormUrlEncoded
    @POST("unlock/add_tiku_sheet_unlock")
    fun clearLock(
        @Field("id") id: String,
        @Field("type") type: String,
        @Field("share_type") share_type: String,
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?
    ): Observable<BaseObjectDto<Any>>


    /***
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("user/setuserinfo")
    fun editUserInfo(
        @Field("work_unit_hospital") work_unit_hospital: String,
        @Field("test_time") test_time: String
    ): Observable<BaseObjectDto<Any>>


    /**
     * No user ID or other parameter is passed; the answer arrives as an UnReadMessageBean payload.
     */
    @GET("message/have_new_message")
    fun getUnReadMessage(): Observable<BaseObjectDto<UnReadMessageBean>>


    /**
     * Paged by the page and pagesize query values, and yields HomeMessageItemBean items, the same
     * item type as getPersonalMessageList.
     */
    @GET("message/sys_msg_list")
    fun getSystemMessageList(
        @Query("page") page: Int, @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<List<HomeMessageItemBean>>>

    /**
     * MyMessagePresenter pages personal messages through the model's method of the same name,
     * starting at page 1 with pagesize 20, and treats a shorter page as the last one.
     */
    @GET("message/my_message")
    fun getPersonalMessageList(
        @Query("page") page: Int, @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<List<HomeMessageItemBean>>>

    /**
     * Looks up one message by its message_id string and returns a single MessageInfoBean rather
     * than a list item.
     */
    @GET("message/get_message_info")
    fun getMessageInfo(
        @Query("message_id") message_id: String
    ): Observable<BaseObjectDto<MessageInfoBean>>

    /**
     * Posts a push registration ID, such as the one PushMessageReceiver.onRegister broadcasts,
     * together with app_types; neither field accepts null.
     */
    @FormUrlEncoded
    @POST("user/save_registration")
    fun saveRegistrationId(
        @Field("app_types") app_types: String,
        @Field("registration_id") registration_id: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * Sends mob and registration_id as form fields; the payload is Any, so callers can only use
     * the wrapper's status.
     */
    @FormUrlEncoded
    @POST("user/cancel_account")
    fun cancelAccount(
        @Field("mob") mob: String,
        @Field("registration_id") registration_id: String
    ): Observable<BaseObjectDto<Any>>


}
