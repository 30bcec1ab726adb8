/*
 * Shows a home advertisement dialog, built from an ItemAdBean, as one step of the home task queue.
 * The singleton keeps the context and bean from the first getInstance call. execute clears
 * isNeedShow before showing, so isNeedExecute is true only until the first run. Control passes to
 * next only when the dialog is dismissed.
 */
package com.cyrolia.lztz.help

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.dialog.HomeADDialog

class HomeWebAdTask(private val context: Context?,private val bean: ItemAdBean) : IHomeTask {
    var adDialog: HomeADDialog? = null

    var isNeedShow = true

    companion object {
        @Volatile
        var instance: HomeWebAdTask? = null

        fun getInstance(context: Context?,bean: ItemAdBean): HomeWebAdTask {
            // Later calls return the existing task, even when they pass a different context or
            // bean.
            if (instance == null) {
                synchronized(HomeWebAdTask::class) {
                    if (instance == null) {
                        instance = HomeWebAdTask(context,bean)
                    }
                }
            }
            return instance!!
        }
    }

    override fun isNeedExecute(): Boolean {
        return isNeedShow
    }

    override fun execute(next: () -> Unit) {
        LogUtils.d("devtag",this,"HomeWebAdTask.execute", "")
        // Cleared before the dialog is built, so the task counts as done even when context is null
        // or showing the dialog throws.
        isNeedShow = false
        context?.apply {
            adDialog = HomeADDialog(
                    this,
                    bean.img_url, bean.and_url, bean.type
            )
            try {
                adDialog?.show()
                adDialog?.resetDialog()
                adDialog?.setOnDismissListener { dialog ->
                    LogUtils.d("devtag",this@HomeWebAdTask,"HomeWebAdTask.onResourceReady", "setOnDismissListener")
                    // 通知 tasker ad 广告已经关闭
                    next()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun interrupt() {

    }
}
