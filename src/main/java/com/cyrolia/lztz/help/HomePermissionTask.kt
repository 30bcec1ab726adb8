/*
 * Runs the home-screen permission step as one link in a task chain that continues by calling the
 * supplied next callback. If the stored "permission_show" flag is already set it passes straight
 * on; otherwise it shows a dialog and, on acceptance, requests storage and then phone-state
 * permission in sequence. Declining the dialog calls next without setting the flag, so the dialog
 * is shown again on a later run.
 */
package com.cyrolia.lztz.help

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lztz.activity.HomePageActivity

class HomePermissionTask(
    private val context: Context?
) : IHomeTask {
    override fun isNeedExecute(): Boolean {
        return true
    }

    override fun execute(next: () -> Unit) {
        if (SPUtils.getInstance().getBoolean("permission_show", false)) {
            next()
        } else {
            // With a null context neither the dialog nor next runs, so the tasks queued after this
            // one are not started.
            context?.let {
                DialogHelper.showNeedPermissionDialog3(it) { ok ->
                    if (ok) {
                        requestStorage(context as HomePageActivity, next)
                    } else {
                        next()
                    }
                }
            }
        }
    }

    override fun interrupt() {

    }

    private fun requestStorage(activity: Activity, next: () -> Unit) {
        // The grant and the deny callbacks both go on to the phone-state request, so refusing
        // storage does not end the sequence.
        PermissionManager.storage(activity, {
            requestPhoneState(activity, next)
        }, {
            requestPhoneState(activity, next)
        })
    }

    private fun requestPhoneState(activity: Activity, next: () -> Unit) {
        PermissionManager.phoneState(
            activity,
            {
                // The flag is written on both outcomes, so the dialog stops appearing once one
                // full request sequence has finished, whatever the user chose.
                SPUtils.getInstance().put("permission_show", true)
                next()
            },
            {
                SPUtils.getInstance().put("permission_show", true)
                next()
            }
        )
    }

    companion object {
        @Volatile
        var instance: HomePermissionTask? = null

        /**
         * The instance is kept while the same context is passed; a call with a different context
         * replaces it.
         */
        fun getInstance(context: Context?): HomePermissionTask =
            instance?.takeIf { it.context === context } ?: synchronized(HomePermissionTask::class) {
                instance?.takeIf { it.context === context } ?: HomePermissionTask(context).also { instance = it }
            }

    }
}
