/*
 * Runs queued home tasks one at a time. execute polls the head of the queue and skips tasks whose
 * isNeedExecute is false. For any other task it sets isExecuting and hands the task a callback
 * that clears the flag and polls again. Destroying the observed activity empties the queue.
 */
package com.cyrolia.lztz.help

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import java.util.LinkedList

class HomeTaskManager(context: Context) : LifecycleObserver {
    private val queue = LinkedList<IHomeTask>()
    var mContext: Context? = null
    var isExecuting = false

    init {
        // Only an AppCompatActivity context is observed, so with any other context onDestroy never
        // runs and the queue is not cleared.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }
    }

    fun addTask(task: IHomeTask) {
        queue.offer(task)
    }

    fun execute() {
        // Returning before poll leaves the head task queued, so a later execute call resumes from
        // it.
        if (isExecuting || !NetworkUtils.isConnected()) return

        queue.poll()?.run {
            if (isNeedExecute()) {
                isExecuting = true
                execute {
                    isExecuting = false
                    execute()
                }
            } else {
                execute()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        LogUtils.d("dev_user", "task_manager", "组件生命周期ON_DESTROY")
        queue.clear()
        if (mContext != null) {
            (mContext as AppCompatActivity).lifecycle.removeObserver(this)
        }
    }
}
