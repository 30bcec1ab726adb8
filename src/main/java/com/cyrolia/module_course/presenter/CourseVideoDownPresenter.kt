/*
 * Finds the unfinished downloads of a category and fetches the play authorization needed to start
 * them. findDownTypeData walks the course tree from CourseHelper.getVodList, which is top-level
 * entries, recursing through child lists. It matches each video against
 * VideoGlobal.getDownInfoById, collects the infos that are not Complete into downList, and marks
 * other videos with down_status "0". Both auth methods request auth on the io thread and store
 * playAuth in VideoGlobal. On the main thread they build an auth object, hand it to the view, or
 * show a toast on failure.
 */
package com.cyrolia.module_course.presenter

import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.aliyunplayer.bean.VideoVidAuth
import com.cyrolia.lib_model.VideoGlobal
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.ItemVideoDetailsBean
import com.cyrolia.lib_model.bean.download.AliyunDownloadMediaInfo
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.help.CourseHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.CourseVideoDownContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseVideoDownPresenter : BasePresenter<CourseVideoDownContract.View>(), CourseVideoDownContract.Presenter {


    override fun onTabSelect(position: Int) {
        //Tab选择
    }

    /**
     * One instance is reused: each findDownTypeData(cateId) clears it and passes that same list to
     * the view.
     */
    val downList: MutableList<AliyunDownloadMediaInfo> = ArrayList()

    override fun findDownTypeData(cateId: String){
        downList.clear()
        for(bean in CourseHelper.getVodList()){
            // Only level-0 entries start a walk; deeper levels are reached through each entry's
            // list.
            if(bean.level==0){
                if(bean.aliyun_id.checkNotEmpty()){
                    changeItemDownStatus(bean, cateId)
                }else{
                    findDownTypeData(bean.list, cateId)
                }
            }
        }
        mView.showDownList(downList)
    }

    private fun findDownTypeData(list: List<ItemVideoDetailsBean>?, cateId: String) {
        if (list!=null) {
            for (bean in list) {
                // Nested entries are tested with != null only, so an empty aliyun_id here still
                // goes to changeItemDownStatus, which sets down_status "0".
                if(bean.aliyun_id!=null){
                    changeItemDownStatus(bean, cateId)
                }else{
                    findDownTypeData(bean.list, cateId)
                }
            }
        }
    }

    private fun changeItemDownStatus(item: ItemVideoDetailsBean,cateId:String){
        if(item.aliyun_id.checkNotEmpty()) {
            val info = VideoGlobal.getDownInfoById(item.id,cateId)
            // A missing info or a Complete status both reset down_status to "0". An info in any
            // other status is kept as pending.
            if (info != null && info.status != AliyunDownloadMediaInfo.Status.Complete) {
                // The contains check keeps one entry when several items resolve to the same info.
                if (!downList.contains(info)) {
                    downList.add(info)
                }
            } else {
                //更新状态
                item.down_status = "0"
            }
        }else{
            //更新状态
            item.down_status="0"
        }
    }

    override fun videoNameById(videoId: String): String {
        return ""
    }

    /**
     * Builds a VideoVidAuth that also carries mediaId and passes it with the original info to
     * downVideoByVidAuth.
     */
    override fun getVidAuth(info: AliyunDownloadMediaInfo) {
        addDispose(AllModelSingleton.getLeCourseModel()
            .getVidAuth(info.vid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Each successful response overwrites the global play auth.
                VideoGlobal.mPlayAuth = it.playAuth
                val tempAuth = VideoVidAuth()
                tempAuth.mediaId = info.mediaId
                tempAuth.vid = it.videoMeta.videoId
                tempAuth.playAuth = it.playAuth
                tempAuth.region = VideoGlobal.mRegion
                mView.downVideoByVidAuth(tempAuth,info)
            }, {
                ToastUtils.showShort("获取视频链接失败")
            })
        )
    }

    /**
     * Attaches a plain VidAuth to info.vidAuth and then calls startDown with that same info.
     */
    override fun getVidAuthByStart(info: AliyunDownloadMediaInfo) {
        addDispose(AllModelSingleton.getLeCourseModel()
            .getVidAuth(info.vid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                VideoGlobal.mPlayAuth = it.playAuth
                val tempAuth = VidAuth()
                tempAuth.vid = it.videoMeta.videoId
                tempAuth.playAuth = it.playAuth
                tempAuth.region = VideoGlobal.mRegion
                info.vidAuth = tempAuth
                mView.startDown(info)
            }, {
                ToastUtils.showShort("获取视频链接失败")
            })
        )
    }

    override fun refresh() {
        //刷新
    }
}
