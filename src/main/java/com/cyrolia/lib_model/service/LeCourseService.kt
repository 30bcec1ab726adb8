/*
 * Declares the Retrofit endpoints for courses and video: course video lists and details, media
 * info, play counts, collected videos, Aliyun playback authorization, play records and the live
 * schedule. All calls return RxJava Observables that wrap BaseObjectDto, except
 * getCollectVideoList, which uses BaseListObjectDto. GET calls send @Query values, and POST calls
 * send form-encoded @Field values.
 */
package com.cyrolia.lib_model.service

import com.cyrolia.lib_model.bean.BaseListObjectDto
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.course.CateVodUnLock
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.course.VidAuthBean
import com.cyrolia.lib_model.bean.course.VideoPlayRecordStrBean
import com.cyrolia.lib_model.bean.tiku.TiKuMediaBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LeCourseService {

    /**课程相关*/
    @GET("vod/get_cate_vod_list")
    fun getCateVodListNew(@Query("course_id") course_id: String): Observable<BaseObjectDto<List<ItemVideoDetailsBean>>>


    /**
     * Reports one play of vod_id; the Any payload means callers can only use the response status.
     */
    @FormUrlEncoded
    @POST("vod/vod_play_num")
    fun addPlayVideoNum(
        @Field("vod_id") vod_id: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * 获取课程详情(课程对应老师  和大纲列表)
     */
    @GET("vod/get_course_info")
    fun getCateVodInfo(@Query("course_id") course_id: String): Observable<BaseObjectDto<CateVodUnLock>>


    /**
     *  获取视频地址
     * @param question_id 课程id
     * @param media_id 视频id
     * @param app_id : 0   //考试类型：0 职业资格 1影印资料 2专业  3考研
     * @param app_type : 1 //练题模式:1 练题  2 速记卡 3 微课
     */

    @GET("classify/get_question_media")
    fun getVideoInfo(
        @Query("question_id") question_id: String, @Query("media_id") media_id: String?,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<TiKuMediaBean>>


    /**
     * course_id may be null, in which case Retrofit leaves the query parameter out of the request.
     */
    @GET("vod/get_coll_list")
    fun getCollectVideoList(@Query("course_id") course_id: String?): Observable<BaseListObjectDto<ItemVideoDetailsBean>>


    /**
     * The nullable course_id form field is also left out when it is null; vod_id is always sent.
     */
    @FormUrlEncoded
    @POST("vod/coll_status")
    fun cancelCollectVideo(
        @Field("course_id") course_id: String?, @Field("vod_id") vod_id: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * Batch form of cancelCollectVideo: all the IDs travel together in the single vod_ids string.
     */
    @FormUrlEncoded
    @POST("vod/batch_coll_status")
    fun cancelMoreCollectVideo(
        @Field("vod_ids") vod_ids: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * Fetches a VidAuthBean for a single aliyun_id.
     */
    @GET("vod/aliyun_sts")
    fun getVidAuth(
        @Query("aliyun_id") aliyun_id: String
    ): Observable<BaseObjectDto<VidAuthBean>>

    /**
     * Reads the stored play record as a VideoPlayRecordStrBean; videoPlayRecord below writes a
     * record as the record_str form field.
     */
    @GET("vod/get_vod_record")
    fun getVideoPlayRecord(): Observable<BaseObjectDto<VideoPlayRecordStrBean>>

    @FormUrlEncoded
    @POST("vod/add_vod_record")
    fun videoPlayRecord(
        @Field("record_str") record_str: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * 直播安排: is_all "1" lists every live, "0" only the caller's.
     */
    @GET("live/get_live_list")
    fun getLiveDateList(@Query("is_all") is_all: String): Observable<BaseObjectDto<List<ItemCourseLiveDate>>>
}
