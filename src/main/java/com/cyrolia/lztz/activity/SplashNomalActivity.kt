/*
 * Full-screen splash screen that opts out of AutoSize scaling and pairs with SplashPresenter
 * through the base presenter activity.
 */
package com.cyrolia.lztz.activity

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.ScreenUtils
import com.cyrolia.lib_model.base.activity.BasePresenterActivity
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.SplashContract
import com.cyrolia.lztz.presenter.SplashPresenter
import me.jessyan.autosize.internal.CancelAdapt

class SplashNomalActivity : BasePresenterActivity<String, SplashContract.View, SplashContract.Presenter>(), SplashContract.View,CancelAdapt {
    override fun initLayout(): Int {
        return R.layout.activity_splash
    }

    /**
     * Created with the activity; the base class reaches it through getPresenter.
     */
    private val mPresenter = SplashPresenter()
    override fun getPresenter(): IPresenter<SplashContract.View> = mPresenter
    override fun getContext(): Context = mActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before the base onCreate.
        ScreenUtils.setFullScreen(this)  //设置全面屏
        super.onCreate(savedInstanceState)
        // If the activity is launched into a task that already has activities below it, it
        // finishes at once.
        if (!isTaskRoot){
            finish()
        }
    }

}
