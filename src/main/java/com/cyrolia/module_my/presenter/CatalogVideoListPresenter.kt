/*
 * Holds the state of a video catalog list. initData reads the entry source and the current video
 * from the bundle. refresh picks the matching list from CourseHelper and passes it to the view
 * with the current video's id. changePlay swaps the current video, and goToDownVideo stores a
 * download record for it in the local database. initData must run before refresh or goToDownVideo,
 * since videoDetailsBean is lateinit.
 */
package com.cyrolia.module_my.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.download.CacheVideoBean
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.help.ArouterParams.VideoFromType
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.module_course.contract.CatalogVideoListContract

class CatalogVideoListPresenter : BasePresenter<CatalogVideoListContract.View>(), CatalogVideoListContract.Presenter {

    var appId: String? = null
    var appType: String? = null
    lateinit var videoDetailsBean: ItemVideoDetailsBean

    /**
     * Both start at -1. initData sets type from the bundle and uses -1 again when the bundle or
     * key is missing.
     */
    var type = -1
    var position = -1

    var isNeedToSeek = true //进入该页面是否需要定位到视频位置

    private var fromType = VideoFromType.DETAILS  //详情/收藏/下载进入

    override fun initData(bundle: Bundle?) {
        appId = "".detailAppId()
        appType = "".detailAppType()
        fromType = bundle?.getString("video_from_type") ?: VideoFromType.DETAILS
        type = bundle?.getInt("type", -1) ?: -1
        videoDetailsBean = Gson().fromJson(bundle?.getString("videoDetails"), object : TypeToken<ItemVideoDetailsBean>() {}.type)
    }

    override fun refresh() {
        getCateVodList()
    }

    private fun getCateVodList() {
        mView.initVideoRecyclerView(fromType)
        mView.showVideoList(
            when (fromType) {
                VideoFromType.COLLECT -> CourseHelper.getCollectVodList()   //收藏进来的
                VideoFromType.DOWN -> CourseHelper.getDownVodList()         //下载进来的
                else -> CourseHelper.getVodList()                                    //详情进来的
            }, videoDetailsBean.id
        )

    }

    override fun goToDownVideo() {
        if (videoDetailsBean.aliyun_id.isNullOrEmpty()) {
            ToastUtils.showShort("视频下载链接不存在")
            return
        }
        val beanCache = CacheVideoBean()
        beanCache.media_id = videoDetailsBean.id
        beanCache.name = videoDetailsBean.name
        beanCache.duration = videoDetailsBean.duration.checkNullOrEmptyReturn0().toLong()
        beanCache.progress = 0
        beanCache.size = 0
        beanCache.name = videoDetailsBean.name
        beanCache.aliyun_id = videoDetailsBean.aliyun_id
        beanCache.status = "2"
        // insertOrReplaceInTx is a greenDAO call that writes the record inside a transaction and
        // replaces any existing row with the same key.
        SqLiteHelper.getCacheVideoBeanDao().insertOrReplaceInTx(beanCache)
    }

    override fun changePlay(item: ItemVideoDetailsBean) {
        videoDetailsBean = item
        mView.changePlayVideo(item)
    }
}
