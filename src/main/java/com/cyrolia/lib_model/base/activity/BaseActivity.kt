/*
 * Base activity that installs the skin inflater factory, sets the layout from initLayout, and adds
 * itself to BaseApplication's activity list on create and removes itself on destroy. If
 * RestartUtils reports status -1 at creation, it sets status 2, finishes every tracked activity
 * and routes to the splash screen in a new, cleared task. Activity results are also forwarded to
 * UMShareAPI.
 */
package com.cyrolia.lib_model.base.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.socialize.UMShareAPI
import com.wind.me.xskinloader.SkinInflaterFactory
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.util.RestartUtils

import me.jessyan.autosize.internal.CancelAdapt

abstract class BaseActivity : RxAppCompatActivity(), CancelAdapt {
    lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory is set before super.onCreate because a LayoutInflater factory can only be
        // set before the inflater is first used.
        SkinInflaterFactory.setFactory(this)
        super.onCreate(savedInstanceState)
        setContentView(initLayout())
        // mActivity is this same object; reading it before this line throws, because it is
        // lateinit.
        mActivity = this
        if (null != BaseApplication.instance) BaseApplication.instance?.addActivity(mActivity)
        // The check runs after registration, so this activity is among those that exitAllActivity
        // finishes.
        if (RestartUtils.getInstance().getAppStatus() == -1) restartApp()
    }

    private fun restartApp() {
        //1 设置app启动状态为2
        RestartUtils.getInstance().setAppStatus(2)
        //2 关闭所有activity
        if (null != BaseApplication.instance) BaseApplication.instance?.exitAllActivity()
        //3 启动引导页
        ARouter.getInstance().build("/app/SplashActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("start_launch_action", -1)
                .navigation()
    }

    /**
     * The empty body without super means this persistable overload saves nothing; the one-argument
     * overload is left as inherited.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    }

    protected abstract fun initLayout(): Int

    open fun setStatusBar() {
        // Alpha 0 with no offset view makes the status bar fully translucent over the content.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses mActivity, matching the addActivity call in onCreate.
        if (null != BaseApplication.instance) BaseApplication.instance?.removeActivity(mActivity)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so that share flows started from any subclass receive
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
