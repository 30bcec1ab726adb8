/*
 * Shows a one-page home guide at most once while its stored flag stays set, then hands control to
 * the next home task. The TIKU_HOME_GUIDE_SHOWN flag is written in onShowed, so isNeedExecute
 * turns false as soon as the page appears, even if it is never closed. execute builds the page
 * under the TiKuHomePager label and calls next from onRemoved. getInstance replaces the cached
 * task whenever it receives a different context object.
 */
package com.cyrolia.lztz.help

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.lztz.R

class TiKuHomeGuideTask(private val context: Context?) : IHomeTask {
    companion object {
        @Volatile
        var instance: TiKuHomeGuideTask? = null

        fun getInstance(context: Context?): TiKuHomeGuideTask {
            if (instance == null || instance?.context !== context) {
                synchronized(TiKuHomeGuideTask::class) {
                    if (instance == null || instance?.context !== context) {
                        instance = TiKuHomeGuideTask(context)
                    }
                }
            }
            return instance!!
        }
    }

    override fun isNeedExecute(): Boolean {
        // True until the guide has been shown once; alwaysShow(false) would then skip it without
        // calling onRemoved, and the queue would stop here.
        return !SharedPreferencesUtil.getInstance().getValue("TIKU_HOME_GUIDE_SHOWN", false)
    }

    override fun interrupt() {

    }

    override fun execute(next: () -> Unit) {
        LogUtils.d("devtag",this,"HomeUpdateTask.execute", "引导开始执行")
        context?.apply {
            // The context must be an Activity, or this cast throws ClassCastException. rb_yes is
            // the view that closes the page, and with setEverywhereCancelable(false), taps
            // elsewhere do not dismiss it.
            val builder= com.app.hubert.guide.NewbieGuide.with(this as Activity)
                    .setLabel("TiKuHomePager")
                    .alwaysShow(false)
                    .addGuidePage(GuidePage.newInstance()
                            .setLayoutRes(R.layout.fragment_home_pager_guide_5_4_3, R.id.rb_yes)
                            .setOnLayoutInflatedListener { view, controller ->
                                //内容区域沉浸状态栏
                                val imageView= view.findViewById<ImageView>(R.id.iv_header)
                                // iv_header must sit directly in a RelativeLayout, or this cast
                                // throws.
                                val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
                                // Pushes the header below the status bar and action bar. For
                                // example, 63 px plus 147 px gives a top margin of 210 px.
                                layoutParams.topMargin = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight()
                            }
                            .setEverywhereCancelable(false)
                    )
                    .setOnGuideChangedListener(object : OnGuideChangedListener {
                        override fun onShowed(controller: Controller?) {
                            SharedPreferencesUtil.getInstance().putValue("TIKU_HOME_GUIDE_SHOWN", true)
                        }

                        override fun onRemoved(controller: Controller?) {
                            LogUtils.d("devtag",this,"HomeUpdateTask.execute", "引导执行结束")
                            next()
                        }
                    })
                    .build()
            builder.show()
        }
    }
}
