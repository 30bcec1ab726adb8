package com.cyrolia.lztz.help

import android.content.Context
import com.blankj.utilcode.util.ColorUtils
import com.cyrolia.lib_model.WebConstants
import com.cyrolia.lib_model.update.CustomUpdateParser
import com.cyrolia.lztz.R
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.listener.OnUpdateFailureListener

class HomeUpdateTask(
    private val context: Context?
) : IHomeTask {

    var isNeedCheck = true
    override fun isNeedExecute() = isNeedCheck

    override fun execute(next: () -> Unit) {
        //下次进入时不再检查
        isNeedCheck = false
        context?.let {
            // next is called from this failure listener, or directly when there is no context. The listener is set on the shared
            // XUpdate object, not on this one build.
            XUpdate.get().setOnUpdateFailureListener(OnUpdateFailureListener { next() })
            XUpdate.newBuild(context)
                .updateUrl(WebConstants.UPDATE_URL_PATH)
                .updateParser(CustomUpdateParser())
                .supportBackgroundUpdate(false)  // 是否支持后台更新
                .promptThemeColor(ColorUtils.getColor(R.color.blue_3982f7))
                .promptTopResId(R.drawable.icon_progress_update)
                .update()

        } ?: next()


    }

    override fun interrupt() {

    }

    companion object {
        @Volatile
        var instance: HomeUpdateTask? = null

        /**
         * The first context passed is kept; later calls return the same instance and ignore their
         * argument.
         */
        fun getInstance(context: Context?): HomeUpdateTask =
            instance ?: synchronized(HomeUpdateTask::class) {
                instance ?: HomeUpdateTask(context?.applicationContext).also { instance = it }
            }

    }
}
