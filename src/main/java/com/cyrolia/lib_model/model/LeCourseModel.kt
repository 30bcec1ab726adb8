/*
 * Exposes video, collection, play-record and live-date operations as RxJava Observables. Each
 * method forwards its arguments unchanged to the matching LeCourseService call and flatMaps every
 * emitted response through WebManager.flatResult. Subscribers therefore receive whatever
 * Observable flatResult yields, typed to the bean the method declares. No state is held beyond the
 * injected service, and no call depends on another having run first.
 */
package com.cyrolia.lib_model.model

import com.cyrolia.lib_model.bean.course.CateVodUnLock
import com.cyrolia.lib_model.bean.course.ItemCourseLiveDate
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.course.VidAuthBean
import com.cyrolia.lib_model.bean.course.VideoPlayRecordStrBean
import com.cyrolia.lib_model.bean.tiku.TiKuMediaBean
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.service.LeCourseService
import io.reactivex.Observable
import retrofit2.http.FormUrlEncoded

/**
 * The service is supplied by the caller; this class never creates or replaces it.
 */
class LeCourseModel(private val mService: LeCourseService) {

    fun getCateVodListNew(course_id: String): Observable<List<ItemVideoDetailsBean>> {
        // flatMap subscribes to the Observable that flatResult returns for each response, so its
        // emissions or error replace the raw response downstream.
        return mService.getCateVodListNew(course_id).flatMap { WebManager.flatResult(it) }
    }

    fun getCateVodInfo(course_id: String): Observable<CateVodUnLock> {
        return mService.getCateVodInfo(course_id).flatMap { WebManager.flatResult(it) }
    }

    fun addPlayVideoNum(vod_id: String): Observable<Any> {
        return mService.addPlayVideoNum(vod_id).flatMap { WebManager.flatResult(it) }
    }

    /**
     * course_id may be null and is handed to the service as is.
     */
    fun cancelCollectVideo(course_id: String?, vod_id: String): Observable<Any> {
        return mService.cancelCollectVideo(course_id, vod_id).flatMap { WebManager.flatResult(it) }
    }

    /**
     * vod_ids is forwarded as a single String, with no splitting or joining done here.
     */
    fun cancelMoreCollectVideo(vod_ids: String): Observable<Any> {
        return mService.cancelMoreCollectVideo(vod_ids).flatMap { WebManager.flatResult(it) }
    }

    fun getCollectVideoList(course_id: String?): Observable<List<ItemVideoDetailsBean>> {
        return mService.getCollectVideoList(course_id).flatMap { WebManager.flatResult(it) }
    }

    fun getVidAuth(aliyun_id: String): Observable<VidAuthBean> {
        return mService.getVidAuth(aliyun_id).flatMap { WebManager.flatResult(it) }
    }

    @FormUrlEncoded
    fun videoPlayRecord(record_str: String): Observable<Any> {
        return mService.videoPlayRecord(record_str).flatMap { WebManager.flatResult(it) }
    }

    fun getVideoPlayRecord(): Observable<VideoPlayRecordStrBean> {
        return mService.getVideoPlayRecord().flatMap { WebManager.flatResult(it) }
    }

    /**
     * media_id may be null; the other three arguments are required.
     */
    fun getVideoInfo(
        question_id: String,
        media_id: String?,
        app_id: String,
        app_type: String
    ): Observable<TiKuMediaBean> {
        return mService.getVideoInfo(question_id, media_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * is_all is passed through as a String and is not converted here.
     */
    fun getLiveDateList(is_all: String): Observable<List<ItemCourseLiveDate>> {
        return mService.getLiveDateList(is_all).flatMap { WebManager.flatResult(it) }
    }
}
